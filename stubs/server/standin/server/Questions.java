// Stand-in for the app's backend, which can't be had: the arithmetic that the stand-in server sets
// and marks. Sums are made for an operation and a largest number, read back from the text a page
// or an answer gives, worked out column by column for their analysis, and laid out as column sums;
// word problems come from a few sentence patterns, are recognised in text by the same patterns and
// solved from their own numbers; unit conversions from a table of units.
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static standin.server.Json.obj;

final class Questions {

    private Questions() {
    }

    /** The operator of a character as pages and answers write it, or 0. */
    static char op(char c) {
        switch (c) {
            case '+': return '+';
            case '-': case '\u2212': case '\u2013': case '\u2014': return '-';
            case 'x': case 'X': case '\u00d7': case '*': return '\u00d7';
            case '\u00f7': case '/': case ':': return '\u00f7';
            default: return 0;
        }
    }

    /** a op b in whole numbers; the written answer is kept as text (empty when none was written). */
    static final class Sum {
        final long a;
        final char op;
        final long b;

        Sum(long a, char op, long b) {
            this.a = a;
            this.op = op;
            this.b = b;
        }

        /** The value, or null for a division that does not come out whole. */
        Long value() {
            switch (op) {
                case '+': return a + b;
                case '-': return a - b;
                case '\u00d7': return a * b;
                default: return b != 0 && a % b == 0 ? a / b : null;
            }
        }

        /** "12+7=\square", as the app's question views take it. */
        String latex() {
            String o = op == '\u00d7' ? "\\times " : op == '\u00f7' ? "\\div " : String.valueOf(op);
            return a + o + b + "=\\square";
        }

        /** "12+7=", with the printed signs. */
        String plain() {
            return "" + a + op + b + "=";
        }
    }

    private static final Pattern SUM = Pattern.compile(
            "(?<![\\d])(\\d{1,6})\\s*([-+xX*/:\u00d7\u00f7\u2212\u2013\u2014])\\s*(\\d{1,6})(?:\\s*=\\s*(\\d{0,7})|\\s+(\\d{1,7})|\\s*$)");
    private static final Pattern LATEX_OPS = Pattern.compile("\\\\times\\s*|\\\\div\\s*|\\\\square|\\\\circle");

    /**
     * Sums in a text: each match gives {start, end, Sum, written answer ("" for none)}. A sum ends
     * the text or is followed by "=" and its answer; a number after a space also counts as the
     * answer, since the recogniser may lose a thin "=".
     */
    static List<Object[]> findSums(String text) {
        List<Object[]> found = new ArrayList<>();
        Matcher m = SUM.matcher(text);
        while (m.find()) {
            Sum s = new Sum(Long.parseLong(m.group(1)), op(m.group(2).charAt(0)), Long.parseLong(m.group(3)));
            String written = m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : "";
            found.add(new Object[]{m.start(), m.end(), s, written});
        }
        return found;
    }

    /** The one sum of a content such as "12+7=19", "3\times4=\square" or "20 ÷ 5 = 4", or null. */
    static Object[] parse(String content) {
        if (content == null) {
            return null;
        }
        Matcher latex = LATEX_OPS.matcher(content);
        StringBuffer b = new StringBuffer();
        while (latex.find()) {
            String g = latex.group().trim();
            latex.appendReplacement(b, g.equals("\\times") ? "\u00d7" : g.equals("\\div") ? "\u00f7" : "");
        }
        latex.appendTail(b);
        List<Object[]> sums = findSums(b.toString().replace(" ", ""));
        return sums.size() == 1 ? new Object[]{sums.get(0)[2], sums.get(0)[3]} : null;
    }

    /**
     * A sum of an operation ("+", "-", "x", "/", or several to pick from) up to max: sums and
     * differences stay within max (with operands of two digits or more from 100 up); products and
     * quotients use the tables of max-3..max below 10, else a number up to max and one digit.
     */
    static Sum make(Random r, String ops, int max) {
        char o = ops.charAt(r.nextInt(ops.length()));
        int low = max >= 100 ? 10 : 1;
        switch (o) {
            case '+': {
                long v = between(r, Math.min(2 * low, max), max);
                long a = between(r, low, v - low);
                return new Sum(a, '+', v - a);
            }
            case '-': {
                long a = between(r, Math.min(2 * low, max), max);
                return new Sum(a, '-', between(r, Math.min(low, a), a));
            }
            case 'x': {
                if (max <= 9) {
                    long a = between(r, Math.max(2, max - 3), max);
                    long b = between(r, 1, 9);
                    return r.nextBoolean() ? new Sum(a, '\u00d7', b) : new Sum(b, '\u00d7', a);
                }
                return new Sum(between(r, 10, max), '\u00d7', between(r, 2, 9));
            }
            default: {
                long divisor = max <= 9 ? between(r, Math.max(2, max - 3), max) : between(r, 2, 9);
                long quotient = max <= 9 ? between(r, 1, 9) : between(r, 2, Math.max(2, max / divisor));
                return new Sum(divisor * quotient, '\u00f7', divisor);
            }
        }
    }

    /** As make, avoiding (in twenty tries) a sum whose latex is among those given. */
    static Sum make(Random r, String ops, int max, java.util.Collection<?> avoid) {
        Sum s = make(r, ops, max);
        for (int k = 0; k < 20 && avoid.contains(s.latex()); k++) {
            s = make(r, ops, max);
        }
        return s;
    }

    static long between(Random r, long low, long high) {
        return high <= low ? low : low + (long) (r.nextDouble() * (high - low + 1));
    }

    /** The working of a sum, step by step, for its analysis. */
    static List<String> steps(Sum s) {
        List<String> steps = new ArrayList<>();
        Long v = s.value();
        String whole = "" + s.a + " " + s.op + " " + s.b + " = " + v;
        if (s.op == '+' || s.op == '-') {
            String[] place = {"ones", "tens", "hundreds", "thousands", "ten thousands", "hundred thousands"};
            long a = s.a;
            long b = s.b;
            int carry = 0;
            for (int k = 0; (a > 0 || b > 0 || carry != 0) && k < place.length; k++) {
                int x = (int) (a % 10);
                int y = (int) (b % 10);
                if (s.op == '+') {
                    int d = x + y + carry;
                    steps.add("Add the " + place[k] + ": " + x + " + " + y + (carry > 0 ? " + 1 carried" : "")
                            + " = " + d + (d >= 10 ? ", write " + d % 10 + " and carry 1." : "."));
                    carry = d / 10;
                } else {
                    int d = x - carry - y;
                    steps.add("Subtract the " + place[k] + ": " + x + (carry > 0 ? " - 1 borrowed" : "") + " - " + y
                            + (d < 0 ? ": borrow 10, " + (d + 10 + y) + " - " + y + " = " + (d + 10) + "." : " = " + d + "."));
                    carry = d < 0 ? 1 : 0;
                }
                a /= 10;
                b /= 10;
            }
        } else if (s.op == '\u00d7') {
            if (s.b <= 9) {
                StringBuilder add = new StringBuilder();
                for (int k = 0; k < s.b; k++) {
                    add.append(k == 0 ? "" : " + ").append(s.a);
                }
                steps.add(s.a + " \u00d7 " + s.b + " means " + s.b + " groups of " + s.a + (s.b > 1 ? ": " + add + "." : "."));
            } else {
                steps.add(s.a + " \u00d7 " + s.b + " means " + s.a + " groups of " + s.b + ".");
            }
        } else if (v != null) {
            steps.add(s.a + " \u00f7 " + s.b + " asks how many groups of " + s.b + " make " + s.a + ": "
                    + s.b + " \u00d7 " + v + " = " + s.a + ".");
        } else {
            steps.add(s.a + " \u00f7 " + s.b + " does not come out whole: " + s.a + " = " + s.b + " \u00d7 "
                    + (s.b == 0 ? 0 : s.a / s.b) + " + " + (s.b == 0 ? s.a : s.a % s.b) + ".");
            return steps;
        }
        steps.add("So " + whole + ".");
        return steps;
    }

    /**
     * A column sum (VerticalQuestionVO lines): the two numbers (the operator in the first cell of
     * the second row), a rule, and the answer row whose cells hold the answer's digits ("#" is an
     * empty cell).
     */
    static List<Object> columnLines(Sum s) {
        String a = String.valueOf(s.a);
        String b = String.valueOf(s.b);
        String v = String.valueOf(s.value());
        int width = Math.max(Math.max(a.length(), b.length()), v.length()) + 1;
        List<Object> lines = new ArrayList<>();
        lines.add(obj("type", 1, "grids", cells(a, width, '#')));
        lines.add(obj("type", 1, "grids", cells(b, width, s.op)));
        lines.add(obj("type", 3, "grids", cells("", width, '#')));
        lines.add(obj("type", 2, "grids", cells(v, width, '#')));
        return lines;
    }

    static int columnWidth(Sum s) {
        return Math.max(Math.max(String.valueOf(s.a).length(), String.valueOf(s.b).length()),
                String.valueOf(s.value()).length()) + 1;
    }

    private static List<Object> cells(String digits, int width, char first) {
        List<Object> grids = new ArrayList<>();
        for (int k = 0; k < width; k++) {
            int d = k - (width - digits.length());
            String content = d >= 0 ? String.valueOf(digits.charAt(d)) : k == 0 ? String.valueOf(first) : "#";
            grids.add(obj("content", content, "status", 0));
        }
        return grids;
    }

    /** The units that conversions use: from, to, factor, and the grade from which they are taught. */
    static final Object[][] UNITS = {
            {"yuan", "jiao", 10, 1}, {"m", "cm", 100, 2}, {"hour", "min", 60, 2}, {"dm", "cm", 10, 2},
            {"kg", "g", 1000, 3}, {"km", "m", 1000, 3}, {"min", "s", 60, 3}, {"t", "kg", 1000, 4},
    };

    /** A conversion question between the units of row u: {content, answer}. */
    static String[] conversion(Random r, int u) {
        Object[] unit = UNITS[u];
        int factor = (Integer) unit[2];
        long n = between(r, 1, 9);
        return r.nextBoolean()
                ? new String[]{n + unit[0].toString() + "=\\square " + unit[1], String.valueOf(n * factor)}
                : new String[]{n * factor + unit[1].toString() + "=\\square " + unit[0], String.valueOf(n)};
    }

    // ---- word problems ---------------------------------------------------------------------------

    private static final String[][] NAMES = {{"Tom", "he"}, {"Amy", "she"}, {"Sam", "he"}, {"Lily", "she"}};
    private static final String[] ITEMS = {"apple", "pencil", "sticker", "marble", "book"};
    private static final char[] WORD_OPS = {'+', '-', '\u00d7', '\u00f7'};
    private static final Pattern[] WORD_PATTERNS = {
            Pattern.compile("(?i)\\b([a-z]+) has (\\d+) ([a-z]+?)s? and gets (\\d+) more"),
            Pattern.compile("(?i)\\b([a-z]+) has (\\d+) ([a-z]+?)s? and gives away (\\d+)"),
            Pattern.compile("(?i)(\\d+) boxes with (\\d+) ([a-z]+?)s? in each box"),
            Pattern.compile("(?i)(\\d+) ([a-z]+?)s? are shared equally among (\\d+) children"),
    };

    /** A word problem of pattern t with its numbers, its thing and (for the first two) its person. */
    static final class WordProblem {
        final int t;
        final long a;
        final long b;
        final String item;
        final String name;

        WordProblem(int t, long a, long b, String item, String name) {
            this.t = t;
            this.a = a;
            this.b = b;
            this.item = item.toLowerCase(Locale.ROOT);
            this.name = name;
        }

        Sum sum() {
            return new Sum(a, WORD_OPS[t], b);
        }

        long answer() {
            return sum().value();
        }

        String text() {
            String pronoun = "they";
            for (String[] n : NAMES) {
                if (n[0].equalsIgnoreCase(name)) {
                    pronoun = n[1];
                }
            }
            switch (t) {
                case 0: return name + " has " + a + " " + item + "s and gets " + b + " more. How many " + item
                        + "s does " + pronoun + " have now?";
                case 1: return name + " has " + a + " " + item + "s and gives away " + b + ". How many " + item
                        + "s are left?";
                case 2: return "There are " + a + " boxes with " + b + " " + item + "s in each box. How many " + item
                        + "s are there in all?";
                default: return a + " " + item + "s are shared equally among " + b + " children. How many " + item
                        + "s does each child get?";
            }
        }

        String solution() {
            String[] why = {"Getting more means adding", "Giving away means taking away",
                    "Equal boxes mean multiplying", "Sharing equally means dividing"};
            Sum s = sum();
            return why[t] + ": " + s.a + " " + s.op + " " + s.b + " = " + answer() + ".";
        }

        /** Opaque to the app; the server reads the problem back from it. */
        String token() {
            return "wp" + t + "_" + a + "_" + b + "_" + item + "_" + (name == null ? "-" : name);
        }
    }

    /** The problem of a token, or null when the token is not one this server made. */
    static WordProblem wordProblem(String token) {
        Matcher m = Pattern.compile("wp([0-3])_(\\d{1,6})_(\\d{1,6})_([a-z]{1,20})_([A-Za-z-]{1,20})").matcher(token);
        if (!m.matches()) {
            return null;
        }
        WordProblem p = new WordProblem(Integer.parseInt(m.group(1)), Long.parseLong(m.group(2)),
                Long.parseLong(m.group(3)), m.group(4), m.group(5).equals("-") ? null : m.group(5));
        Long v = p.sum().value();
        return v == null || v < 0 ? null : p;
    }

    /** The word problems found in a text, each with its start and end. */
    static List<Object[]> findWordProblems(String text) {
        List<Object[]> found = new ArrayList<>();
        for (int t = 0; t < WORD_PATTERNS.length; t++) {
            Matcher m = WORD_PATTERNS[t].matcher(text);
            while (m.find()) {
                WordProblem p = t < 2
                        ? new WordProblem(t, Long.parseLong(m.group(2)), Long.parseLong(m.group(4)), m.group(3), m.group(1))
                        : t == 2 ? new WordProblem(t, Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), m.group(3), null)
                        : new WordProblem(t, Long.parseLong(m.group(1)), Long.parseLong(m.group(3)), m.group(2), null);
                if (wordProblem(p.token()) != null) {
                    found.add(new Object[]{m.start(), m.end(), p});
                }
            }
        }
        return found;
    }

    /** A new word problem with an operation of ops and numbers up to max. */
    static WordProblem makeWordProblem(Random r, String ops, int max) {
        Sum s = make(r, ops, Math.min(max, 100));
        for (int k = 0; k < 20 && (s.a < 2 || s.b < 2); k++) {
            s = make(r, ops, Math.min(max, 100));
        }
        int t = "+-\u00d7\u00f7".indexOf(s.op);
        String[] who = NAMES[r.nextInt(NAMES.length)];
        return new WordProblem(t, s.a, s.b, ITEMS[r.nextInt(ITEMS.length)], t < 2 ? who[0] : null);
    }

    /** Four choices, the answer among three near misses, in a shuffled order. */
    static List<String> choices(Random r, WordProblem p) {
        long v = p.answer();
        List<Long> options = new ArrayList<>(Arrays.asList(v));
        long[] near = {v + 1, v > 0 ? v - 1 : v + 3, p.t < 2 ? p.a + p.b == v ? Math.abs(p.a - p.b) : p.a + p.b : v + 10, v + 2};
        for (long n : near) {
            if (!options.contains(n)) {
                options.add(n);
            }
        }
        while (options.size() < 4) {
            options.add(v + options.size() * 5);
        }
        options = new ArrayList<>(options.subList(0, 4));
        java.util.Collections.shuffle(options, r);
        List<String> out = new ArrayList<>();
        for (Long o : options) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    /** A picture of the problem's things: the first number of dots, with the second marked. */
    static byte[] picture(WordProblem p) throws IOException {
        int shown = (int) Math.min(p.t == 2 ? p.a * p.b : p.a, 100);
        int marked = (int) Math.min(p.t == 2 ? 0 : p.b, 100);
        int rows = (shown + 9) / 10 + (p.t == 0 ? (marked + 9) / 10 : 0);
        BufferedImage img = new BufferedImage(10 * 30 + 20, Math.max(1, rows) * 30 + 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int k = 0; k < shown; k++) {
            int x = 10 + (k % 10) * 30;
            int y = 10 + (k / 10) * 30;
            long share = p.a / Math.max(1, p.b);
            boolean group = p.t == 3 && share > 0 && (k / share) % 2 == 1;
            g.setColor(p.t == 2 && (k / Math.max(1, p.b)) % 2 == 1 || group ? new Color(0x6FA8DC) : new Color(0xE06666));
            g.fillOval(x + 3, y + 3, 22, 22);
            if (p.t == 1 && k >= shown - marked) {
                g.setColor(Color.DARK_GRAY);
                g.drawLine(x + 2, y + 2, x + 26, y + 26);
            }
        }
        int top = 10 + ((shown + 9) / 10) * 30;
        for (int k = 0; p.t == 0 && k < marked; k++) {
            g.setColor(new Color(0x93C47D));
            g.fillOval(13 + (k % 10) * 30, top + 3 + (k / 10) * 30, 22, 22);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The marks of a question's written answer: 1 right, -1 wrong, 0 none written. */
    static int mark(String userAnswer, String answer) {
        if (userAnswer == null || userAnswer.trim().isEmpty()) {
            return 0;
        }
        return userAnswer.trim().equals(answer) ? 1 : -1;
    }

    /** A column sum's answer cells as written: 1 all right, -1 any wrong or missing, 0 none written. */
    @SuppressWarnings("unchecked")
    static int markColumn(List<Object> lines, Map<String, Object> given) {
        List<Object> givenLines = given == null ? null : (List<Object>) given.get("lines");
        int written = 0;
        boolean wrong = false;
        for (int row = 0; row < lines.size(); row++) {
            Map<String, Object> line = (Map<String, Object>) lines.get(row);
            if (((Number) line.get("type")).intValue() != 2) {
                continue;
            }
            List<Object> grids = (List<Object>) line.get("grids");
            List<Object> givenGrids = givenLines != null && row < givenLines.size() && givenLines.get(row) instanceof Map
                    ? (List<Object>) ((Map<String, Object>) givenLines.get(row)).get("grids") : null;
            for (int k = 0; k < grids.size(); k++) {
                Map<String, Object> grid = (Map<String, Object>) grids.get(k);
                String expected = (String) grid.get("content");
                Object in = givenGrids != null && k < givenGrids.size() && givenGrids.get(k) instanceof Map
                        ? ((Map<String, Object>) givenGrids.get(k)).get("userAnswer") : null;
                String user = in == null ? "" : in.toString().trim();
                grid.put("userAnswer", user.isEmpty() ? null : user);
                grid.put("status", expected.equals("#") ? 0 : mark(user, expected));
                if (!user.isEmpty()) {
                    written++;
                }
                if (!expected.equals("#") && !user.equals(expected)) {
                    wrong = true;
                }
            }
        }
        return written == 0 ? 0 : wrong ? -1 : 1;
    }
}
