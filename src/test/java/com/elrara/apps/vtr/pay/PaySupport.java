package com.elrara.apps.vtr.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.vtr.CarVtrEntity;
import com.elrara.apps.vtr.vtr.ViolationApi;
import com.elrara.apps.vtr.vtr.VtrFragment;
import com.elrara.apps.vtr.vtr.VtrItemWithCar;
import com.elrara.apps.vtr.vtr.VtrSupport;

/** Test support of the pay area (waiting, login, calls: VtrSupport): querying a car, the deal button on the tab. */
final class PaySupport {
    private PaySupport() {
    }

    /** The car as the violation tab gets it (ViolationApi), for one of stubs/server/data/violation/cars.json. */
    static CarVtrEntity queryCar(Activity activity, String plate, String cityCode, String vin, String engine) {
        CarVtrEntity[] out = new CarVtrEntity[1];
        ViolationApi.queryViolation(activity, plate, cityCode.substring(0, 2) + "0000", cityCode, vin, engine,
                new ViolationApi.ViolationQueryCallback() {
                    @Override
                    public void onSuccess(CarVtrEntity carVtr) {
                        out[0] = carVtr;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        throw new AssertionError(errorMessage);
                    }
                });
        VtrSupport.until(() -> out[0] != null);
        return out[0];
    }

    /**
     * From the program's start (launcher, splash, main screen), the violation tab (VtrFragment) after the
     * user's cars have loaded: taps the deal button of the violation and returns the main screen, which
     * starts the next screen.
     */
    static Activity dealOnVtrTab(String violationCode) throws Exception {
        Activity main = TestApp.start();
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        VtrFragment tab = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof VtrFragment) {
                tab = (VtrFragment) f;
            }
        }
        ListView list = tab.getView().findViewById(android.R.id.list);
        int[] at = {-1};
        VtrSupport.until(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof VtrItemWithCar && ((VtrItemWithCar) item).getVtrItem().getId().equals(violationCode)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        shadowOf(main).clearNextStartedActivities();
        View row = list.getAdapter().getView(at[0], null, list);
        row.findViewById(R.id.vtr_info_txt_deal).performClick();
        return main;
    }
}
