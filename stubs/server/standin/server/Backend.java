// Stand-in for the app's backend, which can't be had: the endpoints that the app's start and its
// sign-in call, over in-memory state (devices, users and sessions, images, notifications, the
// keypoint catalogue and each user's progress, releases, switches, configuration); the other jobs'
// endpoints are in Checks (photo check), Practice (quizzes, wrong book), Exercises (practice
// catalogue, exams, ranks, schools, homework, worksheets) and Content (videos, feedback, splashes,
// points, weekly report, web uploads), which keep their state here or beside it.
//
// Sign-in is a plain stand-in. The app RSA-encrypts the phone and the SMS code with a public key
// whose private half is not to be had, and its PKCS#1 padding makes every encryption of the same
// number differ; so both are taken as opaque tokens: the code is not checked, and the account is
// found by an earlier identical phone token, else by the device (UDID query parameter, else the
// ks_deviceid cookie) that last signed in, else created.
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Status;

import static standin.server.Json.obj;

public final class Backend {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int SESSION_AGE = 30 * 24 * 3600;
    private static final int DEVICE_AGE = 10 * 365 * 24 * 3600;
    private static final int SMS_PER_HOUR = 5;
    private static final int EXERCISES_TO_MASTER = 3;
    private static final String DEFAULT_AVATAR = "avatar-default.png";

    /** The keypoint catalogue: units, each with its keypoints (operation and largest number). */
    static final Object[][] UNITS = {
            {1, "Numbers within 10", new Object[][]{
                    {101, "Add within 5", "+", 5}, {102, "Subtract within 5", "-", 5},
                    {103, "Add within 10", "+", 10}, {104, "Subtract within 10", "-", 10}}},
            {2, "Numbers within 20", new Object[][]{
                    {201, "Add within 20", "+", 20}, {202, "Subtract within 20", "-", 20},
                    {203, "Add and subtract within 20", "+-", 20}}},
            {3, "Numbers within 100", new Object[][]{
                    {301, "Add within 100", "+", 100}, {302, "Subtract within 100", "-", 100},
                    {303, "Add and subtract within 100", "+-", 100}}},
            {4, "Times tables", new Object[][]{
                    {401, "Times tables 2 to 5", "x", 5}, {402, "Times tables 6 to 9", "x", 9},
                    {403, "Divide with the tables", "/", 9}}},
    };

    static final class User {
        int id;
        String phoneToken;
        long createdTime;
        String nickname;
        String defaultNickname;
        String avatar = DEFAULT_AVATAR;
        int points;
        int age;
        int grade;
        int role = -1;
        long nicknameUpdatedTime;
        long gradeUpdatedTime;
        /** Keypoint id to {best stars, exercises done}. */
        final Map<Integer, int[]> progress = new HashMap<>();
        final Set<Integer> unitChallengesPassed = new HashSet<>();
        /** Times of finished practice, which weekly reports are made of. */
        final List<Long> activity = new ArrayList<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
        /** Wrong-book entries (MathErrorVO, with "book" quiz or check), newest last. */
        final List<Map<String, Object>> wrongBook = new ArrayList<>();
        /** Word problems (by token) and exam word problems (by question id) kept in the wrong book. */
        final Map<String, Long> questionBook = new LinkedHashMap<>();
        final Set<Integer> kuQuestionBook = new HashSet<>();
        /** The school chain (province, city, school or "other") of the school setting. */
        List<Map<String, Object>> school;
        /** Reward type and day ("4:20240131") to points credited. */
        final Map<String, Integer> rewards = new HashMap<>();
        long homeworkDay;
        private long clock;

        /** Distinct, increasing times, so lists paged by time lose no entry that shares a millisecond. */
        long stamp() {
            clock = Math.max(System.currentTimeMillis(), clock + 1);
            return clock;
        }
    }

    static final class Image {
        final String bucket;
        final String contentType;
        final byte[] data;
        final int owner;

        Image(String bucket, String contentType, byte[] data, int owner) {
            this.bucket = bucket;
            this.contentType = contentType;
            this.data = data;
            this.owner = owner;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] ossSecret = new byte[32];
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Integer> deviceUser = new HashMap<>();
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<Long, String> deviceInfo = new HashMap<>();
    private final Map<String, List<Long>> smsRequests = new HashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, Map<String, Object>> releases = new HashMap<>();
    private final Map<String, Map<String, String>> switches = new HashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<Integer, Long> frequentErrorUpdates = new HashMap<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private Map<String, Object> gift;
    private Map<String, Object> banner;
    private final Checks checks = new Checks(this);
    private final Practice practice = new Practice(this);
    private final Exercises exercises = new Exercises(this);
    private final Content content = new Content(this);
    private int nextUserId;
    private long nextDeviceId;
    private int nextNotificationId;
    private long logBytes;
    private int planRequests;

    Backend() {
        reset();
    }

    /** Forgets everything: no devices, users, sessions, images or published releases. */
    public synchronized void reset() {
        random.nextBytes(ossSecret);
        users.clear();
        sessions.clear();
        deviceUser.clear();
        devices.clear();
        deviceInfo.clear();
        smsRequests.clear();
        images.clear();
        releases.clear();
        switches.clear();
        frequentErrorUpdates.clear();
        activities.clear();
        gift = null;
        banner = null;
        nextUserId = 1001;
        nextDeviceId = 70001;
        nextNotificationId = 1;
        logBytes = 0;
        planRequests = 0;
        config.clear();
        // No HTTP DNS here: host names are resolved by the JVM's hosts file.
        config.put("httpDNSFlag", 0);
        config.put("compressionQuality", "70");
        config.put("errorScriptFrogCnt", 0);
        images.put(DEFAULT_AVATAR, new Image("pigeon-img-pub", "image/png", defaultAvatar(), 0));
        checks.reset();
        practice.reset();
        exercises.reset();
        content.reset();
    }

    /** Photo checks, their images, history, reports and word-problem search. */
    public Checks checks() {
        return checks;
    }

    /** Keypoint quizzes and the wrong book (and the store of all exams). */
    public Practice practice() {
        return practice;
    }

    /** The practice catalogue, its exams and history, ranks, schools, homework and worksheets. */
    public Exercises exercises() {
        return exercises;
    }

    /** Videos, feedback, NPS, splashes, gifts, banners, points, the weekly report page and web uploads. */
    public Content content() {
        return content;
    }

    /** Sends the user a notification for the message centre; answers its id. */
    public synchronized int notify(int userId, String title, String text) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.notifications.add(obj("id", nextNotificationId, "startTime", u.stamp(), "title", title, "content", content(text)));
        return nextNotificationId++;
    }

    /** The app reads a notification's content as JSON: its text and the links in it (none here). */
    private static String content(String text) {
        return Json.write(obj("content", text, "links", new ArrayList<>()));
    }

    /** Sets the gift of the Me tab (null for none). */
    public synchronized void publishGift(int id, String desc, String... urls) {
        gift = desc == null ? null : obj("id", id, "desc", desc, "urls", java.util.Arrays.asList(urls));
    }

    /** Sets the home banner and its dialog (null image for none). */
    public synchronized void publishBanner(String image, String url, String dialogImage, String dialogUrl,
                                           String dialogToken) {
        banner = image == null ? null : obj("image", image, "url", url, "dialogImage", dialogImage,
                "dialogUrl", dialogUrl, "dialogToken", dialogToken);
    }

    /** Publishes the app release that clients of this user type are told about. */
    public synchronized void publishRelease(String userType, String currentVersion, String minVersion,
                                            String url, String changeLog) {
        releases.put(userType, obj("currentVersion", currentVersion, "minVersion", minVersion,
                "url", url, "changeLog", changeLog));
    }

    /** Ends every session of the user: its next request that needs a login is answered 401. */
    public synchronized void kickOut(int userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    public synchronized List<Integer> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** The registered devices: id to the deviceInfo JSON the app sent. */
    public synchronized Map<Long, String> devices() {
        return new TreeMap<>(deviceInfo);
    }

    /** Bytes of analytics posted to the log endpoint. */
    public synchronized long logBytes() {
        return logBytes;
    }

    /** How many times the activity (banner) plans were asked for. */
    public synchronized int planRequests() {
        return planRequests;
    }

    /** The user's profile as the server holds it (the JSON the app reads), or null. */
    public synchronized Map<String, Object> profile(int userId) {
        User u = users.get(userId);
        return u == null ? null : userVO(u);
    }

    /** The tokens of the word problems the user keeps in the wrong book, oldest first. */
    public synchronized List<String> questionBook(int userId) {
        return new ArrayList<>(users.get(userId).questionBook.keySet());
    }

    /** The user's wrong book entries, quiz and check parts, oldest first. */
    public synchronized List<Map<String, Object>> wrongBook(int userId) {
        return new ArrayList<>(users.get(userId).wrongBook);
    }

    void register(StandInServer.Router r) {
        // start: version, device, configuration, switches
        r.on("GET", "/pigeon-lesson-gateway/android/apps/current", this::versionInfo);
        r.on("POST", "/pigeon-auth/android/user-devices", this::registerDevice);
        r.on("GET", "/leo-mis/android/conf", c -> c.json(config));
        r.on("POST", "/orion-experiment-api/android/switch", this::switches);
        r.on("GET", "/leo-mis/android/gifts", c -> optional(c, gift));
        r.on("GET", "/leo-mis/android/banners/home", c -> optional(c, banner));
        r.on("GET", "/eagle-oral/android/activities", this::activities);
        r.on("GET", "/leo-data/android/weeklyReports/stat", this::weeklyReportStat);
        r.on("GET", "/leo-msg/android/notifications", this::notifications);
        r.on("GET", "/leo-collector/android/freqerror/latest", this::frequentErrorDate);
        r.on("GET", "/eagle-math/android/keypoints", this::keypoints);
        r.onHost("log.", "POST", "/pigeon-clog/android/log", c -> logBytes += c.body.length);
        // sign-in and profile
        r.on("POST", "/verifier/android/sms", this::smsCode);
        r.on("POST", "/accounts/android/login", this::login);
        r.on("GET", "/accounts/android/users/current/profile", c -> c.json(userVO(user(c))));
        r.on("POST", "/accounts/android/users/current/profile/nickname", this::nickname);
        r.on("POST", "/accounts/android/users/current/profile/age", this::age);
        r.on("POST", "/accounts/android/users/current/profile/grade", this::grade);
        r.on("POST", "/accounts/android/users/current/profile/avatar", this::avatar);
        r.on("GET", "/leo-profile/android/user-infos", c -> c.json(userVO(user(c))));
        r.on("PUT", "/leo-profile/android/user-infos", this::gradeAndRole);
        // image uploads: authorisation, then PUT to the bucket host, which serves them back
        r.on("GET", "/pigeon-oss/android/images/{access}/uploadAuthorization", this::uploadAuthorization);
        r.onHost("pigeon-img-", "PUT", "/{imageId}", this::putImage);
        r.onHost("pigeon-img-", "GET", "/{imageId}", this::getImage);
        checks.register(r);
        practice.register(r);
        exercises.register(r);
        content.register(r);
    }

    // ---- start -------------------------------------------------------------------------------

    private void versionInfo(Call c) throws IOException {
        optional(c, releases.get(c.required("userType")));
    }

    /** Nothing to give is answered 204, which the app reads as null. */
    static void optional(Call c, Object value) throws IOException {
        if (value == null) {
            c.empty(204);
        } else {
            c.json(value);
        }
    }

    private void registerDevice(Call c) throws IOException {
        String token = c.required("device");
        Long id = devices.get(token);
        if (id == null) {
            id = nextDeviceId++;
            devices.put(token, id);
        }
        deviceInfo.put(id, c.param("deviceInfo"));
        c.setCookie("ks_deviceid", String.valueOf(id), DEVICE_AGE);
        // The device's lasting token, kept over logouts: with it a 401 to a signed-in user means
        // the session was ended here (relogin dialog); without it the app registers and retries.
        c.setCookie("ks_persistent", token(), DEVICE_AGE);
        c.empty(200);
    }

    @SuppressWarnings("unchecked")
    private void switches(Call c) throws IOException {
        Object body = c.jsonBody();
        if (!(body instanceof Map) || !(((Map<?, ?>) body).get("keys") instanceof List)) {
            throw new Status(400, "keys missing");
        }
        Map<String, Object> q = (Map<String, Object>) body;
        Map<String, String> set = switches.get(String.valueOf(q.get("switchBizKeyEnum")));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Object key : (List<Object>) q.get("keys")) {
            if (set != null && set.containsKey(String.valueOf(key))) {
                data.put(String.valueOf(key), set.get(String.valueOf(key)));
            }
        }
        c.json(obj("data", data));
    }

    private void activities(Call c) throws IOException {
        planRequests++;
        long now = System.currentTimeMillis();
        List<Object> live = new ArrayList<>();
        for (Map<String, Object> a : activities) {
            if (((Number) a.get("startTime")).longValue() <= now && now < ((Number) a.get("endTime")).longValue()) {
                live.add(a);
            }
        }
        c.json(live);
    }

    /** The end of the latest finished week (Monday 00:00) in which the user practised, or 0. */
    private void weeklyReportStat(Call c) throws IOException {
        User u = user(c);
        long thisWeek = weekStart(System.currentTimeMillis()).getTimeInMillis();
        long last = 0;
        for (long t : u.activity) {
            if (t < thisWeek) {
                Calendar end = weekStart(t);
                end.add(Calendar.DATE, 7);
                last = Math.max(last, end.getTimeInMillis());
            }
        }
        c.json(obj("lastTimestamp", last));
    }

    /** Monday 00:00 of the week that holds the time. */
    static Calendar weekStart(long time) {
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(time);
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);
        return week;
    }

    /** Newest first, those older than cursorTime when it is above 0, at most limit of them. */
    private void notifications(Call c) throws IOException {
        User u = user(c);
        long cursor = c.longParam("cursorTime", 0);
        int limit = c.intParam("limit", 10);
        List<Map<String, Object>> all = new ArrayList<>(u.notifications);
        all.sort((a, b) -> Long.compare((Long) b.get("startTime"), (Long) a.get("startTime")));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> n : all) {
            if (page.size() >= limit) {
                break;
            }
            if (cursor <= 0 || (Long) n.get("startTime") < cursor) {
                page.add(n);
            }
        }
        c.json(page);
    }

    private void frequentErrorDate(Call c) throws IOException {
        Long t = frequentErrorUpdates.get(c.intParam("grade", 0));
        optional(c, t == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)));
    }

    /**
     * The catalogue with the caller's progress: the first unit is open, each next one opens when
     * the challenge of the one before is passed.
     */
    private void keypoints(Call c) throws IOException {
        User u = sessionUser(c);
        List<Object> list = new ArrayList<>();
        boolean open = true;
        for (Object[] unit : UNITS) {
            int unitId = (Integer) unit[0];
            boolean passed = u != null && u.unitChallengesPassed.contains(unitId);
            List<Object> subs = new ArrayList<>();
            for (Object[] kp : (Object[][]) unit[2]) {
                int[] p = u == null ? null : u.progress.get((Integer) kp[0]);
                int stars = p == null ? 0 : p[0];
                int done = p == null ? 0 : Math.min(p[1], EXERCISES_TO_MASTER);
                subs.add(obj("id", kp[0], "desc", kp[1], "maxStar", stars,
                        "progress", done / (float) EXERCISES_TO_MASTER,
                        "progressText", done + "/" + EXERCISES_TO_MASTER));
            }
            list.add(obj("id", unitId, "desc", unit[1], "unlocked", open,
                    "challengeAccomplished", passed, "subKeypoints", subs));
            open = passed;
        }
        c.json(list);
    }

    // ---- sign-in and profile -----------------------------------------------------------------

    /** The device a request comes from: the UDID parameter, else the ks_deviceid cookie. */
    static String deviceKey(Call c) {
        String udid = c.query.get("UDID");
        if (udid != null && !udid.isEmpty() && !udid.equals("null")) {
            return "udid:" + udid;
        }
        String id = c.cookies.get("ks_deviceid");
        return id != null && !id.isEmpty() ? "device:" + id : null;
    }

    /** Up to SMS_PER_HOUR codes an hour for each device; the code itself can't be sent here. */
    private void smsCode(Call c) throws IOException {
        c.required("phone");
        String device = String.valueOf(deviceKey(c));
        long now = System.currentTimeMillis();
        List<Long> times = smsRequests.computeIfAbsent(device, k -> new ArrayList<>());
        times.removeIf(t -> now - t > 3600 * 1000L);
        if (times.size() >= SMS_PER_HOUR) {
            throw new Status(403, "too many codes requested");
        }
        times.add(now);
        c.empty(200);
    }

    private void login(Call c) throws IOException {
        String phone = c.required("phone");
        c.required("verification");
        String device = deviceKey(c);
        User u = null;
        for (User each : users.values()) {
            if (phone.equals(each.phoneToken)) {
                u = each;
            }
        }
        if (u == null && device != null && deviceUser.containsKey(device)) {
            u = users.get(deviceUser.get(device));
        }
        if (u == null) {
            if (!"true".equals(c.param("autoRegister"))) {
                throw new Status(404, "no account for this phone");
            }
            u = createUser(phone);
        }
        if (device != null) {
            deviceUser.put(device, u.id);
        }
        String persistent = token();
        String sess = token();
        sessions.put(persistent, u.id);
        sessions.put(sess, u.id);
        c.setCookie("persistent", persistent, SESSION_AGE);
        c.setCookie("sess", sess, SESSION_AGE);
        c.setCookie("userid", String.valueOf(u.id), SESSION_AGE);
        c.json(obj("id", u.id, "createdTime", u.createdTime, "passwordExist", false));
    }

    private User createUser(String phoneToken) {
        User u = new User();
        u.id = nextUserId++;
        u.phoneToken = phoneToken;
        u.createdTime = System.currentTimeMillis();
        u.defaultNickname = "Learner " + u.id;
        u.nickname = u.defaultNickname;
        users.put(u.id, u);
        u.notifications.add(obj("id", nextNotificationId++, "startTime", u.createdTime, "title", "Welcome",
                "content", content("Hello " + u.nickname + ", your account is ready.")));
        return u;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** The signed-in user of the request, or null. */
    User sessionUser(Call c) {
        for (String name : new String[]{"sess", "persistent"}) {
            String t = c.cookies.get(name);
            if (t != null && sessions.containsKey(t)) {
                return users.get(sessions.get(t));
            }
        }
        return null;
    }

    /** The signed-in user; without a valid session the request is answered 401. */
    User user(Call c) {
        User u = sessionUser(c);
        if (u == null) {
            throw new Status(401, "login required");
        }
        return u;
    }

    /** Who keeps what the request makes: the signed-in user, else its device; neither answers 401. */
    String owner(Call c) {
        User u = sessionUser(c);
        String device = deviceKey(c);
        if (u == null && device == null) {
            throw new Status(401, "login required");
        }
        return u != null ? "user:" + u.id : device;
    }

    User userById(int id) {
        return users.get(id);
    }

    java.util.Collection<User> allUsers() {
        return users.values();
    }

    static String gradeName(int grade) {
        return grade == 100 ? "Preschool" : "Grade " + grade;
    }

    private static Map<String, Object> userVO(User u) {
        return obj("nickname", u.nickname, "avatar", u.avatar, "points", u.points, "age", u.age,
                "grade", u.grade == 0 ? null : obj("id", u.grade, "name", gradeName(u.grade)),
                "role", u.role, "nicknameUpdatedTime", u.nicknameUpdatedTime,
                "gradeUpdatedTime", u.gradeUpdatedTime, "hasBindWxSrv", false,
                "defaultNickname", u.defaultNickname);
    }

    /** Once a day (412); taken by another user: 409; 1 to 16 characters. */
    private void nickname(Call c) throws IOException {
        User u = user(c);
        String name = c.required("nickname").trim();
        if (name.codePointCount(0, name.length()) > 16) {
            throw new Status(400, "nickname too long");
        }
        for (User other : users.values()) {
            if (other != u && name.equals(other.nickname)) {
                throw new Status(409, "nickname taken");
            }
        }
        if (sameDay(u.nicknameUpdatedTime, System.currentTimeMillis())) {
            throw new Status(412, "nickname already changed today");
        }
        u.nickname = name;
        u.nicknameUpdatedTime = System.currentTimeMillis();
        c.empty(200);
    }

    static boolean sameDay(long a, long b) {
        return a > 0 && new SimpleDateFormat("yyyyMMdd").format(new Date(a))
                .equals(new SimpleDateFormat("yyyyMMdd").format(new Date(b)));
    }

    private void age(Call c) throws IOException {
        User u = user(c);
        int age = c.intParam("age", 0);
        if (age < 3 || age > 14) {
            throw new Status(400, "age must be 3 to 14");
        }
        u.age = age;
        c.empty(200);
    }

    private void grade(Call c) throws IOException {
        User u = user(c);
        setGrade(u, c.intParam("gradeId", 0));
        c.empty(200);
    }

    private static void setGrade(User u, int grade) {
        if (grade != 100 && (grade < 1 || grade > 6)) {
            throw new Status(400, "grade must be 1 to 6 or 100");
        }
        u.grade = grade;
        u.gradeUpdatedTime = System.currentTimeMillis();
    }

    /** Grade and role from a UserVO body; its other fields are left as they are. */
    @SuppressWarnings("unchecked")
    private void gradeAndRole(Call c) throws IOException {
        User u = user(c);
        Object body = c.jsonBody();
        if (!(body instanceof Map)) {
            throw new Status(400, "UserVO expected");
        }
        Map<String, Object> vo = (Map<String, Object>) body;
        if (vo.get("role") instanceof Number) {
            int role = ((Number) vo.get("role")).intValue();
            if (role < 0 || role > 2) {
                throw new Status(400, "role must be 0, 1 or 2");
            }
            u.role = role;
        }
        if (vo.get("grade") instanceof Map && ((Map<String, Object>) vo.get("grade")).get("id") instanceof Number) {
            setGrade(u, ((Number) ((Map<String, Object>) vo.get("grade")).get("id")).intValue());
        }
        c.json(userVO(u));
    }

    /** The avatar must be a public image that this user uploaded (or the default one). */
    private void avatar(Call c) throws IOException {
        User u = user(c);
        String id = c.required("avatar");
        Image img = images.get(id);
        if (img == null || !img.bucket.startsWith("pigeon-img-pub") || (img.owner != u.id && img.owner != 0)) {
            throw new Status(400, "no such image");
        }
        u.avatar = id;
        c.empty(200);
    }

    // ---- images ------------------------------------------------------------------------------

    /** A new image id and a signed URL, good for 15 minutes, to PUT its bytes to. */
    private void uploadAuthorization(Call c) throws IOException {
        User u = user(c);
        String access = c.vars.get("access");
        if (!access.equals("public") && !access.equals("private")) {
            throw new Status(404, "no such bucket");
        }
        String format = c.required("format").toLowerCase();
        String type = format.equals("jpg") || format.equals("jpeg") ? "image/jpeg"
                : format.equals("png") ? "image/png" : format.equals("webp") ? "image/webp" : null;
        if (type == null) {
            throw new Status(400, "unsupported format");
        }
        boolean test = c.host.contains("staging") || c.host.contains("test");
        String bucket = (access.equals("public") ? "pigeon-img-pub-" : "pigeon-img-pri-") + (test ? "test" : "online");
        String endpoint = access.equals("public") && !test ? "img-cdn.example" : "oss-cn-beijing.aliyuncs.com";
        String imageId = u.id + "-" + token() + "." + format;
        long expires = System.currentTimeMillis() / 1000 + 900;
        String url = "https://" + bucket + "." + endpoint + "/" + imageId + "?Expires=" + expires
                + "&uid=" + u.id + "&Signature=" + sign(bucket, imageId, type, expires, u.id);
        c.json(obj("imageId", imageId, "url", url, "contentType", type, "method", "PUT"));
    }

    private String sign(String bucket, String imageId, String type, long expires, int uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ossSecret, "HmacSHA256"));
            byte[] h = mac.doFinal(("PUT\n" + type + "\n" + expires + "\n" + uid + "\n/" + bucket + "/" + imageId)
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : h) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bucketOf(String host) {
        return host.substring(0, host.indexOf('.'));
    }

    private void putImage(Call c) throws IOException {
        String bucket = bucketOf(c.host);
        String imageId = URLDecoder.decode(c.vars.get("imageId"), "UTF-8");
        String type = c.header("Content-Type");
        long expires = c.longParam("Expires", 0);
        String signature = c.param("Signature");
        int uid = c.intParam("uid", 0);
        if (type == null || signature == null
                || !signature.equals(sign(bucket, imageId, type.replaceAll(";.*", "").trim(), expires, uid))) {
            throw new Status(403, "signature does not match");
        }
        if (expires < System.currentTimeMillis() / 1000) {
            throw new Status(403, "authorisation expired");
        }
        if (c.body.length == 0) {
            throw new Status(400, "no image bytes");
        }
        images.put(imageId, new Image(bucket, type.replaceAll(";.*", "").trim(), c.body, uid));
        c.empty(200);
    }

    /** Public images are served by id, resized when asked (x-oss-process=image/resize,w_W,h_H). */
    private void getImage(Call c) throws IOException {
        Image img = images.get(URLDecoder.decode(c.vars.get("imageId"), "UTF-8"));
        if (img == null) {
            throw new Status(404, "no such image");
        }
        if (!img.bucket.startsWith("pigeon-img-pub") || !bucketOf(c.host).startsWith("pigeon-img-pub")) {
            throw new Status(403, "private image");
        }
        String process = c.param("x-oss-process");
        Matcher m = Pattern.compile("image/resize,w_(\\d+),h_(\\d+)").matcher(process == null ? "" : process);
        byte[] data = img.data;
        if (m.matches()) {
            data = resized(img, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        c.bytes(200, img.contentType, data);
    }

    /** A side of 0 follows the other one's scale; images that ImageIO can't read are sent as they are. */
    private static byte[] resized(Image img, int w, int h) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(img.data));
        if (src == null || (w <= 0 && h <= 0)) {
            return img.data;
        }
        if (w <= 0) {
            w = Math.max(1, src.getWidth() * h / src.getHeight());
        }
        if (h <= 0) {
            h = Math.max(1, src.getHeight() * w / src.getWidth());
        }
        boolean png = img.contentType.equals("image/png");
        BufferedImage out = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, png ? "png" : "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The avatar of users who have not chosen one: a head and shoulders on a round backdrop. */
    private static byte[] defaultAvatar() {
        BufferedImage img = new BufferedImage(220, 220, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setClip(new Ellipse2D.Float(0, 0, 220, 220));
        g.setColor(new Color(0xFFD8E8F8, true));
        g.fillRect(0, 0, 220, 220);
        g.setColor(new Color(0xFF6FA8DC, true));
        g.fillOval(70, 40, 80, 80);
        g.fillOval(35, 130, 150, 140);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
