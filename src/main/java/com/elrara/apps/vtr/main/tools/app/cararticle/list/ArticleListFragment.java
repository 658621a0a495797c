/*
 * Shows a pull-to-refresh list of articles with adverts mixed in, and pages through them from the
 * server. Loading starts once the view exists and the fragment is visible, whichever happens
 * second. `refresh` fetches page 0 and `loadMore` fetches from the stored offset. Each result
 * replaces or extends `articles`, updates `items` for the adapter, and switches between the list
 * and the loading, empty and error states of `loadingView`. `loadData` must run before `refresh`
 * or `loadMore`, because it creates the loader, list and adapter they use.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.list;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.BaseFragment;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.main.NavConfigs;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.AdapterItem;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.ItemAdapter;
import com.elrara.apps.vtr.main.tools.app.cararticle.advert.AdvertInserter;
import com.elrara.apps.vtr.main.tools.app.cararticle.advert.AdvertItem;
import com.elrara.apps.vtr.main.tools.app.cararticle.container.SolifyArrayList;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends BaseFragment {

    /**
     * Set on the first `loadData` so that later visibility changes don't load again.
     */
    private boolean initialized = false;
    /**
     * A visibility hint can arrive before `onCreateView`; this flag stops `loadData` from running
     * before `rootView` exists.
     */
    private boolean viewCreated = false;
    /**
     * Holds what the adapter shows: the articles plus any adverts inserted among them, so it can
     * be longer than `articles`.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();
    /**
     * Articles only, with no adverts; its size alone decides whether the empty or error state is
     * shown.
     */
    private List<ArticleListItemEntity> articles;
    /**
     * Offset returned by the last successful page, sent with the next `loadMore` request.
     */
    private int offset = 0;

    private View rootView;
    private LoadingView loadingView;
    private ScrollListView listView;
    private ItemAdapter adapter;
    private ArticleListLoader loader;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !initialized && viewCreated) {
            loadData();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, container);
        viewCreated = true;
        if (getUserVisibleHint()) {
            loadData();
        }
        return rootView;
    }

    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
        bindTitleBar();
        bindLoadingView();
    }

    private void bindTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(rootView);
        titleBar
                .getTitleText().setText(getString(R.string.article_list_title));
        titleBar
                .getBackImage().setVisibility(View.GONE);
    }

    /**
     * The error state's button retries through `refresh`, the same path pull-to-refresh uses.
     */
    private void bindLoadingView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.article_list_data_tips);
        loadingView.setTextViewInEmpty("(⊙ｏ⊙)暂时没有内容哦~");
        loadingView.setTextViewInError("木有网哦~快检查一下网络设置吧");
        loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void loadData() {
        initialized = true;
        // Whatever this collection already contains when created is copied into `items` right
        // away, so it is on screen before the first refresh returns.
        articles = new SolifyArrayList<ArticleListItemEntity>(getActivity(), "article_list", 100);
        items.addAll(articles);
        AdvertInserter.insertAdvert(items);
        loader = new ArticleListLoader(getActivity());

        setupListView();
        showListIfNotEmpty();
        refresh();
    }

    private void setupListView() {
        listView = (ScrollListView) rootView.findViewById(R.id.article_list_listview);
        listView.setOnRefreshListener(new ScrollBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The adapter is given both item classes because `items` mixes article entities with
        // adverts.
        adapter = new ItemAdapter(items, new Class[]{ArticleListItemEntity.class, AdvertItem.class});
        listView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Shows the loading state only when there are no articles to show while the request runs.
        checkEmpty();
        listView.resetFooter();
        listView.setRefreshing();

        // A refresh always asks for offset 0 and then replaces everything, rather than merging.
        loader.loadPage(0, new ArticleListLoader.ListCallback() {
            @Override
            public void onSuccess(List<ArticleListItemEntity> data, int offset, int total) {
                onRefreshSuccess(data, offset, total);
                // 保存数据列表中的第一个item
                if (data.size() != 0) {
                    // The id of the newest fetched article is stored; an empty page leaves the
                    // stored id unchanged.
                    String id = data.get(0).getId();
                    NavConfigs.LastArticleStore
                            .saveLastArticleId(getActivity(), id);
                }
            }

            @Override
            public void onError() {
                onRefreshFailed();
            }
        });
    }

    private void onRefreshSuccess(List<ArticleListItemEntity> data, int offset, int total) {
        // Both the list and the offset are reset, so a following `loadMore` continues from this
        // fresh first page.
        this.offset = offset;
        articles.clear();
        articles.addAll(data);
        items.clear();
        items.addAll(articles);
        // Adverts are reinserted only here and in `loadData`; pages appended by `loadMore` get
        // none.
        AdvertInserter.insertAdvert(items);
        adapter.notifyDataSetChanged();
        // Passes 1 while the returned offset hasn't reached `total` (for example 20 of 57), and 0
        // once they are equal.
        listView.refreshComplete(offset!=total ? 1 : 0);
        ToastUtil.showToast(getActivity(), "刷新成功");

        if (articles.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    private void onRefreshFailed() {
        ToastUtil.showToast(getActivity(), getString(R.string.network_exception));
        listView.refreshFailed();
        // If articles were already on screen they stay visible and only the toast reports the
        // failure.
        if (articles.size() <= 0) {
            showError();
        }
    }

    /**
     * 载入更多数据
     */
    private void loadMore() {
        listView.setLoadingMore();

        // Uses the offset from the last successful response; a failed `loadMore` leaves it as it
        // was, so retrying asks for the same page.
        loader.loadPage(offset, new ArticleListLoader.ListCallback() {
            @Override
            public void onSuccess(List<ArticleListItemEntity> data, int offset, int total) {
                onLoadMoreSuccess(data, offset, total);
                // 保存数据列表中的第一个item
                if (data.size() != 0) {
                    // Reads the first entry of `articles`, not of `data`; appending leaves that
                    // entry unchanged, so this stores the same id as the last refresh.
                    String id = articles.get(0).getId();
                    NavConfigs.LastArticleStore
                            .saveLastArticleId(getActivity(), id);
                }
            }

            @Override
            public void onError() {
                onLoadMoreFailed();
            }
        });
    }

    private void onLoadMoreSuccess(List<ArticleListItemEntity> data, int offset, int total) {
        this.offset = offset;
        articles.addAll(data);
        // Appends to both lists without inserting adverts, so the two lists grow by the same
        // amount.
        items.addAll(data);
        adapter.notifyDataSetChanged();
        listView.loadMoreComplete(offset!=total ? 1 : 0);
    }

    private void onLoadMoreFailed() {
        ToastUtil.showToast(getActivity(), getString(R.string.network_exception));
        listView.loadMoreFailed();
    }

    private void showListIfNotEmpty() {
        if (null != articles && articles.size() > 0) {
            showContent();
        }
    }

    private void checkEmpty() {
        if (null != articles && articles.size() <= 0) {
            showLoading();
        }
    }

    private void showLoading() {
        // `loadingView` is null until the view is built; the `show*` helpers do nothing before
        // then.
        if (null != loadingView) {
            loadingView.showLoading();
            listView.setVisibility(View.GONE);
        }
    }

    private void showError() {
        if (null != loadingView) {
            loadingView.showError();
            listView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (null != loadingView) {
            loadingView.showEmpty();
            listView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (null != loadingView) {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }
}
