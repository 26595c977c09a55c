// Stand-in for the platform's rpf part: a target that rule actions are applied to.
package com.ralnoro.rpf;

public interface TargetInterface {
	void execute(ActionInterface action);

	void reset();
}
