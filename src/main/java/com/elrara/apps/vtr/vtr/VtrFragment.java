package com.elrara.apps.vtr.vtr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.BaseFragment;
import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.feadback.FeedbackTitleFragment;
import com.elrara.apps.vtr.payOrder.OrderPaymentHelper;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceSelectFacade;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.apps.vtr.util.DensityUtil;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;
import com.elrara.apps.vtr.vtr.details.CarVtrDetailsActivity;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.OrderOwnerActivity;
import com.elrara.apps.vtr.vtr.pay.OrderVICardActivity;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoEntity;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoPageFacade;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment acts as the adapter callback, the header and footer owner, and the target of the
 * region and weather commands.
 */
public class VtrFragment extends BaseFragment {

    private View rootView;
    /**
     * Set only after a successful fetch. A failed or skipped load, such as when logged out, is
     * retried the next time the fragment becomes visible.
     */
    private boolean loaded = false;
    /**
     * Guards setUserVisibleHint, which can be called before onCreateView, when the list and header
     * do not exist yet.
     */
    private boolean viewCreated = false;

    private ScrollListView listView;
    private VtrListAdapter listAdapter;
    private List<CarVtrEntity> carVtrList = new ArrayList<CarVtrEntity>();
    /**
     * Flattened rows holding CarVtrEntity, VtrItemWithCar and ViolationRecordEntity objects. The
     * adapter keeps this same instance, so it is cleared and refilled in place and never replaced.
     */
    private List<Object> displayList = new ArrayList<Object>();
    private WeatherHeader headerController;
    private TipsView footerController;

    /**
     * Records persisted under the key violation_record_list. A record leaves this list once a
     * server query for it succeeds or the user confirms its deletion.
     */
    private SolidifyList<ViolationRecordEntity> violationRecordContainer;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Covers a view that was created while hidden. The loaded check stops a refetch each time
        // the fragment becomes visible again.
        if(isVisibleToUser && !loaded && viewCreated) {
            loadIfNeeded();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        viewCreated = true;

        // Must exist before the first load completes, because refreshList appends its items.
        violationRecordContainer = new SolidifyList<ViolationRecordEntity>(getActivity(), "violation_record_list", -1, null);

        // Handles a fragment that is already visible when its view is created; the hidden case is
        // handled in setUserVisibleHint.
        if(getUserVisibleHint()) {
            loadIfNeeded();
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used when starting the add-car, details, pay-order, owner and VI card pages
        if(requestCode == 1002
                || requestCode == 1001
                || requestCode == 1003
                || requestCode == 1004
                || requestCode == 1005) {
            // The list reloads whatever resultCode is, so backing out of one of those pages also
            // refetches. Other request codes go to the base class.
            loadCarVtrList();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_query_breaking_rules, container, false);

        initTitle();
        initListView();
        // The header starts in its loading state. The first weather refresh passes false, so it
        // neither scrolls the list nor resets the footer.
        headerController.showLoading();
        setRefreshCallbacks(false);
    }

    private void initTitle() {
        FeedbackTitleFragment titleFragment = (FeedbackTitleFragment)getFragmentManager().findFragmentById(R.id.vtr_fragment_title);
        // getChildFragmentManager exists only from API 17, so the nested lookup is tried only
        // there. The layout must supply the title fragment through one of the two managers, or the
        // next line dereferences null.
        if(titleFragment == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleFragment = (FeedbackTitleFragment)getChildFragmentManager().findFragmentById(R.id.vtr_fragment_title);
        }
        titleFragment.setBackVisible(false);
    }

    private void initListView() {
        listView = (ScrollListView)rootView.findViewById(R.id.main_listview);

        listAdapter = new VtrListAdapter(getActivity(), displayList, new VtrListAdapter.VtrListCallback() {
            @Override
            public void onViolationClick(ViolationRecordEntity entity) {
                addViolationRecord(entity);
            }

            @Override
            public void onCarVtrClick(CarVtrEntity carVtr) {
                refreshCarVtr(carVtr);
            }

            @Override
            public void onDealClick(VtrItemWithCar vtrWithCar) {
                // Status 1 checks in order: an existing order first, then the owner ID page, then
                // the VI card page, then direct payment. For example, an item with an empty
                // orderId and both needOwnerId and needVICard true opens only the owner page, with
                // request code 1004. Statuses 2 and 3 only reopen an existing order, 4 shows the
                // unsupported dialog, and any other value does nothing.
                switch(vtrWithCar.getVtrItem().getStatus()) {
                    case 1:
                        if(!TextUtils.isEmpty(vtrWithCar.getVtrItem().getOrderId())) {
                            openPayOrder(vtrWithCar.getVtrItem().getOrderId());
                        }
                        else if(vtrWithCar.getVtrItem().isNeedOwnerId()) {
                            OrderOwnerActivity.start(getActivity(), vtrWithCar.getCarVtr().getCarInfo(), vtrWithCar.getVtrItem(), 1004);
                        }
                        else if(vtrWithCar.getVtrItem().isNeedVICard()) {
                            OrderVICardActivity.startForResult(getActivity(), vtrWithCar.getCarVtr().getCarInfo(), vtrWithCar.getVtrItem(), 1005);
                        }
                        else {
                            CarVtrPayActivity.start(getActivity(), vtrWithCar.getCarVtr().getCarInfo(), vtrWithCar.getVtrItem());
                        }
                        break;

                    case 2:
                    case 3:
                        if(!TextUtils.isEmpty(vtrWithCar.getVtrItem().getOrderId())) {
                            openPayOrder(vtrWithCar.getVtrItem().getOrderId());
                        }
                        break;

                    case 4:
                        showUnsupportedDialog();
                        break;
                }
            }
        });

        listView.setDividerDrawable(new ColorDrawable(Color.parseColor("#ECECEC")));
        listView.setDividerPadding(DensityUtil.dp2px(getActivity(), 0.5f));

        headerController = new WeatherHeader(getActivity(), this);
        // The header and footer are added before setAdapter at the end of this method, which
        // ListView requires on older Android versions.
        listView.getRefreshableView().addHeaderView(headerController.getView());

        footerController = new TipsView(getActivity(), this);
        listView.getRefreshableView().addFooterView(footerController.getView());

        listView.setOnRefreshListener(new ScrollBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner closes at once. The weather then refreshes with true, so its
                // callbacks scroll to the top and reset the footer, and the car list is fetched
                // again.
                listView.onRefreshComplete();
                setRefreshCallbacks(true);
                loadCarVtrList();
            }

            @Override
            public void onLoadMore() {
            }
        });

        listView.getVisibleFooterLayout().reset();

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header views, so they are shifted to displayList
                // indexes. With one header, position 1 maps to index 0, and taps on the header or
                // footer fall outside the range and are ignored.
                int pos = position - listView.getRefreshableView().getHeaderViewsCount();
                if(pos < 0 || pos >= displayList.size())
                    return;

                Object object = displayList.get(pos);
                // A car row and each of its violation rows open the same car details page. A
                // stored record has no server data yet, so it is queried first.
                if(object instanceof CarVtrEntity) {
                    openCarVtrDetails((CarVtrEntity)object);
                }
                else if(object instanceof VtrItemWithCar) {
                    openCarVtrDetails(((VtrItemWithCar)object).getCarVtr());
                }
                else if(object instanceof ViolationRecordEntity) {
                    ViolationRecordEntity entity = (ViolationRecordEntity)object;
                    openViolationDetails(entity);
                }
            }
        });

        listView.getRefreshableView().setAdapter(listAdapter);
    }

    /**
     * Queries the server for a stored record, deriving the province code from the record's city
     * code. On success the record is removed from the persisted list and the returned car is
     * appended to carVtrList, so it appears once. Code 304 offers to delete the record, and any
     * other error shows its message. The loading dialog is dismissed on both paths.
     */
    private void addViolationRecord(final ViolationRecordEntity entity) {
        LoadingDialog.show(getActivity());
        ViolationApi.queryViolation(getActivity(), entity.getCarInfoEntity().getCarNumber(), CityCodeUtils.toProvinceCode(entity.getCarInfoEntity().getCityCode()),
                entity.getCarInfoEntity().getCityCode(), entity.getCarInfoEntity().getVehicleIdNumber(),
                entity.getCarInfoEntity().getEngineNumber(), new ViolationApi.ViolationQueryCallback() {
                    @Override
                    public void onSuccess(CarVtrEntity carVtr) {
                        LoadingDialog.dismiss();
                        violationRecordContainer.remove(entity);
                        carVtrList.add(carVtr);
                        refreshList();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LoadingDialog.dismiss();
                        if(code == 304) {
                            showDeleteDialog(entity);
                        }
                        else {
                            ToastUtil.showToast(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Only the confirm button removes the record and rebuilds the rows. Cancel leaves the record
     * stored and visible.
     */
    private void showDeleteDialog(final ViolationRecordEntity entity) {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("查询车辆达到上限，是否删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        violationRecordContainer.remove(entity);
                        refreshList();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("提示")
                .create()
                .show();
    }

    /**
     * Queries one car again and swaps the reply in at the same index, so the row order stays the
     * same.
     */
    private void refreshCarVtr(final CarVtrEntity carVtr) {
        LoadingDialog.show(getActivity());
        ViolationApi.queryViolation(getActivity(), carVtr.getCarInfo().getPlateNum(), carVtr.getProvinceCode(),
                carVtr.getCarInfo().getCityCode(), carVtr.getCarInfo().getVinNum(),
                carVtr.getCarInfo().getEnginNum(), new ViolationApi.ViolationQueryCallback() {
                    @Override
                    public void onSuccess(CarVtrEntity _carVtr) {
                        LoadingDialog.dismiss();
                        // indexOf relies on equals, which CarVtrEntity does not override, so it
                        // finds only this exact object. If the list was reloaded while the query
                        // ran, the index is -1 and the reply is dropped.
                        int index = carVtrList.indexOf(carVtr);
                        if(index >= 0) {
                            carVtrList.remove(index);
                            carVtrList.add(index, _carVtr);
                            refreshList();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(getActivity(), msg);
                    }
                });
    }

    private void showUnsupportedDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("因当地政策原因，该违章暂时无法处理")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setTitle("提示")
                .create()
                .show();
    }

    private void openPayOrder(String orderId) {
        // Request code 1003 makes onActivityResult reload the list when the order page returns.
        OrderPaymentHelper.startPayOrder(this, orderId, 1003);
    }

    /**
     * Runs the same query and bookkeeping as addViolationRecord. On success it also opens the
     * details page for the new car with request code 1001.
     */
    private void openViolationDetails(final ViolationRecordEntity entity) {
        LoadingDialog.show(getActivity());
        ViolationApi.queryViolation(getActivity(), entity.getCarInfoEntity().getCarNumber(), CityCodeUtils.toProvinceCode(entity.getCarInfoEntity().getCityCode()),
                entity.getCarInfoEntity().getCityCode(), entity.getCarInfoEntity().getVehicleIdNumber(),
                entity.getCarInfoEntity().getEngineNumber(), new ViolationApi.ViolationQueryCallback() {
                    @Override
                    public void onSuccess(CarVtrEntity carVtr) {
                        LoadingDialog.dismiss();
                        violationRecordContainer.remove(entity);
                        carVtrList.add(carVtr);
                        refreshList();
                        CarVtrDetailsActivity.start(VtrFragment.this, carVtr, 1001);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LoadingDialog.dismiss();
                        if(code == 304) {
                            showDeleteDialog(entity);
                        }
                        else {
                            ToastUtil.showToast(getActivity(), msg);
                        }
                    }
                });
    }

    private void openCarVtrDetails(CarVtrEntity carVtr) {
        CarVtrDetailsActivity.start(this, carVtr, 1001);
    }

    private void loadIfNeeded() {
        // Skips fetching once a load has succeeded.
        if(loaded) {
            return;
        }

        loadCarVtrList();
    }

    private void loadCarVtrList() {
        // When logged out, nothing is fetched: the rows keep their current content and loaded
        // stays false.
        if(LoginManager.getInstance(getActivity()).isLoggedIn()) {
            ViolationApi.queryAllViolations(getActivity(), new ViolationApi.ViolationListCallback() {
                @Override
                public void onSuccess(List<CarVtrEntity> carVtrList) {
                    loaded = true;
                    // The callback parameter shadows the field, hence the qualified name. The
                    // whole list is replaced, not merged.
                    VtrFragment.this.carVtrList.clear();
                    VtrFragment.this.carVtrList.addAll(carVtrList);
                    refreshList();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(getActivity(), msg);
                }
            });
        }
    }

    /**
     * Rebuilds displayList from scratch: each car, then that car's violations, then all stored
     * records. For car A with two violations and car B with none, plus one stored record, the rows
     * are A, A1, A2, B, R1, five in all.
     */
    private void refreshList() {
        displayList.clear();
        for(int i = 0; i < carVtrList.size(); i++) {
            CarVtrEntity carVtr = carVtrList.get(i);
            displayList.add(carVtr);
            for(int j = 0; j < carVtr.getVtrList().size(); j++) {
                displayList.add(new VtrItemWithCar(carVtr.getVtrList().get(j), carVtr));
            }
        }
        displayList.addAll(violationRecordContainer.getItems());

        listAdapter.notifyDataSetChanged();

        // The add-car prompt shows only when there are no rows at all, counting stored records.
        if(displayList.size() > 0) {
            headerController.hideAddCar();
            footerController.show(false);
        }
        else {
            headerController.showAddCar();
            footerController.hide();
        }
    }

    /**
     * The flag separates a pull-to-refresh from the first load. Only a pull-to-refresh touches the
     * list's scroll position and footer when the weather reply arrives.
     */
    private void setRefreshCallbacks(final boolean refresh) {
        headerController.refresh(new WeatherHeader.WeatherRefreshCallback() {
            @Override
            public void onSuccess() {
                if(refresh) {
                    listView.scrollToPosition(0);
                    listView.getVisibleFooterLayout().reset();
                }
            }

            @Override
            public void onFailure() {
                if(refresh) {
                    listView.onLoadComplete();
                    listView.getVisibleFooterLayout().reset();
                }
            }
        });
    }

    private void onWeatherInfoResult(Intent intent) {
        headerController.loadFromIntent(intent);
    }

    private void onRegionResult(Intent intent) {
        RegionEntity region = (RegionEntity)intent.getSerializableExtra("result_entity");
        // The chosen region is saved first. The weather reload below then uses a null callback, so
        // the list's scroll position and footer are left alone.
        RegionPrefs.getInstance(getActivity()).saveRegion(region);

        headerController.showLoading();
        headerController.refresh(null);
    }

    public void selectRegion() {
        // The choice comes back through VTRRegionProvinceCmd.onResult, which calls onRegionResult
        // on the fragment passed to it.
        RegionProvinceSelectFacade.execute(this, new VTRRegionProvinceCmd());
    }

    public void openWeatherInfo(WeatherInfoEntity entity) {
        // The result comes back through VTRWeatherInfoCmd.onResult into onWeatherInfoResult.
        WeatherInfoPageFacade.execute(this, new VTRWeatherInfoCmd(entity));
    }

    public void addCar() {
        // Request code 1002 makes onActivityResult reload the list after the add-car page returns.
        AddCarActivity.start(this, 1002);
    }

    @SuppressLint("ValidFragment")
    public static class VTRWeatherInfoCmd extends WeatherInfoPageFacade.FragmentWeatherInfoCmd<VtrFragment> {
        public VTRWeatherInfoCmd(WeatherInfoEntity entity) {
            super(entity);
        }

        @Override
        public void onResult(VtrFragment fragment, Intent result) {
            fragment.onWeatherInfoResult(result);
        }

        @Override
        public void onLoginCancelled(VtrFragment fragment) {
        }
    }

    /**
     * Static for the same reason as VTRWeatherInfoCmd; it routes the region result to
     * onRegionResult.
     */
    public static class VTRRegionProvinceCmd extends RegionProvinceSelectFacade.FragmentRegionProvinceCmd<VtrFragment> {
        @Override
        public void onResult(VtrFragment fragment, Intent result) {
            fragment.onRegionResult(result);
        }

        @Override
        public void onLoginCancelled(VtrFragment fragment) {
        }
    }
}
