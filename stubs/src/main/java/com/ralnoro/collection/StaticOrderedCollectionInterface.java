// Stand-in for the platform's collection part: a fixed ordered collection.
package com.ralnoro.collection;

public interface StaticOrderedCollectionInterface {
}
