package gls.common.constants;

/**
 * Constants of the GLS socket protocol: the markers around a tag stream and the error codes
 * sent back to the client.
 */
public class GLSSocketConstants {
    /** Start of a tag stream (STX), a character that never occurs in a value. */
    public static final String IBSEQSTART = "\u0002";

    /** End of a tag stream (ETX), a character that never occurs in a value. */
    public static final String IBSEQEND = "\u0003";

    /** A mandatory tag is missing or empty. */
    public static final String SSI_E804_MANDTAGMISSING = "E804";

    /** A tag has an invalid value. */
    public static final String SSI_E822_INVTAGVALUE = "E822";

    /** Internal system error. */
    public static final String SSI_E999_SYSERROR = "E999";
}
