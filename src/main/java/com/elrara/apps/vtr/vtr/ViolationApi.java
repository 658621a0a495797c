/*
 * Sends violation queries to the server and turns the JSON replies into CarVtrEntity objects. Both
 * request methods read the auth token from LoginManager and POST through HttpRequestBuilder. Each
 * passes an anonymous HttpRequest.Callback whose onSuccess casts its argument to the type that its
 * parseResponse returns. The single-car query unwraps "data" and maps error codes through
 * errorMessage, while the all-cars query parses every entry of "data.list" with the same
 * parseCarVtr and forwards errors unchanged. The callbacks may be null, and then results and
 * errors are dropped.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationApi {

    /**
     * Queries the violations of one car. The "type" parameter is sent as "1" on every call, and
     * the reply arrives as a single CarVtrEntity, or as an error code with a user-facing message.
     */
    public static final void queryViolation(Activity activity,
                                            String plateNo,
                                            String provinceCode,
                                            String cityCode,
                                            String vin,
                                            String engineNo,
                                            final ViolationQueryCallback callback) {

        HttpRequestBuilder builder = HttpRequestBuilder.create(activity, "/v4/violation_query.json", new HttpRequest.Callback() {
            @Override
            public Object parseResponse(JSONObject jsonObject) throws JSONException {
                return parseCarVtrResult(jsonObject);
            }

            ;

            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((CarVtrEntity) o);
                }
            }

            ;

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    // Known codes get a fixed message from errorMessage; for any other code the
                    // server's own text is kept.
                    callback.onError(errorCode, errorMessage(errorCode, errorMsg));
                }
            }

            // The car object sits under "data". If "data" or any required field is missing, a
            // JSONException is thrown out of parseResponse.
            public CarVtrEntity parseCarVtrResult(JSONObject json) throws JSONException {
                return parseCarVtr(json.getJSONObject("data"));
            }
        });
        // The token is read when the method is called, so the request carries whichever user is
        // logged in at that moment.
        String auth = LoginManager.getInstance(activity).getUser().getAuth();
        builder.addParam("auth", auth)
                .addParam("type", "1")
                .addParam("provinceCode", provinceCode)
                .addParam("plateNo", plateNo)
                .addParam("cityCode", cityCode)
                .addParam("vin", vin)
                .addParam("engineNo", engineNo)
                .post();
    }

    public interface ViolationQueryCallback {
        void onSuccess(CarVtrEntity carVtr);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Fetches every car of the user, with its violations, in one request whose only parameter is
     * the auth token.
     */
    public static final void queryAllViolations(Activity activity, final ViolationListCallback callback) {
        HttpRequestBuilder builder = HttpRequestBuilder.create(activity, "/v4/my_violation_all.json", new HttpRequest.Callback() {
            @Override
            public Object parseResponse(JSONObject jsonObject) throws JSONException {
                return parseViolationList(jsonObject);
            }

            ;

            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    callback.onSuccess((List<CarVtrEntity>) object);
                }
            }

            ;

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    // Unlike queryViolation, this passes the server's message through without
                    // mapping it.
                    callback.onError(errorCode, errorMsg);
                }
            }

            // Each element of data.list has the same shape as the single-car "data" object, so
            // parseCarVtr is reused. An empty array yields an empty list, not null.
            public List<CarVtrEntity> parseViolationList(JSONObject json) throws JSONException {
                JSONArray listArr = json.getJSONObject("data").getJSONArray("list");
                List<CarVtrEntity> carVtrList = new ArrayList<>();
                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject item = listArr.getJSONObject(i);
                    carVtrList.add(parseCarVtr(item));
                }
                return carVtrList;
            }
        });
        String auth = LoginManager.getInstance(activity).getUser().getAuth();
        builder.addParam("auth", auth)
                .post();
    }

    /**
     * Returns a fixed text for each code listed and otherwise returns errorMsg exactly as
     * received. For example, 1037 gives the vehicle-limit text, and an unlisted code gives the
     * server's text. Some codes share one text, such as 1008 with 1108, and 303 with 305.
     */
    private static final String errorMessage(int errorCode, String errorMsg) {
        String message = errorMsg;
        switch (errorCode) {
            case 1037:
                message = "用户车辆不能大于3辆";
                break;
            case 1035:
                message = "请输入正确的手机号码";
                break;
            case 1016:
                // 不支持异地车牌查询
                message = "不支持异地车牌查询";
                break;
            case 1008:
                // 违章已处理完成，不能重复下单
                message = "违章已处理完成，不能重复下单";
                break;
            case 1104:
                // 违章已在处理中，不能重复下单
                message = "违章已在处理中，不能重复下单";
                break;
            case 1102:
                // 用户与订单不匹配
                message = "用户与订单不匹配";
                break;
            case 1103:
                // 该城市暂不支持违章代缴
                message = "该城市暂不支持违章代缴";
                break;
            case 1105:
                // 订单金额有误
                message = "订单金额有误";
                break;
            case 1108:
                // 违章已处理完成，不能重复下单
                message = "违章已处理完成，不能重复下单";
                break;
            case 1107:
                // 违章信息校验失败
                message = "违章信息校验失败";
                break;
            case 1106:
                // 无待处理违章
                message = "无待处理违章";
                break;
            case 1109:
                // 支付失败
                message = "支付失败";
                break;

            case 1013:
                // 查询失败
                message = "查询失败";
                break;

            case 1020:
                // 车辆信息错误
                message = "车辆信息错误";
                break;
            case 1021:
                // 发动机号错误
                message = "发动机号错误";
                break;
            case 1022:
                // 车架号错误
                message = "车架号错误";
                break;
            case 1000:
                // 系统异常
                message = "系统异常";
                break;
            case 1030:
                // 车牌格式错误
                message = "车牌格式错误";
                break;
            case 1014:
                // 查询中,请稍后再试
                message = "查询中,请稍后再试";
                break;
            case 1002:
                // 上传文件大小超过限制
                message = "上传文件大小超过限制";
                break;
            case 1036:
                // 同一车牌号不能重复添加
                message = "同一车牌号不能重复添加";
                break;
            case 1031:
                // 该城市暂未开通
                message = "该城市暂未开通";
                break;
            case 1015:
                // 维护中，请稍后重试
                message = "维护中，请稍后重试";
                break;
            case 1032:
                // 车架号或发动机号错误
                message = "车架号或发动机号错误";
                break;
            case 1006:
                // 查询城市不能为空
                message = "查询城市不能为空";
                break;
            case 1007:
                //网络异常，请重试
                message = "网络异常，请重试";
                break;
            // 305 当天查询次数已达上限
            case 305:
                message = "当天查询次数已达上限";
                break;
            // 303: 当天查询次数已达上限
            case 303:
                message = "当天查询次数已达上限";
                break;
            // 304: 查询的车辆已达上限
            case 304:
                message = "查询的车辆已达上限";
                break;
        }
        return message;
    }

    /**
     * Builds a CarVtrEntity from one car object. The "list" array becomes VtrItemEntity items, and
     * the top-level fields fill CarInfoEntity and the totals. Every getX call throws JSONException
     * when its key is missing, so a single absent required field fails the whole parse.
     */
    public static final CarVtrEntity parseCarVtr(JSONObject json) throws JSONException {
        List<VtrItemEntity> vtrItemList = new ArrayList<>();
        JSONArray listArr = json.getJSONArray("list");
        boolean needVehicleLicense = false;
        // needIdcard is read once at car level and copied into every item.
        boolean needIdCard = json.getBoolean("needIdcard");
        boolean hasVehicleLicenseImage = json.getBoolean("hasVehicleLicenseImage");
        for (int j = 0; j < listArr.length(); j++) {
            JSONObject item = listArr.getJSONObject(j);
            // Computed separately for each item: it is true only when the car has no licence image
            // and this item asks for one. For example, hasVehicleLicenseImage=true makes it false
            // for every item.
            needVehicleLicense = !hasVehicleLicenseImage && item.getBoolean("needVehicleLicense");
            // Only orderId and orderStatus are optional, defaulting to "" and -1 when absent; all
            // other item fields are required.
            vtrItemList.add(new VtrItemEntity(item.getString("violationCode"),
                    item.getString("date"),
                    item.getString("pos"),
                    item.getString("act"),
                    item.getInt("fine"),
                    item.getInt("reducePoint"),
                    item.getInt("status"),
                    item.getBoolean("isSupportSelfDeduct"),
                    item.getInt("serviceFee"),
                    item.getInt("markFee"),
                    item.optString("orderId", ""),
                    item.optInt("orderStatus", -1),
                    needIdCard,
                    needVehicleLicense
            ));
        }
        VCardEntity cardEntity = null;
        // driverLicense is optional, and when it is absent the CarInfoEntity gets a null card.
        // When it is present, all four of its fields are required.
        if (json.has("driverLicense")) {
            JSONObject driverLicenseObj = json.getJSONObject("driverLicense");
            cardEntity = new VCardEntity(
                    driverLicenseObj.getString("name"),
                    driverLicenseObj.getString("licenseNo"),
                    driverLicenseObj.getString("gainTime"),
                    driverLicenseObj.getString("fileNo")
            );
        }

        CarInfoEntity carInfo = new CarInfoEntity(
                json.getString("plateNo"),
                json.getString("vin"),
                json.getString("engineNo"),
                json.getString("cityCode"),
                cardEntity
        );
        // The count and the totals are taken from the server as sent, not recomputed from the item
        // list.
        CarVtrEntity carVtr = new CarVtrEntity(
                carInfo,
                vtrItemList,
                json.getInt("count"),
                json.getInt("totalFine"),
                json.getInt("totalReducePoint"),
                json.getInt("handlingTicket"),
                json.getString("provinceCode")
        );
        return carVtr;
    }

    /**
     * Receives the result of queryAllViolations.
     */
    public interface ViolationListCallback {
        void onSuccess(List<CarVtrEntity> carVtrList);

        void onError(int errorCode, String errorMessage);
    }
}
