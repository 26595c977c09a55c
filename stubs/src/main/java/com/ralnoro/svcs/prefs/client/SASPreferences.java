// Stand-in for the platform's svcs.prefs.client: TODO.
package com.ralnoro.svcs.prefs.client;

public class SASPreferences {
}
