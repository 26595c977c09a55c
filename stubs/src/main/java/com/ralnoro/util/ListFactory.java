// Stand-in for the platform's util part: makes the lists the platform uses (array lists).
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListFactory {
	public static <T> List<T> newList() {
		return new ArrayList<T>();
	}

	public static <T> List<T> newList(int initialCapacity) {
		return new ArrayList<T>(initialCapacity);
	}

	public static <T> List<T> newList(Collection<? extends T> contents) {
		return new ArrayList<T>(contents);
	}
}
