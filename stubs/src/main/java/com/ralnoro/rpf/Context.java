// Stand-in for the platform's rpf part: the rules evaluated together, in the order added.
package com.ralnoro.rpf;

import java.util.ArrayList;
import java.util.List;

public class Context implements ContextInterface {
	private final List<RuleInterface> rules = new ArrayList<>();

	public void addRule(RuleInterface rule) {
		rules.add(rule);
	}

	public List getRules() {
		return rules;
	}

	public boolean isEmpty() {
		return rules.isEmpty();
	}
}
