/*
 * Declares an empty class with package access and no members of its own.
 */
package com.ralnoro.report.models.graph;

class RoleListClosure {
}
