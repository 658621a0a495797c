/* Stand-in server routes for upgrade, splash, interstitial, statistics. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    /** Interstitial shows and clicks reported, by id. */
    static final Map<String, Integer> SHOWN = new LinkedHashMap<>();
    static final Map<String, Integer> CLICKED = new LinkedHashMap<>();
    /** Last info upload and last active report, by device id. */
    static final Map<String, JSONObject> INFO = new LinkedHashMap<>();
    static final Map<String, Long> ACTIVE = new LinkedHashMap<>();

    private static final String[] TOOL_HOSTS = {"tool-common.apps.example", "test.tool-common.apps.example"};
    private static final String[] SERVICE_HOSTS = {"service.example", "test.service.example"};

    static void register(StubServer s) {
        for (String host : TOOL_HOSTS) {
            s.route(host, "/mobi/v1/config/latest.json", ServiceRoutes::latest);
            s.route(host, "/mobi/v1/config/splash.json", ServiceRoutes::splash);
            s.route(host, "/mobi/v1/interstitial/get_interstitial.json", ServiceRoutes::interstitial);
            s.route(host, "/mobi/v1/interstitial/report_show.json", req -> report(req, SHOWN));
            s.route(host, "/mobi/v1/interstitial/report_click.json", req -> report(req, CLICKED));
            s.route(host, "/mobi/v1/report/active.json", ServiceRoutes::active);
        }
        for (String host : SERVICE_HOSTS) {
            s.route(host, "/v1/info_upload.json", ServiceRoutes::infoUpload);
        }
        // splash, interstitial and icon images named in the data
        File[] images = new File("stubs/server/data/services/images").listFiles();
        if (images != null) {
            for (final File image : images) {
                s.route("static.example", "/images/" + image.getName(), req -> Files.readAllBytes(image.toPath()));
            }
        }
    }

    /** The latest release; isForce is "1" when the asking version is one that must upgrade. */
    private static Object latest(StubServer.Request req) throws Exception {
        JSONObject release = Json.object("services/latest.json");
        String clientVersion = req.param("version", "");
        JSONArray forced = release.getJSONArray("forceVersions");
        boolean force = false;
        for (int i = 0; i < forced.length(); i++) {
            force |= compareVersions(clientVersion, forced.getString(i)) == 0;
        }
        JSONObject version = new JSONObject();
        for (String key : new String[]{"icon", "appwallHidden", "scoreHidden", "lastestVersion", "lowVersion",
                "title", "about", "package", "attachDesc", "attachPackage"}) {
            version.put(key, release.getString(key));
        }
        version.put("isForce", force ? "1" : "0");
        return Json.ok(new JSONObject().put("version", version));
    }

    /** The splash ad for the screen size bucket that is running now; no data when none is. */
    private static Object splash(StubServer.Request req) throws Exception {
        String size = req.param("size", "");
        long now = System.currentTimeMillis() / 1000;
        JSONArray ads = Json.array("services/splash.json");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("size").equals(size) && ad.getLong("start") <= now && now <= ad.getLong("end")) {
                JSONObject data = new JSONObject();
                data.put("img", ad.getString("img"));
                data.put("btnDesc", ad.getString("btnDesc"));
                data.put("btnLink", ad.getString("btnLink"));
                data.put("endTimestamp", ad.getLong("end"));
                return Json.ok(data);
            }
        }
        return Json.ok(null);
    }

    /** The newest interstitial running now. */
    private static Object interstitial(StubServer.Request req) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray items = Json.array("services/interstitials.json");
        JSONObject newest = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getLong("start") <= now && now <= item.getLong("end")
                    && (newest == null || item.getLong("ctime") > newest.getLong("ctime"))) {
                newest = item;
            }
        }
        if (newest == null) {
            return Json.error(1, "no interstitial");
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"id", "title", "link", "pic"}) {
            data.put(key, newest.getString(key));
        }
        data.put("ctime", newest.getLong("ctime"));
        data.put("picInfo", new JSONObject().put("width", newest.getInt("width")).put("height", newest.getInt("height")));
        return Json.ok(data);
    }

    private static Object report(StubServer.Request req, Map<String, Integer> counts) throws Exception {
        String id = req.param("id");
        if (id == null || id.isEmpty()) {
            return Json.error(1, "id required");
        }
        synchronized (counts) {
            counts.merge(id, 1, Integer::sum);
            return Json.ok(new JSONObject().put("id", id).put("count", counts.get(id)));
        }
    }

    private static Object active(StubServer.Request req) throws Exception {
        String device = req.param("deviceId", "");
        synchronized (ACTIVE) {
            boolean first = !ACTIVE.containsKey(device);
            ACTIVE.put(device, System.currentTimeMillis());
            return Json.ok(new JSONObject().put("first", first ? 1 : 0));
        }
    }

    private static Object infoUpload(StubServer.Request req) throws Exception {
        String device = req.param("deviceId", "");
        JSONObject info = new JSONObject();
        info.put("auth", req.param("auth", ""));
        info.put("isMiui", req.param("isMiui", "0"));
        info.put("channel", req.param("channel", ""));
        info.put("version", req.param("version", ""));
        synchronized (INFO) {
            INFO.put(device, info);
        }
        return Json.ok(null);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i].replaceAll("\\D", "0")) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
