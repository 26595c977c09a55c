// Stand-in for the platform's graphics.map (chart library): holds what it is given.
package com.ralnoro.graphics.map;

public class ESRIMap {
}
