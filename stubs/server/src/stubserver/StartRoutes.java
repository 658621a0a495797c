/* Stand-in server routes for the start (config center). */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StubServer s) {
        s.route("/CCServer.php", StartRoutes::configCenter);
    }

    /**
     * The config center: {hash, data} where data is the config (data/start/config.json) as JSON text
     * and hash its SHA-1. A client that sends the hash it holds gets no data when nothing changed.
     */
    private static Object configCenter(StubServer.Request req) throws Exception {
        String data = Json.object("start/config.json").toString();
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02X", b));
        }
        JSONObject reply = new JSONObject().put("hash", hash.toString());
        if (!hash.toString().equals(req.param("hash"))) {
            reply.put("data", data);
        }
        return reply;
    }
}
