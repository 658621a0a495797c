package com.obrabex.libs.carins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrara.apps.vtr.TestApp;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Test support of the car-insurance tests: the stand-in's insurance host, and the screens as the host opens them. */
final class Carins {
    static final String HOST = "http://insurance.service.example";

    private Carins() {
    }

    static StubServer server() {
        return TestApp.server();
    }

    /** A plain activity to start the module's screens from, as the host app would. */
    static Activity host() {
        server();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds (created, started, resumed) the activity that `from` started last. */
    static Activity next(Activity from) throws Exception {
        return TestApp.next(from);
    }

    /** The intent `from` started last (for a result or not), or null. */
    static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!TestApp.await(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Posts a form to the insurance host through the proxy (what earlier steps of the flow sent) and returns its data. */
    static JSONObject post(String path, String... params) throws Exception {
        server();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        if (reply.getInt("ret") != 0) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply.optJSONObject("data");
    }

    /** A session of the flow whose car is saved and priced by the companies serving the region. */
    static String pricedSession(String addressCode, String plate, String companyIds) throws Exception {
        server();
        String session = post("/mobile/v4/insurance/vehicle/save_base_info.sgi", "addressCode", addressCode, "plate", plate,
                "hasPlate", "1", "phone", "13800000000").getString("sessionId");
        post("/mobile/v4/insurance/vehicle/submit_car_info.sgi", "sessionId", session);
        post("/mobile/v4/insurance/quote/get_quotes.sgi", "sessionId", session, "companyIds", companyIds, "force", "1",
                "plan", "[{\"type\":\"damage\",\"deductible\":1},{\"type\":\"third\",\"amount\":\"1000000\",\"deductible\":1}]");
        return session;
    }

    /** A new process: no LoginManager yet (it keeps the user in memory); nobody is logged in. */
    static void resetLogin() {
        try {
            java.lang.reflect.Field f = com.obrabex.libs.matrixlogin.LoginManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
