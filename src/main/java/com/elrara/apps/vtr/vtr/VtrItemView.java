/*
 * Inflates and fills one violation row. bind copies the fields of a VtrItemWithCar into the text
 * views and picks the status label and the action text from the item's status. It also keeps the
 * item so that a tap on the action reports it to the DealClickListener. The adapter reuses one
 * instance per recycled row, so each bind overwrites what the previous bind set.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class VtrItemView {
    private Activity activity;
    private View itemView;
    private TextView timeText;
    private TextView costText;
    private TextView addressText;
    private TextView goalsText;
    private TextView detailsText;
    private TextView statusText;
    private TextView dealText;
    private DealClickListener listener;

    /**
     * Holds the last bound item, which the click handler reads, so a tap reports the row's current
     * item even after recycling. It is null before the first bind.
     */
    private VtrItemWithCar vtrItem;

    public VtrItemView(Activity activity, DealClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        itemView = LayoutInflater.from(activity).inflate(R.layout.item_vtr_info, null);

        timeText = (TextView) itemView.findViewById(R.id.vtr_info_txt_time);
        costText = (TextView) itemView.findViewById(R.id.vtr_info_txt_cost);
        addressText = (TextView) itemView.findViewById(R.id.vtr_info_txt_address);
        goalsText = (TextView) itemView.findViewById(R.id.vtr_info_txt_goals);
        detailsText = (TextView) itemView.findViewById(R.id.vtr_info_txt_details);
        statusText = (TextView) itemView.findViewById(R.id.vtr_info_btn_order_status);
        dealText = (TextView) itemView.findViewById(R.id.vtr_info_txt_deal);
        dealText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps on the action text are ignored.
                if (listener != null) {
                    listener.onDealClick(vtrItem);
                }
            }
        });
    }

    public View getView() {
        return itemView;
    }

    public void bind(VtrItemWithCar vtrItem) {
        this.vtrItem = vtrItem;
        // String.valueOf turns whatever the getters return into text, so setText always receives a
        // String here.
        timeText.setText(String.valueOf(vtrItem.getVtrItem().getTimeString()));
        costText.setText(String.valueOf(vtrItem.getVtrItem().getCost()));
        goalsText.setText(String.valueOf(vtrItem.getVtrItem().getGoals()));
        addressText.setText(vtrItem.getVtrItem().getAddress());
        detailsText.setText(vtrItem.getVtrItem().getDetails());
        // Status 1 offers handling. Statuses 2 and 3 show an order button only when orderId is
        // non-empty; otherwise they hide the button (INVISIBLE keeps its space) and replace the
        // details text. Status 4 shows a not-online label. Any other status leaves the status and
        // action texts as the previous bind left them.
        switch (vtrItem.getVtrItem().getStatus()) {
            // 未处理
            case 1:
                statusText.setText("");
                dealText.setVisibility(View.VISIBLE);
                dealText.setText("处理违章");
                break;
            // 处理中
            case 2:
                statusText.setText("处理中");
                if (!TextUtils.isEmpty(vtrItem.getVtrItem().getOrderId())) {
                    dealText.setText("查看订单");
                    dealText.setVisibility(View.VISIBLE);
                } else {
                    dealText.setVisibility(View.INVISIBLE);
                    detailsText.setText("该违章已处理");
                }
                break;
            // 已处理
            case 3:
                statusText.setText("已处理");
                if (!TextUtils.isEmpty(vtrItem.getVtrItem().getOrderId())) {
                    // Order status 7 selects the refund label. Any other order status, including
                    // the -1 default from parsing, shows the view-order label.
                    if (vtrItem.getVtrItem().getOrderStatus() == 7) {
                        dealText.setText("点击退款");
                    } else {
                        dealText.setText("查看订单");
                    }
                    dealText.setVisibility(View.VISIBLE);
                } else {
                    dealText.setVisibility(View.INVISIBLE);
                    detailsText.setText("该违章已处理");
                }

                break;
            // 无法在线办理
            case 4:
                statusText.setText("");
                dealText.setText("无法在线办理");
                dealText.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface DealClickListener {
        void onDealClick(VtrItemWithCar vtrItemWithCar);
    }
}
