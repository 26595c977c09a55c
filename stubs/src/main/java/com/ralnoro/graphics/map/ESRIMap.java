// Stand-in for the platform's graphics.map (chart library): the map component class, known to the application by name only (its map server is not reached here).
package com.ralnoro.graphics.map;

public class ESRIMap {
}
