// Stand-in for the Baidu search SDK's PoiSearch (a server): a real nearby search over the places
// data (PlacesData): places within the radius whose name/tags/address hold the keyword (an empty
// keyword matches all), nearest first, cut into pages of pageCapacity; the answer reaches the
// listener on the main thread, as the SDK's does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlacesData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the local PlacesData list on the calling thread instead of querying Baidu's servers,
 * then posts the PoiResult to the main thread. Because sortType is never read, results always come
 * nearest first, unlike the SDK. After destroy(), answers already posted are dropped.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final PoiResult result = search(option.keyword, option.location, option.radius,
                option.pageCapacity, option.pageNum);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static PoiResult search(String keyword, final LatLng center, int radius, int pageCapacity, int pageNum) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PlacesData.Place place : PlacesData.places()) {
            if (place.matches(keyword) && DistanceUtil.getDistance(center, place.info.location) <= radius) {
                found.add(place.info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location),
                        DistanceUtil.getDistance(center, b.location));
            }
        });
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        PoiResult result = new PoiResult();
        result.totalPoiNum = found.size();
        result.totalPageNum = (found.size() + capacity - 1) / capacity;
        result.currentPageNum = pageNum;
        int from = pageNum * capacity;
        if (pageNum < 0 || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.allPoi = new ArrayList<PoiInfo>();
        for (PoiInfo info : found.subList(from, Math.min(found.size(), from + capacity))) {
            result.allPoi.add(copy(info));
        }
        return result;
    }

    private static PoiInfo copy(PoiInfo info) {
        PoiInfo c = new PoiInfo();
        c.uid = info.uid;
        c.name = info.name;
        c.address = info.address;
        c.city = info.city;
        c.phoneNum = info.phoneNum;
        c.location = info.location;
        return c;
    }
}
