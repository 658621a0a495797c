package com.elrara.apps.vtr.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.main.LoginActivity;
import com.elrara.apps.vtr.vtr.CarVtrEntity;
import com.elrara.apps.vtr.vtr.ViolationApi;
import com.elrara.apps.vtr.vtr.VtrFragment;
import com.elrara.apps.vtr.vtr.VtrItemWithCar;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.AccountRoutes;

/** Test support of the pay area: waiting for HTTP, logging in through the login screen, querying a car. */
final class PaySupport {
    private PaySupport() {
    }

    /** Runs the main looper until done holds (HTTP answers arrive on other threads); fails after 10 s. */
    static void until(BooleanSupplier done) {
        try {
            if (!TestApp.await(done)) {
                throw new AssertionError("timed out");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the given login screen with the code the server sent; returns it finished. */
    static LoginActivity login(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        login.findViewById(R.id.matrixlogin_verify_btn).performClick();
        until(() -> AccountRoutes.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.matrixlogin_verify_edt)).setText(AccountRoutes.codeFor(phone));
        login.findViewById(R.id.matrixlogin_submit_btn).performClick();
        until(login::isFinishing);
        return login;
    }

    static void login(String phone) {
        TestApp.server();
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** The car as the violation tab gets it (ViolationApi), for one of stubs/server/data/violation/cars.json. */
    static CarVtrEntity queryCar(Activity activity, String plate, String cityCode, String vin, String engine) {
        CarVtrEntity[] out = new CarVtrEntity[1];
        ViolationApi.queryViolation(activity, plate, cityCode.substring(0, 2) + "0000", cityCode, vin, engine,
                new ViolationApi.ViolationQueryCallback() {
                    @Override
                    public void onSuccess(CarVtrEntity carVtr) {
                        out[0] = carVtr;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        throw new AssertionError(errorMessage);
                    }
                });
        until(() -> out[0] != null);
        return out[0];
    }

    /**
     * From the program's start (launcher, splash, main screen), the violation tab (VtrFragment) after the
     * user's cars have loaded: taps the deal button of the violation and returns the main screen, which
     * starts the next screen.
     */
    static Activity dealOnVtrTab(String violationCode) throws Exception {
        Activity main = TestApp.start();
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        VtrFragment tab = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof VtrFragment) {
                tab = (VtrFragment) f;
            }
        }
        ListView list = tab.getView().findViewById(android.R.id.list);
        int[] at = {-1};
        until(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof VtrItemWithCar && ((VtrItemWithCar) item).getVtrItem().getId().equals(violationCode)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        shadowOf(main).clearNextStartedActivities();
        View row = list.getAdapter().getView(at[0], null, list);
        row.findViewById(R.id.vtr_info_txt_deal).performClick();
        return main;
    }

    /** A request to the stand-in server (test set-up only), its reply. */
    static JSONObject call(String path, String... keyValues) throws Exception {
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

    /** The activity the given one started last, built and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
