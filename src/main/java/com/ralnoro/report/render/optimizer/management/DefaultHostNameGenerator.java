package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;

import java.net.UnknownHostException;

/**
 * It is possible that the appliation will be managing SAS data for more then
 * one renderer host.  As a result, we need an algorithm that will produce
 * unique library reference names based on some criteria such as the environment
 * in which the renderer is running.
 *
 */
public class DefaultHostNameGenerator implements com.ralnoro.report.render.optimizer.management.HostNameGenerator {
	/**
	 * Used to get the local hosts name.
	 */
	private HostNameResolver _hostNameResolver = new DefaultHostNameResolver();

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.management.HostNameGenerator#getHostName()
	 */
	public String getHostName() {
		/**
		 * Specifies that the first two parts of the fully qualified host name
		 * will be used to construct the host name.
		 */
		final int HOST_NAME_STRENGTH = 2;

		// Two parts keep the first label and one qualifier, e.g. "host.site.com" gives
		// "host_site"; a single-label name gives just that label.
		return getHostName(HOST_NAME_STRENGTH);
	}

	/**
	 * Generate a suffix which will append to the temporary tables that get created
	 * by the optimizer.
	 * @param strength the number of parts of the fully qualified host name to use when constructing
	 * this suffix.
	 * @return the host name suffix.
	 */
	private String getHostName(int strength) {
		/* Get the fully qualified host name. */
		// TODO-it is possible that this method may return host names that
		//	are permantly unresolvable.  What do we do in this case???
		String hostName = null;

		try {
			// The resolver is replaceable through the setter, so it may return any string; a null
			// result falls through to the default below.
			hostName = getHostNameResolver().getHostName();
		}
		catch (UnknownHostException exc) {
			RendererLogger.warn("Unable to resolve hostname",
					DefaultHostNameGenerator.class, exc);
		}

		/**
		 * If the host name is not resolved for some reason,
		 * use a default name.  This is far from ideal, implying
		 * that the temporary SAS data sets being created will not
		 * have a unique name between renderer hosts.
		 */
		if (hostName == null) {
			// Every host that fails to resolve gets the same name, so their temporary tables share
			// a suffix.
			hostName = "localhost";
		}

		// append up to strength part of the host name, delimited by underscore
		// host names are usually returned as mycomputer.site.com or mycomputer
		// mycomputer will be selected.  mycomputer.site.com will become mycomputer_site
		StringBuffer buffer = new StringBuffer();

		// Split
		String[] strings = hostName.split("\\.");

		// Both bounds apply: a name with fewer parts than strength uses all of them, and an empty
		// host string yields an empty buffer.
		for (int i = 0; i < strings.length && i < strength; i++) {
			buffer.append(strings[i]);

			// should an underscore be appended?
			if (i + 1 < strings.length && i + 1 < strength) {
				// An underscore goes only between parts, so the result never ends with one;
				// "a.b.c" at strength 2 gives "a_b".
				buffer.append("_");
			}
		}

		hostName = buffer.toString();

		// Hyphens are replaced after joining, so "my-pc.site" becomes "my_pc_site".
		hostName = substituteIllegalCharacters(hostName);

		// Truncate long host names to 16 characters.
		if (hostName.length() > 16) {
			// Keeps the first 16 characters, e.g. "verylonghostname_site" becomes
			// "verylonghostname"; two hosts sharing that prefix then produce the same name.
			hostName = hostName.substring(0, 16);

			RendererLogger.warn("Hostname was truncated as it is long, name uniqueness of temporary tables cannot be guaranteed");
		}

		return hostName;
	}

	/**
	 * Search the argument for any characters that would not be allowed if the
	 * argument was used to construct a SAS table name for example.  Replace all
	 * instances of such illegal characters with some allowable character.
	 * @param hostName the host name
	 * @return the host name with all illegal characters replaced by some allowable character.
	 */
	private String substituteIllegalCharacters(String hostName) {
		/**
		 * Replace hyphen with an underscore.  SAS variable names
		 * may not contain a hypen.
		 */
		return hostName.replace('-', '_');
	}

	/**
	 * Set the host name resolver.
	 * @param hostNameResolver the host name resolver.
	 */
	public void setHostNameResolver(HostNameResolver hostNameResolver) {
		// Replacing the resolver affects only later calls to getHostName.
		_hostNameResolver = hostNameResolver;
	}

	/**
	 * Get the host name resolver.
	 * @return the host name resolver.
	 */
	public HostNameResolver getHostNameResolver() {
		return _hostNameResolver;
	}
}
