// Stand-in for the app's backend, which can't be had: the recognition of a photographed page, handed
// to Tesseract (Debian's tesseract-ocr; -Dstandin.tesseract names the program, default
// "tesseract" on the PATH). It is run as a process on the uploaded image, in sparse-text mode, for
// its TSV (words with their boxes) and its box file (each character's box). The words are put
// into lines and the lines cut where a gap of three line heights parts two columns of sums. Tesseract's English
// model reads the printed division sign as "+": where it says "+", the glyph itself is looked at,
// and a sign whose middle column has three dark runs (dot, bar, dot) is taken as division; the runs
// are counted with two thresholds, so the blurred edges of a JPEG'd "+" stroke are not taken for gaps.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

final class Ocr {

    private Ocr() {
    }

    /** A word and its box in image pixels; its characters' boxes when the box file gave them. */
    static final class Word {
        final int x;
        final int y;
        final int w;
        final int h;
        final String text;
        int[][] chars;

        Word(int x, int y, int w, int h, String text) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.text = text;
        }
    }

    /** A run of words on one line, with each character's word (-1 for the spaces between them). */
    static final class Segment {
        final List<Word> words = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
        final List<Integer> wordOf = new ArrayList<>();

        /** The box {x, y, w, h} around the words that characters start..end belong to. */
        int[] box(int start, int end) {
            int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = -1, y2 = -1;
            for (int k = start; k < end; k++) {
                int i = wordOf.get(k);
                if (i >= 0) {
                    Word w = words.get(i);
                    x1 = Math.min(x1, w.x);
                    y1 = Math.min(y1, w.y);
                    x2 = Math.max(x2, w.x + w.w);
                    y2 = Math.max(y2, w.y + w.h);
                }
            }
            return new int[]{x1, y1, x2 - x1, y2 - y1};
        }

        /** The box of the character at k, or null. */
        int[] charBox(int k) {
            int i = wordOf.get(k);
            if (i < 0 || words.get(i).chars == null) {
                return null;
            }
            int first = k;
            while (first > 0 && wordOf.get(first - 1) == i) {
                first--;
            }
            int[][] chars = words.get(i).chars;
            return k - first < chars.length ? chars[k - first] : null;
        }
    }

    /** The image, or null when the bytes are no image that ImageIO reads. */
    static BufferedImage decode(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The lines of text of an image, cut into segments. */
    static List<Segment> read(byte[] data, BufferedImage img) throws IOException {
        File dir = Files.createTempDirectory("standin-ocr").toFile();
        try {
            File in = new File(dir, "page");
            Files.write(in.toPath(), data);
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("standin.tesseract", "tesseract"), in.getPath(),
                    new File(dir, "out").getPath(), "--psm", "11", "tsv", "makebox")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "log"));
            // One thread: OpenMP's waiting threads make a run many times slower on a busy machine.
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.start();
            if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new IOException("tesseract failed: "
                        + new String(Files.readAllBytes(new File(dir, "log").toPath()), StandardCharsets.UTF_8));
            }
            List<Word> words = new ArrayList<>();
            for (String line : Files.readAllLines(new File(dir, "out.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (f.length >= 12 && f[0].equals("5") && !f[11].trim().isEmpty()) {
                    words.add(new Word(Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                            Integer.parseInt(f[9]), f[11].trim()));
                }
            }
            attachCharBoxes(words, Files.readAllLines(new File(dir, "out.box").toPath(), StandardCharsets.UTF_8),
                    img.getHeight());
            return segments(words);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /** The box file lists the characters in the order of the words (origin at the bottom left). */
    private static void attachCharBoxes(List<Word> words, List<String> boxLines, int height) {
        List<String> chars = new ArrayList<>();
        List<int[]> boxes = new ArrayList<>();
        for (String line : boxLines) {
            String[] f = line.split(" ");
            if (f.length == 6 && !f[0].trim().isEmpty()) {
                int x1 = Integer.parseInt(f[1]), y1 = Integer.parseInt(f[2]);
                int x2 = Integer.parseInt(f[3]), y2 = Integer.parseInt(f[4]);
                chars.add(f[0]);
                boxes.add(new int[]{x1, height - y2, x2 - x1, y2 - y1});
            }
        }
        int at = 0;
        for (Word w : words) {
            for (int start = at; start < Math.min(at + 8, chars.size()); start++) {
                int n = w.text.codePointCount(0, w.text.length());
                if (start + n > chars.size()) {
                    break;
                }
                StringBuilder s = new StringBuilder();
                for (int k = 0; k < n; k++) {
                    s.append(chars.get(start + k));
                }
                if (s.toString().equals(w.text) && n == w.text.length()) {
                    w.chars = boxes.subList(start, start + n).toArray(new int[0][]);
                    at = start + n;
                    break;
                }
            }
        }
    }

    /** Words whose middles lie within half a line of each other form a line; wide gaps cut it. */
    static List<Segment> segments(List<Word> words) {
        List<Word> sorted = new ArrayList<>(words);
        sorted.sort(Comparator.comparingInt(w -> w.y + w.h / 2));
        List<List<Word>> lines = new ArrayList<>();
        for (Word w : sorted) {
            List<Word> line = lines.isEmpty() ? null : lines.get(lines.size() - 1);
            if (line != null && Math.abs(middle(line) - (w.y + w.h / 2)) <= height(line) / 2 + 1) {
                line.add(w);
            } else {
                List<Word> l = new ArrayList<>();
                l.add(w);
                lines.add(l);
            }
        }
        List<Segment> segments = new ArrayList<>();
        for (List<Word> line : lines) {
            line.sort(Comparator.comparingInt(w -> w.x));
            int h = height(line);
            Segment seg = null;
            Word last = null;
            for (Word w : line) {
                if (seg == null || w.x - (last.x + last.w) > 3 * h) {
                    seg = new Segment();
                    segments.add(seg);
                } else {
                    seg.text.append(' ');
                    seg.wordOf.add(-1);
                }
                seg.words.add(w);
                for (int k = 0; k < w.text.length(); k++) {
                    seg.text.append(w.text.charAt(k));
                    seg.wordOf.add(seg.words.size() - 1);
                }
                last = w;
            }
        }
        return segments;
    }

    private static int middle(List<Word> line) {
        int sum = 0;
        for (Word w : line) {
            sum += w.y + w.h / 2;
        }
        return sum / line.size();
    }

    /** The tallest word of the line: an "=" alone is only a few pixels high. */
    private static int height(List<Word> line) {
        int h = 0;
        for (Word w : line) {
            h = Math.max(h, w.h);
        }
        return h;
    }

    /** True when the glyph in box {x, y, w, h} is a division sign: dot, bar, dot down its middle. */
    static boolean isDivisionSign(BufferedImage img, int[] box) {
        if (box == null || box[2] < 3 || box[3] < 5) {
            return false;
        }
        int x0 = Math.max(0, box[0]), y0 = Math.max(0, box[1]);
        int x1 = Math.min(img.getWidth(), box[0] + box[2]), y1 = Math.min(img.getHeight(), box[1] + box[3]);
        int min = 255, max = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int l = luminance(img.getRGB(x, y));
                min = Math.min(min, l);
                max = Math.max(max, l);
            }
        }
        if (max - min < 40) {
            return false;
        }
        // Two thresholds: a pixel between them (an anti-aliased edge, JPEG ringing) keeps the state
        // of the one above, so an edge column of a "+" stroke that hovers about a single threshold
        // is one run, not three.
        int darkBelow = min + (max - min) / 3;
        int lightAbove = max - (max - min) / 3;
        int most = 0;
        for (int x = x0 + (x1 - x0) / 3; x < x0 + 2 * (x1 - x0) / 3 + 1 && x < x1; x++) {
            int runs = 0;
            boolean dark = false;
            for (int y = y0; y < y1; y++) {
                int l = luminance(img.getRGB(x, y));
                boolean d = l < darkBelow || (dark && l <= lightAbove);
                if (d && !dark) {
                    runs++;
                }
                dark = d;
            }
            most = Math.max(most, runs);
        }
        return most >= 3;
    }

    private static int luminance(int rgb) {
        return (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
    }
}
