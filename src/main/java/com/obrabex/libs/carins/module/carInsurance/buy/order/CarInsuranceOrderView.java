/*
 * Shows an order's summary in a vertical layout inflated from layout_car_insurance_order: company
 * logo and name, plate, order number, creation time and premium. The child views are found once in
 * the constructor. setOrderInfo fills all of them from a CarInsuranceOrderInfo, so it can be
 * called again to show another order.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.utils.PriceFormatUtil;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.image.ImageUrlBuilder;

/**
 * An order's summary: company, plate, order number, time and premium.
 */
public class CarInsuranceOrderView extends LinearLayout {
    private ImageView companyImage;
    private TextView companyText;
    private TextView carText;
    private TextView orderText;
    private TextView timeText;
    private TextView priceText;

    public CarInsuranceOrderView(Context context) {
        // Chains to the two-argument constructor, so views created in code and from XML share one
        // setup.
        this(context, null);
    }

    public CarInsuranceOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated children directly to this layout, which is why findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_car_insurance_order, this, true);
        companyImage = (ImageView) findViewById(R.id.car_insurance_order_img_company);
        companyText = (TextView) findViewById(R.id.car_insurance_order_txt_company);
        carText = (TextView) findViewById(R.id.car_insurance_order_txt_car);
        orderText = (TextView) findViewById(R.id.car_insurance_order_txt_order);
        timeText = (TextView) findViewById(R.id.car_insurance_order_txt_time);
        priceText = (TextView) findViewById(R.id.car_insurance_order_txt_price);
    }

    public void setOrderInfo(CarInsuranceOrderInfo orderInfo) {
        ImageLoader.display(ImageUrlBuilder.build(orderInfo.getOrderCompanyIcon()), companyImage, "type_rect");
        companyText.setText(orderInfo.getOrderCompanyName());
        // Each line is a fixed label followed by the order's value; a value that was missing in
        // the reply shows as empty text after its label.
        carText.setText("车牌号:" + orderInfo.getCarPlantNo());
        orderText.setText("订单编号:" + orderInfo.getOrderId());
        timeText.setText("订单创建时间:" + orderInfo.getCreatedDate());
        // The premium goes through PriceFormatUtil; a missing totalPremium was parsed as 0.
        priceText.setText("保费:" + PriceFormatUtil.format(orderInfo.getTotalPrice()) + "元");
    }
}
