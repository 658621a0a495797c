/*
 * Shows a price estimate: start puts a CarPriceCalResultEntity into the Intent, and onCreate reads
 * it back, lets CarPriceCalResultBinder fill the views and registers a share callback. When share
 * fires, the callback builds a title from the type name and good price. It fills
 * WebUrls.estimatedPricePage with the JSON summary from buildShareJson and hands everything to
 * MatrixLibHelper.showShare.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.util.DateUtils;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPriceCalResultActivity extends Activity {

    private CarPriceCalResultEntity resultEntity;

    public static void start(Context context, CarPriceCalResultEntity resultEntity) {
        Intent intent = new Intent(context, CarPriceCalResultActivity.class);
        // This extra key must match the one read back in onCreate.
        intent.putExtra("car_price_cal_result_entity", resultEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_price_cal_result);

        resultEntity = (CarPriceCalResultEntity) getIntent().getSerializableExtra("car_price_cal_result_entity");
        // Without an entity the activity is finished, yet the binder calls below still run; bind
        // ignores a null entity.
        if (resultEntity == null) {
            finish();
        }

        CarPriceCalResultBinder carPriceCalResultBinder = new CarPriceCalResultBinder(getWindow().getDecorView());
        carPriceCalResultBinder.bind(resultEntity);
        //分享回调
        carPriceCalResultBinder.setShareListener(new CarPriceCalResultBinder.ShareListener() {
            @Override
            public void onShare() {
                String title = resultEntity.getCarTypeName() + "" + resultEntity.getGoodPrice() + "";
                String text = "我刚在汽车邦评估了我的二手车，你看准不准？";
                String imgUrl = MatrixLibHelper.getUpgradeInfo(CarPriceCalResultActivity.this, "");
                // The JSON string from buildShareJson fills the format placeholder of the
                // estimated price page address.
                String targetUrl = String.format(WebUrls.estimatedPricePage,buildShareJson());
                ShareContent shareContent = new ShareContent(title, text, imgUrl, targetUrl, null);
                MatrixLibHelper.showShare(CarPriceCalResultActivity.this, shareContent);
            }
        });
    }

    /**
     * build 分享的json参数
     *
     * @return json
     */
    private String buildShareJson() {
        JSONObject shareJson = new JSONObject();
        JSONObject priceJson = new JSONObject();
        JSONObject driveJson = new JSONObject();
        try {
            // The JSON names differ from the getters: goodPrice carries the high price, finePrice
            // the good price and commonPrice the low price, matching the three tiers the binder
            // shows.
            priceJson.put("latestPrice", String.valueOf(resultEntity.getNewPrice()));
            priceJson.put("goodPrice", String.valueOf(resultEntity.getHighPrice()));
            priceJson.put("finePrice", String.valueOf(resultEntity.getGoodPrice()));
            priceJson.put("commonPrice", String.valueOf(resultEntity.getLowPrice()));

            driveJson.put("city", resultEntity.getCityName());
            // The registration date, stored as a long, is formatted to year and month by
            // DateUtils, the same way the result screen shows it.
            driveJson.put("date", DateUtils.formatYearMonth(resultEntity.getRegDate()));
            driveJson.put("mileage", resultEntity.getMileage() + "");

            shareJson.put("model", resultEntity.getCarTypeName());
            shareJson.put("price", priceJson);
            shareJson.put("driveInfo", driveJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareJson.toString();
    }
}
