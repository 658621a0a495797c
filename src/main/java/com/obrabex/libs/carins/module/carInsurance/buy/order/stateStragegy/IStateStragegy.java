package com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy;

import android.app.Activity;

import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;

import java.io.Serializable;

/**
 * Picks the screen for an order's status. Serializable: the order screens carry it in their intents.
 */
public interface IStateStragegy extends Serializable {
    void transform(Activity act, CarInsuranceOrderInfo orderInfo);
}
