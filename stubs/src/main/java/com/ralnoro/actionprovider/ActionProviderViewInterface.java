// Stand-in for the platform's actionprovider (action providers): a viewer whose areas carry actions.
package com.ralnoro.actionprovider;

public interface ActionProviderViewInterface {
	String getActionSupportType();
}
