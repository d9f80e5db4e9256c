// Stand-in for the app's backend, which can't be had: the keypoint map's quizzes and the wrong book.
// A quiz is made for the signed-in user from the catalogue of Backend.UNITS (only in units that are
// open: the first, and each one whose previous unit's challenge is passed): ten sums for a keypoint,
// or for a unit's challenge; the daily challenge runs three rounds of five sums from the open
// keypoints, the level test one round of five per unit until a round fails. On submit each answer
// is marked against its own sum (the app's own marks are not taken), stars are given (3 all right,
// 2 at 80%, 1 at 60%), the keypoint's best stars and count of exercises follow, a challenge passed
// at 90% opens the next unit, a level test round passed at 80% passes its unit, and a daily
// challenge with every answer right passes the first open unit not yet passed. Wrong answers go
// into the quiz part of the wrong book; checks fill its check part (Checks). The exams of the
// practice catalogue (Exercises) are kept here too.
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.server.Backend.User;
import standin.server.StandInServer.Call;
import standin.server.StandInServer.Status;

import static standin.server.Json.obj;

public final class Practice {

    static final int QUIZ_SIZE = 10;
    static final int ROUND_SIZE = 5;
    static final int DAILY_ROUNDS = 3;

    /** An exam or quiz as the server keeps it: its questions hold the right answers. */
    static final class Exam {
        int id;
        String owner;
        int userId;
        /** keypoint, challenge, daily, level (the quizzes) or exam (the practice catalogue). */
        String kind;
        int keypointId;
        String keypoint;
        int ruleType;
        List<Map<String, Object>> questions = new ArrayList<>();
        boolean submitted;
        int correctCnt;
        long costTime;
        long updatedTime;
        Map<String, Object> encourage;
        boolean wrongBookEntry;
        Series series;
        int unit = -1;
        String status = "";
        int stars;
    }

    /** A daily challenge or level test: its rounds so far. */
    static final class Series {
        int id;
        String kind;
        int round;
        boolean allRight = true;
    }

    private final Backend b;
    final Map<Integer, Exam> exams = new HashMap<>();
    private final Map<Integer, Series> series = new HashMap<>();
    final Random random = new Random();
    private int nextExamId;
    private int nextQuestionId;
    private int nextSeriesId;

    Practice(Backend b) {
        this.b = b;
    }

    void reset() {
        exams.clear();
        series.clear();
        nextExamId = 5001;
        nextQuestionId = 900001;
        nextSeriesId = 301;
    }

    /** Makes the random sums repeat from run to run. */
    public void seed(long seed) {
        synchronized (b) {
            random.setSeed(seed);
        }
    }

    /** The exam or quiz as the app reads it after marking (null for none), right answers included. */
    public Map<String, Object> exam(int examId) {
        synchronized (b) {
            Exam e = exams.get(examId);
            return e == null ? null : vo(e);
        }
    }

    /**
     * Stores a catalogue exam of the user as submitted at updatedTime, for tests that need a long
     * exam history; answers its id. An exam without a keypoint name (null) is a broken row as a
     * server may send one, which the app cannot use.
     */
    public int keepExam(int userId, String keypoint, long updatedTime) {
        synchronized (b) {
            Exam e = newExam("user:" + userId, b.userById(userId), "exam", 0, keypoint, 0);
            e.submitted = true;
            e.updatedTime = updatedTime;
            return e.id;
        }
    }

    void register(StandInServer.Router r) {
        r.on("POST", "/eagle-math/android/exercises/exams/pick-questions", this::pickForKeypoint);
        r.on("POST", "/eagle-math/android/exercises/exams/pick-questions/daily-challenge", c -> pickRound(c, "daily"));
        r.on("POST", "/eagle-math/android/exercises/exams/pick-questions/level-test", c -> pickRound(c, "level"));
        r.on("PUT", "/eagle-math/android/exercises/exams/{examId}/submit", this::submitQuiz);
        r.on("GET", "/eagle-oral/android/ebooks/maths/{book}", this::wrongBook);
        r.on("DELETE", "/eagle-oral/android/ebooks/maths", this::deleteErrors);
        r.on("POST", "/eagle-oral/android/ebooks/kuquestion", this::keepKuQuestion);
        r.on("DELETE", "/eagle-oral/android/ebooks/kuquestion", this::dropKuQuestion);
    }

    // ---- exams and their questions ---------------------------------------------------------------

    Exam newExam(String owner, User u, String kind, int keypointId, String keypoint, int ruleType) {
        Exam e = new Exam();
        e.id = nextExamId++;
        e.owner = owner;
        e.userId = u == null ? 0 : u.id;
        e.kind = kind;
        e.keypointId = keypointId;
        e.keypoint = keypoint;
        e.ruleType = ruleType;
        e.updatedTime = System.currentTimeMillis();
        exams.put(e.id, e);
        return e;
    }

    /** A question (QuestionVO fields; VerticalQuestionVO ones for column sums) added to the exam. */
    Map<String, Object> addQuestion(Exam e, int keypointId, int ruleType, String content, String answer) {
        Map<String, Object> q = obj("id", nextQuestionId++, "examId", e.id, "keypointId", keypointId,
                "ruleType", ruleType, "content", content, "answer", answer, "userAnswer", null, "script", null,
                "status", 0, "errorState", 0);
        e.questions.add(q);
        return q;
    }

    static List<Object> contents(Exam e) {
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> q : e.questions) {
            contents.add(q.get("content"));
        }
        return contents;
    }

    int nextQuestionId() {
        return nextQuestionId++;
    }

    /** The exam as the app reads it (ExamVO, VerticalExamVO, KnowledgeUsageExamVO or QuizDetailVO). */
    static Map<String, Object> vo(Exam e) {
        Map<String, Object> vo = obj("id", e.id, "keypointId", e.keypointId, "keypoint", e.keypoint,
                "ruleType", e.ruleType, "questions", e.questions, "questionCnt", e.questions.size(),
                "correctCnt", e.correctCnt, "costTime", e.costTime, "updatedTime", e.updatedTime,
                "encourage", e.encourage, "isShowRank", e.submitted && e.kind.equals("exam") && e.userId > 0,
                "isShowWrongBookEntranceInExerciseResultPage", e.wrongBookEntry);
        if (!e.kind.equals("exam")) {
            vo.put("levelTestId", e.series != null && e.series.kind.equals("level") ? e.series.id : 0);
            vo.put("dailyChallengeId", e.series != null && e.series.kind.equals("daily") ? e.series.id : 0);
            vo.put("exerciseStatus", e.status);
            vo.put("currentStar", e.stars);
        }
        return vo;
    }

    /** The user's exam of that id; another's or none answers 404. */
    Exam ownExam(String owner, String id) {
        Exam e;
        try {
            e = exams.get(Integer.parseInt(id));
        } catch (NumberFormatException x) {
            e = null;
        }
        if (e == null || !e.owner.equals(owner)) {
            throw new Status(404, "no such exam");
        }
        return e;
    }

    static int stars(int correct, int count) {
        return count == 0 ? 0 : correct == count ? 3 : correct * 5 >= count * 4 ? 2 : correct * 5 >= count * 3 ? 1 : 0;
    }

    /** Wrong (or ever wrong) questions of a signed-in user's exam go into the quiz part of the book. */
    void toWrongBook(User u, Exam e, Map<String, Object> q, boolean column) {
        if (u == null) {
            return;
        }
        Map<String, Object> entry = obj("id", "e" + b.token().substring(0, 16), "book", "quiz",
                "type", column ? 3 : 2, "updatedTime", u.stamp());
        if (column) {
            entry.put("question", q);
        } else {
            entry.put("content", q.get("content"));
            entry.put("answer", q.get("answer"));
        }
        u.wrongBook.add(entry);
        e.wrongBookEntry = true;
    }

    // ---- quizzes of the keypoint map ---------------------------------------------------------------

    static boolean unitOpen(User u, int index) {
        return index == 0 || u.unitChallengesPassed.contains((Integer) Backend.UNITS[index - 1][0]);
    }

    private static int unitIndexOf(int unitId) {
        for (int k = 0; k < Backend.UNITS.length; k++) {
            if ((Integer) Backend.UNITS[k][0] == unitId) {
                return k;
            }
        }
        return -1;
    }

    private Map<String, Object> quizQuestion(Exam e, Object[] kp) {
        Questions.Sum s = Questions.make(random, kp[2].toString(), (Integer) kp[3], contents(e));
        Map<String, Object> q = addQuestion(e, (Integer) kp[0], 0, s.latex(), String.valueOf(s.value()));
        q.put("type", 0);
        q.put("length", 0);
        q.put("divisorLength", 0);
        q.put("lines", null);
        return q;
    }

    /** keypointId is a keypoint of the map, or with challenge=true a unit whose challenge it is. */
    private void pickForKeypoint(Call c) throws IOException {
        User u = b.user(c);
        int id = c.intParam("keypointId", 0);
        boolean challenge = "true".equals(c.param("challenge"));
        for (int k = 0; k < Backend.UNITS.length; k++) {
            Object[] unit = Backend.UNITS[k];
            Object[][] keypoints = (Object[][]) unit[2];
            Object[] kp = null;
            for (Object[] each : keypoints) {
                if ((Integer) each[0] == id) {
                    kp = each;
                }
            }
            if (challenge ? (Integer) unit[0] != id : kp == null) {
                continue;
            }
            if (!unitOpen(u, k)) {
                throw new Status(403, "this unit is locked");
            }
            Exam e = newExam("user:" + u.id, u, challenge ? "challenge" : "keypoint", id,
                    challenge ? unit[1] + " challenge" : (String) kp[1], 0);
            e.unit = k;
            for (int n = 0; n < QUIZ_SIZE; n++) {
                quizQuestion(e, challenge ? keypoints[n % keypoints.length] : kp);
            }
            c.json(vo(e));
            return;
        }
        throw new Status(404, "no such keypoint");
    }

    /** Round 1 with id 0 starts a daily challenge or level test; later rounds follow a submitted one. */
    private void pickRound(Call c, String kind) throws IOException {
        User u = b.user(c);
        int round = c.intParam("round", 1);
        int id = c.intParam("id", 0);
        Series s;
        if (round == 1 && id == 0) {
            s = new Series();
            s.id = nextSeriesId++;
            s.kind = kind;
            series.put(s.id, s);
        } else {
            s = series.get(id);
            if (s == null || !s.kind.equals(kind) || !ownsSeries(u, s)) {
                throw new Status(404, "no such " + kind);
            }
            if (round != s.round + 1 || !lastRoundSubmitted(s) || finished(s)) {
                throw new Status(409, "round " + round + " is not the next one");
            }
        }
        Exam e;
        if (kind.equals("daily")) {
            List<Object[]> open = new ArrayList<>();
            for (int k = 0; k < Backend.UNITS.length && unitOpen(u, k); k++) {
                open.addAll(Arrays.asList((Object[][]) Backend.UNITS[k][2]));
            }
            e = newExam("user:" + u.id, u, kind, 0, "Daily challenge", 0);
            for (int n = 0; n < ROUND_SIZE; n++) {
                quizQuestion(e, open.get(random.nextInt(open.size())));
            }
        } else {
            if (round > Backend.UNITS.length) {
                throw new Status(409, "no more rounds");
            }
            Object[] unit = Backend.UNITS[round - 1];
            Object[][] keypoints = (Object[][]) unit[2];
            e = newExam("user:" + u.id, u, kind, (Integer) unit[0], "Level test: " + unit[1], 0);
            e.unit = round - 1;
            for (int n = 0; n < ROUND_SIZE; n++) {
                quizQuestion(e, keypoints[n % keypoints.length]);
            }
        }
        s.round = round;
        e.series = s;
        c.json(vo(e));
    }

    private boolean ownsSeries(User u, Series s) {
        for (Exam e : exams.values()) {
            if (e.series == s) {
                return e.userId == u.id;
            }
        }
        return false;
    }

    private boolean lastRoundSubmitted(Series s) {
        Exam last = null;
        for (Exam e : exams.values()) {
            if (e.series == s && (last == null || e.id > last.id)) {
                last = e;
            }
        }
        return last != null && last.submitted;
    }

    private boolean finished(Series s) {
        for (Exam e : exams.values()) {
            if (e.series == s && (e.status.endsWith("Finished") || e.status.endsWith("Unlocked"))) {
                return true;
            }
        }
        return false;
    }

    /** Marks the answers of a QuizDetailVO body; a quiz is submitted once (409 after). */
    @SuppressWarnings("unchecked")
    private void submitQuiz(Call c) throws IOException {
        User u = b.user(c);
        Exam e = ownExam("user:" + u.id, c.vars.get("examId"));
        if (e.kind.equals("exam")) {
            throw new Status(404, "not a quiz");
        }
        if (e.submitted) {
            throw new Status(409, "already submitted");
        }
        Object body = c.jsonBody();
        if (!(body instanceof Map)) {
            throw new Status(400, "QuizDetailVO expected");
        }
        markAnswers(u, e, (Map<String, Object>) body, false);
        int count = e.questions.size();
        e.stars = stars(e.correctCnt, count);
        if (e.kind.equals("keypoint")) {
            int[] p = u.progress.computeIfAbsent(e.keypointId, k -> new int[2]);
            p[0] = Math.max(p[0], e.stars);
            p[1]++;
            e.status = "quizFinished";
        } else if (e.kind.equals("challenge")) {
            boolean passed = e.correctCnt * 10 >= count * 9;
            boolean opens = passed && u.unitChallengesPassed.add(e.keypointId) && e.unit + 1 < Backend.UNITS.length;
            e.status = !passed ? "challengeFailed" : opens ? "challengeNextLevelUnlocked" : "challengePassed";
        } else if (e.kind.equals("level")) {
            boolean passed = e.correctCnt * 5 >= count * 4;
            if (passed) {
                u.unitChallengesPassed.add((Integer) Backend.UNITS[e.unit][0]);
            }
            e.status = passed && e.unit + 1 < Backend.UNITS.length ? "levelTestContinue" : "levelTestFinished";
        } else {
            e.series.allRight &= e.correctCnt == count;
            e.status = "dailyChallengeContinue";
            if (e.series.round >= DAILY_ROUNDS) {
                e.status = "dailyChallengeFinished";
                for (int k = 0; e.series.allRight && k < Backend.UNITS.length && unitOpen(u, k); k++) {
                    if (u.unitChallengesPassed.add((Integer) Backend.UNITS[k][0])) {
                        e.status = "dailyChallengeNextLevelUnlocked";
                        break;
                    }
                }
            }
        }
        c.json(vo(e));
    }

    /**
     * Marks each question against its own answer from the body's questions (matched by id; an
     * unknown id answers 400); the body's costTime is taken, its counts are not. A column sum is
     * marked by its answer cells. Wrong and ever-wrong questions of a signed-in user go into the
     * wrong book.
     */
    @SuppressWarnings("unchecked")
    void markAnswers(User u, Exam e, Map<String, Object> body, boolean knowledge) {
        Map<Object, Map<String, Object>> given = new HashMap<>();
        if (body.get("questions") instanceof List) {
            for (Object o : (List<Object>) body.get("questions")) {
                if (o instanceof Map && ((Map<?, ?>) o).get("id") instanceof Number) {
                    given.put(((Number) ((Map<?, ?>) o).get("id")).intValue(), (Map<String, Object>) o);
                }
            }
        }
        for (Object id : given.keySet()) {
            boolean known = false;
            for (Map<String, Object> q : e.questions) {
                known |= q.get("id").equals(id);
            }
            if (!known) {
                throw new Status(400, "question " + id + " is not in exam " + e.id);
            }
        }
        long now = u != null ? u.stamp() : System.currentTimeMillis();
        int correct = 0;
        for (Map<String, Object> q : e.questions) {
            Map<String, Object> in = given.get(q.get("id"));
            Object userAnswer = in == null ? null : in.get("userAnswer");
            int status;
            boolean column = q.get("lines") instanceof List;
            if (column) {
                status = Questions.markColumn((List<Object>) q.get("lines"), in);
            } else if (knowledge) {
                status = Questions.mark(userAnswer == null ? null : userAnswer.toString(),
                        (String) ((Map<String, Object>) q.get("answer")).get("choice"));
            } else {
                status = Questions.mark(userAnswer == null ? null : userAnswer.toString(), (String) q.get("answer"));
            }
            q.put("userAnswer", userAnswer == null ? null : userAnswer.toString());
            q.put("status", status);
            if (in != null && in.get("script") != null) {
                q.put("script", in.get("script"));
            }
            if (status == 1) {
                correct++;
            }
            boolean everWrong = status == -1 || in != null && in.get("errorState") instanceof Number
                    && ((Number) in.get("errorState")).intValue() == 1;
            if (!knowledge) {
                q.put("errorState", everWrong ? 1 : 0);
                if (everWrong) {
                    toWrongBook(u, e, q, column);
                }
            }
        }
        e.correctCnt = correct;
        e.costTime = body.get("costTime") instanceof Number ? Math.max(0, ((Number) body.get("costTime")).longValue()) : 0;
        e.updatedTime = now;
        e.submitted = true;
        if (u != null) {
            u.activity.add(now);
        }
    }

    // ---- the wrong book ----------------------------------------------------------------------------

    /** book is quiz or check; newest first, older than cursor (an updatedTime) when it is above 0. */
    private void wrongBook(Call c) throws IOException {
        User u = b.user(c);
        String book = c.vars.get("book");
        if (!book.equals("quiz") && !book.equals("check")) {
            throw new Status(404, "no such book");
        }
        long cursor = c.longParam("cursor", 0);
        int limit = Math.max(0, c.intParam("limit", 20));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> e : u.wrongBook) {
            if (book.equals(e.get("book"))) {
                all.add(e);
            }
        }
        all.sort((x, y) -> Long.compare((Long) y.get("updatedTime"), (Long) x.get("updatedTime")));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> e : all) {
            if (page.size() < limit && (cursor <= 0 || (Long) e.get("updatedTime") < cursor)) {
                page.add(e);
            }
        }
        c.json(obj("count", all.size(), "errors", page));
    }

    private void deleteErrors(Call c) throws IOException {
        User u = b.user(c);
        List<String> ids = Arrays.asList(c.required("ids").split(","));
        u.wrongBook.removeIf(e -> ids.contains(String.valueOf(e.get("id"))));
        c.empty(200);
    }

    private void keepKuQuestion(Call c) throws IOException {
        User u = b.user(c);
        int id = c.intParam("questionId", 0);
        if (b.exercises().wordProblemOf(id) == null) {
            throw new Status(404, "no such question");
        }
        u.kuQuestionBook.add(id);
        c.empty(200);
    }

    private void dropKuQuestion(Call c) throws IOException {
        User u = b.user(c);
        u.kuQuestionBook.remove(c.intParam("questionId", 0));
        c.empty(200);
    }
}
