// Stand-in for the platform's framework.webapp.servlet (web framework): the base of filters that sanitize request values.
package com.ralnoro.framework.webapp.servlet;

public abstract class SanitizingRequestFilter extends OncePerRequestFilter {
}
