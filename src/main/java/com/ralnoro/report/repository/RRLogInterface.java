/*
 * Declares the repository log calls at five levels. Each level takes a key alone, one or two
 * separate arguments, or an Object[] of arguments, and each form can also take a Throwable as its
 * last parameter. Only debug also has a form with three separate arguments.
 */
package com.ralnoro.report.repository;

/**
 * Log of the report repository: messages are resource keys (prefixed with the owner's class
 * name) with their arguments, at the levels debug, info, warn, error and fatal.
 */
public interface RRLogInterface {

	/**
	 * Checking this first lets a caller skip building arguments for debug messages.
	 */
	public boolean isDebug();

	/**
	 * Java selects this overload over the single-argument form when the argument's static type is
	 * Object[], so an array is passed as a list of arguments and not as one value.
	 */
	public void debug(String key, Object[] args);

	public void debug(String key, Object[] args, Throwable throwable);

	public void debug(String key);

	public void debug(String key, Object arg);

	public void debug(String key, Object arg, Object arg1);

	/**
	 * For three or more arguments at the other levels, use the Object[] form.
	 */
	public void debug(String key, Object arg, Object arg1, Object arg2);

	/**
	 * An argument whose static type is Throwable selects this overload. The same exception held in
	 * a variable typed Object goes to the one-argument form instead.
	 */
	public void debug(String key, Throwable throwable);

	public void debug(String key, Object arg, Throwable throwable);

	public void debug(String key, Object arg, Object arg1, Throwable throwable);

	public void info(String key, Object[] args);

	public void info(String key, Object[] args, Throwable throwable);

	public void info(String key);

	public void info(String key, Object arg);

	public void info(String key, Object arg, Object arg1);

	public void info(String key, Throwable throwable);

	public void info(String key, Object arg, Throwable throwable);

	public void info(String key, Object arg, Object arg1, Throwable throwable);

	public void warn(String key, Object[] args);

	public void warn(String key, Object[] args, Throwable throwable);

	public void warn(String key);

	public void warn(String key, Object arg);

	public void warn(String key, Object arg, Object arg1);

	public void warn(String key, Throwable throwable);

	public void warn(String key, Object arg, Throwable throwable);

	public void warn(String key, Object arg, Object arg1, Throwable throwable);

	public void error(String key, Object[] args);

	public void error(String key, Object[] args, Throwable throwable);

	public void error(String key);

	public void error(String key, Object arg);

	public void error(String key, Object arg, Object arg1);

	public void error(String key, Throwable throwable);

	public void error(String key, Object arg, Throwable throwable);

	public void error(String key, Object arg, Object arg1, Throwable throwable);

	public void fatal(String key, Object[] args);

	public void fatal(String key, Object[] args, Throwable throwable);

	public void fatal(String key);

	public void fatal(String key, Object arg);

	public void fatal(String key, Object arg, Object arg1);

	public void fatal(String key, Throwable throwable);

	public void fatal(String key, Object arg, Throwable throwable);

	public void fatal(String key, Object arg, Object arg1, Throwable throwable);
}
