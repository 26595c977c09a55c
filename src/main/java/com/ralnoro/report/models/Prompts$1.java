/*
 * Declares a package-private class with an empty body and no declared members.
 */
package com.ralnoro.report.models;

class Prompts$1 {
}
