/*
 * Declares an empty class; with no access modifier, only this package can reference it.
 */
package com.ralnoro.report.models.actions;

class ActionsClosure
{
}
