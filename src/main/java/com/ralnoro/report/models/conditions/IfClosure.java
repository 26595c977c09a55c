/*
 * Declares a package-private class with no members; it inherits only from Object.
 */
package com.ralnoro.report.models.conditions;

class IfClosure {
}
