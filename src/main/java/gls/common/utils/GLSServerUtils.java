package gls.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for tag streams and string tables: splitting at a delimiter and escaping a
 * delimiter inside a value.
 */
public class GLSServerUtils {
    /** Starts the escape sequence of a delimiter character, followed by its hex code. */
    static final char CHAR_ESCAPE = '%';

    /**
     * Splits a value at each literal occurrence of the delimiter (no regular expression). Empty
     * fields inside are kept, the empty piece after a closing delimiter is dropped, so "a,,b"
     * gives three fields, "a,b," gives two and "" gives none.
     * 
     * @param strValue
     *            The value to split
     * @param strDelimiter
     *            The delimiter
     * @return The fields of the value
     */
    public static String[] split(String strValue, String strDelimiter) {
        List<String> lstFields = new ArrayList<String>();
        int iStart = 0;
        int iPos;
        while ((iPos = strValue.indexOf(strDelimiter, iStart)) != -1) {
            lstFields.add(strValue.substring(iStart, iPos));
            // Skipping the whole delimiter allows longer ones: "a::b" split at "::" gives "a" and
            // "b".
            iStart = iPos + strDelimiter.length();
        }
        // The rest is added only if not empty, which drops the piece after a closing delimiter;
        // "," alone gives one empty field.
        if (iStart < strValue.length())
            lstFields.add(strValue.substring(iStart));
        return lstFields.toArray(new String[lstFields.size()]);
    }

    /**
     * Replaces each occurrence of the delimiter by '%' and the hex code of each of its
     * characters, e.g. "|" by "%7C". Only the given delimiter is touched, so encodings for
     * different delimiters can be applied and reverted in the same order.
     * 
     * @param strValue
     *            The value to encode; null gives null
     * @param strDelimiter
     *            The delimiter to replace
     * @return The encoded value
     */
    public static String encodeChar(String strValue, String strDelimiter) {
        if (strValue == null)
            return null;
        // String.replace works on the literal text and replaces every occurrence.
        return strValue.replace(strDelimiter, escape(strDelimiter));
    }

    /**
     * Turns the escape sequence written by {@link #encodeChar(String, String)} back into the
     * delimiter.
     * 
     * @param strValue
     *            The value to decode; null gives null
     * @param strDelimiter
     *            The delimiter to restore
     * @return The decoded value
     */
    public static String decodeChar(String strValue, String strDelimiter) {
        if (strValue == null)
            return null;
        return strValue.replace(escape(strDelimiter), strDelimiter);
    }

    /**
     * One '%' and hex code per character: "|" gives "%7C", ";" gives "%3B".
     */
    private static String escape(String strDelimiter) {
        StringBuilder sbEscape = new StringBuilder();
        for (int i = 0; i < strDelimiter.length(); i++)
            sbEscape.append(CHAR_ESCAPE).append(
                    String.format("%02X", (int) strDelimiter.charAt(i)));
        return sbEscape.toString();
    }
}
