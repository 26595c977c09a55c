// Stand-in for the platform's collection part: a source of contents-changed events.
package com.ralnoro.collection;

public interface ContentsChangedSource {
	void addContentsChangedListener(ContentsChangedListener listener);
}
