/* Stand-in server routes for login, verification codes and account data. */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AccountRoutes {
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    /** Puzzle size: background and the square piece cut out of it. */
    static final int BG_W = 280, BG_H = 150, SLICE = 40;
    /** How far (background pixels) the dropped piece may be from the hole. */
    static final int SLIDE_TOLERANCE = 6;
    static final long AUTH_SECONDS = 7 * 24 * 3600;

    private static final SecureRandom random = new SecureRandom();
    /** Last code sent per mobile; a check consumes it. */
    static final Map<String, String> codes = new HashMap<>();
    /** Codes sent per mobile: from the second on, the slide check is asked for. */
    static final Map<String, Integer> sends = new HashMap<>();
    /** Slide challenges: id -> {x, y} of the hole. */
    static final Map<String, int[]> challenges = new HashMap<>();
    static String lastChallengeId;
    /** Tokens of solved slide checks, each good for one send. */
    static final Set<String> humanTokens = new HashSet<>();
    /** verifySucceedToken -> mobile, each good for one login. */
    static final Map<String, String> verifiedTokens = new HashMap<>();
    /** mobile -> userId. */
    static final Map<String, String> users = new HashMap<>();
    /** auth -> {mobile, expiry ms}. */
    static final Map<String, Object[]> auths = new HashMap<>();

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.route("verifycode.service.example", "/client.mobileVerifyCode.send", AccountRoutes::sendCode);
        s.route("verifycode.service.example", "/client.mobileVerifyCode.check", AccountRoutes::checkCode);
        s.route("humanverification.service.example", "/get_slice", req -> newChallenge());
        s.route("humanverification.service.example", "/verify_slice", AccountRoutes::verifySlice);
        s.route("/mobi/v2/login/phone.json", AccountRoutes::phoneLogin);
        s.route("/mobi/v1/auth/exchange.json", AccountRoutes::exchange);
        s.route("/v3/get_caifubao_config.json", AccountRoutes::caifubaoConfig);
        s.route("/mobile/v1/user/get_user_info.sgi", AccountRoutes::userInfo);
    }

    /** The code last sent to a mobile (what the user reads off the SMS), or null. */
    public static synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Where the hole of the newest slide challenge is (background x), or -1. */
    public static synchronized int holeX() {
        int[] hole = lastChallengeId == null ? null : challenges.get(lastChallengeId);
        return hole == null ? -1 : hole[0];
    }

    public static int backgroundWidth() {
        return BG_W;
    }

    public static int sliceWidth() {
        return SLICE;
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject body(StubServer.Request req) throws JSONException {
        return req.body == null || req.body.isEmpty() ? new JSONObject() : new JSONObject(req.body);
    }

    /** 0 sent; 2 slide check needed; 1 refused (bad mobile, bad slide token). */
    private static synchronized Object sendCode(StubServer.Request req) throws JSONException {
        JSONObject in = body(req);
        String mobile = in.optString("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return status(1);
        }
        String human = in.optString("humanVerificationAccessToken");
        if (!human.isEmpty()) {
            if (!humanTokens.remove(human)) {
                return status(1);
            }
        } else if (sends.getOrDefault(mobile, 0) > 0) {
            return status(2);
        }
        sends.merge(mobile, 1, Integer::sum);
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return status(0);
    }

    /** 0 with a verifySucceedToken; 1 wrong code; 2 no code (none sent or already used). */
    private static synchronized Object checkCode(StubServer.Request req) throws JSONException {
        JSONObject in = body(req);
        String mobile = in.optString("mobile");
        String code = codes.get(mobile);
        if (code == null) {
            return status(2);
        }
        if (!code.equals(in.optString("verifyCode"))) {
            return status(1);
        }
        codes.remove(mobile);
        String token = UUID.randomUUID().toString();
        verifiedTokens.put(token, mobile);
        return status(0).put("verifySucceedToken", token);
    }

    /** A background with a square hole at a random place, and the piece that fills it. */
    private static synchronized Object newChallenge() throws JSONException, IOException {
        int x = SLICE + random.nextInt(BG_W - 2 * SLICE);
        int y = random.nextInt(BG_H - SLICE);
        BufferedImage bg = new BufferedImage(BG_W, BG_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setColor(new Color(0x5B8DEF));
        g.fillRect(0, 0, BG_W, BG_H);
        g.setColor(new Color(0x333333));
        g.fillRect(x, y, SLICE, SLICE);
        g.dispose();
        BufferedImage slice = new BufferedImage(SLICE, SLICE, BufferedImage.TYPE_INT_RGB);
        g = slice.createGraphics();
        g.setColor(new Color(0xF5A623));
        g.fillRect(0, 0, SLICE, SLICE);
        g.dispose();
        String id = UUID.randomUUID().toString();
        challenges.put(id, new int[] {x, y});
        lastChallengeId = id;
        return status(0).put("challengeId", id).put("bg", png(bg)).put("slice", png(slice)).put("y", y);
    }

    /** 0 with a token when the piece lands on the hole; 1 missed (try again); 2 unknown challenge. */
    private static synchronized Object verifySlice(StubServer.Request req) throws JSONException {
        JSONObject in = body(req);
        int[] hole = challenges.get(in.optString("challengeId"));
        if (hole == null) {
            return status(2);
        }
        if (Math.abs(in.optInt("xpos", -1000) - hole[0]) > SLIDE_TOLERANCE) {
            return status(1);
        }
        challenges.remove(in.optString("challengeId"));
        String token = UUID.randomUUID().toString();
        humanTokens.add(token);
        return status(0).put("token", token);
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Trades a verifySucceedToken of the same phone for an auth. */
    private static synchronized Object phoneLogin(StubServer.Request req) throws JSONException {
        String phone = req.param("phone", "");
        String token = req.param("verifySucceedToken", "");
        if (!phone.equals(verifiedTokens.get(token))) {
            return Json.error(1, "phone or token invalid");
        }
        verifiedTokens.remove(token);
        return Json.ok(issueAuth(phone));
    }

    /** A fresh auth for an unexpired one; the old one ends. */
    private static synchronized Object exchange(StubServer.Request req) throws JSONException {
        String phone = phoneOf(req.param("auth", ""));
        if (phone == null) {
            return Json.error(100, "auth invalid");
        }
        auths.remove(req.param("auth"));
        return Json.ok(issueAuth(phone));
    }

    private static JSONObject issueAuth(String phone) throws JSONException {
        String userId = users.computeIfAbsent(phone, p -> String.valueOf(100001 + users.size()));
        String auth = UUID.randomUUID().toString().replace("-", "");
        auths.put(auth, new Object[] {phone, System.currentTimeMillis() + AUTH_SECONDS * 1000});
        return new JSONObject().put("auth", auth).put("authLeftTime", AUTH_SECONDS).put("userId", userId);
    }

    private static String phoneOf(String auth) {
        Object[] a = auths.get(auth);
        return a == null || (Long) a[1] < System.currentTimeMillis() ? null : (String) a[0];
    }

    /** The caifubao page's user data: the partner's system id, the user data and its signature. */
    private static synchronized Object caifubaoConfig(StubServer.Request req) throws Exception {
        String phone = phoneOf(req.param("auth", ""));
        if (phone == null) {
            return Json.error(100, "auth invalid");
        }
        String sysId = Json.object("account/caifubao.json").getString("sysId");
        String user = new JSONObject().put("userId", users.get(phone)).put("phone", phone)
                .put("deviceId", req.param("deviceId", "")).toString();
        String encrypted = Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
        byte[] sign = MessageDigest.getInstance("SHA-256").digest((sysId + encrypted).getBytes(StandardCharsets.UTF_8));
        return Json.ok(new JSONObject().put("sysId", sysId).put("signData", Base64.getEncoder().encodeToString(sign))
                .put("encryptData", encrypted));
    }

    /** The profile of the auth's user (the insurance libraries read the result code under the key ""). */
    private static synchronized Object userInfo(StubServer.Request req) throws JSONException {
        String phone = phoneOf(req.param("auth", ""));
        if (phone == null) {
            return Json.error(100, "auth invalid").put("", 100);
        }
        JSONObject data = new JSONObject().put("name", "").put("avatar", "").put("phone", phone)
                .put("idCard", "").put("wechat", "").put("hasPasswd", false);
        return Json.ok(data).put("", 0);
    }
}
