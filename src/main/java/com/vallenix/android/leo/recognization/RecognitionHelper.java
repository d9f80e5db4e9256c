/*
 * Turns handwritten strokes into a recognized answer string. HandwritingRecognizer extracts stroke
 * features, native code turns them into image features and encodes the expected answers, and the
 * recognizer then combines both inputs.
 */
package com.vallenix.android.leo.recognization;

import android.content.Context;

import com.vallenix.android.leo.data.Point;

import java.util.List;

public class RecognitionHelper {


    static {
        // Runs once at class load, so both native methods below are bound before any instance can
        // call them.
        System.loadLibrary("scriptV2");
    }

    private HandwritingRecognizer engine;

    public RecognitionHelper(Context context) {
        engine = new HandwritingRecognizer(context);
    }

    public String recognize(List<Point[]> strokes, List<String> answers){

        // 1. convert paths to stroke features and then to image features
        float[] imageFeatures = scriptToImg(engine.strokesToFeatures(strokes));

        // 2. prepare answers type
        float[] answersType = getAnswersType(answers.toArray(new String[answers.size()]));

        // 3. invoke recognize
        return engine.recognize(imageFeatures, answersType);
    }

    public native static float[] scriptToImg(float[][] script);

    public native static float[] getAnswersType(String[] answers);
}
