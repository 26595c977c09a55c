// Stand-in for the platform's svcs.comments.client: the directive that shows the comments on an object.
package com.ralnoro.svcs.comments.client;

import com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator;

public class ViewCommentsDirective extends AbstractDirectiveUrlCreator {
	public ViewCommentsDirective(String guid, String displayName) {
		super("ViewComments");
		addParameter("guid", guid);
		addParameter("name", displayName);
	}
}
