/*
 * Wraps the app's map search client so that every page of a nearby POI search is collected into
 * one set before reporting. searchNearby requests the first page, and the callback requests itself
 * again for each further page by changing the page number on the shared option. The listener is
 * called once: with all results, with the partial results if a page fails, or with onNoResult if a
 * failure leaves nothing.
 */
package com.elrara.apps.vtr.petroleum.gasStation;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.elrara.apps.vtr.map.LatLngPoint;

import java.util.HashSet;
import java.util.Set;

public class PoiSearcher {

    private com.elrara.apps.vtr.map.search.PoiSearcher searchClient;
    public PoiSearcher() {
        searchClient = new com.elrara.apps.vtr.map.search.PoiSearcher();
    }

    public boolean isFarFromSearched(LatLngPoint location) {
        return searchClient.isFarFromSearched(location);
    }

    public void searchNearby(final LatLngPoint location, final SearchListener listener) {
        // A holder object, because the anonymous callback must increment the page and cannot
        // change a local int. The page starts at 0.
        final PageCounter pageCounter = new PageCounter();
        // One option object serves every page and only pageNum changes: up to 50 POIs per page
        // within radius 5000, nearest first.
        final PoiNearbySearchOption option = new PoiNearbySearchOption()
                .keyword("")
                .location(location.latLng)
                .radius(5000)
                .sortType(PoiSortType.distance_from_near_to_far)
                .pageCapacity(50)
                .pageNum(pageCounter.page);
        final Set<PoiInfo> results = new HashSet<>();
        com.elrara.apps.vtr.map.search.PoiSearcher.PoiCallback callback =
                new com.elrara.apps.vtr.map.search.PoiSearcher.PoiCallback() {
            @Override
            public void onResult(Set<PoiInfo> stations, boolean hasNextPage) {
                results.addAll(stations);
                // Example: a search spanning three pages requests pages 0, 1 and 2, adds each page
                // to results, and only the third reply, with hasNextPage false, reaches the
                // listener.
                if(hasNextPage) {
                    pageCounter.page ++;
                    searchClient.searchNearby(location,
                            option.pageNum(pageCounter.page), this);
                } else {
                    listener.onResult(results);
                }
            }

            @Override
            public void onError() {
                if(results.isEmpty()) {
                    listener.onNoResult();
                } else {
                    listener.onResult(results);
                }
            }
        };

        this.searchClient.searchNearby(location, option, callback);
    }

    public void release() {
        this.searchClient.release();
    }

    private static class PageCounter {
        int page;
    }

    public interface SearchListener {
        void onResult(Set<PoiInfo> stations);
        void onNoResult();
    }
}
