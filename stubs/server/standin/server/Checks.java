// Stand-in for the app's backend, which can't be had: the photo check of a page of sums. The
// uploaded page is read by Tesseract (Ocr); each printed sum such as "12+7=19" is marked right or
// wrong from its own numbers (or undone when no answer follows "="), with its box on the page; a
// word problem of the known patterns is found as a question to look up. The result, its image and
// its history entry are kept for the user (or, signed out, for the device); the wrong sums of a
// signed-in user go into the check part of the wrong book. Also: the guide's demo check (a page
// drawn here and marked the same way), the position that the analysis guide points at, a sum's
// analysis, error reports, the looked-up questions and their pictures (protobuf, the app's schema in
// src/main/protobuf), and word problems kept in the wrong book.
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.protobuf.ByteString;
import com.vallenix.android.leo.data.proto.BatchImageProto;
import com.vallenix.android.leo.data.proto.QueryQuestions;

import standin.server.Backend.User;
import standin.server.StandInServer.Call;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Status;

import static standin.server.Json.obj;

public final class Checks {

    static final int TYPE_RIGHT = 1;
    static final int TYPE_WRONG = 2;
    static final int TYPE_UNDONE = 3;

    private final Backend b;
    private final Map<String, byte[]> pages = new HashMap<>();
    private final Map<String, Map<String, Object>> results = new LinkedHashMap<>();
    private final Map<String, String> resultOwner = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> easyReports = new ArrayList<>();
    private Map<String, Object> guide;

    Checks(Backend b) {
        this.b = b;
    }

    void reset() {
        pages.clear();
        results.clear();
        resultOwner.clear();
        reports.clear();
        easyReports.clear();
        guide = null;
    }

    /** The error reports sent: {queryId, owner, item, time}. */
    public List<Map<String, Object>> reports() {
        synchronized (b) {
            return new ArrayList<>(reports);
        }
    }

    /** The "too easy" reports of frequent-error questions: {userId, id, time}. */
    public List<Map<String, Object>> easyReports() {
        synchronized (b) {
            return new ArrayList<>(easyReports);
        }
    }

    /** The guide's demo check as served, or null while no guide asked for it. */
    public Map<String, Object> demo() {
        synchronized (b) {
            return guide;
        }
    }

    /** The stored check results (OralEvaluateResultVO as the app reads it), oldest first. */
    public List<Map<String, Object>> results() {
        synchronized (b) {
            return new ArrayList<>(results.values());
        }
    }

    /**
     * Stores a copy of the stored check queryId as a check its owner made at createdTime, for tests
     * that need a long history; answers the copy's key. A copy without an id (withId false) is a
     * broken row as a server may send one, which the app cannot use.
     */
    public String keepCopy(String queryId, long createdTime, boolean withId) {
        synchronized (b) {
            Map<String, Object> copy = new LinkedHashMap<>(results.get(queryId));
            String key = "oral_" + b.token();
            copy.put("queryId", withId ? key : null);
            copy.put("createdTime", createdTime);
            results.put(key, copy);
            resultOwner.put(key, resultOwner.get(queryId));
            return key;
        }
    }

    List<Map<String, Object>> resultsOf(String owner) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : results.entrySet()) {
            if (owner.equals(resultOwner.get(e.getKey()))) {
                mine.add(e.getValue());
            }
        }
        return mine;
    }

    void register(StandInServer.Router r) {
        r.onUnlocked("POST", "/eagle-oral/android/oral-evaluations/hybrid", this::check);
        r.on("GET", "/eagle-oral/android/oral-evaluations/v2/guide", c -> c.json(guide()));
        r.on("GET", "/eagle-oral/android/oral-evaluations/position", this::position);
        r.on("GET", "/eagle-oral/android/oral-evaluations/history", this::history);
        r.on("DELETE", "/eagle-oral/android/oral-evaluations", this::delete);
        r.on("POST", "/eagle-oral/android/oral-evaluations/errorReports/{queryId}", this::report);
        r.on("GET", "/eagle-oral/android/error-analysis", this::analysis);
        r.on("GET", "/eagle-oral/android/oral-evaluations/questions", this::questions);
        r.on("POST", "/eagle-oral/android/ebooks/questions", this::keepQuestions);
        r.on("DELETE", "/eagle-oral/android/ebooks/question", this::dropQuestions);
        r.on("PUT", "/leo-collector/android/freqerror/simple", this::tooEasy);
        r.onHost("images", "GET", "/eagle-oral/oral-user-img/{name}", this::page);
        r.on("GET", "/apolo-image/android/batch", this::pictures);
        r.on("GET", "/apolo-image/android/{imageId}", this::picture);
    }

    // ---- the check -------------------------------------------------------------------------------

    /** Recognition runs outside the backend's lock; the rest takes it. */
    private void check(Call c) throws IOException {
        synchronized (b) {
            b.owner(c);
        }
        Part image = null;
        for (Part p : c.parts()) {
            if (p.name.equals("image")) {
                image = p;
            }
        }
        if (image == null || image.data.length == 0) {
            throw new Status(400, "missing image");
        }
        BufferedImage img = Ocr.decode(image.data);
        List<Object> items = new ArrayList<>();
        List<Object> searchItems = new ArrayList<>();
        boolean anyText = false;
        if (img != null) {
            List<Ocr.Segment> segments;
            try {
                segments = Ocr.read(image.data, img);
            } catch (IOException e) {
                throw new Status(503, "recognition unavailable: " + e.getMessage());
            }
            for (Ocr.Segment seg : segments) {
                anyText = true;
                String text = seg.text.toString();
                for (Object[] found : Questions.findSums(text)) {
                    Questions.Sum s = (Questions.Sum) found[2];
                    int opAt = opIndex(text, (Integer) found[0]);
                    if (s.op == '+' && opAt >= 0 && Ocr.isDivisionSign(img, seg.charBox(opAt))) {
                        s = new Questions.Sum(s.a, '\u00f7', s.b);
                    }
                    items.add(item(s, (String) found[3], seg.box((Integer) found[0], (Integer) found[1])));
                }
                for (Object[] found : Questions.findWordProblems(text)) {
                    Questions.WordProblem p = (Questions.WordProblem) found[2];
                    searchItems.add(obj("position", rect(seg.box(0, seg.text.length())), "content", p.text(),
                            "type", 0, "direction", 0, "questionTokens", java.util.Collections.singletonList(p.token())));
                }
            }
        }
        int status = img == null || !anyText ? 0 : items.isEmpty() && searchItems.isEmpty() ? 2 : 1;
        synchronized (b) {
            c.json(keep(c, status, img == null ? null : image.data, items, searchItems));
        }
    }

    private Map<String, Object> keep(Call c, int status, byte[] data, List<Object> items, List<Object> searchItems) {
        String owner = b.owner(c);
        User u = b.sessionUser(c);
        long now = u != null ? u.stamp() : System.currentTimeMillis();
        String queryId = "oral_" + b.token();
        String name = b.token() + (data != null && data[0] == (byte) 0x89 ? ".png" : ".jpg");
        if (data != null) {
            pages.put(name, data);
        }
        Map<String, Object> result = result(queryId, status, data == null ? null : name, items, searchItems, now);
        if (u != null && status == 1) {
            u.activity.add(now);
            for (Object o : items) {
                @SuppressWarnings("unchecked")
                Map<String, Object> item = (Map<String, Object>) o;
                if ((Integer) item.get("type") == TYPE_WRONG) {
                    Object[] sum = Questions.parse((String) item.get("content"));
                    Long v = sum == null ? null : ((Questions.Sum) sum[0]).value();
                    u.wrongBook.add(obj("id", "e" + b.token().substring(0, 16), "book", "check", "type", 1,
                            "imageId", name, "content", item.get("content"), "answer", v == null ? null : String.valueOf(v),
                            "mathRegion", item.get("position"), "updatedTime", u.stamp()));
                    result.put("oralErrorBookFlag", 1);
                }
            }
        }
        if (status == 1) {
            results.put(queryId, result);
            resultOwner.put(queryId, owner);
        }
        return result;
    }

    /** Where the operator of the sum starting at start is: after the first number and spaces. */
    private static int opIndex(String text, int start) {
        int k = start;
        while (k < text.length() && (Character.isDigit(text.charAt(k)) || text.charAt(k) == ' ')) {
            k++;
        }
        return k < text.length() ? k : -1;
    }

    private static Map<String, Object> rect(int[] box) {
        return obj("x", box[0], "y", box[1], "w", box[2], "h", box[3], "angle", 0);
    }

    /** A marked sum: right or wrong by its own numbers, undone without an answer. */
    static Map<String, Object> item(Questions.Sum s, String written, int[] box) {
        Long v = s.value();
        int type = written.isEmpty() ? TYPE_UNDONE : v != null && written.equals(String.valueOf(v)) ? TYPE_RIGHT : TYPE_WRONG;
        return obj("position", rect(box), "content", s.plain() + written, "type", type, "direction", 0,
                "questionTokens", new ArrayList<>(), "corrected", 0);
    }

    private static Map<String, Object> result(String queryId, int status, String image, List<Object> items,
                                              List<Object> searchItems, long time) {
        int right = 0;
        for (Object o : items) {
            if ((Integer) ((Map<?, ?>) o).get("type") == TYPE_RIGHT) {
                right++;
            }
        }
        return obj("queryId", queryId, "status", status, "statusV2", status, "image", image,
                "totalCount", items.size(), "rightCount", right, "items", items, "searchItems", searchItems,
                "searchCorrectionItems", new ArrayList<>(), "createdTime", time, "oralErrorBookFlag", 0);
    }

    /** The demo check of the guide: a page drawn here, with its sums marked like any other page. */
    private Map<String, Object> guide() throws IOException {
        if (guide != null) {
            return guide;
        }
        String[] sums = {"8+5=13", "14-6=9", "6\u00d73=18", "24\u00f74=6"};
        BufferedImage img = new BufferedImage(720, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 44));
        FontMetrics fm = g.getFontMetrics();
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < sums.length; k++) {
            int x = 60 + (k % 2) * 340;
            int y = 140 + (k / 2) * 180;
            g.drawString(sums[k], x, y);
            Object[] parsed = Questions.parse(sums[k]);
            items.add(item((Questions.Sum) parsed[0], (String) parsed[1],
                    new int[]{x, y - fm.getAscent(), fm.stringWidth(sums[k]), fm.getAscent() + fm.getDescent()}));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String name = "guide-" + b.token() + ".png";
        pages.put(name, png.toByteArray());
        guide = result("guide_" + b.token(), 1, name, items, new ArrayList<>(), System.currentTimeMillis());
        return guide;
    }

    /** The box the analysis guide points at: the page's first wrong sum, else its first sum. */
    @SuppressWarnings("unchecked")
    private void position(Call c) throws IOException {
        String image = c.required("imageId");
        List<Map<String, Object>> all = new ArrayList<>(results.values());
        if (guide != null) {
            all.add(guide);
        }
        for (Map<String, Object> r : all) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) r.get("items");
            if (image.equals(r.get("image")) && !items.isEmpty()) {
                Map<String, Object> pick = items.get(0);
                for (Map<String, Object> item : items) {
                    if ((Integer) item.get("type") == TYPE_WRONG) {
                        pick = item;
                        break;
                    }
                }
                c.json(pick.get("position"));
                return;
            }
        }
        throw new Status(404, "no check of this image");
    }

    private void page(Call c) throws IOException {
        String name = c.vars.get("name");
        byte[] data = pages.get(name);
        if (data == null) {
            throw new Status(404, "no such image");
        }
        c.bytes(200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    // ---- history ---------------------------------------------------------------------------------

    /** The owner's checks, newest first, older than cursorTime when it is above 0, at most limit. */
    private void history(Call c) throws IOException {
        String owner = b.owner(c);
        long cursor = c.longParam("cursorTime", 0);
        int limit = c.intParam("limit", 10);
        List<Map<String, Object>> mine = resultsOf(owner);
        mine.removeIf(r -> cursor > 0 && (Long) r.get("createdTime") >= cursor);
        mine.sort((x, y) -> Long.compare((Long) y.get("createdTime"), (Long) x.get("createdTime")));
        c.json(mine.subList(0, Math.min(Math.max(limit, 0), mine.size())));
    }

    /** queryIds is a comma list; an empty one deletes all of the owner's checks. */
    private void delete(Call c) throws IOException {
        String owner = b.owner(c);
        String ids = c.param("queryIds");
        if (ids == null) {
            throw new Status(400, "missing queryIds");
        }
        List<String> targets = new ArrayList<>();
        for (String id : ids.isEmpty() ? new ArrayList<>(results.keySet()) : java.util.Arrays.asList(ids.split(","))) {
            if (owner.equals(resultOwner.get(id.trim()))) {
                targets.add(id.trim());
            }
        }
        for (String id : targets) {
            results.remove(id);
            resultOwner.remove(id);
        }
        c.empty(200);
    }

    // ---- reports and analysis ----------------------------------------------------------------------

    /** The body is the reported item (OralEvaluateItem); the check must be the caller's. */
    private void report(Call c) throws IOException {
        String owner = b.owner(c);
        String queryId = c.vars.get("queryId");
        if (!owner.equals(resultOwner.get(queryId))) {
            throw new Status(404, "no such check");
        }
        Object item = c.jsonBody();
        if (!(item instanceof Map) || !(((Map<?, ?>) item).get("position") instanceof Map)) {
            throw new Status(400, "item with position expected");
        }
        reports.add(obj("queryId", queryId, "owner", owner, "item", item, "time", System.currentTimeMillis()));
        c.empty(200);
    }

    private void tooEasy(Call c) throws IOException {
        User u = b.user(c);
        easyReports.add(obj("userId", u.id, "id", c.required("id"), "time", System.currentTimeMillis()));
        c.empty(200);
    }

    /**
     * The analysis of a sum (content as the item gave it; type the item's mark): its right answer,
     * the working step by step, the keypoint it belongs to and a teaching video of its operation.
     */
    private void analysis(Call c) throws IOException {
        String content = c.required("content");
        Object[] parsed = Questions.parse(content);
        if (parsed == null) {
            Backend.optional(c, null);
            return;
        }
        Questions.Sum s = (Questions.Sum) parsed[0];
        String written = (String) parsed[1];
        Long v = s.value();
        int type = c.intParam("type", 0);
        String right = v == null ? null : s.plain() + v;
        String summary = v == null ? s.a + " \u00f7 " + s.b + " does not come out whole."
                : type == TYPE_UNDONE || written.isEmpty() ? "No answer was written: " + right + "."
                : written.equals(String.valueOf(v)) ? "Right: " + right + "."
                : "The answer " + written + " is not right: " + right + ".";
        List<Object> full = new ArrayList<>();
        for (String step : Questions.steps(s)) {
            full.add(obj("type", 1, "text", step));
        }
        c.json(obj("content", content, "analysis", summary, "answer", right, "fullAnalysis", full,
                "keypoint", keypointOf(s), "video", b.content().videoFor(s.op, c.host)));
    }

    /** The keypoint of the map whose operation fits and whose range is the smallest that holds the sum. */
    static Map<String, Object> keypointOf(Questions.Sum s) {
        char op = s.op == '\u00d7' ? 'x' : s.op == '\u00f7' ? '/' : s.op;
        long size = Math.max(Math.max(s.a, s.b), s.value() == null ? 0 : Math.abs(s.value()));
        Object[] best = null;
        for (Object[] unit : Backend.UNITS) {
            for (Object[] kp : (Object[][]) unit[2]) {
                int max = (Integer) kp[3];
                boolean fits = op == 'x' ? Math.max(s.a, s.b) <= 9 && Math.min(s.a, s.b) <= max
                        : op == '/' ? s.b <= max && s.value() != null && s.value() <= 9 : size <= max;
                if (kp[2].toString().indexOf(op) >= 0 && fits && (best == null || max < (Integer) best[3])) {
                    best = kp;
                }
            }
        }
        return best == null ? null : obj("id", best[0], "name", best[1]);
    }

    // ---- word problems: looked up, kept in the wrong book, their pictures ----------------------------

    /** tokens is a comma list; the answer is a protobuf QuestionList. */
    private void questions(Call c) throws IOException {
        User u = b.sessionUser(c);
        QueryQuestions.QuestionList.Builder list = QueryQuestions.QuestionList.newBuilder();
        for (String token : c.required("tokens").split(",")) {
            Questions.WordProblem p = Questions.wordProblem(token.trim());
            if (p == null) {
                continue;
            }
            Long kept = u == null ? null : u.questionBook.get(p.token());
            list.addQuestionVO(QueryQuestions.QuestionVO.newBuilder()
                    .setAnswer("<p>" + p.answer() + "</p>")
                    .setContent("<p>" + p.text() + "</p><p><img src=\"" + p.token() + ".png\"/></p>")
                    .setSolution("<p>" + p.solution() + "</p>")
                    .setToken(p.token())
                    .setInErrorBook(kept != null ? 1 : 0)
                    .setUpdatedTime(kept != null ? kept : 0)
                    .build().toByteString());
        }
        if (list.getQuestionVOCount() == 0) {
            throw new Status(404, "no such question");
        }
        c.bytes(200, "application/x-protobuf", list.build().toByteArray());
    }

    /** source 0: from a check, 1: from the frequent errors. Tokens must be questions of this server. */
    private void keepQuestions(Call c) throws IOException {
        User u = b.user(c);
        int source = c.intParam("source", 0);
        if (source != 0 && source != 1) {
            throw new Status(400, "bad source");
        }
        List<String> tokens = tokens(c);
        for (String t : tokens) {
            u.questionBook.put(t, u.stamp());
        }
        c.empty(200);
    }

    private void dropQuestions(Call c) throws IOException {
        User u = b.user(c);
        for (String t : tokens(c)) {
            u.questionBook.remove(t);
        }
        c.empty(200);
    }

    private static List<String> tokens(Call c) {
        List<String> tokens = new ArrayList<>();
        for (String t : c.required("tokens").split(",")) {
            if (Questions.wordProblem(t.trim()) == null) {
                throw new Status(400, "unknown question " + t);
            }
            tokens.add(t.trim());
        }
        return tokens;
    }

    /** imageIds is a comma list; the answer is a protobuf BatchImage of the pictures that exist. */
    private void pictures(Call c) throws IOException {
        BatchImageProto.BatchImage.Builder batch = BatchImageProto.BatchImage.newBuilder();
        for (String id : c.required("imageIds").split(",")) {
            byte[] data = pictureOf(id.trim());
            if (data != null) {
                batch.addImage(BatchImageProto.Image.newBuilder().setImageId(id.trim()).setData(ByteString.copyFrom(data)));
            }
        }
        c.bytes(200, "application/x-protobuf", batch.build().toByteArray());
    }

    private void picture(Call c) throws IOException {
        byte[] data = pictureOf(c.vars.get("imageId"));
        if (data == null) {
            throw new Status(404, "no such image");
        }
        c.bytes(200, "image/png", data);
    }

    private static byte[] pictureOf(String id) throws IOException {
        Questions.WordProblem p = id.endsWith(".png") ? Questions.wordProblem(id.substring(0, id.length() - 4)) : null;
        return p == null ? null : Questions.picture(p);
    }
}
