package com.ralnoro.report.repository;

/**
 * <b>Internal class</b> Utility class to help measure or profile operations.
 * <P>Measurements won't ever occur unless <br><code>com.ralnoro.report.repository.profile=true</code> <br>
 * is set as a system property.
 * </P>
 * <P>When enabled, <code>stop()</code> prints the title and the elapsed
 * milliseconds to standard output.</p>
 * <pre><code>
 * Interval interval = Interval.start("marshalRequest");
 * try {
 *     ...
 * } finally {
 *     interval.stop();
 * }
 * </code></pre>
 */

class Interval
{
	/**
	 * Shared no-op instance returned when profiling is off, so start() allocates nothing.
	 */
	private static final Interval NULL_INTERVAL = new Interval();

	private static class RealInterval extends Interval
	{
		private long   myStartTime;
		private String myTitle;

		private RealInterval(String title)
		{
			myTitle = title;
			myStartTime = System.currentTimeMillis();
		}

		public void stop()
		{
			long interval = System.currentTimeMillis() - myStartTime;
			/*
			   This is intentionally not a pretty message; it is meant
			   for trace/debug use only.
			 */
			StringBuffer buf = new StringBuffer();
			buf.append("\"");
			buf.append(myTitle);
			buf.append("\", ");
			buf.append(interval);
			buf.append(",");
			// Prints with no newline, as a quoted title, elapsed milliseconds and a comma, so runs
			// of output join into one CSV-like line.
			System.out.print(buf.toString());
		}
	}


	static private boolean myEnabledFlag;

	static
	{

		// We will establish the system property by using the name of our package plus "profile"....
		try
		{
			// Boolean.getBoolean is true only when the property text is "true", ignoring case. The
			// value is fixed when the class loads.
			myEnabledFlag = Boolean.getBoolean("com.ralnoro.report.repository.profile");
			if (myEnabledFlag)	// tell them once, that's it.
			{
				System.err.println("com.ralnoro.report.repository.Interval: Profiling Enabled");
			}
		}
		catch (Throwable th)
		{
			System.err.println("Interval::failure in static block!");
			th.printStackTrace();
		}
	}

	static public Interval start(String title)
	{
		// If we aren't recording, we don't need the title
		if (myEnabledFlag)
		{
			return new RealInterval(title);
		}
		else
		{
			return NULL_INTERVAL;
		}
	}

	/**
	 * The private constructor keeps instances to NULL_INTERVAL and RealInterval.
	 */
	private Interval()
	{
	}

	/**
	 * Does nothing here; RealInterval overrides it to print the elapsed time.
	 */
	public void stop()
	{
	}
}
