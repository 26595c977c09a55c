// Stand-in for the platform's collection part: listens for changes of a source's contents.
package com.ralnoro.collection;

import java.util.EventListener;

public interface ContentsChangedListener extends EventListener {
	void contentsChanged(ContentsChangedEvent event);
}
