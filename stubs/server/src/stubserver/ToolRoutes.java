/* Stand-in server routes for the tools (articles, car care, used-car price). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ToolRoutes {
    private static final Pattern COLLECT = Pattern.compile("/api/v1/user/([^/]+)/articleCollect/([^/]+)");
    /** uid -> ids of the articles that user has collected (seeded from data/tools/articles.json). */
    static Map<String, Set<String>> collected;

    private ToolRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v3/get_article_list.json", ToolRoutes::articles);
        s.route("/v1/car_series_list.json", req -> Json.ok(carData().getJSONObject("series").optJSONArray(req.param("brandId", ""))));
        s.route("/v1/car_model_list.json", req -> Json.ok(carData().getJSONObject("models").optJSONArray(req.param("seriesId", ""))));
        s.route("/v1/car_price_calc.json", ToolRoutes::price);
        collectRoutes(s);
    }

    private static void collectRoutes(StubServer s) {
        // the collect path holds the user and article ids: /api/v1/user/{uid}/articleCollect/{id}
        for (String host : new String[]{"news.example", "news-staging.example"}) {
            s.routePrefix(host, "/api/v1/user/", ToolRoutes::collect);
        }
    }

    private static JSONObject articleData() throws Exception {
        return Json.object("tools/articles.json");
    }

    private static JSONObject carData() throws Exception {
        return Json.object("tools/cars.json");
    }

    /** One page of articles from "offset"; data.offset is where the next page starts. */
    static Object articles(StubServer.Request req) throws Exception {
        JSONObject all = articleData();
        JSONArray items = all.getJSONArray("items");
        int offset = Integer.parseInt(req.param("offset", "0"));
        if (offset < 0) {
            return Json.error(1, "offset错误");
        }
        int end = Math.min(items.length(), offset + all.getInt("pageSize"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < end; i++) {
            page.put(items.getJSONObject(i));
        }
        return Json.ok(new JSONObject().put("offset", Math.max(offset, end)).put("total", items.length()).put("item", page));
    }

    /** Whether the user of the path has collected the article of the path (uid 0: nobody has). */
    static synchronized Object collect(StubServer.Request req) throws Exception {
        Matcher m = COLLECT.matcher(req.path);
        if (!m.matches()) {
            return Json.error(404, "no article");
        }
        String uid = m.group(1);
        if (!"0".equals(uid) && req.param("auth", "").isEmpty()) {
            return Json.error(401, "未登录");
        }
        if (collected == null) {
            collected = new HashMap<>();
            JSONObject seed = articleData().getJSONObject("collected");
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String user = it.next();
                Set<String> ids = new HashSet<>();
                JSONArray arr = seed.getJSONArray(user);
                for (int i = 0; i < arr.length(); i++) {
                    ids.add(arr.getString(i));
                }
                collected.put(user, ids);
            }
        }
        Set<String> ids = collected.get(uid);
        boolean isCollect = ids != null && ids.contains(m.group(2));
        return Json.ok(new JSONObject().put("is_collect", isCollect ? 1 : 0));
    }

    /**
     * Used-car price from the model's new price (万元): 15% off in the first year, 10% a year after
     * that; each 10,000 km above 20,000 km a year takes 2% more off (below it adds 1%, at most 5%);
     * outside the biggest cities a little more comes off (by province, data/tools/cars.json). The
     * good-condition price is that value, the high and low ones 6% above and 10% below.
     */
    static Object price(StubServer.Request req) throws Exception {
        JSONObject model = null;
        String modelId = req.param("modelId", "");
        JSONObject models = carData().getJSONObject("models");
        for (Iterator<String> it = models.keys(); it.hasNext() && model == null; ) {
            JSONArray years = models.getJSONArray(it.next());
            for (int i = 0; i < years.length() && model == null; i++) {
                JSONArray list = years.getJSONObject(i).getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    if (list.getJSONObject(j).getString("modelId").equals(modelId)) {
                        model = list.getJSONObject(j);
                        break;
                    }
                }
            }
        }
        if (model == null) {
            return Json.error(1, "车型不存在");
        }
        double mile;
        long regDate;
        try {
            mile = Double.parseDouble(req.param("mile", ""));
            regDate = Long.parseLong(req.param("regDate", "")) * 1000;
        } catch (NumberFormatException e) {
            return Json.error(1, "参数错误");
        }
        if (mile < 0 || mile > 60) {
            return Json.error(1, "行驶里程在0-60万公里之间");
        }
        Calendar reg = Calendar.getInstance();
        reg.setTimeInMillis(regDate);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - reg.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - reg.get(Calendar.MONTH);
        if (months < 0) {
            return Json.error(1, "上牌日期不能晚于今天");
        }
        double years = months / 12.0;
        double residual = years < 1 ? 1 - 0.15 * years : 0.85 * Math.pow(0.9, years - 1);
        double extra = mile - 2 * years;
        double mileFactor = extra > 0 ? Math.max(0.6, 1 - 0.02 * extra) : Math.min(1.05, 1 - 0.01 * extra);
        String cityCode = req.param("cityCode", "");
        double cityFactor = cityCode.length() >= 2
                ? carData().getJSONObject("cityFactors").optDouble(cityCode.substring(0, 2), 0.97) : 0.97;
        double newPrice = Double.parseDouble(model.getString("modelPrice"));
        double good = newPrice * residual * mileFactor * cityFactor;
        JSONObject result = new JSONObject()
                .put("newPrice", round(newPrice))
                .put("highPrice", round(good * 1.06))
                .put("goodPrice", round(good))
                .put("lowPrice", round(good * 0.9));
        return Json.ok(new JSONObject().put("result", result));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
