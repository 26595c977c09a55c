/*
 * Holds three mutable Object references and compares two Triplets element by element, treating
 * nested Triplets recursively and nulls as equal only to nulls. Its hash code is consistent with
 * this equality because equal elements give equal hashes.
 */
package com.ralnoro.apps.citation.util;

public class Triplet {
	protected transient Object _first;
	protected transient Object _second;
	protected transient Object _third;
	
	public Triplet() {
		this._first = null;
		this._second = null;
		this._third = null;
	}
	
	/**
	 * Copies the three references taken from other's getters, so both Triplets share the same
	 * element objects.
	 */
	public Triplet(Triplet other) {
		this(other.getFirst(), other.getSecond(), other.getThird());
	}
	
	public Triplet(Object first, Object second, Object third) {
		this._first  = first;
		this._second = second;
		this._third  = third;
	}
	
	
	public Object getFirst() {
		return _first;
	}
	
	public Object getSecond() {
		return _second;
	}
	
	public Object getThird() {
		return _third;
	}
	
	public void setFirst(Object first) {
		_first = first;
	}
	
	public void setSecond(Object second) {
		_second = second;
	}

	public void setThird(Object third) {
		_third = third;
	}

	/**
	 * Nested triplets compare element-wise; a null first argument equals only a null second argument.
	 */
	private static boolean equals(Object that, Object other) {
		if (that == null) {
			return other == null;
		} else if (that instanceof Triplet && other instanceof Triplet) {
			return ((Triplet) that).equals((Triplet) other);
		} else {
			return that.equals(other);
		}
	}
	
	/**
	 * Compares first, second and third in order through the static helper, and stops at the first
	 * pair that differs.
	 */
	public boolean equals(Triplet other) {
		return equals(_first, other.getFirst()) &&
		       equals(_second, other.getSecond()) &&
		       equals(_third, other.getThird());
	}
	
	public int hashCode() {
		// Null elements hash as 0, and swapped equal elements give the same hash since XOR is
		// order independent.
		return (_first == null ? 0 : _first.hashCode()) ^
		       (_second == null ? 0 : _second.hashCode()) ^
		       (_third == null ? 0 : _third.hashCode());
	}
	
	/**
	 * A null or non-Triplet argument gives false, since instanceof is false for both.
	 */
	public boolean equals(Object otherObject) {
		if (otherObject instanceof Triplet) {
			return equals((Triplet) otherObject);
		} else {
			return false;
		}
	}
	
	
	/**
	 * With elements "a", "b" and "c" this gives "(a . b.c)". A null element prints as "null".
	 */
	public String toString() {
    	return new StringBuffer().append("(")
    			.append(getFirst())
    			.append(" . ")
    			.append(getSecond()).append(".")
    			.append(getThird())
    			.append(")")
    			.toString();
    }

}
