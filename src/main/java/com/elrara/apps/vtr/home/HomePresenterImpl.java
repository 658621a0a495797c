/*
 * Loads banners, tools and modules in parallel and draws the home screen only after all three have
 * answered. Each source keeps a state of 0 while pending, 1 when ready and 2 when failed or empty.
 * start resets all three states. Every callback sets its state and calls dispatchIfReady, so the
 * last answer to arrive does the drawing. After destroy, callbacks return without touching state
 * or the view.
 */
package com.elrara.apps.vtr.home;

import android.content.Context;

import com.elrara.apps.vtr.home.module.Module;
import com.elrara.apps.vtr.home.module.ModuleConfigLoader;
import com.elrara.apps.vtr.home.module.ModuleEntity;
import com.elrara.apps.vtr.home.banner.BannerItem;
import com.elrara.apps.vtr.home.banner.BannerRequest;
import com.elrara.apps.vtr.home.tools.ToolsItemEntity;
import com.elrara.apps.vtr.home.tools.ToolsLoader;

import java.util.ArrayList;
import java.util.List;

class HomePresenterImpl implements HomeContract.HomePresenter {
    private static final String TAG = HomePresenterImpl.class.getSimpleName();

    private HomeContract.HomeView view;
    private boolean destroyed = false;
    /**
     * States used by all three sources: 0 pending, 1 ready, 2 failed or empty.
     */
    private int bannersState = 0;
    private int toolsState = 0;
    private int modulesState = 0;
    private List<BannerItem> banners = new ArrayList<>();
    private List<Module> modules = new ArrayList<>();
    private List<ToolsItemEntity> tools = new ArrayList<>();

    HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        this.destroyed = false;
    }

    private void clearData() {
        banners.clear();
        modules.clear();
        tools.clear();
    }

    private boolean isBannersReady() {
        return bannersState == 1;
    }

    private boolean isToolsReady() {
        return toolsState == 1;
    }

    private void dispatchIfReady() {
        // A product of zero means at least one source is still pending.
        if (bannersState * modulesState * toolsState == 0) {
            return;
        }
        view.hideLoading();
        // The error screen replaces the content only when every source is at state 2; otherwise
        // ready sections are shown and the others hidden.
        if (bannersState == 2 && modulesState == 2 && toolsState == 2) {
            view.showError();
            return;
        }
        if (isBannersReady()) {
            view.showBanners(banners);
        } else {
            view.hideBanners();
        }
        if (isToolsReady()) {
            view.showTools(tools);
        } else {
            view.hideTools();
        }
        // Modules and the DSP ad are shown in every non-error case; the module list may hold only
        // empty slots.
        view.showModules(modules);
        view.showDspAd();
    }

    @Override
    public void start(Context ctx) {
        bannersState = 0;
        toolsState = 0;
        modulesState = 0;
        // Clearing the lists keeps a retry from appending to data from the earlier load.
        clearData();
        view.showLoading();
        loadBanners(ctx);
        loadTools(ctx);
        loadModules(ctx);
    }

    public void loadBanners(Context ctx) {
        BannerRequest.requestBanners(ctx, new BannerRequest.BannerCallback() {
            @Override
            public void onBannersLoaded(List<BannerItem> list) {
                if (destroyed) {
                    return;
                }
                // An empty banner list counts as failed, so the banner section is hidden.
                if (list.size() == 0) {
                    bannersState = 2;
                    dispatchIfReady();
                } else {
                    bannersState = 1;
                    banners.addAll(list);
                    dispatchIfReady();
                }
            }

            @Override
            public void onBannersError(int code, String msg) {
                if (destroyed) {
                    return;
                }
                bannersState = 2;
                dispatchIfReady();
            }
        });
    }

    public void loadModules(Context ctx) {
        ModuleConfigLoader.loadConfig(ctx, new ModuleConfigLoader.LoadCallback() {
            @Override
            public void onLoaded(List<ModuleEntity> list) {
                if (destroyed) {
                    return;
                }
                List tmp = new ArrayList<>();
                // With zero or one module, two empty slots are appended after it; for example [A]
                // becomes [A, empty, empty].
                boolean atMostOne = list.size() == 0 || list.size() == 1;
                if (atMostOne) {
                    tmp.addAll(list);
                    tmp.add(new Module.EmptyModule());
                    tmp.add(new Module.EmptyModule());
                } else {
                    // With two or more modules, [A, B, C] becomes [A, empty, B, empty, C].
                    int count = 0;
                    for (ModuleEntity entity : list) {
                        tmp.add(entity);
                        count++;
                        // an empty slot follows each of the first two modules
                        if (count == 1 || count == 2) {
                            tmp.add(new Module.EmptyModule());
                        }
                    }
                }
                modules.addAll(tmp);
                modulesState = 1;
                dispatchIfReady();
            }

            @Override
            public void onError() {
                if (destroyed) {
                    return;
                }
                // On failure the list still gets two empty slots, so showModules has rows to draw.
                modules.add(new Module.EmptyModule());
                modules.add(new Module.EmptyModule());
                modulesState = 2;
                dispatchIfReady();
            }
        });
    }

    public void loadTools(Context ctx) {
        ToolsLoader.load(ctx, new ToolsLoader.ToolsCallback() {
            @Override
            public void onLoaded(List<ToolsItemEntity> list) {
                if (destroyed) {
                    return;
                }
                // Tools end in state 1 whether the list is empty, full or failed, so showTools
                // runs with whatever the tools list holds.
                if (list.size() == 0) {
                    toolsState = 1;
                    dispatchIfReady();
                } else {
                    tools.clear();
                    tools.addAll(list);
                    toolsState = 1;
                    dispatchIfReady();
                }
            }

            @Override
            public void onError() {
                if (destroyed) {
                    return;
                }
                toolsState = 1;
                dispatchIfReady();
            }
        });
    }

    @Override
    public void destroy() {
        // The flag is set before the lists are cleared, so later callbacks return early instead of
        // refilling them.
        destroyed = true;
        clearData();
    }
}
