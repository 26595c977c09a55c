// Stand-in for the platform's collection part: an ordered list of key/value associations.
package com.ralnoro.collection;

public interface AssociationListInterface {
}
