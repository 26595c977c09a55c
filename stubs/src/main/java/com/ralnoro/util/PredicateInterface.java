// Stand-in for the platform's util part: a test of an object.
package com.ralnoro.util;

public interface PredicateInterface {
	boolean predicate(Object o);
}
