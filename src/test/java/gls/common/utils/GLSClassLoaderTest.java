/*
 * Tests GLSClassLoader against jars built at run time. Each test writes a tiny class, compiles it
 * with the JDK compiler and packs it into a jar in a fresh temporary folder, then loads the class
 * by folder, package and name. Other cases add a whole folder of jars to the table classpath and
 * expect a log message for a folder without jars. They also expect IllegalArgumentException for a
 * missing jar file and for an empty class name.
 */
package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GLSClassLoaderTest
{
  @Rule
  public TemporaryFolder tmpFolder = new TemporaryFolder();

  /**
   * Compiles the class jarload.strClassname, which returns strClassname from toString, and packs
   * it into strClassname.jar in a new folder.
   */
  private File createJar(String strClassname) throws Exception
  {
    File fileSource = new File(tmpFolder.newFolder(), strClassname + ".java");
    Files.write(fileSource.toPath(), ("package jarload; public class " + strClassname
        + " { public String toString() { return \"" + strClassname + "\"; } }").getBytes(StandardCharsets.UTF_8));
    // The system compiler exists only in a JDK, not in a bare runtime. Run returns 0 on success,
    // and without a -d option it writes the class file next to its source, where the jar step
    // reads it.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, fileSource.getPath()));

    File fileDir = tmpFolder.newFolder();
    try (JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(new File(fileDir, strClassname + ".jar"))))
    {
      // The entry path must match the package jarload, or the class could not be found under its
      // binary name.
      jarOut.putNextEntry(new JarEntry("jarload/" + strClassname + ".class"));
      jarOut.write(Files.readAllBytes(new File(fileSource.getParentFile(), strClassname + ".class").toPath()));
      jarOut.closeEntry();
    }
    return fileDir;
  }

  @Test
  public void classIsLoadedFromItsJar() throws Exception
  {
    // Each test uses its own class name and its own folders, so Hello and Table never share a jar.
    File fileDir = createJar("Hello");

    Class clsLoaded = GLSClassLoader.getClass(fileDir.getPath(), "jarload", "Hello");

    assertEquals("Hello", clsLoaded.getDeclaredConstructor().newInstance().toString());
  }

  @Test
  public void tableClasspathAddsEveryJarOfAFolder() throws Exception
  {
    File fileDir = createJar("Table");
    Logger logLogger = Logger.getLogger(GLSClassLoaderTest.class);
    StringWriter swOutput = new StringWriter();
    WriterAppender clsAppender = new WriterAppender(new PatternLayout("%m%n"), swOutput);
    logLogger.addAppender(clsAppender);
    try
    {
      GLSClassLoader.addTableClasspath(fileDir.getPath(), logLogger);
      // This folder does not exist; the call must log rather than throw, and the message is
      // checked below.
      GLSClassLoader.addTableClasspath(fileDir.getPath() + "/missing", logLogger);
    }
    finally
    {
      // Removing the appender in finally keeps it off the class logger even if a call throws.
      logLogger.removeAppender(clsAppender);
    }

    // The class must be found with a null folder, so it can come only from the jar added by
    // addTableClasspath.
    assertEquals("Table", GLSClassLoader.getClass(null, "jarload", "Table").getDeclaredConstructor().newInstance().toString());
    assertTrue(swOutput.toString(), swOutput.toString().contains("no jarfiles found in " + fileDir.getPath() + "/missing"));
  }

  @Test
  public void missingJarAndEmptyClassNameAreRefused() throws Exception
  {
    String strMissing = tmpFolder.getRoot().getPath() + "/Missing.jar";
    try
    {
      GLSClassLoader.addJar(strMissing);
      fail("missing jar accepted");
    }
    catch (IllegalArgumentException ex)
    {
      assertEquals(strMissing, ex.getMessage());
    }
    try
    {
      // Folder and package are given and only the class name is empty, so the refusal comes from
      // the name alone.
      GLSClassLoader.getClass("/tmp", "jarload", "");
      fail("empty class name accepted");
    }
    catch (IllegalArgumentException ex)
    {
      // expected
    }
  }
}
