// Stand-in for the app's backend, which can't be had: content and messages. Teaching videos by grade
// (published by tests with publishVideo: the bytes are served back, with a thumbnail drawn here and
// a play count), splash ads (publishSplash: the image is cut to the screen ratio the app asks for
// and served back), feedback with its uploaded images, NPS scores, reward points (5 points for a
// finished exercise, three times a day), the weekly report page made from the user's practice and
// checks of the last finished week, and the image uploads of the web pages' JS bridge.
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.server.Backend.User;
import standin.server.StandInServer.Call;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Status;

import static standin.server.Json.obj;

public final class Content {

    /** Reward type to {points, times a day}. */
    private static final Map<String, int[]> REWARDS = new HashMap<>();
    /** Splash type (the app's screen-size level) to the height:width ratio of the screen. */
    private static final double[] SPLASH_RATIOS = {0, 16.0 / 9, 5.0 / 3, 3.0 / 2};

    static {
        REWARDS.put("4", new int[]{5, 3});
    }

    private final Backend b;
    private final Map<Long, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<Long, byte[]> videoData = new HashMap<>();
    private final Map<Integer, Set<Long>> watched = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Object[]> webImages = new HashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Map<String, Object>> nps = new ArrayList<>();
    private final List<Map<String, Object>> splashes = new ArrayList<>();
    private final Map<Integer, byte[]> splashImages = new HashMap<>();
    private long nextVideoId;
    private int nextSplashId;

    Content(Backend b) {
        this.b = b;
    }

    void reset() {
        videos.clear();
        videoData.clear();
        watched.clear();
        uploads.clear();
        webImages.clear();
        feedbacks.clear();
        nps.clear();
        splashes.clear();
        splashImages.clear();
        nextVideoId = 7001;
        nextSplashId = 1;
    }

    /**
     * Publishes a teaching video for a grade (0: every grade); topic "+", "-", "x" or "/" makes it
     * the video of that operation's analyses (or null). Answers its id.
     */
    public long publishVideo(int grade, String name, int durationSeconds, String topic, byte[] mp4) {
        synchronized (b) {
            long id = nextVideoId++;
            videos.put(id, obj("id", id, "grade", grade, "name", name, "duration", durationSeconds,
                    "topic", topic, "count", 0));
            videoData.put(id, mp4);
            return id;
        }
    }

    /** Publishes a splash ad shown from startTime to endTime (ms), for disappearTime seconds. */
    public int publishSplash(byte[] image, long startTime, long endTime, int disappearTime, String... urls) {
        synchronized (b) {
            if (Ocr.decode(image) == null) {
                throw new IllegalArgumentException("not an image");
            }
            int id = nextSplashId++;
            splashes.add(obj("id", id, "startTime", startTime, "endTime", endTime, "disappearTime", disappearTime,
                    "urls", Arrays.asList(urls)));
            splashImages.put(id, image);
            return id;
        }
    }

    /** The feedbacks sent (FeedbackData with owner and time). */
    public List<Map<String, Object>> feedbacks() {
        synchronized (b) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The NPS answers: {owner, score, time} and the v2 bodies with owner and time. */
    public List<Map<String, Object>> nps() {
        synchronized (b) {
            return new ArrayList<>(nps);
        }
    }

    /** The image ids of the feedback gallery uploads. */
    public Set<String> uploads() {
        synchronized (b) {
            return new java.util.TreeSet<>(uploads.keySet());
        }
    }

    /** A video's play count, or -1. */
    public int playCount(long videoId) {
        synchronized (b) {
            Map<String, Object> v = videos.get(videoId);
            return v == null ? -1 : (Integer) v.get("count");
        }
    }

    void register(StandInServer.Router r) {
        r.on("GET", "/eagle-math/android/resources/videos", this::videos);
        r.on("POST", "/eagle-math/android/resources/addcount", this::played);
        r.on("GET", "/eagle-math/android/resources/media/{file}", this::media);
        r.on("POST", "/leo-gallery/android/uploads", this::upload);
        r.on("POST", "/leo-feedback/android/feedbacks", this::feedback);
        r.on("POST", "/leo-feedback/android/nps", this::nps);
        r.on("POST", "/leo-feedback/android/nps/v2", this::npsV2);
        r.on("GET", "/leo-mis/android/splashes/types/{type}", this::splashes);
        r.on("GET", "/leo-mis/android/splash-images/{file}", this::splashImage);
        r.on("POST", "/leo-reward/android/points/type/{type}", this::addPoints);
        r.on("GET", "/leo-reward/android/points/available-rewards", this::rewards);
        r.on("GET", "/h5/leo-web-page/post-detail.html", this::weeklyReport);
        r.on("POST", "/android/ape/images", this::webImage);
        r.onHost("images.", "GET", "/android/ape/images/{id}", this::getWebImage);
    }

    // ---- videos ---------------------------------------------------------------------------------------

    private Map<String, Object> videoVO(Map<String, Object> v, String host, User u) {
        long id = (Long) v.get("id");
        String base = "https://" + host + "/eagle-math/android/resources/media/" + id;
        return obj("id", id, "name", v.get("name"), "duration", v.get("duration"), "videoUrl", base + ".mp4",
                "size", videoData.get(id).length, "thumbnailUrl", base + ".png", "count", v.get("count"),
                "watched", u != null && watched.getOrDefault(u.id, java.util.Collections.emptySet()).contains(id));
    }

    /** The video of an operation's analyses, or null. */
    Map<String, Object> videoFor(char op, String host) {
        String topic = op == '\u00d7' ? "x" : op == '\u00f7' ? "/" : String.valueOf(op);
        for (Map<String, Object> v : videos.values()) {
            if (topic.equals(v.get("topic"))) {
                return videoVO(v, host, null);
            }
        }
        return null;
    }

    private void videos(Call c) throws IOException {
        int grade = c.intParam("grade", 0);
        User u = b.sessionUser(c);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> v : videos.values()) {
            int g = (Integer) v.get("grade");
            if (grade == 0 || g == 0 || g == grade) {
                list.add(videoVO(v, c.host, u));
            }
        }
        c.json(list);
    }

    private void played(Call c) throws IOException {
        Map<String, Object> v = videos.get(c.longParam("videoId", 0));
        if (v == null) {
            throw new Status(404, "no such video");
        }
        v.put("count", (Integer) v.get("count") + 1);
        User u = b.sessionUser(c);
        if (u != null) {
            watched.computeIfAbsent(u.id, k -> new java.util.HashSet<>()).add((Long) v.get("id"));
        }
        c.empty(200);
    }

    /** id.mp4 is the video; id.png its thumbnail, drawn from its name and length. */
    private void media(Call c) throws IOException {
        String file = c.vars.get("file");
        Map<String, Object> v = null;
        try {
            v = videos.get(Long.parseLong(file.replaceAll("\\.(mp4|png)$", "")));
        } catch (NumberFormatException ignore) {
        }
        if (v == null || !file.matches("\\d+\\.(mp4|png)")) {
            throw new Status(404, "no such file");
        }
        if (file.endsWith(".mp4")) {
            c.bytes(200, "video/mp4", videoData.get((Long) v.get("id")));
            return;
        }
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x3D85C6));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[]{140, 140, 185}, new int[]{60, 110, 85}, 3);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(String.valueOf(v.get("name")), 12, 150);
        int seconds = (Integer) v.get("duration");
        g.drawString(String.format("%d:%02d", seconds / 60, seconds % 60), 260, 170);
        g.dispose();
        c.bytes(200, "image/png", png(img));
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- feedback and NPS -----------------------------------------------------------------------------

    /** The part "file" must be an image; the answer is its id as plain text. */
    private void upload(Call c) throws IOException {
        b.owner(c);
        for (Part p : c.parts()) {
            if (p.name.equals("file")) {
                if (Ocr.decode(p.data) == null) {
                    throw new Status(400, "not an image");
                }
                String id = "fb-" + b.token() + ".jpg";
                uploads.put(id, p.data);
                c.text(id);
                return;
            }
        }
        throw new Status(400, "missing file");
    }

    /** FeedbackData: a description or a tag is needed, and every image id must be an upload. */
    @SuppressWarnings("unchecked")
    private void feedback(Call c) throws IOException {
        String owner = b.owner(c);
        Object body = c.jsonBody();
        if (!(body instanceof Map)) {
            throw new Status(400, "FeedbackData expected");
        }
        Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) body);
        Object description = f.get("description");
        boolean tagged = f.get("tag") instanceof Number && ((Number) f.get("tag")).intValue() != 0;
        if (!tagged && (!(description instanceof String) || ((String) description).trim().isEmpty())) {
            throw new Status(400, "say what is wrong");
        }
        if (f.get("imageIds") instanceof List) {
            for (Object id : (List<Object>) f.get("imageIds")) {
                if (!uploads.containsKey(String.valueOf(id))) {
                    throw new Status(400, "no uploaded image " + id);
                }
            }
        }
        f.put("owner", owner);
        f.put("time", System.currentTimeMillis());
        feedbacks.add(f);
        c.empty(200);
    }

    private static int score(Object value) {
        int score = value instanceof Number ? ((Number) value).intValue() : -1;
        if (score < 0 || score > 10) {
            throw new Status(400, "score must be 0 to 10");
        }
        return score;
    }

    private void nps(Call c) throws IOException {
        nps.add(obj("owner", b.owner(c), "score", score(c.intParam("score", -1)), "time", System.currentTimeMillis()));
        c.empty(200);
    }

    @SuppressWarnings("unchecked")
    private void npsV2(Call c) throws IOException {
        String owner = b.owner(c);
        Object body = c.jsonBody();
        if (!(body instanceof Map)) {
            throw new Status(400, "feedback expected");
        }
        Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) body);
        score(f.get("score"));
        f.put("owner", owner);
        f.put("time", System.currentTimeMillis());
        nps.add(f);
        c.empty(200);
    }

    // ---- splashes ---------------------------------------------------------------------------------------

    private int splashType(String type) {
        try {
            int t = Integer.parseInt(type);
            if (t >= 1 && t < SPLASH_RATIOS.length) {
                return t;
            }
        } catch (NumberFormatException ignore) {
        }
        throw new Status(404, "no such screen type");
    }

    /** The splashes shown now, their images cut for this screen type. */
    private void splashes(Call c) throws IOException {
        int type = splashType(c.vars.get("type"));
        long now = System.currentTimeMillis();
        List<Object> live = new ArrayList<>();
        for (Map<String, Object> s : splashes) {
            if ((Long) s.get("startTime") <= now && now < (Long) s.get("endTime")) {
                Map<String, Object> vo = new LinkedHashMap<>(s);
                vo.put("imgUrl", "https://" + c.host + "/leo-mis/android/splash-images/" + s.get("id") + "-" + type + ".jpg");
                live.add(vo);
            }
        }
        c.json(live);
    }

    /** id-type.jpg: the splash image cut about its middle to the type's ratio. */
    private void splashImage(Call c) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)-(\\d)\\.jpg").matcher(c.vars.get("file"));
        byte[] data = m.matches() ? splashImages.get(Integer.parseInt(m.group(1))) : null;
        if (data == null) {
            throw new Status(404, "no such image");
        }
        double ratio = SPLASH_RATIOS[splashType(m.group(2))];
        BufferedImage src = Ocr.decode(data);
        int w = src.getWidth();
        int h = src.getHeight();
        if (h > w * ratio) {
            h = (int) Math.round(w * ratio);
        } else {
            w = (int) Math.round(h / ratio);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, -(src.getWidth() - w) / 2, -(src.getHeight() - h) / 2, null);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", jpg);
        c.bytes(200, "image/jpeg", jpg.toByteArray());
    }

    // ---- points -------------------------------------------------------------------------------------------

    private static String day(long t) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(t));
    }

    /** Credits the reward of the type; the answer is the user's new total. Over today's times: 429. */
    private void addPoints(Call c) throws IOException {
        User u = b.user(c);
        String type = c.vars.get("type");
        int[] plan = REWARDS.get(type);
        if (plan == null) {
            throw new Status(404, "no such reward");
        }
        String key = type + ":" + day(System.currentTimeMillis());
        int times = u.rewards.getOrDefault(key, 0);
        if (times >= plan[1]) {
            throw new Status(429, "no more of this reward today");
        }
        u.rewards.put(key, times + 1);
        u.points += plan[0];
        c.json(String.valueOf(u.points));
    }

    /** Each reward type with the points it still gives today (0 when used up). */
    private void rewards(Call c) throws IOException {
        User u = b.user(c);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : REWARDS.entrySet()) {
            int times = u.rewards.getOrDefault(e.getKey() + ":" + day(System.currentTimeMillis()), 0);
            list.add(obj("type", Integer.parseInt(e.getKey()), "points", times < e.getValue()[1] ? e.getValue()[0] : 0));
        }
        c.json(list);
    }

    // ---- weekly report page --------------------------------------------------------------------------------

    /** The user's last finished week (Monday to Monday): exercises and checks, questions and right answers. */
    private void weeklyReport(Call c) throws IOException {
        User u = b.sessionUser(c);
        if (u == null) {
            c.bytes(401, "text/html; charset=utf-8", page("Weekly report", "<p>Sign in to see your weekly report.</p>"));
            return;
        }
        Calendar week = Backend.weekStart(System.currentTimeMillis());
        long end = week.getTimeInMillis();
        week.add(Calendar.DATE, -7);
        long start = week.getTimeInMillis();
        int exercises = 0, questions = 0, right = 0, checks = 0, sums = 0, sumsRight = 0;
        for (Practice.Exam e : b.practice().exams.values()) {
            if (e.userId == u.id && e.submitted && e.updatedTime >= start && e.updatedTime < end) {
                exercises++;
                questions += e.questions.size();
                right += e.correctCnt;
            }
        }
        for (Map<String, Object> r : b.checks().resultsOf("user:" + u.id)) {
            long t = (Long) r.get("createdTime");
            if (t >= start && t < end) {
                checks++;
                sums += (Integer) r.get("totalCount");
                sumsRight += (Integer) r.get("rightCount");
            }
        }
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        String body = "<p>" + escape(u.nickname) + ", " + d.format(new Date(start)) + " to " + d.format(new Date(end - 1)) + "</p>"
                + "<table><tr><td>Exercises</td><td>" + exercises + "</td></tr>"
                + "<tr><td>Questions answered</td><td>" + questions + "</td></tr>"
                + "<tr><td>Right</td><td>" + right + (questions > 0 ? " (" + right * 100 / questions + "%)" : "") + "</td></tr>"
                + "<tr><td>Pages checked</td><td>" + checks + "</td></tr>"
                + "<tr><td>Sums checked</td><td>" + sums + "</td></tr>"
                + "<tr><td>Sums right</td><td>" + sumsRight + "</td></tr></table>";
        c.bytes(200, "text/html; charset=utf-8", page("Weekly report", body));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- the JS bridge's image uploads ---------------------------------------------------------------------

    /** The part "image" must be an image; the answer is ImageMeta {id, width, height}. */
    private void webImage(Call c) throws IOException {
        b.owner(c);
        for (Part p : c.parts()) {
            BufferedImage img = p.name.equals("image") ? Ocr.decode(p.data) : null;
            if (img != null) {
                String id = b.token() + (p.data[0] == (byte) 0x89 ? ".png" : ".jpg");
                webImages.put(id, new Object[]{p.data, id.endsWith(".png") ? "image/png" : "image/jpeg"});
                c.json(obj("id", id, "width", img.getWidth(), "height", img.getHeight()));
                return;
            }
        }
        throw new Status(400, "missing image");
    }

    private void getWebImage(Call c) throws IOException {
        Object[] img = webImages.get(c.vars.get("id"));
        if (img == null) {
            throw new Status(404, "no such image");
        }
        c.bytes(200, (String) img[1], (byte[]) img[0]);
    }
}
