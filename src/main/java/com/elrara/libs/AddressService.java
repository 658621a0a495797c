package com.elrara.libs;

import android.content.Context;

import com.elrara.apps.vtr.region.RegionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas for the address pickers, from the app's region data (RegionManager): the provinces, the
 * cities of a province, and the areas that match place names. Callbacks run on the main thread.
 */
public class AddressService {

    public interface AreaListCallback {
        void onAreas(List<AreaItem> areas);
    }

    /** The matched areas from the top level down (province, then city); empty when nothing matched. */
    public interface QueryCallback {
        void onQueried(List<AreaItem> path);
    }

    private static AddressService instance;
    private final RegionManager regions;

    private AddressService(Context context) {
        regions = RegionManager.getInstance(context);
    }

    public static synchronized AddressService getInstance(Context context) {
        if (instance == null) {
            instance = new AddressService(context);
        }
        return instance;
    }

    /** parentCode null gives the provinces; a province code its cities; a city has none. */
    public void querySubAreas(String parentCode, final AreaListCallback callback) {
        regions.loadCities(parentCode, new RegionManager.ListCallback() {
            @Override
            public void onLoaded(List<RegionManager.RegionInfo> list) {
                List<AreaItem> areas = new ArrayList<AreaItem>();
                if (list != null) {
                    for (RegionManager.RegionInfo info : list) {
                        areas.add(toArea(info));
                    }
                }
                callback.onAreas(areas);
            }
        });
    }

    public void queryByNames(String province, String city, String district, final QueryCallback callback) {
        regions.lookupRegion(province, city, district, new RegionManager.RegionCallback() {
            @Override
            public void onRegionResult(RegionManager.RegionInfo p, RegionManager.RegionInfo c, RegionManager.RegionInfo d) {
                List<AreaItem> path = new ArrayList<AreaItem>();
                if (p != null) {
                    path.add(toArea(p));
                    if (c != null) {
                        path.add(toArea(c));
                    }
                }
                callback.onQueried(path);
            }
        });
    }

    /** The region of a code: its plate characters ("粤" + "B") with the path to it. */
    public void queryByCode(String code, final PlateCallback callback) {
        regions.lookupRegion(code, new RegionManager.RegionCallback() {
            @Override
            public void onRegionResult(RegionManager.RegionInfo p, RegionManager.RegionInfo c, RegionManager.RegionInfo d) {
                RegionManager.RegionInfo region = c != null ? c : p;
                if (region == null) {
                    callback.onPlate(null);
                } else {
                    callback.onPlate(region.shortName + (region.carCode == null ? "" : region.carCode));
                }
            }
        });
    }

    public interface PlateCallback {
        void onPlate(String platePrefix);
    }

    private static AreaItem toArea(RegionManager.RegionInfo info) {
        return new AreaItem(info.name, info.code, info.pinyin, info.hasCities);
    }
}
