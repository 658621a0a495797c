/*
 * Holds the views of the commit screen, looked up once from the activity's layout, and gives the
 * presenter narrow methods to show the company, the price, the insured person, a loading state and
 * toasts. bind routes the person row and commit button clicks back into the presenter, so the
 * presenter must call it before the screen reacts to taps. The activity must already have its
 * content view, including the title fragment, set before the constructor runs, because every
 * lookup happens there.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.PriceFormatUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.image.ImageUrlBuilder;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;

/**
 * The commit screen's views: the company, the premium table, the insured person and the commit
 * button, which the presenter fills and listens to.
 */
public class CommitView {
    private final Activity activity;
    private final TextView companyText;
    private final ImageView companyImage;
    private final CarInsuranceDetailView detailView;
    private final TextView totalText;
    private final TextView personNameText;
    private final TextView personIdText;
    private final TextView personPhoneText;

    public CommitView(Activity activity) {
        this.activity = activity;
        // The title fragment must already be in the layout; if findFragmentById returns null,
        // setTitle throws.
        ClaimsTitleFragment title = (ClaimsTitleFragment) activity.getFragmentManager().findFragmentById(R.id.car_insure_layout_title);
        title.setTitle("确认投保");
        companyText = (TextView) activity.findViewById(R.id.car_insure_txt_company);
        companyImage = (ImageView) activity.findViewById(R.id.car_insure_img_company);
        detailView = (CarInsuranceDetailView) activity.findViewById(R.id.car_insure_detail);
        totalText = (TextView) activity.findViewById(R.id.car_insure_txt_total);
        personNameText = (TextView) activity.findViewById(R.id.car_insure_txt_person_name);
        personIdText = (TextView) activity.findViewById(R.id.car_insure_txt_person_id);
        personPhoneText = (TextView) activity.findViewById(R.id.car_insure_txt_person_phone);
    }

    /**
     * Lets the presenter start other screens and hand the activity to the order strategy.
     */
    Activity getActivity() {
        return activity;
    }

    /**
     * Both listeners call the presenter passed in; calling bind again replaces them with listeners
     * for the new presenter.
     */
    void bind(final InsuranceCommitPresenter presenter) {
        activity.findViewById(R.id.car_insure_layout_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editPerson();
            }
        });
        activity.findViewById(R.id.car_insure_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.commit();
            }
        });
    }

    void showCompany(CarCompanySelectEntity company) {
        companyText.setText(company.getCompanyName());
        // The logo is turned into a URL by ImageUrlBuilder before loading; "type_rect" is passed
        // to the loader as given.
        ImageLoader.display(ImageUrlBuilder.build(company.getCompanyLogo()), companyImage, "type_rect");
    }

    void showPrice(InsurancePriceEntity price, CarCompanySelectEntity company) {
        detailView.bind(price, company);
        // The total is formatted by PriceFormatUtil and wrapped in a label and the currency unit.
        totalText.setText("合计:" + PriceFormatUtil.format(price.getTotalPrice()) + "元");
    }

    void showPerson(PersonEntity person) {
        // A null person shows a prompt in the name field and blanks the other two fields, so the
        // screen can be drawn before any person is known.
        personNameText.setText(person == null ? "请填写被保险人信息" : person.getName());
        personIdText.setText(person == null ? "" : person.getCardId());
        personPhoneText.setText(person == null ? "" : person.getPhone());
    }

    void showLoading() {
        // The presenter pairs each call with hideLoading in both the success and the error path of
        // its requests.
        LoadingHelper.show(activity);
    }

    void hideLoading() {
        LoadingHelper.dismiss();
    }

    void showTips(String tips) {
        ToastUtil.show(activity, tips);
    }
}
