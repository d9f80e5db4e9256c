// Stand-in for the app's backend, which can't be had: a minimal PDF writer for the worksheets, by
// hand and with text objects only (PDF 1.4, A4 pages, the standard Helvetica font in WinAnsi
// encoding, which has the signs × and ÷).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {

    private static final int LINES_PER_PAGE = 30;

    private Pdf() {
    }

    /** A title and lines of text, as many A4 pages as they need; a null line starts a new page. */
    static byte[] write(String title, List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        List<String> page = new ArrayList<>();
        pages.add(page);
        for (String line : lines) {
            if (line == null || page.size() == LINES_PER_PAGE) {
                page = new ArrayList<>();
                pages.add(page);
            }
            if (line != null) {
                page.add(line);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < n; k++) {
            kids.append(4 + 2 * k).append(" 0 R ");
        }
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>");
        object(out, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int k = 0; k < n; k++) {
            StringBuilder text = new StringBuilder("BT\n");
            int y = 790;
            if (k == 0) {
                text.append("/F1 20 Tf 56 ").append(y).append(" Td (").append(escape(title)).append(") Tj\n");
                text.append("/F1 13 Tf 0 -40 Td\n");
            } else {
                text.append("/F1 13 Tf 56 ").append(y).append(" Td\n");
            }
            for (String line : pages.get(k)) {
                text.append("(").append(escape(line)).append(") Tj 0 -24 Td\n");
            }
            text.append("ET\n");
            byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * k) + " 0 R >>");
            offsets.add(out.size());
            write(out, (offsets.size()) + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
            out.write(stream, 0, stream.length);
            write(out, "endstream\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            x.append(String.format("%010d 00000 n \n", offset));
        }
        x.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String body) {
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    /** Characters outside WinAnsi's Latin-1 part become "?"; ( ) and \ are escaped. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                b.append('\\').append(c);
            } else {
                b.append(c >= 32 && c < 256 && (c < 127 || c >= 160) ? c : '?');
            }
        }
        return b.toString();
    }
}
