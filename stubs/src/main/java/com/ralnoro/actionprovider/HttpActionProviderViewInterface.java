// Stand-in for the platform's actionprovider (action providers): a web viewer bound to an HTTP action provider.
package com.ralnoro.actionprovider;

public interface HttpActionProviderViewInterface extends ActionProviderViewInterface {
	HttpActionProvider getActionProvider();
}
