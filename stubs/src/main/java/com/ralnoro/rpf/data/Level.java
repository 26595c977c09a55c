// Stand-in for the platform's rpf part: the level (unique level name) that the data of a vector is drilled to.
package com.ralnoro.rpf.data;

public class Level implements java.io.Serializable {
	private final String name;

	public Level(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
