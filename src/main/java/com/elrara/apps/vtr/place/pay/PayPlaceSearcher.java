/*
 * Wraps PoiSearcher to page through places within a radius of 10000 around a point, ten per page,
 * sorted by distance from near to far, turning each PoiInfo into a PayPlaceEntity. The pageNum
 * counter is shared across calls: each searchNearby asks for the current page and advances the
 * counter at once, reset sets it back to 0, and a failed request rolls it back.
 */
package com.elrara.apps.vtr.place.pay;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.search.PoiSearcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PayPlaceSearcher {

    public interface PayPlaceSearchCallback {
        void onSuccess(List<PayPlaceEntity> payPlaces, boolean hasMoreData);

        void onFailure();
    }

    private PoiSearcher poiSearcher;
    private int pageNum = 0;

    public PayPlaceSearcher() {
        poiSearcher = new PoiSearcher();
    }

    public void searchNearby(LatLngPoint location, final PayPlaceSearchCallback callback) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword("")
                .location(location.latLng)
                .radius(10000)
                .pageCapacity(10)
                .pageNum(pageNum)
                .sortType(PoiSortType.distance_from_near_to_far);
        // The page is saved before incrementing so the error handler knows which page this request
        // was. Advancing at once means a second call made before the reply asks for the next page.
        final int requestedPage = pageNum;
        pageNum++;
        poiSearcher.searchNearby(location, option, new PoiSearcher.PoiCallback() {
            @Override
            public void onResult(Set<PoiInfo> points, boolean hasMoreData) {
                // Collecting into a HashSet merges entries that PayPlaceEntity's equals treats as
                // the same before the list is built.
                Set<PayPlaceEntity> results = new HashSet<>();
                for (PoiInfo poiInfo : points) {
                    PayPlaceEntity payPlaceEntity = new PayPlaceEntity(poiInfo.name, poiInfo.address, poiInfo.phoneNum, poiInfo.location.latitude, poiInfo.location.longitude);
                    results.add(payPlaceEntity);
                }
                List<PayPlaceEntity> list = new ArrayList<>();
                list.addAll(results);
                callback.onSuccess(list, hasMoreData);
            }

            @Override
            public void onError() {
                // Roll back only if no later call has moved the counter: page 2 sets pageNum to 3,
                // and an error puts it back to 2 so the next call asks for page 2 again. If
                // another call had already moved it to 4, it is left as is.
                if (pageNum == requestedPage + 1) {
                    pageNum = requestedPage;
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Also clears the wrapped PoiSearcher, so a new region starts from scratch.
     */
    public void reset() {
        pageNum = 0;
        poiSearcher.clear();
    }

    public void release() {
        poiSearcher.release();
    }
}
