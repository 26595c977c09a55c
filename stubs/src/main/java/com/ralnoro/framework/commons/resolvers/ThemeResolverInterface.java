// Stand-in for the platform's framework.commons.resolvers (web framework (themes, configuration, filters)): an interface the project implements and calls.
package com.ralnoro.framework.commons.resolvers;

public interface ThemeResolverInterface {
	Object getCurrentThemeName();
}
