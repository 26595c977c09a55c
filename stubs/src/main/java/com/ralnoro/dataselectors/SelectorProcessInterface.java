// Stand-in for the platform's dataselectors part: a selector that processes its model.
package com.ralnoro.dataselectors;

public interface SelectorProcessInterface {
}
