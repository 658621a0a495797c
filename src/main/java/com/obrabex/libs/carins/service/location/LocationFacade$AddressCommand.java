package com.obrabex.libs.carins.service.location;

import android.app.Activity;
import android.content.Intent;

import com.obrabex.libs.carins.common.CommandFragment;

/**
 * Launches the address picker and turns its result into exactly one of two callbacks.
 */
public abstract class LocationFacade$AddressCommand extends CommandFragment {

    String title;
    int selectMode = 0;

    void setMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void execute(Activity hostActivity) {
        super.execute(hostActivity);
        requestAddress();
    }

    private void requestAddress() {
        launch(new CommandCallback(this));
    }
    /**
     * subclass may override it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // only the address picker's request code is handled here
        if(requestCode != 1000) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, and an OK result without "address_selected", are both reported as
        // unavailable. data is read only on RESULT_OK.
        if(resultCode != Activity.RESULT_OK) {
            onAddressUnavailable();
        } else {
            AddressData addressResult =(AddressData)data.getSerializableExtra("address_selected");
            if(addressResult == null) {
                onAddressUnavailable();
            } else {
                onAddressSelected(addressResult);
            }
        }
    }

    /**
     * subclasses must override it
     */
    public abstract void onAddressUnavailable();
    /**
     * subclasses must override it
     */
    public abstract void onAddressSelected(AddressData addressResult);
}
