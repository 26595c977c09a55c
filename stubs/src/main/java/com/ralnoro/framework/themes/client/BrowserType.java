// Stand-in for the platform's framework.themes.client (web framework): the kind of browser a request came from (kept for the theme).
package com.ralnoro.framework.themes.client;

public class BrowserType {
}
