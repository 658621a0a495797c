/*
 * Drives the car care input form. It owns a CarCareStateEntityCreator holding every entered value,
 * a CarCareInputView it feeds with display text, and one year-month picker shared by the produce
 * and buy date rows. View callbacks write into the creator and echo the value back to the screen,
 * while the creator's validity callback toggles the submit button. Brand and care items come back
 * from other screens through onBrandSelected and onActivityResult, and saveState with the
 * three-argument constructor carries the creator across recreation. On submit the dates are
 * checked for order before the creator's built result goes to the result screen.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.common.picker.YearMonthPopupWindow;
import com.elrara.apps.vtr.main.tools.app.carcare.calcresult.CalculateResultActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.item.SelectCareItemsActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntityCreator;
import com.elrara.apps.vtr.main.tools.app.carcare.handler.CarCareCarBrandHandler;
import com.elrara.apps.vtr.main.tools.app.carcare.util.DateUtils;
import com.elrara.apps.vtr.main.tools.app.carcare.util.KeyboardHelper;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandListActivity;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.List;

public class CarCareInputController {
    /**
     * Lower bound for both date pickers' ranges and the base date passed to the care item screen;
     * parsed once when the class loads.
     */
    public static final long DEFAULT_BUY_TIME = DateUtils.parseDate("1990-01-01");
    private YearMonthPopupWindow datePicker;
    private CarCareInputView inputView;
    /**
     * Single source of the entered values; assigned only by the constructors.
     */
    private CarCareStateEntityCreator stateCreator;

    /**
     * Fresh form: a new, empty creator, so no row shows a value until the user picks one.
     */
    public CarCareInputController(Activity activity, View rootView) {
        initState();
        initViews(activity, rootView);
    }

    /**
     * Restoring form: reuses a creator, such as the one stored by saveState, and redisplays its
     * values. refreshViews must come after initViews because it writes through inputView.
     */
    public CarCareInputController(Activity activity, View rootView, CarCareStateEntityCreator creator) {
        stateCreator = creator;
        bindStateCallbacks();
        initViews(activity, rootView);
        refreshViews(activity);
    }

    private void refreshViews(Activity activity) {
        showBrand(stateCreator.getBrand());
        showBuyTime(activity, stateCreator.getBuyTime(), inputView.getRootView());
        showCareItems(stateCreator.getCarCareItemEntities());
        showProduceTime(stateCreator.getProduceTime(), inputView.getRootView());
    }

    private void initState() {
        stateCreator = new CarCareStateEntityCreator();
        bindStateCallbacks();
    }

    /**
     * Submit starts disabled in initViews and is switched only by the creator through this
     * callback, as it judges the state valid or not.
     */
    private void bindStateCallbacks() {
        stateCreator.setOnCarCareStateValidCallback(new CarCareStateEntityCreator.ValidityCallback() {
            @Override
            public void onValid() {
                inputView.setSubmitEnabled(true);
            }

            @Override
            public void onInvalid() {
                inputView.setSubmitEnabled(false);
            }
        });
    }

    private void setupTitleBar(final Activity activity, View inputOutlineView) {
        TitleBarHolder titleBar = new TitleBarHolder(inputOutlineView);
        titleBar.getTitleText().setText(R.string.carcare);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Wires every user action: row taps and text edits go through the CarCareInputView callback
     * below. The submit listener is set last and replaces the view's row listener on that button,
     * so a submit tap does not hide the keyboard first.
     */
    private void initViews(final Activity activity, final View inputOutlineView) {
        setupTitleBar(activity, inputOutlineView);
        datePicker = new YearMonthPopupWindow(activity);

        inputView = new CarCareInputView(inputOutlineView);
        inputView.setSubmitEnabled(false);
        inputView.setCallback(new CarCareInputView.CarCareInputCallback() {
            @Override
            public void onInputRowClick(View v) {
                // Every row tap first hides the soft keyboard that the mileage or emission field
                // may have opened.
                KeyboardHelper helper = new KeyboardHelper(v.getContext());
                helper.hideKeyboard(v);
            }

            @Override
            public void onBrandClick(View v) {
                // The chosen brand comes back through onBrandSelected, not onActivityResult.
                CarBrandListActivity.start(v.getContext(), new CarCareCarBrandHandler());
            }

            @Override
            public void onProduceTimeClick(final View v) {
                // The produce date range tops out at the buy date if set, else at the earliest
                // care date, else now. The picker opens on the stored produce month or, if none,
                // on that upper bound; for example a buy date of March 2018 with no produce date
                // opens on March 2018.
                long earliest = TimeRangeUtil.earliestCareTime(stateCreator.getCarCareItemEntities());
                long[] range = TimeRangeUtil.resolveStartRange(stateCreator.getBuyTime(), earliest);
                long minTime = range[0];
                long maxTime = range[1];

                long produceTime = stateCreator.getProduceTime();
                int year = produceTime > 0 ? DateUtils.getYear(produceTime) : DateUtils.getYear(maxTime);
                int month = produceTime > 0 ? DateUtils.getMonth(produceTime) : DateUtils.getMonth(maxTime);
                datePicker.show(year, month, new YearMonthPopupWindow.OnYearMonthSelectedListener() {
                    @Override
                    public void onDateSelected(long time) {
                        // Store first, then echo the formatted month into the row.
                        stateCreator.setProduceTime(time);
                        showProduceTime(time, v);
                    }
                });
            }

            @Override
            public void onBuyTimeClick(final View v) {
                // The buy date range runs from the produce date (or DEFAULT_BUY_TIME) to the
                // earliest care date (or now). An unset buy date is tested as negative here, so
                // the picker then opens on that upper bound.
                long earliest = TimeRangeUtil.earliestCareTime(stateCreator.getCarCareItemEntities());
                long[] range = TimeRangeUtil.resolveEndRange(stateCreator.getProduceTime(), earliest);
                long minTime = range[0];
                long maxTime = range[1];

                long buyTime = stateCreator.getBuyTime();
                int year = buyTime < 0 ? DateUtils.getYear(maxTime) : DateUtils.getYear(buyTime);
                int month = buyTime < 0 ? DateUtils.getMonth(maxTime) : DateUtils.getMonth(buyTime);
                datePicker.show(year, month, new YearMonthPopupWindow.OnYearMonthSelectedListener() {
                    @Override
                    public void onDateSelected(long time) {
                        stateCreator.setBuyTime(time);
                        showBuyTime(activity, time, v);
                    }
                });

            }

            @Override
            public void onCareItemsClick(View v) {
                // Request code 35 must match the check in onActivityResult; the current items are
                // passed along with DEFAULT_BUY_TIME.
                SelectCareItemsActivity.startForResult(activity, 35, stateCreator.getCarCareItemEntities(), DEFAULT_BUY_TIME);
            }

            @Override
            public void onMileageChanged(int mileage, EditText mileageEdit) {
                if (mileage > 999999) {
                    stateCreator.setMileage(999999);
                    setTextAtEnd(mileageEdit, String.valueOf(999999));
                    ToastUtil.showToast(mileageEdit.getContext(), mileageEdit.getResources().getString(R.string.input_mileage_wrong));
                } else if (mileage == 0) {
                    stateCreator.setMileage(1);
                    setTextAtEnd(mileageEdit, String.valueOf(1));
                    ToastUtil.showToast(mileageEdit.getContext(), mileageEdit.getResources().getString(R.string.input_mileage_wrong));
                } else {
                    stateCreator.setMileage(mileage);
                }
            }

            @Override
            public void onEmissionChanged(float emission, EditText emissionEdit) {
                if (emission > 4.2f) {
                    stateCreator.setCarEmissions(4.2f);
                    setTextAtEnd(emissionEdit, String.valueOf(4.2f));
                    ToastUtil.showToast(emissionEdit.getContext(), emissionEdit.getResources().getString(R.string.input_emission_wrong));
                } else {
                    String text = emissionEdit.getText().toString();
                    int index = text.indexOf(".");
                    // Allow only one digit after the decimal point
                    if (index >= 0) {
                        // A second decimal digit is removed by cutting the last character and
                        // returning. The rewrite reruns this callback, which then stores the
                        // trimmed value, e.g. 1.25 becomes 1.2.
                        if (text.substring(index + 1).length() >= 2) {
                            setTextAtEnd(emissionEdit, text.substring(0, text.length() - 1));
                            return;
                        }
                    }
                    // Positive values under 0.8, e.g. 0.5, and text starting with three zeros are
                    // raised to 0.8. A bare 0 or "0." parses to 0 and is kept, as is -1 from empty
                    // text.
                    if (emission < 0.8f && emission > 0 || text.startsWith("000")) {
                        stateCreator.setCarEmissions(0.8f);
                        setTextAtEnd(emissionEdit, String.valueOf(0.8f));
                        ToastUtil.showToast(emissionEdit.getContext(), emissionEdit.getResources().getString(R.string.input_emission_wrong));
                    } else {
                        stateCreator.setCarEmissions(emission);
                    }
                }
            }

            // Moving the cursor to the end lets further typing append after the corrected text.
            private void setTextAtEnd(EditText targetEdit, String str) {
                targetEdit.setText(str);
                targetEdit.setSelection(str.length());
            }
        });
        setupAd(inputOutlineView);
        inputView.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(activity, v);
            }
        });
    }

    /**
     * The ad container is shown only after the ad renders and hidden if rendering fails.
     */
    private void setupAd(final View inputOutlineView) {
        DspIconDescView dspView = (DspIconDescView) inputOutlineView.findViewById(R.id.item_listview_advert_dsp);
        AdRender.renderAdWithCallback(dspView, 10, new DspAdViewRenderCallback() {
                    @Override
                    public void onRenderSucc(AbsAdEntity entity) {
                        inputOutlineView.findViewById(R.id.cal_input_ad_view).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail() {
                        inputOutlineView.findViewById(R.id.cal_input_ad_view).setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Reads the three times fresh from the creator; the result screen opens with the creator's
     * built entity only if the order check passes.
     */
    private void onSubmit(Activity activity, View v) {
        long produceTime = stateCreator.getProduceTime();
        long buyTime = stateCreator.getBuyTime();
        long earliestCareTime = TimeRangeUtil.earliestCareTime(stateCreator.getCarCareItemEntities());
        if (validateTimes(activity, produceTime, buyTime, earliestCareTime)) {
            CalculateResultActivity.start(activity, stateCreator.create());
        }
    }

    /**
     * Requires produce not after buy: produce May 2019 with buy March 2019 is refused with a
     * toast. A care date before the buy date is refused the same way. That check is skipped when
     * no items are chosen, since earliestCareTime is then -1.
     */
    private boolean validateTimes(Context context, long produceTime, long buyTime, long earliestCareTime) {
        if (produceTime > buyTime) {
            ToastUtil.showToast(context, "购车时间应该在生产时间后哦");
            return false;
        }
        if (buyTime > earliestCareTime && earliestCareTime > 0) {
            ToastUtil.showToast(context, "保养时间应该在购买时间后哦");
            return false;
        }
        return true;
    }

    /**
     * Called from outside once a brand is chosen; stores it, then shows it.
     */
    public void onBrandSelected(String brand) {
        stateCreator.setBrand(brand);
        showBrand(brand);
    }

    /**
     * Only the care item request (35) with an OK result and data is handled. The list from the
     * serializable extra replaces the stored items; an absent extra gives null, which
     * showCareItems skips.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 35 && resultCode == Activity.RESULT_OK && data != null) {
            List<CarCareItemEntity> selectedCareItems = (List<CarCareItemEntity>) data.getSerializableExtra("intent_key_select_care_items");
            stateCreator.setCarCareItemEntities(selectedCareItems);
            showCareItems(selectedCareItems);
        }
    }

    /**
     * A negative time means unset and leaves the row's existing text; otherwise the row shows year
     * and month in the primary text color. showProduceTime follows the same rule.
     */
    private void showBuyTime(Activity activity, long time, View registerContainer) {
        if (time >= 0) {
            String dateText = DateUtils.formatYearMonth(time);
            int textColor = activity.getResources().getColor(R.color.text_primary);
            inputView.setBuyTimeText(dateText, textColor);
        }
    }

    private void showProduceTime(long time, View registerContainer) {
        if (time >= 0) {
            String dateText = DateUtils.formatYearMonth(time);
            int textColor = registerContainer.getContext().getResources().getColor(R.color.text_primary);
            inputView.setProduceTimeText(dateText, textColor);
        }
    }

    private void showBrand(String brand) {
        if (!TextUtils.isEmpty(brand)) {
            int textColor = inputView.getRootView().getResources().getColor(R.color.text_primary);
            inputView.setBrandText(brand, textColor);
        }
    }

    /**
     * Null leaves the row unchanged, while an empty list shows the placeholder text from
     * formatCareItemNames.
     */
    private void showCareItems(List<CarCareItemEntity> items) {
        if (items != null) {
            String text = formatCareItemNames(items);
            int textColor = inputView.getRootView().getResources().getColor(R.color.text_primary);
            inputView.setCareItemsText(text, textColor);
        }
    }

    /**
     * Saves the whole creator as one serializable value; pass it back to the three-argument
     * constructor to restore the form.
     */
    public void saveState(Bundle outState, String key) {
        outState.putSerializable(key, stateCreator);
    }

    /**
     * Summarises the list for a single row: a fixed placeholder for null or empty, the name alone
     * for one item, and for two or more only the first name plus a fixed suffix. For example,
     * three items show the first item's name with that suffix.
     */
    public static String formatCareItemNames(List<CarCareItemEntity> items) {
        if (items == null || items.isEmpty()) {
            return "暂无";
        } else if (items.size() == 1) {
            return items.get(0).getName();
        } else {
            return items.get(0).getName() + "等";
        }
    }
}
