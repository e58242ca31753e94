/*
 * Declares leveled logging from fatal down to trace, each level taking a format string plus
 * varargs parameters, optionally with a Throwable; LoggerFacadeImpl formats the message with
 * String.format only when log4j has that level enabled.
 */
package gls.common.log;

public interface LoggerFacade {
	final static String acRcsID = "$Id: LoggerFacade.java 22779 2014-07-25 16:09:18Z user0002 $";

	/**
	 * Parameters fill the format specifiers in strMessage, so too few parameters can make
	 * String.format throw in LoggerFacadeImpl.
	 */
	void fatal(String strMessage, Object... arrParameters);

	void fatal(String strMessage, Throwable clsException, Object... arrParameters);

	void error(String strMessage, Object... arrParameters);

	void error(String strMessage, Throwable clsException, Object... arrParameters);

	void warn(String strMessage, Object... arrParameters);

	void warn(String strMessage, Throwable clsException, Object... arrParameters);

	void info(String strMessage, Object... arrParameters);

	void info(String strMessage, Throwable clsException, Object... arrParameters);

	void debug(String strMessage, Object... arrParameters);

	void debug(String strMessage, Throwable clsException, Object... arrParameters);

	void trace(String strMessage, Object... arrParameters);

	void trace(String strMessage, Throwable clsException, Object... arrParameters);
}
