// Stand-in for the platform's services.information.metadata: a filter selecting publication channels.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.Filter;

public class ChannelFilter extends Filter {
	public ChannelFilter() { setType("ContentSubscriber"); }
}
