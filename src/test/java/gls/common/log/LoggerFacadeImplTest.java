/*
 * Checks that LoggerFacadeImpl formats its printf-style message only when the logger's level lets
 * it through, by capturing the output of its log4j logger in a StringWriter.
 */
package gls.common.log;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class LoggerFacadeImplTest {

	private final LoggerFacadeImpl clsFacade = new LoggerFacadeImpl();
	private final StringWriter swOutput = new StringWriter();
	private final WriterAppender clsAppender = new WriterAppender(new PatternLayout("%p %m%n"), swOutput);

	@After
	public void removeAppender() {
		clsFacade.getLogger().removeAppender(clsAppender);
		// A null level makes the logger inherit its level from its parent again, so the level set
		// by the test does not outlast it.
		clsFacade.getLogger().setLevel(null);
	}

	@Test
	public void formatsOnlyWhileTheLevelIsEnabled() {
		Logger logLogger = clsFacade.getLogger();
		logLogger.addAppender(clsAppender);
		logLogger.setLevel(Level.INFO);

		clsFacade.info("%s has %d tags", "request", 3);
		// DEBUG is below INFO, so this call must not format; "%d" with a string would make
		// String.format throw.
		clsFacade.debug("%d", "not a number");
		logLogger.setLevel(Level.OFF);
		clsFacade.error("%d", "not a number");

		assertEquals("INFO request has 3 tags" + System.lineSeparator(), swOutput.toString());
	}
}
