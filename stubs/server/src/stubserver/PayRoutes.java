/* Stand-in server routes for paying violations and for orders: licence points (data/pay/pay.json and
 * the handled violations of data/violation/cars.json), owner ID and licence photos per plate, and each
 * user's orders kept in memory. A user's orders are those created here plus the ones the violations of
 * the user's queried cars already carry. Nothing here marks an order paid but a test (paidForTest). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PayRoutes {
    /** One order; times in seconds, 0 when not reached. */
    static final class Order {
        String id;
        String plate;
        JSONObject violation;
        boolean selfDeduct;
        int status;
        long createTime, payTime, finishTime, closeTime, refundTime, refundFinishTime, failTime;
        String failReason = "";
        int refundId;

        int price() throws JSONException {
            return violation.getInt("fine") + violation.getInt("serviceFee") + (selfDeduct ? 0 : violation.getInt("markFee"));
        }
    }

    /** userId -> orderId -> order, oldest first. */
    static final Map<String, LinkedHashMap<String, Order>> orders = new HashMap<>();
    /** plate -> {name, idcardNo} saved by the owner form. */
    static final Map<String, String[]> owners = new HashMap<>();
    /** plate -> licence photo sides uploaded (1 front, 2 back). */
    static final Map<String, Set<String>> licenceImages = new HashMap<>();
    private static int orderCount;
    private static int refundCount;
    private static String lastCreated;

    private PayRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v4/driver_license_point_get.json", PayRoutes::points);
        s.route("/v4/save_idcard_info.json", PayRoutes::saveIdcard);
        s.route("/v4/upload_vehicle_license_image.json", PayRoutes::uploadImage);
        s.route("/v4/order_create.json", req -> create(req, false));
        s.route("/v4/deduct_self_order_create.json", req -> create(req, true));
        s.route("/v4/alipay_get_order_pay_info.json", PayRoutes::payInfo);
        s.route("/v4/order_detail.json", PayRoutes::detail);
        s.route("/v4/order_list.json", PayRoutes::list);
        s.route("/v4/order_refund.json", PayRoutes::refund);
    }

    /**
     * Set only by tests (with the Alipay stand-in's PayTask.paidForTest): the orders whose pay info is
     * handed out are paid, as Alipay's notice to the server would mark them. Off, nothing pays an order.
     */
    public static volatile boolean paidForTest;

    /** For tests: the id of the order created last, or null. */
    public static synchronized String lastOrderId() {
        return lastCreated;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Points left on a driver's licence: full points less those used before and those of handled violations on it. */
    private static synchronized Object points(StubServer.Request req) throws IOException, JSONException {
        if (userOf(req) == null) {
            return Json.error(1001, "请先登录");
        }
        JSONObject pay = Json.object("pay/pay.json");
        JSONObject license = null;
        JSONArray licenses = pay.getJSONArray("licenses");
        for (int i = 0; i < licenses.length(); i++) {
            if (licenses.getJSONObject(i).getString("licenseNo").equalsIgnoreCase(req.param("licenseNo", "").trim())) {
                license = licenses.getJSONObject(i);
            }
        }
        if (license == null || !license.getString("name").equals(req.param("name", "").trim())
                || !license.getString("fileNo").equals(req.param("fileNo", "").trim())) {
            return Json.error(1201, "驾驶证信息有误，请核对");
        }
        int used = license.getInt("usedPoints");
        JSONArray cars = Json.object("violation/cars.json").getJSONArray("cars");
        Set<String> plates = new HashSet<>();
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            if (car.has("driverLicense") && car.getJSONObject("driverLicense").getString("licenseNo").equals(license.getString("licenseNo"))) {
                plates.add(car.getString("plateNo"));
                JSONArray vs = car.getJSONArray("violations");
                for (int j = 0; j < vs.length(); j++) {
                    if (vs.getJSONObject(j).getInt("status") == 3) {
                        used += vs.getJSONObject(j).getInt("reducePoint");
                    }
                }
            }
        }
        for (LinkedHashMap<String, Order> mine : orders.values()) {
            for (Order o : mine.values()) {
                if (o.selfDeduct && plates.contains(o.plate) && (o.status == 2 || o.status == 3)) {
                    used += o.violation.getInt("reducePoint");
                }
            }
        }
        return Json.ok(new JSONObject().put("points", Math.max(0, pay.getInt("fullPoints") - used)));
    }

    /** The owner's name and ID number for a plate; a bad ID number (length, birth date, check digit) is 317. */
    private static synchronized Object saveIdcard(StubServer.Request req) throws JSONException {
        if (userOf(req) == null) {
            return Json.error(1001, "请先登录");
        }
        String name = req.param("name", "").trim();
        String id = req.param("idcardNo", "").trim().toUpperCase(Locale.ROOT);
        String plate = req.param("plateNo", "").trim();
        if (!validId(id)) {
            return Json.error(317, "身份证号码不合法");
        }
        if (name.length() < 2 || plate.isEmpty()) {
            return Json.error(1002, "车主信息不完整");
        }
        owners.put(plate, new String[] {name, id});
        return Json.ok(new JSONObject().put("plateNo", plate));
    }

    static boolean validId(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** One side (type 1 front, 2 back) of a plate's vehicle licence, a JPEG or PNG sent as Base64. */
    private static synchronized Object uploadImage(StubServer.Request req) throws JSONException {
        if (userOf(req) == null) {
            return Json.error(1001, "请先登录");
        }
        String type = req.param("type", "");
        String plate = req.param("plateNo", "").trim();
        if (!type.equals("1") && !type.equals("2") || plate.isEmpty()) {
            return Json.error(1002, "参数错误");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(req.param("image", ""));
        } catch (IllegalArgumentException e) {
            return Json.error(1301, "图片格式错误");
        }
        boolean jpeg = image.length > 3 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8;
        boolean png = image.length > 8 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        if (!jpeg && !png) {
            return Json.error(1301, "图片格式错误");
        }
        licenceImages.computeIfAbsent(plate, p -> new HashSet<>()).add(type);
        return Json.ok(new JSONObject().put("plateNo", plate).put("type", Integer.parseInt(type)).put("size", image.length));
    }

    /** An order for an unhandled violation of one of the user's cars; an unpaid one of the same kind is reused. */
    private static synchronized Object create(StubServer.Request req, boolean selfDeduct) throws IOException, JSONException {
        String user = userOf(req);
        if (user == null) {
            return Json.error(1001, "请先登录");
        }
        String code = req.param("violationCode", "");
        JSONObject car = null;
        JSONObject violation = null;
        for (JSONObject c : cars(user)) {
            JSONArray vs = c.getJSONArray("violations");
            for (int i = 0; i < vs.length(); i++) {
                if (vs.getJSONObject(i).getString("violationCode").equals(code)) {
                    car = c;
                    violation = vs.getJSONObject(i);
                }
            }
        }
        if (violation == null) {
            return Json.error(1101, "违章不存在");
        }
        if (violation.getInt("status") != 1 || (selfDeduct && !violation.getBoolean("isSupportSelfDeduct"))) {
            return Json.error(1102, "该违章暂不支持代办");
        }
        String plate = car.getString("plateNo");
        if (car.getBoolean("needIdcard") && !owners.containsKey(plate)) {
            return Json.error(318, "请先填写车主信息");
        }
        if (violation.getBoolean("needVehicleLicense") && !car.getBoolean("hasVehicleLicenseImage")
                && licenceImages.getOrDefault(plate, new HashSet<>()).size() < 2) {
            return Json.error(319, "请先上传行驶证照片");
        }
        LinkedHashMap<String, Order> mine = mine(user);
        for (Order o : mine.values()) {
            if (o.violation.getString("violationCode").equals(code) && state(o) != 4 && state(o) != 6) {
                if (o.status == 1 && o.selfDeduct == selfDeduct) {
                    return Json.ok(new JSONObject().put("orderId", o.id));
                } else if (o.status == 1) {
                    o.status = 4;
                    o.closeTime = now();
                } else {
                    return Json.error(1103, "该违章已有订单");
                }
            }
        }
        Order o = new Order();
        orderCount++;
        o.id = "O" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", orderCount);
        o.plate = plate;
        o.violation = violation;
        o.selfDeduct = selfDeduct;
        o.status = 1;
        o.createTime = now();
        mine.put(o.id, o);
        lastCreated = o.id;
        return Json.ok(new JSONObject().put("orderId", o.id));
    }

    /** The Alipay order string of an unpaid order: its id, amount and subject. */
    private static synchronized Object payInfo(StubServer.Request req) throws Exception {
        String user = userOf(req);
        if (user == null) {
            return Json.error(1001, "请先登录");
        }
        Order o = find(user, req.param("orderId", ""));
        if (o == null) {
            return Json.error(1104, "订单不存在");
        }
        int status = state(o);
        if (status != 1) {
            return Json.error(1105, status == 4 ? "订单已关闭" : "订单已支付");
        }
        JSONObject biz = new JSONObject()
                .put("out_trade_no", o.id)
                .put("total_amount", String.format(Locale.ROOT, "%d.00", o.price()))
                .put("subject", "违章代缴 " + o.plate)
                .put("timeout_express", expireSeconds(o) / 60 + "m");
        String content = "app_id=2016000000000001&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&version=1.0";
        // The sign here is an unkeyed SHA-256 hash of the content, Base64-encoded, in this stub.
        // Alipay's RSA2 sign type instead expects an RSA signature over the content's SHA-256,
        // made with the merchant's private key, so Alipay's own check would reject this order
        // string.
        byte[] sign = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
        if (paidForTest) {
            o.status = 2;
            o.payTime = now();
        }
        return Json.ok(new JSONObject().put("orderStr", content + "&sign=" + Base64.getEncoder().encodeToString(sign)));
    }

    private static synchronized Object detail(StubServer.Request req) throws IOException, JSONException {
        String user = userOf(req);
        if (user == null) {
            return Json.error(1001, "请先登录");
        }
        Order o = find(user, req.param("orderId", ""));
        if (o == null) {
            return Json.error(1104, "订单不存在");
        }
        JSONObject v = o.violation;
        JSONObject fee = new JSONObject()
                .put("fine", v.getInt("fine"))
                .put("serviceFee", v.getInt("serviceFee"))
                .put("markFee", o.selfDeduct ? 0 : v.getInt("markFee"))
                .put("orderPrice", o.price());
        JSONObject info = new JSONObject()
                .put("date", v.getString("date"))
                .put("pos", v.getString("pos"))
                .put("act", v.getString("act"))
                .put("fine", v.getInt("fine"))
                .put("reducePoint", v.getInt("reducePoint"));
        return Json.ok(new JSONObject()
                .put("orderId", o.id)
                .put("status", state(o))
                .put("orderCreateTime", o.createTime)
                .put("orderPayTime", o.payTime)
                .put("orderFinishTime", o.finishTime)
                .put("orderCloseTime", o.closeTime)
                .put("orderRefundTime", o.refundTime)
                .put("orderRefundFinishTime", o.refundFinishTime)
                .put("orderFailTime", o.failTime)
                .put("failReason", o.failReason)
                .put("fee", fee)
                .put("info", info));
    }

    /** The user's orders, newest first. */
    private static synchronized Object list(StubServer.Request req) throws IOException, JSONException {
        String user = userOf(req);
        if (user == null) {
            return Json.error(1001, "请先登录");
        }
        List<Order> all = new ArrayList<>(mine(user).values());
        all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        JSONArray list = new JSONArray();
        for (Order o : all) {
            int status = state(o);
            list.put(new JSONObject()
                    .put("orderId", o.id)
                    .put("serviceVehicle", o.plate)
                    .put("payTime", o.payTime)
                    .put("orderStatus", status)
                    .put("actuallyPaid", o.price())
                    .put("orderCreateTime", o.createTime)
                    .put("expireTime", status == 1 ? expireSeconds(o) : 0));
        }
        return Json.ok(new JSONObject().put("list", list));
    }

    /** A failed order (7) is refunded in full: it becomes refunding (5); the price is in cents. */
    private static synchronized Object refund(StubServer.Request req) throws IOException, JSONException {
        String user = userOf(req);
        if (user == null) {
            return Json.error(1001, "请先登录");
        }
        Order o = find(user, req.param("orderId", ""));
        if (o == null) {
            return Json.error(1104, "订单不存在");
        }
        if (state(o) != 7) {
            return Json.error(1106, "该订单不能退款");
        }
        o.status = 5;
        o.refundTime = now();
        o.refundId = ++refundCount;
        return Json.ok(new JSONObject().put("refundId", o.refundId).put("price", o.price() * 100));
    }

    /** The status now: an unpaid order past its time is closed. */
    private static int state(Order o) throws JSONException {
        if (o.status == 1 && expireSeconds(o) <= 0) {
            o.status = 4;
            o.closeTime = o.createTime + unpaidSeconds();
        }
        return o.status;
    }

    private static long expireSeconds(Order o) {
        return Math.max(0, o.createTime + unpaidSeconds() - now());
    }

    private static long unpaidSeconds() {
        try {
            return Json.object("pay/pay.json").getLong("unpaidMinutes") * 60;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Order find(String user, String orderId) throws IOException, JSONException {
        return mine(user).get(orderId);
    }

    /** The user's orders, with those the violations of the user's cars already carry added once. */
    private static LinkedHashMap<String, Order> mine(String user) throws IOException, JSONException {
        LinkedHashMap<String, Order> mine = orders.computeIfAbsent(user, u -> new LinkedHashMap<>());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        String failReason = Json.object("pay/pay.json").getString("failReason");
        for (JSONObject car : cars(user)) {
            JSONArray vs = car.getJSONArray("violations");
            for (int i = 0; i < vs.length(); i++) {
                JSONObject v = vs.getJSONObject(i);
                if (!v.has("orderId") || mine.containsKey(v.getString("orderId"))) {
                    continue;
                }
                Order o = new Order();
                o.id = v.getString("orderId");
                o.plate = car.getString("plateNo");
                o.violation = v;
                o.status = v.getInt("orderStatus");
                try {
                    o.createTime = format.parse(v.getString("date")).getTime() / 1000 + 24 * 3600;
                } catch (ParseException e) {
                    throw new JSONException(e.toString());
                }
                o.payTime = o.createTime + 600;
                if (o.status == 3) {
                    o.finishTime = o.payTime + 3 * 24 * 3600;
                } else if (o.status == 7) {
                    o.failTime = o.payTime + 24 * 3600;
                    o.failReason = failReason;
                }
                mine.put(o.id, o);
            }
        }
        return mine;
    }

    /** The cars the user has queried (under any of the user's auths), from the violation data. */
    private static List<JSONObject> cars(String user) throws IOException, JSONException {
        Set<String> auths = new HashSet<>();
        synchronized (AccountRoutes.class) {
            for (Map.Entry<String, Object[]> e : AccountRoutes.auths.entrySet()) {
                if (user.equals(AccountRoutes.users.get((String) e.getValue()[0]))) {
                    auths.add(e.getKey());
                }
            }
        }
        Set<String> plates = new LinkedHashSet<>();
        synchronized (ViolationRoutes.garages) {
            for (String auth : auths) {
                if (ViolationRoutes.garages.containsKey(auth)) {
                    plates.addAll(ViolationRoutes.garages.get(auth).keySet());
                }
            }
        }
        JSONObject data = Json.object("violation/cars.json");
        List<JSONObject> cars = new ArrayList<>();
        for (String plate : plates) {
            JSONObject car = ViolationRoutes.findCar(data, plate);
            if (car != null) {
                cars.add(car);
            }
        }
        return cars;
    }

    /** The user id of the request's auth (unexpired), or its userId when it names a known user. */
    private static String userOf(StubServer.Request req) {
        synchronized (AccountRoutes.class) {
            Object[] a = AccountRoutes.auths.get(req.param("auth", ""));
            if (a != null && (Long) a[1] >= System.currentTimeMillis()) {
                return AccountRoutes.users.get((String) a[0]);
            }
            String userId = req.param("userId", "");
            return !userId.isEmpty() && AccountRoutes.users.containsValue(userId) ? userId : null;
        }
    }
}
