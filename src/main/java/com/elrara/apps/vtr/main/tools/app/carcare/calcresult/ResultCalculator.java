/*
 * Turns the state entity into per-item maintenance verdicts and a share payload. Each verdict
 * method bumps okCount or replaceCount as a side effect, and getResultTip and getShareTitle grade
 * the whole result from those counts. Calling a verdict method again for the same item therefore
 * counts it twice. share builds the link from a CalcResultEntity holding those verdicts plus
 * fields of the state entity.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.calcresult;

import android.app.Activity;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.carcare.calcresult.entity.CalcResultEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.urls.UrlConstants;
import com.elrara.apps.vtr.main.tools.app.carcare.util.DateUtils;
import com.elrara.apps.vtr.main.tools.app.carcare.util.NumberFormatter;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;
import com.obrabex.libs.matrixupgrade.MatrixUpgrade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

//计算数据，处理结果提示
public class ResultCalculator {

    public int replaceCount = 0;
    public int okCount = 0;

    private Activity activity;
    private CarCareStateEntity stateEntity;

    ResultCalculator(Activity activity, CarCareStateEntity entity) {
        this.activity = activity;
        this.stateEntity = entity;
    }

    /**
     * Gives the verdict for item type 1 by months since its care time, or since purchase if there
     * is no entry. Under 30 months counts as ok; 30 to 35 is medium and counts as neither; 36 or
     * more counts as replace.
     */
    String getWearTip() {
        String wearTip;
        CarCareItemEntity itemEntity = findItem(1);
        long careTime = itemEntity == null ? stateEntity.getBuyTime() : itemEntity.getCareTime();
        int careMonths = DateUtils.monthsBetween(careTime, System.currentTimeMillis());
        if (careMonths < 30) {
            wearTip = activity.getString(R.string.low_wear);
            okCount++;
        } else if (careMonths < 36) {
            wearTip = activity.getString(R.string.medium_wear);
        } else {
            wearTip = activity.getString(R.string.need_replace);
            replaceCount++;
        }
        return wearTip;
    }

    String getReplaceTip(int type, int mileage, int months) {
        String replaceTip;
        boolean needReplace;
        CarCareItemEntity itemEntity = findItem(type);
        if (itemEntity == null) {
            // With no care entry, the car's total mileage decides, and reaching the limit means
            // replace.
            needReplace = !(stateEntity.getMileage() < mileage);
        } else {
            long careTime = itemEntity.getCareTime();
            int careMonths = DateUtils.monthsBetween(careTime, System.currentTimeMillis());
            // With an entry, the months since that care decide; with a limit of 12, care done 12
            // calendar months back already needs replacing.
            needReplace = careMonths >= months;
        }
        if (needReplace) {
            replaceTip = activity.getString(R.string.need_replace);
            replaceCount++;
        } else {
            replaceTip = activity.getString(R.string.unnecessary_replace);
            okCount++;
        }
        return replaceTip;
    }

    String getResultTip() {
        String tip;
        // With the five verdicts from showResults, 3 ok gives good, otherwise 3 replace gives bad.
        // 2 ok, 2 replace and a medium wear tip gives normal.
        if (okCount >= 3) {
            tip = activity.getResources().getString(R.string.result_tip_good);
        } else if (replaceCount >= 3) {
            tip = activity.getString(R.string.result_tip_bad);
        } else {
            tip = activity.getResources().getString(R.string.result_tip_normal);
        }
        return tip;
    }

    void share(CalcResultEntity resultData) {
        String title = getShareTitle();
        String content = activity.getResources().getString(R.string.result_share_content);
        String iconUrl = "http://static.example/s1/dc6d1254d1fe4af98a5dbde0cbbee27b.png";
        String newIconUrl = MatrixUpgrade.getAppIcon(activity, iconUrl);
        // The link is the app page URL followed directly by the URL-encoded JSON from
        // buildShareQuery.
        String url = UrlConstants.appUrl + buildShareQuery(resultData);
        MatrixLibHelper.showShare(activity, new ShareContent(title, content, newIconUrl, url, null));
    }

    /**
     * Uses the same thresholds and order as getResultTip, so the title and the on-screen tip
     * agree.
     */
    String getShareTitle() {
        String title;
        if (okCount >= 3) {
            title = activity.getResources().getString(R.string.result_share_title_good);
        } else if (replaceCount >= 3) {
            title = activity.getString(R.string.result_share_title_bad);
        } else {
            title = activity.getResources().getString(R.string.result_share_title_normal);
        }
        return title;
    }

    private String buildShareQuery(CalcResultEntity resultData) {
        String encode = "";
        JSONObject object = new JSONObject();
        try {
            // Only the year of the production time is sent.
            object.put("date", DateUtils.getYear(stateEntity.getProduceTime()));
            object.put("carname", stateEntity.getBrand());
            object.put("oilwear", String.format("%s升/百公里", NumberFormatter.format2(resultData.getEmission())));
            // These keys read the reused CalcResultEntity fields: tyer is the tyre tip, machine
            // the oil filter, air the air filter, stoped the brake oil and airclear the air
            // conditioner filter tip.
            object.put("tyer", resultData.getBrand());
            object.put("machine", resultData.getBuyTime());
            object.put("air", resultData.getProduceTime());
            object.put("stoped", resultData.getCareItems());
            object.put("airclear", resultData.getMileage());
            object.put("title", getShareTitle());
            // If building or encoding fails, the query is the empty string and the link is just
            // the app URL.
            encode = URLEncoder.encode(object.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    private CarCareItemEntity findItem(int type) {
        // The first item with the given id wins. null means the state has no entry for that type,
        // and callers then fall back to purchase time or mileage.
        for (CarCareItemEntity entity : stateEntity.getCarCareItemEntities()) {
            if (entity.getId() == type) {
                return entity;
            }
        }
        return null;
    }
}
