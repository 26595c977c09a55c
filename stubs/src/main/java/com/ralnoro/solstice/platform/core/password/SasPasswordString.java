// Stand-in for the platform's solstice.platform.core.password: TODO.
package com.ralnoro.solstice.platform.core.password;

public class SasPasswordString {
}
