package gls.common.log;

import gls.common.constants.GLSGlobalConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerFacadeImpl implements LoggerFacade {
	final static String acRcsID = "$Id: LoggerFacadeImpl.java 22779 2014-07-25 16:09:18Z user0002 $";

	/**
	 * Every instance uses the same shared log4j logger, named by GLSGlobalConstants.GLSLOGGER.
	 */
	private final Logger logLogger = createLogger();
	
	public Logger getLogger() {
		return logLogger;
	}
	
	/**
	 * Logging fatal. The message is only formatted (String.format) if the level is enabled.
	 */
	@Override
	public void fatal(final String strMessage, final Object... arrParameters) {
		// The level is checked first so String.format runs only when the line will be written. A
		// pattern that does not match its parameters fails only while the level is enabled.
		if(isLevelEnabled(Level.FATAL))
			logLogger.fatal(String.format(strMessage, arrParameters));
	}

	@Override
	public void fatal(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.FATAL))
			logLogger.fatal(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Logging error. The message is only formatted (String.format) if the level is enabled.
	 */	
	@Override
	public void error(final String strMessage, final Object... arrParameters) {
		if(isLevelEnabled(Level.ERROR))
			logLogger.error(String.format(strMessage, arrParameters));
	}

	@Override
	public void error(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.ERROR))
			logLogger.error(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Logging warn. The message is only formatted (String.format) if the level is enabled.
	 */
	@Override
	public void warn(final String strMessage, final Object... arrParameters) {
		if(isLevelEnabled(Level.WARN))
			logLogger.warn(String.format(strMessage, arrParameters));
	}

	@Override
	public void warn(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.WARN))
			logLogger.warn(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Logging info. The message is only formatted (String.format) if the level is enabled.
	 */
	@Override
	public void info(final String strMessage, final Object... arrParameters) {
		if(isLevelEnabled(Level.INFO))
			logLogger.info(String.format(strMessage, arrParameters));
	}
	
	@Override
	public void info(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.INFO))
			logLogger.info(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Logging debug. The message is only formatted (String.format) if the level is enabled.
	 */
	@Override
	public void debug(final String strMessage, final Object... arrParameters) {
		if(isLevelEnabled(Level.DEBUG))
			logLogger.debug(String.format(strMessage, arrParameters));
	}

	@Override
	public void debug(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.DEBUG))
			logLogger.debug(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Logging trace. The message is only formatted (String.format) if the level is enabled.
	 */
	@Override
	public void trace(final String strMessage, final Object... arrParameters) {
		if(isLevelEnabled(Level.TRACE))
			logLogger.trace(String.format(strMessage, arrParameters));
	}

	@Override
	public void trace(final String strMessage, final Throwable clsException, final Object... arrParameters) {
		if(isLevelEnabled(Level.TRACE))
			logLogger.trace(String.format(strMessage, arrParameters), clsException);
	}
	
	/**
	 * Package visible and delegates to log4j, so the level comes from the logger configuration at
	 * the time of the call.
	 */
	boolean isLevelEnabled(final Level clsLevel) {
		return logLogger.isEnabledFor(clsLevel);
	}
	
	private Logger createLogger() {
		return Logger.getLogger(GLSGlobalConstants.GLSLOGGER);
	}
}
