/*
 * Collects a car's plate, engine number and VIN, together with a query-location province and the
 * car's city. It validates them, queries the car's violations and opens the details screen with
 * the result. Typing goes through a custom KeyboardHelper, which is attached to whichever EditText
 * was last touched; each field also has a length limit and an input filter. The plate's province
 * short name comes from a popup, and the province and city codes come back from region list
 * screens in onActivityResult. When started with a car and a province, loadFromIntent prefills the
 * form and resolves the names asynchronously; otherwise the device location fills the province and
 * city, and no asynchronous result overwrites a code that is already set.
 */
package com.elrara.apps.vtr.vtr.input;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.KeyboardHelper;
import com.elrara.apps.vtr.main.LoginFacade;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.EditTextFilter;
import com.elrara.apps.vtr.util.LimitTextWatcher;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.vtr.CarInfoEntity;
import com.elrara.apps.vtr.vtr.CarVtrEntity;
import com.elrara.apps.vtr.vtr.ViolationApi;
import com.elrara.apps.vtr.vtr.details.CarVtrDetailsActivity;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.insuranceBase.util.MessageUtil;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginManager;

/**
 * 车辆信息录入
 */
public class AddCarActivity extends BaseActivity {

    /** INPUT **/
    private static final String INTENT_KEY_ENTITY = "intent_key_entity"; // CarInfoEntity
    /**
     * The province code used as the query location when an existing car is edited; prefill needs
     * both this extra and the car entity.
     */
    private static final String CHECK_PROVINCE = "check_province"; // String

    /**
     * Request codes for the province and city list screens; onActivityResult tells the two results
     * apart by them.
     */
    private static final int REQ_CODE_PROVINCE = 1003;
    private static final int REQ_CODE_CITY     = 1004;

    private TextView submitText;
    private TextView provinceText;
    private EditText numberInput;
    private EditText engineInput;
    private EditText vinInput;

    private TextView provinceCheckText;
    private TextView cityText;

    private ProvinceShortnamePopup provinceDialog;

    private KeyboardHelper keyboard;

    /**
     * The query-location province code and the car's city code. Both stay empty until a list
     * screen, an intent lookup or the location sets them, and validateInput refuses to submit
     * while either is empty.
     */
    private String provinceCode;
    private String cityCode;
    
    /**
     * Started for a result and without extras, so loadFromIntent falls back to the device
     * location.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AddCarActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * Passes the car and the province code so the form opens prefilled; started without a result.
     */
    public static void start(Activity activity, CarInfoEntity entity, String checkProvince) {
        Intent intent = new Intent(activity, AddCarActivity.class);
        intent.putExtra(INTENT_KEY_ENTITY, entity);
        intent.putExtra(CHECK_PROVINCE, checkProvince);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtr_check);
        initViews();
        // Runs after initViews, so the plate and numbers from the intent replace the defaults
        // taken from the saved region.
        loadFromIntent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // force upper-case latest input.
        String number = numberInput.getText().toString();
        String engine = engineInput.getText().toString();
        String vin    = vinInput.getText().toString();
        // Upper-cases the fields only when all three are filled; if any one is empty, none of them
        // changes.
        if(!TextUtils.isEmpty(number) && !TextUtils.isEmpty(engine) && !TextUtils.isEmpty(vin)) {
            numberInput.setText(number.toUpperCase());
            engineInput.setText(engine.toUpperCase());
            vinInput.setText(vin.toUpperCase());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result leaves the current choices. The picked region comes back
        // as a serialized RegionEntity under "result_entity".
        if(resultCode == RESULT_OK && data != null) {
            if(requestCode == REQ_CODE_PROVINCE) { // 省份
                RegionEntity entity = (RegionEntity)data.getSerializableExtra("result_entity");
                setProvince(entity.getProvinceCode(), entity.getProvinceName());
            } else if(requestCode == REQ_CODE_CITY) { // 城市
                RegionEntity entity = (RegionEntity)data.getSerializableExtra("result_entity");
                setCity(entity.getCityCode(), entity.getCityName());
            }
        }
    }

    private void initViews() {
        TextView titleText = (TextView)findViewById(R.id.titlebar_title_textview);
        titleText.setText(getString(R.string.add_car));
        findViewById(R.id.titlebar_left_button).setOnClickListener(clickListener);

        findViewById(R.id.add_car_engine_help_img).setOnClickListener(clickListener);
        findViewById(R.id.add_car_vehicle_id_help_img).setOnClickListener(clickListener);
        submitText = (TextView)findViewById(R.id.add_car_submit_txt);
        submitText.setOnClickListener(clickListener);

        // The saved region supplies the plate's default short name and first letter; with none
        // saved, the defaults are "京" and "A".
        RegionEntity region = RegionPrefs.getInstance(this).loadRegion();
        initProvinceText(region);
        initNumberInput(region);
        initProvinceCheck();
        initCity();
        initEngineInput();
        initVinInput();

        // Created after all the inputs exist, because focusNumberInput and the touch listener
        // attach it to them.
        keyboard = new KeyboardHelper(this, keyboardListener);

        focusNumberInput();
    }

    private void loadFromIntent() {
        final CarInfoEntity entity = (CarInfoEntity)getIntent().getSerializableExtra(INTENT_KEY_ENTITY);
        final String checkProvince = getIntent().getStringExtra(CHECK_PROVINCE);
        // If either extra is missing, the car is treated as new and the location is used.
        // Otherwise the plate is split: "京A12345" puts "京" in the province text and "A12345" in
        // the number input, so the plate must have at least one character.
        if(entity == null || TextUtils.isEmpty(checkProvince)) {
            loadLocation();
        } else {
            String number = entity.getPlateNum();
            provinceText.setText(number.substring(0, 1));
            numberInput.setText(number.substring(1));
            // Resolves the car's city code to a name and falls back to the province name when no
            // city matches. Nothing changes if cityCode was set while the lookup ran.
            RegionManager.getInstance(this).lookupRegion(entity.getCityCode(), new RegionManager.RegionCallback() {
                @Override
                public void onRegionResolved(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                    if(TextUtils.isEmpty(cityCode)) {
                        if(city != null) {
                            setCity(entity.getCityCode(), city.name);
                        } else if(province != null) {
                            setCity(entity.getCityCode(), province.name);
                        }
                    }
                }
            });
            // Resolves the query province code to its name, but only if no province has been
            // chosen in the meantime.
            RegionManager.getInstance(this).lookupRegion(checkProvince, new RegionManager.RegionCallback() {
                @Override
                public void onRegionResolved(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                    if(TextUtils.isEmpty(provinceCode)) {
                        if(province != null) {
                            setProvince(checkProvince, province.name);
                        }
                    }
                }
            });

            engineInput.setText(entity.getEnginNum());
            vinInput.setText(entity.getVinNum());
        }
    }

    private void setProvince(String code, String name) {
        this.provinceCheckText.setText(name);
        this.provinceCode = code;
    }

    private void setCity(String code, String name) {
        this.cityCode = code;
        this.cityText.setText(name);
    }

    private void loadLocation() {
        // If locating fails, nothing is filled, and the user picks the province and city from the
        // list screens.
        LocationHelper.getInstance().locateWith(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(final LocationInfo loc) {
                // A located province or city is applied only while its code is still empty, so a
                // user's earlier pick survives a slow location result.
                RegionManager.getInstance(AddCarActivity.this).lookupRegion(loc.getProvince(), loc.getCity(), null, new RegionManager.RegionCallback() {
                    @Override
                    public void onRegionResolved(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                        if(province != null && TextUtils.isEmpty(provinceCode)) {
                            setProvince(province.code, province.name);
                        }
                        if(city != null && TextUtils.isEmpty(cityCode)) {
                            setCity(city.code, city.name);
                        }
                    }
                });
            }
            @Override
            public void onLocateFailed() {

            }
        });
    }

    private void initProvinceText(RegionEntity region) {
        provinceText = (TextView)findViewById(R.id.add_car_number_province_select_txt);
        provinceText.setOnClickListener(clickListener);
        if(region == null || TextUtils.isEmpty(region.getShortName())) {
            provinceText.setText("京");
        }else {
            provinceText.setText(region.getShortName());
        }
    }

    private void initNumberInput(RegionEntity region) {
        numberInput = (EditText)findViewById(R.id.add_car_number_input_edt);
        if(region == null || TextUtils.isEmpty(region.getCarCode())) {
            numberInput.setText("A");
        }else {
            numberInput.setText(region.getCarCode());
        }

        // Limits the plate part to 6 characters and shows a toast on overflow. The cursor is then
        // moved to the end of the default text so typing continues after it.
        numberInput.addTextChangedListener(new LimitTextWatcher(numberInput, 6, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int l) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入六位");
            }

            @Override
            public void onTextInput(String text, int length) {
            }
        }));
        numberInput.setOnTouchListener(touchListener);
        EditTextFilter.install(numberInput);
        numberInput.setSelection(numberInput.getText().length());
    }

    private void initProvinceCheck() {
        provinceCheckText = (TextView) findViewById(R.id.add_car_txt_province_check);
        provinceCheckText.setOnClickListener(clickListener);
    }

    private void initCity() {
        cityText = (TextView) findViewById(R.id.add_car_txt_city);
        cityText.setOnClickListener(clickListener);
    }

    private void initEngineInput() {
        engineInput = (EditText)findViewById(R.id.add_car_engine_number_input_edt);

        // The limit of 15 matches the upper bound that validateInput checks for the engine number.
        engineInput.addTextChangedListener(new LimitTextWatcher(engineInput, 15, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int l) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入十五位");
            }

            @Override
            public void onTextInput(String text, int length) {
            }
        }));
        engineInput.setOnTouchListener(touchListener);
        EditTextFilter.install(engineInput);
    }

    private void initVinInput() {
        vinInput = (EditText)findViewById(R.id.add_car_vehicle_id_number_input_edt);

        // The limit of 17 matches the exact length that validateInput requires for the VIN.
        vinInput.addTextChangedListener(new LimitTextWatcher(vinInput, 17, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int l) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入十七位");
            }

            @Override
            public void onTextInput(String text, int length) {
            }
        }));
        vinInput.setOnTouchListener(touchListener);
        EditTextFilter.install(vinInput);
    }

    private void focusNumberInput() {
        // Posted so it runs after the current UI work, by which time the keyboard field has been
        // assigned.
        numberInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.attach(numberInput, getString(R.string.add_car_input_regular));
            }
        });
    }

    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyInput(String key) {
            // Inserts the key at the cursor of the attached field and ignores any key outside that
            // field's allowed set.
            EditText focused_view = keyboard.getFocusedEdit();
            if(focused_view == null) {
                return;
            }
            if(!keyboard.getAllowedChars().contains(key)) {
                return;
            }
            int pos = focused_view.getSelectionStart();
            Editable editable = focused_view.getEditableText();
            editable.insert(pos, key);
        }

        @Override
        public void onDelete() {
            EditText focused_view = keyboard.getFocusedEdit();
            if(focused_view == null) {
                return;
            }
            // Deletes the one character before the cursor and does nothing at position 0; with the
            // cursor at 3 in "A12", "2" is removed.
            if(focused_view.getSelectionStart() <= 0) {
                return;
            }
            int pos = focused_view.getSelectionStart();
            Editable editable = focused_view.getEditableText();
            editable.delete(pos - 1, pos);
        }

        @Override
        public void onHide() {
            if(keyboard != null) {
                keyboard.hide();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The engine field gets the pattern that allows punctuation, and the other fields get
            // the plain one. Returning false lets the EditText handle the touch itself, so cursor
            // placement still works.
            String regex = getString(R.string.add_car_input_regular);
            if(v.getId() == R.id.add_car_engine_number_input_edt) {
                regex = getString(R.string.add_car_input_regular_with_punctuation);
            }
            if(v instanceof EditText) {
                keyboard.attach((EditText)v, regex);
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every action hides the custom keyboard first, so it does not stay over the next
            // screen, dialog or picker.
            switch (v.getId()) {
                case R.id.titlebar_left_button:
                    hideKeyboard();
                    finish();
                    break;
                case R.id.add_car_number_province_select_txt:
                    hideKeyboard();
                    showProvincePicker();
                    break;
                case R.id.add_car_engine_help_img:
                case R.id.add_car_vehicle_id_help_img:
                    hideKeyboard();
                    new AddCarHelpDialog(AddCarActivity.this).show();
                    break;
                case R.id.add_car_submit_txt:
                    hideKeyboard();
                    submit();
                    break;
                case R.id.add_car_txt_province_check: // 查询地点 => 省份
                    hideKeyboard();
                    RegionProvinceListActivtiy.startProvinceSelect(AddCarActivity.this, REQ_CODE_PROVINCE);
                    break;
                case R.id.add_car_txt_city: // 车辆所在城市
                    hideKeyboard();
                    RegionProvinceListActivtiy.startForResult(AddCarActivity.this, REQ_CODE_CITY);
                    break;
            }
        }
    };

    private void showProvincePicker() {
        // The popup starts at the current short name and writes the chosen name back to
        // provinceText. It is kept in a field so the back key can close it.
        provinceDialog = new ProvinceShortnamePopup(this, provinceText.getText().toString(), new ProvinceShortnamePopup.ProvinceSelectListener() {
            @Override
            public void onProvinceSelected(String name) {
                provinceText.setText(name);
                provinceDialog.dismiss();
            }
        });
        provinceDialog.showAtAnchor(null);
    }

    private void submit() {
        if(!validateInput()) {
            return;
        }

        // Input is validated before the login check. When the user is not logged in, only the
        // login screen is opened from here.
        if(!LoginManager.getInstance(this).isLoggedIn()) {
            LoginFacade.loginActivity(this, new LoginCmd());
        } else {
            // The plate is the short name plus the trimmed number, upper-cased: "京" and "A12b45"
            // give "京A12B45".
            final String plateNum = (provinceText.getText().toString() + numberInput.getText().toString().trim()).toUpperCase();
            final String engineNum = engineInput.getText().toString().trim().toUpperCase();
            final String vinNum = vinInput.getText().toString().trim().toUpperCase();
            LoadingDialog.show(this);
            // On success the details screen opens with the returned entity while this screen stays
            // open; on error the server's message is shown.
            ViolationApi.queryViolation(this, plateNum, provinceCode, cityCode, vinNum, engineNum, new ViolationApi.ViolationQueryCallback() {
                @Override
                public void onSuccess(CarVtrEntity vtr) {
                    LoadingDialog.dismiss();
                    CarVtrDetailsActivity.start(AddCarActivity.this, vtr);
                }

                @Override
                public void onError(int code, String msg) {
                    LoadingDialog.dismiss();
                    MessageUtil.show(AddCarActivity.this, msg);
                }
            });
        }
    }

    private boolean validateInput() {
        String number = numberInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one toast appears. The
        // plate part must be exactly 6 characters and start with an uppercase A–Z; this check runs
        // before upper-casing, so "a12345" is rejected while "A12b45" passes.
        if(number.length() != 6 || !"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(number.substring(0, 1))) {
            ToastUtil.showToast(this, "请正确输入车牌号");
            return false;
        }
        if(TextUtils.isEmpty(cityCode)) {
            ToastUtil.showToast(this, "请输入车辆所在城市");
            return false;
        }
        if(TextUtils.isEmpty(provinceCode)) {
            ToastUtil.showToast(this, "请输入查询地点");
            return false;
        }
        String engine = engineInput.getText().toString().trim();
        // Lengths are measured after trimming: the engine number must be 5 to 15 characters
        // inclusive, and the VIN must be exactly 17.
        if(engine.length() < 5 || engine.length() > 15) {
            ToastUtil.showToast(this, "请正确输入发动机号");
            return false;
        }
        String vin = vinInput.getText().toString().trim();
        if(vin.length() != 17) {
            ToastUtil.showToast(this, "请正确输入车架号");
            return false;
        }

        return true;
    }

    private void hideKeyboard() {
        if(keyboard != null) {
            // 把键盘收起来
            keyboard.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the province popup, then the custom keyboard, and each of these
        // consumes the key; the default back handling runs only when neither is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(provinceDialog != null && provinceDialog.isShowing()) {
                provinceDialog.dismiss();
                return true;
            }

            if(keyboard!= null && keyboard.isShowing()) {
                keyboard.hide();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it holds no reference to an activity. Both callbacks cast the given context to
     * AddCarActivity, so the context must be one.
     */
    public static class LoginCmd extends LoginFacade.AbsActivityLoginCmd {
        @Override
        public void onSuccess(Object context) {
            handleSuccess((AddCarActivity) context);
        }

        @Override
        public void onFailure(Object context) {
            handleFailure((AddCarActivity)context);
        }

        public void handleSuccess(AddCarActivity activity) {

        }

        public void handleFailure(AddCarActivity activity) {

        }
    }
}
