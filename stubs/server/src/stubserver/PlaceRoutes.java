/* Stand-in server routes for places and oil prices. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class PlaceRoutes {
    private PlaceRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v2/oil_price.json", PlaceRoutes::oilPrice);
    }

    /**
     * Today's prices and the monthly history of a region (data/places/oil_prices.json): the city's own
     * entry when it has one, else its province's. A region without prices answers without "data".
     */
    static Object oilPrice(StubServer.Request req) throws Exception {
        JSONObject all = Json.object("places/oil_prices.json");
        JSONObject regions = all.getJSONObject("regions");
        JSONObject region = regions.optJSONObject(req.param("cityCode", ""));
        if (region == null) {
            region = regions.optJSONObject(req.param("provinceCode", ""));
        }
        if (region == null) {
            return Json.ok(null);
        }
        JSONArray grades = all.getJSONArray("grades");
        JSONArray todayPrices = region.getJSONArray("today");
        JSONArray today = new JSONArray();
        for (int i = 0; i < grades.length(); i++) {
            today.put(new JSONObject().put("name", grades.getString(i))
                    .put("price", String.format("%.2f", todayPrices.getDouble(i))));
        }
        JSONObject months = region.getJSONObject("months");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = months.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // newest first, as the app sorts the months itself
        Collections.sort(keys, Collections.reverseOrder());
        JSONArray month = new JSONArray();
        for (String key : keys) {
            JSONArray prices = months.getJSONArray(key);
            JSONObject item = new JSONObject();
            for (int i = 0; i < grades.length(); i++) {
                item.put(grades.getString(i), new JSONArray().put(key).put(prices.getDouble(i)));
            }
            month.put(item);
        }
        return Json.ok(new JSONObject().put("today", today).put("month", month));
    }
}
