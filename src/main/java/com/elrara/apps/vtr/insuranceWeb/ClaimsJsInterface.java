package com.elrara.apps.vtr.insuranceWeb;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.main.MainActivity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceEntranceActivity;
import com.obrabex.libs.insuranceFeedback.FeedbackLauncher;
import com.obrabex.libs.insuranceWeb.BaseJsInterface;
import com.obrabex.libs.insuranceWeb.WebFragment;
import com.obrabex.libs.insuranceWeb.WebShowStragegy;

/**
 * The claims page's bridge: its navigation targets go to the app's own screens; targets this app has
 * no screen for are answered without moving.
 */
public class ClaimsJsInterface extends BaseJsInterface {

    public ClaimsJsInterface(WebFragment frag, WebView webView) {
        super(frag, webView);
    }

    private Activity activity() {
        return _fragment.getActivity();
    }

    @Override
    protected void goHome() {
        Intent intent = new Intent(activity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity().startActivity(intent);
    }

    @Override
    protected void goOrder() {
        DeepLinkRouter.openUrl(activity(), "vtr://orders");
    }

    @Override
    protected void goRedPack() {
        DeepLinkRouter.openUrl(activity(), "vtr://fenhongbao");
    }

    @Override
    protected void goFeedback() {
        FeedbackLauncher.startFeedback(activity());
    }

    /** The page hears the result when the web screen comes back (WebFragment.onResume). */
    @Override
    protected void goLogin() {
        DeepLinkRouter.openUrl(activity(), "vtr://login");
    }

    @Override
    protected void goCarInsurance() {
        CarInsuranceEntranceActivity.start(activity(), "claims");
    }

    // No policy list, credit, WeChat binding or insurance mall in this app.

    @Override
    protected void goPolicy() {
    }

    @Override
    protected void goMineCredit() {
    }

    @Override
    protected void goBindWeixin() {
    }

    @Override
    protected void goAllInsurance() {
    }

    /** Builds the bridge for the claims web screen. */
    public static class Creater implements WebShowStragegy.JsInterfaceCreater {
        private static final long serialVersionUID = 1L;

        @Override
        public BaseJsInterface create(WebFragment fragment, WebView webView) {
            return new ClaimsJsInterface(fragment, webView);
        }
    }
}
