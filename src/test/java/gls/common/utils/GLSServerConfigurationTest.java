/*
 * Tests that the GLSServerConfiguration instance from getInstance reads a small XML file written
 * to a temporary folder and answers lookups by element path.
 */
package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GLSServerConfigurationTest {

    @Rule
    public TemporaryFolder tmpFolder = new TemporaryFolder();

    @Test
    public void valuesAreReadFromTheParsedFile() throws Exception {
        File fileConfig = tmpFolder.newFile("server.xml");
        Files.write(fileConfig.toPath(), ("<config><db host=\"dbhost\"><port>5432</port></db>"
                + "<servers><server>a</server><server>b</server></servers></config>")
                .getBytes(StandardCharsets.UTF_8));
        GLSServerConfiguration clsConfig = GLSServerConfiguration.getInstance();

        clsConfig.parseXML(fileConfig.getPath(), false);

        // After parsing, the configuration reports the path it was given as its name.
        assertEquals(fileConfig.getPath(), clsConfig.getConfigName());
        // The last name of a path can be a child element, whose text is returned, or an attribute
        // of the element before it, as host is for db; an unknown name gives null.
        assertEquals("5432", clsConfig.getConfigValue(new String[] {"db", "port"}));
        assertEquals("dbhost", clsConfig.getConfigValue(new String[] {"db", "host"}));
        assertEquals("dbhost", clsConfig.getConfigValue("db", "host"));
        assertNull(clsConfig.getConfigValue(new String[] {"db", "user"}));
        // getChildren gives the matching elements in document order; with no match it gives null,
        // not an empty list.
        assertEquals("b", ((Element) clsConfig.getChildren("servers", "server").get(1)).getText());
        assertNull(clsConfig.getChildren("servers", "client"));
    }
}
