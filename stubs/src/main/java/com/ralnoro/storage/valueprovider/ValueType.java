// Stand-in for the platform's storage.valueprovider (query engine): the ValueType values.
package com.ralnoro.storage.valueprovider;

public enum ValueType {
	LIST, TREE, TREETHENLIST
}
