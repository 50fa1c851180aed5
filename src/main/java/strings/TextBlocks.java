/*
 * Removes the shared leading whitespace of a multi-line string and returns the lines joined with
 * \n, in their order.
 */
package strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextBlocks {

    /**
     * Drops a blank first and last line and the indent that all non-blank lines share. Blank
     * lines become empty.
     */
    public static String trimIndent(String text) {
        // The limit -1 keeps trailing empty strings, so "a\n" splits into "a" and "".
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        if (!lines.isEmpty() && StringUtils.isBlank(lines.get(0))) {
            lines.remove(0);
        }
        if (!lines.isEmpty() && StringUtils.isBlank(lines.get(lines.size() - 1))) {
            lines.remove(lines.size() - 1);
        }
        // Stays Integer.MAX_VALUE when every line is blank, but then substring never runs.
        int indent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (!StringUtils.isBlank(line)) {
                int spaces = 0;
                // The line is not blank, so a non-whitespace character ends this loop before the
                // line's end.
                while (Character.isWhitespace(line.charAt(spaces))) {
                    spaces++;
                }
                // Lines "  a" and "    b" give indent 2, so the output is "a" and "  b".
                indent = Math.min(indent, spaces);
            }
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i > 0) {
                out.append('\n');
            }
            if (!StringUtils.isBlank(line)) {
                // Tabs and spaces each count as one character of indent.
                out.append(line.substring(indent));
            }
        }
        return out.toString();
    }
}
