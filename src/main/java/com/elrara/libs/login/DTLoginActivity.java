package com.elrara.libs.login;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrabex.libs.matrixlogin.MatrixLoginActivity;

/**
 * matrixlogin's phone login screen with the app's logo, the Sina/Tencent marks and a copyright
 * view above the form. Subclasses supply the art and the agreement page.
 */
public abstract class DTLoginActivity extends MatrixLoginActivity {

    protected abstract int getLogoRes();

    protected abstract void showAgreement();

    protected abstract int getSinaLoginRes();

    protected abstract int getTencentLoginRes();

    /**
     * Text of the title bar's extra button; null shows none.
     */
    protected abstract String getExtraText();

    protected abstract View createCopyrightView();

    @Override
    protected View getOtherView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(createImage(getLogoRes()));
        LinearLayout marks = new LinearLayout(this);
        // The marks row keeps LinearLayout's default horizontal orientation, so the two marks sit
        // side by side.
        marks.setGravity(Gravity.CENTER_HORIZONTAL);
        marks.addView(createImage(getSinaLoginRes()));
        marks.addView(createImage(getTencentLoginRes()));
        layout.addView(marks);
        View copyright = createCopyrightView();
        if (copyright != null) {
            layout.addView(copyright);
        }
        return layout;
    }

    private ImageView createImage(int res) {
        ImageView image = new ImageView(this);
        image.setImageResource(res);
        return image;
    }

    @Override
    protected String getRightText() {
        return getExtraText();
    }

    @Override
    protected int getSubmitBackground() {
        return 0;
    }

    @Override
    protected void onProtocolClicked() {
        showAgreement();
    }

    @Override
    protected int getPhoneIconRes() {
        return 0;
    }

    @Override
    protected int getVerifyIconRes() {
        return 0;
    }

    @Override
    protected String getAppId() {
        return "1001";
    }
}
