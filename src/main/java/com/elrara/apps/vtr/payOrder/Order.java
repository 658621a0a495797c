package com.elrara.apps.vtr.payOrder;

/**
 * Order status codes as the server sends them: 1 unpaid, 2 paid (being handled), 3 finished,
 * 4 closed, 5 refunding, 6 refunded, 7 failed (to be refunded).
 */
public class Order {

    public static String getOrderStatusName(int status) {
        switch (status) {
            case 1:
                return "待支付";
            case 2:
                return "处理中";
            case 3:
                return "已完成";
            case 4:
                return "已关闭";
            case 5:
                return "退款中";
            case 6:
                return "已退款";
            case 7:
                return "待退款";
            default:
                return "";
        }
    }
}
