/*
 * A screen for entering one person's name, phone and ID-card number, opened for a result through
 * start. start packs a label, optional current values and an optional reference person into the
 * intent. onCreate reads them before it builds views, because the title and hints use the label.
 * Saving checks the three fields in order and returns a new PersonEntity under "result_person"
 * with RESULT_OK. A failed check shows a toast and keeps the screen open. When a reference person
 * is given, a checkbox fills the fields from it or clears them.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.filter.InputFilterUtil;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.common.utils.Validator;

public class PersonEditActivity extends BaseActivity {

    /**
     * primaryKey labels whose details are edited and appears in the title and hints. Null persons
     * are not put at all, so the screen reads them back as null. The result comes back to the
     * caller's onActivityResult under requestCode.
     */
    public final static void start (Activity act, String primaryKey, PersonEntity defaultPerson, PersonEntity referPerson, int requestCode) {
        Intent intent = new Intent(act, PersonEditActivity.class);
        intent.putExtra("primary_key", primaryKey);
        if (null != defaultPerson) {
            intent.putExtra("defualt_person", defaultPerson);
        }
        if (null != referPerson) {
            intent.putExtra("refer_person", referPerson);
        }
        act.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Must come before initViews, because the title, the hints and the prefill all read these
        // fields.
        loadIntentExtras();
        
        setContentView(R.layout.activity_car_person_edit);

        initViews ();
    }
    
    private void loadIntentExtras ()
    {
        primaryKey = getIntent().getStringExtra("primary_key");
        defaultPerson = (PersonEntity)getIntent().getSerializableExtra("defualt_person");
        referPerson = (PersonEntity)getIntent().getSerializableExtra("refer_person");
    }

    private void initTitle() {
        ClaimsTitleFragment titleFragment = (ClaimsTitleFragment) getFragmentManager().findFragmentById(R.id.car_person_layout_title);
        // An empty label falls back to a generic title; otherwise the label is followed by a fixed
        // suffix.
        if (TextUtils.isEmpty(primaryKey)) {
            titleFragment.setTitle("个人信息");
        } else {
            titleFragment.setTitle(primaryKey + "信息");
        }
    }
    
    private void initViews ()
    {
        initTitle();
        
        View saveBtn = findViewById(R.id.car_person_cbt_save);
        saveBtn.setOnClickListener(new PersonSaveClickListener(this));
        
        nameEdit = (EditText)findViewById(R.id.car_person_edt_name);
        phoneEdit = (EditText)findViewById(R.id.car_person_edt_phone);
        idEdit = (EditText)findViewById(R.id.car_person_edt_id);
        
        nameEdit.setHint("输入" + primaryKey + "姓名");
        phoneEdit.setHint("输入" + primaryKey + "手机号码");
        idEdit.setHint("输入" + primaryKey + "身份证号码");

        // The filter limits what can be typed into the ID field; save still validates the ID on
        // its own.
        idEdit.setFilters(InputFilterUtil.getIdCardFilters());
        
        if (defaultPerson != null) {
            nameEdit.setText(defaultPerson.getName());
            phoneEdit.setText(defaultPerson.getPhone());
            idEdit.setText(defaultPerson.getCardId());
        }
        
        View referLayout = findViewById(R.id.car_person_layout_refer);
        if (null == referPerson) {
            referLayout.setVisibility(View.GONE);
        } else {
            referLayout.setVisibility(View.VISIBLE);
            CheckBox referCheckBox = (CheckBox)findViewById(R.id.car_person_chb_refer);
            // The box starts ticked only when the prefilled person matches the reference in all
            // three fields; with no prefilled person it starts unticked.
            if (
                    defaultPerson != null
                    && defaultPerson.getCardId().equals(referPerson.getCardId())
                    && defaultPerson.getName().equals(referPerson.getName())
                    && defaultPerson.getPhone().equals(referPerson.getPhone())
                    ) {
                referCheckBox.setChecked(true);
            } else {
                referCheckBox.setChecked(false);                
            }
            // Registered after setChecked so the initial state does not fire the listener and
            // overwrite the prefilled text.
            referCheckBox.setOnCheckedChangeListener(new PersonReferCheckedChangeListener(this));
        }
    }
    
    /**
     * Package-private so the save listener can call it. Checks run name, then phone, then ID, and
     * only the first failure is shown.
     */
    final void save ()
    {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String id = idEdit.getText().toString();

        if (TextUtils.isEmpty(name) || !Validator.isValidName(name)) {
            ToastUtil.show(this, "请正确输入姓名");
            return;
        }

        if (TextUtils.isEmpty(phone) || !Validator.isValidPhone(phone)) {
            ToastUtil.show(this, "请正确输入手机号码");
            return;
        }

        if (TextUtils.isEmpty(id) || !Validator.isValidIdCard(id)) {
            ToastUtil.show(this, "请正确输入身份证号");
            return;
        }
        
        // The constructor takes name, ID, phone in that order, which differs from the order the
        // fields are read above.
        PersonEntity person = new PersonEntity(name, id, phone);
        
        Intent intent = new Intent();
        intent.putExtra("result_person", person);
        // The result must be set before finish for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Package-private so the static listeners can reach these fields through their activity
     * reference.
     */
    EditText nameEdit;
    EditText phoneEdit;
    EditText idEdit;
    
    private String primaryKey;
    private PersonEntity defaultPerson;
    PersonEntity referPerson;

    /**
     * Static nested class holding an explicit activity reference, not an implicit outer instance.
     */
    static class PersonSaveClickListener implements View.OnClickListener {
        private final PersonEditActivity activity;

        PersonSaveClickListener(PersonEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.save();
        }
    }

    /** "Same as the other person": ticking copies that person's details, unticking clears them. */
    static class PersonReferCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final PersonEditActivity activity;

        PersonReferCheckedChangeListener(PersonEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // referPerson is non-null here, because this listener is only registered when a
            // reference person exists.
            PersonEntity refer = activity.referPerson;
            activity.nameEdit.setText(isChecked ? refer.getName() : "");
            activity.phoneEdit.setText(isChecked ? refer.getPhone() : "");
            activity.idEdit.setText(isChecked ? refer.getCardId() : "");
        }
    }
}
