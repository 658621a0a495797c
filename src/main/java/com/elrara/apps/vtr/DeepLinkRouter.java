package com.elrara.apps.vtr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.cfb.CfbActivity;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.highViolationPlace.FreqViolationPlaceActivity;
import com.elrara.apps.vtr.insuranceWeb.ClaimsWebLauncher;
import com.elrara.apps.vtr.main.LoginActivity;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.main.AuthCallback;
import com.elrara.apps.vtr.main.AuthFetcher;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceActivity;
import com.elrara.apps.vtr.main.tools.app.cararticle.list.ArticleListActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.CarCareActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.CarPriceCalActivity;
import com.elrara.apps.vtr.payOrder.OrderListActivity;
import com.elrara.apps.vtr.petroleum.PetroleumPriceActivity;
import com.elrara.apps.vtr.phonelist.PhoneListActivity;
import com.elrara.apps.vtr.place.pay.PayPlaceActivity;
import com.elrara.apps.vtr.violationcheck.ViolationDetailActivity;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;
import com.obrabex.libs.apkloader.ApkDownloader;
import com.obrabex.libs.fenhongbao.FenhongbaoLauncher;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class DeepLinkRouter {
    /**
     * Maps a route key to its handler and is filled once by the static block below. Keys are the
     * authorities of vtr links, and registering a second action under the same key replaces the
     * first.
     */
    private static final HashMap<String, RouteAction> routes = new HashMap<>();
    private static RouteAction petroleumPriceAction = new RouteAction("petroleum_price") {
        @Override
        void handle(Activity activity, Uri uri) {
            PetroleumPriceActivity.start(activity);
        }
    };

    private static RouteAction freqViolationPlaceAction = new RouteAction("freq_violation_place") {
        @Override
        void handle(Activity activity, Uri uri) {
            FreqViolationPlaceActivity.launch(activity);
        }
    };

    private static RouteAction payPlaceAction = new RouteAction("pay_place") {
        @Override
        void handle(Activity activity, Uri uri) {
            PayPlaceActivity.start(activity);
        }
    };

    /**
     * Expects a param query value that holds a JSON car description. A missing or malformed value
     * makes the JSONObject or the parse step throw; the exception is only printed, so openUrl
     * still returns true.
     */
    private static RouteAction violationDetailAction = new RouteAction("violation_detail") {
        @Override
        void handle(Activity activity, Uri uri) {
            try {
                String param = uri.getQueryParameter("param");
                JSONObject jsonObject = new JSONObject(param);
                CarInfoEntity carInfo = CarInfoEntity.parse(jsonObject);
                ViolationDetailActivity.start(activity, carInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the login screen only for a signed-out user; for a signed-in user this link does
     * nothing.
     */
    private static RouteAction loginAction = new RouteAction("login") {
        @Override
        void handle(Activity activity, Uri uri) {
            if (!LoginManager.getInstance(activity).isLoggedIn()) {
                LoginActivity.start(activity);
            }
        }
    };

    private static RouteAction carAcCalAction = new RouteAction("caraccal") {
        @Override
        void handle(Activity activity, Uri uri) {
            CarAdminPlaceActivity.start(activity);
        }
    };

    private static RouteAction carPriceCalAction = new RouteAction("carpricecal") {
        @Override
        void handle(Activity activity, Uri uri) {
            CarPriceCalActivity.start(activity);
        }
    };

    private static RouteAction appWallAction = new RouteAction("appwall") {
        @Override
        void handle(Activity activity, Uri uri) {
            // Uses a fixed title and the configured app-wall page, so this link ignores any query
            // values it carries.
            VTRH5Activity.start(activity, "更多惊喜", WebUrls.appWallPage);
        }
    };

    private static RouteAction carCareAction = new RouteAction("carcare") {
        @Override
        void handle(Activity activity, Uri uri) {
            CarCareActivity.start(activity);
        }
    };

    private static RouteAction carArticleAction = new RouteAction("cararticle") {
        @Override
        void handle(Activity activity, Uri uri) {
            ArticleListActivity.launch(activity);
        }
    };

    private static RouteAction vtrAction = new RouteAction("vtr") {
        @Override
        void handle(Activity activity, Uri uri) {
            // Switches tabs only when the link was opened from MainActivity; from any other
            // activity this route does nothing.
            if(activity instanceof MainActivity) {
                ((MainActivity)activity).selectVtrTab();
            }
        }
    };

    private static RouteAction emergencyPhoneAction = new RouteAction("emergency_phone") {
        @Override
        void handle(Activity activity, Uri uri) {
            PhoneListActivity.start(activity);
        }
    };

    private static RouteAction notCarInsuranceAction = new RouteAction("not_car_insurance") {
        @Override
        void handle(Activity activity, Uri uri) {
            // Passes the url parameter as getQueryParameter decoded it, which is null when the
            // parameter is absent.
            String url = uri.getQueryParameter("url");
            ClaimsWebLauncher.openClaimsWeb(activity, url);
        }
    };

    private static RouteAction fenhongbaoAction = new RouteAction("fenhongbao") {
        @Override
        void handle(final Activity activity, Uri uri) {
            // This route needs a signed-in user. A signed-in user first gets an auth value and the
            // launcher starts only inside that callback, while a signed-out user goes to
            // MainActivity's login flow for this feature.
            if (LoginManager.getInstance(activity).isLoggedIn()) {
                fetchAndAuth(activity);
            } else { // 未登录
                loginForFhb(activity);
            }
        }

        private void loginForFhb(Activity activity) {
            // When the link comes from any activity other than MainActivity, nothing happens.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).loginForFhb();
            }
        }

        private void fetchAndAuth(final Activity activity) {
            AuthFetcher.fetch(activity, new AuthCallback() {
                @Override
                public void onAuth(String auth) {
                    FenhongbaoLauncher.launch(activity, auth);
                }
            });
        }
    };

    private static RouteAction webviewAction = new RouteAction("webview") {
        @Override
        void handle(Activity activity, Uri uri) {
            // Either value is null when its parameter is missing, and both are passed unchanged to
            // the web screen.
            String title = uri.getQueryParameter("title");
            String url = uri.getQueryParameter("url");
            VTRH5Activity.start(activity, title, url);
        }
    };

    private static RouteAction marketAction = new RouteAction("market") {
        @Override
        void handle(Activity activity, Uri uri) {
            // The rating dialog is shown for whatever package name the link supplies.
            String packageName = uri.getQueryParameter("package");
            MatrixLibHelper.showRatingDialog(activity, packageName);
        }
    };

    private static RouteAction upgradeAction = new RouteAction("upgrade") {
        @Override
        void handle(Activity activity, Uri uri) {
            MatrixLibHelper.checkUpgrade(activity);
        }
    };

    private static RouteAction downloadAction = new RouteAction("download") {
        @Override
        void handle(Activity activity, Uri uri) {
            // Reads the raw query instead of using getQueryParameter, so the url value can hold
            // its own encoded & and = characters, and title and desc are taken exactly as written.
            String queryStr = uri.getQuery();
            // Acts only when all three keys are present, with url first and title and desc after
            // it in either order. Any other link is ignored.
            if (queryStr.contains("url=") && queryStr.contains("&title=") && queryStr
                    .contains("&desc=")) {
                int titlePos = queryStr.indexOf("&title=");
                int descPos = queryStr.indexOf("&desc=");
                String url = "";
                String title = "";
                String desc = "";
                // For url=http%3A%2F%2Fx%2Fa.apk&title=App&desc=New, titlePos is below descPos.
                // The first split gives url=http%3A%2F%2Fx%2Fa.apk and title=App&desc=New, and the
                // second split gives title App and desc New.
                if (titlePos < descPos) {
                    String[]strings = queryStr.split("&title=");
                    // Strips the url= prefix from the first piece.
                    url = strings[0].substring("url=".length());
                    strings = strings[1].split("&desc=");
                    title = strings[0];
                    desc = strings[1];
                } else {
                    // Same parsing as above, for links where desc comes before title.
                    String[]strings = queryStr.split("&desc=");
                    url = strings[0].substring("url=".length());
                    strings = strings[1].split("&title=");
                    desc = strings[0];
                    title = strings[1];
                }
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If decoding throws, the download proceeds with the url still encoded.
                    e.printStackTrace();
                }

                ApkDownloader.download(activity, url, title, desc);
            }
        }
    };

    private static RouteAction caifubaoAction = new RouteAction("caifubao") {
        @Override
        void handle(Activity activity, Uri uri) {
            CfbActivity.start(activity);
        }
    };

    private static RouteAction ordersAction = new RouteAction("orders") {
        @Override
        void handle(Activity activity, Uri uri) {
            OrderListActivity.start(activity);
        }
    };

    static {
        // Runs after every action field above because static initializers run in source order. If
        // this block came earlier, the fields would still be null and register would fail when it
        // reads action.scheme.
        register(upgradeAction);
        register(downloadAction);
        register(webviewAction);
        register(marketAction);
        register(petroleumPriceAction);
        register(freqViolationPlaceAction);
        register(payPlaceAction);
        register(violationDetailAction);
        register(loginAction);
        register(carAcCalAction);
        register(carPriceCalAction);
        register(appWallAction);
        register(carCareAction);
        register(carArticleAction);
        register(vtrAction);
        register(emergencyPhoneAction);
        register(notCarInsuranceAction);
        register(fenhongbaoAction);
        register(caifubaoAction);
        register(ordersAction);
    }

    /**
     * Returns false for null or empty input, or when parsing, a handler or the browser launch
     * throws anything other than a missing-browser error. Otherwise it returns true, even when no
     * route matches the vtr authority.
     */
    public static boolean openUrl(Activity activity, String url) {
        if (url == null || "".equals(url)) {
            return false;
        }
        // The trim happens after the empty check, so leading or trailing whitespace does not
        // affect the scheme match.
        url = url.trim();
        try {
            Uri uri = Uri.parse(url);
            // Only the exact lowercase scheme vtr is routed inside the app.
            if ("vtr".equals(uri.getScheme())) {
                dispatch(activity, uri);
            } else {
                openInBrowser(activity, url);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void dispatch(Activity activity, Uri uri) {
        String scheme = uri.getAuthority();
        RouteAction action = routes.get(scheme);
        // Unknown authorities fall through silently, and openUrl still reports success.
        if (action != null) {
            action.handle(activity, uri);
        }
    }

    private static final String tag = DeepLinkRouter.class.getSimpleName();

    private static void openInBrowser(Activity activity, String url) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            webIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // setFlags replaces any existing flags with NEW_TASK, and CLEAR_TOP is then added to
            // it.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webIntent.setData(Uri.parse(url));
            activity.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "打开失败，未找到浏览器");
        }
    }

    private static void register(RouteAction action) {
        // Keyed by the action's own key string, so a duplicate key overwrites the earlier entry.
        routes.put(action.scheme, action);
    }

    /**
     * Base for every route. The key is fixed when the action is built, and handle gets the
     * launching activity plus the full URI so it can read query values.
     */
    static abstract class RouteAction {
        private String scheme;

        /**
         * Private, yet the anonymous subclasses in DeepLinkRouter can call it because they share
         * the enclosing class.
         */
        private RouteAction(String scheme) {
            this.scheme = scheme;
        }

        abstract void handle(Activity activity, Uri uri);
    }
}
