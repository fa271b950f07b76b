/*
 * Resolves the class names in the comma-separated versionClasses system property, which defaults
 * to this class, into their packages. The first package's implementation version is the build
 * version, and the digits after its last dot are the build number. Logging joins every package
 * found, with its title and version, into one event.
 */
package com.evvalio.standardinfrastructure;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reports the implementation versions of the packages of the configured version classes.
 */
public class Version
{
  /**
   * Logs the implementation title and version of each version package.
   */
  public static void logVersions()
  {
    Package[] packages = getAllVersionPackages();
    StringBuffer buff = new StringBuffer();
    // When no packages are found, no event message is logged at all.
    if (packages.length != 0)
    {
      for (int i = 0; i < packages.length; i++)
      {
        // The first entry gets the heading, and later entries start on a new line indented beneath
        // it.
        if (i == 0)
          buff.append("Affina component versions: ");
        else
          buff.append("\n                           ");
        buff.append(packages[i].getImplementationTitle());
        buff.append(" - ");
        buff.append(packages[i].getImplementationVersion());
      }
      Message.event(buff.toString());
    }
  }

  /**
   * @return the current build version string, e.g. '1.11-1.5.1'
   */
  public static String getAffinaVersion()
  {
    String version;

    Package[] packages = getAllVersionPackages();
    if (packages == null || packages.length == 0)
      version = "Unknown";
    else
      version = packages[0].getImplementationVersion();

    return version;
  }

  /**
   * @return the current build number, e.g. '1' if the version is 1.11-1.5.1,
   *         or -1 if the number can't be found
   */
  public static int getAffinaBuildNumber() {
    String versionStr = getAffinaVersion();
    // For 1.11-1.5.1 the last dot is at index 8, so the substring is "1" and the build number is
    // 1.
    int buildNumPos = versionStr == null ? -1 : versionStr.lastIndexOf('.');
    if (buildNumPos < 0) {
      return -1;
    }
    try {
      return Integer.parseInt(versionStr.substring(buildNumPos + 1));
    } catch (NumberFormatException x) {
      return -1;
    }
  }

  public static Package[] getAllVersionPackages()
  {
    ArrayList packages = new ArrayList();

    String versionClassNames = System.getProperty("versionClasses", "com.evvalio.standardinfrastructure.Version");
    // Tokens are not trimmed, so a space after a comma becomes part of the class name.
    StringTokenizer tokenizer = new StringTokenizer(versionClassNames, ",");
    while (tokenizer.hasMoreTokens())
    {
      String className = tokenizer.nextToken();

      try
      {
        Class klass = Class.forName(className);
        Package thisPackage = klass.getPackage();
        packages.add(thisPackage);
      }
      catch (ClassNotFoundException cfne)
      {
        // Classes that cannot be loaded are reported and skipped, so the result may be shorter
        // than the list.
        Message.error("Failed to find version class: " + className);
      }
    }
    Package[] result = new Package[packages.size()];
    packages.toArray(result);

    return result;
  }
}
