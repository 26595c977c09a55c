// Stand-in for the platform's util part: changeable named text attributes of an object.
package com.ralnoro.util;

public interface MutableUserInfoInterface extends UserInfoInterface {
	void put(String name, String value);

	void remove(String name);
}
