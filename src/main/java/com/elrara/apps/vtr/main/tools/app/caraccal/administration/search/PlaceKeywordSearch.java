/*
 * Runs a paged nearby point-of-interest search for one keyword around a point and turns each hit
 * into a CarAdminPlaceEntity. pageNum, starting at 0, is the page the next search asks for. Each
 * call advances it, a failed call can roll it back, and clear resets it along with the underlying
 * PoiSearcher. Each result reaches the callback together with the hasNext flag from PoiSearcher.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.search;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.search.PoiSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlaceKeywordSearch {

    public interface SearchCallback {

        void onResult(List<CarAdminPlaceEntity> entities, boolean hasMore);

        void onError();
    }

    private PoiSearcher searcher;
    private int pageNum;

    public PlaceKeywordSearch() {
        pageNum = 0;
        searcher = new PoiSearcher();
    }

    public boolean isFarFromSearched(LatLngPoint latLngPoint) {
        return searcher.isFarFromSearched(latLngPoint);
    }

    public void search(String keyword, LatLngPoint latLngPoint, SearchCallback callback) {
        // Uses a default radius of 10000.
        search(keyword, 10000, latLngPoint, callback);
    }

    public void search(String keyword, int radius, LatLngPoint latLngPoint, final SearchCallback callback) {
        final List<CarAdminPlaceEntity> results = new ArrayList<>();

        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // Asks for up to 20 hits per page, nearest first, at the current page number.
        option.keyword(keyword)
                .location(latLngPoint.latLng)
                .radius(radius)
                .pageCapacity(20)
                .pageNum(pageNum)
                .sortType(PoiSortType.distance_from_near_to_far);

        // the next call fetches the following page
        final int requestedPage = pageNum;
        ++pageNum;

        searcher.searchNearby(latLngPoint, option, new PoiSearcher.PoiCallback() {
            @Override
            public void onResult(Set<PoiInfo> infoList, boolean hasNext) {
                for (PoiInfo info : infoList) {
                    // Keeps only the name, address, phone and coordinates of each hit.
                    CarAdminPlaceEntity entity = new CarAdminPlaceEntity(info.name, info.address, info.phoneNum, info.location.latitude, info.location.longitude);
                    results.add(entity);
                }

                callback.onResult(results, hasNext);
            }

            @Override
            public void onError() {
                // Rolls back only when no later call has advanced the page in the meantime. For
                // example, requesting page 2 leaves pageNum at 3. If an error arrives while
                // pageNum is still 3, it is set back to 2, so a retry asks for page 2 again.
                if (pageNum == requestedPage + 1) {
                    pageNum = requestedPage;
                }
                callback.onError();
            }
        });

    }

    public void clear() {
        // The next search starts again from page 0.
        pageNum = 0;
        searcher.clear();
    }

    public void release() {
        searcher.release();
    }


}
