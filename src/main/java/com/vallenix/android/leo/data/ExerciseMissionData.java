/*
 * Models one exercise question with its answer, handwriting strokes and a correctness state, and
 * converts itself into QuestionVO payloads. Setting the user answer recomputes the state against
 * rightAnswer. Both VO builders share one routine that copies the id, the origin content, the
 * answer, the strokes as JSON and the state.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExerciseMissionData extends BaseData {

    public static int ANSWER_SHAPE_SQUARE = 1;
    public static int ANSWER_SHAPE_CIRCLE = 2;
    /**
     * 题目，例如：<p>"2 + 2 = __"</p>
     */
    public String content;
    public String contentOrigin;
    /**
     * 用户答案
     */
    public String userAnswer = null;
    /**
     * 正确答案
     */
    public String rightAnswer;
    /**
     * 答案的形状，例如：正方形或者圆形
     */
    private int answerShape = ANSWER_SHAPE_SQUARE;
    /**
     * State code: 0 unanswered, 1 right and -1 wrong when it is set through setUserAnswer;
     * setState writes any value directly.
     */
    public int state;
    private List<Point[]> strokes;
    private int id;
    private int errorState = 0;
    /**
     * 知识点
     */
    private int keyPointId;
    /**
     * 题目类型
     */
    private int type;

    public ExerciseMissionData() {
    }

    public ExerciseMissionData(String content) {
        this.content = content;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Compares by exact string equality, so rightAnswer must be set before setUserAnswer. For
     * rightAnswer "4", answer "4" gives 1, "5" gives -1, and null or empty gives 0.
     */
    private void updateState() {
        if (StringUtils.isEmpty(userAnswer)) {
            state = 0;
        } else if (userAnswer.equals(rightAnswer)) {
            state = 1;
        } else {
            state = -1;
        }
    }

    public int getAnswerShape() {
        return answerShape;
    }

    public void setAnswerShape(int answerShape) {
        this.answerShape = answerShape;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
        updateState();
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public List<Point[]> getStrokes() {
        return strokes;
    }

    public void setStrokes(List<Point[]> strokes) {
        this.strokes = strokes;
    }

    /**
     * True only for state 1, whether it came from updateState or from setState.
     */
    public boolean isRight() {
        return state == 1;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKeyPointId() {
        return keyPointId;
    }

    public void setKeyPointId(int keyPointId) {
        this.keyPointId = keyPointId;
    }

    /**
     * VerticalQuestionVO is filled by the same routine as QuestionVO, so the two carry identical
     * fields from this object.
     */
    public VerticalQuestionVO getVerticalQuestionVO() {
        VerticalQuestionVO vo = new VerticalQuestionVO();
        setQuestionVOFiled(vo);
        return vo;
    }

    public QuestionVO getQuestionVO() {
        QuestionVO vo = new QuestionVO();
        setQuestionVOFiled(vo);
        return vo;
    }

    /**
     * Sends contentOrigin rather than content, and passes a Gson TypeToken for List<Point[]> so
     * the generic element type is known when the strokes are serialized.
     */
    private void setQuestionVOFiled(QuestionVO vo) {
        vo.setId(id);
        vo.setContent(contentOrigin);
        vo.setUserAnswer(userAnswer);
        vo.setScript(JsonUtils.toJsonList(strokes, new TypeToken<List<Point[]>>() {}));
        vo.setStatus(getState());
        vo.setKeypointId(keyPointId);
        vo.setRuleType(type);
        vo.setErrorState(errorState);
    }
}
