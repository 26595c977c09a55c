// Stand-in for the platform's framework.themes.client (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.themes.client;

public class BrowserType {
}
