/*
 * Entry points for picking an address and for location and region lookups. selectAddress runs an
 * AddressCommand. On execute, the command starts ProvinceSelectedActivity for request code 1000
 * through CommandCallback. When the result arrives, it calls onAddressSelected with the returned
 * AddressData or onAddressUnavailable. The other methods delegate to AddressFetcher,
 * AddressService and LocationManager.
 */
package com.obrabex.libs.carins.service.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrara.libs.AddressService;
import com.obrabex.libs.carins.common.CommandFragment;

public class LocationFacade {

    /**
     * 选取省市区
     */
    public static final void selectAddress(Activity hostActivity, LocationFacade.AddressCommand addressCmd) {
        // Mode 0 leaves the selected_hierarchy extra out, so the picker reads -1 and keeps
        // descending until an area has no sub-areas.
        addressCmd.setMode(0);
        addressCmd.execute(hostActivity);
    }

     public static final void fetchAddress(Context context, String addressCode, AddressCallback cb) {
         AddressFetcher.getInstance(context).fetch(addressCode, cb);
     }
    /**
     * 传入省市区或省数据，并取得相应子地区数据
     *
     */
    public static final void queryRegion(Context context, AddressKey key, RegionCallback cb) {
        // Only province and city names are passed, the district is null, and the callback is
        // wrapped in AddressCallbackAdapter.
        AddressService.getInstance(context).queryByNames(key.getProvince(), key.getCity(), null, new AddressCallbackAdapter(cb));
    }

    public static final void initLocation(Context context, LocationListener listener) {
        // The manager is initialised with the context before the request is made.
        LocationManager.getInstance().init(context);
        LocationManager.getInstance().requestLocation(listener);
    }

    public static abstract class AddressCommand extends CommandFragment {

        String title;
        /**
         * 0 means no depth limit; a positive value is passed to the picker as its hierarchy.
         */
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
            // launch decides when CommandCallback runs; the intent is built at that point, reading
            // title and selectMode as they are then.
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
            // A cancel, any other result code, or an OK result without the address_selected extra
            // all go to onAddressUnavailable.
            if(resultCode != Activity.RESULT_OK) {
                onAddressUnavailable();
            } else {
                // The key must match the one ProvinceSelectedActivity.finishWithResult writes.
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

    /**
     * Starts the address picker from the command fragment, for request code 1000.
     */
    static class CommandCallback implements Runnable {
        private final AddressCommand command;

        CommandCallback(AddressCommand command) {
            this.command = command;
        }

        @Override
        public void run() {
            Intent intent = new Intent(command.getActivity(), ProvinceSelectedActivity.class);
            intent.putExtra("title", command.title);
            if (command.selectMode > 0) {
                intent.putExtra("selected_hierarchy", command.selectMode);
            }
            // Started from the fragment, so the result comes back to
            // AddressCommand.onActivityResult rather than to the host activity.
            command.startActivityForResult(intent, 1000);
        }
    }
}
