package com.ralnoro.report.models;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides Version information for the webEIS Class Library.
 * If a main is executed, it will display all the version information.
 */

public class Version
{
    /** Main that has the ability to return version information */
    public static void main(String[] args)
    {
        System.out.println("Copyright (c) 1998-2001 by Example Software Co., Anytown, XX 00000");
        System.out.println("webEIS Class Library Version Info");
        System.out.println("   Major Version: " + getMajorVersion());
        System.out.println("   Minor Version: " + getMinorVersion());
        System.out.println("   Micro Version: " + getMicroVersion());
        System.out.println("   Build Date: " + getBuildDate());
        System.out.println("   Build Number: " + getBuildNumber());
        System.out.println("   Extra Information: " + getExtraInfo());
    }

    /** Returns the formatted version as a String. */
    public static String getVersion()
    {
        NumberFormat    numberFormatter;

        // A US locale fixes the number format. With a minimum of 3 integer digits, build 1 prints
        // as "001", so this returns "1.0.20020116.001".
        numberFormatter = NumberFormat.getNumberInstance(Locale.US);
        numberFormatter.setMinimumIntegerDigits(3);
        return getMajorVersion() + "." +
            getMinorVersion() + "." +
            getBuildDate() + "." +
            numberFormatter.format(getBuildNumber());
    }

    /** Returns the full formatted version, including the micro version and
     *  any extra information, as a String. */
    public static String getFullVersion()
    {
        NumberFormat    numberFormatter;
        StringBuffer    fullVersion;
        String          extraInfo;

        // Uses the same format as getVersion, with the micro version added: "1.0.0.20020116.001".
        numberFormatter = NumberFormat.getNumberInstance(Locale.US);
        numberFormatter.setMinimumIntegerDigits(3);
        fullVersion = new StringBuffer();
        fullVersion.append(getMajorVersion() + ".");
        fullVersion.append(getMinorVersion() + ".");
        fullVersion.append(getMicroVersion() + ".");
        fullVersion.append(getBuildDate() + ".");
        fullVersion.append(numberFormatter.format(getBuildNumber()));
        extraInfo = getExtraInfo();
        // Extra information is appended only when it is non-empty, so an empty value leaves no
        // trailing dot.
        if (extraInfo != null && extraInfo.length() > 0)
        {
            fullVersion.append(".");
            fullVersion.append(extraInfo);
        }
        return fullVersion.toString();
    }

    /** Returns the major version. */
    public static int getMajorVersion()
    {
        return 1;
    }

    /** Returns the minor version. */
    public static int getMinorVersion()
    {
        return 0;
    }

    /** Returns the micro version. */
    public static int getMicroVersion()
    {
        return 0;
    }

    /** Returns the build number. */
    public static int getBuildNumber()
    {
        return 1;
    }

    /** Returns the build date. */
    public static String getBuildDate()
    {
        return "20020116";
    }

    /** Returns any extra information that may identify this version. */
    public static String getExtraInfo()
    {
        return "";
    }
}
