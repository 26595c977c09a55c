package com.ralnoro.svcs.backup.dao;

import com.ralnoro.text.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
  * Static class to encapsulate OS specific information
  */

public class OSUtils {

	// turns on tracing and debug output
	public static final boolean DEBUG = false;

	// OS and processor constants
	public final static int OS_UNDEFINED = 0;
	/**
	 * Codes run 0 to 10 and are used as switch labels below. Adding an OS means adding a case to
	 * every switch, or the new code falls through to the undefined default.
	 */
	public final static int OS_WINDOWS	 = 1;
	public final static int OS_LINUX     = 2;
	public final static int OS_SOLARIS   = 3;
	public final static int OS_HPUX      = 4;
	public final static int OS_AIX       = 5;
	public final static int OS_OPENVMS   = 6;
    public final static int OS_ALX       = 7;
    public final static int OS_MVS       = 8;
    public final static int OS_MAC       = 9;
    public final static int OS_ZOS       = 10;

	// OS SuffixFactoryImpl constants
	public final static String OS_SUFFIX_SAX = "sax"; //Sun OS
	public final static String OS_SUFFIX_S64 = "s64"; //Sun OS

	public final static String OS_SUFFIX_LIX = "lix";
	public final static String OS_SUFFIX_LAX = "lax";
	public final static String OS_SUFFIX_LNX = "lnx";

	public final static String OS_SUFFIX_H6I = "h6i"; //Itanium HP
	public final static String OS_SUFFIX_H64 = "h64"; //non-Itanium HP

	public final static String OS_SUFFIX_R64 = "r64";
	public final static String OS_SUFFIX_ALX = "alx";
	//TODO do we need a Itanium for AIX

	// 64 bit Windows suffix
	public static final String OS_SUFFIX_W64 = "w64";
	public static final String OS_SUFFIX_WX6 = "wx6";
	public static final String OS_SUFFIX_WIN = "win";
	public static final String OS_SUFFIX_MVS = "mvs";
	public static final String OS_SUFFIX_MAC = "mac";
	public static final String OS_SUFFIX_VMI = "vmi";
	public static final String OS_SUFFIX_ZOS = "zos";


	// OS Family
	public final static String OS_FAMILY_UNDEFINED  = "Undefined";
	public final static String OS_FAMILY_UNIX = "Unix";
	public final static String OS_FAMILY_WINDOWS = "Windows";
	public final static String OS_FAMILY_MAC = "Macintosh";
	public final static String OS_FAMILY_MVS = "MVS";
    public final static String OS_FAMILY_ZOS = "ZOS";
    public final static String OS_FAMILY_VMS = "VMS";

    // OS SuffixFactoryImpl EVS
	public final static String OS_3_UNIX = "unx"; //Unix

	public final static String OS_3_WINDOWS = "win"; // 32-bit and 64 bit windows suffix

	public final static String OS_3_MAC = "mac"; // Macintosh

	public final static String OS_3_ZOS = "zos"; // ZOS


	public final static String OS_3_UND = "und";


	/**
	* When searching for resources, search resource bundles only to these levels:
	*/
	private static final int MAX_BUNDLES_SEARCHED = 7;

    static int gc_count = 0;
	static int m_os = OS_UNDEFINED;
	static String m_osSuffix = null;

	/**
	 * Get a String OS Suffix Family like OS_FAMILY_WINDOWS which is consistent with SuffixFactoryImple
	 * class
	 * @param os_suffix suffix type like win, lix, etc
	 * @return the OS Family name like "Windows" or "Unix" defined as a constant in OSUtils
	 */

     public static String getOSFamily(String os_suffix) {

         // Any code without a case, including OS_UNDEFINED, leaves the family as "Undefined".
         String family = OS_FAMILY_UNDEFINED;


    	 // This looks up by suffix, while getOS_Family looks up by OS name. A null suffix throws
    	 // NullPointerException inside getOSCode.
    	 switch(getOSCode(os_suffix)) {
			case OSUtils.OS_WINDOWS:
				family = OS_FAMILY_WINDOWS;
				break;
			case OSUtils.OS_LINUX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_SOLARIS:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_HPUX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_AIX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_OPENVMS:
				family = OS_FAMILY_VMS;
				break;
			case OSUtils.OS_ALX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_MVS:
				family = OS_FAMILY_MVS;
				break;
			case OSUtils.OS_MAC:
				family = OS_FAMILY_MAC;
				break;
            case OSUtils.OS_ZOS:
                family = OS_FAMILY_ZOS;
                break;
		}


	return family;


    }



	/**
	 * Get a String OS Family like OS_FAMILY_WINDOWS which is consistent with SuffixFactoryImple
	 * class
	 * @return the OS Family name like "Windows" or "Unix" defined as a constant in OSUtils
	 */

     public static String getOS_Family(String os) {

         String family = OS_FAMILY_UNDEFINED;

         // An empty name falls back to the running JVM's "os.name" property, inside getOS.
         switch(getOS(os)) {
			case OSUtils.OS_WINDOWS:
				family = OS_FAMILY_WINDOWS;
				break;
			case OSUtils.OS_LINUX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_SOLARIS:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_HPUX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_AIX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_OPENVMS:
				family = OS_FAMILY_VMS;
				break;
			case OSUtils.OS_ALX:
				family = OS_FAMILY_UNIX;
				break;
			case OSUtils.OS_MVS:
				family = OS_FAMILY_MVS;
				break;
			case OSUtils.OS_MAC:
				family = OS_FAMILY_MAC;
				break;
			case OSUtils.OS_ZOS:
				family = OS_FAMILY_ZOS;
				break;
		}


	return family;


    }

	/**
	 * Get 3 byte EVS OSTYPE
	 * @param os operating system name; the "os.name" system property is used when empty
	 * @return 3 byte OSTYPE like unx or win
	 */

    public static String getOS_3byte(String os) {

         // OpenVMS maps to "unx" here, and MVS and z/OS both map to "zos". Unmatched codes stay
         // "und".
         String ostype = OS_3_UND;

         switch(getOS(os)) {
			case OSUtils.OS_WINDOWS:
				ostype= OS_3_WINDOWS;
				break;
			case OSUtils.OS_LINUX:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_SOLARIS:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_HPUX:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_AIX:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_OPENVMS:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_ALX:
				ostype= OS_3_UNIX;
				break;
			case OSUtils.OS_MVS:
				ostype= OS_3_ZOS;
				break;
			case OSUtils.OS_MAC:
				ostype= OS_3_MAC;
				break;
			case OSUtils.OS_ZOS:
				ostype= OS_3_ZOS;
				break;
		}


	return ostype;


    }


	/**
	 * Retrieves the integer code for the operating system of the given suffix.
	 * @return an OS code defined in OSUtils, or OS_UNDEFINED for an unknown suffix
	 */
	public static int getOSCode(String os_suffix) {
         // 0 is OS_UNDEFINED, which is returned when no suffix matches. Matching ignores case, so
         // "WIN" and "win" give the same code.
         int rc = 0;
         // A null suffix throws NullPointerException here rather than yielding OS_UNDEFINED.
         if(os_suffix.equalsIgnoreCase(OS_SUFFIX_SAX)) {
            rc = OS_SOLARIS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_S64)) {
            rc = OS_SOLARIS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_LIX)) {
            rc = OS_LINUX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_LAX)) {
            rc = OS_LINUX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_LNX)) {
            rc = OS_LINUX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_H6I)) {
            rc = OS_HPUX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_H64)) {
            rc = OS_HPUX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_R64)) {
            rc = OS_AIX;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_ALX)) {
            rc = OS_ALX;
         }
         //Handle all Windows cases
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_W64)) {
            rc = OS_WINDOWS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_WX6)) {
            rc = OS_WINDOWS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_WIN)) {
            rc = OS_WINDOWS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_MVS)) {
            rc = OS_MVS;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_MAC)) {
            rc = OS_MAC;
         }
         else if(os_suffix.equalsIgnoreCase(OS_SUFFIX_VMI)) {
            rc = OS_OPENVMS;
         }
         return rc;
	}

	/**
	* Retrieves the integer code for the given operating system name, or for the
	* current one when the name is empty.
	* @return an OS code defined in OSUtils, or OS_UNDEFINED for an unknown name
	*/
	public static int getOS(String osname)
	{

		int rc = 0;

		// Only an empty or null name triggers the fallback, so "" resolves to the current
		// platform.
		if (BackupServiceUtils.isEmpty(osname))
			osname = System.getProperty("os.name");

		// This prefix test is case sensitive, unlike most checks below. It catches every Windows
		// version string, for example "Windows 10" and "Windows Server 2019".
		if(osname.startsWith("Windows")) {
			rc = OS_WINDOWS;
		}
		else if(osname.equalsIgnoreCase("Linux")) {
			rc = OS_LINUX;
		}
		else if(osname.equalsIgnoreCase("Solaris") || osname.equalsIgnoreCase("SunOS")) {
			rc = OS_SOLARIS;
		}
		else if(osname.equalsIgnoreCase("HP-UX")) {
			rc = OS_HPUX;
		}
		else if(osname.equalsIgnoreCase("AIX")) {
			rc = OS_AIX;
		}
		else if(osname.equalsIgnoreCase("OpenVMS")) {
			rc = OS_OPENVMS;
		}
		else if(osname.equalsIgnoreCase("Compaq's Digital UNIX") || osname.equalsIgnoreCase("OSF1")) {
			rc = OS_ALX;
		}
		else if(osname.equalsIgnoreCase("MVS")) {
			rc = OS_MVS;
		}
		else if(osname.equalsIgnoreCase("z/os")) {
			rc = OS_ZOS;
		}
		else if(osname.startsWith("Mac")) {
			rc = OS_MAC;
		}
		else if(osname.startsWith("OpenVMS")) {
			rc = OS_OPENVMS;
		}
		else {
			rc = OS_UNDEFINED;
		}

		return rc;
	}

	/**
	 * Get 3-byte Operating System Suffix. The first result is cached and
	 * returned on later calls.
	 * @return 3-byte Operating System Suffix like "win" or "lax"
	 */
	public static String getOS_Suffix(String osName) {
		String result = "";

		// After the first call the cached suffix is returned and osName is ignored, so a later
		// call with a different name still gets the first result.
		if( m_osSuffix != null ) {
			result = m_osSuffix;
		} else {

			// Architecture flags come from "os.arch" by prefix. For example "amd64" sets x86_64,
			// and "x86" sets x86. A missing property throws NullPointerException here.
			String osArch = System.getProperty("os.arch");
			boolean itanium = (
				(osArch.length() >= 4)
				&& (osArch.substring(0, 4).equalsIgnoreCase("ia64")) );
			boolean x86 = (
					(osArch.length() >= 3)
					&& (osArch.substring(0, 3).equalsIgnoreCase("x86")) );
			boolean x86_64 = (
					(osArch.length() >= 5)
					&& (osArch.substring(0, 5).equalsIgnoreCase("amd64")) );

			switch(getOS(osName)) {
				case OS_SOLARIS:
					if( x86 ) {
						result = "sax";
					} else {
						result = "s64";
					}
					break;

				case OS_LINUX:

					// When os.arch did not already report amd64, fall back to asking the shell.
					if (!x86_64) {
						// the java properties may not tell whether this is an
						// amd64 machine, so run uname -m to check whether the
						// operating environment is x86_64.

						String sascmd;
						Runtime runtime;		  
						int rc = 0;


						try {
							sascmd = "if [ `uname -m` = \"x86_64\" ] ; then exit 1 ; else exit 0 ; fi";

							// run external command
							runtime = Runtime.getRuntime();
							// The command exits 1 only when uname -m prints x86_64. If launching
							// or waiting fails, the exception is swallowed and x86_64 keeps its
							// earlier value.
							Process process = runtime.exec( new String[] { "sh", "-c", sascmd } );
							rc = process.waitFor();
							x86_64 = (rc == 1)?  (true) : (false);
						}
						catch( Exception e ) {}
					}

					// Itanium takes precedence over x86_64 when choosing the Linux suffix.
					if (itanium) {
						result = "lix";
					} else if( x86_64 ) {
						result = "lax";
					} else {
						result = "lnx";
					}
					break;

				case OS_WINDOWS:
					// Only ia64 yields "w64". An amd64 Windows JVM gets "win".
					if( itanium ) {
						result = "w64";
					} else {
						result = "win";
					}
					break;

				case OS_HPUX:
					if( itanium ) {
						result = "h6i";
					} else {
						result = "h64";
					}
					break;

				case OS_OPENVMS:
					result = "vmi";
					break;

				case OS_ALX:
					result = "alx";
					break;

				case OS_AIX:
					result = "r64";
					break;

				case OS_MVS:
					result = "mvs";
					break;

				case OS_MAC:
					result = "mac";
					break;
				case OS_ZOS:
					result = "zos";
					break;
			}

			// Unmatched codes cache "". Because "" is not null, the lookup is not retried on later
			// calls.
			m_osSuffix = result;
		}
		return result;
	}
	/**
	* Get Operating System Code in 4 byte.
	* @return Operating System Code like "wndw" or "linx", or "" for an unknown suffix
	*/
	public static String getOSCode4Byte(String OS_suffix)
	{
		// Matching ignores case. A null suffix throws NullPointerException.
		String OS_Code = null;

		if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_SAX)) {
			OS_Code = "slx6";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_S64)) {
			OS_Code = "sl64";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_LIX)) {
			OS_Code = "lini";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_LAX)) {
			OS_Code = "lina";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_LNX)) {
			OS_Code = "linx";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_H6I)) {
			OS_Code = "hp6i";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_H64)) {
			OS_Code = "hp64";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_R64)) {
			OS_Code = "ar64";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_ALX)) {
			OS_Code = "aosf";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_W64)) {
			OS_Code = "w64";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_WX6)) {
			OS_Code = "wx6";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_WIN)) {
			OS_Code = "wndw";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_MVS)) {
			// The MVS code is two characters, not four.
			OS_Code = "os";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_MAC)) {
			OS_Code = "mac";
		}
		else if(OS_suffix.equalsIgnoreCase(OS_SUFFIX_VMI)) {
			OS_Code = "ivms";
		}
		else {
			// Unknown suffixes return "" rather than null.
			OS_Code = "";
		}
		return OS_Code;
	}


	/**
	* Compares two host name or IP addresses for equivalence. Returns true if the addresses are equal, false if not.
	@return true  - if the addresses are equal
			false - if the address are not equal
	*/
	public static boolean compareHosts(String host1, String host2) throws Exception
	{
		boolean rc = false;
		InetAddress addr1 = null;
		InetAddress addr2 = null;

		try
		{
		  // Either argument may be a host name or a literal IP address. Names are resolved before
		  // comparison.
		  addr1 = InetAddress.getByName(host1);
		}
		catch(UnknownHostException x)
		{
		 // An unresolvable host is reported as a plain Exception whose formatted message names
		 // that host.
		 throw new Exception(Message.format(RB.getResources(),"Framework.badmdhost.ex.fmt.txt",host1));
		}

		try
		{
		  addr2 = InetAddress.getByName(host2);
		}
		catch(UnknownHostException x)
		{
		 throw new Exception(Message.format(RB.getResources(),"Framework.badmdhost.ex.fmt.txt",host2));
		}

		// InetAddress equality compares the resolved addresses, so a host name and its own IP
		// literal compare equal.
		if(addr1.equals(addr2))
			rc = true;
		else
			rc = false;

		return(rc);
	}

	/** Retrieves the default locale ID of the JRE that is currently running
	 *  the calling application.
	 *  @return a String containing the default locale ID
	 */
	public static String getLocale() {
		// Concatenation turns the Locale into its toString form, for example "en_US".
		return ""+Locale.getDefault();
	}

	/** Returns the value of the "file.encoding" property.
	 *  @return a String containing the "file.encoding" system property
	 */
	public static String getEncoding() {
		// If the property is missing, concatenation yields the text "null" rather than a null
		// reference.
		return ""+System.getProperty("file.encoding");
	}

	/** Returns the value of the "os.arch" property.
	 *  @return a String containing the "os.arch" system property
	 */
	public static String getArch() {
		return ""+System.getProperty("os.arch");
	}

}
