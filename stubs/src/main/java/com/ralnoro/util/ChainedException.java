// Stand-in for the platform's util part: an exception chained to its cause, with helpers that walk a chain of causes.
package com.ralnoro.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.IdentityHashMap;
import java.util.Map;

public class ChainedException extends Exception {
	public ChainedException() {
	}

	public ChainedException(String message) {
		super(message);
	}

	private Throwable target; // held apart from Throwable's cause so subclasses may still initCause

	public ChainedException(Throwable cause, String message) {
		super(message);
		target = cause;
	}

	public Throwable getCause() {
		Throwable c = super.getCause();
		return c != null ? c : target;
	}

	public Throwable getTargetException() {
		return getCause();
	}

	/** The next throwable of the chain, or null. */
	public static Throwable getTargetException(Throwable t) {
		if (t == null) return null;
		if (t instanceof InvocationTargetException) return ((InvocationTargetException) t).getTargetException();
		return t.getCause() == t ? null : t.getCause();
	}

	/** The innermost throwable of the chain (the given one if it has no cause). */
	public static Throwable getRootException(Throwable t) {
		Map<Throwable, Boolean> seen = new IdentityHashMap<>();
		Throwable next;
		while (t != null && seen.put(t, Boolean.TRUE) == null && (next = getTargetException(t)) != null)
			t = next;
		return t;
	}

	/** The innermost exception of the chain. */
	public static Exception getRootException(Exception e) {
		Throwable root = getRootException((Throwable) e);
		return root instanceof Exception ? (Exception) root : e;
	}

	/** Whether the chain holds a throwable of the given class. */
	public static boolean chainContains(Throwable t, Class c) {
		Map<Throwable, Boolean> seen = new IdentityHashMap<>();
		for (; t != null && seen.put(t, Boolean.TRUE) == null; t = getTargetException(t))
			if (c.isInstance(t)) return true;
		return false;
	}

	/** Appends the stack trace of the throwable (with its causes if chain) to the buffer and returns it. */
	public static StringBuffer printStackTrace(Throwable t, StringBuffer buf, boolean chain) {
		StringWriter w = new StringWriter();
		print(t, new PrintWriter(w), chain);
		return buf.append(w);
	}

	public static void printStackTrace(Throwable t, PrintStream out, boolean chain) {
		PrintWriter w = new PrintWriter(out);
		print(t, w, chain);
	}

	private static void print(Throwable t, PrintWriter w, boolean chain) {
		if (chain) {
			t.printStackTrace(w);
		} else {
			w.println(t);
			for (StackTraceElement e : t.getStackTrace()) w.println("\tat " + e);
		}
		w.flush();
	}
}
