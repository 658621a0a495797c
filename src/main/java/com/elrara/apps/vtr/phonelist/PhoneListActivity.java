/*
 * Shows phone numbers: a header of four fixed numbers, then the rescue entries followed by the
 * insurance entries from PhoneDirectory. Every tap, in the header or in a row through
 * PhoneItemHolder calling onCall, goes through showConfirmDialog, and only that dialog's confirm
 * button opens the dialer. The activity itself is the CallClickListener given to the adapter.
 */
package com.elrara.apps.vtr.phonelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.insuranceBase.util.DeviceModelUtil;
import com.obrabex.libs.matrixcommon.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneListActivity extends BaseActivity implements PhoneItemHolder.CallClickListener{

    //TitleBar
    protected ImageView backButton;
    protected TextView leftText;
    protected TextView titleText;
    //Content list
    protected ListView listView;
    //Header
    protected TextView aidView;
    protected TextView accidentView;
    protected TextView policeView;
    protected TextView fireView;


    public static void start(Activity context) {
        Intent intent =  new Intent(context, PhoneListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_phone_list);

        initViews();
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.matrixcommon_title_bar_back_imageview);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.leftText = (TextView) findViewById(R.id.matrixcommon_title_bar_left_txt);
        this.leftText.setText("");
        this.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.titleText = (TextView) findViewById(R.id.matrixcommon_title_bar_title_txt);
        this.titleText.setText("");
        this.listView = (ListView) findViewById(R.id.phone_list_lv_phone_list);

        View headerView = buildHeader();
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        this.listView.addHeaderView(headerView);

        // load calls back synchronously, so the adapter is in place before initViews returns.
        // Rescue entries come first, so the insurance section's selected entry follows the last
        // rescue row.
        PhoneDirectory.PhoneDirectoryLoader.load(new PhoneDirectory.DirectoryCallback() {
            @Override
            public void onLoaded(List<PhoneDirectory.PhoneEntry> rescueEntries,
                                 List<PhoneDirectory.PhoneEntry> insuranceEntries) {
                List<PhoneDirectory.PhoneEntry> entries = new ArrayList<>();
                entries.addAll(rescueEntries);
                entries.addAll(insuranceEntries);
                PhoneListAdapter adapter = new PhoneListAdapter(entries, PhoneListActivity.this);
                listView.setAdapter(adapter);
            }
        });

    }

    private View buildHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_phone_list_header, null);

        aidView = (TextView) headerView.findViewById(R.id.phone_list_header_aid);
        aidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header item passes its fixed number straight to the confirm dialog and does
                // not go through the adapter.
                showConfirmDialog("", "120");
            }
        });

        accidentView = (TextView) headerView.findViewById(R.id.phone_list_header_accident);
        accidentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("", "122");
            }
        });

        policeView = (TextView) headerView.findViewById(R.id.phone_list_header_call_police);
        policeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("", "110");
            }
        });

        fireView = (TextView) headerView.findViewById(R.id.phone_list_header_fire_alarm);
        fireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("", "119");
            }
        });

        return headerView;
    }

    @Override
    public void onCall(String name, String phone) {
        showConfirmDialog(name, phone);
    }

    /**
     * Builds a new dialog on every call. Cancel only dismisses it; confirm dismisses it and then
     * dials the captured number.
     */
    private void showConfirmDialog(String name, final String phone) {
        final Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ensure_call, null);
        contentView.findViewById(R.id.dialog_ensure_call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ensureView = (TextView) contentView.findViewById(R.id.dialog_ensure_call_ensure);
        ensureView.setText(String.format("", name));
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dial(phone);
            }
        });

        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // The transparent window background lets the inflated layout supply its own look, and the
        // attributes place the dialog at the bottom at full screen width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DeviceModelUtil.getScreenWidth(this);

        dialog.show();
    }

    private void dial(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
