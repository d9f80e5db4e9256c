/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), whose native runtime
 * cannot run on the JVM. It does not run the model file it is given. For the handwriting
 * recognizer (HandwritingRecognizer) it reads the two inputs the model takes, the 64x64 image of
 * the strokes that the scriptV2 stand-in drew (4096 floats, 1 = ink) and the answer-type mask
 * (32 floats over the recognizer's vocabulary), reads the characters off the image plainly, and
 * writes what the model writes: 16 steps of 32 token scores, the chosen token scored 1, ending with
 * <EOS> (id 1).
 * Reading: the ink is cut into characters left to right (connected strokes; strokes above one
 * another belong to one character); a flat stroke is '-', two flat strokes one above the other
 * '=', a small mark beside taller ones '.'; any other character is compared with drawn shapes of
 * the digits 0-9 and of '<' and '>' (both scaled to 24x24: the mean distance between their inks
 * both ways, plus one and a half for each closed loop of 3 or more pixels that one has more than
 * the other) and the
 * nearest shape of a kind that the mask allows wins.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    public static class Options {
        public Options() {
        }
    }

    private static final int SIZE = 64;
    private static final int N = 24;
    private static final int EOS = 1;
    private static final int DOT = 14;
    private static final int MINUS = 16;
    private static final int EQUALS = 19;
    private static final int GREATER = 20;
    private static final int LESS = 21;

    /** Shapes of the characters in a unit box, y pointing down: token id, then strokes as x,y lists. */
    private static final Object[][] SHAPES = {
            {4, ellipse(0.5f, 0.5f, 0.32f, 0.5f)},
            {5, new float[]{0.5f, 0f, 0.5f, 1f}},
            {5, new float[]{0.3f, 0.2f, 0.5f, 0f, 0.5f, 1f}},
            {6, new float[]{0.15f, 0.25f, 0.3f, 0.05f, 0.55f, 0f, 0.8f, 0.1f, 0.85f, 0.3f, 0.6f, 0.6f, 0.15f, 1f, 0.9f, 1f}},
            {7, new float[]{0.15f, 0.1f, 0.5f, 0f, 0.85f, 0.12f, 0.85f, 0.35f, 0.45f, 0.5f, 0.85f, 0.65f, 0.85f, 0.88f, 0.5f, 1f, 0.15f, 0.9f}},
            {8, new float[]{0.65f, 1f, 0.65f, 0f, 0.1f, 0.68f, 0.95f, 0.68f}},
            {8, new float[]{0.2f, 0f, 0.15f, 0.6f, 0.9f, 0.6f}, new float[]{0.7f, 0.1f, 0.7f, 1f}},
            {9, new float[]{0.85f, 0f, 0.2f, 0f, 0.15f, 0.45f, 0.5f, 0.38f, 0.8f, 0.5f, 0.85f, 0.8f, 0.55f, 1f, 0.15f, 0.92f}},
            {10, new float[]{0.75f, 0f, 0.4f, 0.2f, 0.18f, 0.55f, 0.2f, 0.9f, 0.5f, 1f, 0.8f, 0.88f, 0.82f, 0.6f, 0.5f, 0.48f, 0.186f, 0.65f}},
            {11, new float[]{0.1f, 0f, 0.9f, 0f, 0.4f, 1f}},
            {11, new float[]{0.1f, 0f, 0.9f, 0f, 0.4f, 1f}, new float[]{0.35f, 0.5f, 0.85f, 0.5f}},
            {12, ellipse(0.5f, 0.25f, 0.3f, 0.25f), ellipse(0.5f, 0.74f, 0.38f, 0.26f)},
            {13, ellipse(0.5f, 0.3f, 0.32f, 0.3f), new float[]{0.82f, 0.3f, 0.75f, 1f}},
            {13, ellipse(0.6f, 0.3f, 0.3f, 0.3f), new float[]{0.9f, 0.3f, 0.5f, 1f}},
            {GREATER, new float[]{0.1f, 0f, 0.9f, 0.5f, 0.1f, 1f}},
            {LESS, new float[]{0.9f, 0f, 0.1f, 0.5f, 0.9f, 1f}},
    };

    private static boolean[][] templates;

    public Interpreter(ByteBuffer model, Options options) {
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer buffer = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder());
        buffer.rewind();
        FloatBuffer pixels = buffer.asFloatBuffer();
        boolean[] ink = new boolean[SIZE * SIZE];
        for (int i = 0; i < ink.length && i < pixels.remaining(); i++) {
            ink[i] = pixels.get(i) > 0.5f;
        }
        float[] mask = ((float[][]) inputs[1])[0];
        float[][] tokens = (float[][]) outputs.get(0);
        for (float[] row : tokens) {
            Arrays.fill(row, 0f);
        }
        List<Integer> ids = read(ink, mask);
        int steps = Math.min(ids.size(), tokens.length - 1);
        for (int i = 0; i < steps; i++) {
            tokens[i][ids.get(i)] = 1f;
        }
        tokens[steps][EOS] = 1f;
    }

    @Override
    public void close() {
    }

    private static boolean allowed(float[] mask, int id) {
        return id < mask.length && mask[id] > 0.5f;
    }

    /** Token ids of the characters on the image, left to right. */
    private static List<Integer> read(boolean[] ink, float[] mask) {
        int[] label = new int[SIZE * SIZE];
        List<int[]> boxes = new ArrayList<>(); // minX, minY, maxX, maxY per component
        int[] stack = new int[SIZE * SIZE];
        for (int start = 0; start < ink.length; start++) {
            if (!ink[start] || label[start] != 0) {
                continue;
            }
            int id = boxes.size() + 1;
            int[] box = {SIZE, SIZE, -1, -1};
            int top = 0;
            stack[top++] = start;
            label[start] = id;
            while (top > 0) {
                int p = stack[--top];
                int x = p % SIZE, y = p / SIZE;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx, ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= SIZE || ny >= SIZE) {
                            continue;
                        }
                        int q = ny * SIZE + nx;
                        if (ink[q] && label[q] == 0) {
                            label[q] = id;
                            stack[top++] = q;
                        }
                    }
                }
            }
            boxes.add(box);
        }
        // characters: components whose spans across overlap by half the narrower one go together
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Integer.compare(boxes.get(a)[0], boxes.get(b)[0]));
        List<List<Integer>> chars = new ArrayList<>();
        List<int[]> charBoxes = new ArrayList<>();
        for (int c : order) {
            int[] box = boxes.get(c);
            int[] last = charBoxes.isEmpty() ? null : charBoxes.get(charBoxes.size() - 1);
            if (last != null) {
                int overlap = Math.min(last[2], box[2]) - Math.max(last[0], box[0]) + 1;
                int narrower = Math.min(last[2] - last[0], box[2] - box[0]) + 1;
                if (overlap * 2 >= narrower) {
                    chars.get(chars.size() - 1).add(c);
                    last[0] = Math.min(last[0], box[0]);
                    last[1] = Math.min(last[1], box[1]);
                    last[2] = Math.max(last[2], box[2]);
                    last[3] = Math.max(last[3], box[3]);
                    continue;
                }
            }
            List<Integer> members = new ArrayList<>();
            members.add(c);
            chars.add(members);
            charBoxes.add(box.clone());
        }
        int lineHeight = 1;
        for (int[] box : charBoxes) {
            lineHeight = Math.max(lineHeight, box[3] - box[1] + 1);
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            result.add(classify(label, chars.get(i), boxes, charBoxes.get(i), lineHeight, chars.size(), mask));
        }
        return result;
    }

    private static boolean flat(int[] box) {
        return box[2] - box[0] + 1 >= 2 * (box[3] - box[1] + 1);
    }

    private static int classify(int[] label, List<Integer> members, List<int[]> boxes, int[] box, int lineHeight,
                                int count, float[] mask) {
        int w = box[2] - box[0] + 1, h = box[3] - box[1] + 1;
        if (count > 1 && allowed(mask, DOT) && h * 10 <= lineHeight * 3 && w * 10 <= lineHeight * 3) {
            return DOT;
        }
        if (members.size() == 2 && allowed(mask, EQUALS) && flat(boxes.get(members.get(0))) && flat(boxes.get(members.get(1)))) {
            return EQUALS;
        }
        if (members.size() == 1 && allowed(mask, MINUS) && w >= 3 * h) {
            return MINUS;
        }
        // the character scaled into N x N, keeping its shape
        boolean[] glyph = new boolean[N * N];
        float scale = (N - 4f) / Math.max(w, h);
        float offX = (N - w * scale) / 2f, offY = (N - h * scale) / 2f;
        for (int y = box[1]; y <= box[3]; y++) {
            for (int x = box[0]; x <= box[2]; x++) {
                if (label[y * SIZE + x] == 0 || !members.contains(label[y * SIZE + x] - 1)) {
                    continue;
                }
                int x0 = (int) (offX + (x - box[0]) * scale), x1 = (int) Math.ceil(offX + (x - box[0] + 1) * scale) - 1;
                int y0 = (int) (offY + (y - box[1]) * scale), y1 = (int) Math.ceil(offY + (y - box[1] + 1) * scale) - 1;
                for (int ty = y0; ty <= Math.max(y0, y1); ty++) {
                    for (int tx = x0; tx <= Math.max(x0, x1); tx++) {
                        if (tx >= 0 && ty >= 0 && tx < N && ty < N) {
                            glyph[ty * N + tx] = true;
                        }
                    }
                }
            }
        }
        boolean[][] shapes = templates();
        boolean anyAllowed = false;
        for (Object[] shape : SHAPES) {
            anyAllowed |= allowed(mask, (Integer) shape[0]);
        }
        int loops = loops(glyph);
        int best = -1;
        float bestScore = Float.MAX_VALUE;
        for (int s = 0; s < SHAPES.length; s++) {
            int id = (Integer) SHAPES[s][0];
            if (anyAllowed && !allowed(mask, id)) {
                continue;
            }
            float score = meanDistance(glyph, shapes[s]) + meanDistance(shapes[s], glyph)
                    + 1.5f * Math.abs(loops - loops(shapes[s]));
            if (score < bestScore) {
                bestScore = score;
                best = id;
            }
        }
        return best;
    }

    /** Closed loops of an N x N image: the paper regions of 3 or more pixels that do not reach its edge. */
    private static int loops(boolean[] image) {
        boolean[] seen = new boolean[N * N];
        int[] stack = new int[N * N];
        int loops = 0;
        for (int start = 0; start < image.length; start++) {
            if (image[start] || seen[start]) {
                continue;
            }
            boolean edge = false;
            int area = 0;
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int x = p % N, y = p / N;
                area++;
                if (x == 0 || y == 0 || x == N - 1 || y == N - 1) {
                    edge = true;
                }
                int[] next = {x > 0 ? p - 1 : -1, x < N - 1 ? p + 1 : -1, y > 0 ? p - N : -1, y < N - 1 ? p + N : -1};
                for (int q : next) {
                    if (q >= 0 && !image[q] && !seen[q]) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
                }
            }
            if (!edge && area >= 3) {
                loops++;
            }
        }
        return loops;
    }

    /** Mean distance from each ink pixel of a to the nearest ink pixel of b. */
    private static float meanDistance(boolean[] a, boolean[] b) {
        List<int[]> inkB = new ArrayList<>();
        for (int i = 0; i < b.length; i++) {
            if (b[i]) {
                inkB.add(new int[]{i % N, i / N});
            }
        }
        if (inkB.isEmpty()) {
            return N;
        }
        float sum = 0;
        int count = 0;
        for (int i = 0; i < a.length; i++) {
            if (!a[i]) {
                continue;
            }
            int x = i % N, y = i / N;
            int nearest = Integer.MAX_VALUE;
            for (int[] p : inkB) {
                int dx = p[0] - x, dy = p[1] - y;
                nearest = Math.min(nearest, dx * dx + dy * dy);
            }
            sum += (float) Math.sqrt(nearest);
            count++;
        }
        return count == 0 ? N : sum / count;
    }

    private static synchronized boolean[][] templates() {
        if (templates == null) {
            templates = new boolean[SHAPES.length][];
            for (int s = 0; s < SHAPES.length; s++) {
                templates[s] = draw(SHAPES[s]);
            }
        }
        return templates;
    }

    /** Draws a shape's strokes into N x N, scaled and centred as classify scales a character. */
    private static boolean[] draw(Object[] shape) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int k = 1; k < shape.length; k++) {
            float[] stroke = (float[]) shape[k];
            for (int i = 0; i < stroke.length; i += 2) {
                minX = Math.min(minX, stroke[i]);
                maxX = Math.max(maxX, stroke[i]);
                minY = Math.min(minY, stroke[i + 1]);
                maxY = Math.max(maxY, stroke[i + 1]);
            }
        }
        float extent = Math.max(Math.max(maxX - minX, maxY - minY), 1e-3f);
        float scale = (N - 5f) / extent;
        float offX = (N - (maxX - minX) * scale) / 2f, offY = (N - (maxY - minY) * scale) / 2f;
        boolean[] image = new boolean[N * N];
        for (int k = 1; k < shape.length; k++) {
            float[] stroke = (float[]) shape[k];
            for (int i = 0; i + 3 < stroke.length; i += 2) {
                float x0 = offX + (stroke[i] - minX) * scale, y0 = offY + (stroke[i + 1] - minY) * scale;
                float x1 = offX + (stroke[i + 2] - minX) * scale, y1 = offY + (stroke[i + 3] - minY) * scale;
                int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) * 2) + 1;
                for (int t = 0; t <= steps; t++) {
                    int x = (int) (x0 + (x1 - x0) * t / steps), y = (int) (y0 + (y1 - y0) * t / steps);
                    if (x >= 0 && y >= 0 && x < N && y < N) {
                        image[y * N + x] = true;
                    }
                }
            }
        }
        return image;
    }

    private static float[] ellipse(float cx, float cy, float rx, float ry) {
        float[] points = new float[34];
        for (int i = 0; i <= 16; i++) {
            double a = Math.PI * 2 * i / 16;
            points[2 * i] = cx + rx * (float) Math.sin(a);
            points[2 * i + 1] = cy - ry * (float) Math.cos(a);
        }
        return points;
    }
}
