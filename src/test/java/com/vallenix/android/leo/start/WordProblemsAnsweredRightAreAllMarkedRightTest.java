package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.KnowledgeUsageExerciseActivity;
import com.vallenix.android.leo.activity.exercise.KnowledgeResultActivity;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.webapp.KnowledgeExerciseWebApi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Word problems (J15): the exercise page gets its questions through the app's JS bridge and reports
 * each answer and the move to the next question there, as the bundled page would; a child who picks
 * the right option every time gets all ten marked right by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordProblemsAnsweredRightAreAllMarkedRightTest extends AppTestBase {
    @Test
    public void everyRightChoiceIsMarkedRight() throws Exception {
        // Questions that repeat from run to run; some of these once came without their answer.
        StandInServer.backend().practice().seed(17);
        HomeActivity home = Steps.link(driver, "native://eagle/home", HomeActivity.class);
        ARouter.getInstance().build("/eagle/knowledgeUsage").withInt("keypointId", 4001100).withInt("limit", 10).navigation(home);
        KnowledgeUsageExerciseActivity page = Steps.next(driver, KnowledgeUsageExerciseActivity.class);
        WebView web = Steps.first(Steps.screen(page), WebView.class);
        KnowledgeExerciseWebApi bridge = (KnowledgeExerciseWebApi) shadowOf(web).getJavascriptInterface("KnowledgePracticeWebView");

        bridge.getPracticeQuestions(call("{\"trigger\":\"showQuestions\"}"));
        assertTrue("questions handed to the page", driver.runUntil(() -> String.valueOf(
                shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:showQuestions('"), 10000));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        JSONArray questions = new JSONArray(new String(Base64.decode(script.substring(script.indexOf('\'') + 1,
                script.lastIndexOf('\'')), Base64.DEFAULT))).getJSONObject(1).getJSONArray("questions");
        assertEquals(10, questions.length());
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            // The child works the problem out (its solution ends "= answer.") and taps that option.
            String solution = q.getString("solution");
            String right = solution.substring(solution.lastIndexOf("= ") + 2, solution.length() - 1);
            JSONArray options = q.getJSONArray("accessories").getJSONObject(0).getJSONArray("options");
            int choice = -1;
            for (int k = 0; k < options.length(); k++) {
                choice = options.getString(k).equals(right) ? k : choice;
            }
            assertTrue(q.getString("content") + " offers " + right + " among " + options, choice >= 0);
            int status = String.valueOf(choice).equals(q.getJSONObject("answer").getString("choice")) ? 1 : -1;
            bridge.submitAnswer(call("{\"index\":" + i + ",\"status\":" + status + ",\"type\":201,\"choice\":" + choice + "}"));
            bridge.finishQuestion(call("{\"index\":" + i + "}"));
        }

        KnowledgeResultActivity result = Steps.next(driver, KnowledgeResultActivity.class);
        assertTrue("marked: " + exam(), driver.runUntil(() -> exam().get("questions").toString().contains("status=1"), 10000));
        assertEquals(10, exam().get("correctCnt"));
        assertTrue("result shown", driver.runUntil(() -> !result.findViewById(R.id.state_view).isShown(), 10000));
        Steps.namesPractice(driver, result, ExerciseType.KNOWLEDGE_USAGE.getExerciseName());
    }

    private static String call(String arguments) {
        return Base64.encodeToString(("{\"arguments\":[" + arguments + "]}").getBytes(), Base64.NO_WRAP);
    }

    private static Map<String, Object> exam() {
        // The server numbers exams from 5001 after a reset; this is the only one.
        return StandInServer.backend().practice().exam(5001);
    }
}
