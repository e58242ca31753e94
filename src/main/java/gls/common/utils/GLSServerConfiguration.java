/*
 * Holds one parsed XML configuration document for the process and answers lookups against its root
 * element. A caller first loads the document through one of the parseXML overloads, each of which
 * replaces the shared root; the getters then read from that root and throw NullPointerException if
 * nothing has been loaded. The one-argument parseXML forms log and swallow any parse failure,
 * leaving the previous document in place, while the two-argument forms let the exception
 * propagate.
 */
package gls.common.utils;

import gls.common.constants.GLSGlobalConstants;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class GLSServerConfiguration {

    static final String GLSServerConfiguration_ID = "$Id: GLSServerConfiguration.java 8334 2012-09-27 17:41:43Z jdoe $";

    private Logger logLogger = Logger.getLogger(GLSGlobalConstants.GLSLOGGER);

    /**
     * Created eagerly; the document and root below are static, so every caller sees the same
     * loaded configuration.
     */
    private static GLSServerConfiguration clsConfig = new GLSServerConfiguration();

    private static Document docConfig = null;

    private static Element elmRoot = null;

    /**
     * Set only by the file-name parseXML, before parsing, so it names that file even if the parse
     * failed; stream and reader loads leave it unchanged.
     */
    private String strConfig = "";

    private GLSServerConfiguration() {
    }

    public static GLSServerConfiguration getInstance() {

        return clsConfig;
    }

    @Deprecated
    public synchronized void parseXML(String strFileName) {

        try {
            parseXML(strFileName,false);
        }
        catch(Exception ex) {
            logLogger.error(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
        }
    }

    public synchronized void parseXML(String strFileName, boolean bValidate) throws Exception {

        strConfig = strFileName;

        SAXBuilder sxBuilder = new SAXBuilder();
        // With bValidate true the parser checks the document against its declared DTD and invalid
        // input throws.
        sxBuilder.setValidation(bValidate);
        // do not resolve external general entities
        sxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docConfig = sxBuilder.build(strFileName);
        elmRoot = docConfig.getRootElement();
    }

    @Deprecated
    public synchronized void parseXML(InputStream ipStream) {

        try {
            parseXML(ipStream,false);
        }
        catch(Exception ex) {
            logLogger.error(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
        }
    }

    public synchronized void parseXML(InputStream ipStream, boolean bValidate) throws Exception {

        SAXBuilder sxBuilder = new SAXBuilder();
        sxBuilder.setValidation(bValidate);
        // do not resolve external general entities
        sxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docConfig = sxBuilder.build(ipStream);
        elmRoot = docConfig.getRootElement();
    }

    public synchronized void parseXML(Reader rdReader) {

        try {
            parseXML(rdReader,false);
        }
        catch(Exception ex) {
            logLogger.error(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
        }
    }

    public synchronized void parseXML(Reader rdReader, boolean bValidate) throws Exception {

        SAXBuilder sxBuilder = new SAXBuilder();
        sxBuilder.setValidation(bValidate);
        // do not resolve external general entities
        sxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docConfig = sxBuilder.build(rdReader);
        elmRoot = docConfig.getRootElement();
    }

    /**
     * Walks down one child per path name from the root. When a name is not a child element, the
     * attribute of that name on the current element is returned and the rest of the path is
     * ignored, so {"db","host"} returns db's host attribute when db has no host child, or null if
     * neither exists. A full match returns the text of the last element; an empty array returns
     * the root's text.
     */
    public String getConfigValue(String[] arStr) {

        if(elmRoot == null) {
            logLogger.error("The configuration root element is missing. Please re-read a proper configuration file.");
            throw new NullPointerException("The configuration root element is missing.");
        }

        Element elm = elmRoot;
        Element elmChild = null;
        for(int i=0;i<arStr.length;i++) {
            elmChild = elm.getChild(arStr[i]);
            if(elmChild == null) return elm.getAttributeValue(arStr[i]);
            elm = elmChild;
        }

        return elm.getText();
    }

    /**
     * Looks only one level below the root; a missing element or attribute gives null.
     */
    public String getConfigValue(String strElement, String strAttribute) {

        if(elmRoot == null) {
            logLogger.error("The configuration root element is missing. Please re-read a proper configuration file.");
            throw new NullPointerException("The configuration root element is missing.");
        }

        Element elmChild = elmRoot.getChild(strElement);
        if(elmChild == null) return null;
        return elmChild.getAttributeValue(strAttribute);
    }

    public Element getElement(String strElement) {

        if(elmRoot == null) {
            logLogger.error("The configuration root element is missing. Please re-read a proper configuration file.");
            throw new NullPointerException("The configuration root element is missing.");
        }

        if(strElement == null) return null;
        return elmRoot.getChild(strElement);
    }

    /**
     * Returns null, not an empty list, when either name is null, the element is missing or it has
     * no children of that name, so callers must null-check before iterating.
     */
    public List getChildren(String strElement, String strList) {

        if(elmRoot == null) {
            logLogger.error("The configuration root element is missing. Please re-read a proper configuration file.");
            throw new NullPointerException("The configuration root element is missing.");
        }

        if(strElement == null || strList == null) return null;

        Element elmChild = elmRoot.getChild(strElement);
        if(elmChild == null) return null;

        List listChildElements = elmChild.getChildren(strList);
        if(listChildElements.isEmpty()) return null;

        return listChildElements;
    }

    public String getConfigName() {

        return strConfig;
    }

}
