/*
 * Lists a brand's car series in grouped sections and, on a tap, opens the car type list for the
 * chosen series. The brand id and a car type handler arrive as intent extras. loadData posts the
 * brand id, parses the response's data array into series groups and fills the list the adapter
 * shares, while the loading view shows the loading, empty or error state. The handler is not used
 * on this screen; it is only passed on to the next one.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elrara.apps.vtr.common.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.BaseCarSelectListActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.CarSeries;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.CarSeriesListApi;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.SeriesGroup;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.CarTypeListActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler.AbsCarTypeHandler;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSeriesListActivity extends BaseCarSelectListActivity{

    private String brandId;
    private CarSeriesAdapter adapter;
    private List<SeriesGroup> seriesGroups = new ArrayList<>();
    private AbsCarTypeHandler carTypeHandler;
    private LoadingView loadingView;

    /**
     * The extra keys must match the ones loadArguments reads back.
     */
    public static void start(Context context, String brandId, AbsCarTypeHandler carTypeHandler){
        Intent intent = new Intent(context, CarSeriesListActivity.class);
        intent.putExtra("carBrandId",brandId);
        intent.putExtra("carTypeHandler",carTypeHandler);
        context.startActivity(intent);
    }

    @Override
    protected void loadArguments() {
        brandId = getIntent().getStringExtra("carBrandId");
        carTypeHandler = (AbsCarTypeHandler)getIntent().getSerializableExtra("carTypeHandler");
    }

    @Override
    protected String getTitleText() {
        return "选择车系";
    }

    /**
     * Keeps the adapter in a field so the click listener and fetch callback can reach it. The
     * adapter wraps seriesGroups itself, which is why that list is only ever refilled in place.
     */
    @Override
    protected SectionedBaseAdapter createAdapter() {
        adapter = new CarSeriesAdapter(seriesGroups);
        return adapter;
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the flat list position into a section index and a row index within that
                // section.
                int group = adapter.getSectionForPosition(position);
                int item = adapter.getPositionInSectionForPosition(position);
                // -1 marks a section header row
                if(-1!= item){
                    CarSeries series = seriesGroups.get(group).getSeries().get(item);
                    CarTypeListActivity.start(CarSeriesListActivity.this,series.getId(),carTypeHandler);
                }
            }
        };
    }

    @Override
    protected void loadData() {
        loadingView.showLoading();
        CarSeriesListApi.fetch(this,brandId,new HttpRequest.Callback<List<SeriesGroup>>(){

            @Override
            public void onSuccess(List<SeriesGroup> groups) {
                // An empty result shows the empty state and leaves any groups loaded earlier in
                // the list unchanged.
                if(groups.size() == 0){
                    loadingView.showEmpty();
                }
                else {
                    loadingView.hide();
                    // Clears and refills the same list object the adapter holds, so the adapter
                    // sees the new groups once notified; assigning a new list to the field would
                    // leave the adapter showing the old one.
                    seriesGroups.clear();
                    seriesGroups.addAll(groups);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errNo, String errString) {
                loadingView.showError();
            }

            @Override
            public List<SeriesGroup> parseResponse(JSONObject response) throws JSONException {
                return SeriesGroup.parseList(response.getJSONArray("data"));
            }
        });
    }

    /**
     * Runs from setupViews before loadData, so loadingView is set before the first showLoading
     * call. The error button reruns loadData, which shows the loading state again and repeats the
     * request; the empty state gets no button.
     */
    @Override
    protected void bindLoadingView(View loadingView) {
        this.loadingView = (LoadingView)loadingView;
        this.loadingView.setTextViewInEmpty("暂无此车系");
        this.loadingView.setButtonInEmpty(null);
        this.loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

}
