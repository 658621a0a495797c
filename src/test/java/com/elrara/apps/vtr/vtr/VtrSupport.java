package com.elrara.apps.vtr.vtr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Test support of the violation tab: waiting for HTTP answers, logging in, following started screens. */
public final class VtrSupport {
    private VtrSupport() {
    }

    /** Runs the main looper until done holds (HTTP answers arrive on other threads); fails after 10 s. */
    public static void until(BooleanSupplier done) {
        try {
            if (!TestApp.await(done)) {
                throw new AssertionError("timed out");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen with the code the stand-in server sent. */
    public static void login(String phone) {
        StubServer.start();
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in on the given login screen; it finishes. */
    public static void login(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        login.findViewById(R.id.matrixlogin_verify_btn).performClick();
        until(() -> AccountRoutes.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.matrixlogin_verify_edt)).setText(AccountRoutes.codeFor(phone));
        login.findViewById(R.id.matrixlogin_submit_btn).performClick();
        until(login::isFinishing);
    }

    /** The activity the given one started last, built and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every visible text under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Starts the app, taps the violation tab and returns that tab's fragment once it shows the given number of rows. */
    static VtrFragment openVtrTab(int rows) throws Exception {
        Activity main = TestApp.start();
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        VtrFragment tab = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof VtrFragment) {
                tab = (VtrFragment) f;
            }
        }
        final VtrFragment found = tab;
        until(() -> weatherShown(found) && rows(found).size() == rows);
        return tab;
    }

    private static boolean weatherShown(VtrFragment tab) {
        View weather = tab.getView().findViewById(R.id.layout_main_head_weather);
        View tips = tab.getView().findViewById(R.id.main_head_page_data_tips_txt);
        return weather.getVisibility() == View.VISIBLE || !((TextView) tips).getText().toString().startsWith("正在加载");
    }

    static boolean requestedSince(StubServer server, int index, String path) {
        synchronized (server) {
            for (int i = index; i < server.log.size(); i++) {
                if (server.log.get(i).path.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    static ListView list(VtrFragment tab) {
        return (ListView) tab.getView().findViewById(android.R.id.list);
    }

    /** The rows of the tab's list (cars, their items, stored records), headers and footers left out. */
    static List<Object> rows(VtrFragment tab) {
        ListView list = list(tab);
        List<Object> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out;
    }

    /** The view the list shows for a row (an index of rows()). */
    static View rowView(VtrFragment tab, int row) {
        ListView list = list(tab);
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    static String auth(Activity activity) {
        return LoginManager.getInstance(activity).getUser().getAuth();
    }

    /** A request to the stand-in server (test set-up only), its reply. */
    public static JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.baseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Adds one of stubs/server/data/violation/cars.json to the user's cars on the server. */
    static void addCar(String auth, String plate, String cityCode, String vin, String engine) throws Exception {
        JSONObject reply = call("/v4/violation_query.json", "auth", auth, "type", "1", "plateNo", plate,
                "provinceCode", cityCode.substring(0, 2) + "0000", "cityCode", cityCode, "vin", vin, "engineNo", engine);
        if (reply.getInt("ret") != 0) {
            throw new AssertionError(reply.toString());
        }
    }
}
