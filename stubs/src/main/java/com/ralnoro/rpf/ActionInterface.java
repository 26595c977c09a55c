// Stand-in for the platform's rpf part: an action that a rule applies to its targets when its condition holds.
package com.ralnoro.rpf;

public interface ActionInterface {
}
