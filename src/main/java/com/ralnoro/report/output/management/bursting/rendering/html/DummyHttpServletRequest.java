/*
 * Builds a request from a dynamic proxy of HttpServletRequest and wraps it, so rendering code that
 * needs a servlet request can run without a servlet container. The proxy's handler keeps
 * attributes in a map and gives empty context and servlet paths. It answers other calls with a
 * value chosen by the method's return type.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request that HTML is rendered for outside a web application (batch and burst output): it
 * has no parameters, headers, session or user; attributes set on it are kept.
 */
public class DummyHttpServletRequest extends HttpServletRequestWrapper {

	public DummyHttpServletRequest() {
		super(emptyRequest());
	}

	private static HttpServletRequest emptyRequest() {
		// The handler captures this map, so each new DummyHttpServletRequest gets its own
		// attribute store, and the attributes live as long as the request does.
		final Map attributes = new HashMap();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getAttribute")) {
					return attributes.get(args[0]);
				}
				if (name.equals("setAttribute")) {
					attributes.put(args[0], args[1]);
					return null;
				}
				if (name.equals("removeAttribute")) {
					attributes.remove(args[0]);
					return null;
				}
				if (name.equals("getAttributeNames")) {
					return Collections.enumeration(attributes.keySet());
				}
				// These paths are empty strings rather than null, so code that joins or inspects
				// them gets a usable value.
				if (name.equals("getContextPath") || name.equals("getServletPath")) {
					return "";
				}
				// Calls to Object methods on the proxy also reach this handler; equals and
				// hashCode use the proxy's identity, so a request is equal only to itself.
				if (name.equals("toString")) {
					return "DummyHttpServletRequest";
				}
				if (name.equals("hashCode")) {
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				if (name.equals("equals")) {
					return Boolean.valueOf(proxy == args[0]);
				}
				// A proxy method with a primitive return type must not get null back, so boolean,
				// int and long returns get false or zero. For example, getContentLength gives 0
				// and getHeaders gives an empty enumeration.
				Class type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				}
				if (type == int.class) {
					return Integer.valueOf(0);
				}
				if (type == long.class) {
					return Long.valueOf(0L);
				}
				if (type == java.util.Enumeration.class) {
					return Collections.enumeration(Collections.EMPTY_LIST);
				}
				if (type == Map.class) {
					return Collections.EMPTY_MAP;
				}
				// Everything else, such as getParameter, getHeader and getSession, gives null.
				return null;
			}
		};
		return (HttpServletRequest) Proxy.newProxyInstance(DummyHttpServletRequest.class.getClassLoader(),
			new Class[] {HttpServletRequest.class}, handler);
	}
}
