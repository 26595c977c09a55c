// Stand-in for the platform's svcs.webapp.servlet: TODO.
package com.ralnoro.svcs.webapp.servlet;

public class ThemeSupportFilter {
}
