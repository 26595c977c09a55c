// Stand-in for the platform's util part: object helpers (null-safe equality, unique names).
package com.ralnoro.util;

import java.util.concurrent.atomic.AtomicLong;

public class Util {
	private static final AtomicLong counter = new AtomicLong();

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean unequal(Object a, Object b) {
		return !equal(a, b);
	}

	/** A name unique in this process, made from the prefix. */
	public static String getName(String prefix) {
		return prefix + counter.incrementAndGet();
	}
}
