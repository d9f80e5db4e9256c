/*
 * Converts question objects into exercise mission data and rewrites formula strings for display.
 * The list methods keep input order and return an empty list when CollectionUtils reports the
 * input empty; the vertical variant keeps only VerticalQuestionVO items. toExerciseMissionData
 * fills the mission fields only when the content is non-empty, and formats that content with
 * formatFormula, which spaces out operators and turns blank markers into a question mark.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.data.ExerciseMissionData;
import com.vallenix.android.leo.data.Point;
import com.vallenix.android.leo.data.QuestionVO;
import com.vallenix.android.leo.data.VerticalQuestionVO;
import com.vallenix.android.leo.ui.VerticalExerciseMissionData;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;
import java.util.List;

public class QuestionConverter {

    public static List<ExerciseMissionData> toExerciseMissionList(List<QuestionVO> questions) {
        LinkedList<ExerciseMissionData> missionDataLinkedList = new LinkedList<>();
        if (CollectionUtils.isEmpty(questions)) {
            return missionDataLinkedList;
        }
        for (QuestionVO questionVO : questions) {
            missionDataLinkedList.addLast(toExerciseMissionData(questionVO));
        }
        return missionDataLinkedList;
    }

    public static List<VerticalExerciseMissionData> toVerticalMissionList(List<QuestionVO> questions) {
        LinkedList<VerticalExerciseMissionData> missionDataLinkedList = new LinkedList<>();
        if (CollectionUtils.isEmpty(questions)) {
            return missionDataLinkedList;
        }
        for (QuestionVO questionVO : questions) {
            if (questionVO instanceof VerticalQuestionVO) {
                missionDataLinkedList.addLast(new VerticalExerciseMissionData(((VerticalQuestionVO) questionVO)));
            }
        }
        return missionDataLinkedList;
    }

    public static ExerciseMissionData toExerciseMissionData(QuestionVO questionVO) {
        // With empty content only the constructor runs, and all other fields keep their defaults.
        ExerciseMissionData exerciseMissionData = new ExerciseMissionData(questionVO.getContent());
        if (StringUtils.isNotEmpty(questionVO.getContent())) {
            exerciseMissionData.contentOrigin = questionVO.getContent();
            // The answer shape is taken from the raw content because formatFormula later turns
            // \square into ?, after which the marker can no longer be detected.
            exerciseMissionData.setAnswerShape(exerciseMissionData.contentOrigin.contains("\\square") ? ExerciseMissionData.ANSWER_SHAPE_SQUARE : ExerciseMissionData.ANSWER_SHAPE_CIRCLE);
            String content = formatFormula(exerciseMissionData.contentOrigin);
            exerciseMissionData.setRightAnswer(questionVO.getAnswer());
            exerciseMissionData.setType(questionVO.getRuleType());
            exerciseMissionData.setKeyPointId(questionVO.getKeypointId());
            exerciseMissionData.setState(questionVO.getStatus());
            exerciseMissionData.setId(questionVO.getId());
            if (StringUtils.isNotEmpty(questionVO.getScript())) {
                // The script is parsed as JSON into a list of point arrays and stored as the
                // strokes.
                exerciseMissionData.setStrokes(JsonUtils.listFromJson(questionVO.getScript(), new TypeToken<List<Point[]>>() {
                }));
            }
            exerciseMissionData.content = content;
            return exerciseMissionData;
        }
        return exerciseMissionData;
    }

    /**
     * Replacements run in this order. Example: 3\times4=\square becomes "3 × 4 = ?".
     */
    public static String formatFormula(String formula) {
        formula = replaceIfContains(formula, "-", " - ");
        formula = replaceIfContains(formula, "+", " + ");
        formula = replaceIfContains(formula, "×", " × ");
        formula = replaceIfContains(formula, "\\times", " × ");
        formula = replaceIfContains(formula, "÷", " ÷ ");
        formula = replaceIfContains(formula, "\\div", " ÷ ");
        formula = replaceIfContains(formula, "=", " = ");
        formula = replaceIfContains(formula, "\\square", "?");
        formula = replaceIfContains(formula, "\\circle", "?");
        return formula;
    }

    /**
     * Converts the two LaTeX operators to symbols without adding spaces; other text is left as is.
     */
    public static String toDisplaySymbols(String s) {
        return replaceIfContains(replaceIfContains(s, "\\times", "×"), "\\div", "÷");
    }

    /**
     * The contains check only skips the call; the result is the same as String.replace.
     */
    public static String replaceIfContains(String str, String contains, String target) {
        return str.contains(contains) ? str.replace(contains, target) : str;
    }

    /**
     * Example: 1/2^2 becomes \frac{1}{2}^{2}, then formatFormula spaces out any operators. The
     * fraction pattern matches only digits and dots on both sides of the slash, and only exponents
     * 2 and 3 get braces.
     */
    public static String formatFractionsAndPowers(String text) {
        if (text.contains("/")) {
            text = text.replaceAll("([0-9\\.]+)(/)([0-9\\.]+)", "\\\\frac{$1}{$3}");
        }
        // Removes every occurrence of the again resource string.
        text = text.replace(ResourceUtils.getString(R.string.again), "");
        text = text.replaceAll("\\^([23])", "^{$1}");
        text = formatFormula(text);
        return text;
    }
}
