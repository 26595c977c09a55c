// Stand-in for the platform's solstice.platform.core.dao: TODO.
package com.ralnoro.solstice.platform.core.dao;

public class Results {
}
