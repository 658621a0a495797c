/*
 * Drives the weather header at the top of the main page as a small state machine. The `state`
 * field decides what the header shows and what a tap on the tips area does. loadFromIntent or
 * refresh starts a load: a region saved in RegionPrefs goes straight to loadWeather; otherwise
 * locateAndLoad waits for a location event, resolves it with RegionManager, saves the region and
 * then loads. loadWeather checks the network first, and WeatherInfoLoader's result ends in
 * showWeather, showNoCity or showNetworkError. Each of these stops the animation that showLoading
 * started. The outcome is also reported to the optional WeatherRefreshCallback.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.EventBinder;
import com.elrara.apps.vtr.common.callback.DateCallback;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoEntity;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoFormatter;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoLoader;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

public class WeatherHeader {

    private Activity activity;
    private View headView;
    private RelativeLayout weatherLayout;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private ImageView weatherIcon;
    private TextView tempText;
    private TextView cityText;
    private TextView carWashText;
    private TextView dateText;
    private TextView addCarText;

    /**
     * Holds the last weather shown and is passed to openWeatherInfo on taps. It is null until the
     * first showWeather.
     */
    private WeatherInfoEntity weatherInfo;
    private WeatherInfoFormatter weatherFormatter;
    private final VtrFragment fragment;

    // 0 加载中, 2 网络异常, 3 显示天气, 4 没找到城市
    private int state;
    /**
     * handler and loadingTask are non-null only while the loading animation runs, and
     * stopLoadingAnimation resets both to null. The Handler binds to the Looper of the thread that
     * creates it.
     */
    private Handler handler;
    private Runnable loadingTask;

    public WeatherHeader(Activity activity, VtrFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        initViews();
        initWeatherFormatter();
    }

    View getView() {
        return headView;
    }

    private void initWeatherFormatter() {
        weatherFormatter = new WeatherInfoFormatter();
    }

    private void initViews() {
        headView = LayoutInflater.from(activity).inflate(R.layout.layout_main_head, null);

        weatherLayout = (RelativeLayout) headView.findViewById(R.id.layout_main_head_weather);
        weatherLayout.setOnClickListener(clickListener);

        tipsLayout = (RelativeLayout) headView.findViewById(R.id.main_head_page_data_tips_layout);
        tipsLayout.setOnClickListener(clickListener);

        tipsText = (TextView) headView.findViewById(R.id.main_head_page_data_tips_txt);

        weatherIcon = (ImageView) headView.findViewById(R.id.main_head_weather_info_icon_img);
        tempText = (TextView) headView.findViewById(R.id.main_head_weather_info_temp_txt);
        cityText = (TextView) headView.findViewById(R.id.main_head_weather_info_city_txt);
        cityText.setOnClickListener(clickListener);
        carWashText = (TextView) headView.findViewById(R.id.main_head_weather_info_car_wash_index_txt);
        dateText = (TextView) headView.findViewById(R.id.main_head_weather_info_date_txt);
        addCarText = (TextView) headView.findViewById(R.id.main_add_car_txt);
        addCarText.setOnClickListener(clickListener);
    }

    void showAddCar() {
        addCarText.setVisibility(View.VISIBLE);
    }

    void hideAddCar() {
        addCarText.setVisibility(View.GONE);
    }

    /**
     * Sets state 0. The loading text set here is replaced at once by the first animation frame.
     */
    void showLoading() {
        state = 0;

        weatherLayout.setVisibility(View.GONE);

        tipsLayout.setVisibility(View.VISIBLE);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loading, 0, 0, 0);
        tipsText.setText(activity.getString(R.string.main_weather_loading_tips));
        startLoadingAnimation();
    }

    void showNetworkError() {
        // If weather is already on screen, a failed refresh leaves it, and the state, unchanged.
        if (weatherLayout.getVisibility() != View.VISIBLE) {
            state = 2;

            stopLoadingAnimation();

            weatherLayout.setVisibility(View.GONE);

            tipsLayout.setVisibility(View.VISIBLE);
            tipsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_refresh, 0);
            tipsText.setText(activity.getString(R.string.network_exception));
        }
    }

    void showWeather(WeatherInfoEntity weatherInfo) {
        this.weatherInfo = weatherInfo;
        state = 3;

        stopLoadingAnimation();

        weatherIcon.setImageResource(weatherFormatter.getSmallIconRes(weatherInfo.getStateCode()));
        tempText.setText(weatherFormatter.formatTempRange(weatherInfo.getMinTemp(),
                weatherInfo.getMaxTemp()));
        // City names longer than 9 characters are cut. For example, a 12-character name shows as
        // its first 9 characters followed by "...".
        if (weatherInfo.getCityName().length() <= 9) {
            cityText.setText(weatherInfo.getCityName());
        } else {
            cityText.setText(weatherInfo.getCityName().substring(0, 9) + "...");
        }
        carWashText.setText(weatherFormatter.getCarWashingTip(weatherInfo.getStateCode()));
        dateText.setText(weatherFormatter.formatDate(weatherInfo.getDate(), true));

        tipsLayout.setVisibility(View.GONE);
        weatherLayout.setVisibility(View.VISIBLE);
    }

    void showNoCity() {
        state = 4;

        stopLoadingAnimation();

        weatherLayout.setVisibility(View.GONE);

        tipsLayout.setVisibility(View.VISIBLE);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add, 0, 0, 0);
        tipsText.setText(activity.getString(R.string.main_weather_no_such_city_tips));
    }

    private void startLoadingAnimation() {
        // Any earlier animation is stopped first, so only one runnable keeps reposting itself at a
        // time.
        stopLoadingAnimation();

        handler = new Handler();
        loadingTask = new Runnable() {

            String[] messages = {
                    "正在加载.  ",
                    "正在加载.. ",
                    "正在加载..."
            };
            int index = 0;

            @Override
            public void run() {
                // Keeps the frame index in range. After the third frame index is 3, and 3 - 3 = 0,
                // so the frames cycle 0, 1, 2, 0 and so on.
                if (index >= messages.length) {
                    index = messages.length - index;
                }
                tipsText.setText(messages[index]);
                index++;
                // The runnable reposts itself every 500 ms until stopLoadingAnimation removes it.
                handler.postDelayed(this, 500);
            }
        };
        // The first frame is drawn immediately, on the calling thread, rather than after a delay.
        loadingTask.run();
    }

    private void stopLoadingAnimation() {
        if (handler != null && loadingTask != null) {
            handler.removeCallbacks(loadingTask);
            loadingTask = null;
            handler = null;
        }
    }

    void loadFromIntent(Intent intent) {
        // Weather passed under "intent_key_entity" is shown without any request. Otherwise the
        // saved region is loaded behind the loading state.
        WeatherInfoEntity weatherInfoFromIntent = (WeatherInfoEntity) intent.getSerializableExtra("intent_key_entity");
        if (weatherInfoFromIntent != null) {
            showWeather(weatherInfoFromIntent);
        } else {
            RegionEntity regionInfo = RegionPrefs.getInstance(activity).loadRegion();
            showLoading();
            loadWeather(regionInfo, null);
        }
    }

    void refresh(final WeatherRefreshCallback callback) {
        // Only the error states switch to loading. In state 3 the current weather stays visible
        // while the reload runs, and in state 0 loading is already showing.
        if (state == 1 || state == 2 || state == 4) {
            showLoading();
        }
        RegionEntity regionEntity = RegionPrefs.getInstance(activity).loadRegion();
        if (regionEntity != null) {
            loadWeather(regionEntity, callback);
        } else {
            // 没有存储地区信息，进行一次定位
            locateAndLoad(callback);
        }
    }

    private void locateAndLoad(final WeatherRefreshCallback callback) {
        // The location arrives through EventBinder. On cancel, the lookup falls back to Beijing as
        // both province and city, and the callback still receives onFailure.
        EventBinder.bind(new DateCallback() {
            @Override
            public void onLocated(String provinceName, String cityName) {
                queryRegion(provinceName, cityName, callback);
            }

            @Override
            public void onCancel() {
                queryRegion("北京市", "北京市", callback);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private void queryRegion(String provinceName, String cityName, final WeatherRefreshCallback callback) {
        RegionManager.getInstance(activity).query(provinceName, cityName, null, new RegionManager.RegionCallback() {
            @Override
            public void onResult(RegionManager.RegionInfo provinceInfo, RegionManager.RegionInfo cityInfo, RegionManager.RegionInfo districtInfo) {
                // When the province is unknown, the header switches to the no-city state and
                // nothing is saved.
                if (provinceInfo == null) {
                    WeatherHeader.this.showNoCity();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                String provinceCode = null;
                String provinceName = null;
                String cityCode = null;
                String cityName = null;
                String cityType = null;
                String districtCode = null;

                if (provinceInfo != null) {
                    provinceCode = provinceInfo.code;
                    provinceName = provinceInfo.name;
                    districtCode = provinceInfo.extra;
                }

                if (cityInfo != null) {
                    cityCode = cityInfo.code;
                    cityName = cityInfo.name;
                    cityType = cityInfo.type;
                } else {
                    // 只有省份信息，省份就是一个city
                    cityCode = provinceCode;
                    cityName = provinceName;
                    cityType = provinceInfo.type;
                }

                // Arguments in the constructor's order (names before codes), with the plate prefix and letter.
                RegionEntity regionInfo = new RegionEntity(provinceName, provinceCode, cityName, cityCode, provinceInfo.shortName,
                        cityInfo != null ? cityInfo.carCode : provinceInfo.carCode);
                // The region is saved before loading, so the next refresh finds it and skips
                // location even if this weather load fails.
                RegionPrefs.getInstance(activity).saveRegion(regionInfo);
                loadWeather(regionInfo, callback);
            }
        });
    }

    private void loadWeather(RegionEntity regionInfo, final WeatherRefreshCallback callback) {
        // Without a network connection, no request is made: a toast appears and the header shows
        // the network-error state.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_exception));
            showNetworkError();
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            new WeatherInfoLoader(activity).load(regionInfo, new WeatherInfoLoader.LoadCallback() {
                @Override
                public void onSuccess(WeatherInfoEntity weatherInfo) {
                    WeatherHeader.this.showWeather(weatherInfo);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // The callback is told of the failure before the header changes.
                    if (callback != null) {
                        callback.onFailure();
                    }

                    // Loader error 115 switches to the no-city state, and any other code shows the
                    // network error.
                    if (errorCode == 115) {
                        WeatherHeader.this.showNoCity();
                    } else {
                        WeatherHeader.this.showNetworkError();
                    }

                }
            });
        }
    }

    private void onTipsClick() {
        // Tap on the tips area, by state: 3 opens the weather details, 2 retries through
        // refresh(null), 0 does nothing, and 4 or 1 opens the region picker.
        switch (state) {
            case 3:
                fragment.openWeatherInfo(weatherInfo);
                break;
            case 2:
                refresh(null);
                break;
            // 加载中
            case 0:
                break;
            // 没找到城市信息，选择城市
            case 4:
                fragment.selectRegion();
                break;
            case 1:
                fragment.selectRegion();
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to four views. It dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_main_head_weather:
                    fragment.openWeatherInfo(weatherInfo);
                    break;
                case R.id.main_head_page_data_tips_layout:
                    onTipsClick();
                    break;
                case R.id.main_head_weather_info_city_txt:
                    fragment.selectRegion();
                    break;
                case R.id.main_add_car_txt:
                    fragment.addCar();
                    break;
            }
        }
    };


    /**
     * Reports how a refresh or load ended; both methods are called only when the callback passed
     * in is non-null.
     */
    interface WeatherRefreshCallback {
        void onSuccess();

        void onFailure();
    }
}
