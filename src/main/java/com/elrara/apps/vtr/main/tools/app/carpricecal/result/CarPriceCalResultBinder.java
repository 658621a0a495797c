/*
 * Owns the views of the price result screen: the constructor looks up the title bar, summary
 * texts, three price-tier radio buttons with their image and text, four condition descriptions and
 * an ad slot. bind fills the summary and tier prices and preselects the top tier. One shared
 * ClickHandler then routes title bar and radio clicks, either switching the tier or forwarding to
 * the ShareListener set by the activity. Each tier uses index 0, 1 or 2 into four resource string
 * arrays, so each array needs at least three entries.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.result;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.util.DateUtils;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

class CarPriceCalResultBinder {

    private View rootView;
    private TextView brandText, priceText, cityText, dateText, mileageText;
    private RadioButton excellentRadio, wellRadio, normalRadio;
    private TextView excellentText, wellText, normalText;
    private TextView statusText, facadeText, decorationText, operationText;
    private ImageView excellentImage, wellImage, normalImage;
    /**
     * These are parallel description arrays indexed by tier, filled by loadStringArrays from bind,
     * so the select methods must not run before bind.
     */
    private String[] statusArray, facadeArray, decorationArray, operationArray;
    /**
     * This is set after construction; share clicks before it is set do nothing.
     */
    ShareListener shareListener;

    CarPriceCalResultBinder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        // One listener instance serves the title bar and the radio buttons, and onClick tells them
        // apart by view id.
        ClickHandler clickHandler = new ClickHandler();
        TitleBarHolder titleBarHolder = new TitleBarHolder(rootView);
        titleBarHolder.getTitleText().setText("");
        titleBarHolder.setLeftClickListener(clickHandler);
        // setCompoundDrawables draws nothing until bounds are set, so the intrinsic size is
        // applied first.
        Drawable shareDrawable = rootView.getResources().getDrawable(R.drawable.ic_titlebar_share);
        shareDrawable.setBounds(0, 0, shareDrawable.getIntrinsicWidth(), shareDrawable.getIntrinsicHeight());
        titleBarHolder.getRightText().setCompoundDrawables(shareDrawable, null, null, null);
        // The right title text is made visible to act as the share button; ClickHandler maps its
        // id to triggerShare.
        titleBarHolder.getRightText().setVisibility(View.VISIBLE);
        titleBarHolder.setRightClickListener(clickHandler);

        brandText = (TextView) rootView.findViewById(R.id.car_price_cal_result_carbrand_txt);
        priceText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_txt);
        cityText = (TextView) rootView.findViewById(R.id.car_price_cal_result_city_txt);
        dateText = (TextView) rootView.findViewById(R.id.car_price_cal_result_date_txt);
        mileageText = (TextView) rootView.findViewById(R.id.car_price_cal_result_mileage_txt);

        excellentRadio = (RadioButton) rootView.findViewById(R.id.car_price_cal_result_price_excellent_rb);
        excellentRadio.setOnClickListener(clickHandler);
        wellRadio = (RadioButton) rootView.findViewById(R.id.car_price_cal_result_price_well_rb);
        wellRadio.setOnClickListener(clickHandler);
        normalRadio = (RadioButton) rootView.findViewById(R.id.car_price_cal_result_price_normal_rb);
        normalRadio.setOnClickListener(clickHandler);

        wellImage = (ImageView) rootView.findViewById(R.id.car_price_cal_result_price_well_img);
        excellentImage = (ImageView) rootView.findViewById(R.id.car_price_cal_result_price_excellent_img);
        normalImage = (ImageView) rootView.findViewById(R.id.car_price_cal_result_price_normal_img);

        wellText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_well_txt);
        excellentText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_excellent_txt);
        normalText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_normal_txt);

        statusText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_car_status_txt);
        facadeText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_car_facade_txt);
        decorationText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_car_decoration_txt);
        operationText = (TextView) rootView.findViewById(R.id.car_price_cal_result_price_car_operationg_txt);

        //广告信息流
        initAdView();
    }

    private void initAdView() {
        final View adLayout = rootView.findViewById(R.id.car_price_cal_price_ad_layout);
        DspIconDescView adView = (DspIconDescView) rootView.findViewById(R.id.dsp_ic_desc_ad_view);
        // Renders an ad into the icon-description view with the argument 15. The surrounding
        // layout is shown only on success and set to GONE on failure so it takes no space.
        AdRender.renderAdWithCallback(adView, 15, new DspAdViewRenderCallback() {
            @Override
            public void onRenderSucc(AbsAdEntity baseEntity) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail() {
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the four description arrays; bind calls this so they exist before selectExcellent
     * indexes them.
     */
    private void loadStringArrays() {
        statusArray = rootView.getResources().getStringArray(R.array.car_price_cal_status);
        facadeArray = rootView.getResources().getStringArray(R.array.car_price_cal_facade);
        decorationArray = rootView.getResources().getStringArray(R.array.car_price_cal_decoration);
        operationArray = rootView.getResources().getStringArray(R.array.car_price_cal_operation);
    }

    void bind(CarPriceCalResultEntity resultEntity) {
        // The arrays load even for a null entity; with null, no texts are set and no tier is
        // selected.
        loadStringArrays();
        if (resultEntity != null) {
            brandText.setText(resultEntity.getCarTypeName());
            // Doubles become text by string concatenation, so a price of 12.5 shows as "12.5" and
            // 12 shows as "12.0".
            priceText.setText(resultEntity.getNewPrice() + "");
            cityText.setText(resultEntity.getCityName());
            dateText.setText(DateUtils.formatYearMonth(resultEntity.getRegDate()));
            mileageText.setText(resultEntity.getMileage() + "");

            excellentText.setText(resultEntity.getHighPrice() + "");
            wellText.setText(resultEntity.getGoodPrice() + "");
            normalText.setText(resultEntity.getLowPrice() + "");

            // The excellent tier is the default selection after binding.
            selectExcellent();
        }
    }

    private void triggerShare() {
        if (shareListener != null) {
            shareListener.onShare();
        }
    }

    /**
     * Each select method checks its radio button, marks only its own image and text as selected
     * and loads its tier's descriptions: excellent uses 0, well 1 and normal 2.
     */
    private void selectExcellent() {
        excellentRadio.setChecked(true);
        setSelectionState(true, false, false);
        setDescriptions(0);
    }

    private void selectWell() {
        wellRadio.setChecked(true);
        setSelectionState(false, true, false);
        setDescriptions(1);
    }

    private void selectNormal() {
        normalRadio.setChecked(true);
        setSelectionState(false, false, true);
        setDescriptions(2);
    }

    /**
     * index must be below the length of every array or ArrayIndexOutOfBoundsException is thrown;
     * the select methods pass only 0 to 2.
     */
    private void setDescriptions(int index) {
        statusText.setText(statusArray[index]);
        facadeText.setText(facadeArray[index]);
        decorationText.setText(decorationArray[index]);
        operationText.setText(operationArray[index]);
    }

    /**
     * In every call here exactly one argument is true, so one tier's image and price text are
     * selected and the other two are cleared.
     */
    private void setSelectionState(boolean excellentState, boolean wellState, boolean normalState) {
        excellentImage.setSelected(excellentState);
        excellentText.setSelected(excellentState);
        wellImage.setSelected(wellState);
        wellText.setSelected(wellState);
        normalImage.setSelected(normalState);
        normalText.setSelected(normalState);
    }


    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    // ------------------------------------------------------
    // inner define
    // ------------------------------------------------------
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The title bar ids come from the shared title bar layout, and the radio ids come from
            // this screen's layout.
            switch (v.getId()) {
                case R.id.matrixcommon_title_bar_right_txt:
                    triggerShare();
                    break;
                case R.id.car_price_cal_result_price_excellent_rb:
                    selectExcellent();
                    break;
                case R.id.car_price_cal_result_price_well_rb:
                    selectWell();
                    break;
                case R.id.car_price_cal_result_price_normal_rb:
                    selectNormal();
                    break;
                case R.id.matrixcommon_title_bar_left_linearlayout:
                    // The back area closes the hosting screen, which requires the view's context
                    // to be an Activity for this cast.
                    Activity activity = (Activity) v.getContext();
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The activity implements this to build and show share content when the title bar share button
     * is clicked.
     */
    public interface ShareListener {
        void onShare();
    }
}
