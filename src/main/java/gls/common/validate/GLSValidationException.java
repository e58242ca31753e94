package gls.common.validate;

import gls.common.GLSServerException;

/**
 * Exception for validation of GLS request value. 
 */
public class GLSValidationException extends GLSServerException {
    /** What version of source file? [ID] */
    static final String GLSValidationException_ID = "$Id: GLSValidationException.java 38474 2015-04-15 14:25:37Z devuser $";

    /**
     * Constructs a new Exception with the specified detail 
     * message.
     * <p>
     * The cause is not initialized.
     *
     * @param strMessage The detail message.
     */
    public GLSValidationException(String strMessage) {
        super(strMessage);
    }

    /**
     * Constructs a new GLSValidationException with the specified 
     * detail message and error code.
     * <p>
     * The cause is not initialized.
     *
     * @param strMessage The detail message.
     * @param strErrorCode The error code associated with this exception
     */
    public GLSValidationException(String strMessage, String strErrorCode) {
        // The first argument is used as the tag name by GLSTagValidator, which lets the caller see
        // which tag failed.
        super(strMessage, strErrorCode);
    }    

    /**
     * Constructs a new GLSValidationException with the specified cause.
     * @param clsCause The cause object.
     */
    public GLSValidationException(Throwable clsCause) {
        super(clsCause);
    }

    /**
     * Construct a GLSValidationException with the specified detail message,
     * cause and errorCode.
     * 
     * @param strMessage The detail message.
     * @param clsCause The cause.
     * @param strErrorCode The error code associated with this exception
     */
    public GLSValidationException(String strMessage, 
            Throwable clsCause, String strErrorCode) {
        // Keeps the underlying failure as the cause, together with an error code, for errors
        // raised while converting a value.
        super(strMessage, clsCause, strErrorCode);
    }
}
