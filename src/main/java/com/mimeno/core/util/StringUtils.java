/*
 * Text helpers for display: a null-or-empty check, masking the middle of a string and colouring a
 * substring.
 */
package com.mimeno.core.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Keeps the first head and last tail characters and stars the rest: 13800138000 with 3 and 4
     * gives 138****8000. A text too short to hide anything comes back as it is.
     */
    public static String hideMiddle(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        // One star is written per hidden character, length minus head minus tail; head and tail
        // must not be negative, or substring throws.
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    /**
     * Colours the first occurrence of part inside text.
     */
    public static CharSequence highlight(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        // An empty or null part is not searched, since indexOf("") would match at 0 and colour
        // nothing; with no match the text comes back uncoloured. text itself must not be null.
        int index = isEmpty(part) ? -1 : text.indexOf(part);
        if (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
