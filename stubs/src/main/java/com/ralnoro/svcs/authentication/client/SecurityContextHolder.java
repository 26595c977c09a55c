// Stand-in for the platform's svcs.authentication.client: the security context of the current thread.
package com.ralnoro.svcs.authentication.client;

public class SecurityContextHolder {
	private static final ThreadLocal<SecurityContext> context = new ThreadLocal<>();

	public static SecurityContext getSecurityContext() { return context.get(); }
	public static void setSecurityContext(SecurityContext c) { context.set(c); }
}
