package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

/**
 * A URL specializaion for parsing a Repository or content URL
 */
public class SBIPURL {
	private static final String PROTOCOL = "SBIP";
	// Parsed form of the URL
	private PathUrl myPathUrl;


	/**
	 * Constructs a URL with the given path and default provider.
	 * @param sbip  URL in format SBIP://path
	 */
	public SBIPURL(
		String sbip
	) {
		// Backslashes become forward slashes before parsing, so a Windows-style path such as "a\b"
		// is parsed the same as "a/b".
		myPathUrl = new PathUrl(sbip.replace('\\', '/'));
	}


    /**
	 * Constructs a URL with the given repository name, provider and relative file path.
	 * @param repositoryName    repository name
	 * @param providerName      provider name  (can be null or blank)
	 * @param fileName          file name (relative path)(can be null or blank)
	 * @throws IllegalArgumentException  If repositoryName is null or less than
	 *	7 chars long
	 */
	public SBIPURL(
		String repositoryName
		,String providerName
		,String fileName
	) {
		// Repository names shorter than 7 characters are rejected before any path is built; a null
		// name fails here too, not later with a NullPointerException.
		if( repositoryName == null || repositoryName.length() < 7 ) {
			throw new IllegalArgumentException(
				RBUtil.getStringResource(
				"SBIPURLinvalidRepositoryName.txt", repositoryName));
		}
		String path = repositoryName;
		// A null or empty file name leaves the path as the repository name alone, with no trailing
		// slash.
		if( fileName != null && fileName.length() > 0 ) {
			path += "/" + fileName;
		}
		// providerName is accepted but never used in the path.
		myPathUrl = new PathUrl(path.replace('\\', '/'));
	}


	/**
	 * For backward compatibility return SBIP regardless
	 */
	public String getProtocol() {
		// The same value is returned for every URL; the PROTOCOL constant is not read here.
		return "SBIP";
	}


	/**
	 * Returns the repository
	 */
	public String getRepository() {
		return myPathUrl.getRepository();
	}


	/**
	 * Returns type of the thing
	 */
	public String getType() {
		return myPathUrl.getType();
	}


	/**
	 * Returns the file path part of the URL.
	 */
	public String getFile() {
		String rootTree = myPathUrl.getRootTree();
		String path = myPathUrl.getPath();
		String name = myPathUrl.getName();
		StringBuffer fileStr = new StringBuffer();
		// Each part that is present is joined with "/"; for example, rootTree "R", path "p" and
		// name "n" give "R/p/n". With no rootTree but a path the result begins with "/", and with
		// all three null it is "".
		if (rootTree != null)
			fileStr.append(rootTree);
		if (path != null) {
			fileStr.append("/");
			fileStr.append(path);
		}
		if (name != null) {
			fileStr.append("/");
			fileStr.append(name);
		}
		return fileStr.toString();
	}


	/**
	 * Always returns empty string for backward compatibility.
	 */
	public String getProvider() {
		return "";
	}


	/**
	 * Always returns empty string for backward compatibility.
	 */
	public static String getDefaultProvider() {
		return "";
	}


	/** Returns a string representation of this object. */
	@Override
	public String toString() {
		return myPathUrl.toString();
	}

}
