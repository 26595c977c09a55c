/*
 * A RichText subclass that adds nothing but the rich-text element marker.
 */
package com.ralnoro.report.models.text;

public class Note extends RichText implements RichTextElementInterface {
}
