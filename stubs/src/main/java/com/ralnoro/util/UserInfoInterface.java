// Stand-in for the platform's util part: named text attributes of an object.
package com.ralnoro.util;

public interface UserInfoInterface {
	boolean contains(String name);

	String get(String name);
}
