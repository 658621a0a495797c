/*
 * Collects a plate number, engine number, vehicle identification number and query city, then opens
 * ViolationDetailActivity with them packed into a CarInfoEntity. Fields start from the region
 * stored in RegionPrefs and fall back to fixed defaults. A CarInfoEntity passed in the launching
 * intent overwrites them. Text is entered through a KeyboardHelper: the touch listener shows it on
 * whichever EditText is touched, and the keyboard listener writes keys into the focused field at
 * its cursor. The province prefix comes from ProvinceShortnamePopup and the city from
 * RegionProvinceListActivtiy. Submit runs validateInput, which also enforces a cap on the stored
 * record list.
 */
package com.elrara.apps.vtr.violationcheck.addcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.KeyboardHelper;
import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.EditTextFilter;
import com.elrara.apps.vtr.util.LimitTextWatcher;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.violationcheck.ViolationDetailActivity;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;

public class AddCarActivity extends BaseActivity {

    private TextView submitTextView;
    private TextView provinceTextView;
    private EditText numberEditText;
    private EditText engineEditText;
    private EditText vehicleIdEditText;
    private TextView cityTextView;

    /**
     * Recreated each time the picker opens, and kept so that onKeyDown can dismiss it on back.
     */
    private ProvinceShortnamePopup provincePopup;
    private KeyboardHelper keyboard;

    /**
     * Default query city code. It is replaced by the saved region, an activity result or an entity
     * from the intent. It is tracked apart from the displayed city name, and both go into the
     * submitted entity.
     */
    private String cityCode = "110000";

    /**
     * Receives key presses from the custom keyboard and edits whichever EditText the
     * KeyboardHelper reports as focused.
     */
    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onInput(String word) {
            EditText focusEdit = keyboard.getFocusedEditText();
            // contains is a substring test on the allowed-character string chosen when the
            // keyboard was shown for this field, so keys outside that set are dropped.
            if (focusEdit != null && keyboard.getAllowedChars().contains(word)) {
                int cursorPos = focusEdit.getSelectionStart();
                focusEdit.getEditableText().insert(cursorPos, word);
            }
        }

        @Override
        public void onDelete() {
            EditText focusEdit = keyboard.getFocusedEditText();
            // With the cursor at 0 nothing is deleted. With the cursor at 3, the range 2 to 3 is
            // removed, which is the character just before the cursor.
            if (focusEdit != null && focusEdit.getSelectionStart() > 0) {
                int cursorPos = focusEdit.getSelectionStart();
                focusEdit.getEditableText().delete(cursorPos - 1, cursorPos);
            }
        }

        @Override
        public void onHide() {
            if (keyboard != null) {
                keyboard.hide();
            }
        }
    };

    /**
     * Each click path hides the custom keyboard first, so it does not stay over the next screen,
     * dialog or popup.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_left_button:
                    hideKeyboard();
                    finish();
                    break;

                case R.id.add_car_number_province_select_txt:
                    hideKeyboard();
                    showProvincePicker();
                    break;

                case R.id.add_car_number_city_select_txt:
                    hideKeyboard();
                    RegionProvinceListActivtiy.start(AddCarActivity.this);

                    break;
                case R.id.add_car_engine_help_img:
                case R.id.add_car_vehicle_id_help_img:
                    hideKeyboard();
                    // A new dialog is built on every tap, and both help icons show the same
                    // content.
                    AddCarHelpDialog addCarHelpDialog = new AddCarHelpDialog(AddCarActivity.this);
                    addCarHelpDialog.show();
                    break;

                case R.id.add_car_submit_txt:
                    hideKeyboard();
                    submit();
                    break;
            }
        }
    };

    /**
     * Picks the allowed character set per field: the engine number field gets the set with
     * punctuation and the other fields get the plain set.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String regular = getString(R.string.add_car_input_regular);
            if (v.getId() == R.id.add_car_engine_number_input_edt) {
                regular = getString(R.string.add_car_input_regular_with_punctuation);
            }
            if (v instanceof EditText) {
                keyboard.show((EditText) v, regular);
            }
            // Returning false leaves the event unconsumed, so the EditText still handles the touch
            // itself, placing the cursor and taking focus.
            return false;
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddCarActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the form prefilled from an existing car; fillFromEntity reads the extra under the same
     * key.
     */
    public static void startWithEntity(Activity activity, CarInfoEntity carInfoEntity) {
        Intent intent = new Intent(activity, AddCarActivity.class);
        intent.putExtra("intent_key_entity", carInfoEntity);
        // With CLEAR_TOP, if an instance is already in the task, the activities above it are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        initViews();
        // Runs after initViews so that the entity's values overwrite the defaults taken from the
        // saved region.
        fillFromEntity();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, the three fields are upper-cased only when all of them are
        // non-empty; if any is empty, all are left as typed.
        String carNumberStr = numberEditText.getText().toString();
        String engineNumberStr = engineEditText.getText().toString();
        String vehicleIdNumberStr = vehicleIdEditText.getText().toString();
        if (!TextUtils.isEmpty(carNumberStr) && !TextUtils.isEmpty(engineNumberStr) && !TextUtils.isEmpty(vehicleIdNumberStr)) {
            numberEditText.setText(carNumberStr.toUpperCase());
            engineEditText.setText(engineNumberStr.toUpperCase());
            vehicleIdEditText.setText(vehicleIdNumberStr.toUpperCase());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries data for request code 4097 updates the city, and
        // the entity under "result_entity" supplies both the code and the displayed name.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 4097) {
            RegionEntity regionEntity = (RegionEntity) data.getSerializableExtra("result_entity");
            cityCode = regionEntity.getCityCode();
            cityTextView.setText(regionEntity.getCityName());
        }
    }

    /**
     * Wires the title bar, help icons and submit button to clickListener, then builds each input
     * from the saved region.
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.titlebar_title_textview);
        titleView.setText(getString(R.string.add_car));
        findViewById(R.id.titlebar_left_button).setOnClickListener(clickListener);

        findViewById(R.id.add_car_engine_help_img).setOnClickListener(clickListener);
        findViewById(R.id.add_car_vehicle_id_help_img).setOnClickListener(clickListener);

        submitTextView = (TextView) findViewById(R.id.add_car_submit_txt);
        submitTextView.setOnClickListener(clickListener);

        // The saved region may be null; each init method below falls back to a fixed default when
        // it is null or lacks the part that method needs.
        RegionEntity saveRegionEntity = RegionPrefs.getInstance(AddCarActivity.this).loadRegion();

        initProvinceView(saveRegionEntity);
        initCarNumberView(saveRegionEntity);
        initCityView(saveRegionEntity);
        initEngineNumberView();
        initVehicleIdView();

        // Created after the fields exist because focusCarNumberInput and the touch listener both
        // use it.
        keyboard = new KeyboardHelper(this, keyboardListener);
        focusCarNumberInput();
    }

    private void fillFromEntity() {
        CarInfoEntity carInfoEntity = (CarInfoEntity) getIntent().getSerializableExtra("intent_key_entity");
        if (carInfoEntity != null) {
            String carNumber = carInfoEntity.getCarNumber();
            // The first character of the stored plate is the province short name and the rest goes
            // into the number field, so a seven-character plate splits into one and six
            // characters.
            provinceTextView.setText(carNumber.substring(0, 1));
            numberEditText.setText(carNumber.substring(1));
            cityTextView.setText(carInfoEntity.getCityName());
            cityCode = carInfoEntity.getCityCode();
            engineEditText.setText(carInfoEntity.getEngineNumber());
            vehicleIdEditText.setText(carInfoEntity.getVehicleIdNumber());
        }
    }

    private void initVehicleIdView() {
        vehicleIdEditText = (EditText) findViewById(R.id.add_car_vehicle_id_number_input_edt);

        // 17 is also the exact length that validateInput demands for this field.
        vehicleIdEditText.addTextChangedListener(new LimitTextWatcher(vehicleIdEditText, 17, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int limit) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入十七位");
            }

            @Override
            public void onTextInput(String word, int maxLength) {

            }
        }));
        vehicleIdEditText.setOnTouchListener(touchListener);
        EditTextFilter.apply(vehicleIdEditText);
    }

    private void initEngineNumberView() {
        engineEditText = (EditText) findViewById(R.id.add_car_engine_number_input_edt);
        // The limit of 15 matches the upper bound validateInput allows for the engine number.
        engineEditText.addTextChangedListener(new LimitTextWatcher(engineEditText, 15, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int limit) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入十五位");
            }

            @Override
            public void onTextInput(String word, int maxLength) {

            }
        }));
        engineEditText.setOnTouchListener(touchListener);
        EditTextFilter.apply(engineEditText);
    }

    private void initCityView(RegionEntity regionEntity) {
        cityTextView = (TextView) findViewById(R.id.add_car_number_city_select_txt);
        cityTextView.setOnClickListener(clickListener);
        if (regionEntity != null) {
            cityCode = regionEntity.getCityCode();
            cityTextView.setText(regionEntity.getCityName());
        } else {
            cityTextView.setText("北京市");
        }
    }

    private void initCarNumberView(RegionEntity regionEntity) {
        numberEditText = (EditText) findViewById(R.id.add_car_number_input_edt);

        // The region's car code prefills the number field, otherwise "A". The text is set before
        // the watcher is attached, so the prefill is not checked by it.
        if (regionEntity != null && !TextUtils.isEmpty(regionEntity.getCarCode())) {
            numberEditText.setText(regionEntity.getCarCode());
        } else {
            numberEditText.setText("A");
        }
        // The limit of 6 matches the exact length validateInput requires after the province
        // prefix.
        numberEditText.addTextChangedListener(new LimitTextWatcher(numberEditText, 6, new LimitTextWatcher.Callback() {
            @Override
            public void onOverflow(int limit) {
                ToastUtil.showToast(AddCarActivity.this, "最多输入六位");
            }

            @Override
            public void onTextInput(String word, int maxLength) {

            }
        }));
        numberEditText.setOnTouchListener(touchListener);
        EditTextFilter.apply(numberEditText);
        // Puts the cursor after the prefilled text, at index 1 for "A", so that keyboard input
        // continues it.
        numberEditText.setSelection(numberEditText.getText().length());
    }

    private void initProvinceView(RegionEntity regionEntity) {
        provinceTextView = (TextView) findViewById(R.id.add_car_number_province_select_txt);
        provinceTextView.setOnClickListener(clickListener);

        if (regionEntity != null && !TextUtils.isEmpty(regionEntity.getShortName())) {
            provinceTextView.setText(regionEntity.getShortName());
        } else {
            provinceTextView.setText("京");
        }
    }

    private void focusCarNumberInput() {
        // Posted rather than called directly, so the keyboard opens only after onCreate has
        // finished and the view is attached to the window.
        numberEditText.post(new Runnable() {
            @Override
            public void run() {
                keyboard.show(numberEditText, getString(R.string.add_car_input_regular));
            }
        });
    }

    private void showProvincePicker() {
        // The current province text is passed so the grid highlights it; choosing a province
        // writes it back and closes the popup.
        provincePopup = new ProvinceShortnamePopup(AddCarActivity.this, provinceTextView.getText().toString(), new ProvinceShortnamePopup.OnProvinceSelectedListener() {
            @Override
            public void onProvinceSelected(String province) {
                provinceTextView.setText(province);
                provincePopup.dismiss();
            }
        });
        // A null anchor makes the popup use its own content view for showAtLocation.
        provincePopup.showAt(null);
    }

    private void submit() {
        // Values are read only after validation passes. Plate, engine and frame numbers are
        // trimmed and upper-cased, and the province prefix is prepended to the plate. The city
        // name is taken from the label as shown.
        if (validateInput()) {
            String carNumber = (provinceTextView.getText().toString() + numberEditText.getText().toString().trim()).toUpperCase();
            String engineNumber = engineEditText.getText().toString().trim().toUpperCase();
            String vehicleIdNumber = vehicleIdEditText.getText().toString().trim().toUpperCase();
            String cityName = cityTextView.getText().toString();

            CarInfoEntity carInfoEntity = new CarInfoEntity(carNumber, engineNumber, vehicleIdNumber, cityCode, cityName);
            ViolationDetailActivity.start(this, carInfoEntity);
        }
    }

    private boolean validateInput() {
        String carNumber = numberEditText.getText().toString().trim();
        // Loads the persisted list stored under "violation_record_list" to check how many cars are
        // already saved.
        SolidifyList<ViolationRecordEntity> recordEntities = new SolidifyList<>(this, "violation_record_list", -1, null);
        // When the record list is full, only cars already in it may be queried
        if(recordEntities.size() >= 10) {
            boolean ishas = false;
            // The plate is rebuilt the same way submit builds it, so "京" and "a12345" give
            // "京A12345", and it is compared exactly with each stored car number.
            String platNumber = (provinceTextView.getText().toString() + carNumber).toUpperCase();
            for (ViolationRecordEntity record : recordEntities.getItems()) {
                if (record.getCarInfoEntity().getCarNumber().equals(platNumber)) {
                    ishas = true;
                    break;
                }
            }
            if (!ishas) {
                ToastUtil.showToast(this, getResources().getString(R.string.main_full_tip));
                return false;
            }
        }

        // The check runs on the trimmed text before upper-casing. "A12345" passes, "a12345" fails
        // because only a capital letter is accepted as the first character, and five or seven
        // characters fail on length.
        if (carNumber.length() != 6 || "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(carNumber.substring(0, 1)) == false) {
            ToastUtil.showToast(this, "请正确输入车牌号");
            return false;
        }

        String city = cityTextView.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtil.showToast(this, "请选择查询城市");
            return false;
        }

        String engineNumber = engineEditText.getText().toString().trim();
        // Bounds are inclusive: 5 to 15 characters pass and 4 fails.
        if (engineNumber.length() < 5 || engineNumber.length() > 15) {
            ToastUtil.showToast(this, "请正确输入发动机号");
            return false;
        }

        String vhclIdNumber = vehicleIdEditText.getText().toString().trim();
        // The frame number must be exactly 17 characters after trimming.
        if (vhclIdNumber.length() != 17) {
            ToastUtil.showToast(this, "请正确输入车架号");
            return false;
        }

        return true;
    }

    private void hideKeyboard() {
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the province popup first, then the keyboard, and falls through to the
        // default handling only when neither is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (provincePopup != null && provincePopup.isShowing()) {
                provincePopup.dismiss();
                return true;
            } else {
                if (keyboard != null && keyboard.isShowing()) {
                    keyboard.hide();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
