// Stand-in for the platform's dataselectors part: a selector whose changes can be committed.
package com.ralnoro.dataselectors;

public interface SelectorCommitInterface {
}
