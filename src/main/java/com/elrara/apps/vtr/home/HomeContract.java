/*
 * Declares both sides of the home screen's view and presenter pair. The presenter is started with
 * a Context and later destroyed. It drives the view through loading, error and per-section show
 * and hide calls.
 */
package com.elrara.apps.vtr.home;

import android.content.Context;

import com.elrara.apps.vtr.home.module.Module;
import com.elrara.apps.vtr.home.banner.BannerItem;
import com.elrara.apps.vtr.home.tools.ToolsItemEntity;

import java.util.List;

public interface HomeContract {
    interface HomePresenter {
        void start(Context context);

        void destroy();
    }

    public interface HomeView {
        void showLoading();

        void hideLoading();

        void showError();

        void showBanners(List<BannerItem> list);

        void showModules(List<Module> modules);

        void showTools(List<ToolsItemEntity> tools);

        void showDspAd();

        void hideBanners();

        void hideTools();
    }
}
