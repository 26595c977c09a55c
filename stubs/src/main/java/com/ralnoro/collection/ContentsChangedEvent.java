// Stand-in for the platform's collection part: tells listeners that the contents of its source changed.
package com.ralnoro.collection;

import java.util.EventObject;

public class ContentsChangedEvent extends EventObject {
	public ContentsChangedEvent(Object source) {
		super(source);
	}
}
