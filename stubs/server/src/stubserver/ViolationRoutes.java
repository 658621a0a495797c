/* Stand-in server routes for the violation tab and weather: car queries answered from
 * data/violation/cars.json, each user's queried cars (by auth) kept in memory, weather from
 * data/violation/weather.json by city code. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class ViolationRoutes {
    /** Per auth: the user's cars, plate -> query province code, in the order they were added. */
    static final Map<String, LinkedHashMap<String, String>> garages = new HashMap<>();

    private ViolationRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v4/violation_query.json", ViolationRoutes::query);
        s.route("/v4/my_violation_all.json", ViolationRoutes::all);
        s.route("/v1/weather.json", ViolationRoutes::weather);
    }

    /** One car's violations, looked up by plate, city, engine and frame number; a user's car is kept. */
    private static Object query(StubServer.Request req) throws IOException, JSONException {
        String plate = req.param("plateNo", "").trim().toUpperCase(Locale.ROOT);
        String cityCode = req.param("cityCode", "").trim();
        String engine = req.param("engineNo", "").trim();
        String vin = req.param("vin", "").trim();
        JSONObject data = Json.object("violation/cars.json");
        if (cityCode.isEmpty()) {
            return Json.error(1006, "查询城市不能为空");
        }
        if (plate.length() != 7 || !Character.isLetter(plate.charAt(1))) {
            return Json.error(1030, "车牌格式错误");
        }
        if (!contains(data.getJSONArray("cities"), cityCode)) {
            return Json.error(1031, "该城市暂未开通");
        }
        JSONObject car = findCar(data, plate);
        if (car == null || !cityCode.equals(car.getString("cityCode"))) {
            return Json.error(1020, "车辆信息错误");
        }
        if (!engine.equalsIgnoreCase(car.getString("engineNo"))) {
            return Json.error(1021, "发动机号错误");
        }
        if (!vin.equalsIgnoreCase(car.getString("vin"))) {
            return Json.error(1022, "车架号错误");
        }
        String provinceCode = req.param("provinceCode", "");
        if (provinceCode.isEmpty()) {
            provinceCode = cityCode.substring(0, 2) + "0000";
        }
        String auth = req.param("auth", "");
        if (!auth.isEmpty()) {
            synchronized (garages) {
                LinkedHashMap<String, String> garage = garages.computeIfAbsent(auth, a -> new LinkedHashMap<>());
                if (!garage.containsKey(plate) && garage.size() >= data.getInt("garageLimit")) {
                    return Json.error(304, "查询的车辆已达上限");
                }
                garage.put(plate, provinceCode);
            }
        }
        return Json.ok(carReply(car, provinceCode));
    }

    /** Every car the user has queried, newest query place kept. */
    private static Object all(StubServer.Request req) throws IOException, JSONException {
        String auth = req.param("auth", "");
        if (auth.isEmpty()) {
            return Json.error(1001, "请先登录");
        }
        JSONObject data = Json.object("violation/cars.json");
        JSONArray list = new JSONArray();
        synchronized (garages) {
            LinkedHashMap<String, String> garage = garages.get(auth);
            if (garage != null) {
                for (Map.Entry<String, String> e : garage.entrySet()) {
                    list.put(carReply(findCar(data, e.getKey()), e.getValue()));
                }
            }
        }
        return Json.ok(new JSONObject().put("list", list));
    }

    /** Today and the next three days for a city code; 115 when the city has no weather. */
    private static Object weather(StubServer.Request req) throws IOException, JSONException {
        String cityCode = req.param("cityCode", "");
        JSONObject cities = Json.object("violation/weather.json").getJSONObject("cities");
        if (!cities.has(cityCode)) {
            return Json.error(115, "没有该城市的天气");
        }
        JSONArray days = cities.getJSONArray(cityCode);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar day = Calendar.getInstance();
        JSONArray future = new JSONArray();
        JSONObject today = null;
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            JSONObject out = new JSONObject()
                    .put("date", format.format(day.getTime()))
                    .put("wid", d.getInt("wid"))
                    .put("temp", new JSONObject().put("day", d.getInt("day")).put("night", d.getInt("night")));
            if (i == 0) {
                today = out;
            } else {
                future.put(out);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Json.ok(new JSONObject().put("today", today).put("future", future));
    }

    static JSONObject findCar(JSONObject data, String plate) throws JSONException {
        JSONArray cars = data.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            if (cars.getJSONObject(i).getString("plateNo").equals(plate)) {
                return cars.getJSONObject(i);
            }
        }
        return null;
    }

    /** The car in the shape the app parses, totals worked out from its violations. */
    private static JSONObject carReply(JSONObject car, String provinceCode) throws JSONException {
        JSONArray violations = car.getJSONArray("violations");
        int fine = 0;
        int points = 0;
        int handling = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < violations.length(); i++) {
            JSONObject v = violations.getJSONObject(i);
            fine += v.getInt("fine");
            points += v.getInt("reducePoint");
            if (v.getInt("status") == 2) {
                handling++;
            }
            list.put(new JSONObject(v.toString()));
        }
        JSONObject out = new JSONObject()
                .put("plateNo", car.getString("plateNo"))
                .put("vin", car.getString("vin"))
                .put("engineNo", car.getString("engineNo"))
                .put("cityCode", car.getString("cityCode"))
                .put("provinceCode", provinceCode)
                .put("count", violations.length())
                .put("totalFine", fine)
                .put("totalReducePoint", points)
                .put("handlingTicket", handling)
                .put("needIdcard", car.getBoolean("needIdcard"))
                .put("hasVehicleLicenseImage", car.getBoolean("hasVehicleLicenseImage"))
                .put("list", list);
        if (car.has("driverLicense")) {
            out.put("driverLicense", car.getJSONObject("driverLicense"));
        }
        return out;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
