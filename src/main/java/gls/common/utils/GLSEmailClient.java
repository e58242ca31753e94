/*
 * Builds and sends one email through a given SMTP host using JavaMail. The shorter send overloads
 * wrap single addresses and one attachment into lists, then fill in an empty MIME type and a null
 * sender alias, so every call ends in the ten-argument send. That method checks host, sender and
 * recipients, turns address lists into validated InternetAddress arrays via getInternetAddress,
 * and builds either a one-part message or a multipart with the text first and file attachments
 * after it. The finished message goes to Transport.send, so transport failures reach the caller as
 * MessagingException.
 */
package gls.common.utils;

import gls.common.constants.GLSGlobalConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

public class GLSEmailClient {

    static final String GLSEmailClient_ID = "$Id: GLSEmailClient.java 4983 2011-11-08 16:14:24Z jdoe $";

    /**
     * Values for strMimeType; TEXTHTML also turns on the backslash-n to <BR> conversion of the
     * body.
     */
    public static final String TEXTPLAIN = "text/plain";
    public static final String TEXTHTML = "text/html";

    private static final Logger logGLSLogger = Logger.getLogger(GLSGlobalConstants.GLSLOGGER);

    /**
     * Single-address form without attachment; it passes a null attachment, which the next overload
     * drops.
     */
    public static void send(String strSMTPHost, String strFrom, String strTo, String strCC, String strBCC, String strSubject, String strText) throws IllegalArgumentException, MessagingException {
        send(strSMTPHost, strFrom, strTo, strCC, strBCC, strSubject, strText, null);
    }

    /**
     * Each non-empty string becomes a one-element list, so a comma-separated string stays one
     * entry and is validated as a single address. The attachment may be a path String or a File; a
     * null one gives an empty attachment list and so a single-part body.
     */
    public static void send(String strSMTPHost, String strFrom, String strTo, String strCC, String strBCC, String strSubject, String strText, Object obj) throws IllegalArgumentException, MessagingException {

        List<String> lstTo = new ArrayList<String>();
        List<String> lstCC = new ArrayList<String>();
        List<String> lstBCC = new ArrayList<String>();
        List lstAttach = new ArrayList();

        if(strTo != null && strTo.length() > 0) lstTo.add(strTo);
        if(strCC != null && strCC.length() > 0) lstCC.add(strCC);
        if(strBCC != null && strBCC.length() > 0) lstBCC.add(strBCC);
        if(obj != null) lstAttach.add(obj);

        send(strSMTPHost, strFrom, lstTo, lstCC, lstBCC, strSubject, strText, lstAttach);
    }

    public static void send(String strSMTPHost, String strFrom, List<String> lstTo, List<String> lstCC, List<String> lstBCC, String strSubject, String strText, List lstAttach) throws IllegalArgumentException, MessagingException {

        // An empty MIME type means the body is set as plain text.
        send(strSMTPHost,strFrom,lstTo,lstCC,lstBCC,strSubject,strText,lstAttach,"");
    }

    public static void send(String strSMTPHost, String strFrom, List<String> lstTo, List<String> lstCC, List<String> lstBCC, String strSubject, String strText, List lstAttach, String strMimeType) throws IllegalArgumentException, MessagingException {

        // A null alias leaves the sender without a display name.
        send(strSMTPHost,strFrom,lstTo,lstCC,lstBCC,strSubject,strText,lstAttach,strMimeType,null);
    }

    /**
     * Host, sender and recipients are checked before any Session or Message is built, so bad input
     * fails with IllegalArgumentException and nothing is sent. An alias whose encoding fails is
     * only logged and the mail still goes out with the bare address. strMimeType is dereferenced
     * whenever the text is non-null, so it must be non-null; an empty string means plain text.
     */
    public static void send(String strSMTPHost, String strFrom, List<String> lstTo, List<String> lstCC, List<String> lstBCC, String strSubject, String strText, List lstAttach, String strMimeType, String strFromAlias) throws IllegalArgumentException, MessagingException {

        if(strSMTPHost == null || strSMTPHost.isEmpty()) {
            logGLSLogger.error("mail smtp host must be provided!");
            throw new IllegalArgumentException("mail smtp host must be provided!");
        }

        if(strFrom == null || strFrom.isEmpty()) {
            logGLSLogger.error("sender address must be provided!");
            throw new IllegalArgumentException("sender address must be provided!");
        }

        InternetAddress iaFrom = new InternetAddress();
        iaFrom.setAddress(strFrom);
        // validate checks the address syntax only; nothing is contacted.
        try {
            iaFrom.validate();
        }
        catch(AddressException ex) {
            logGLSLogger.error("valid sender address must be provided!",ex);
            throw new IllegalArgumentException("valid sender address must be provided!");
        }

        if(strFromAlias != null && !strFromAlias.isEmpty()) {
            try {
                iaFrom.setPersonal(strFromAlias);
            }
            catch(UnsupportedEncodingException ex) {
                logGLSLogger.warn("Failed to set sender's alias to '"+strFromAlias+"'",ex);
            }
        }

        if(lstTo == null || lstTo.isEmpty()) {
            logGLSLogger.error("recipient address(es) must be provided!");
            throw new IllegalArgumentException("recipient address(es) must be provided!");
        }

        InternetAddress[] arrTo = getInternetAddress(lstTo);
        if(arrTo == null || arrTo.length == 0) {
            logGLSLogger.error("valid recipient address(es) must be provided!");
            throw new IllegalArgumentException("valid recipient address(es) must be provided!");
        }

        if(strText == null) {
            strText = GLSGlobalConstants.EMPTYSTRING;
        }
        else {
            // The regex matches a literal backslash followed by n, not a newline character, so the
            // typed text line1\nline2 becomes line1<BR>line2.
            if (strMimeType.equals(TEXTHTML)) {
                strText = strText.replaceAll("\\\\n", "<BR>");
            }
        }

        if(strSubject == null) {
            strSubject = GLSGlobalConstants.EMPTYSTRING;
        }

        if(logGLSLogger.isDebugEnabled()) {
            logGLSLogger.debug("smtp host: "+strSMTPHost);
            logGLSLogger.debug("from: "+strFrom);
            logGLSLogger.debug("to(s): "+lstTo.toString());
            if(lstCC != null && lstCC.size() > 0) logGLSLogger.debug("cc(s): "+lstCC.toString());
            if(lstBCC != null && lstBCC.size() > 0) logGLSLogger.debug("bcc(s): "+lstBCC.toString());
            logGLSLogger.debug("subject: "+strSubject);
            logGLSLogger.debug("message: "+strText);
        }

        // Only the host is set, so JavaMail defaults apply for port and authentication; a new
        // Session is created on every call.
        Properties prpParam = new Properties();
        prpParam.put("mail.smtp.host",strSMTPHost);

        Session mailSession = Session.getInstance(prpParam, null);

        Message mailMessage = new MimeMessage(mailSession);
        mailMessage.setFrom(iaFrom);
        mailMessage.setRecipients(Message.RecipientType.TO, arrTo);

        // CC and BCC are optional: getInternetAddress returns null for a null or empty list and an
        // empty array when every entry is invalid, and in both cases the header is left unset.
        InternetAddress[] arrCC = getInternetAddress(lstCC);
        if(arrCC != null && arrCC.length > 0) {
            mailMessage.setRecipients(Message.RecipientType.CC, arrCC);
        }

        InternetAddress[] arrBCC = getInternetAddress(lstBCC);
        if(arrBCC != null && arrBCC.length > 0) {
            mailMessage.setRecipients(Message.RecipientType.BCC, arrBCC);
        }

        mailMessage.setSubject(strSubject);
        mailMessage.setSentDate(new Date());

        // With attachments the body becomes a multipart whose first part is the text.
        if(lstAttach != null && lstAttach.size() > 0) {

            FileDataSource fds = null;
            StringBuffer sbAttachmentNames = new StringBuffer();
            MimeBodyPart emailBodyPartText = new MimeBodyPart();
            emailBodyPartText.setText(strText);

            Multipart emailMultiPart = new MimeMultipart();
            emailMultiPart.addBodyPart(emailBodyPartText);

            // Unsupported entries are skipped with a warning, so a list holding only such entries
            // still yields a multipart with just the text part.
            for(int i=0;i<lstAttach.size();i++) {

                Object obj = lstAttach.get(i);

                /* Native support for string and file only:
                    - if support for more types required must implement DataSource */
                if(obj instanceof String) {

                    // A String is treated as a file path; a missing file aborts the whole send
                    // with IllegalArgumentException before anything is sent. A File object is not
                    // checked for existence here.
                    fds = new FileDataSource((String) obj);

                    File f = fds.getFile();
                    if(!f.exists()) {
                        logGLSLogger.error("unable to find file ["+obj.toString()+"]!");
                        throw new IllegalArgumentException("unable to find file ["+obj.toString()+"]!");
                    }

                }
                else if(obj instanceof File) {
                    fds = new FileDataSource((File) obj);
                }
                else {
                    if(obj == null) {
                        logGLSLogger.warn("unsupported email attachment type [null]!");
                    }
                    else {
                        logGLSLogger.warn("unsupported email attachment type ["+obj.getClass().toString()+"]!");
                    }
                    continue;
                }

                MimeBodyPart emailBodyPartAttachment = new MimeBodyPart();
                emailBodyPartAttachment.setDataHandler(new DataHandler(fds));
                emailBodyPartAttachment.setFileName(fds.getName());
                // The names are joined only for the debug line below; each name, the last
                // included, is followed by GLSGlobalConstants.COMMA.
                sbAttachmentNames.append(fds.getName()).append(GLSGlobalConstants.COMMA);

                emailMultiPart.addBodyPart(emailBodyPartAttachment);
            }

            // An empty strMimeType keeps the text part plain. A non-empty one is the type of the
            // text part; the multipart keeps its own content type.
            if(!strMimeType.isEmpty())
            {
                emailBodyPartText.setContent(strText,strMimeType);
            }
            mailMessage.setContent(emailMultiPart);

            if(logGLSLogger.isDebugEnabled()) logGLSLogger.debug("attachment(s): "+sbAttachmentNames.toString());

        }
        else {
            // Without attachments the body is set on the message itself, as plain text when no
            // type is given.
            if(strMimeType.isEmpty()) {
                mailMessage.setText(strText);
            }
            else {
                mailMessage.setContent(strText,strMimeType);
            }
        }

        Transport.send(mailMessage);
    }

    /**
     * Returns null for a null or empty list; otherwise an array, possibly empty, of the entries
     * that are non-empty and pass syntax validation, in input order with duplicates kept.
     */
    private static InternetAddress[] getInternetAddress(List<String> lstParams) {

        if(lstParams == null || lstParams.size() == 0) return null;

        InternetAddress ia;
        Vector<InternetAddress> vecAddresses = new Vector<InternetAddress>();
        for(int i=0;i<lstParams.size();i++) {

            String strAddr = lstParams.get(i);
            if(strAddr == null || strAddr.isEmpty()) {
                logGLSLogger.warn("empty address found! skipping!");
                continue;
            }

            ia = new InternetAddress();
            ia.setAddress(strAddr);
            try {
                ia.validate();
                vecAddresses.add(ia);
            }
            catch(AddressException ex) {
                logGLSLogger.warn("invalid address ["+strAddr+"]!", ex);
            }
        }

        return vecAddresses.toArray(new InternetAddress[vecAddresses.size()]);
    }

}
