/*
 * Shows a centered popup with three linked wheels for year, month and day. The dates it offers run
 * from DEFAULT_MIN_DATE up to the moment the popup was constructed. The constructor fixes those
 * bounds, splits them into year, month and day fields, inflates the layout and builds the wheels,
 * in that order. show positions the wheels for a given time, and when the year or month wheel
 * settles, the wheels below it are rebuilt so only dates inside the bounds can be picked. The
 * confirm button turns the three wheel positions back into milliseconds for the listener. The
 * activity window is dimmed while the popup is open and brightened again on dismiss.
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

public class DatePopupWindow extends PopupWindow {

    /**
     * Lower bound for selectable dates, parsed once when the class loads.
     */
    public static final long DEFAULT_MIN_DATE = DateUtils.parseDate("1990-01-01");

    private Activity activity;
    private View contentView;
    private OnDateSelectedListener listener;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Bounds in milliseconds; initRanges splits them into the year, month and day fields below,
     * which all the wheel arithmetic uses.
     */
    private long minTime;
    private long maxTime;

    /**
     * Wheel indices are offsets from these values: the year wheel's item 0 is minYear, and month
     * and day items count from minMonth or minDay only at the lower edge.
     */
    private int minYear;
    private int maxYear;
    private int minMonth;
    private int maxMonth;
    private int minDay;
    private int maxDay;

    public DatePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        minTime = DEFAULT_MIN_DATE;
        // The upper bound is read once here, so this instance never offers dates after its own
        // construction time.
        maxTime = System.currentTimeMillis();
        init();
    }

    /**
     * The wheels are set top-down because each rebuild reads the wheels above it: updateDays needs
     * the selected year and the rebuilt month wheel. Months and days that fall outside the range
     * allowed for the selected year are clamped by updateMonths and updateDays.
     */
    public void show(long time, OnDateSelectedListener listener) {
        int year = DateUtils.getYear(time);
        int month = DateUtils.getMonth(time);
        int day = DateUtils.getDayOfMonth(time);
        this.listener = listener;
        selectYear(year);
        updateMonths(month);
        updateDays(day);

        update();
        // Centers the popup over the activity, then starts fading the activity window behind it.
        super.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        dimWindow(activity.getWindow());
    }

    /**
     * Order matters: the ranges must exist before the year adapter is built from minYear and
     * maxYear, and the content view must be inflated before the wheels are looked up in it.
     */
    private void init() {
        initRanges();
        createContentView();
        initWheels();
        setupWindow();
    }

    private void createContentView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_date, null);
        // Only the confirm button reports a result; any other way of closing goes through dismiss
        // without calling the listener.
        contentView.findViewById(R.id.dialog_date_confirm_btn).setOnClickListener(new ConfirmClickListener());
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.dialog_date_confirm_btn:
                    confirm();
                    break;
            }
        }
    }

    private void initWheels() {
        initYearWheel();
        initMonthWheel();
        initDayWheel();
    }

    private void initYearWheel() {
        yearWheel = (WheelView)contentView.findViewById(R.id.dialog_date_year);
        styleWheel(yearWheel);
        yearWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Rebuilds months and then days for the new year, passing the values currently
                // shown so they stay selected where still allowed; months come first because
                // updateDays reads the selected month.
                updateMonths(getSelectedMonth());
                updateDays(getSelectedDay());
            }
        });
        // The year wheel covers minYear to maxYear inclusive, e.g. 1990 to 1995 gives 6 items.
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
    }

    private void initMonthWheel() {
        // No adapter is set on the month wheel here; updateMonths supplies one each time the
        // wheels are positioned.
        monthWheel = (WheelView)contentView.findViewById(R.id.dialog_date_month);
        styleWheel(monthWheel);
        monthWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A settled month changes only the day range, e.g. moving from a 31-day month to a
                // 30-day one shortens the day wheel.
                updateDays(getSelectedDay());
            }
        });
    }

    private void initDayWheel() {
        // The day wheel has no scroll listener because no other wheel depends on it.
        dayWheel = (WheelView)contentView.findViewById(R.id.dialog_date_day);
        styleWheel(dayWheel);
    }

    private void styleWheel(WheelView wheel) {
        wheel.setCurrentItemTxtColor(wheel.getResources().getColor(R.color.white));
        wheel.setOtherItemTxtColor(wheel.getResources().getColor(R.color.dialog_date_txt));
        wheel.setCurrentItemTxtSizePx(wheel.getResources().getDimensionPixelSize(R.dimen.dialog_date_current_txt));
        wheel.setOtherItemTxtSizePx(wheel.getResources().getDimensionPixelSize(R.dimen.dialog_date_other_txt));
        wheel.setVisibleItems(3);
    }

    private void selectYear(int year) {
        // Converts a year to a wheel index, e.g. 1993 with minYear 1990 selects item 3.
        yearWheel.setCurrentItem(year - minYear);
    }

    // Rebuilds the month range for the selected year and keeps the expected month within it.
    private void updateMonths(int expectMonth) {
        int selectedYear = getSelectedYear();
        // Only the minimum year can start after month 1 and only the maximum year can end before
        // month 12; a range within one year applies both limits.
        int startMonth = minYear == selectedYear ? minMonth : 1;
        int endMonth = maxYear == selectedYear ? maxMonth : 12;

        monthWheel.setAdapter(new NumericWheelAdapter(startMonth, endMonth));
        int monthIndex = 0;
        // Example: in maxYear with maxMonth 5, an expected month of 9 gives index 5 - 1 = 4, which
        // is month 5; in minYear a month below minMonth falls back to index 0.
        if (expectMonth > endMonth) {
            monthIndex = endMonth - startMonth;
        } else if (expectMonth < startMonth) {
            monthIndex = 0;
        } else {
            monthIndex = expectMonth - startMonth;
        }
        monthWheel.setCurrentItem(monthIndex);
    }

    // Rebuilds the day range for the selected year and month and keeps the expected day within it.
    private void updateDays(int expectDay) {
        int selectedYear = getSelectedYear();
        int selectedMonth = getSelectedMonth();
        // The first day is minDay only in the minimum year and month, and the last is maxDay only
        // in the maximum year and month; every other month runs from 1 to the length given by
        // getDaysInMonth.
        int startDay = (minYear == selectedYear && minMonth == selectedMonth) ? minDay : 1;
        int endDay = (maxYear == selectedYear && maxMonth == selectedMonth) ? maxDay : getDaysInMonth();

        dayWheel.setAdapter(new NumericWheelAdapter(startDay, endDay));
        int dayIndex = 0;
        // Example: an expected day of 31 in a month whose wheel runs 1 to 30 gives index 29, which
        // is day 30.
        if (expectDay > endDay) {
            dayIndex = endDay - startDay;
        } else if (expectDay < startDay) {
            dayIndex = 0;
        } else {
            dayIndex = expectDay - startDay;
        }
        dayWheel.setCurrentItem(dayIndex);
    }

    private void initRanges() {
        initMinDate();
        initMaxDate();
    }

    private void initMinDate() {
        minYear = DateUtils.getYear(minTime);
        minMonth = DateUtils.getMonth(minTime);
        minDay = DateUtils.getDayOfMonth(minTime);
    }

    private void initMaxDate() {
        maxYear = DateUtils.getYear(maxTime);
        maxMonth = DateUtils.getMonth(maxTime);
        maxDay = DateUtils.getDayOfMonth(maxTime);
    }

    private void setupWindow() {
        // The popup is as wide as the screen less 37 dp on each side.
        int winWidth = CommonUtils.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 37) * 2;
        setWidth(winWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is set together with outside-touchable and focusable so that a touch
        // outside the popup can close it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    private int getDaysInMonth() {
        // Builds the first of the selected month only to ask DateUtils for that month's length;
        // when toTimeMillis returns zero or less, 30 days are assumed.
        long date = DateUtils.toTimeMillis(getSelectedYear(), getSelectedMonth(), 1);
        return date > 0 ? DateUtils.getMaxDayOfMonth(date) : 30;
    }

    public long getSelectedDate() {
        // Reassembles the three wheel positions into a time in milliseconds through
        // DateUtils.toTimeMillis.
        return DateUtils.toTimeMillis(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    private int getSelectedYear() {
        // Example: minYear 1990 with item 3 gives 1993.
        return minYear + yearWheel.getCurrentItem();
    }

    // The month wheel starts at minMonth only in the minimum year.
    private int getSelectedMonth() {
        int relativeMonth = minYear == getSelectedYear() ? minMonth : 1;
        return relativeMonth + monthWheel.getCurrentItem();
    }

    // The day wheel starts at minDay only in the minimum year and month.
    private int getSelectedDay() {
        // Example: in minYear and minMonth with minDay 15, item 2 gives day 17; in any other month
        // item 2 gives day 3.
        int relativeDay = (minYear == getSelectedYear() && minMonth == getSelectedMonth()) ? minDay: 1;
        return relativeDay + dayWheel.getCurrentItem();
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
        // again so the dim from show is undone.
        super.dismiss();
        restoreWindow(activity.getWindow());
    }

    // Fades the activity window behind the popup.
    private static void dimWindow(final Window window) {
        // Animates the window alpha from 1.0 to 0.5 over 200 ms, writing each frame's value back
        // with setAttributes so it takes effect.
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
        // Runs dimWindow in reverse, taking the alpha from 0.5 back to 1.0 over the same 200 ms.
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
     * Receives the confirmed date in milliseconds, once for each press of confirm.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(long date);
    }
}
