/*
 * Inflates one row of the vehicle violation list and, in bind, fills it with the plate, violation
 * count, points and fine from a ViolationRecordEntity. Taps on the row's refresh image go to a
 * RefreshListener. The holder keeps the record from the last bind call, so a tap always reports
 * that record, and with a null listener a tap does nothing.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;

/**
 * 违章查询车辆列表中每行View的holder
 */
public class ViolationRecordViewHolder {
    private Activity activity;

    private View rowView;
    private TextView plateText;
    private TextView amountText;
    private TextView goalsText;
    private TextView costText;

    private RefreshListener listener;
    // 该ViewHolder持有的entity，和当前行View中展示的内容保持一致
    private ViolationRecordEntity record;

    ViolationRecordViewHolder(Activity activity, RefreshListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // The row is inflated without a parent view, and the caller adds it to the list through
        // getView.
        rowView = LayoutInflater.from(activity).inflate(R.layout.item_vtr_car_records, null);

        plateText = (TextView)rowView.findViewById(R.id.vtr_record_txt_plate_num);
        amountText = (TextView)rowView.findViewById(R.id.vtr_record_txt_all_amount);
        goalsText = (TextView)rowView.findViewById(R.id.vtr_record_txt_all_goals);
        costText = (TextView)rowView.findViewById(R.id.vtr_record_txt_all_cost);

        rowView.findViewById(R.id.vtr_record_img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The field is read at click time, so the record from the latest bind is
                    // reported, or null if bind was never called.
                    listener.onViolationClick(record);
                }
            }
        });
    }

    void bind(ViolationRecordEntity record) {
        this.record = record;

        // The record must carry a non-null car info entity. The numbers are shown with
        // String.valueOf, so a score of 3 shows as "3".
        plateText.setText(record.getCarInfoEntity().getCarNumber());
        amountText.setText(String.valueOf(record.getViolationTimes()));
        goalsText.setText(String.valueOf(record.getScore()));
        costText.setText(String.valueOf(record.getAmerce()));
    }

    View getView() {
        return rowView;
    }

    public interface RefreshListener {

        void onViolationClick(ViolationRecordEntity entity);
    }
}
