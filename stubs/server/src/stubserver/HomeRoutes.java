/* Stand-in server routes for the home tab: banners, toolbox and module configs, banner click reports. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class HomeRoutes {
    /** When set, the banner reply waits for it (at most 10 s): lets a test see the home tab while it loads. */
    public static volatile CountDownLatch bannerGate;
    /** Clicks reported so far, per banner id. */
    static final Map<String, Integer> bannerClicks = new HashMap<>();

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v3/get_banner.json", req -> Json.ok(liveBanners(req)));
        // the app posts to this path as written, spaces and all
        s.route("/v3/update banner click.json", HomeRoutes::reportClick);
        s.route("/v3/get_tool_box_config.json",
                req -> Json.ok(forApp(req, "home/tools.json", "title", "url", "imgUrl", "rightContent")));
        s.route("/v3/get_module_config.json",
                req -> Json.ok(forApp(req, "home/modules.json", "moduleName", "moduleData")));
        // banner, tool and module images named in the data
        File[] images = new File("stubs/server/data/home/images").listFiles();
        if (images != null) {
            for (final File image : images) {
                s.route("static.example", "/home/" + image.getName(), req -> Files.readAllBytes(image.toPath()));
            }
        }
    }

    /** The app's banners whose time window (seconds; end 0 = open) holds now. */
    private static JSONArray liveBanners(StubServer.Request req) throws Exception {
        CountDownLatch gate = bannerGate;
        if (gate != null) {
            gate.await(10, TimeUnit.SECONDS);
        }
        long now = System.currentTimeMillis() / 1000;
        JSONArray out = new JSONArray();
        for (JSONObject b : appEntries(req, "home/banners.json")) {
            long end = b.optLong("end");
            if (b.optLong("start") <= now && (end == 0 || now < end)) {
                out.put(pick(b, "id", "link", "imageUrl"));
            }
        }
        return out;
    }

    private static Object reportClick(StubServer.Request req) throws IOException, JSONException {
        String id = req.param("id", "");
        for (JSONObject b : appEntries(req, "home/banners.json")) {
            if (id.equals(b.optString("id"))) {
                int clicks;
                synchronized (bannerClicks) {
                    clicks = bannerClicks.merge(id, 1, Integer::sum);
                }
                return Json.ok(new JSONObject().put("id", id).put("clicks", clicks));
            }
        }
        return Json.error(1, "unknown banner " + id);
    }

    /** Entries of the request's appId, in their "order", with only the given keys. */
    private static JSONArray forApp(StubServer.Request req, String file, String... keys)
            throws IOException, JSONException {
        List<JSONObject> entries = appEntries(req, file);
        entries.sort((a, b) -> Integer.compare(a.optInt("order"), b.optInt("order")));
        JSONArray out = new JSONArray();
        for (JSONObject e : entries) {
            out.put(pick(e, keys));
        }
        return out;
    }

    private static List<JSONObject> appEntries(StubServer.Request req, String file) throws IOException, JSONException {
        String appId = req.param("appId", "");
        JSONArray all = Json.array(file);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (appId.equals(e.optString("appId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }
}
