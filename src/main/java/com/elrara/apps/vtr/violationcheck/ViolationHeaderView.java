/*
 * Inflates the header layout once and keeps its five text views; bind stores a car and its query
 * totals and writes them out, and refresh writes the stored values again later. The caller places
 * getView() in the screen, for example as a list header. Counts, fines and points are shown as
 * plain decimal integers.
 */
package com.elrara.apps.vtr.violationcheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;

/**
 * List header of the violation detail screen: plate, query city and the totals.
 */
public class ViolationHeaderView {

    private View headerView;
    private TextView plateText;
    private TextView cityText;
    private TextView timesText;
    private TextView amerceText;
    private TextView scoreText;

    private CarInfoEntity carInfo;
    private ViolationDetailEntity detail;

    public ViolationHeaderView(Activity activity) {
        // Inflated with a null parent, so the view can be attached elsewhere later; the root
        // element's layout params are not applied at this point.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_violation_detail_header, null);
        plateText = (TextView) headerView.findViewById(R.id.violation_header_txt_plate);
        cityText = (TextView) headerView.findViewById(R.id.violation_header_txt_city);
        timesText = (TextView) headerView.findViewById(R.id.violation_header_txt_times);
        amerceText = (TextView) headerView.findViewById(R.id.violation_header_txt_amerce);
        scoreText = (TextView) headerView.findViewById(R.id.violation_header_txt_score);
    }

    public View getView() {
        return headerView;
    }

    public void bind(CarInfoEntity carInfo, ViolationDetailEntity detail) {
        this.carInfo = carInfo;
        // Both references are kept so that refresh can redraw after the entity's totals change in
        // place.
        this.detail = detail;
        refresh();
    }

    /**
     * Shows the last bound car and totals again; nothing before the first bind.
     */
    public void refresh() {
        // If either value is null, bind has not run or was given null; returning early avoids a
        // NullPointerException.
        if (carInfo == null || detail == null) {
            return;
        }
        plateText.setText(carInfo.getCarNumber());
        cityText.setText(carInfo.getCityName());
        timesText.setText(String.valueOf(detail.getTotalTimes()));
        amerceText.setText(String.valueOf(detail.getTotalAmerce()));
        scoreText.setText(String.valueOf(detail.getTotalScore()));
    }
}
