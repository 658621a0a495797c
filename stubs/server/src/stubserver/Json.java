/* Helpers of the stand-in server: replies in the {ret, message, data} shape and the data files. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Json {
    private Json() {
    }

    public static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ret", 0);
        o.put("message", "ok");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    public static JSONObject error(int ret, String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("message", message);
        return o;
    }

    /** Reads stubs/server/data/NAME (relative to the project root, the working directory of tests and the launcher). */
    public static String file(String name) throws IOException {
        Path p = Paths.get("stubs", "server", "data", name);
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    public static JSONObject object(String name) throws IOException, JSONException {
        return new JSONObject(file(name));
    }

    public static JSONArray array(String name) throws IOException, JSONException {
        return new JSONArray(file(name));
    }
}
