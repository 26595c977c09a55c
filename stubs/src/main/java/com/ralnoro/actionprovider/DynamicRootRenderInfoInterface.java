// Stand-in for the platform's actionprovider (action providers (actions, commands and their support)): an interface the project implements and calls.
package com.ralnoro.actionprovider;

public interface DynamicRootRenderInfoInterface {
}
