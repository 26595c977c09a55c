// Stand-in for the platform's actionprovider.support.dataselectors (action providers): names used by the pop-up menus of table views.
package com.ralnoro.actionprovider.support.dataselectors;

public class HttpRelationalPopMenuSupport {
	/** The name of the context attribute (and action attribute) that holds the table model. */
	public static final String MODEL = "model";
}
