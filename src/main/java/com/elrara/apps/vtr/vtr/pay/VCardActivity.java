/*
 * Collects a driver's licence on a form, checks that all four fields are filled, and returns them
 * to the calling activity as a VCardEntity. Callers open it through start, which uses
 * startActivityForResult, and read the "vcard" extra in onActivityResult when the result is
 * RESULT_OK. Leaving through the title bar's back button sets no result, so the caller gets
 * RESULT_CANCELED with no data.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.CarInfoEntity;
import com.elrara.apps.vtr.vtr.VCardEntity;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

/**
 * Driver's licence form for the pay screen: returns RESULT_OK with the licence as "vcard".
 */
public class VCardActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText idEdit;
    private EditText fileIdEdit;
    private EditText dateEdit;

    /**
     * The request code given here is the one the caller's onActivityResult receives.
     */
    public static final void start(Activity activity, CarInfoEntity carInfo, int requestCode) {
        Intent intent = new Intent(activity, VCardActivity.class);
        intent.putExtra("car_info", carInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtr_vcard);

        TitleBarHolder titleBar = new TitleBarHolder(findViewById(R.id.main_titlebar));
        titleBar.getTitleText().setText("添加驾驶证");
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEdit = (EditText) findViewById(R.id.vtr_vcard_edt_name);
        idEdit = (EditText) findViewById(R.id.vtr_vcard_edt_id);
        fileIdEdit = (EditText) findViewById(R.id.vtr_vcard_edt_file_id);
        dateEdit = (EditText) findViewById(R.id.vtr_vcard_edt_date);
        findViewById(R.id.vtr_vcard_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Every value is trimmed, so a field holding only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String id = idEdit.getText().toString().trim();
        String fileId = fileIdEdit.getText().toString().trim();
        String date = dateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(fileId) || TextUtils.isEmpty(date)) {
            // The form stays open with a toast, and nothing is returned until every field has
            // text.
            ToastUtil.showToast(this, "请填写完整的驾驶证信息");
            return;
        }
        Intent data = new Intent();
        // VCardEntity takes the date before the file number, which differs from the order of the
        // form's fields.
        data.putExtra("vcard", new VCardEntity(name, id, date, fileId));
        setResult(RESULT_OK, data);
        finish();
    }
}
