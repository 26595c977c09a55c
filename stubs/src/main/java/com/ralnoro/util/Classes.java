// Stand-in for the platform's util part: class helpers.
package com.ralnoro.util;

public class Classes {
	/** Whether c is, extends or implements superClass. */
	public static boolean extendsClass(Class c, Class superClass) {
		return c != null && superClass != null && superClass.isAssignableFrom(c);
	}
}
