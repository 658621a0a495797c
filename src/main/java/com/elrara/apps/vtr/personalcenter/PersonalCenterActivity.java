/*
 * Builds the personal center screen. onCreate creates the user-info loader and the LoginManager,
 * finds the views, then fills them from the login state, the stored reminder choice, the recorded
 * privacy versions and the feature switch. One shared click listener routes taps by view id to
 * login, user refresh, the reminder picker, the privacy page or logout. After each action the
 * matching update method runs again and redraws only the views it affects. The nested helpers keep
 * a reference back to the activity and use its package-private members. The activity also observes
 * LoginNotifier and closes itself on Boolean true.
 */
package com.elrara.apps.vtr.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.libs.common.BaseActivity;
import com.elrara.libs.feature.FeatureSwitch;
import com.elrara.libs.prefs.AppPrefs;
import com.elrara.apps.vtr.browser.BrowserActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginNotifier;

import java.util.Observable;
import java.util.Observer;

/**
 * Closes itself when LoginNotifier reports true.
 */
public class PersonalCenterActivity extends BaseActivity implements Observer {

    private ImageView avatarImage;
    private LinearLayout userInfoLayout;
    TextView carNumberText;
    ImageView loginStateIcon;
    private RelativeLayout settingsLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout authLayout;
    private TextView titleText;
    Button logoutButton;
    
    /**
     * PersonalCenterClickListener reads this directly to check the login state and to log out.
     */
    LoginManager loginManager;

    UserInfoLoader loader;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        loader = new UserInfoLoader(this);
        // Must be set before setupViews, because updateCarNumber and updateLogoutButton read it
        // there.
        loginManager = LoginManager.getInstance(this);
        initViews();
        setupViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.common_head_text);

        avatarImage = (ImageView) findViewById(R.id.personal_center_avatar_image);
        userInfoLayout = (LinearLayout) findViewById(R.id.personal_center_userinfo_layout);
        carNumberText = (TextView) findViewById(R.id.personal_center_car_number_text);
        loginStateIcon = (ImageView) findViewById(R.id.personal_center_login_state_icon);
        settingsLayout = (RelativeLayout) findViewById(R.id.personal_center_settings_layout);
        
        privacyLayout = (RelativeLayout) findViewById(R.id.personal_center_privary_layout);
        
        logoutButton = (Button) findViewById(R.id.personal_center_logout_button);
        
        authLayout = (RelativeLayout) findViewById(R.id.personal_center_auth_layout);
    }
    
    /**
     * Field initializers run before onCreate, so this listener exists by the time setupViews
     * attaches it. One instance serves every clickable view.
     */
    private View.OnClickListener clickListener = new PersonalCenterClickListener(this);

    private void setupViews() {
        titleText.setText("我的");
        avatarImage.setOnClickListener(clickListener);
        userInfoLayout.setOnClickListener(clickListener);
        updateCarNumber();
        updateLoginIcon();
        
        settingsLayout.setOnClickListener(clickListener);
        
        updatePrivacyVisibility();
        updateLogoutButton();
        
        updateAuthVisibility();
    }
    
    /**
     * The auth row is shown and given the listener only while FeatureSwitch.isEnabled returns
     * true.
     */
    private void updateAuthVisibility() {
        if(FeatureSwitch.isEnabled(this)) {
            authLayout.setOnClickListener(clickListener);
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * A logged-in user sees "车主" plus the last four characters of the phone, or just "车主" when the
     * phone is empty or shorter than four characters. A logged-out user sees the login prompt. For
     * phone "5551234", substring(3, 7) gives "1234".
     */
    private void updateCarNumber() {
        if (loginManager.isLoggedIn()) {
            String number = loginManager.getUser().getPhone();
            String text = "";
            if (TextUtils.isEmpty(number) || number.length() < 4) {
                text = "车主";
            } else {
                // Show only the last four characters
                text = "车主" + number.substring(number.length() - 4, number.length());
            }
            carNumberText.setText(text);
        } else {
            carNumberText.setText("登录享受在线提醒>");
        }
    }
    
    /**
     * The icon shows the stored reminder choice from ReminderSwitch, not the login state, and
     * reads off until a choice is saved. Setting the same listener again only replaces it.
     */
    private void updateLoginIcon() {
        if(ReminderSwitch.isOn(getApplicationContext())) {
            loginStateIcon.setImageResource(R.drawable.personal_center_login_switch_on);
        } else {
            loginStateIcon.setImageResource(R.drawable.personal_center_login_switch_off);
        }
        loginStateIcon.setOnClickListener(clickListener);
    }
    
    private void updatePrivacyVisibility() {
        String list = AppPrefs.getRecordedVersions(this);
        String version = MetaDataUtil.getVersionName(this);
        // Commas on both sides make only whole entries match. With list "1.0,1.10" and version
        // "1.1", ",1.0,1.10," does not contain ",1.1,", so the row is shown. An empty list gives
        // ",," and also shows it.
        boolean isNewPrivacy = !("," + list + ",").contains("," + version + ",");
        if(isNewPrivacy) {
            privacyLayout.setVisibility(View.VISIBLE);
            privacyLayout.setOnClickListener(clickListener);
        } else {
            privacyLayout.setVisibility(View.GONE);
        }
            
    }
    
    /**
     * The click handler calls this again after logout, so the button hides right away.
     */
    private void updateLogoutButton() {
        if (loginManager.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(clickListener);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener calls this only for a logged-in user. The result arrives in
     * UserInfoCallback, which redraws the car number.
     */
    final void loadUserInfo() {
        loader.load(new UserInfoCallback(this));
    }

    final void openDialog() {
        PickerDialogBuilder dialog = new PickerDialogBuilder(this, new PickerCallback(this));
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is added on every resume but removed only in onDestroy. The activity
        // therefore keeps listening while paused or covered, for example by LoginActivity, and can
        // still close when LoginNotifier reports true.
        LoginNotifier.getInstance().addObserver(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other payload, including false or a non-Boolean, leaves the screen open.
        if (data instanceof Boolean && ((Boolean)data).booleanValue()) {
            finish();
        }
    }

    /**
     * The avatar and the user info row refresh the user when logged in and otherwise open
     * LoginActivity. The login-state icon and the settings row both open the reminder picker. The
     * privacy row records the version before it opens the policy page. Logout ends the session and
     * redraws the car number and the logout button.
     */
    static class PersonalCenterClickListener implements View.OnClickListener {
        private final PersonalCenterActivity activity;

        PersonalCenterClickListener(PersonalCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.personal_center_avatar_image || id == R.id.personal_center_userinfo_layout) {
                if (activity.loginManager.isLoggedIn()) {
                    activity.loadUserInfo();
                } else {
                    LoginActivity.start(activity);
                }
            } else if (id == R.id.personal_center_login_state_icon || id == R.id.personal_center_settings_layout) {
                activity.openDialog();
            } else if (id == R.id.personal_center_privary_layout) {
                // Recording the version first lets updatePrivacyVisibility find it and hide the
                // row, so the row is not offered again when the user comes back.
                AppPrefs.recordVersion(activity, MetaDataUtil.getVersionName(activity));
                activity.updatePrivacyVisibility();
                BrowserActivity.start(activity, "隐私政策", ServerConfig.baseUrl + "/privacy.html");
            } else if (id == R.id.personal_center_logout_button) {
                // The reminder icon is not redrawn here, because it depends on ReminderSwitch and
                // not on the session.
                activity.loginManager.logout();
                activity.updateCarNumber();
                activity.updateLogoutButton();
            }
        }
    }

    /**
     * Refreshes the logged-in account from the server (LoginManager.refreshUser).
     */
    static class UserInfoLoader {
        private final PersonalCenterActivity activity;

        UserInfoLoader(PersonalCenterActivity activity) {
            this.activity = activity;
        }

        void load(UserInfoCallback callback) {
            LoginManager.getInstance(activity).refreshUser(callback);
        }
    }

    static class UserInfoCallback implements LoginManager.LoginListener {
        private final PersonalCenterActivity activity;

        UserInfoCallback(PersonalCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // isFinishing keeps the callback from touching views after the user has left while the
            // refresh was still running.
            if (!activity.isFinishing()) {
                activity.updateCarNumber();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (!activity.isFinishing()) {
                ToastUtil.showToast(activity, "获取用户信息失败");
            }
        }
    }

    /**
     * The reminder choice: on or off.
     */
    static class PickerDialogBuilder {
        private final Activity activity;
        private final PickerCallback callback;

        PickerDialogBuilder(Activity activity, PickerCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        void show() {
            new AlertDialog.Builder(activity)
                    .setTitle("在线提醒")
                    .setItems(new String[] {"开启", "关闭"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index. 0, the first item, means on, and
                            // the only other index, 1, means off.
                            callback.onPicked(which == 0);
                        }
                    })
                    .show();
        }
    }

    static class PickerCallback {
        private final PersonalCenterActivity activity;

        PickerCallback(PersonalCenterActivity activity) {
            this.activity = activity;
        }

        /**
         * The choice is saved first so that updateLoginIcon reads the new value when it redraws.
         */
        void onPicked(boolean on) {
            ReminderSwitch.set(activity, on);
            activity.updateLoginIcon();
        }
    }

    /**
     * Stores the reminder choice under one key in the app's util AppPrefs. That is a different
     * class from the com.elrara.libs.prefs.AppPrefs used for privacy versions. A value that was
     * never saved reads as false.
     */
    static class ReminderSwitch {
        private static final String KEY = "personal_center_reminder_on";

        static boolean isOn(Context context) {
            return com.elrara.apps.vtr.util.AppPrefs.getInstance(context).getBoolean(KEY, false);
        }

        static void set(Context context, boolean on) {
            com.elrara.apps.vtr.util.AppPrefs.getInstance(context).putBoolean(KEY, on);
        }
    }
}
