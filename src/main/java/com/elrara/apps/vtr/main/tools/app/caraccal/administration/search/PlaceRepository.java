/*
 * Merges nearby searches for each entry of KEYWORDS into one page of results for a point. search
 * starts one PlaceKeywordSearch per keyword at once and counts finished ones in completed. It
 * pools their entities and ORs their hasMore flags, then calls the callback once, when the last
 * search finishes. Moving to a different point clears the searchers' paging, while repeating the
 * same point asks each searcher for its next page. The searching flag blocks overlapping calls
 * until that final callback.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.search;

import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;
import com.elrara.apps.vtr.map.LatLngPoint;

import java.util.ArrayList;
import java.util.List;

public class PlaceRepository {

    /**
     * The list screen overrides onResult/onError, the map loader onPageLoaded/onFailed; search
     * calls onResult and onError, which pass on to the other names.
     */
    public interface PlacePageCallback {

        default void onResult(List<CarAdminPlaceEntity> entities, boolean hasMore) {
            onPageLoaded(entities, hasMore);
        }

        default void onError() {
            onFailed();
        }

        default void onPageLoaded(List<CarAdminPlaceEntity> entities, boolean hasMore) {
        }

        default void onFailed() {
        }
    }

    /**
     * The position of each keyword matches its searcher's index in searchers.
     */
    public static final String[] KEYWORDS = {
            "车管所",
            "车辆检测站",
    };

    private List<PlaceKeywordSearch> searchers = new ArrayList<>();
    private boolean hasMore;
    private boolean searching;

    private int completed;
    private LatLngPoint lastPoint;

    public PlaceRepository() {
        // one searcher per keyword, matched by index
        for (int i = 0; i < KEYWORDS.length; ++i) {
            PlaceKeywordSearch search = new PlaceKeywordSearch();
            searchers.add(search);
        }

    }

    public boolean isFarFromSearched(LatLngPoint latLngPoint) {
        boolean far = false;
        for (PlaceKeywordSearch search : searchers) {
            // True when any one of the searchers reports the point as far.
            far |= search.isFarFromSearched(latLngPoint);
        }
        return far;
    }

    // true in an area not searched yet, as the pay-place twin's shouldSearch
    public boolean isInArea(LatLngPoint latLngPoint) {
        return isFarFromSearched(latLngPoint);
    }

    public void loadPage(LatLngPoint latLngPoint, PlacePageCallback callback) {
        // Alias of search.
        search(latLngPoint, callback);
    }

    public synchronized void search(LatLngPoint latLngPoint, final PlacePageCallback callback) {
        // a search already in progress is ignored
        if (searching) {
            return;
        }

        searching = true;
        // A new point starts every keyword from page 0. Searching the same point again keeps
        // paging, which is how load-more gets the next page.
        if (lastPoint != null && !lastPoint.isSamePosition(latLngPoint)) {
            clear();
        }
        lastPoint = latLngPoint;

        hasMore = false;
        // Created fresh for each call and captured by its callbacks, so entities from separate
        // calls are never mixed.
        final List<CarAdminPlaceEntity> results = new ArrayList<>();
        completed = 0;

        // results are delivered once every keyword search has finished
        for (int i = 0, size = searchers.size(); i < size; ++i) {
            PlaceKeywordSearch search = searchers.get(i);
            String keyword = KEYWORDS[i];
            search.search(keyword, latLngPoint, new PlaceKeywordSearch.SearchCallback() {
                @Override
                public void onResult(List<CarAdminPlaceEntity> entities, boolean hasNext) {
                    ++completed;
                    results.addAll(entities);
                    // Example with the two keywords: 12 hits with hasNext false and 20 hits with
                    // hasNext true give a single callback with 32 entities and hasMore true.
                    hasMore |= hasNext;

                    if (completed >= searchers.size()) {
                        searching = false;
                        callback.onResult(results, hasMore);
                    }
                }

                @Override
                public void onError() {
                    ++completed;

                    if (completed >= searchers.size()) {
                        searching = false;
                        // A failure is reported only when no keyword produced any results. For
                        // example, one error plus 5 hits from the other keyword still delivers
                        // those 5 as a result.
                        if (results.isEmpty()) {
                            callback.onError();
                        } else {
                            callback.onResult(results, hasMore);
                        }
                    }
                }
            });
        }
    }

    public void clear() {
        for (PlaceKeywordSearch search : searchers) {
            // Resets every keyword searcher to page 0.
            search.clear();
        }
    }

    public void release() {
        for (PlaceKeywordSearch search : searchers) {
            search.release();
        }
    }

}
