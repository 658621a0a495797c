/*
 * Collects all pay places within a radius of 5000 around a point by fetching pages of 50, one
 * after another, until the search reports no more, then gives the whole set to the callback once.
 * All pages add to one HashSet, so duplicates across pages merge. Each searchNearby call gets its
 * own page counter and set, so separate calls share no paging state; shouldSearch and release pass
 * through to the wrapped PoiSearcher.
 */
package com.elrara.apps.vtr.place.pay.map;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.search.PoiSearcher;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;

import java.util.HashSet;
import java.util.Set;

public class PayPlaceMapSearcher {

    public interface PayPlaceMapSearchCallback {
        void onSuccess(Set<PayPlaceEntity> payPlaceEntities);

        void onFailure();
    }

    private PoiSearcher poiSearcher;

    public PayPlaceMapSearcher() {
        poiSearcher = new PoiSearcher();
    }

    public boolean shouldSearch(LatLngPoint location) {
        // Whether a point needs a new search is decided entirely by PoiSearcher.isFarFromSearched.
        return poiSearcher.isFarFromSearched(location);
    }

    public void searchNearby(final LatLngPoint location, final PayPlaceMapSearchCallback callback) {
        // A holder object is used because the callback can only capture effectively final locals,
        // yet the page number must change between requests.
        final PageCounter counter = new PageCounter();
        final PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword("")
                .location(location.latLng)
                .radius(5000)
                .pageCapacity(50)
                .pageNum(counter.page)
                .sortType(PoiSortType.distance_from_near_to_far);
        // Lives for one searchNearby call and grows with each page, so the final callback gets
        // every page's results together.
        final Set<PayPlaceEntity> places = new HashSet<>();
        poiSearcher.searchNearby(location, option, new PoiSearcher.PoiCallback() {
            @Override
            public void onResult(Set<PoiInfo> points, boolean hasMoreData) {

                for (PoiInfo poiInfo : points) {
                    places.add(new PayPlaceEntity(poiInfo.name, poiInfo.address, poiInfo.phoneNum, poiInfo.location.latitude, poiInfo.location.longitude));
                }

                // 还有更多结果时继续请求下一页
                if (hasMoreData) {
                    counter.page++;
                    // The same option object gets the new page number, and the same callback
                    // instance is passed again, so pages chain: page 0 with more data leads to
                    // page 1, and so on until hasMoreData is false.
                    poiSearcher.searchNearby(location, option.pageNum(counter.page), this);
                }
                else {
                    callback.onSuccess(places);
                }
            }

            @Override
            public void onError() {
                // An error after some pages still delivers what was gathered; only an error with
                // nothing collected counts as failure. If pages 0 and 1 succeed and page 2 fails,
                // up to 100 places are returned.
                if (places.isEmpty()) {
                    callback.onFailure();
                }
                else {
                    callback.onSuccess(places);
                }
            }
        });
    }

    public void release() {
        poiSearcher.release();
    }

    private static class PageCounter {
        int page;
    }
}
