package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GLSEmailClientTest {

    private static final String SMTPHOST = "127.0.0.1";

    @Rule
    public TemporaryFolder tmpFolder = new TemporaryFolder();

    private final GreenMail clsServer = new GreenMail(new ServerSetup(25, SMTPHOST, ServerSetup.PROTOCOL_SMTP));

    @Before
    public void startServer() {
        clsServer.start();
    }

    @After
    public void stopServer() {
        clsServer.stop();
    }

    @Test
    public void htmlMailWithAttachmentArrives() throws Exception {
        File fileAttach = tmpFolder.newFile("report.txt");
        Files.write(fileAttach.toPath(), "report".getBytes(StandardCharsets.UTF_8));

        // The text holds a backslash followed by n, not a line break; the HTML body is expected to
        // carry it as <BR>.
        GLSEmailClient.send(SMTPHOST, "server@example.com", Arrays.asList("to@example.com"),
                Arrays.asList("cc@example.com"), null, "Report", "line1\\nline2",
                Arrays.asList(fileAttach.getPath()), GLSEmailClient.TEXTHTML, "GLS Server");

        // GreenMail stores one copy per recipient, so the TO and CC addresses give two messages;
        // the wait gives up after 5000 ms.
        assertTrue(clsServer.waitForIncomingEmail(5000, 2));
        MimeMessage msgReceived = clsServer.getReceivedMessages()[0];
        assertEquals("Report", msgReceived.getSubject());
        assertEquals("to@example.com", msgReceived.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("cc@example.com", msgReceived.getRecipients(Message.RecipientType.CC)[0].toString());
        // The last argument of send is expected back as the personal name of the From address.
        assertEquals("GLS Server", ((InternetAddress) msgReceived.getFrom()[0]).getPersonal());
        String strMessage = GreenMailUtil.getWholeMessage(msgReceived);
        assertTrue(strMessage, strMessage.contains("line1<BR>line2"));
        assertTrue(strMessage, strMessage.contains("report.txt"));
        // The first part of the multipart must be the HTML body.
        assertTrue(((MimeMultipart) msgReceived.getContent()).getBodyPart(0).isMimeType(GLSEmailClient.TEXTHTML));
    }

    @Test
    public void emptySenderIsRefusedAndNothingIsSent() throws Exception {
        try {
            // This overload takes a single TO address as a string instead of a list.
            GLSEmailClient.send(SMTPHOST, "", "to@example.com", null, null, "Report", "text");
            fail("empty sender accepted");
        } catch (IllegalArgumentException ex) {
            assertEquals("sender address must be provided!", ex.getMessage());
        }
        // The refusal must come before anything is sent, so the server holds no message.
        assertEquals(0, clsServer.getReceivedMessages().length);
    }
}
