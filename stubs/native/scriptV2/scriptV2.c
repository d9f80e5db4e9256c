/*
 * Stand-in for the native library scriptV2 (libscriptV2.so) that RecognitionHelper loads, which
 * no registry serves and which cannot run on the JVM. Built from this file with gcc by the build.
 * It does the two steps RecognitionHelper asks of it, plainly:
 *  - scriptToImg: draws the handwritten strokes (each stroke a float array x0,y0,x1,y1,...) into a
 *    64x64 image, 4096 floats row by row, 1 for ink and 0 for paper. The drawing is scaled to fit
 *    60x60 keeping its shape, and centred.
 *  - getAnswersType: from the expected answers, marks which kinds of token the answer may hold, as
 *    32 floats indexed like the recognizer's vocabulary (4..13 digits, 14 '.', 16 '-', 19 '=',
 *    20 '>', 21 '<'): 1 for every token of a kind that some answer uses; all 1 when no answer is
 *    given. It says what kind of answer is expected (number, decimal, comparison), not the answer.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define SIZE 64
#define FIT 60
#define VOCAB 32

static void stamp(float *img, int cx, int cy) {
    /* a 2x2 pen */
    for (int dy = 0; dy <= 1; dy++) {
        for (int dx = 0; dx <= 1; dx++) {
            int x = cx + dx, y = cy + dy;
            if (x >= 0 && x < SIZE && y >= 0 && y < SIZE) {
                img[y * SIZE + x] = 1.0f;
            }
        }
    }
}

static void line(float *img, float x0, float y0, float x1, float y1) {
    float dx = x1 - x0, dy = y1 - y0;
    int steps = (int) ceilf(fmaxf(fabsf(dx), fabsf(dy)) * 2.0f);
    if (steps < 1) {
        steps = 1;
    }
    for (int i = 0; i <= steps; i++) {
        float t = (float) i / steps;
        stamp(img, (int) lroundf(x0 + dx * t), (int) lroundf(y0 + dy * t));
    }
}

JNIEXPORT jfloatArray JNICALL
Java_com_vallenix_android_leo_recognization_RecognitionHelper_scriptToImg(JNIEnv *env, jclass cls, jobjectArray script) {
    float img[SIZE * SIZE];
    memset(img, 0, sizeof(img));
    jsize count = script == NULL ? 0 : (*env)->GetArrayLength(env, script);
    float minX = INFINITY, minY = INFINITY, maxX = -INFINITY, maxY = -INFINITY;
    for (jsize s = 0; s < count; s++) {
        jfloatArray stroke = (jfloatArray) (*env)->GetObjectArrayElement(env, script, s);
        if (stroke == NULL) {
            continue;
        }
        jsize n = (*env)->GetArrayLength(env, stroke) / 2;
        jfloat *p = (*env)->GetFloatArrayElements(env, stroke, NULL);
        for (jsize i = 0; i < n; i++) {
            minX = fminf(minX, p[2 * i]);
            maxX = fmaxf(maxX, p[2 * i]);
            minY = fminf(minY, p[2 * i + 1]);
            maxY = fmaxf(maxY, p[2 * i + 1]);
        }
        (*env)->ReleaseFloatArrayElements(env, stroke, p, JNI_ABORT);
        (*env)->DeleteLocalRef(env, stroke);
    }
    if (minX <= maxX) {
        float w = maxX - minX, h = maxY - minY;
        float extent = fmaxf(fmaxf(w, h), 1.0f);
        float scale = (FIT - 2) / extent;
        float offX = (SIZE - 2 - w * scale) / 2.0f, offY = (SIZE - 2 - h * scale) / 2.0f;
        for (jsize s = 0; s < count; s++) {
            jfloatArray stroke = (jfloatArray) (*env)->GetObjectArrayElement(env, script, s);
            if (stroke == NULL) {
                continue;
            }
            jsize n = (*env)->GetArrayLength(env, stroke) / 2;
            jfloat *p = (*env)->GetFloatArrayElements(env, stroke, NULL);
            for (jsize i = 0; i < n; i++) {
                float x = offX + (p[2 * i] - minX) * scale, y = offY + (p[2 * i + 1] - minY) * scale;
                if (i == 0) {
                    line(img, x, y, x, y);
                } else {
                    line(img, offX + (p[2 * i - 2] - minX) * scale, offY + (p[2 * i - 1] - minY) * scale, x, y);
                }
            }
            (*env)->ReleaseFloatArrayElements(env, stroke, p, JNI_ABORT);
            (*env)->DeleteLocalRef(env, stroke);
        }
    }
    jfloatArray result = (*env)->NewFloatArray(env, SIZE * SIZE);
    (*env)->SetFloatArrayRegion(env, result, 0, SIZE * SIZE, img);
    return result;
}

JNIEXPORT jfloatArray JNICALL
Java_com_vallenix_android_leo_recognization_RecognitionHelper_getAnswersType(JNIEnv *env, jclass cls, jobjectArray answers) {
    float type[VOCAB];
    memset(type, 0, sizeof(type));
    jsize count = answers == NULL ? 0 : (*env)->GetArrayLength(env, answers);
    int any = 0;
    for (jsize a = 0; a < count; a++) {
        jstring answer = (jstring) (*env)->GetObjectArrayElement(env, answers, a);
        if (answer == NULL) {
            continue;
        }
        const char *text = (*env)->GetStringUTFChars(env, answer, NULL);
        for (const char *c = text; *c; c++) {
            if (*c >= '0' && *c <= '9') {
                for (int d = 4; d <= 13; d++) {
                    type[d] = 1.0f;
                }
                any = 1;
            } else if (*c == '.') {
                type[14] = 1.0f;
                any = 1;
            } else if (*c == '-') {
                type[16] = 1.0f;
                any = 1;
            } else if (*c == '=' || *c == '>' || *c == '<') {
                type[19] = type[20] = type[21] = 1.0f;
                any = 1;
            }
        }
        (*env)->ReleaseStringUTFChars(env, answer, text);
        (*env)->DeleteLocalRef(env, answer);
    }
    if (!any) {
        for (int i = 0; i < VOCAB; i++) {
            type[i] = 1.0f;
        }
    }
    jfloatArray result = (*env)->NewFloatArray(env, VOCAB);
    (*env)->SetFloatArrayRegion(env, result, 0, VOCAB, type);
    return result;
}
