// Stand-in for the platform's util part: exception helpers (finding the telling exception of a chain, writing traces).
package com.ralnoro.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class ExceptionUtil {
	/** Package prefixes whose frames are left out of written traces. */
	public static final String[] DEFAULT_EXCLUDED_PACKAGES = { "java.lang.reflect.", "sun.reflect.", "jdk.internal.reflect." };

	/** The first exception of the chain that carries its own localized message, else the last of the chain. */
	public static Throwable locateAuthoritativeOrLastException(Throwable t) {
		Map<Throwable, Boolean> seen = new IdentityHashMap<>();
		Throwable last = t;
		for (; t != null && seen.put(t, Boolean.TRUE) == null; t = ChainedException.getTargetException(t)) {
			if (t instanceof ExceptionCodeInterface) return t;
			last = t;
		}
		return last;
	}

	/** Appends the trace of t (and of its causes if chain), leaving out frames of the excluded packages. */
	public static StringBuffer generateStackTrace(StringBuffer buf, Throwable t, String[] excludedPackages, boolean chain) {
		Map<Throwable, Boolean> seen = new IdentityHashMap<>();
		for (boolean first = true; t != null && seen.put(t, Boolean.TRUE) == null; t = chain ? ChainedException.getTargetException(t) : null) {
			buf.append(first ? "" : "Caused by: ").append(t).append('\n');
			first = false;
			frames: for (StackTraceElement e : t.getStackTrace()) {
				for (int i = 0; excludedPackages != null && i < excludedPackages.length; i++)
					if (e.getClassName().startsWith(excludedPackages[i])) continue frames;
				buf.append("\tat ").append(e).append('\n');
			}
		}
		return buf;
	}
}
