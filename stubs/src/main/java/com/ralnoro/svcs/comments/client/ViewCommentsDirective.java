// Stand-in for the platform's svcs.comments.client: TODO.
package com.ralnoro.svcs.comments.client;

public class ViewCommentsDirective {
}
