/*
 * Shows a form for a car's model, VIN, engine number and register date, prefilled from the
 * CarInfoEntity passed in the intent, then validates and submits it. A field is filled only while
 * it is empty, from the entity's CarSmartEntity when present, or later from a scanned driving
 * licence: a picked photo goes through LicenseRecognizeThread, the resulting car-type file is
 * uploaded, and UploadLicenseCallback feeds the reply into the same fill method. The shared
 * calendar holds the register date shown on screen and is read again at submit. Submit caches the
 * edited entity, sends it, and SubmitCarInfoCallback picks the next screen by how many models the
 * server matched.
 */
package com.obrabex.libs.carins.module.carInsurance.info;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DateFormatUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.common.utils.Validator;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity.CarSmartEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.service.log.AppLogger;
import com.obrabex.libs.carins.service.config.ServiceLocator;
import com.obrabex.libs.carins.service.locator.api.FlagService;
import com.obrabex.libs.carins.service.photowall.PhotoWallHelper;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing a car's type, VIN, engine number and register date before submitting
 * them.
 */
public class CarDetailActivity extends BaseActivity {
    EditText carNumEdit;
    EditText carTypeEdit;
    EditText engineNumEdit;
    TextView registerDateText;

    /**
     * Single source for the register date; the text view only mirrors it, and validation reads the
     * date from here, not from the text.
     */
    Calendar calendar = Calendar.getInstance();
    PopupWindow licensePopup;

    /**
     * Zeroing the time of day makes dates chosen in the picker land on midnight, which matters for
     * the exact millisecond comparison made at submit.
     */
    public CarDetailActivity() {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private CarInfoEntity carInfo;

    /**
     * Logs a page view carrying the session id, plus realName only when the driver name is
     * non-empty, then opens the screen; CLEAR_TOP reuses an instance already on the back stack
     * instead of stacking a second one.
     */
    public static final void start2(Activity fromAct, CarInfoEntity carInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionId", carInfo.getSessionId());
        if (!TextUtils.isEmpty(carInfo.getDriverName())) {
            params.put("realName", carInfo.getDriverName());
        }
        CarInsuranceRouter.trackEvent(fromAct, "pv_vehicle_detail_info", params);
        AppLogger.log("CarInsuranceLog", "car insurance info detail");

        Intent intent = new Intent(fromAct, CarDetailActivity.class);
        intent.putExtra("car_info", carInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a car_info extra the screen closes before any layout is set, so the rest of the
        // class can assume carInfo is non-null.
        if (!this.loadCarInfo()) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_car_detail);
        this.initViews();
        this.fillCarInfo(carInfo);

        CarInsuranceStat.logDetailView(this, "pv_car_detail_info", carInfo.getDriverPhone());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the licence sample popup first; only a second press reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isLicensePopupShowing()) {
            this.dismissLicensePopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered to the photo helper, which checks the request code
        // itself.
        this.handlePhotoResult(requestCode, resultCode, data);
    }

    private boolean loadCarInfo() {
        carInfo = (CarInfoEntity) this.getIntent().getSerializableExtra("car_info");
        return carInfo != null;
    }

    private void fillCarInfo(CarInfoEntity entity) {
        if (entity == null) {
            return;
        }
        
        // An entity without detail leaves the form blank for manual entry.
        if (!entity.hasDetail()) {
            return;
        }

        // The CarSmartEntity values win over the entity's own fields when both exist.
        CarInfoEntity.CarSmartEntity carSmartEntity = entity.getCarSmartEntity();
        if (carSmartEntity != null) {
            this.fillFields(carSmartEntity.getCarType(), carSmartEntity.getCarNum(),
                    carSmartEntity.getCarEngineNum(), carSmartEntity.getRegisterDate());
        } else {
            this.fillFields(entity.getCarTypeName(), entity.getCarNum(), entity.getEngineNum(),
                    entity.getRegisterDate());
        }
    }

    /**
     * Writes only into fields that are still empty, so text the user typed is never overwritten,
     * whether this runs at start-up or after a licence upload. A null date, or a date field that
     * is already filled, leaves both the text and the calendar as they are.
     */
    private void fillFields(String carType, String carNum, String engineNum, Date registerDate) {
        if (TextUtils.isEmpty(carTypeEdit.getText().toString())) {
            carTypeEdit.setText(carType);
        }
        if (TextUtils.isEmpty(carNumEdit.getText().toString())) {
            carNumEdit.setText(carNum);
        }
        if (TextUtils.isEmpty(engineNumEdit.getText().toString())) {
            engineNumEdit.setText(engineNum);
        }
        if (TextUtils.isEmpty(registerDateText.getText().toString()) && registerDate != null) {
            // setTime replaces the whole calendar value, including any time of day the date
            // carries, which is what the submit comparison later matches against.
            calendar.setTime(registerDate);
            registerDateText.setText(DateFormatUtil.formatMillis(calendar.getTimeInMillis()));
        }
    }

    private void initViews() {
        this.initTitle();
        this.bindViews();
    }

    private void initTitle() {
        ClaimsTitleFragment title = (ClaimsTitleFragment) this.getFragmentManager().findFragmentById(
                R.id.car_detail_layout_title);
        title.setTitleText(this.getString(R.string.car_info));
    }

    private void bindViews() {
        carNumEdit = (EditText) this.findViewById(R.id.car_detail_edt_car_num);
        carTypeEdit = (EditText) this.findViewById(R.id.car_detail_edt_type);
        engineNumEdit = (EditText) this.findViewById(R.id.car_detail_edt_engine_num);
        registerDateText = (TextView) this.findViewById(R.id.car_detail_txt_register_date);

        View selectPhotoLayout = this.findViewById(R.id.car_detail_layout_select_photo);

        this.findViewById(R.id.car_detail_txt_snapshot_show).setOnClickListener(clickListener);
        this.findViewById(R.id.car_detail_cbt_commit).setOnClickListener(clickListener);
        registerDateText.setOnClickListener(clickListener);
        selectPhotoLayout.setOnClickListener(clickListener);
        
        // The licence photo option is shown only when a FlagService is registered and reports
        // enabled; otherwise the layout is GONE.
        FlagService flagService = ServiceLocator.get(FlagService.class);
        int visibility = flagService != null && flagService.isEnabled() ? View.VISIBLE : View.GONE;
        selectPhotoLayout.setVisibility(visibility);

        // Input is forced to upper case. VINs are limited to 17 characters and engine
        // numbers to 18. Car type has no length limit.
        carNumEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        carTypeEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        engineNumEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(18)});
    }

    /**
     * Opens on the calendar's current date and caps the picker at now, so a future register date
     * cannot be chosen.
     */
    final void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change, and the hour fields keep their earlier
                        // values, midnight unless fillFields set another time.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        registerDateText.setText(DateFormatUtil.formatMillis(calendar.getTimeInMillis()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Returns null after showing a toast for the first failing field. Fields are checked in this
     * order: type, VIN, engine number, date.
     */
    private CarInfoEntity validateAndBuildEntity() {
        // A value that fails its format check is still accepted when it equals the smart entity's
        // value. For example, a car type rejected by Validator.isValidCarType passes if it matches
        // carSmartEntity.getCarType() exactly.
        CarInfoEntity.CarSmartEntity carSmartEntity = carInfo.getCarSmartEntity();

        String carType = carTypeEdit.getText().toString();
        String carNum = carNumEdit.getText().toString();
        String engineNum = engineNumEdit.getText().toString();
        String registerDate = registerDateText.getText().toString();
        if (TextUtils.isEmpty(carType)) {
            ToastUtil.show(this, R.string.car_type_fail_tips);
            return null;
        }
        if (!Validator.isValidCarType(carType)
                && (carSmartEntity == null || !carType.equals(carSmartEntity.getCarType()))) {
            ToastUtil.show(this, R.string.car_type_fail_tips);
            return null;
        }
        if (TextUtils.isEmpty(carNum)) {
            ToastUtil.show(this, R.string.car_num_fail_tips);
            return null;
        }
        if (!Validator.isValidCarNum(carNum)
                && (carSmartEntity == null || !carNum.equals(carSmartEntity.getCarNum()))) {
            ToastUtil.show(this, R.string.car_num_fail_tips);
            return null;
        }
        if (TextUtils.isEmpty(engineNum)) {
            ToastUtil.show(this, R.string.engine_num_fail_tips);
            return null;
        }
        if (!Validator.isValidEngineNum(engineNum)
                && (carSmartEntity == null || !engineNum.equals(carSmartEntity.getCarEngineNum()))) {
            ToastUtil.show(this, R.string.engine_num_fail_tips);
            return null;
        }
        // Only emptiness is checked here; the actual date comes from the calendar, and the text is
        // filled only through the picker or fillFields.
        if (TextUtils.isEmpty(registerDate)) {
            ToastUtil.show(this, R.string.register_date_fail_tips);
            return null;
        }

        // values left unchanged from the smart entity are passed on as null
        if (carSmartEntity != null) {
            // With a smart entity, a car type typed back as "ABC" when the smart value is "ABC"
            // becomes null here, and only the changed values keep their text.
            carType = carType.equals(carSmartEntity.getCarType()) ? null : carType;
            carNum = carNum.equals(carSmartEntity.getCarNum()) ? null : carNum;
            engineNum = engineNum.equals(carSmartEntity.getCarEngineNum()) ? null : engineNum;
        }
        Date rDate = calendar.getTime();
        // The dates count as unchanged only when the milliseconds match exactly, so the same day
        // with a different time of day still counts as changed.
        if (carSmartEntity != null && carSmartEntity.getRegisterDate() != null
                && calendar.getTimeInMillis() == carSmartEntity.getRegisterDate().getTime()) {
            rDate = null;
        }

        // The entity read from the intent is not modified; a new entity carrying the edits is
        // built.
        return carInfo.copyAndSet(carType, carNum, engineNum, rDate);
    }

    final void showLicensePopup() {
        // The popup and its decoded bitmap are built once on first use and reused on every later
        // showing.
        if (licensePopup == null) {
            View licenseView = this.getLayoutInflater().inflate(R.layout.layout_driving_lisence, null);
            ImageView imgView = (ImageView) licenseView.findViewById(R.id.driving_lisence_img);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_driving_lisence);
            imgView.setImageBitmap(bitmap);

            licensePopup = new PopupWindow(licenseView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            licensePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
            licensePopup.setOutsideTouchable(true);
            licensePopup.setFocusable(true);
            licensePopup.setWidth(LayoutParams.MATCH_PARENT);
            licensePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            licensePopup.setHeight(LayoutParams.MATCH_PARENT);
            // Any finger lift on the popup closes it, whether inside or outside the image.
            licensePopup.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        licensePopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Anchored below the title fragment's container, so the full-size dim overlay starts under
        // the title bar.
        licensePopup.showAsDropDown(this.findViewById(R.id.car_detail_layout_title), 0, 0);
    }

    private void dismissLicensePopup() {
        if (licensePopup != null) {
            licensePopup.dismiss();
        }
    }

    private boolean isLicensePopupShowing() {
        return licensePopup != null && licensePopup.isShowing();
    }

    final void submit() {
        CarInfoEntity entity = this.validateAndBuildEntity();
        if (entity == null) {
            return;
        }

        // The edited entity is cached before the request, so it is kept even if the network call
        // fails.
        CarInfoEntity.saveToCache(this, entity);

        // A null register date is logged as an empty string.
        CarInsuranceStat.logSubmit(this, entity.getCarDriverNum(), entity.getDriverPhone(), entity.getCarTypeName(),
                entity.getCarNum(), entity.getEngineNum(),
                entity.getRegisterDate() == null ? "" : DateFormatUtil.formatDate(entity.getRegisterDate()),
                entity.getSessionId());

        // The loading indicator shown here is dismissed by SubmitCarInfoCallback on success or
        // error.
        LoadingHelper.show(this);

        BackgroundExecutor.submitCarInfo(entity.getSessionId(), entity.getCarTypeName(), entity.getCarNum(),
                new SubmitCarInfoCallback(this, entity));
    }

    final void pickLicensePhoto() {
        CarInsuranceRouter.trackEvent(this, "click_vehicle_detail_license_info_ocr");
        // Request code 1 is the value handed to the photo helper, which matches it again when the
        // result arrives in handlePhotoResult.
        PhotoWallHelper.pickPhoto(this, 1);
    }

    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> photos = PhotoWallHelper.getSelectedPhotos(requestCode, resultCode, data);
        // Only the first selected photo is used; no result or an empty list does nothing.
        if (photos != null && photos.size() > 0) {
            this.recognizeLicense(photos.get(0));
        }
    }

    private void recognizeLicense(String photoPath) {
        // The loading indicator stays up through recognition and upload until
        // UploadLicenseCallback dismisses it.
        LoadingHelper.show(this);
        IRecognizeListener listener = new IRecognizeListener() {
            // Of the recognizer's results only carTypeFile is forwarded; the bitmaps, the owner
            // name file and the success flag are not read.
            public void processRecognizeResult(Bitmap carTypeBmp, Bitmap ownerNameBmp, File carTypeFile,
                    File ownerNameFile, boolean recognizeSucc) {
                CarDetailActivity.this.uploadLicense(carTypeFile);
            }
        };
        new LicenseRecognizeThread(this, photoPath, listener).start();
    }

    private void uploadLicense(File carTypeFile) {
        BackgroundExecutor.uploadLicense(carTypeFile, new UploadLicenseCallback(this, carTypeFile));
    }

    /**
     * Dispatches by view id among the four views bound in bindViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.car_detail_txt_snapshot_show) {
                CarDetailActivity.this.showLicensePopup();
            } else if (id == R.id.car_detail_cbt_commit) {
                CarDetailActivity.this.submit();
            } else if (id == R.id.car_detail_txt_register_date) {
                CarDetailActivity.this.showDatePicker();
            } else if (id == R.id.car_detail_layout_select_photo) {
                CarDetailActivity.this.pickLicensePhoto();
            }
        }
    };

    /**
     * The models matching the entered details: several are offered to pick from, one is taken as is;
     * with none the brands are offered to find the model by hand.
     */
    static class SubmitCarInfoCallback implements HttpRequest.Callback<JSONObject> {
        private final CarDetailActivity activity;
        private final CarInfoEntity entity;

        SubmitCarInfoCallback(CarDetailActivity activity, CarInfoEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public Object parseResponse(JSONObject json) throws JSONException {
            // getJSONObject throws when "data" is missing or is not an object, so a reply without
            // it never reaches onSuccess.
            return json.getJSONObject("data");
        }

        @Override
        public void onSuccess(JSONObject data) {
            LoadingHelper.dismiss();
            // The number of parsed models picks the route: 1 model opens the next step with it
            // directly, 3 models open the selection screen, and 0 falls back to the brand list.
            List<CarInfoEntity.CarType> carTypes = parseCarTypes(data.optJSONArray("carTypes"));
            if (carTypes.size() == 1) {
                CarInsuranceRouter.openWithCarType(activity, entity.copyAndSet(carTypes.get(0)));
            } else if (carTypes.size() > 1) {
                CarTypeSelectedActivity.start(activity, entity, carTypes, false);
            } else {
                ArrayList<String> brands = new ArrayList<String>();
                // A missing "brands" array leaves the list empty rather than failing.
                JSONArray array = data.optJSONArray("brands");
                for (int i = 0; array != null && i < array.length(); i++) {
                    brands.add(array.optString(i));
                }
                com.obrabex.libs.carins.module.carInsurance.info.cartype.CarTypeBrandActivity.start(activity, entity, brands);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            // The server's message is shown as is.
            LoadingHelper.dismiss();
            ToastUtil.show(activity, msg);
        }
    }

    /** The model list of a reply: [{code, name, price}]. */
    public static List<CarInfoEntity.CarType> parseCarTypes(JSONArray array) {
        // A null array yields an empty list, and missing keys inside an item become empty strings
        // through optString.
        List<CarInfoEntity.CarType> carTypes = new ArrayList<CarInfoEntity.CarType>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            carTypes.add(new CarInfoEntity.CarType(item.optString("code"), item.optString("name"), item.optString("price")));
        }
        return carTypes;
    }

    /** The licence's reading fills the empty fields; the cut picture is no longer needed. */
    static class UploadLicenseCallback implements HttpRequest.Callback<JSONObject> {
        private final CarDetailActivity activity;
        private final File file;

        UploadLicenseCallback(CarDetailActivity activity, File file) {
            this.activity = activity;
            this.file = file;
        }

        @Override
        public Object parseResponse(JSONObject json) throws JSONException {
            return json.getJSONObject("data");
        }

        @Override
        public void onSuccess(JSONObject data) {
            LoadingHelper.dismiss();
            // The uploaded file is deleted on both success and error, so it never outlives the
            // request.
            if (file != null) {
                file.delete();
            }
            // Keys absent from the reply turn into null, which setText shows as an empty field,
            // and only fields the user left empty receive values.
            activity.fillFields(data.optString("carType", null), data.optString("vin", null),
                    data.optString("engineNo", null), CarBindManager.parseDate(data.optString("registerDate")));
        }

        @Override
        public void onError(int errorCode, String msg) {
            LoadingHelper.dismiss();
            if (file != null) {
                file.delete();
            }
            // On error a fixed message is shown instead of the server's msg.
            ToastUtil.show(activity, "行驶证识别失败，请手动填写");
        }
    }
}
