package com.elrara.apps.vtr.region.location;

import com.elrara.apps.vtr.location.LocationInfo;

/**
 * The located province and city names, kept for the region list's "use my location" row.
 */
public class RegionLocation extends LocationInfo {

    public RegionLocation(String province, String city) {
        super(province, city);
    }
}
