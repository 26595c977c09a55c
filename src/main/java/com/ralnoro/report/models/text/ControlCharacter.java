package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ReportElement;

/**
 * A line break, tab or non-breaking space in rich text; instances come only from the factory
 * methods.
 */
public class ControlCharacter extends ReportElement implements RichTextElementInterface {

	private ControlCharacter() {

	}

	private ControlCharacter(int charNumber) {
		_controlCharacter = charNumber;
	}

	public static ControlCharacter newLineBreak() {
		return new ControlCharacter(NEWLINE);
	}

	public static ControlCharacter newTab() {
		return new ControlCharacter(TAB);
	}

	/**
	 * Represents a non breaking space in the report. It has the effect of having a space in the report,
	 * but text will not wrap at this character.
	 * @return the non breaking space
	 */
	public static ControlCharacter newNBSP() {
		return new ControlCharacter(NBSP);
	}

	@Override
	public String toString() {
		// A code other than the three constants, such as the default 0, renders as the empty
		// string.
		if (_controlCharacter == NEWLINE) {
			return "\n";
		}
		else if (_controlCharacter == TAB) {
			return "\t";
		}
		else if (_controlCharacter == NBSP) {
			// Returns the literal held here as the non-breaking space.
			return " ";
		}
		return "";
	}

	public boolean isNewLine() {
		return _controlCharacter == NEWLINE;
	}

	public boolean isTab() {
		return _controlCharacter == TAB;
	}

	public boolean isNBSP() {
		return _controlCharacter == NBSP;
	}


	/**
	 * static field for new line character.
	 */
	public static final int NEWLINE = 1;
	/**
	 * static field for tab character.
	 */
	public static final int TAB = 2;
	/**
	 * static field for non-breaking space
	 */
	public static final int NBSP = 3;


	private int _controlCharacter = 0;


}
