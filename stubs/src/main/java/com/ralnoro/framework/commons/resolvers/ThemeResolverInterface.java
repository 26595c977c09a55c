// Stand-in for the platform's framework.commons.resolvers (web framework): tells which theme the current user has.
package com.ralnoro.framework.commons.resolvers;

public interface ThemeResolverInterface {
	/** The name of the current user's theme, or null. */
	String getCurrentThemeName();
}
