/*
 * Renders the price breakdown of an insurance quote in a vertical layout inflated from
 * layout_insurance_and_car_info. bind fills two sections from an InsurancePriceEntity. The force
 * section shows start date, force price and tax price, and appears only when force is selected.
 * The business section appears only when the entity has price items, and shows an optional company
 * name plus one TableRow per item built in code. Each row holds a name, an optional non-deductible
 * badge, a parameter text and a price.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.utils.DateFormatUtil;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.common.utils.PriceFormatUtil;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;

/**
 * 保险金额信息
 *
 */
public class CarInsuranceDetailView extends LinearLayout {
	
    /**
     * The context is kept after init for building rows and text views and for converting dp to px.
     */
    private Context context;
	
	private View forceLayout;
	private TextView forceStartDateText;
	private TextView forcePriceText;
	private TextView vehiclePriceText;
	
	private RelativeLayout businessLayout;
	private TextView businessStartDateText;
	private TextView businessPriceText;
	private View businessCompanyLayout;
	private TextView businessCompanyNameText;
	private TableLayout businessContentLayout;
	
	public CarInsuranceDetailView(Context context) {
		super(context);
		init(context);
	}
	public CarInsuranceDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CarInsuranceDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		
		// With attachToRoot true the layout's children are added under this LinearLayout and the
		// returned view is this view, so the lookups below search its own children.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_insurance_and_car_info, this, true);
		
		forceLayout = view.findViewById(R.id.insurance_force_layout);
		forceStartDateText = (TextView) view.findViewById(R.id.insurance_force_start_date_txt);
		forcePriceText = (TextView) view.findViewById(R.id.insurance_force_price_txt);
		vehiclePriceText = (TextView) view.findViewById(R.id.insurance_vehicle_price_txt);
		businessLayout = (RelativeLayout) view.findViewById(R.id.insurance_business_layout);
		businessStartDateText = (TextView) view.findViewById(R.id.insurance_business_start_date_txt);
		businessPriceText = (TextView) view.findViewById(R.id.insurance_business_price_txt);
		businessCompanyLayout = view.findViewById(R.id.insurance_business_company_layout);
		businessCompanyNameText = (TextView) view.findViewById(R.id.insurance_business_company_name_txt);
		businessContentLayout = (TableLayout) view.findViewById(R.id.insurance_business_content_layout);
	}
	
	/**
	 * entity must not be null. Business rows are appended to businessContentLayout and earlier
	 * ones are not removed, so each call adds one more row per price item.
	 */
	public void bind(InsurancePriceEntity entity, final CarCompanySelectEntity companySelectEntity) {
		bindForce(entity);
		bindBusiness(entity, companySelectEntity);
	}
	
	/**
	 * The force section is hidden when force is not selected. Otherwise it shows the formatted
	 * start date and both prices with a currency suffix.
	 */
	private void bindForce(InsurancePriceEntity entity) {
		if (! entity.isForceSelected()) {
			forceLayout.setVisibility(View.GONE);
		} else {
			forceLayout.setVisibility(View.VISIBLE);
			forceStartDateText.setText("保险起期" + "(" + DateFormatUtil.format(entity.getForceStartDate()) + ")");
			forcePriceText.setText(PriceFormatUtil.format(entity.getForcePrice()) + "元");
			vehiclePriceText.setText(PriceFormatUtil.format(entity.getTaxPrice()) + "元");
		}
	}
	
	private void bindBusiness(InsurancePriceEntity entity, CarCompanySelectEntity companySelectEntity) {
		// A null or empty item list hides the whole business section, including the company line.
		if (entity.getPriceItemList() != null && entity.getPriceItemList().size() > 0) {
			businessLayout.setVisibility(View.VISIBLE);
			businessStartDateText.setText("保险起期" + "(" + DateFormatUtil.format(entity.getBusinessStartDate()) + ")");
			businessPriceText.setText(PriceFormatUtil.format(entity.getBusinessTotalPrice()) + "元");
			// The company line is shown only when a full name is present. A null company or an
			// empty name hides it.
			if(companySelectEntity != null && !TextUtils.isEmpty(companySelectEntity.getCompanyFullName())){
				businessCompanyLayout.setVisibility(View.VISIBLE);
				businessCompanyNameText.setText(companySelectEntity.getCompanyFullName());
			}
			else{
				businessCompanyLayout.setVisibility(View.GONE);
			}
			// One row is appended per price item, in list order.
			for (InsurancePriceEntity.BusinessItemPriceEntity priceEntity : entity.getPriceItemList()) {
				addBusinessRow(businessContentLayout, priceEntity);
			}
		} else {
			businessLayout.setVisibility(View.GONE);
		}
	}
	
	private void addBusinessRow(TableLayout tableLayout, InsurancePriceEntity.BusinessItemPriceEntity entity) {
		TableRow row = new TableRow(context);
		row.setOrientation(TableRow.HORIZONTAL);
		
		TextView nameText = createNameView();
		nameText.setText(entity.getName());
		row.addView(nameText);
		
		TextView deducTextView = createNondeductibleView();
		// INVISIBLE, rather than GONE, keeps the badge's space in the row, so later cells stay in
		// place whether or not the badge is shown.
		deducTextView.setVisibility(entity.isNondeductible() ? View.VISIBLE : View.INVISIBLE);
		row.addView(deducTextView);
		
		TextView priceText = createPriceView();
		priceText.setText(PriceFormatUtil.format(entity.getPrice()) + "元");
		row.addView(priceText);
		
		TextView extraText = createParamView();
		extraText.setText(entity.getParamString());
		// Children go in as name, badge and price, then the param text is inserted at index 2. The
		// final order is name, badge, param, price, so column 2 is the param text.
		row.addView(extraText, 2);
		
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
		// A 13 dp top margin separates rows, and DensityUtil converts it to pixels for this
		// context.
		layoutParams.topMargin = DensityUtil.dipToPx(context, 13);
		tableLayout.addView(row, layoutParams);
		// Stretching column 2 gives the param text the leftover width and pushes the price to the
		// right edge. This is a table-wide setting, so repeating it for each row changes nothing.
		tableLayout.setColumnStretchable(2, true);
	}
	
	private TextView createNameView() {
		TextView textView = new TextView(context);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// An 8 dp right margin spaces the name from the badge cell.
		layoutParams.rightMargin = DensityUtil.dipToPx(context, 8);
		textView.setLayoutParams(layoutParams);
		
		textView.setTextColor(context.getResources().getColor(R.color.text_8e));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		return textView;
	}

    private TextView createNondeductibleView() {
        TextView textView = new TextView(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtil.dipToPx(context, 8);
        textView.setLayoutParams(layoutParams);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(Color.WHITE);
        textView.setText("不计免赔");
        textView.setBackgroundColor(Color.parseColor("#56d4ff"));

        // A 0.5 dp padding, which is 1 px at density 2.0, leaves a thin band of the badge's
        // background around its text.
        int padding = DensityUtil.dipToPx(context, 0.5f);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

	private TextView createParamView() {
		TextView textView = new TextView(context);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtil.dipToPx(context, 8);
		textView.setLayoutParams(layoutParams);
		
		textView.setTextColor(context.getResources().getColor(R.color.text_8e));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Centered gravity places the param text in the middle of its stretched column, between
		// badge and price.
		textView.setGravity(Gravity.CENTER);
		
		return textView;
	}
	
	private TextView createPriceView() {
		TextView textView = new TextView(context);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		
		textView.setTextColor(context.getResources().getColor(R.color.text_33));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// With right gravity and no right margin, the price text aligns to the end of the last
		// column.
		textView.setGravity(Gravity.RIGHT);
		
		return textView;
	}
}
