/*
 * Supplies the shared screen for picking from a sectioned, pinned-header list. onCreate inflates
 * one layout, then runs a fixed sequence of hooks that subclasses fill in for arguments, title,
 * adapter, click handling, the loading view and the data fetch. The title bar's left action
 * finishes the activity.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.pinnedheaderlistview.PinnedHeaderListView;
import com.elrara.apps.vtr.common.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

public abstract class BaseCarSelectListActivity extends BaseActivity{

    private TitleBarHolder titleBar;
    private PinnedHeaderListView listView;
    private View emptyTipsView;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseCarSelectListActivity.this.finish();
        }
    };

    /**
     * The hook order matters. loadArguments runs first so ids are ready for loadData. setupViews
     * calls createAdapter and bindLoadingView before loadData, so the adapter and loading view
     * that subclasses store in those hooks exist when the fetch starts and when its callback
     * fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_car_select_list);
        loadArguments();
        initViews();
        setupViews();
        loadData();
    }

    protected abstract void loadArguments();
    protected abstract void loadData();
    protected abstract String getTitleText();
    protected abstract SectionedBaseAdapter createAdapter();
    protected abstract AdapterView.OnItemClickListener createItemClickListener();
    protected abstract void bindLoadingView(View loadingView);


    private void initViews(){
        titleBar = new TitleBarHolder(this.findViewById(R.id.car_select_list_title_layout));
        listView = (PinnedHeaderListView)findViewById(R.id.car_select_list_listview);
        emptyTipsView = findViewById(R.id.compare_select_list_data_tips_view);
    }

    /**
     * The view found as the empty tips view is handed to bindLoadingView, and subclasses cast it
     * to their loading view type, so the layout must hold a compatible view under that id.
     */
    private void setupViews(){
        titleBar.getTitleText().setText(getTitleText());
        titleBar.setLeftClickListener(backClickListener);
        listView.setAdapter(this.createAdapter());
        listView.setOnItemClickListener(createItemClickListener());
        bindLoadingView(emptyTipsView);
    }

}
