// Stand-in for the platform's prompts part: listens for changes of prompt values.
package com.ralnoro.prompts;

import java.util.EventListener;

public interface PromptValueChangeListener extends EventListener {
	void promptValueChanged(PromptValueChangeEventInterface event);
}
