/*
 * Runs nearby POI searches and drops places whose uid an earlier search already returned. Seen
 * uids and every centre passed to searchNearby persist until clear, and isFarFromSearched measures
 * a new location against those centres. searchNearby records its centre, installs a listener with
 * a fresh result set, then starts the query; the listener reports each result's new entries and
 * whether pages remain.
 */
package com.elrara.apps.vtr.map.search;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elrara.apps.vtr.map.LatLngPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PoiSearcher {
  private PoiSearch poiSearch = null;
  private Set<String> seenUids;
  private List<LatLngPoint> searchedLocations;

  public PoiSearcher() {
    seenUids = new HashSet<>();
    searchedLocations = new ArrayList<>();
    poiSearch = PoiSearch.newInstance();
  }

  // true when the location is at least 5000 m away from every earlier search centre
  public boolean isFarFromSearched(LatLngPoint location) {
    List<Double> distances = new ArrayList<>(searchedLocations.size());
    for (LatLngPoint latLngPoint : searchedLocations) {
      distances.add(DistanceUtil.getDistance(location.latLng, latLngPoint.latLng));
    }
    // With no earlier centres the minimum is taken as 1e10, so the first location always counts as
    // far; centres 3000 m and 8000 m away give 3000, which is false, while exactly 5000 gives
    // true.
    double minDistance = distances.isEmpty() ? 1e10 : Collections.min(distances);
    return minDistance >= 5000;
  }

  public interface PoiCallback {
    void onResult(Set<PoiInfo> resultList, boolean hasMore);

    void onError();
  }

  public void searchNearby(LatLngPoint center, PoiNearbySearchOption searchOption, final PoiCallback callback) {
    // The centre is recorded before any result arrives, so it counts for isFarFromSearched even if
    // this search fails.
    searchedLocations.add(center);

    final Set<PoiInfo> accumulatedResults = new HashSet<>();
    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        // callback is used without a null check, so it must not be null.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.NETWORK_ERROR) {
          callback.onError();
          return;
        }
        if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND || poiResult.getAllPoi() == null) {
          callback.onResult(accumulatedResults, false);
          return;
        }
        Set<PoiInfo> resultPoiInfos = new HashSet<>(poiResult.getAllPoi());
        // Seen uids are removed before this page's uids are recorded; in the other order every
        // entry would be dropped. Two entries sharing a uid on the same page both pass.
        removeSeen(resultPoiInfos);
        for (PoiInfo info : resultPoiInfos) {
          seenUids.add(info.uid);
        }
        accumulatedResults.addAll(resultPoiInfos);
        // Current page 0 with a total of 3 gives true; current page 2 with a total of 3 gives
        // false.
        boolean hasNextPage = poiResult.getCurrentPageNum() < poiResult.getTotalPageNum() - 1;
        callback.onResult(accumulatedResults, hasNextPage);
      }

      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
      }

      @Override
      public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
      }
    });
    poiSearch.searchNearby(searchOption);
  }

  private void removeSeen(Set<PoiInfo> resultList) {
    Iterator<PoiInfo> iterator = resultList.iterator();
    while (iterator.hasNext()) {
      PoiInfo info = iterator.next();
      if (seenUids.contains(info.uid)) {
        iterator.remove();
      }
    }
  }

  /**
   * Forgets seen uids and centres but keeps the PoiSearch; only release destroys it.
   */
  public void clear() {
    seenUids.clear();
    searchedLocations.clear();
  }

  public void release() {
    poiSearch.destroy();
  }
}
