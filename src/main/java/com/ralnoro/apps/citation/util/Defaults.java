package com.ralnoro.apps.citation.util;

import com.ralnoro.util.ChainedException;

/**
 *	default values
 */
public class Defaults
{

	private static final String KEY_PREFIX    = "citation.default.";
	private static final String SERVER_SUFFIX = "server";

	private static Defaults _instance = null;

	private String _server;

	private Defaults()
	{
	} // end of constructor Defaults()

	public static Defaults instance()
			throws IllegalStateException
	{
		// The instance is built lazily on first use. It is kept after reset() until reset() is
		// called again.
		if (_instance == null)
		{
			try
			{
				// _instance is assigned only after init succeeds. If this block throws, _instance
				// stays null and the next call tries again.
				Defaults me = new Defaults();
				// This reads the key "citation.default.server". A null or empty value means
				// getServerProperty only uses the general keys.
				String server = PropertyHelper.getProperty(Defaults.toKey(SERVER_SUFFIX));
				me.init(server);
				_instance = me;
			}
			catch (RuntimeException e)
			{
				// The error is printed, then rethrown to the caller unchanged.
				ChainedException.printStackTrace(e, System.out, true);
				throw e;
			}
		} // end of "if (_instance == null)"

		return _instance;

	} // end of instance()

	private void init(String server)
			throws IllegalStateException
	{
		_server = server;
	} // end of init()

	/**
	 * server must not be null; callers pass it only after a non-empty check.
	 */
	private static String toKey(String server,
															String suffix)
	{
		// This is only the initial buffer size. The 1 counts the '.' separator, for example
		// "citation.default." + "prod" + '.' + "timeout" gives "citation.default.prod.timeout".
		int len = KEY_PREFIX.length() + server.length() + suffix.length() + 1;
		StringBuffer rval = new StringBuffer(len);

		rval.append(KEY_PREFIX)
				.append(server)
				.append('.')
				.append(suffix);

		return rval.toString();
	} // end of toKey(String, String)

	private static String toKey(String suffix)
	{
		int len = KEY_PREFIX.length() + suffix.length();
		StringBuffer rval = new StringBuffer(len);

		rval.append(KEY_PREFIX)
				.append(suffix);

		return rval.toString();
	} // end of toKey(String)

	/////////////////////////////////////////////////////////////////
	// queries.
	/////////////////////////////////////////////////////////////////

	public static String getServer()
	{
		return instance()._server;
	}

	/**
	 *	to allow overrides based on the server, look in the catalog first
	 *		with server name, then go to the default
	 */
	public static String getServerProperty(String propName,
									String defaultValue)
	{
		String rval = null;
		// A server-specific key such as "citation.default.prod.timeout" wins over
		// "citation.default.timeout".
		if (CommonUtils.isNotEmpty(getServer()))
			rval = PropertyHelper.getProperty(toKey(getServer(), propName));
		// An empty server-specific value counts as absent, so the lookup falls back to the general
		// key and then to defaultValue.
		if (CommonUtils.isEmpty(rval))
			rval = PropertyHelper.getProperty(toKey(propName), defaultValue);
		return rval;
	} // end of getServerProperty(String, String)

	/**
	 *	reset instance.
	 */
	public static void reset()
	{
		// The next instance() call rereads the server property.
		_instance = null;
	} // end of reset()

	/////////////////////////////////////////////////////////////////
	// toString().
	/////////////////////////////////////////////////////////////////

	public String toString()
	{
		StringBuffer rval = new StringBuffer(200);
		rval	.append("Default values:")
					.append("\n  Server:     ").append(getServer());
		return rval.toString();
	} // end of toString()

} // end of class Defaults
