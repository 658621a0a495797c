/*
 * Gathers the places near a point by asking a PlaceRepository for pages one after another, then
 * reports the combined list through a LoadCallback. The same anonymous page callback is passed
 * back for each follow-up request, so every page lands in one list.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.map;

import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.search.PlaceRepository;
import com.elrara.apps.vtr.map.LatLngPoint;

import java.util.ArrayList;
import java.util.List;

public class CarAdminPlaceLoader {
    private final PlaceRepository placeRepository = new PlaceRepository();

    public boolean isInArea(LatLngPoint location) {
        return placeRepository.isInArea(location);
    }

    // Keeps requesting pages until none remain, collecting all results
    public void loadAll(final LatLngPoint coordInCar, final LoadCallback callback) {
        final List<CarAdminPlaceEntity> entityList = new ArrayList<>();
        placeRepository.loadPage(coordInCar, new PlaceRepository.PlacePageCallback() {
            @Override
            public void onPageLoaded(List<CarAdminPlaceEntity> data, boolean hasMore) {
                entityList.addAll(data);
                if (hasMore) {
                    // Passing this reuses the callback, so the next page appends to the same
                    // entityList.
                    placeRepository.loadPage(coordInCar, this);
                } else {
                    // An empty final result still goes to onLoaded, not onEmpty. Only a failure
                    // with nothing collected reaches onEmpty.
                    callback.onLoaded(entityList);
                }
            }

            @Override
            public void onFailed() {
                // A failure after at least one page still counts as success and hands over the
                // partial list.
                if (entityList.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onLoaded(entityList);
                }
            }
        });
    }

    public void release() {
        placeRepository.release();
    }

    public interface LoadCallback {
        void onLoaded(List<CarAdminPlaceEntity> entityList);

        void onEmpty();
    }
}
