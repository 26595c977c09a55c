// Stand-in for the platform's util part: compares objects (a java.util.Comparator).
package com.ralnoro.util;

public interface Comparator extends java.util.Comparator {
}
