/*
 * Routes an order to a handler chosen by its numeric status code: 1, 3, 4, 6 and 10 each have
 * their own handler, 8 and 9 share one, and any other code does nothing. Most handlers delegate to
 * OrderActions, while status 6 opens EntranceNavigator with the order id instead. The handlers are
 * protected, so a subclass can override one status without touching the dispatch.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy;

import android.app.Activity;

import com.obrabex.libs.carins.module.carInsurance.EntranceNavigator;
import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderActions;

public class PayStateStragegy implements IStateStragegy{
    @Override
    public void transform(Activity act, CarInsuranceOrderInfo orderInfo) {
        // The whole dispatch rests on this status value; a status added elsewhere falls into
        // default and is silently ignored.
        switch(orderInfo.getStatus()) {
            case 1 :{
                this.createing(act, orderInfo);
                break;
            }
            case 3 : {
                this.dataError(act, orderInfo);
                break;
            }
            case 4 : {
                this.paying(act, orderInfo);
                break;
            }
            case 6 : {
                this.paySucc(act, orderInfo);
                break;
            }
            // Statuses 8 and 9 fall through to one shared handler.
            case 8 :
            case 9 : {
                this.cancelAndExpired(act, orderInfo);
                break;
            }
            case 10 : {
                this.dataAdded(act, orderInfo);
                break;
            }
            default : {
                break;
            }
        }
    }
    
    /**
     * This handler, like those for statuses 4 and 10, passes this strategy on to OrderActions; the
     * status 3, 8 and 9 handlers pass only the activity and order.
     */
    protected void createing(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderActions.handleCreating(act, orderInfo, this);
    }
    
    protected void paying(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderActions.handlePaying(act, orderInfo, this);
    }
    
    protected void paySucc(Activity act, CarInsuranceOrderInfo orderInfo) {
        EntranceNavigator.start(act, orderInfo.getOrderId());
    }
    
    protected void dataAdded(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderActions.handleDataAdded(act, orderInfo, this);
    }
    
    protected void dataError(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderActions.handleDataError(act, orderInfo);
    }
    
    protected void cancelAndExpired(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderActions.handleCancelAndExpired(act, orderInfo);
    }
}
