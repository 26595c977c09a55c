// Stand-in for the platform's base part: an object whose clone is public.
package com.ralnoro;

public interface PublicClonable extends Cloneable {
	Object clone();
}
