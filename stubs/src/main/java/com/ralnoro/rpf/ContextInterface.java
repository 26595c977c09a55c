// Stand-in for the platform's rpf part: the rules evaluated together.
package com.ralnoro.rpf;

import java.util.List;

public interface ContextInterface {
	void addRule(RuleInterface rule);

	/** The rules, in the order added (the live list). */
	List getRules();
}
