/*
 * Read-only data for one violation: its id, time text, address, details, amounts and handling
 * state. VtrFragment uses _status to pick a branch: 1 to start or continue handling, 2 and 3 to
 * reopen an order, 4 for violations that cannot be handled. Within status 1, a non-empty _orderId
 * takes precedence over _needOwnerId, which takes precedence over _needVICard.
 */
package com.elrara.apps.vtr.vtr;

import java.io.Serializable;

public class VtrItemEntity implements Serializable {

    private String _id;
    private String _timeString;
    private String _address;
    private String _details;
    private int _cost;
    private int _goals;
    private int _status;
    private boolean _isSupportedCustomGoals;
    private int _serviceCost;
    private int _goalsCost;
    /**
     * A null or empty value means no order exists yet; VtrFragment checks it with
     * TextUtils.isEmpty.
     */
    private String _orderId;
    private int _orderStatus;
    private boolean _needOwnerId;
    private boolean _needVICard;

    /**
     * Fourteen positional arguments, with several ints and booleans in a row. A swapped cost,
     * goals, serviceCost or goalsCost still compiles, so the order here must match at every call
     * site.
     */
    public VtrItemEntity(String id, String time, String address, String details, int cost, int goals, int status,
                         boolean isSupportedCustomGoals, int serviceCost, int goalsCost,
                         String orderId, int orderStatus, boolean needOwnerId, boolean needVICard) {
        _id = id;
        _timeString = time;
        _address = address;
        _details = details;
        _cost = cost;
        _goals = goals;
        _status = status;
        _isSupportedCustomGoals = isSupportedCustomGoals;
        _serviceCost = serviceCost;
        _goalsCost = goalsCost;
        _orderId = orderId;
        _orderStatus = orderStatus;
        _needOwnerId = needOwnerId;
        _needVICard = needVICard;
    }

    public boolean isNeedOwnerId() {
        return _needOwnerId;
    }

    public boolean isNeedVICard() {
        return _needVICard;
    }

    public int getOrderStatus() {
        return _orderStatus;
    }

    public String getId() {
        return _id;
    }

    public String getOrderId() {
        return _orderId;
    }

    public int getServiceCost() {
        return _serviceCost;
    }

    public int getGoalsCost() {
        return _goalsCost;
    }

    public int getStatus() {
        return _status;
    }

    public boolean isSupportedCustomGoals() {
        return _isSupportedCustomGoals;
    }

    public String getTimeString() {
        return _timeString;
    }

    public String getAddress() {
        return _address;
    }

    public String getDetails() {
        return _details;
    }

    public int getCost() {
        return _cost;
    }

    public int getGoals() {
        return _goals;
    }
}
