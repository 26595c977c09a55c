/*
 * Declares an empty package-private class; it holds no state or behaviour.
 */
package com.ralnoro.report.models.graph;

class TileFillsClosure {
}
