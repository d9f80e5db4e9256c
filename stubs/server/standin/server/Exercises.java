// Stand-in for the app's backend, which can't be had: the practice catalogue and what hangs on it.
// The catalogue gives, per grade (pre-school 100, 1 to 6) and semester, the sums taught; each
// exercise type makes keypoints of them: oral sums (type 1), column sums (2, from 100 up), unit
// conversions (3, by the grade a unit is taught in) and word problems (4). A keypoint id tells its
// type, grade, semester and place: type*1000000 + grade*1000 + semester*100 + index. Exams of
// `limit` questions are made for a keypoint, marked on submit against their own answers (once;
// 409 after), with the encouragement of an all-right exam (first, record, faster than last time,
// again) and kept in the owner's exam history. Ranks compare the best all-right time per question
// of the users of the same school and city (the school setting: a directory of primary schools in
// the regions of the app's province list; tests add more with addSchool). Also homework
// uploads (once a day), and worksheets: a PDF made here with the questions and their answers,
// polled by token, downloaded, and "mailed" into an outbox (no mail leaves this machine).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import standin.server.Backend.User;
import standin.server.Practice.Exam;
import standin.server.StandInServer.Call;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Status;

import static standin.server.Json.obj;

public final class Exercises {

    /** Per grade and semester (rows 100, 1..6; two semesters each): the sums taught, {ops, max}. */
    private static final Object[][][][] TAUGHT = {
            {{{"+", 5}, {"-", 5}}, {{"+", 10}, {"-", 10}}},
            {{{"+", 10}, {"-", 10}, {"+-", 10}}, {{"+", 20}, {"-", 20}, {"+-", 20}}},
            {{{"+", 100}, {"-", 100}, {"x", 5}}, {{"x", 9}, {"/", 9}, {"+-", 100}}},
            {{{"+", 1000}, {"-", 1000}}, {{"x", 99}, {"/", 99}}},
            {{{"x", 999}, {"/", 999}}, {{"+-", 10000}, {"x", 999}}},
            {{{"+-", 100000}, {"x", 9999}}, {{"/", 9999}, {"x", 9999}}},
            {{{"+-", 1000000}, {"x", 99999}}, {{"/", 99999}, {"+-", 1000000}}},
    };
    private static final String[] TYPE_NAMES = {"", "", "Column ", "", "Word problems: "};
    /** Catalogue kind (a keypoint id's first digit) to the app's exercise type, the rule type of its exams: 0 oral, 1 unit conversion, 2 column, 3 word problems. */
    private static final int[] RULE_TYPES = {-1, 0, 2, 1, 3};

    /** Regions of the app's province list (ids as there), each city with its centre. */
    private static final Object[][] REGIONS = {
            {11, "北京市", new Object[][]{{1101, "北京市", 39.904, 116.407}}},
            {31, "上海市", new Object[][]{{3101, "上海市", 31.230, 121.474}}},
            {32, "江苏省", new Object[][]{{3201, "南京市", 32.060, 118.797}, {3205, "苏州市", 31.299, 120.585}}},
            {33, "浙江省", new Object[][]{{3301, "杭州市", 30.274, 120.155}, {3302, "宁波市", 29.868, 121.544}}},
            {44, "广东省", new Object[][]{{4401, "广州市", 23.129, 113.264}, {4403, "深圳市", 22.543, 114.058}}},
            {51, "四川省", new Object[][]{{5101, "成都市", 30.573, 104.066}, {5107, "绵阳市", 31.468, 104.679}}},
    };
    private static final String[] SCHOOL_NAMES = {"实验小学", "第一小学", "滨江小学"};
    private static final long MAIL_INTERVAL = 60_000;

    /** A keypoint of the catalogue, decoded from its id. */
    static final class Keypoint {
        int id;
        int type;
        int grade;
        int semester;
        int index;
        String ops;
        int max;
        String name;
    }

    private final Backend b;
    /** School id to {id, name, cityId, lat, lng}. */
    private final Map<Integer, Object[]> schools = new LinkedHashMap<>();
    private final Map<Integer, Questions.WordProblem> kuQuestions = new HashMap<>();
    private final Map<String, Map<String, Object>> worksheets = new HashMap<>();
    private final List<Map<String, Object>> outbox = new ArrayList<>();
    private final List<Map<String, Object>> homeworks = new ArrayList<>();

    Exercises(Backend b) {
        this.b = b;
    }

    void reset() {
        schools.clear();
        kuQuestions.clear();
        worksheets.clear();
        outbox.clear();
        homeworks.clear();
        for (Object[] province : REGIONS) {
            for (Object[] city : (Object[][]) province[2]) {
                for (int n = 0; n < SCHOOL_NAMES.length; n++) {
                    int id = (Integer) city[0] * 100 + n + 1;
                    schools.put(id, new Object[]{id, city[1] + SCHOOL_NAMES[n], city[0],
                            (Double) city[2] + 0.012 * (n + 1), (Double) city[3] - 0.009 * n});
                }
            }
        }
    }

    /** Adds a primary school to the directory in a city of REGIONS; answers its id. */
    public int addSchool(int cityId, String name, double lat, double lng) {
        synchronized (b) {
            if (city(cityId) == null) {
                throw new IllegalArgumentException("no city " + cityId);
            }
            int id = cityId * 100 + 1;
            while (schools.containsKey(id)) {
                id++;
            }
            schools.put(id, new Object[]{id, name, cityId, lat, lng});
            return id;
        }
    }

    /** The tokens of the worksheets made. */
    public List<String> worksheets() {
        synchronized (b) {
            return new ArrayList<>(worksheets.keySet());
        }
    }

    /** The worksheet mails asked for: {to, fileName, topic, type, token, size, time}. */
    public List<Map<String, Object>> outbox() {
        synchronized (b) {
            return new ArrayList<>(outbox);
        }
    }

    /** The homework uploads: {userId, examId, keypointId, questionCnt, correctCnt, costTime, images, time}. */
    public List<Map<String, Object>> homeworks() {
        synchronized (b) {
            return new ArrayList<>(homeworks);
        }
    }

    void register(StandInServer.Router r) {
        r.on("GET", "/eagle-math/android/exams/exercises", this::exercises);
        r.on("GET", "/eagle-math/android/exams/exercises/type/{type}", this::exercisesOfType);
        r.on("POST", "/eagle-math/android/exams", this::newExam);
        r.on("GET", "/eagle-math/android/exams", this::history);
        r.on("DELETE", "/eagle-math/android/exams/delete", this::deleteHistory);
        r.on("GET", "/eagle-math/android/exams/{examId}", c -> c.json(Practice.vo(exam(c, c.vars.get("examId")))));
        r.on("PUT", "/eagle-math/android/exams/{examId}", c -> submit(c, c.jsonBody(), 0, 1));
        r.on("PUT", "/eagle-math/android/exams/column/{examId}", c -> submit(c, c.jsonBody(), 2));
        r.on("PUT", "/eagle-math/android/exams/knowledgeusage/v2/{examId}", c -> submit(c, c.jsonBody(), 3));
        r.on("GET", "/eagle-math/android/rank", this::rank);
        r.on("POST", "/leo-homework/android/homeworks", this::homework);
        r.on("POST", "/eagle-math/android/exams/pdf-export", this::worksheet);
        r.on("GET", "/leo-pdf/android/pdf/{token}/result", this::worksheetState);
        r.on("GET", "/leo-pdf/android/pdf/{token}/{file}", this::worksheetFile);
        r.on("POST", "/leo-pdf/android/mail/{token}", this::mail);
        r.on("GET", "/vallenix-school/android/schools/suggest", this::suggest);
        r.on("GET", "/vallenix-school/android/schools/nearest", this::nearest);
        r.on("PUT", "/profile/android/user-info", this::setSchool);
    }

    // ---- the catalogue -------------------------------------------------------------------------------

    private static int gradeRow(int grade) {
        if (grade == 100) {
            return 0;
        }
        if (grade < 1 || grade > 6) {
            throw new Status(400, "grade must be 1 to 6 or 100");
        }
        return grade;
    }

    /** The keypoint of an id, or null. */
    static Keypoint keypoint(int id) {
        int type = id / 1000000;
        int grade = id / 1000 % 1000;
        int semester = id / 100 % 10;
        int index = id % 100;
        if (type < 1 || type > 4 || !(grade == 100 || grade >= 1 && grade <= 6)) {
            return null;
        }
        for (Keypoint k : keypoints(type, grade, 0)) {
            if (k.id == id && k.semester == semester && k.index == index) {
                return k;
            }
        }
        return null;
    }

    /** The keypoints of a type for a grade and semester (0: both). */
    static List<Keypoint> keypoints(int type, int grade, int semester) {
        List<Keypoint> list = new ArrayList<>();
        if (type == 3) {
            for (int u = 0; u < Questions.UNITS.length; u++) {
                Object[] unit = Questions.UNITS[u];
                if (grade != 100 && (Integer) unit[3] <= grade) {
                    Keypoint k = new Keypoint();
                    k.type = 3;
                    k.grade = grade;
                    k.index = u;
                    k.id = 3000000 + grade * 1000 + u;
                    k.name = "Convert " + unit[0] + " and " + unit[1];
                    list.add(k);
                }
            }
            return list;
        }
        Object[][][] taught = TAUGHT[gradeRow(grade)];
        for (int s = 1; s <= 2; s++) {
            if (semester != 0 && semester != s) {
                continue;
            }
            for (int i = 0; i < taught[s - 1].length; i++) {
                String ops = (String) taught[s - 1][i][0];
                int max = (Integer) taught[s - 1][i][1];
                if (type == 2 && (max < 100 || ops.equals("/")) || type == 4 && (grade == 100 || max > 100)) {
                    continue;
                }
                Keypoint k = new Keypoint();
                k.type = type;
                k.grade = grade;
                k.semester = s;
                k.index = i;
                k.ops = type == 2 ? ops.replace("/", "") : ops;
                k.max = max;
                k.id = type * 1000000 + grade * 1000 + s * 100 + i;
                String n = name(ops, max);
                k.name = TYPE_NAMES[type].isEmpty() ? n : TYPE_NAMES[type] + Character.toLowerCase(n.charAt(0)) + n.substring(1);
                list.add(k);
            }
        }
        return list;
    }

    private static String name(String ops, int max) {
        switch (ops) {
            case "+": return "Add within " + max;
            case "-": return "Subtract within " + max;
            case "+-": return "Add and subtract within " + max;
            case "x": return max <= 9 ? "Times tables to " + max : "Multiply up to " + max + " by one digit";
            default: return max <= 9 ? "Divide with the tables to " + max : "Divide up to " + max + " by one digit";
        }
    }

    private void exercises(Call c) throws IOException {
        List<Object> list = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            Map<String, Object> vo = exerciseVO(c, type);
            if (vo != null) {
                list.add(vo);
            }
        }
        c.json(list);
    }

    private void exercisesOfType(Call c) throws IOException {
        int type;
        try {
            type = Integer.parseInt(c.vars.get("type"));
        } catch (NumberFormatException e) {
            throw new Status(404, "no such type");
        }
        int kind = 1;
        while (kind < RULE_TYPES.length && RULE_TYPES[kind] != type) {
            kind++;
        }
        Map<String, Object> vo = kind < RULE_TYPES.length ? exerciseVO(c, kind) : null;
        if (vo == null) {
            throw new Status(404, "no keypoints of this type for this grade");
        }
        c.json(vo);
    }

    /** ExerciseVO: one section per semester; the default keypoint is the one last practised, else the first. */
    private Map<String, Object> exerciseVO(Call c, int type) {
        int grade = c.intParam("grade", 0);
        int semester = c.intParam("semester", 0);
        int book = c.intParam("book", 0);
        if (book != 0 && book != 1 || semester < 0 || semester > 2) {
            throw new Status(400, "no such semester or book");
        }
        gradeRow(grade);
        User u = b.sessionUser(c);
        String owner = u != null ? "user:" + u.id : Backend.deviceKey(c);
        List<Object> sections = new ArrayList<>();
        Map<String, Object> first = null;
        Map<String, Object> last = null;
        long lastTime = 0;
        Map<String, Object> city = u == null ? null : cityOf(u, Double.NaN, Double.NaN);
        for (int s : type == 3 ? new int[]{0} : semester == 0 ? new int[]{1, 2} : new int[]{semester}) {
            List<Object> keypoints = new ArrayList<>();
            for (Keypoint k : keypoints(type, grade, s)) {
                int done = 0;
                long latest = 0;
                for (Exam e : b.practice().exams.values()) {
                    if (e.keypointId == k.id && e.submitted && e.owner.equals(owner)) {
                        done++;
                        latest = Math.max(latest, e.updatedTime);
                    }
                }
                Map<String, Object> data = obj("id", k.id, "name", k.name, "practiceCnt", done,
                        "keypointCityRank", city == null ? null : obj("keypointId", k.id, "city", city,
                                "rank", rankIn(k.id, u, cityMembers(city, u)), "ytkUserId", u.id),
                        "sample", sample(k), "sampleImageUrl", "", "sampleImageHeight", 0, "tag", "");
                if (latest > lastTime) {
                    lastTime = latest;
                    last = data;
                }
                first = first == null ? data : first;
                keypoints.add(data);
            }
            if (!keypoints.isEmpty()) {
                sections.add(obj("keypoints", keypoints));
            }
        }
        return first == null ? null : obj("type", RULE_TYPES[type], "defaultKeypoint", last != null ? last : first, "sections", sections);
    }

    private static String sample(Keypoint k) {
        Random r = new Random(k.id);
        if (k.type == 3) {
            return Questions.conversion(r, k.index)[0].replace("\\square", "?");
        }
        if (k.type == 4) {
            return Questions.makeWordProblem(r, k.ops, k.max).text();
        }
        return Questions.make(r, k.ops, k.max).plain();
    }

    // ---- exams -----------------------------------------------------------------------------------------

    /** The word problem of a question id of an exam made here, or null. */
    Questions.WordProblem wordProblemOf(int questionId) {
        return kuQuestions.get(questionId);
    }

    /** keypointId and limit (1 to 50) are form fields; the questions follow the keypoint's type. */
    private void newExam(Call c) throws IOException {
        String owner = b.owner(c);
        User u = b.sessionUser(c);
        Keypoint k = keypoint(c.intParam("keypointId", 0));
        if (k == null) {
            throw new Status(404, "no such keypoint");
        }
        int limit = c.intParam("limit", 10);
        if (limit < 1 || limit > 50) {
            throw new Status(400, "limit must be 1 to 50");
        }
        Practice p = b.practice();
        Exam e = p.newExam(owner, u, "exam", k.id, k.name, RULE_TYPES[k.type]);
        for (int n = 0; n < limit; n++) {
            if (k.type == 3) {
                String[] q = Questions.conversion(p.random, k.index);
                p.addQuestion(e, k.id, 1, q[0], q[1]);
            } else if (k.type == 4) {
                Questions.WordProblem w = Questions.makeWordProblem(p.random, k.ops, k.max);
                List<String> options = Questions.choices(p.random, w);
                int questionId = p.nextQuestionId();
                kuQuestions.put(questionId, w);
                e.questions.add(obj("id", p.nextQuestionId(), "examId", e.id, "questionId", questionId,
                        "status", 0, "type", 201, "inErrorBook", u != null && u.kuQuestionBook.contains(questionId) ? 1 : 0,
                        "content", w.text(), "contentAudioUrl", null, "showFeedback", false, "solution", w.solution(),
                        "userAnswer", null, "answer", obj("type", 201, "choice", String.valueOf(options.indexOf(String.valueOf(w.answer())))),
                        "accessories", java.util.Collections.singletonList(obj("type", 1, "options", options))));
            } else {
                Questions.Sum s = Questions.make(p.random, k.ops, k.max, Practice.contents(e));
                Map<String, Object> q = p.addQuestion(e, k.id, e.ruleType, s.latex(), String.valueOf(s.value()));
                if (k.type == 2) {
                    q.put("type", s.op == '+' ? 1 : s.op == '-' ? 2 : 4);
                    q.put("length", Questions.columnWidth(s));
                    q.put("divisorLength", 0);
                    q.put("lines", Questions.columnLines(s));
                }
            }
        }
        c.json(Practice.vo(e));
    }

    private Exam exam(Call c, String id) {
        Exam e = b.practice().ownExam(b.owner(c), id);
        if (!e.kind.equals("exam")) {
            throw new Status(404, "no such exam");
        }
        return e;
    }

    /** Marks an exam of one of the rule types the path takes; the knowledge path sends raw JSON bytes. */
    @SuppressWarnings("unchecked")
    private void submit(Call c, Object body, int... ruleTypes) throws IOException {
        Exam e = exam(c, c.vars.get("examId"));
        boolean fits = false;
        for (int t : ruleTypes) {
            fits |= e.ruleType == t;
        }
        if (!fits) {
            throw new Status(400, "exam " + e.id + " is not submitted here");
        }
        if (e.submitted) {
            throw new Status(409, "already submitted");
        }
        if (!(body instanceof Map)) {
            throw new Status(400, "exam expected");
        }
        User u = b.sessionUser(c);
        b.practice().markAnswers(u, e, (Map<String, Object>) body, e.ruleType == 3);
        for (Map<String, Object> q : e.questions) {
            if (q.containsKey("questionId")) {
                q.put("inErrorBook", u != null && u.kuQuestionBook.contains((Integer) q.get("questionId")) ? 1 : 0);
            }
        }
        e.encourage = encourage(e);
        c.json(Practice.vo(e));
    }

    /** All right: 0 the first time, 1 a record, 2 faster than last time (by timePromotion), 3 again. */
    private Map<String, Object> encourage(Exam e) {
        if (e.questions.isEmpty() || e.correctCnt != e.questions.size()) {
            return null;
        }
        Exam best = null;
        Exam last = null;
        for (Exam o : b.practice().exams.values()) {
            if (o != e && o.submitted && o.kind.equals("exam") && o.owner.equals(e.owner) && o.keypointId == e.keypointId
                    && o.correctCnt == o.questions.size()) {
                best = best == null || perQuestion(o) < perQuestion(best) ? o : best;
                last = last == null || o.updatedTime > last.updatedTime ? o : last;
            }
        }
        int type = best == null ? 0 : perQuestion(e) < perQuestion(best) ? 1 : last.costTime > e.costTime ? 2 : 3;
        return obj("time", seconds(e.costTime), "timePromotion", type == 2 ? seconds(last.costTime - e.costTime) : null,
                "type", type);
    }

    private static double perQuestion(Exam e) {
        return e.costTime / (double) Math.max(1, e.questions.size());
    }

    private static String seconds(long ms) {
        return String.format(java.util.Locale.ROOT, "%.1fs", ms / 1000.0);
    }

    /** The owner's submitted exams, newest first, older than cursorTime when it is above 0. */
    private void history(Call c) throws IOException {
        String owner = b.owner(c);
        long cursor = c.longParam("cursorTime", 0);
        int limit = Math.max(0, c.intParam("limit", 10));
        List<Exam> mine = new ArrayList<>();
        for (Exam e : b.practice().exams.values()) {
            if (e.kind.equals("exam") && e.submitted && e.owner.equals(owner) && (cursor <= 0 || e.updatedTime < cursor)) {
                mine.add(e);
            }
        }
        mine.sort((x, y) -> Long.compare(y.updatedTime, x.updatedTime));
        List<Object> page = new ArrayList<>();
        for (Exam e : mine.subList(0, Math.min(limit, mine.size()))) {
            page.add(obj("examId", e.id, "keypoint", e.keypoint, "ruleType", e.ruleType, "questionCnt", e.questions.size(),
                    "correctCnt", e.correctCnt, "updatedTime", e.updatedTime, "costTime", e.costTime));
        }
        c.json(page);
    }

    /** examIds is a comma list; an empty one deletes the owner's whole history. */
    private void deleteHistory(Call c) throws IOException {
        String owner = b.owner(c);
        String ids = c.param("examIds");
        if (ids == null) {
            throw new Status(400, "missing examIds");
        }
        List<String> list = java.util.Arrays.asList(ids.split(","));
        b.practice().exams.values().removeIf(e -> e.kind.equals("exam") && e.submitted && e.owner.equals(owner)
                && (ids.isEmpty() || list.contains(String.valueOf(e.id))));
        c.empty(200);
    }

    // ---- ranks and schools -------------------------------------------------------------------------------

    private static Object[] city(int cityId) {
        for (Object[] province : REGIONS) {
            for (Object[] city : (Object[][]) province[2]) {
                if ((Integer) city[0] == cityId) {
                    return new Object[]{province, city};
                }
            }
        }
        return null;
    }

    private static Map<String, Object> section(Object id, Object name, int height) {
        return obj("id", id, "name", name, "height", height);
    }

    private static Map<String, Object> cityVO(Object[] city) {
        return obj("id", city[0], "name", city[1], "shortName", city[1].toString().replaceAll("市$", ""));
    }

    /** The user's school ({id, name}) when the setting names one of the directory. */
    private Map<String, Object> schoolOf(User u) {
        if (u.school == null || u.school.size() != 3 || ((Number) u.school.get(2).get("id")).intValue() <= 0) {
            return null;
        }
        return obj("id", u.school.get(2).get("id"), "name", u.school.get(2).get("name"));
    }

    /** The user's city from the school setting, else the one nearest to lat/lng (NaN for none). */
    private Map<String, Object> cityOf(User u, double lat, double lng) {
        if (u.school != null && u.school.size() >= 2 && ((Number) u.school.get(1).get("height")).intValue() == 2) {
            Object[] found = city(Math.abs(((Number) u.school.get(1).get("id")).intValue()));
            if (found != null) {
                return cityVO((Object[]) found[1]);
            }
        }
        return Double.isNaN(lat) ? null : cityVO(nearestCity(lat, lng));
    }

    private List<User> cityMembers(Map<String, Object> city, User me) {
        List<User> members = new ArrayList<>();
        for (User o : b.allUsers()) {
            Map<String, Object> c = o == me ? city : cityOf(o, Double.NaN, Double.NaN);
            if (c != null && c.get("id").equals(city.get("id"))) {
                members.add(o);
            }
        }
        return members;
    }

    /** The user's best all-right exam of the keypoint (least time per question), or null. */
    private Exam best(User u, int keypointId) {
        Exam best = null;
        for (Exam e : b.practice().exams.values()) {
            if (e.kind.equals("exam") && e.submitted && e.userId == u.id && e.keypointId == keypointId
                    && !e.questions.isEmpty() && e.correctCnt == e.questions.size()
                    && (best == null || perQuestion(e) < perQuestion(best))) {
                best = e;
            }
        }
        return best;
    }

    private List<User> ranked(int keypointId, List<User> members) {
        List<User> ranked = new ArrayList<>();
        for (User o : members) {
            if (best(o, keypointId) != null) {
                ranked.add(o);
            }
        }
        ranked.sort((x, y) -> Double.compare(perQuestion(best(x, keypointId)), perQuestion(best(y, keypointId))));
        return ranked;
    }

    private int rankIn(int keypointId, User u, List<User> members) {
        int at = ranked(keypointId, members).indexOf(u);
        return at < 0 ? -1 : at + 1;
    }

    private Map<String, Object> row(User o, int rank, int keypointId) {
        Exam best = best(o, keypointId);
        Map<String, Object> school = schoolOf(o);
        return obj("rank", rank, "ytkUserId", o.id, "avatar", o.avatar, "nickname", o.nickname,
                "school", school == null ? "" : school.get("name"), "record", best == null ? null : seconds(best.costTime),
                "bestRecordQuestionCnt", best == null ? -1 : best.questions.size());
    }

    private Map<String, Object> board(int keypointId, User me, List<User> members, String key, Object place) {
        List<Object> list = new ArrayList<>();
        List<User> ranked = ranked(keypointId, members);
        for (int k = 0; k < Math.min(100, ranked.size()); k++) {
            list.add(row(ranked.get(k), k + 1, keypointId));
        }
        return obj(key, place, "me", row(me, ranked.indexOf(me) < 0 ? -1 : ranked.indexOf(me) + 1, keypointId),
                "list", list);
    }

    private void rank(Call c) throws IOException {
        User u = b.user(c);
        int keypointId = c.intParam("keypointId", 0);
        if (keypoint(keypointId) == null) {
            throw new Status(404, "no such keypoint");
        }
        double lat = coordinate(c, "lat");
        double lng = coordinate(c, "lng");
        Map<String, Object> school = schoolOf(u);
        Map<String, Object> city = cityOf(u, lat, lng);
        Map<String, Object> schoolRank = null;
        if (school != null) {
            List<User> mates = new ArrayList<>();
            for (User o : b.allUsers()) {
                Map<String, Object> s = schoolOf(o);
                if (s != null && s.get("id").equals(school.get("id"))) {
                    mates.add(o);
                }
            }
            schoolRank = board(keypointId, u, mates, "school", school);
        }
        c.json(obj("schoolRank", schoolRank,
                "cityRank", city == null ? null : board(keypointId, u, cityMembers(city, u), "city", city)));
    }

    private static double coordinate(Call c, String name) {
        try {
            return c.param(name) == null ? Double.NaN : Double.parseDouble(c.param(name));
        } catch (NumberFormatException e) {
            throw new Status(400, "bad " + name);
        }
    }

    private static Object[] nearestCity(double lat, double lng) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] province : REGIONS) {
            for (Object[] city : (Object[][]) province[2]) {
                double d = distance(lat, lng, (Double) city[2], (Double) city[3]);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = city;
                }
            }
        }
        return best;
    }

    /** Kilometres along the earth's surface. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static void primaryOnly(Call c) {
        if (c.intParam("phaseId", 3) != 3) {
            throw new Status(404, "only primary schools are known");
        }
    }

    /** Schools whose name or city holds the query, named with their city in brackets. */
    private void suggest(Call c) throws IOException {
        primaryOnly(c);
        String q = c.required("query").trim().toLowerCase(java.util.Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Object[] s : schools.values()) {
            Object[] city = (Object[]) city((Integer) s[2])[1];
            if (found.size() < 20 && (s[1].toString().toLowerCase(java.util.Locale.ROOT).contains(q)
                    || city[1].toString().contains(q))) {
                found.add(section(s[0], s[1] + "(" + city[1] + ")", 1));
            }
        }
        c.json(found);
    }

    /** The city nearest to lat/lng and the limit schools nearest to it. */
    private void nearest(Call c) throws IOException {
        primaryOnly(c);
        double lat = coordinate(c, "lat");
        double lng = coordinate(c, "lng");
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            throw new Status(400, "bad location");
        }
        List<Object[]> sorted = new ArrayList<>(schools.values());
        sorted.sort((x, y) -> Double.compare(distance(lat, lng, (Double) x[3], (Double) x[4]),
                distance(lat, lng, (Double) y[3], (Double) y[4])));
        List<Object> list = new ArrayList<>();
        for (Object[] s : sorted.subList(0, Math.min(Math.max(0, c.intParam("limit", 15)), sorted.size()))) {
            list.add(section(s[0], s[1], 1));
        }
        Object[] city = nearestCity(lat, lng);
        c.json(obj("city", obj("id", city[0], "name", city[1]), "schools", list));
    }

    /**
     * The body is YtkUserInfo with the chosen entry last in xiaoxueInfo.school: a school of the
     * directory (positive id), or a city or province of the list (negative id, "other" there).
     * The answer holds the whole chain: province, city, then the school or the "other" entry.
     */
    @SuppressWarnings("unchecked")
    private void setSchool(Call c) throws IOException {
        User u = b.user(c);
        Object body = c.jsonBody();
        Object info = body instanceof Map ? ((Map<String, Object>) body).get("xiaoxueInfo") : null;
        Object chosen = info instanceof Map ? ((Map<String, Object>) info).get("school") : null;
        if (!(chosen instanceof List) || ((List<Object>) chosen).isEmpty()
                || !(((Map<String, Object>) ((List<Object>) chosen).get(((List<Object>) chosen).size() - 1)).get("id") instanceof Number)) {
            throw new Status(400, "xiaoxueInfo.school expected");
        }
        List<Object> given = (List<Object>) chosen;
        int id = ((Number) ((Map<String, Object>) given.get(given.size() - 1)).get("id")).intValue();
        List<Map<String, Object>> chain = new ArrayList<>();
        Object[] s = schools.get(id);
        Object[] place = city(id > 0 ? s == null ? 0 : (Integer) s[2] : -id);
        if (place != null) {
            Object[] province = (Object[]) place[0];
            Object[] city = (Object[]) place[1];
            chain.add(section(province[0], province[1], 3));
            chain.add(section(city[0], city[1], 2));
            chain.add(id > 0 ? section(s[0], s[1], 1) : section(id, city[1], 2));
        } else {
            for (Object[] province : REGIONS) {
                if ((Integer) province[0] == -id) {
                    chain.add(section(province[0], province[1], 3));
                    chain.add(section(id, province[1], 3));
                }
            }
        }
        if (chain.isEmpty()) {
            throw new Status(404, "no such school or region");
        }
        u.school = chain;
        c.json(obj("xiaoxueInfo", obj("school", chain, "examYear", null, "major", null, "quiz", null)));
    }

    // ---- homework and worksheets ---------------------------------------------------------------------

    /** Images as parts "files[]", the exam's numbers as parts; once a day (429 after). */
    private void homework(Call c) throws IOException {
        User u = b.user(c);
        Map<String, String> fields = new HashMap<>();
        List<Integer> images = new ArrayList<>();
        for (Part p : c.parts()) {
            if (p.name.equals("files[]")) {
                if (Ocr.decode(p.data) == null) {
                    throw new Status(400, "a file is no image");
                }
                images.add(p.data.length);
            } else {
                fields.put(p.name, p.text().trim().replaceAll("^\"|\"$", ""));
            }
        }
        if (images.isEmpty()) {
            throw new Status(400, "no images");
        }
        Exam e = b.practice().ownExam("user:" + u.id, String.valueOf(fields.get("examId")));
        if (!e.submitted) {
            throw new Status(400, "the exam is not finished");
        }
        long now = System.currentTimeMillis();
        if (Backend.sameDay(u.homeworkDay, now)) {
            throw new Status(429, "today's homework is already submitted");
        }
        u.homeworkDay = now;
        homeworks.add(obj("userId", u.id, "examId", e.id, "keypointId", e.keypointId, "questionCnt", e.questions.size(),
                "correctCnt", e.correctCnt, "costTime", e.costTime, "submitSource", fields.get("submitSource"),
                "images", images, "time", now));
        c.empty(200);
    }

    /** A worksheet of limit (1 to 100) questions of the keypoint, with the answers on the last page. */
    private void worksheet(Call c) throws IOException {
        String owner = b.owner(c);
        Keypoint k = keypoint(c.intParam("keypointId", 0));
        if (k == null) {
            throw new Status(404, "no such keypoint");
        }
        int limit = c.intParam("limit", 20);
        if (limit < 1 || limit > 100) {
            throw new Status(400, "limit must be 1 to 100");
        }
        Random r = b.practice().random;
        List<String> lines = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        lines.add("Name: ______________    Date: __________");
        lines.add("");
        for (int n = 1; n <= limit; n++) {
            String question;
            String answer;
            if (k.type == 3) {
                String[] q = Questions.conversion(r, k.index);
                question = q[0].replace("\\square ", "____ ");
                answer = q[1];
            } else if (k.type == 4) {
                Questions.WordProblem w = Questions.makeWordProblem(r, k.ops, k.max);
                question = w.text();
                answer = String.valueOf(w.answer());
            } else {
                Questions.Sum s = Questions.make(r, k.ops, k.max);
                question = s.a + " " + s.op + " " + s.b + " = ____";
                answer = String.valueOf(s.value());
            }
            lines.add(n + ".  " + question);
            answers.add(n + ". " + answer);
        }
        lines.add(null);
        lines.add("Answers");
        for (int n = 0; n < answers.size(); n += 5) {
            lines.add(String.join("      ", answers.subList(n, Math.min(n + 5, answers.size()))));
        }
        String token = b.token();
        worksheets.put(token, obj("owner", owner, "keypointId", k.id, "pdf", Pdf.write(k.name, lines), "mailed", 0L));
        c.json(token);
    }

    private Map<String, Object> sheet(Call c) {
        Map<String, Object> sheet = worksheets.get(c.vars.get("token"));
        if (sheet == null) {
            throw new Status(404, "no such worksheet");
        }
        return sheet;
    }

    /** status 1: made (url and size); the worksheet is made at once, so 0 (still making) never lasts. */
    private void worksheetState(Call c) throws IOException {
        byte[] pdf = (byte[]) sheet(c).get("pdf");
        c.json(obj("url", "https://" + c.host + "/leo-pdf/android/pdf/" + c.vars.get("token") + "/worksheet.pdf",
                "status", 1, "size", pdf.length));
    }

    private void worksheetFile(Call c) throws IOException {
        c.bytes(200, "application/pdf", (byte[]) sheet(c).get("pdf"));
    }

    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** PdfMailRequest {mail, fileName, topic, type}; one mail a minute for a worksheet (429). */
    @SuppressWarnings("unchecked")
    private void mail(Call c) throws IOException {
        Map<String, Object> sheet = sheet(c);
        Object body = c.jsonBody();
        Map<String, Object> req = body instanceof Map ? (Map<String, Object>) body : null;
        if (req == null || !(req.get("mail") instanceof String) || !MAIL.matcher((String) req.get("mail")).matches()) {
            throw new Status(400, "a mail address is needed");
        }
        long now = System.currentTimeMillis();
        if (now - (Long) sheet.get("mailed") < MAIL_INTERVAL) {
            throw new Status(429, "mailed a moment ago");
        }
        sheet.put("mailed", now);
        outbox.add(obj("to", req.get("mail"), "fileName", req.get("fileName"), "topic", req.get("topic"),
                "type", req.get("type"), "token", c.vars.get("token"), "size", ((byte[]) sheet.get("pdf")).length,
                "time", now));
        c.empty(200);
    }
}
