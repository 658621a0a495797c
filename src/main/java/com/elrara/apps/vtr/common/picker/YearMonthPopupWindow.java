/*
 * Shows a centered popup with two linked wheels, year and month, and reports the first day of the
 * chosen month. The selectable range runs from DEFAULT_MIN_DATE to the construction time. The
 * constructor computes the bounds, inflates the layout and builds the wheels; show positions them,
 * and a settled year wheel rebuilds the month wheel for that year. monthStart records where the
 * current month adapter begins, so getSelectedMonth can turn a wheel index back into a month.
 * setMinDate and setMinYear move the lower bound after construction by rebuilding the year wheel,
 * and the activity window stays dimmed while the popup is open.
 */
package com.elrara.apps.vtr.common.picker;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.WheelScrollListener;
import com.elrara.apps.vtr.common.view.WheelView;
import com.elrara.apps.vtr.util.DateUtils;
import com.elrara.apps.vtr.util.DimenUtil;
import com.obrabex.libs.matrixcommon.CommonUtils;

public class YearMonthPopupWindow extends PopupWindow {

    /**
     * Lower bound for selectable months, parsed once when the class loads.
     */
    public static final long DEFAULT_MIN_DATE = DateUtils.parseDate("1990-01-01");

    private Activity activity;
    private View contentView;
    private OnYearMonthSelectedListener listener;

    private WheelView yearWheel;
    private WheelView monthWheel;


    /**
     * Bounds in milliseconds; the upper one is read once in the constructor, so later months are
     * never offered by this instance.
     */
    private long minTime;
    private long maxTime;

    /**
     * Year wheel indices are offsets from minYear; minMonth and maxMonth only limit the first and
     * last year.
     */
    private int minYear;
    private int maxYear;
    private int minMonth;
    private int maxMonth;
    // First month of the month wheel's current adapter.
    private int monthStart;


    public YearMonthPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        minTime = DEFAULT_MIN_DATE;
        maxTime = System.currentTimeMillis();
        init();
    }

    /**
     * Recomputes minYear and minMonth and rebuilds the year wheel from the new start year.
     */
    public void setMinDate(long minDate) {
        // Only the year wheel is rebuilt here; the month wheel picks up the new minMonth the next
        // time updateMonths runs, at show or after a year scroll.
        this.minTime = minDate;
        initMinDate();
        setYearAdapter();
    }

    public void setMinYear(int year) {
        // Changes only the first year: minMonth keeps its previous value and still limits the
        // months offered in the new minYear.
        this.minYear = year;
        setYearAdapter();
    }

    public void show(int year, int month, OnYearMonthSelectedListener listener) {
        this.listener = listener;
        // Both overloads store the listener before the wheels are positioned; the other overload
        // first splits the time into year and month.
        showPopup(year, month);
    }

    public void show(long time, OnYearMonthSelectedListener listener) {
        this.listener = listener;
        showPopup(DateUtils.getYear(time), DateUtils.getMonth(time));
    }

    private void showPopup(int year, int month) {
        // The year must be selected first because updateMonths reads it to choose the month range.
        selectYear(year);
        updateMonths(month);

        update();
        super.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        dimWindow(activity.getWindow());
    }

    private void init() {
        // The ranges must exist before setYearAdapter reads minYear and maxYear, and the layout
        // must be inflated before the wheels are looked up.
        initRanges();
        createContentView();
        initWheels();
        setupWindow();
    }

    private void createContentView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_year_month, null);
        // Only the confirm button reports a result; other ways of closing go through dismiss
        // without calling the listener.
        contentView.findViewById(R.id.dialog_year_month_confirm_btn).setOnClickListener(new YearMonthConfirmListener());
    }

    private class YearMonthConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_year_month_confirm_btn:
                    confirm();
                    break;
            }
        }
    }

    private void initWheels() {
        initYearWheel();
        initMonthWheel();
    }

    private void initYearWheel() {
        yearWheel = (WheelView) contentView.findViewById(R.id.dialog_year_month_year);
        styleWheel(yearWheel);
        yearWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Passes the month currently shown so it stays selected if the new year allows it;
                // monthStart still describes the old adapter at this point, which is what
                // getSelectedMonth needs.
                updateMonths(getSelectedMonth());
            }
        });
        // The year wheel covers minYear to maxYear inclusive and is rebuilt whenever the lower
        // bound changes.
        setYearAdapter();
    }

    private void initMonthWheel() {
        monthWheel = (WheelView) contentView.findViewById(R.id.dialog_year_month_month);
        styleWheel(monthWheel);
        // Seeds monthStart before any month adapter exists; updateMonths replaces it on the first
        // show.
        monthStart = minMonth;
    }

    private void styleWheel(WheelView wheel) {
        wheel.setCurrentItemTxtColor(wheel.getResources().getColor(R.color.white));
        wheel.setOtherItemTxtColor(wheel.getResources().getColor(R.color.dialog_date_txt));
        wheel.setCurrentItemTxtSizePx(wheel.getResources().getDimensionPixelSize(R.dimen.dialog_date_current_txt));
        wheel.setOtherItemTxtSizePx(wheel.getResources().getDimensionPixelSize(R.dimen.dialog_date_other_txt));
        wheel.setVisibleItems(3);
    }

    private void  setYearAdapter() {
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
    }

    private void selectYear(int year) {
        yearWheel.setCurrentItem(year - minYear);
    }

    // Rebuilds the month range for the selected year and keeps the expected month within it.
    private void updateMonths(int expectMonth) {
        int selectedYear = getSelectedYear();
        int startMonth = minYear == selectedYear ? minMonth : 1;
        int endMonth = maxYear == selectedYear ? maxMonth : 12;

        monthWheel.setAdapter(new NumericWheelAdapter(startMonth, endMonth));
        // Kept in step with the adapter just set, e.g. a start of 3 with item 2 maps back to month
        // 5.
        monthStart = startMonth;
        int monthIndex = 0;
        // Example: in maxYear with maxMonth 5, an expected month of 9 gives index 4, which is
        // month 5; a month below the start falls back to index 0.
        if (expectMonth > endMonth) {
            monthIndex = endMonth - startMonth;
        } else if (expectMonth < startMonth) {
            monthIndex = 0;
        } else {
            monthIndex = expectMonth - startMonth;
        }
        monthWheel.setCurrentItem(monthIndex);
    }

    private void initRanges() {
        initMinDate();
        initMaxDate();
    }

    private void initMinDate() {
        minYear = DateUtils.getYear(minTime);
        minMonth = DateUtils.getMonth(minTime);
    }

    private void initMaxDate() {
        maxYear = DateUtils.getYear(maxTime);
        maxMonth = DateUtils.getMonth(maxTime);
    }

    private void setupWindow() {
        // The popup is as wide as the screen less 80 dp on each side.
        int winWidth = CommonUtils.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 80) * 2;
        setWidth(winWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is set together with outside-touchable and focusable so that a touch
        // outside the popup can close it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    public long getSelectedDate() {
        // The day is fixed at 1, so the result is the start of the selected month as
        // DateUtils.toTimeMillis builds it.
        return DateUtils.toTimeMillis(getSelectedYear(), getSelectedMonth(), 1);
    }

    private int getSelectedYear() {
        // Example: minYear 1990 with item 3 gives 1993.
        return yearWheel.getCurrentItem() + minYear;
    }

    // The month wheel starts at minMonth only in the minimum year.
    private int getSelectedMonth() {
        return monthStart + monthWheel.getCurrentItem();
    }

    private void confirm() {
        // Without a listener the popup still closes, just with no result.
        if (listener != null) {
            listener.onDateSelected(getSelectedDate());
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Every call to dismiss, including the one from confirm, brightens the activity window
        // again.
        super.dismiss();
        restoreWindow(activity.getWindow());
    }

    // Fades the activity window behind the popup.
    private static void dimWindow(final Window window) {
        // Animates the window alpha from 1.0 to 0.5 over 200 ms, writing each frame back with
        // setAttributes.
        ValueAnimator dimAnim = ValueAnimator.ofFloat(1.0f, 0.5f);
        dimAnim.setDuration(200L);
        dimAnim.setInterpolator(new AccelerateInterpolator());
        dimAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value;
                window.setAttributes(lp);
            }
        });
        dimAnim.start();
    }

    private static void restoreWindow(final Window window) {
        // Runs dimWindow in reverse, from 0.5 back to 1.0 over 200 ms.
        ValueAnimator dimAnim = ValueAnimator.ofFloat(0.5f, 1.0f);
        dimAnim.setDuration(200L);
        dimAnim.setInterpolator(new AccelerateInterpolator());
        dimAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value;
                window.setAttributes(lp);
            }
        });
        dimAnim.start();
    }

    /**
     * Receives the first day of the confirmed month in milliseconds.
     */
    public interface OnYearMonthSelectedListener {
        void onDateSelected(long date);
    }
}
