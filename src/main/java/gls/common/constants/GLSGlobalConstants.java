package gls.common.constants;

/**
 * Constants shared by the GLS server classes: the logger name, the internal date formats and
 * the delimiters and flag values used in tag streams.
 */
public class GLSGlobalConstants {
    /** Name of the shared log4j logger. */
    public static final String GLSLOGGER = "GLSLOGGER";

    /** Internal timestamp format down to milliseconds, digits only. */
    public static final String TIMESTAMPMILLI_INTERNAL = "yyyyMMddHHmmssSSS";

    /** Internal date format without time. */
    public static final String DATESTAMP_INTERNAL = "yyyyMMdd";

    /**
     * Delimiters of tag streams and string tables; inside a value GLSServerUtils.encodeChar writes
     * one as '%' and its hex code, e.g. "," as "%2C".
     */
    public static final String COMMA = ",";
    public static final String SEMICOLON = ";";
    public static final String COLON = ":";
    public static final String DELIMPIPE = "|";
    public static final String LINEFEED = "\n";
    public static final String EMPTYSTRING = "";

    /** Values of a boolean flag. */
    public static final String STRYES = "Y";
    /**
     * Flags are compared exactly; the validator tests refuse "y".
     */
    public static final String STRNO = "N";
}
