// Stand-in for the platform's solstice.platform.core.access: an interface the project calls.
package com.ralnoro.solstice.platform.core.access;

public interface IResults {
}
