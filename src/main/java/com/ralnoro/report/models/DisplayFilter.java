/*
 * A RichText subclass that adds no members of its own.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.text.RichText;

public class DisplayFilter extends RichText {
}
