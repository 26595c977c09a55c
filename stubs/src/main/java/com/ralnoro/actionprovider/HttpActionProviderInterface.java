// Stand-in for the platform's actionprovider (action providers): an object that holds an HTTP action provider.
package com.ralnoro.actionprovider;

public interface HttpActionProviderInterface {
	HttpActionProvider getActionProvider();
	void setActionProvider(HttpActionProvider actionProvider);
}
