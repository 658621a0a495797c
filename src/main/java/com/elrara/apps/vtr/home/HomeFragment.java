/*
 * Hosts the home screen and acts as the view for a HomePresenterImpl. It inflates a list whose
 * header holds a banner slot and a tool pager, plus a DSP ad view and a loading view. The
 * presenter is created and started once the views exist and the fragment is visible to the user,
 * by whichever of onCreateView or setUserVisibleHint sees both conditions first. The presenter
 * then calls the show and hide methods to fill each section, and onDestroy tells it to ignore late
 * results. Module rows and banner taps open their links through DeepLinkRouter.
 */
package com.elrara.apps.vtr.home;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.BaseFragment;
import com.elrara.apps.vtr.feadback.FeedbackTitleFragment;
import com.elrara.apps.vtr.home.module.Module;
import com.elrara.apps.vtr.home.module.ModuleAdapter;
import com.elrara.apps.vtr.home.module.ModuleViewHolder;
import com.elrara.apps.vtr.home.banner.BannerGalleryAdapter;
import com.elrara.apps.vtr.home.banner.BannerItem;
import com.elrara.apps.vtr.home.banner.BannerView;
import com.elrara.apps.vtr.home.tools.ToolsItemEntity;
import com.elrara.apps.vtr.home.tools.ToolsPagerAdapter;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.CommonUtils.ScreenUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import java.util.List;

public class HomeFragment extends BaseFragment implements HomeContract.HomeView, ModuleViewHolder.ItemClickListener {

    protected View rootView;
    protected FrameLayout bannerContainer;
    protected ViewPager toolboxPager;
    protected ListView moduleList;
    protected LoadingView loadingView;
    private HomeContract.HomePresenter presenter;
    /**
     * Keeps setUserVisibleHint from starting a second presenter; a new view from onCreateView
     * replaces the presenter instead.
     */
    private boolean presenterStarted = false;
    private View headerView;
    private DspBannerView dspBanner;
    /**
     * Set once onCreateView has built the views; setUserVisibleHint waits for it because the
     * presenter writes into those views.
     */
    private boolean viewCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts only on the first visible hint after the views exist; later hints change nothing
        // while presenterStarted stays true.
        if (isVisibleToUser && !presenterStarted && viewCreated) {
            startPresenter();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater, container);
        viewCreated = true;
        // When already visible, any presenter from an earlier view is destroyed so its pending
        // loads stop writing, and a fresh one is started for the new views.
        if (getUserVisibleHint()) {
            if (presenter != null) {
                presenter.destroy();
            }
            startPresenter();
        }
        return rootView;
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // The header is inflated without a parent so it can be handed to the ListView as a header
        // row.
        headerView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_home_lv_header, null);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setupTitleFragment();

        loadingView = (LoadingView) rootView.findViewById(R.id.fragment_home_loading_view);
        loadingView.hide();

        bannerContainer = (FrameLayout) headerView.findViewById(R.id.home_banner_advert_container_layout);
        toolboxPager = (ViewPager) headerView.findViewById(R.id.home_toolbox_vp);
        moduleList = (ListView) rootView.findViewById(R.id.home_module_lv);
        moduleList.setVisibility(View.VISIBLE);
        // The header is added here, before showModules sets the adapter; on older Android releases
        // a ListView accepts headers only before it has an adapter.
        moduleList.addHeaderView(headerView);
        dspBanner = (DspBannerView) rootView.findViewById(R.id.home_fragment_dsp_banner_ad);
        // The DSP banner stays hidden until showDspAd makes it visible.
        dspBanner.setVisibility(View.GONE);
    }

    private void setupTitleFragment() {
        FeedbackTitleFragment titleFragment = (FeedbackTitleFragment) getFragmentManager().findFragmentById(R.id.home_fragment_title);
        // If the title fragment is not in the fragment's own manager, the child fragment manager,
        // which exists from API 17, is searched instead.
        if (titleFragment == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleFragment = (FeedbackTitleFragment) getChildFragmentManager().findFragmentById(R.id.home_fragment_title);
        }
        titleFragment.setBackVisible(false);
    }

    private void startPresenter() {
        // Each call builds a new presenter bound to this fragment and starts its three loads.
        presenterStarted = true;
        presenter = new HomePresenterImpl(this);
        presenter.start(getActivity());
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void showError() {
        // The retry button restarts the same presenter, which resets its states and loads
        // everything again.
        loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start(getActivity());
            }
        });
        loadingView.showError();
    }

    @Override
    public void showBanners(List<BannerItem> list) {
        bannerContainer.setVisibility(View.VISIBLE);
        BannerView bannerView = new BannerView(getActivity());
        bannerView.setIndicatorResIds(R.drawable.ic_banner_small_circle_normal, R.drawable.ic_banner_small_circle_focused);
        bannerView.setProgressGravity(Gravity.END | Gravity.BOTTOM);
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // Banner height keeps a 720:405 ratio to the screen width; a 1080 px screen gives 1080 *
        // 405 / 720 = 607.5, cut to 607 px.
        final int bannerHeight = (int) (1f * screenWidth * 405 / 720);
        bannerView.setDesignSize(screenWidth, bannerHeight);
        bannerContainer.addView(bannerView);
        final BannerGalleryAdapter adapter = new BannerGalleryAdapter(getActivity(), list, screenWidth, bannerHeight,
                new BannerGalleryAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(final BannerItem item) {
                onBannerClicked(item);
                DeepLinkRouter.openUrl(getActivity(), item.getLink());
            }
        });
        bannerView.setGalleryAdapter(adapter);
        bannerView.show();
    }

    private void onBannerClicked(BannerItem item) {
        // POSTs the tapped banner's id; no response is handled.
        HttpRequestBuilder.create(getActivity(), "/v3/update banner click.json")
                .addParam("id", item.getId())
                .post();
    }

    @Override
    public void showModules(List<Module> modules) {
        ModuleAdapter moduleAdapter = new ModuleAdapter(modules, this);
        moduleList.setAdapter(moduleAdapter);
    }

    @Override
    public void showTools(List<ToolsItemEntity> list) {
        toolboxPager.setVisibility(View.VISIBLE);
        // Uses the child fragment manager on API 17 and later, and the fragment's own manager
        // otherwise.
        ToolsPagerAdapter toolsPagerAdapter = new ToolsPagerAdapter(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getChildFragmentManager() : getFragmentManager(), list);
        toolboxPager.setAdapter(toolsPagerAdapter);
    }

    @Override
    public void showDspAd() {
        dspBanner.setVisibility(View.VISIBLE);
        dspBanner.render();
    }

    @Override
    public void hideBanners() {
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideTools() {
        toolboxPager.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Marks the presenter destroyed so load results arriving after this point are ignored.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(String url) {
        DeepLinkRouter.openUrl(getActivity(), url);
    }
}
