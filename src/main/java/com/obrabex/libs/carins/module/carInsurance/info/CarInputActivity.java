/*
 * Collects a car's base details for an insurance flow: the region, the plate (a two-character
 * prefix from a dialog plus a typed rest, or no plate for a new car) and, depending on loginMode,
 * the driver's phone, optionally confirmed by an SMS code login. onCreate fills the form from the
 * entity in the intent, else from the first cached car, else from a location lookup that sets the
 * address and may seed the plate prefix. Saving checks the fields and builds a CarInfoEntity, then
 * sends it to the server off the main thread. The server's session and company code are kept,
 * cached car details are checked or fetched, and the entity is cached before the next step opens.
 * If a company code is pending and the fields are unchanged, a resubmit skips the server; leaving
 * without saving logs a valid phone as unfinished.
 */
package com.obrabex.libs.carins.module.carInsurance.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.dialog.PlateInputDialog;
import com.obrabex.libs.carins.service.location.AddressCallback;
import com.obrabex.libs.carins.service.location.LocationListener;
import com.obrabex.libs.carins.service.location.RegionCallback;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.ActivityUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.common.utils.Validator;
import com.obrabex.libs.insuranceBase.view.ColorButton;
import com.obrabex.libs.carins.module.carInsurance.CarInfoCache;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.service.account.AccountManager;
import com.obrabex.libs.carins.service.account.util.PhoneTextWatcher;
import com.obrabex.libs.carins.service.config.ServiceLocator;
import com.obrabex.libs.carins.service.config.entry.FeatureToggle;
import com.obrabex.libs.carins.service.config.entry.TipsImageConfig;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.init.AppInitHelper;
import com.obrabex.libs.carins.service.location.AddressData;
import com.obrabex.libs.carins.service.location.AddressKey;
import com.obrabex.libs.carins.service.location.LocationFacade;
import com.obrabex.libs.carins.service.log.AppLogger;
import com.obrabex.libs.carins.service.setting.AppConfigManager;
import com.obrabex.libs.carins.service.setting.UserInfoProvider;
import com.obrabex.libs.matrixbitmaploader.ImageLoadingListener;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInputActivity extends BaseActivity {
    /**
     * Kept so onKeyDown can tell whether the plate dialog is showing and dismiss it on Back.
     */
    PlateInputDialog plateInputDialog;
    private LinearLayout phoneLayout;
    private EditText driverPhoneEdit;
    private TextView addressText;
    TextView prefixText;
    EditText numPostfixEdit;
    private CarInfoEntity carInfo;
    /**
     * The address code, plate and phone of the last submit that differed from the one before;
     * isChangedFromLast compares against and updates these to decide whether the server save can
     * be skipped.
     */
    private String lastAddressCode;
    private String lastCarDriverNum;
    private String lastDriverPhone;
    /**
     * Set at the start of saveAndReturn; once true, saveDraft no longer logs the form as
     * unfinished when the screen is destroyed.
     */
    private boolean entitySaved = false;
    /**
     * True while the car has no plate: the prefix shows a fixed text, the rear field is cleared
     * and disabled, and plate validation is skipped in buildCarInfo and saveDraft.
     */
    boolean noCarDriveNum = false;
    private View.OnClickListener clickListener;
    /**
     * Company code returned by the server save. While it is non-empty and the fields are
     * unchanged, submit attaches it and skips the server; it is also passed to the car detail
     * fetch in checkCarInfo.
     */
    String pendingCompanyCode = null;
    String companyId;
    String companyName;
    ColorButton loginRefreshButton;
    View loginLayout;
    private EditText verifyCodeEdit;
    private CountDownTimer verifyCountDown;
    /**
     * Code of the address currently shown; set from the entity or from a located or picked
     * address, and compared by AddressListener so that a prefix lookup for an older address is
     * ignored.
     */
    String addressCode;
    // 0：不填手机号；1：手机号需登录验证；2：只填手机号
    private int loginMode = 1;
    String tipsImageUrl;
    /**
     * Last phone text seen by PhoneWatcher, so the keyboard is hidden only when the text changes
     * into a valid number, not on each callback with the same text.
     */
    String pendingText;

    public CarInputActivity() {
        // One handler, made before onCreate, is shared by every clickable view and dispatches on
        // the view id.
        this.clickListener = new ClickHandler(this);
    }

    /**
     * Logs the page view, then starts this screen for a result under the caller's request code.
     */
    public static final void start4(Activity activity, int requestCode) {
        CarInsuranceRouter.logEvent(activity
                , "pv_vehicle_base_info");
        AppLogger.log("CarInsuranceLog", "car insurance info input");
        activity.startActivityForResult(new Intent(activity, CarInputActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_input);

        // Order matters: services must be set up before readIntentExtras reads ServiceLocator;
        // loginMode from the extras decides the phone views' visibility in initViews; the views
        // must exist before loadCarInfo fills them and fillDefaultPhone reads the phone field.
        initServices();
        readIntentExtras();
        initViews();
        loadCarInfo();
        fillDefaultPhone();

        CarInsuranceStat.logEvent(this
                , "pv_car_base_info", null);
    }

    private void initServices() {
        AppLogger.init();
        UserInfoProvider.init();
        AppConfigManager.init();
        ServiceLocator.init();
        AppInitHelper.init(this);
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra("company_id");
        companyName = getIntent().getStringExtra("company_name");
        // May be null; loadCarInfo then falls back to the cached cars and then to location.
        carInfo = (CarInfoEntity) getIntent().getSerializableExtra("key_entity");
        TipsImageConfig tipsImageConfig = ServiceLocator.get(TipsImageConfig.class);
        if(null != tipsImageConfig){
            // Stays null without the config, and loadTipsImage then hides the tips image.
            tipsImageUrl = tipsImageConfig.getUrl();
        }

        FeatureToggle featureToggle = ServiceLocator.get(FeatureToggle.class);
        if(null != featureToggle){
            // Without a FeatureToggle, loginMode keeps its default of 1.
            loginMode = featureToggle.getMode();
        }
    }

    @Override
    protected void onDestroy() {
        // saveDraft runs before super and only logs; the countdown is then cancelled so its ticks
        // stop touching the code button.
        saveDraft();
        if(verifyCountDown != null) {
            verifyCountDown.cancel();
        }
        super.onDestroy();
    }

    private void saveDraft() {
        // Skipped once saved, and when the phone view was never set up.
        if(!entitySaved && driverPhoneEdit != null) {
            boolean hasPlate = !this.noCarDriveNum;
            // Without a plate the prefix is dropped and the rear field has been cleared, so the
            // plate is empty. With one, prefix plus rear must pass Validator.isCarNumber or the
            // logged plate becomes empty.
            String platePrefix = hasPlate?this.prefixText.getText().toString():"";
            String plateRear = this.numPostfixEdit.getText().toString();
            String plateNumber = platePrefix + plateRear;
            if(hasPlate && (TextUtils.isEmpty(plateRear) || !Validator.isCarNumber(plateNumber))) {
                plateNumber = "";
            }

            String driverPhone = this.driverPhoneEdit.getText().toString();
            // The unfinished form is logged only for a valid phone; the plate may be an empty
            // string.
            if(Validator.isPhoneNumber(driverPhone)) {
                CarInsuranceStat.logUnfinished(this, plateNumber, driverPhone);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only in mode 1: the login row and code button are hidden while logged in and shown
        // otherwise, rechecked on each resume.
        if(loginMode == 1){
            if(AccountManager.isLoggedIn()){
                loginLayout.setVisibility(View.GONE);
                loginRefreshButton.setVisibility(View.GONE);
            }else{
                loginLayout.setVisibility(View.VISIBLE);
                loginRefreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void locateCity() {
        // LocateListener passes the located place to locateByPlace; its RegionCallback hands the
        // region to fillFromAddress. Failures do nothing, leaving the address empty.
        LocationFacade.initLocation(this, new LocateListener(this));
    }

    private void locateByPlace(AddressKey addressKey) {
        LocationFacade.queryRegion(this, addressKey, new LocationSaveListener(this));
    }

    private void fillDefaultPhone() {
        // Returns in mode 0 and in mode 1 while logged out, so the stored phone is only filled in
        // mode 2 or in mode 1 once logged in.
        if(loginMode == 0 || (loginMode == 1 && !AccountManager.isLoggedIn())){
            return;
        }

        // Only an empty field is filled, so a phone taken from the entity is kept.
        if(driverPhoneEdit.getText().length() <= 0) {
            String phone = UserInfoProvider.getInstance().getPhone();
            driverPhoneEdit.setText(phone);
        }

    }

    private void loadCarInfo() {
        if(carInfo == null) {
            List carInfoList = CarInfoCache.getCarList(this);
            if(carInfoList.size() > 0) {
                // The first cached car is used; its plate flag is set before fillFromEntity reads
                // it.
                carInfo = (CarInfoEntity)carInfoList.get(0);
                noCarDriveNum = !this.carInfo.hasCarDriveNum();
            }
        }

        if(carInfo == null) {
            // No car from the intent or the cache: the location lookup supplies the address and
            // possibly the plate prefix.
            this.locateCity();
        } else {
            noCarDriveNum = !this.carInfo.hasCarDriveNum();
            fillFromEntity(carInfo);
            // The keyboard stays closed when the form is already filled.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    private void fillFromEntity(CarInfoEntity carInfo) {
        addressCode = carInfo.getAddressCode();
        addressText.setText(carInfo.getAddress());
        fillCarNumber(carInfo.getCarDriverNum());
        // The phone row is hidden in mode 0, so the entity's phone is only shown when the form
        // asks for one.
        if(phoneLayout.getVisibility() == View.VISIBLE) {
            driverPhoneEdit.setText(carInfo.getDriverPhone());
        }
    }

    private void fillCarNumber(String currCarNumber) {
        // The rear field is usable only when the car has a plate.
        numPostfixEdit.setEnabled(!noCarDriveNum);
        if(noCarDriveNum) {
            prefixText.setText("新");
            numPostfixEdit.setText("");
            numPostfixEdit.setHint(getString(R.string.car_no_num));
        } else {
            // A plate is split after two characters: a seven-character plate gives a two-character
            // prefix and a five-character rear. Plates of two characters or fewer leave both
            // fields as they were.
            if(currCarNumber.length() > 2) {
                prefixText.setText(currCarNumber.substring(0, 2));
                numPostfixEdit.setText(currCarNumber.substring(2));
            }
            numPostfixEdit.setHint(getString(R.string.car_num));
            // Cursor goes to the end of the filled rear text.
            numPostfixEdit.setSelection(numPostfixEdit.getText().length());
        }
    }

    private void fillFromAddress(AddressData addressData) {
        addressCode = addressData.getAddressCode();
        addressText.setText(addressData.getDetailAddress());
        // The plate prefix is looked up only when both prefix and rear are empty, so a plate
        // already in the form is not replaced.
        String currIptStr = prefixText.getText().toString() + numPostfixEdit.getText().toString();
        if(TextUtils.isEmpty(currIptStr)) {
            // AddressListener checks the form and the address code again when the prefix arrives.
            LocationFacade.fetchAddress(this, addressData.getAddressCode(), new AddressListener(this, addressData));
        }

    }

    private void initViews() {
        initTitle();

        loadTipsImage();
        initAddressViews();
    }

    private void initTitle() {
        ClaimsTitleFragment fragment = (ClaimsTitleFragment)getFragmentManager().findFragmentById(R.id.car_input_layout_title);
        fragment.setTitle("示例应用");
    }

    private void loadTipsImage(){
        ImageView tipsImage = (ImageView)findViewById(R.id.car_input_tips_img);
        // No URL hides the image at once; a failed load hides it through TipsImageListener.
        if(TextUtils.isEmpty(tipsImageUrl)){
            tipsImage.setVisibility(View.GONE);
        }else{
            ImageLoader.load(tipsImageUrl
                    , "type_rect", new TipsImageListener(this, tipsImage));
        }
    }

    private void initAddressViews() {
        addressText = (TextView)findViewById(R.id.car_input_txt_address);
        View saveButton = findViewById(R.id.car_input_btn_save);
        saveButton.setOnClickListener(clickListener);
        View addressLayout = findViewById(R.id.car_input_layout_address);
        addressLayout.setOnClickListener(clickListener);

        initPlateViews();
        initPhoneViews();
    }

    private void initPlateViews() {
        numPostfixEdit = (EditText)findViewById(R.id.car_input_edt_num_postfix);
        prefixText = (TextView)findViewById(R.id.car_input_prefix_txt);
        prefixText.setOnClickListener(clickListener);
        View prefixSelectImage = findViewById(R.id.car_input_img_car_selected);
        prefixSelectImage.setOnClickListener(clickListener);

        // The rear text is forced to upper case and capped at six characters; with the
        // two-character prefix a full plate has at most eight.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.AllCaps();
        filters[1] = new InputFilter.LengthFilter(6);
        numPostfixEdit.setFilters(filters);
    }

    private void initPhoneViews(){
        phoneLayout = (LinearLayout)findViewById(R.id.car_input_phone_layout);
        driverPhoneEdit = (EditText)findViewById(R.id.car_input_edt_driver_phone);

        loginLayout = findViewById(R.id.car_input_layout_login);
        loginRefreshButton = (ColorButton)findViewById(R.id.car_input_cbt_login_refresh);
        this.verifyCodeEdit = (EditText)findViewById(R.id.car_input_edt_login_verify);

        // Mode 0 hides the phone and login rows; mode 2 shows the phone without login; mode 1
        // shows the login row only while logged out.
        if(loginMode == 0){
            phoneLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        }else {
            driverPhoneEdit.addTextChangedListener(new PhoneTextWatcher(driverPhoneEdit));
            // PhoneWatcher closes the keyboard once a valid number has been typed.
            driverPhoneEdit.addTextChangedListener(new PhoneWatcher(this));
            if(loginMode == 2){
                loginLayout.setVisibility(View.GONE);
                loginRefreshButton.setVisibility(View.GONE);
            }else{
                // The code button is wired only in mode 1, the only mode that uses verification.
                loginRefreshButton.setOnClickListener(clickListener);
                if(AccountManager.isLoggedIn()){
                    loginLayout.setVisibility(View.GONE);
                    loginRefreshButton.setVisibility(View.GONE);
                }else{
                    loginLayout.setVisibility(View.VISIBLE);
                    loginRefreshButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Checks address, then plate, then phone, in that order; the first failure shows its toast and
     * returns null, so the user sees one message at a time.
     */
    private CarInfoEntity buildCarInfo() {
        boolean hasCarDriveNum = !noCarDriveNum;
        String addrStr = addressText.getText().toString();
        // Without a plate the prefix is dropped and the rear field is empty, so the plate number
        // is empty and the plate check is skipped.
        String plateFirstStr = hasCarDriveNum?prefixText.getText().toString():"";
        String plateRearStr = numPostfixEdit.getText().toString();
        String plateNumber = plateFirstStr + plateRearStr;
        String driverPhone = driverPhoneEdit.getText().toString();
        if(TextUtils.isEmpty(addrStr)) {
            ToastUtil.showRes(this, R.string.register_city_fail_tips);
            return null;
        } else if(hasCarDriveNum && (TextUtils.isEmpty(plateRearStr) || !Validator.isCarNumber(plateNumber))) {
            ToastUtil.showRes(this, R.string.car_drive_num_fail_tips);
            return null;
        } else if(loginMode != 0 && (TextUtils.isEmpty(driverPhone) || !Validator.isPhoneNumber(driverPhone))){
            ToastUtil.showRes(this, R.string.phone_fail_tips);
            return null;
        }
        CarInfoEntity newCarInfo;
        // When the plate matches the loaded or selected entity, copyAndSet starts from that
        // entity; a different plate starts from a new one.
        if(this.carInfo != null && this.carInfo.getCarDriverNum().equals(plateNumber)) {
            newCarInfo = this.carInfo.copyAndSet(addrStr, addressCode, plateNumber, hasCarDriveNum, driverPhone);
        } else {
            newCarInfo = new CarInfoEntity(addrStr, addressCode, plateNumber, hasCarDriveNum, driverPhone);
        }

        return newCarInfo;
    }

    /**
     * Mode 2 and mode 0, or a logged-in mode 1, submit at once. Otherwise the phone and code must
     * be filled, and LoginCallback submits once the login succeeds.
     */
    final void submitWithVerify(){
        if(loginMode != 1){
            submit();
        }else if(AccountManager.isLoggedIn()){
            submit();
        }else{
            String driverPhone = driverPhoneEdit.getText().toString();
            if(TextUtils.isEmpty(driverPhone) || !Validator.isPhoneNumber(driverPhone)){
                ToastUtil.showRes(this, R.string.phone_fail_tips);
            }else{
                String verifyStr = verifyCodeEdit.getText().toString();
                if(TextUtils.isEmpty(verifyStr)){
                    ToastUtil.showText(this, "请输入验证码");
                }else{
                    LoadingHelper.show(this);
                    AccountManager.login(this, driverPhone, verifyStr, new LoginCallback(this));
                }
            }
        }

    }

    /**
     * 提交信息
     */
    final void submit() {
        CarInfoEntity newCarInfo = buildCarInfo();
        // Null means a check in buildCarInfo failed and its toast is already shown.
        if(newCarInfo != null) {

            // With && short-circuiting, isChangedFromLast runs, and records the fields, only while
            // a company code is pending. Example: the first save returns a code; the next save
            // compares against nulls, records, and goes to the server again; a further save with
            // the same fields attaches the code plus the intent's company id and name and skips
            // the server.
            if(!TextUtils.isEmpty(pendingCompanyCode) && !isChangedFromLast(newCarInfo)) {
                CarInfoEntity pevCarInfo = newCarInfo.copyAndSet(pendingCompanyCode, companyId, companyName);
                saveAndReturn(pevCarInfo);
            } else {
                saveToServer(newCarInfo);
            }

        }
    }

    private boolean isChangedFromLast(CarInfoEntity newCarInfo) {
        boolean isChanged = false;
        String newAddrCode = newCarInfo.getAddressCode();
        String newPlateNum = newCarInfo.getCarDriverNum();
        String newDriverPhone = newCarInfo.getDriverPhone();
        // A null new value counts as a change; the phone is ignored in mode 0.
        if((newAddrCode == null || !newAddrCode.equals(lastAddressCode))
                || (newPlateNum == null || !newPlateNum.equals(lastCarDriverNum))
                || (loginMode != 0 && (newDriverPhone == null || !newDriverPhone.equals(lastDriverPhone)))
                ) {
            // The last values are replaced only on a change, so equal fields leave them as they
            // were.
            isChanged = true;
            lastAddressCode = newAddrCode;
            lastCarDriverNum = newPlateNum;
            lastDriverPhone = newDriverPhone;
        }

        return isChanged;
    }

    final void saveAndReturn(CarInfoEntity newCarInfo) {
        // Set first so that onDestroy, after the next step has opened, does not log the form as
        // unfinished.
        entitySaved = true;
        // The entity returned by initCache is the one cached, logged and passed to the next step.
        CarInfoEntity finalCarInfo = CarInfoEntity.initCache(this, newCarInfo);
        CarInfoEntity.saveToCache(this, finalCarInfo);
        CarInsuranceStat.logBaseInfoSaved(this
                , finalCarInfo.getAddressCode()
                ,  finalCarInfo.getDriverPhone()
                , finalCarInfo.getCarDriverNum());
        CarInsuranceRouter.openNextStep(this, finalCarInfo);
    }

    /**
     * 选择地址
     */
    final void chooseAddress() {
        // AddressCommand finds this screen through getActivity and passes the picked address to
        // fillFromAddress.
        LocationFacade.selectAddress(this, new CarInputActivity.AddressCommand());
    }

    /**
     * 打开“我的车辆”
     */
    final void openMyCar() {
        CarInsuranceRouter.logEvent(this
        , "click_vehicle_base_info_my_car");
        // Request code 11 is the one onActivityResult reads the chosen car from.
        CarInsuranceRouter.openMyCars(this, 11);
        CarInsuranceStat.logEvent(this
        , "click_car_base_info_mine_car", null);
    }

    /**
     * 我的车辆选择
     * @param carInfo 车辆信息
     */
    private void applyCarSelection(CarInfoEntity carInfo) {
        // Replacing carInfo makes buildCarInfo compare the next plate against the chosen car.
        this.carInfo = carInfo;
        this.noCarDriveNum = !carInfo.hasCarDriveNum();
        fillFromEntity(carInfo);
    }

    /**
     * 获取登录验证码
     */
    final void fetchVerifyCode(){
        String driverPhone = driverPhoneEdit.getText().toString();
        if(TextUtils.isEmpty(driverPhone)||!Validator.isPhoneNumber(driverPhone)){
            ToastUtil.showText(this, getString(R.string.phone_fail_tips));
        }else{
            CarInsuranceRouter.logEvent(this
            , "click_vehicle_base_info_fetch_code");
            CarInsuranceStat.logPhoneEvent(this
                    , "click_car_base_info_fetch_code", driverPhone);
            // Disabled here and re-enabled only by VerifyCountDown.onFinish, sixty seconds later,
            // whether or not the request succeeds.
            loginRefreshButton.setEnabled(false);
            LoadingHelper.show(this);
            // 60000 ms with 1000 ms ticks; each tick shows the remaining whole seconds on the
            // button.
            verifyCountDown = new VerifyCountDown(this, 60000, 1000).start();
            AccountManager.requestVerifyCode(driverPhone, new VerifyCodeCallback(this));
        }

    }

    /**
     * 弹出车牌选择
     */
    final void showPlatePicker(){
        String plateStart = null;
        String plateEnd = null;
        // Only a two-character prefix is split into first character and the rest for the dialog;
        // any other length, such as the one-character no-plate text, gives the dialog nulls.
        if(prefixText.getText().length() == 2) {
            plateStart = prefixText.getText().toString().substring(0, 1);
            plateEnd = prefixText.getText().toString().substring(1);
        }

        this.plateInputDialog = new PlateInputDialog(this, plateStart, plateEnd, true, new CarTypeCallback(this));
        // The keyboard is closed before the dialog opens.
        ActivityUtil.hideSoftInput(this);
        this.plateInputDialog.show((String)null, this.noCarDriveNum);
    }

    private void saveToServer(CarInfoEntity newCarInfo) {
        // Loading stays up until SaveCallback fails or CheckCallback.onChecked ends the chain.
        LoadingHelper.show(this);
        BackgroundExecutor.execute(new SaveCallback(this, newCarInfo));
    }

    private void checkCarInfo(final CarInfoEntity carInfo, final CheckCallback callback) {
        // An empty or invalid plate, as for a car without one, has nothing to check and the flow
        // goes on at once.
        if(!TextUtils.isEmpty(carInfo.getCarDriverNum()) && Validator.isCarNumber(carInfo.getCarDriverNum())) {
            CarInfoEntity localCarInfo = loadCachedEntity(carInfo.getCarDriverNum());
            // A complete cached car resets CarBindManager and goes on; a missing or incomplete one
            // is fetched with the pending company code, and CarBindCallback goes on whatever the
            // result.
            if(!isIncomplete(localCarInfo)) {
                CarBindManager.getInstance().reset();
                callback.onChecked();
            } else {
                CarBindManager.getInstance().fetchCarInfo(pendingCompanyCode, carInfo.getCarDriverNum(), null, new CarBindCallback(this, callback));
            }
        } else {
            callback.onChecked();
        }
    }

    private CarInfoEntity loadCachedEntity(String plateNo) {
        CarInfoEntity localCarInfo = CarInfoCache.getCarByNum(this, plateNo);

        return localCarInfo != null?localCarInfo:null;
    }

    private boolean isIncomplete(CarInfoEntity localCarInfo) {
        // Incomplete when there is no cached car or any of model name, car number, engine number,
        // registration date, driver id or driver name is missing.
        return localCarInfo == null || TextUtils.isEmpty(localCarInfo.getCarTypeName()) || TextUtils.isEmpty(localCarInfo.getCarNum()) || TextUtils.isEmpty(localCarInfo.getEngineNum()) || localCarInfo.getRegisterDate() == null || TextUtils.isEmpty(localCarInfo.getDriverId()) || TextUtils.isEmpty(localCarInfo.getDriverName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "my cars" request (11) is handled; a missing result intent or entity leaves the
        // form as it is.
        if(requestCode == 11 && data != null) {
            CarInfoEntity carInfo = (CarInfoEntity)data.getSerializableExtra("result_entity");
            if(carInfo != null) {
                applyCarSelection(carInfo);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back closes an open plate dialog instead of leaving the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && plateInputDialog != null && plateInputDialog.isShowing()) {
            plateInputDialog.dismiss();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    static class ClickHandler implements View.OnClickListener {
        private final CarInputActivity activity;

        ClickHandler(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Each clickable view set up in initPlateViews, initAddressViews and initPhoneViews
            // maps to one action here.
            int id = v.getId();
            if (id == R.id.car_input_btn_save) {
                activity.submitWithVerify();
            } else if (id == R.id.car_input_layout_address) {
                activity.chooseAddress();
            } else if (id == R.id.car_input_prefix_txt) {
                activity.showPlatePicker();
            } else if (id == R.id.car_input_img_car_selected) {
                activity.openMyCar();
            } else if (id == R.id.car_input_cbt_login_refresh) {
                activity.fetchVerifyCode();
            }
        }
    }

    /** The located place's region fills the address. */
    static class LocateListener implements LocationListener {
        private final CarInputActivity activity;

        LocateListener(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocated(AddressKey addressKey) {
            activity.locateByPlace(addressKey);
        }

        @Override
        public void onLocateFailed() {
        }
    }

    static class LocationSaveListener implements RegionCallback {
        private final CarInputActivity activity;

        LocationSaveListener(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRegion(AddressData addressData) {
            activity.fillFromAddress(addressData);
        }

        @Override
        public void onRegionUnavailable() {
        }
    }

    /** The region's plate characters start the plate while the plate is still empty. */
    static class AddressListener implements AddressCallback {
        private final CarInputActivity activity;
        private final AddressData addressData;

        AddressListener(CarInputActivity activity, AddressData addressData) {
            this.activity = activity;
            this.addressData = addressData;
        }

        @Override
        public void onAddressFetched(String platePrefix) {
            boolean empty = TextUtils.isEmpty(activity.prefixText.getText()) && TextUtils.isEmpty(activity.numPostfixEdit.getText());
            // The prefix is set only for a car with a plate, a prefix of exactly two characters, a
            // form still empty now (the user may have typed meanwhile), and an address unchanged
            // since the lookup began.
            if (!activity.noCarDriveNum && empty && platePrefix != null && platePrefix.length() == 2
                    && addressData.getAddressCode().equals(activity.addressCode)) {
                activity.prefixText.setText(platePrefix);
            }
        }
    }

    /** The SMS login went through: the form is submitted. */
    static class LoginCallback implements AccountManager.LoginCallback {
        private final CarInputActivity activity;

        LoginCallback(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // submit builds and validates the form again after the login.
            LoadingHelper.dismiss();
            activity.loginLayout.setVisibility(View.GONE);
            activity.loginRefreshButton.setVisibility(View.GONE);
            activity.submit();
        }

        @Override
        public void onError(int code, String message) {
            LoadingHelper.dismiss();
            ToastUtil.showText(activity, message);
        }
    }

    static class VerifyCodeCallback implements AccountManager.VerifyCodeCallback {
        private final CarInputActivity activity;

        VerifyCodeCallback(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            LoadingHelper.dismiss();
            ToastUtil.showText(activity, "验证码已发送");
        }

        @Override
        public void onError(int code, String message) {
            LoadingHelper.dismiss();
            ToastUtil.showText(activity, message);
        }
    }

    /** The code button counts down the seconds until a new code may be asked for. */
    static class VerifyCountDown extends CountDownTimer {
        private final CarInputActivity activity;

        VerifyCountDown(CarInputActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 59500 ms left shows 59.
            activity.loginRefreshButton.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            activity.loginRefreshButton.setEnabled(true);
            // The button becomes usable again with its normal text.
            activity.loginRefreshButton.setText(R.string.fetch_verify_code);
        }
    }

    /**
     * Saves the base info on the server (off the main thread): its session and the company it
     * assigns come back, then the car's details are checked.
     */
    static class SaveCallback implements Runnable {
        private final CarInputActivity activity;
        private final CarInfoEntity carInfo;

        SaveCallback(CarInputActivity activity, CarInfoEntity carInfo) {
            this.activity = activity;
            this.carInfo = carInfo;
        }

        @Override
        public void run() {
            ApiRequestBuilder.create("/mobile/v4/insurance/vehicle/save_base_info.sgi", new HttpRequest.Callback<JSONObject>() {
                @Override
                public Object parseResponse(JSONObject json) throws JSONException {
                    // Only the "data" object of the reply reaches onSuccess.
                    return json.getJSONObject("data");
                }

                @Override
                public void onSuccess(JSONObject data) {
                    // A reply without companyCode leaves null, so the next submit goes to the
                    // server again.
                    activity.pendingCompanyCode = data.optString("companyCode", null);
                    // The session is kept in a copy of the entity; loading stays shown while
                    // checkCarInfo runs.
                    CarInfoEntity saved = carInfo.copyAndSetSession(data.optString("sessionId"));
                    activity.checkCarInfo(saved, new CheckCallback(activity, saved));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LoadingHelper.dismiss();
                    ToastUtil.showText(activity, msg);
                }
            }).addParam("addressCode", carInfo.getAddressCode())
                    .addParam("plate", carInfo.getCarDriverNum())
                    .addParam("hasPlate", carInfo.hasCarDriveNum() ? "1" : "0")
                    .addParam("phone", carInfo.getDriverPhone())
                    .addParam("companyId", activity.companyId)
                    .execute();
        }
    }

    static class CheckCallback {
        private final CarInputActivity activity;
        private final CarInfoEntity carInfo;

        CheckCallback(CarInputActivity activity, CarInfoEntity carInfo) {
            this.activity = activity;
            this.carInfo = carInfo;
        }

        /**
         * Ends the save chain: loading closes, then the entity is cached and the next step opens.
         */
        void onChecked() {
            LoadingHelper.dismiss();
            activity.saveAndReturn(carInfo);
        }
    }

    /** Whatever the server knew of the plate is kept by CarBindManager; the flow goes on either way. */
    static class CarBindCallback implements CarBindManager.BindCallback {
        private final CarInputActivity activity;
        private final CheckCallback callback;

        CarBindCallback(CarInputActivity activity, CheckCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onFetched(CarInfoEntity.CarSmartEntity smartEntity) {
            // Fetched details are not read here; the flow goes on as on failure.
            callback.onChecked();
        }

        @Override
        public void onFailed(String message) {
            callback.onChecked();
        }
    }

    /** The address picked in the address picker fills the form. */
    public static class AddressCommand extends LocationFacade.AddressCommand {
        @Override
        public void onAddressUnavailable() {
        }

        @Override
        public void onAddressSelected(AddressData addressResult) {
            // getActivity may return null when no screen is attached, and the pick is then
            // dropped.
            CarInputActivity activity = (CarInputActivity) getActivity();
            if (activity != null) {
                activity.fillFromAddress(addressResult);
            }
        }
    }

    static class TipsImageListener extends ImageLoadingListener {
        private final CarInputActivity activity;
        private final ImageView imageView;

        TipsImageListener(CarInputActivity activity, ImageView imageView) {
            this.activity = activity;
            this.imageView = imageView;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            imageView.setVisibility(View.GONE);
        }
    }

    /** Keeps the phone being typed; a complete number closes the keyboard. */
    static class PhoneWatcher implements TextWatcher {
        private final CarInputActivity activity;

        PhoneWatcher(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            // Hides the keyboard only when the text differs from the last seen text and is a valid
            // phone.
            if (!phone.equals(activity.pendingText) && Validator.isPhoneNumber(phone)) {
                ActivityUtil.hideSoftInput(activity);
            }
            activity.pendingText = phone;
        }
    }

    /** The plate's first characters, or a new car without a plate. */
    static class CarTypeCallback implements PlateInputDialog.Callback {
        private final CarInputActivity activity;

        CarTypeCallback(CarInputActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlateSelected(String plateStart, String plateEnd, boolean noCarDriveNum) {
            // The flag is set first so fillCarNumber takes its no-plate branch.
            activity.noCarDriveNum = noCarDriveNum;
            if (noCarDriveNum) {
                activity.fillCarNumber("");
            } else {
                // Start and end together form the two-character prefix; the rear field is enabled
                // again and keeps its text.
                activity.prefixText.setText(plateStart + plateEnd);
                activity.numPostfixEdit.setEnabled(true);
                activity.numPostfixEdit.setHint(activity.getString(R.string.car_num));
            }
        }
    }
}
