package gls.common;

/**
 * GLS server exception.
 * This exception class allows an exception of the next abstraction layer to use its
 * errorcode attribute to tell the GLS Client which error actually occurred.<br/>
 * Always make sure to set the errorcode when creating a new GLSServerException
 */

public class GLSServerException extends Exception
{
	static final String GLSServerException_ID="$Id: GLSServerException.java 38474 2015-04-15 14:25:37Z user0001 $";

	private String strErrorCode;

	/**
	 * Create a new exception with a certain exception message, without any errorcode.
	 * If this exception is thrown to the client, this most probably will result in a general error code, thus
	 * one should consider to use another constructor instead.
	 * @param strMessage	the exception text
	 */
	public GLSServerException(String strMessage)
	{
		// A null error code means toString shows only the message.
		this(strMessage,null);
	}
	/**
	 * Create a new exception with a certain exception message, and errorcode
	 * @param strMessage	the exception text
	 * @param strErrorCode	the errorcode that should be thrown towards the server client
	 */
    public GLSServerException(String strMessage, String strErrorCode)
    {
      super(strMessage);
      this.strErrorCode   = strErrorCode;
    }
    /**
     * Wraps a thrown exception into a new exception. Will set the message and cause of this exception
     * to the message of the argument whose error code should be extracted. If the given exception
     * is not already a GLSException, null will be submitted as error code
     * @param clsCause	the exception that will be wrapped into a GLSException
     */
    public GLSServerException(Throwable clsCause)
    {
    	// Wraps any Throwable: message and cause come from it, and the error code is carried over
    	// only when it is itself a GLSServerException. A null cause throws NullPointerException
    	// here.
    	this(clsCause.getMessage(), clsCause,
    			(clsCause instanceof GLSServerException)?((GLSServerException)clsCause).getErrorCode():null);
    }
    /**
     * Create a new exception with a certain exception message, cause and errorcode
     * @param strMessage	the exception text
     * @param clsCause	the cause of this exception
     * @param strErrorCode	the errorcode that should be thrown towards the server client
     */
    public GLSServerException(String strMessage, Throwable clsCause, String strErrorCode)
    {
      super(strMessage, clsCause);
      this.strErrorCode   = strErrorCode;
    }
    public String getErrorCode()
    {
    	return strErrorCode;
    }
    @Override
    public String toString()
    {
    	// Shows "code:message" when an error code is set, for example "E42:File not found".
    	// Without a code it shows the bare message.
    	return (getErrorCode()==null)?getMessage():getErrorCode()+":"+getMessage();
    }
}
