/*
 * Renders a list of orders in a ListView, picking one of four row layouts from each order's status
 * code and sending taps to an OrderActionListener. getItemViewType maps the status to a type
 * number. getView creates the matching holder for a fresh row, or reuses the holder stored in a
 * recycled row's tag. Each holder's bind fills the text and replaces the row's click listeners.
 * Unpaid rows show countdown text that the order item stores, and the adapter only reads it on
 * each redraw. A null listener makes all taps do nothing.
 */
package com.elrara.apps.vtr.payOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Callbacks a row can trigger. A tap on the row passes the whole item, the pay button also
     * passes the item, and the refund button passes only the order id.
     */
    public interface OrderActionListener {
        void onOrderClick(OrderItem detail);

        void onRefund(String orderId);

        void onPay(OrderItem item);
    }

    private OrderActionListener listener;
    /**
     * Starts as an empty list, so a null list given to the constructor leaves the adapter with
     * zero rows instead of failing in getCount.
     */
    private List<OrderItem> orders = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * A non-null list is held by reference, not copied, so later changes to its items show after
     * notifyDataSetChanged.
     */
    public OrderAdapter(List<OrderItem> orders, OrderActionListener listener) {
        this.listener = listener;
        if (orders != null) {
            this.orders = orders;
        }
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    public OrderItem getOrder(int index) {
        return this.orders.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // 分为四种：待支付，已关闭，待退款，其他
        return 4;
    }

    /**
     * Maps status to view type: 1 gives 1 (unpaid layout), 4 gives 2 (closed), 7 gives 3
     * (to-refund), and any other status gives 0 (common). For example, status 4 fails the first
     * test, fails the second and lands on 2. Results must stay within 0 to 3 because
     * getViewTypeCount returns 4. When an item's status changes, its row can move to a different
     * layout on the next redraw.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        viewType = getOrder(position).getStatus() != 1 ?
                getOrder(position).getStatus() !=4 ?
                        (getOrder(position).getStatus() == 7 ? 3 : 0)
                        : 2
                : 1;

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItem item = getOrder(position);
        View view = convertView;
        ItemHolder holder = null;

        // The type is read before inflating so the new holder matches the layout that ListView
        // later hands back as convertView for this same type.
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case 0:
                    holder = new CommonHolder(parent);
                    break;
                case 1:
                    holder = new UnpaidHolder(parent);
                    break;
                case 2:
                    holder = new ClosedHolder(parent);
                    break;
                case 3:
                    holder = new RefundHolder(parent);
                    break;
                default:
                    break;
            }

            // Reached only for a type with no case in the switch; the null convertView is then
            // returned.
            if (holder == null) {
                return view;
            }

            view = holder.getItemView();
            // Storing the holder in the tag lets a recycled row skip inflation and the
            // findViewById lookups.
            view.setTag(holder);
            holder.bind(item);
        } else {
            // ListView passes only a convertView built for the same view type, so the tag holds
            // the holder class that matches this position's type.
            holder = (ItemHolder) view.getTag();
            holder.bind(item);
        }

        return view;
    }

    /**
     * Base for the four row holders. Each subclass supplies a layout id, looks up its child views
     * once, and fills them per item in bind.
     */
    abstract class ItemHolder {
        protected View itemView;

        public View getItemView() {
            return itemView;
        }

        /**
         * Inflates against the parent without attaching, so layout params resolve and ListView
         * adds the view itself. getLayoutId and findViews are called from this super constructor,
         * before subclass field initializers run. That is why subclass fields have no initial
         * values: an initializer would overwrite what findViews stored.
         */
        ItemHolder(ViewGroup v) {
            Context context = v.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(getLayoutId(), v, false);
            findViews(itemView);
        }

        abstract int getLayoutId();

        abstract void findViews(View itemView);

        abstract void bind(OrderItem item);
    }

    private class UnpaidHolder extends ItemHolder {
        TextView vehicleView;
        TextView payButton;
        TextView remainTimeView;
        TextView paidView;

        /**
         * Listeners are replaced on every bind, so a recycled row always reports the item it
         * currently shows. The countdown text is whatever the item last computed, followed by a
         * fixed suffix about the order closing.
         */
        @Override
        void bind(final OrderItem item) {
            vehicleView.setText(String.format("服务车辆：%s", item.getServiceVehicle()));
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPay(item);
                    }
                }
            });
            // actuallyPaid is a double, so String.valueOf prints it the Java way: 25 shows as
            // 25.0, not 25.00.
            paidView.setText(String.format("￥%s", String.valueOf(item.getActuallyPaid())));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(item);
                    }
                }
            });
            remainTimeView.setText(item.getRemainTimeText() + "后\n订单关闭");
        }

        UnpaidHolder(ViewGroup v) {
            super(v);
        }

        @Override
        int getLayoutId() {
            return R.layout.item_order_list_order_unpaid;
        }

        @Override
        void findViews(View itemView) {
            vehicleView = itemView.findViewById(R.id.item_order_service_vehicle);

            payButton = itemView.findViewById(R.id.item_order_go_to_pay);
            remainTimeView = itemView.findViewById(R.id.item_order_remain_time);

            paidView = itemView.findViewById(R.id.item_order_unpaid_money_paid);
        }
    }

    /**
     * Row for status 4. It shows only the vehicle, but a tap still opens the order.
     */
    private class ClosedHolder extends ItemHolder {
        TextView vehicleView;

        ClosedHolder(ViewGroup v) {
            super(v);
        }

        @Override
        int getLayoutId() {
            return R.layout.item_order_list_order_closed;
        }

        @Override
        void findViews(View itemView) {
            vehicleView = itemView.findViewById(R.id.item_order_service_vehicle);
        }

        @Override
        void bind(final OrderItem item) {
            vehicleView.setText(String.format("服务车辆：%s", item.getServiceVehicle()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(item);
                    }
                }
            });
        }
    }

    /**
     * Row for status 7. It shows the vehicle, payment date and amount, and its refund button sends
     * only the order id.
     */
    private class RefundHolder extends ItemHolder {
        protected TextView titleView;
        protected TextView vehicleView;
        protected TextView payTimeView;
        protected TextView statusView;
        protected TextView reasonView;
        protected TextView refundButton;
        protected TextView paidView;

        RefundHolder(ViewGroup v) {
            super(v);
        }

        @Override
        int getLayoutId() {
            return R.layout.item_order_list_order_to_refund;
        }

        @Override
        void findViews(View itemView) {
            titleView = itemView.findViewById(R.id.item_order_title);
            vehicleView = itemView.findViewById(R.id.item_order_service_vehicle);
            payTimeView = itemView.findViewById(R.id.item_order_pay_time);
            statusView = itemView.findViewById(R.id.item_order_order_status_right);
            reasonView = itemView.findViewById(R.id.item_order_refund_reason);
            refundButton = itemView.findViewById(R.id.item_order_go_to_refund);
            paidView = itemView.findViewById(R.id.item_order_money_paid);
        }

        @Override
        void bind(final OrderItem item) {
            vehicleView.setText(String.format("服务车辆：%s", item.getServiceVehicle()));
            // getPayTime is in seconds; formatTime turns it into a local date string.
            payTimeView.setText(String.format("支付时间：%s", formatTime(item.getPayTime())));
            paidView.setText(String.format("￥%s", String.valueOf(item.getActuallyPaid())));
            refundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefund(item.getOrderId());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(item);
                    }
                }
            });
        }
    }

    /**
     * Fallback row for every status other than 1, 4 and 7. The status label comes from
     * Order.getOrderStatusName.
     */
    private class CommonHolder extends ItemHolder {
        TextView titleView;
        TextView vehicleView;
        TextView payTimeView;
        TextView statusView;
        TextView amountView;

        CommonHolder(ViewGroup v) {
            super(v);
        }

        @Override
        int getLayoutId() {
            return R.layout.item_order_list_order_common;
        }

        @Override
        void findViews(View itemView) {
            titleView = itemView.findViewById(R.id.item_order_title);
            vehicleView = itemView.findViewById(R.id.item_order_service_vehicle);
            payTimeView = itemView.findViewById(R.id.item_order_pay_time);
            statusView = itemView.findViewById(R.id.item_order_order_status_right);
            amountView = itemView.findViewById(R.id.item_order_pay_number_right);
        }

        @Override
        public void bind(final OrderItem entity) {
            vehicleView.setText(String.format("服务车辆：%s", entity.getServiceVehicle()));
            payTimeView.setText(String.format("支付时间：%s", formatTime(entity.getPayTime())));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(entity);
                    }
                }
            });
            statusView.setText(Order.getOrderStatusName(entity.getStatus()));
            amountView.setText(String.format("￥%s", String.valueOf(entity.getActuallyPaid())));
        }
    }

    /**
     * Treats time as epoch seconds. Multiplying by 1000 in long arithmetic gives milliseconds for
     * Calendar, which uses the device's default time zone. Calendar.MONTH is zero-based, hence the
     * +1. For example, the fifth day of the third month gives MONTH 2, so month 3, and the string
     * ends in "-03-05".
     */
    private String formatTime(long time) {
        long stamp = 1000 * time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);

        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        return String.format("%s-%s-%s", year, twoDigits(month), twoDigits(dayOfMonth));
    }

    /**
     * Left-pads single digits: 7 becomes "07", while 12 stays "12".
     */
    private String twoDigits(int value) {
        if (value < 10) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }
}
