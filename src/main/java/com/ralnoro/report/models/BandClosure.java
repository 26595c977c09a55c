/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralnoro.report.models;

class BandClosure {
}
