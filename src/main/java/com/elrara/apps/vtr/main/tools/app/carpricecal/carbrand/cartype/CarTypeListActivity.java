/*
 * Lists the car types of one car series grouped by model year and hands the tapped type to a car
 * type handler passed in through the intent. loadData posts the series id through CarModelListApi,
 * parses the response's data array into year groups and refills the list the adapter shares.
 * Meanwhile the loading view shows the loading, empty or error state. What happens after a pick is
 * left entirely to the handler's handleCarType.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elrara.apps.vtr.common.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.BaseCarSelectListActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.CarModelListApi;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeYearGroup;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler.AbsCarTypeHandler;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeListActivity extends BaseCarSelectListActivity {

    private String carSeriesId;
    private CarTypeAdapter adapter;
    private List<CarTypeYearGroup> carTypes = new ArrayList<>();
    private AbsCarTypeHandler carTypeHandler;
    private LoadingView loadingView;

    /**
     * Takes an Activity rather than a Context; the extra keys must match those that loadArguments
     * reads back.
     */
    public static void start(Activity activity, String carSeriesId, AbsCarTypeHandler carTypeHandler) {
        Intent intent = new Intent(activity, CarTypeListActivity.class);
        intent.putExtra("carSeriesId", carSeriesId);
        intent.putExtra("carTypeHandler", carTypeHandler);
        activity.startActivity(intent);
    }

    @Override
    protected void loadArguments() {
        Intent intent = getIntent();
        carSeriesId = intent.getStringExtra("carSeriesId");
        carTypeHandler = (AbsCarTypeHandler)intent.getSerializableExtra("carTypeHandler");
    }

    @Override
    protected String getTitleText() {
        return "选择车型    ";
    }

    /**
     * The adapter wraps carTypes directly and is kept in a field for the click listener and the
     * fetch callback.
     */
    @Override
    protected SectionedBaseAdapter createAdapter() {
        adapter = new CarTypeAdapter(carTypes);
        return adapter;
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the flat position to a year group and a row within that group.
                int group = adapter.getSectionForPosition(position);
                int item = adapter.getPositionInSectionForPosition(position);
                // -1 marks a section header row
                if(-1 != item){
                    CarTypeEntity carType = carTypes.get(group).getCarTypes().get(item);
                    // Hands the chosen entry and this activity to the handler; this screen does
                    // nothing else after a tap.
                    carTypeHandler.handleCarType(CarTypeListActivity.this,carType);
                }
            }
        };
    }

    @Override
    protected void loadData() {
        loadingView.showLoading();
        CarModelListApi.fetch(this,carSeriesId,new HttpRequest.Callback<List<CarTypeYearGroup>>(){

            @Override
            public void onSuccess(List<CarTypeYearGroup> groups) {
                // An empty reply shows the empty state and keeps any rows loaded earlier.
                if(groups.size() == 0){
                    loadingView.showEmpty();
                }
                else {
                    loadingView.hide();
                    // Refilled in place because the adapter holds this same list object;
                    // notifyDataSetChanged then redraws it.
                    carTypes.clear();
                    carTypes.addAll(groups);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errNo, String errString) {
                loadingView.showError();
            }

            @Override
            public List<CarTypeYearGroup> parseResponse(JSONObject response) throws JSONException {
                return CarTypeYearGroup.parseList(response.getJSONArray("data"));
            }
        });
    }

    /**
     * Runs during setupViews, ahead of loadData, so showLoading has a view to act on. The error
     * button retries by calling loadData again, and the empty state has no button.
     */
    @Override
    protected void bindLoadingView(View loadingView) {
        this.loadingView = (LoadingView)loadingView;
        this.loadingView.setTextViewInEmpty("暂无此车型");
        this.loadingView.setButtonInEmpty(null);
        this.loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

}
