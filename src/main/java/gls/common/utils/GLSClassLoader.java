package gls.common.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Simple class loader which adds a jar file to the systems class loader to
 * ensure this jar is loaded (if it was not loaded before).
 * URLClassLoader.addURL(URL url) is a protected method, i.e., it is invoked
 * via reflection.
 */
public class GLSClassLoader extends URLClassLoader
{
  /** Version control string */
  final String GLSClassLoader_ID = "$Id: GLSClassLoader.java 23375 2014-08-06 10:53:36Z user0004 $";

  /** Parameters for the URL class */
  private static final Class[] clsURLParams = new Class[] {URL.class};

  /** Constructor */
  public GLSClassLoader()
  {
    // Starts with no URLs. The static methods work on the system class loader, not on this
    // instance.
    super(new URL[0]);
  }

  /** Constructor used when this class is set as java.system.class.loader */
  public GLSClassLoader(ClassLoader clsParent)
  {
    super(new URL[0], clsParent);
  }

  /**
   * Adds a class to the systems class loader
   * @param strClasspath Classpath (without the file name)
   * @param strClassname Class file name (the extension .jar is added internally)
   * @throws MalformedURLException
   * @throws IllegalAccessException
   * @throws IllegalArgumentException
   * @throws InvocationTargetException
   * @throws NoSuchMethodException
   */
  public static void addClass(String strClasspath, String strClassname) throws MalformedURLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
  {
    // The class name is used as the jar name, e.g. "/lib" and "Foo" give "/lib/Foo.jar".
    addJar(strClasspath + "/" + strClassname + ".jar");
  }

  /**
   * Adds a jar file to the systems class loader.
   * @param strJar Path to a jar file
   * @throws MalformedURLException
   * @throws IllegalAccessException
   * @throws IllegalArgumentException
   * @throws InvocationTargetException
   * @throws NoSuchMethodException
   */
  public static void addJar(String strJar) throws MalformedURLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
  {
    // Check input
    if (strJar == null || strJar.isEmpty())
    {
      throw new IllegalArgumentException();
    }

    // Check if file exitst
    File fileJar = new File(strJar);
    URL  url     = null;
    if (fileJar.exists())
    {
      url = fileJar.toURI().toURL();
    }
    else
    {
      // A missing file is reported with its path as the exception message.
      throw new IllegalArgumentException(strJar);
    }

    // Add file to the systems class loader
    URLClassLoader clsLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    // check if the jarfile is already loaded
    if (!Arrays.asList(clsLoader.getURLs()).contains(url))
    {
      Class<URLClassLoader>  clsClass = URLClassLoader.class;
      Method mth = clsClass.getDeclaredMethod("addURL", clsURLParams);
      // addURL is protected, so reflection has to open access before invoking it.
      mth.setAccessible(true);
      mth.invoke(clsLoader, url);
    }
  }

  public static Class getClass(String strClasspath, String strPackage, String strClassname) throws MalformedURLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
  {
    if (strClassname == null || strClassname.isEmpty())
    {
      throw new IllegalArgumentException("Parameter null is invalid for the class name.");
    }

    /* If the class is not known yet, its jar file is added to the
       systems class loader and the class is loaded again. */
    String strFullName;
    if (strPackage != null && !strPackage.isEmpty())
    {
      strFullName = strPackage + "." + strClassname;
    }
    else
    {
      strFullName = strClassname;
    }

    try
    {
      // A class that is already loadable is returned at once, so strClasspath is needed only when
      // it is not.
      return Class.forName(strFullName, true, ClassLoader.getSystemClassLoader());
    }
    catch (ClassNotFoundException ex)
    {
      if (strClasspath == null || strClasspath.isEmpty())
      {
        throw new IllegalArgumentException("Parameter null is invalid for the classpath.");
      }

      // Let's try to load the jar file
      GLSClassLoader.addClass(strClasspath, strClassname);
      // Loaded again through the system class loader, which now contains the added jar.
      return Class.forName(strFullName, true, ClassLoader.getSystemClassLoader());
    }
  }
/**
 * adds all jar-Files in the directory strDirectory to the class-Path, so that
 * all classes witch are in these files can be instanced.
 * @param strDirectory Path in witch the tableclases are
 * @param logLogger logger for debug output, warnings and errors (may be null)
 */
  public static void addTableClasspath(String strDirectory,Logger logLogger)
  {
    if (logLogger != null && logLogger.isDebugEnabled())
    {
      logLogger.debug ("start adding classpath for tables : " + strDirectory);
    }
    // The start message is logged even for a blank directory, which then returns without doing
    // anything.
    if (strDirectory == null || strDirectory.trim().length() == 0)
    {
      return;
    }

    try
    {
      File fDir = new File(strDirectory);
      FilenameFilter fFilter = new FilenameFilter()
      {
        @Override
        public boolean accept(File fDirectory, String strName)
        {
          return strName.endsWith(".jar");
        }
      };

      // listFiles returns null when the path is not a readable directory. An empty directory gives
      // an empty array and no warning.
      File [] fJarFiles = fDir.listFiles(fFilter);
      if (fJarFiles == null)
      {
        if (logLogger != null)
        {
          logLogger.warn ("no jarfiles found in " + strDirectory);
        }
        return;
      }
      for (File fJFile : fJarFiles)
      {
        // Each jar has its own try block, so one failing jar does not stop the others.
        try
        {
          if (logLogger != null && logLogger.isDebugEnabled())
          {
            logLogger.debug ("file to add : " + fJFile.getAbsolutePath());
          }
          GLSClassLoader.addJar(fJFile.getAbsolutePath());
          if (logLogger != null && logLogger.isDebugEnabled())
          {
            logLogger.debug ("class added : " + fJFile.getName()); 
          }
        }
        catch (Exception exFor)
        {
          if (logLogger != null)
          {
            logLogger.error("Exception " + exFor.getClass().getName() + " for file " + fJFile.getName());
          }
        }
      }
    }
    catch (Exception ex)
    {
      if (logLogger != null)
      {
        logLogger.error ("adding classpath " + ex.getMessage());
      }
    }
    if (logLogger != null && logLogger.isDebugEnabled ())
    {
      logLogger.debug ("end  adding classpath for tables");
    }
  }
}
