/* Stand-in server routes for the car-insurance module (host insurance.service.example): sessions of
 * the purchase flow kept in memory, the cars known by plate (data/carins/cars.json), the model
 * database (cartypes.json), the plans (packages.json), the companies and the regions they serve
 * (companies.json), quotes worked out from the car's price and the chosen coverages (rates.json),
 * and orders. Nothing here marks an order paid but a test (markPaidForTest). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CarInsRoutes {
    private static final String HOST = "insurance.service.example";

    /** One purchase session: the base info, then the car, then the quotes per company. */
    static final class Session {
        String id;
        String addressCode;
        String plate;
        String phone;
        String carTypeName;
        String vin;
        final Map<String, JSONObject> quotes = new LinkedHashMap<>();
        final Map<String, JSONObject> plans = new HashMap<>();
    }

    static final Map<String, Session> sessions = new HashMap<>();
    /** orderId -> order as the app reads it. */
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** orderId -> session and company of the order. */
    static final Map<String, String[]> orderSources = new HashMap<>();
    /** Orders whose payment arrived; only tests add to it. */
    private static final Set<String> paid = new HashSet<>();
    /** mobile -> password of the accounts registered here. */
    static final Map<String, String> passwords = new HashMap<>();
    private static int sessionCount;
    private static int orderCount;
    private static String lastOrder;

    private CarInsRoutes() {
    }

    static void register(StubServer s) {
        s.route(HOST, "/mobile/v4/insurance/vehicle/save_base_info.sgi", CarInsRoutes::saveBaseInfo);
        s.route(HOST, "/mobile/v4/insurance/vehicle/get_car_info.sgi", CarInsRoutes::carInfo);
        s.route(HOST, "/mobile/v4/insurance/vehicle/submit_car_info.sgi", CarInsRoutes::submitCarInfo);
        s.route(HOST, "/mobile/v4/insurance/cartype/series.sgi", CarInsRoutes::series);
        s.route(HOST, "/mobile/v4/insurance/cartype/output_volumes.sgi", CarInsRoutes::outputVolumes);
        s.route(HOST, "/mobile/v4/insurance/cartype/models.sgi", CarInsRoutes::models);
        s.route(HOST, "/mobile/v4/insurance/vehicle/get_package.sgi", CarInsRoutes::packages);
        s.route(HOST, "/mobile/v4/insurance/company/list.sgi", CarInsRoutes::companyList);
        s.route(HOST, "/mobile/v4/insurance/quote/get_quotes.sgi", CarInsRoutes::quotes);
        s.route(HOST, "/mobile/v4/insurance/quote/list.sgi", CarInsRoutes::quoteList);
        s.route(HOST, "/mobile/v4/insurance/quote/get_quote.sgi", CarInsRoutes::quote);
        s.route(HOST, "/mobile/v4/insurance/order/create.sgi", CarInsRoutes::createOrder);
        s.route(HOST, "/mobile/v4/insurance/order/status.sgi", CarInsRoutes::orderStatus);
        s.route(HOST, "/mobile/v4/insurance/order/confirm_pay.sgi", CarInsRoutes::confirmPay);
        s.route(HOST, "/mobile/v4/insurance/order/check_pay.sgi", CarInsRoutes::checkPay);
        s.route(HOST, "/mobile/v4/insurance/order/delete.sgi", CarInsRoutes::deleteOrder);
        s.route(HOST, "/mobile/v1/my/get_order_detail.sgi", CarInsRoutes::orderDetail);
        s.route(HOST, "/mobile/v1/user/register.sgi", CarInsRoutes::register);
    }

    /** For tests: the order's payment arrived (as the insurer's notice would tell). */
    public static synchronized void markPaidForTest(String orderId) {
        paid.add(orderId);
    }

    /** For tests: the id of the order created last, or null. */
    public static synchronized String lastOrderId() {
        return lastOrder;
    }

    // The car

    private static synchronized Object saveBaseInfo(StubServer.Request req) throws Exception {
        String addressCode = req.param("addressCode", "");
        if (addressCode.isEmpty()) {
            return Json.error(1, "请选择投保城市");
        }
        Session session = new Session();
        session.id = "S" + (++sessionCount);
        session.addressCode = addressCode;
        session.plate = req.param("plate", "");
        session.phone = req.param("phone", "");
        sessions.put(session.id, session);
        JSONObject data = new JSONObject().put("sessionId", session.id);
        String companyId = req.param("companyId");
        JSONArray serving = serving(addressCode);
        if (companyId == null && serving.length() > 0) {
            companyId = serving.getJSONObject(0).getString("companyId");
        }
        if (companyId != null) {
            data.put("companyCode", companyId);
        }
        return Json.ok(data);
    }

    /** What is known of the plate; {} for an unknown one. */
    private static synchronized Object carInfo(StubServer.Request req) throws Exception {
        JSONObject car = Json.object("carins/cars.json").optJSONObject(req.param("plate", ""));
        return Json.ok(car == null ? new JSONObject() : car);
    }

    /** The models whose name holds the entered model (or the plate's known one); all brands. */
    private static synchronized Object submitCarInfo(StubServer.Request req) throws Exception {
        Session session = sessions.get(req.param("sessionId", ""));
        if (session == null) {
            return Json.error(2, "会话已过期，请重新填写");
        }
        String carType = req.param("carType");
        if (carType == null) {
            JSONObject car = Json.object("carins/cars.json").optJSONObject(session.plate);
            carType = car == null ? "" : car.optString("carType");
        }
        session.carTypeName = carType;
        if (req.param("vin") != null) {
            session.vin = req.param("vin");
        } else {
            JSONObject car = Json.object("carins/cars.json").optJSONObject(session.plate);
            session.vin = car == null ? null : car.optString("vin", null);
        }
        String key = normalize(carType);
        JSONArray matched = new JSONArray();
        JSONObject db = Json.object("carins/cartypes.json");
        for (JSONObject model : allModels(db)) {
            if (!key.isEmpty() && normalize(model.getString("name")).contains(key)) {
                matched.put(model);
            }
        }
        return Json.ok(new JSONObject().put("carTypes", matched).put("brands", new JSONArray(keys(db))));
    }

    private static synchronized Object series(StubServer.Request req) throws Exception {
        JSONObject brand = Json.object("carins/cartypes.json").optJSONObject(req.param("brand", ""));
        return Json.ok(new JSONObject().put("series", new JSONArray(brand == null ? new ArrayList<String>() : keys(brand))));
    }

    private static synchronized Object outputVolumes(StubServer.Request req) throws Exception {
        JSONObject series = seriesOf(req);
        return Json.ok(new JSONObject().put("outputVolumes", new JSONArray(series == null ? new ArrayList<String>() : keys(series))));
    }

    /** The models of an engine size, or of the whole series without one. */
    private static synchronized Object models(StubServer.Request req) throws Exception {
        JSONObject series = seriesOf(req);
        JSONArray models = new JSONArray();
        if (series != null) {
            String volume = req.param("outputVolume");
            for (String v : keys(series)) {
                if (volume == null || volume.equals(v)) {
                    JSONArray list = series.getJSONArray(v);
                    for (int i = 0; i < list.length(); i++) {
                        models.put(list.get(i));
                    }
                }
            }
        }
        return Json.ok(new JSONObject().put("carTypes", models));
    }

    private static JSONObject seriesOf(StubServer.Request req) throws Exception {
        JSONObject brand = Json.object("carins/cartypes.json").optJSONObject(req.param("brand", ""));
        return brand == null ? null : brand.optJSONObject(req.param("series", ""));
    }

    // Plans, companies and quotes

    /** The three plans, each coverage with its options and the plan's defaults. */
    private static synchronized Object packages(StubServer.Request req) throws Exception {
        if (!sessions.containsKey(req.param("sessionId", ""))) {
            return Json.error(2, "会话已过期，请重新填写");
        }
        JSONObject data = Json.object("carins/packages.json");
        JSONArray coverages = data.getJSONArray("coverages");
        JSONArray out = new JSONArray();
        JSONArray packages = data.getJSONArray("packages");
        for (int p = 0; p < packages.length(); p++) {
            JSONObject pkg = packages.getJSONObject(p);
            JSONObject selected = pkg.getJSONObject("selected");
            JSONArray list = new JSONArray();
            for (int i = 0; i < coverages.length(); i++) {
                JSONObject c = coverages.getJSONObject(i);
                JSONObject choice = selected.optJSONObject(c.getString("type"));
                JSONObject item = new JSONObject().put("type", c.getString("type")).put("name", c.getString("name"))
                        .put("selected", choice == null ? 0 : 1).put("hasDeductible", c.getInt("hasDeductible"))
                        .put("relatedType", c.optString("relatedType"));
                JSONObject def = new JSONObject();
                JSONObject target = c.optJSONObject("targetAmount");
                if (target != null) {
                    item.put("targetAmount", target);
                    String first = target.getJSONArray("optionList").getJSONObject(0).getString("value");
                    def.put("targetAmount", choice == null ? first : choice.optString("amount", first));
                }
                def.put("deductible", choice == null ? 0 : choice.optInt("deductible", 0));
                item.put("default", def);
                list.put(item);
            }
            out.put(new JSONObject().put("tips", pkg.getString("tips")).put("forceSelected", pkg.getBoolean("forceSelected"))
                    .put("bizInsuranceList", list));
        }
        return Json.ok(new JSONObject().put("packages", out));
    }

    private static synchronized Object companyList(StubServer.Request req) throws Exception {
        return Json.ok(new JSONObject().put("companies", serving(req.param("addressCode", ""))));
    }

    /** The companies serving a region code (by its province's two digits). */
    private static JSONArray serving(String addressCode) throws Exception {
        JSONArray all = Json.array("carins/companies.json");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONArray regions = c.getJSONArray("regions");
            for (int j = 0; j < regions.length(); j++) {
                if (addressCode.startsWith(regions.getString(j))) {
                    out.put(c);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Prices the plan for each company asked: the coverages' premiums from the car's price and the
     * chosen amounts, the non-deductible share, the compulsory part, times the company's factor.
     * A company not serving the session's region refuses (status 1 with its reason).
     */
    private static synchronized Object quotes(StubServer.Request req) throws Exception {
        Session session = sessions.get(req.param("sessionId", ""));
        if (session == null) {
            return Json.error(2, "会话已过期，请重新填写");
        }
        JSONArray plan = new JSONArray(req.param("plan", "[]"));
        boolean force = "1".equals(req.param("force"));
        if (!force && plan.length() == 0) {
            return Json.error(3, "请选择投保险种");
        }
        JSONArray serving = serving(session.addressCode);
        JSONArray out = new JSONArray();
        for (String companyId : req.param("companyIds", "").split(",")) {
            JSONObject company = find(Json.array("carins/companies.json"), companyId);
            if (company == null) {
                continue;
            }
            JSONObject q = new JSONObject().put("companyId", companyId);
            if (find(serving, companyId) == null) {
                q.put("status", 1).put("failTips", company.getString("companyName") + "暂不支持该地区投保");
            } else {
                JSONObject price = price(session, company, plan, force);
                session.quotes.put(companyId, price);
                session.plans.put(companyId, planOf(plan, force));
                q.put("status", 2).put("price", Math.round(price.getDouble("totalPremium")))
                        .put("reward", price.getLong("bonus")).put("recommend", company.has("recommendTitle") ? 1 : 0)
                        .put("packetData", "").put("platform", company.getJSONArray("platforms").getString(0));
            }
            out.put(q);
        }
        return Json.ok(new JSONObject().put("quotes", out));
    }

    /** The session's priced companies, cheapest first. */
    private static synchronized Object quoteList(StubServer.Request req) throws Exception {
        Session session = sessions.get(req.param("sessionId", ""));
        if (session == null) {
            return Json.error(2, "会话已过期，请重新填写");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : session.quotes.entrySet()) {
            list.add(new JSONObject().put("company", find(Json.array("carins/companies.json"), e.getKey()))
                    .put("price", e.getValue().getDouble("totalPremium")));
        }
        list.sort((a, b) -> Double.compare(a.optDouble("price"), b.optDouble("price")));
        return Json.ok(new JSONObject().put("quotes", new JSONArray(list)));
    }

    private static synchronized Object quote(StubServer.Request req) throws Exception {
        Session session = sessions.get(req.param("sessionId", ""));
        String companyId = req.param("companyId", "");
        if (session == null || !session.quotes.containsKey(companyId)) {
            return Json.error(4, "报价已失效，请重新报价");
        }
        JSONObject company = find(Json.array("carins/companies.json"), companyId);
        return Json.ok(new JSONObject().put("plan", session.plans.get(companyId)).put("quote", session.quotes.get(companyId))
                .put("platform", company.getJSONArray("platforms").getString(0)));
    }

    /** The plan as the commit screen reads it: force, biz [{type, name, deductible, amount label}]. */
    private static JSONObject planOf(JSONArray plan, boolean force) throws Exception {
        JSONArray coverages = Json.object("carins/packages.json").getJSONArray("coverages");
        JSONArray biz = new JSONArray();
        for (int i = 0; i < plan.length(); i++) {
            JSONObject item = plan.getJSONObject(i);
            JSONObject c = find(coverages, item.getString("type"), "type");
            JSONObject b = new JSONObject().put("type", item.getString("type")).put("name", c == null ? "" : c.getString("name"))
                    .put("deductible", item.optInt("deductible"));
            String label = amountLabel(c, item.optString("amount", null));
            if (label != null) {
                b.put("amount", label);
            }
            biz.put(b);
        }
        return new JSONObject().put("force", force ? 1 : 0).put("biz", biz);
    }

    private static String amountLabel(JSONObject coverage, String amount) throws JSONException {
        if (coverage == null || amount == null || !coverage.has("targetAmount")) {
            return null;
        }
        JSONArray options = coverage.getJSONObject("targetAmount").getJSONArray("optionList");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("value").equals(amount)) {
                return options.getJSONObject(i).getString("label");
            }
        }
        return null;
    }

    /** The quote in the shape InsurancePriceEntity.parse reads. */
    private static JSONObject price(Session session, JSONObject company, JSONArray plan, boolean force) throws Exception {
        JSONObject rates = Json.object("carins/rates.json");
        JSONObject cov = rates.getJSONObject("coverages");
        double carPrice = carPrice(session, rates);
        double factor = company.getDouble("factor");
        double bizTotal = 0;
        double deductibleBase = 0;
        JSONArray results = new JSONArray();
        for (int i = 0; i < plan.length(); i++) {
            JSONObject item = plan.getJSONObject(i);
            String type = item.getString("type");
            JSONObject r = cov.optJSONObject(type);
            if (r == null) {
                throw new JSONException("unknown coverage " + type);
            }
            String amount = item.optString("amount", null);
            double premium;
            if (r.has("amounts")) {
                premium = r.getJSONObject("amounts").getDouble(amount);
            } else if (r.has("perTenThousand")) {
                premium = r.getDouble("perTenThousand") * Double.parseDouble(amount) / 10000 * r.optInt("seats", 1);
            } else {
                premium = r.optDouble("base", 0) + r.getDouble("rate") * carPrice;
            }
            premium = round2(premium * factor);
            bizTotal += premium;
            if (item.optInt("deductible") == 1) {
                deductibleBase += premium;
            }
            JSONObject result = new JSONObject().put("type", type).put("premium", premium);
            if (amount != null) {
                result.put("amount", amount);
            }
            results.put(result);
        }
        double deductible = round2(deductibleBase * rates.getDouble("deductibleRate"));
        bizTotal = round2(bizTotal + deductible);
        String begin = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow());
        JSONObject quote = new JSONObject().put("notice", rates.getString("notice"));
        double total = bizTotal;
        if (force) {
            JSONObject f = rates.getJSONObject("force");
            double premium = round2(f.getDouble("premium") * factor);
            total += premium + f.getDouble("tax");
            quote.put("force", new JSONObject().put("premium", premium).put("beginDate", begin).put("tax", f.getDouble("tax")));
        }
        if (plan.length() > 0) {
            quote.put("biz", new JSONObject().put("beginDate", begin).put("totalPremium", bizTotal)
                    .put("deductiblePremium", deductible).put("quoteResult", results));
        }
        total = round2(total);
        return quote.put("totalPremium", total).put("bonus", Math.round(total * rates.getDouble("bonusRate")));
    }

    /** The price of the model the entered name matches, else the default. */
    private static double carPrice(Session session, JSONObject rates) throws Exception {
        String key = normalize(session.carTypeName);
        if (!key.isEmpty()) {
            for (JSONObject model : allModels(Json.object("carins/cartypes.json"))) {
                if (normalize(model.getString("name")).contains(key)) {
                    return model.getDouble("price");
                }
            }
        }
        return rates.getDouble("defaultCarPrice");
    }

    // Orders

    private static synchronized Object createOrder(StubServer.Request req) throws Exception {
        Session session = sessions.get(req.param("sessionId", ""));
        String companyId = req.param("companyId", "");
        if (session == null || !session.quotes.containsKey(companyId)) {
            return Json.error(4, "报价已失效，请重新报价");
        }
        if (req.param("name", "").isEmpty() || req.param("idCard", "").isEmpty() || req.param("phone", "").isEmpty()) {
            return Json.error(5, "请填写被保险人信息");
        }
        JSONObject company = find(Json.array("carins/companies.json"), companyId);
        String id = String.format(Locale.ROOT, "CI%08d", ++orderCount);
        JSONObject order = new JSONObject().put("orderId", id).put("status", 1)
                .put("companyName", company.getString("companyName")).put("companyIcon", company.getString("logo"))
                .put("plateNo", session.plate).put("payUrl", "")
                .put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                .put("totalPremium", session.quotes.get(companyId).getDouble("totalPremium"))
                .put("insuredName", req.param("name")).put("insuredIdCard", req.param("idCard"));
        orders.put(id, order);
        orderSources.put(id, new String[] {session.id, companyId});
        lastOrder = id;
        return Json.ok(order);
    }

    /**
     * Underwriting (1) ends at the first query: a valid ID card and a known VIN pass to awaiting
     * payment (4, with the insurer's pay page), else the order waits for corrected data (3).
     * Supplemented data (10) passes the same way. A paid order reads as paid (6).
     */
    private static synchronized Object orderStatus(StubServer.Request req) throws Exception {
        JSONObject order = orders.get(req.param("orderId", ""));
        if (order == null) {
            return Json.error(6, "订单不存在");
        }
        int status = order.getInt("status");
        if (status == 1 || status == 10) {
            Session session = sessions.get(orderSources.get(order.getString("orderId"))[0]);
            List<String> tips = new ArrayList<>();
            if (!validIdCard(order.getString("insuredIdCard"))) {
                tips.add("被保险人身份证号有误");
            }
            if (session.vin == null || session.vin.isEmpty()) {
                tips.add("缺少车架号，请补充车辆信息");
            }
            if (tips.isEmpty()) {
                order.put("status", 4).put("payUrl", "http://" + HOST + "/pay/cashier.html?orderId=" + order.getString("orderId"));
                order.remove("errorTips");
            } else {
                order.put("status", 3).put("errorTips", new JSONArray(tips));
            }
        }
        markIfPaid(order);
        return Json.ok(order);
    }

    /** The user says it is paid: confirmed only when the payment arrived. */
    private static synchronized Object confirmPay(StubServer.Request req) throws Exception {
        JSONObject order = orders.get(req.param("orderId", ""));
        if (order == null) {
            return Json.error(6, "订单不存在");
        }
        markIfPaid(order);
        if (order.getInt("status") != 6) {
            return Json.error(7, "未查询到支付结果，请稍后再试");
        }
        return Json.ok(order);
    }

    private static synchronized Object checkPay(StubServer.Request req) throws Exception {
        JSONObject order = orders.get(req.param("orderId", ""));
        if (order == null) {
            return Json.error(6, "订单不存在");
        }
        markIfPaid(order);
        return Json.ok(order);
    }

    /** Only orders that can no longer be paid (cancelled, expired) or failed underwriting may go. */
    private static synchronized Object deleteOrder(StubServer.Request req) throws Exception {
        JSONObject order = orders.get(req.param("orderId", ""));
        if (order == null) {
            return Json.error(6, "订单不存在");
        }
        int status = order.getInt("status");
        if (status != 8 && status != 9 && status != 3) {
            return Json.error(8, "该订单不能删除");
        }
        orders.remove(order.getString("orderId"));
        return Json.ok(null);
    }

    private static synchronized Object orderDetail(StubServer.Request req) throws Exception {
        JSONObject order = orders.get(req.param("orderId", ""));
        if (order == null) {
            return Json.error(6, "订单不存在");
        }
        markIfPaid(order);
        String[] source = orderSources.get(order.getString("orderId"));
        JSONObject quote = sessions.get(source[0]).quotes.get(source[1]);
        JSONArray items = new JSONArray();
        items.put(line("订单编号", order.getString("orderId")));
        items.put(line("车牌号", order.getString("plateNo")));
        items.put(line("保险公司", order.getString("companyName")));
        items.put(line("被保险人", order.getString("insuredName")));
        if (quote.has("force")) {
            items.put(line("交强险", quote.getJSONObject("force").getDouble("premium") + "元"));
            items.put(line("车船税", quote.getJSONObject("force").getDouble("tax") + "元"));
        }
        if (quote.has("biz")) {
            items.put(line("商业险", quote.getJSONObject("biz").getDouble("totalPremium") + "元"));
        }
        items.put(line("保费合计", order.getDouble("totalPremium") + "元"));
        items.put(line("支付状态", order.getInt("status") == 6 ? "已支付" : "未支付"));
        return Json.ok(new JSONObject().put("companyLogo", order.getString("companyIcon")).put("items", items));
    }

    /** An account from a phone, the SMS code the verify service sent it, and a password. */
    private static synchronized Object register(StubServer.Request req) throws Exception {
        String mobile = req.param("mobile", "");
        String code;
        synchronized (AccountRoutes.class) {
            code = AccountRoutes.codes.get(mobile);
            if (AccountRoutes.users.containsKey(mobile) || passwords.containsKey(mobile)) {
                return Json.error(10, "该手机号已注册");
            }
            if (code == null || !code.equals(req.param("verifyCode"))) {
                return Json.error(11, "验证码错误");
            }
            AccountRoutes.codes.remove(mobile);
            AccountRoutes.users.put(mobile, String.valueOf(100001 + AccountRoutes.users.size()));
        }
        String password = req.param("password", "");
        if (password.length() < 6) {
            return Json.error(12, "密码至少6位");
        }
        passwords.put(mobile, password);
        return Json.ok(null);
    }

    // Helpers

    private static void markIfPaid(JSONObject order) throws JSONException {
        if (paid.contains(order.getString("orderId")) && order.getInt("status") == 4) {
            order.put("status", 6);
        }
    }

    private static JSONObject line(String title, String value) throws JSONException {
        return new JSONObject().put("title", title).put("value", value);
    }

    private static JSONObject find(JSONArray list, String id) throws JSONException {
        return find(list, id, "companyId");
    }

    private static JSONObject find(JSONArray list, String id, String key) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> allModels(JSONObject db) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String brand : keys(db)) {
            JSONObject series = db.getJSONObject(brand);
            for (String s : keys(series)) {
                JSONObject volumes = series.getJSONObject(s);
                for (String v : keys(volumes)) {
                    JSONArray models = volumes.getJSONArray(v);
                    for (int i = 0; i < models.length(); i++) {
                        out.add(models.getJSONObject(i));
                    }
                }
            }
        }
        return out;
    }

    /** The keys in pinyin order (the data files' order is not kept by every JSON library). */
    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        out.sort(Collator.getInstance(Locale.CHINA));
        return out;
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static Date tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }
}
