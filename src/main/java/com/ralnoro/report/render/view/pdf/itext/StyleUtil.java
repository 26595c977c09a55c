package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StyleUtil {

	public final static float BACKGROUND_EXTRA_LEFT = 0;

	public final static float BACKGROUND_EXTRA_BOTTOM = 0;

	public final static float BACKGROUND_EXTRA_RIGHT = 0;

	public final static float BACKGROUND_EXTRA_TOP = 0;

	public final static float UNDERLINE_WIDTH = (float) 0.5;

	public final static float UNDERLINE_WIDTH_MULTIPLICATION_FACTOR = (float) 0.0;

	public final static float UNDERLINE_YPOSITION_MULTIPLICATION_FACTOR = (float) 0.0;

	public final static float UNDERLINE_YPOSITION = (float) -1.0;

	public final static float PADDINGCELL_ELEMENT_DISTANCE = (float) 4.0;

	private StyleUtil() {
	}

	/**
	 * The configured run direction. The default value 0 is never set on a
	 * PdfPCell or PdfPTable, so their run direction can inherit bidi
	 * properties from the writer.
	 */
	static int _runDirection = 0;

	public final static void setConfiguredRunDirection(PdfPCell pdfCell) {
		// Zero is never passed on, so an unconfigured setting leaves the cell's own run direction.
		if (_runDirection != 0) {
			pdfCell.setRunDirection(_runDirection);
		}
	}

	public final static void setConfiguredRunDirection(PdfPTable pdfTable) {
		if (_runDirection != 0) {
			pdfTable.setRunDirection(_runDirection);
		}
	}

	public static Color getColor(Style style) {
		String colorStyle = style.getProperty("color");
		Color returnValue = null;
		if (colorStyle != null) {
			returnValue = ReportUtils.getColorForName(colorStyle);
		}
		return returnValue;
	}

	public static Color getBackGroundColor(Style style) {
		String colorStyle = style.getProperty("backgroundColor");
		Color returnValue = null;
		if (colorStyle != null) {
			returnValue = ReportUtils.getColorForName(colorStyle);
		}
		return returnValue;
	}

	/**
	 * Get the font Size contained in "Defined" attribute Convert the size in
	 * Points, using a scaleFactor passed to it. If no font size is defined,
	 * defaultPointFontSize is used as the font size.
	 * 
	 * @param romStyle
	 * @param scaleFactor
	 * @param defaultPointFontSize
	 * @return
	 */
	public static float getFontSize(Style romStyle, float scaleFactor, float defaultPointFontSize) {
		String fontSizeStr = romStyle.getProperty("fontSize");
		float fontSize = defaultPointFontSize;
		if (fontSizeStr != null) {
			// A defined size is converted with the default as the fallback, and the scale is
			// applied afterwards whichever path is taken; a 10pt default at a scale of 1.2 gives
			// 12pt.
			fontSize = UnitConversionUtil.getFontSize(fontSizeStr, defaultPointFontSize);
		}

		fontSize *= scaleFactor;
		return fontSize;
	}

	/**
	 * Returns the font style from the rom attributes in ReportDesign equivalent
	 * to that of the font object
	 * 
	 * @param romStyle
	 * @return
	 */
	public static int getFontStyle(Style romStyle) {
		String fontWeigth = romStyle.getProperty("fontWeight");
		String fontStyle = romStyle.getProperty("fontStyle");
		String textDecoration = romStyle.getProperty("textDecoration");

		int style = com.lowagie.text.Font.NORMAL;
		// Flags are combined with bitwise or, so bold italic struck-through text carries all three
		// bits.
		if (fontStyle != null && (fontStyle.equals("italic") || fontStyle.equals("oblique"))) {
			style = style | com.lowagie.text.Font.ITALIC;
		}

		if (fontWeigth != null && (fontWeigth.equals("bold"))) {
			style = style | com.lowagie.text.Font.BOLD;
		}

		if (textDecoration != null && (textDecoration.equals("line-through"))) {
			style = style | com.lowagie.text.Font.STRIKETHRU;
		}

		return style;
	}

	static public boolean isNoWrap(Style style) {

		String whiteSpace = style.getProperty("whiteSpace");
		// "pre" also disables wrapping, in addition to "nowrap".
		return "nowrap".equals(whiteSpace) || "pre".equals(whiteSpace);
	}

	public static boolean isPre(Style style)
	{
		boolean result = false;

		if(style!=null){
			// Unlike isNoWrap, this reads the effective value, so an inherited "pre" counts, and
			// the comparison ignores case.
			String value = style.getEffectiveStylePropertyValue("whiteSpace");
		 	result ="pre".equalsIgnoreCase(value);
		}

		return result;
	}
	/**
	 * Retrieves the width property from the defined attributes on the style and
	 * converts the same to points.
	 * Width is considered as -1 incase of invalid value
	 * 
	 * @param style
	 * @return
	 */
	public static float getWidth(Style style) {
		float returnWidth = -1;
		String widthStyle = style.getProperty("width");

		// Any value containing "inherit" is treated as unset and yields -1.
		if (widthStyle != null && widthStyle.indexOf("inherit") < 0) {

			returnWidth = UnitConversionUtil.getPointSize(widthStyle);
		}
		return returnWidth;
	}

	/**
	 * Retrieves the height property from the defined attributes on the style
	 * and converts the same to points. Height is considered as -1 incase of
	 * invalid value
	 * 
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 * @return
	 */
	public static float getHeight(Style style, float sweepEffectiveScaleFactor) {
		float returnHeight = -1;
		String heightStyle = style.getProperty("height");

		if (heightStyle != null && heightStyle.indexOf("inherit") < 0) {

			// Only the height is scaled here; getWidth returns unscaled points.
			returnHeight = UnitConversionUtil.getPointSize(heightStyle) * sweepEffectiveScaleFactor;
		}
		return returnHeight;
	}

	/**
	 * Get iText vertical orientation from the "defined" style attribute
	 * 
	 * @param style
	 * @return
	 */
	public static int getVerticalAlign(Style style) {
		// -1 marks a missing or unrecognised value so callers can choose their own default.
		int verticalAlign = -1;
		String verticalAlignStr = style.getProperty("verticalAlign");
		if (verticalAlignStr != null) {
			if (verticalAlignStr.equalsIgnoreCase("middle")) {
				verticalAlign = Element.ALIGN_MIDDLE;
			} else if (verticalAlignStr.equalsIgnoreCase("baseline")) {
				verticalAlign = Element.ALIGN_BASELINE;
			} else if (verticalAlignStr.equalsIgnoreCase("top")) {
				verticalAlign = Element.ALIGN_TOP;
			} else if (verticalAlignStr.equalsIgnoreCase("bottom")) {
				verticalAlign = Element.ALIGN_BOTTOM;
			}
		}
		return verticalAlign;
	}

	/**
	 * Get iText horizontal orientation from the defined style attribute
	 * 
	 * @param style
	 * @return
	 */
	public static int getHorizontalAlign(Style style) {

		String horizontalAlignStr = null;
		// A null style is allowed here and gives -1; the matching is case sensitive, unlike the
		// vertical lookup.
		if (style != null) {
			horizontalAlignStr = style.getProperty("textAlign");

		}
		int horizontalAlign;
		if ("left".equals(horizontalAlignStr)) {
			horizontalAlign = Element.ALIGN_LEFT;
		} else if ("center".equals(horizontalAlignStr)) {
			horizontalAlign = Element.ALIGN_CENTER;
		} else if ("justify".equals(horizontalAlignStr)) {
			horizontalAlign = Element.ALIGN_JUSTIFIED;
		} else if ("right".equals(horizontalAlignStr)) {
			horizontalAlign = Element.ALIGN_RIGHT;
		} else {
			horizontalAlign = -1;
		}

		return horizontalAlign;
	}

	/**
	 * Apply the style properties of the Cell Element onto itextCell
	 * 
	 * @param itextCell
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 */
	public static void applyStyles(PdfPCell itextCell, Style style, float sweepEffectiveScaleFactor) {

		Color backGroundColor = getBackGroundColor(style);
		if (backGroundColor != null) {
			itextCell.setBackgroundColor(backGroundColor);
		}
		applyBorderStyle(itextCell, style, sweepEffectiveScaleFactor);
		// Padding is converted to points first and then scaled, so 4pt of padding at a scale of
		// 0.5 becomes 2pt.
		itextCell.setPaddingBottom(getPaddingBottom(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingLeft(getPaddingLeft(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingRight(getPaddingRight(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingTop(getPaddingTop(style) * sweepEffectiveScaleFactor);

		int vAlign = getVerticalAlign(style);
		// Unknown or missing alignment falls back to top and left, because the lookup helpers
		// return -1, which is not a valid alignment for the cell.
		if (vAlign == -1) {
			vAlign = Element.ALIGN_TOP;
		}

		itextCell.setVerticalAlignment(vAlign);
		int hAlign = getHorizontalAlign(style);
		if (hAlign == -1) {
			hAlign = Element.ALIGN_LEFT;
		}
		itextCell.setHorizontalAlignment(hAlign);
		// Must run after the other settings; applyContainerStyles relies on overriding this value
		// afterwards.
		itextCell.setNoWrap(StyleUtil.isNoWrap(style));

	}

	/**
	 * Apply the style properties of the Container Element onto cell Set "no
	 * wrap" by default as false since there might be multiple contents in the
	 * container anyway.
	 * 
	 * @param itextCell
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 */
	public static void applyContainerStyles(PdfPCell itextCell, Style style, float sweepEffectiveScaleFactor) {

		applyStyles(itextCell, style, sweepEffectiveScaleFactor);
		// Overrides the nowrap value set by applyStyles, so the container ignores the whiteSpace
		// property.
		itextCell.setNoWrap(false);

	}

	/**
	 * Compute the border width and colors and apply the same on itextCell
	 * 
	 * @param itextCell
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 */
	private static void applyBorderStyle(PdfPCell itextCell, Style style, float sweepEffectiveScaleFactor) {

		 // A suppressed border clears every side and skips colour and width, so later properties
		 // in the style have no effect on the border.
		 if (isBorderSupressed(style)) {
	        itextCell.setBorder(Rectangle.NO_BORDER);
	        return;
		 }
		// The single cell border colour always comes from the bottom side; a missing or
		// "Transparent" bottom colour becomes white rather than leaving the previous colour.
		String borderColorStyle = style.getProperty("borderBottomColor");
		if (borderColorStyle != null && !borderColorStyle.equalsIgnoreCase("Transparent")) {
			Color borderColor = ReportUtils.getColorForName(borderColorStyle);
			itextCell.setBorderColor(borderColor);
		} else {
			itextCell.setBorderColor(Color.WHITE);
		}

		// This only takes the first non-zero border width of top, right,
		// bottom and left.
		itextCell.setBorderWidth(getBorderWidth(style) * sweepEffectiveScaleFactor);

		// Start with all four sides on and clear each side that is hidden, "none" or zero width,
		// so a side with no properties at all is drawn.
		int borderStyle = Rectangle.RIGHT | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.TOP;

		if (!hasBorder(style.getProperty("borderBottomStyle"), style.getProperty("borderBottomWidth") )) {
			borderStyle &= ~Rectangle.BOTTOM;
		}
		if (!hasBorder(style.getProperty("borderTopStyle"), style.getProperty("borderTopWidth") )) {
			borderStyle &= ~Rectangle.TOP;
		}
		if (!hasBorder(style.getProperty("borderLeftStyle"), style.getProperty("borderLeftWidth") )) {
			borderStyle &= ~Rectangle.LEFT;
		}
		if (!hasBorder(style.getProperty("borderRightStyle"), style.getProperty("borderRightWidth") )) {
			borderStyle &= ~Rectangle.RIGHT;
		}
		itextCell.setBorder(borderStyle);
	}

	public static Color getBorderTopColor(Style style) {

		Color color = null;

		String borderColorStyle = style.getProperty("borderTopColor");
		if (borderColorStyle != null) {
			color = ReportUtils.getColorForName(borderColorStyle);
		}
		return color;
	}

	/**
	 * Generic method to get one of the padding attributes to the style.
	 * 
	 * @param style
	 * @param index
	 * @return
	 */
	public static float getPadding(Style style, short index) {
		float padding = 0;
		String paddingStyle = style.getProperty(index);
		if (paddingStyle != null) {
			padding = UnitConversionUtil.getPointSize(paddingStyle);
		}
		return padding;
	}

	public static float getPaddingLeft(Style style) {

		return getPadding(style, (short) 61);
	}

	public static float getPaddingRight(Style style) {

		return getPadding(style, (short) 59);
	}

	/**
	 * Returns total horizontal padding (left + right)
	 */
	public static float getPaddingWidth(Style style) {
		return (StyleUtil.getPaddingLeft(style) + StyleUtil.getPaddingRight(style));
	}

	/**
	 * Returns total vertical padding (top + bottom)
	 */
	public static float getPaddingHeight(Style style) {
		return StyleUtil.getPaddingTop(style) + StyleUtil.getPaddingBottom(style);
	}

	public static float getPaddingTop(Style style) {

		return getPadding(style, (short) 58);
	}

	public static float getPaddingBottom(Style style) {

		return getPadding(style, (short) 60);
	}

	/**
	 * Adds half the first non-zero border width, unscaled; with 3pt padding and a 2pt border the
	 * result is 4pt.
	 */
	public static float getPaddingBottomBorderCompensate(Style style) {
		return (getPaddingBottom(style) + (getBorderWidth(style) / 2));
	}

	public static float getPaddingLeftBorderCompensate(Style style) {
		return ((getPaddingLeft(style)) + (getBorderWidth(style) / 2));
	}

	public static float getPaddingRightBorderCompensate(Style style) {
		return ((getPaddingRight(style)) + (getBorderWidth(style) / 2));
	}

	public static float getPaddingTopBorderCompensate(Style style) {
		return ((getPaddingTop(style)) + (getBorderWidth(style) / 2));
	}

	// Returns true, if there is a border with non-zero width and is a visible
	// border style [solid, dashed, etc].
	private static boolean hasBorder(String borderStyle, String borderWidth) {
		// A side counts as visible unless its style is "hidden" or "none" or its width parses to
		// exactly 0; a missing style and a missing width both leave it visible.
		boolean hasBorder = true;
		if ((borderStyle != null) && ((borderStyle.equalsIgnoreCase("hidden")) || (borderStyle.equalsIgnoreCase("none")))) {
			hasBorder = false;
		}
		if (hasBorder && borderWidth != null && UnitConversionUtil.getPointSize(borderWidth) == 0) {
			hasBorder = false;
		}
		return hasBorder;
	}

	public static float getBorderWidth(Style style) {
		return getBorderWidth(style, 1.0f);
	}

	/*
	 * Returns the first non-zero border width, checking top, right, bottom
	 * and left in that order.
	 */
	public static float getBorderWidth(Style style, float scaleFactor) {
		float borderWidth = 0;

		// A "none" border style short-circuits to 0 even if individual side widths are set.
		if (isBorderSupressed(style)) {
	        return borderWidth;
		 }


		// Sides are tried in the order top, right, bottom, left and the first non-zero one wins;
		// with top 0, right 2pt and bottom 3pt the result is 2pt times the scale.
		borderWidth = getBorderTopWidth(style, scaleFactor);
		if (borderWidth == 0)
			borderWidth = getBorderRightWidth(style, scaleFactor);

		if (borderWidth == 0)
			borderWidth = getBorderBottomWidth(style, scaleFactor);

		if (borderWidth == 0)
			borderWidth = getBorderLeftWidth(style, scaleFactor);

		return borderWidth;
	}

	public static float getBorderTopWidth(Style style, float scaleFactor) {
		return getBorderWidth(style, "borderTopWidth", scaleFactor);
	}

	public static float getBorderBottomWidth(Style style, float scaleFactor) {
		return getBorderWidth(style, "borderBottomWidth", scaleFactor);
	}

	public static float getBorderLeftWidth(Style style, float scaleFactor) {
		return getBorderWidth(style, "borderLeftWidth", scaleFactor);
	}

	public static float getBorderRightWidth(Style style, float scaleFactor) {
		return getBorderWidth(style, "borderRightWidth", scaleFactor);
	}

	private static float getBorderWidth(Style style, String border, float scaleFactor) {

		// Only the four side-width names are accepted here, so a shorthand such as "borderWidth"
		// is rejected with -1 before any lookup.
		if (!(border.equals("borderBottomWidth") || border.equals("borderTopWidth") || border.equals("borderLeftWidth") || border
				.equals("borderRightWidth"))) {
			return -1;
		}

		float borderWidth = 0;
		if (isBorderSupressed(style)) {
	        return borderWidth;
		 }

		String borderWidthStr = style.getProperty(border);

		if (borderWidthStr != null) {
			borderWidth = UnitConversionUtil.getPointSize(borderWidthStr);
		}

		// Negative or zero parsed widths collapse to 0, so callers never get a negative border
		// width from a named side; only an unrecognised property name yields -1.
		return borderWidth > 0 ? (borderWidth * scaleFactor) : 0;
	}

	/**
	 * Applies font, background color and underline from the style to the Chunk
	 * 
	 * @param itextChunk
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 */
	public static void applyStyles(Chunk itextChunk, Style style, float sweepEffectiveScaleFactor) {

		Font font = FontMapper.getInstance().getFont(style, sweepEffectiveScaleFactor);
		if (font != null) {
			itextChunk.setFont(font);
		}

		Color backGroundcolor = StyleUtil.getBackGroundColor(style);

		if (backGroundcolor != null) {
			// All four extra-space constants are 0, so the background covers exactly the text box.
			itextChunk.setBackground(backGroundcolor, BACKGROUND_EXTRA_LEFT, BACKGROUND_EXTRA_BOTTOM, BACKGROUND_EXTRA_RIGHT, BACKGROUND_EXTRA_TOP);
		}

		// Underline is drawn in the font color.
		String textDecoration = style.getProperty("textDecoration");
		if (textDecoration != null) {
			if (textDecoration.equalsIgnoreCase("underline")) {
				// The underline takes the font's colour, so it tracks the text colour; the
				// thickness and offset constants give a 0.5pt line 1pt below the baseline.
				itextChunk.setUnderline(font.getColor(), StyleUtil.UNDERLINE_WIDTH, StyleUtil.UNDERLINE_WIDTH_MULTIPLICATION_FACTOR,
						StyleUtil.UNDERLINE_YPOSITION, StyleUtil.UNDERLINE_YPOSITION_MULTIPLICATION_FACTOR, PdfContentByte.LINE_CAP_BUTT);
			}
		}

	}

	/**
	 * Copy the styles from one chunk to another. The font, the background and
	 * the first underline of the @originalChunk are copied to the
	 * @destinationChunk.
	 * 
	 * @param destinationChunk
	 *            the chunk to apply styles to
	 * @param originalChunk
	 *            the chunk that has the desired styles (already scaled)
	 */
	public static void copyStyles(final Chunk destinationChunk, final Chunk originalChunk) {

		// The font is copied before the attributes so the destination chunk never shares a Font
		// instance with the original.
		copyScaleStyles(destinationChunk, originalChunk);

		HashMap originalChunkAttributes = originalChunk.getAttributes();

		if (originalChunkAttributes != null) {

			// The background attribute is an array of a colour and four extra-space floats; the
			// floats are passed through unchanged so the copy keeps the same extents.
			Object[] value = (Object[]) originalChunkAttributes.get(Chunk.BACKGROUND);

			if (value != null && value[0] instanceof Color) {
				Color bgColor = (Color) value[0];
				float[] float_value = (float[]) value[1];
				destinationChunk.setBackground(bgColor, float_value[0], float_value[1], float_value[2], float_value[3]);
			}

			// The underline attribute holds a list of underline entries; only the first is copied,
			// and its float array carries thickness, thickness factor, y position, y factor and
			// the line cap in that order.
			Object[] objectArrayOrNull = (Object[]) originalChunkAttributes.get(Chunk.UNDERLINE);
			if (objectArrayOrNull != null) {
				Object[] valueOfObjectArrayOrNull = (Object[]) objectArrayOrNull[0];
				if (valueOfObjectArrayOrNull != null) {
					Color color = (Color) valueOfObjectArrayOrNull[0];
					float[] ps = (float[]) valueOfObjectArrayOrNull[1];
					float thickness = ps[0];
					float thicknessMul = ps[1];
					float yPosition = ps[2];
					float yPositionMul = ps[3];
					// The cap is stored as a float in the array and must be cast back to an int
					// for setUnderline.
					int cap = (int) ps[4];
					destinationChunk.setUnderline(color, thickness, thicknessMul, yPosition, yPositionMul, cap);
				}
			}
		}
	}

	/**
	 * Copy the scale-based styles (font,size) from one chunk to another. This
	 * takes a copy of the font of the @originalChunk and sets it as the font
	 * of the @destinationChunk.
	 * 
	 * @param destinationChunk
	 *            the chunk to apply styles to
	 * @param originalChunk
	 *            the chunk that has the font size/height desired (already
	 *            scaled)
	 */
	public static void copyScaleStyles(final Chunk destinationChunk, final Chunk originalChunk) {
		destinationChunk.setFont(copyFont(originalChunk.getFont()));
	}

	public static Font copyFont(Font font) {
		// A new Font is built so scaling the copy with scaleChunk does not change the size of the
		// source chunk's font.
		Font copied = new Font(font.getBaseFont(), font.getSize(), font.getStyle(), font.getColor());
		// The family name is set separately because the constructor receives only the base font,
		// size, style and colour.
		copied.setFamily(font.getFamilyname());

		return copied;
	}

	/**
	 * Copy the scale-based styles (borderWidth, padding) from one PdfPCell to
	 * another, then sets the font of @defaultFont on every chunk of the
	 * @destinationCell's phrase.
	 * 
	 * @param destinationCell
	 *            the cell to apply styles to
	 * @param originalCell
	 *            the cell that has the desired styles (already scaled)
	 * @param defaultFont
	 *            the chunk whose font is copied to the chunks
	 */
	public static void copyScaleStyles(final PdfPCell destinationCell, final PdfPCell originalCell, Chunk defaultFont) {
		// Cell paddings and border width are copied first, then every chunk of the destination
		// phrase gets its own copy of the default chunk's font.
		copyScaleStyles(destinationCell, originalCell);
		Phrase phrase = destinationCell.getPhrase();
		if (phrase != null) {
			ArrayList<Chunk> chunks = phrase.getChunks();
			Iterator<Chunk> iter = chunks.iterator();
			while (iter.hasNext()) {
				Chunk chunk = iter.next();
				copyScaleStyles(chunk, defaultFont);
			}
		}
	}

	/**
	 * Copy various scale-based styles (borderWidth, padding) from one PdfPCell
	 * to another.
	 * 
	 * @param destinationCell
	 *            the cell to apply the styles to
	 * @param originalCell
	 *            the cell that has the scale dependent styles (already scaled)
	 */
	public static void copyScaleStyles(final PdfPCell destinationCell, final PdfPCell originalCell) {
		destinationCell.setBorderWidth(originalCell.getBorderWidth());
		destinationCell.setPaddingBottom(originalCell.getPaddingBottom());
		destinationCell.setPaddingLeft(originalCell.getPaddingLeft());
		destinationCell.setPaddingRight(originalCell.getPaddingRight());
		destinationCell.setPaddingTop(originalCell.getPaddingTop());
	}

	/**
	 * Copy various styles from one PdfPCell to another.
	 * 
	 * @param destinationCell
	 *            the cell to apply the styles to
	 * @param originalCell
	 *            the cell that has the desired styles (already scaled)
	 */
	public static void copyStyles(final PdfPCell destinationCell, final PdfPCell originalCell) {
		destinationCell.setBorderColor(originalCell.getBorderColor());
		destinationCell.setBackgroundColor(originalCell.getBackgroundColor());
		// The border bit mask is copied before the scale styles; copyScaleStyles then brings over
		// the width and paddings.
		destinationCell.setBorder(originalCell.getBorder());
		destinationCell.setVerticalAlignment(originalCell.getVerticalAlignment());
		destinationCell.setHorizontalAlignment(originalCell.getHorizontalAlignment());
		destinationCell.setUseDescender(originalCell.isUseDescender());
		copyScaleStyles(destinationCell, originalCell);
	}

	/*
	 * Copy the whole style sheet
	 */
	public static Style copyStyle(Style styleToCopy) {

		Style style = new Style();
		PropertyBag propertyBag = new PropertyBag();

		// Properties are copied into a fresh PropertyBag so that later putProperty calls on the
		// copy do not reach the source style.
		propertyBag.addItems(styleToCopy.toProperties(null));
		
		style.setNewPropertyBag(propertyBag);

		return style;

	}

	public static void applyPaddingStyles(PdfPCell itextCell, Style style, float sweepEffectiveScaleFactor) {
		itextCell.setPaddingBottom(getPaddingBottom(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingLeft(getPaddingLeft(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingRight(getPaddingRight(style) * sweepEffectiveScaleFactor);
		itextCell.setPaddingTop(getPaddingTop(style) * sweepEffectiveScaleFactor);
	}

	/*
	 * Wraps a single cell in a padding style cell, so that the padding
	 * properties of the style apply correctly.
	 */
	public static PdfPCell createPaddingStyleCell(Style style, PdfPCell itextCell, float sweepEffectiveScaleFactor) {

		return createPaddingStyleCell(style, new PdfPCell[] { itextCell }, sweepEffectiveScaleFactor);
	}

	/**
	 * Creates a 1-column table model with the given cells then wraps that model
	 * in a cell, applying the style to the wrapper cell
	 * 
	 * @param style
	 * @param cells
	 * @param sweepEffectiveScaleFactor
	 * @return
	 */
	public static PdfPCell createPaddingStyleCell(Style style, PdfPCell[] cells, float sweepEffectiveScaleFactor) {
		// Create a new 1 column table model.

		// Add the itext cells to the nested table.
		PdfPTable nestedTable = new PdfPTable(1);
		// The nested table fills the whole wrapper cell so the padding of the wrapper alone sets
		// the inset.
		nestedTable.setWidthPercentage(100F);
		// One spacer is built once and cloned through the PdfPCell copy constructor for every gap,
		// so the cells in the table never share an instance.
		PdfPCell spacerCell = createSpacerCell(PADDINGCELL_ELEMENT_DISTANCE, sweepEffectiveScaleFactor);
		for (int i = 0; i < cells.length; i++) {
			PdfPCell cell = cells[i];
			if (cell != null) {
				nestedTable.addCell(cell);
				// add spacing between the cells
				if (i+1 < cells.length) {
					PdfPCell blankCell = new PdfPCell(spacerCell);
					nestedTable.addCell(blankCell);
				}
			}
		}

		return wrapInPaddingCell(nestedTable, style, sweepEffectiveScaleFactor);
	}


	/**
	 *  Applies the padding of the style and a border width of 0, for the purpose of
	 *  wrapping the original tableModel in a cell so that padding can be applied.
	 * @param tableModel
	 * @return
	 */
	public static PdfPCell wrapInPaddingCell(PdfPTable tableModel, Style style, float sweepEffectiveScaleFactor)
	{
		PdfPCell paddedCell = new PdfPCell(tableModel);
		applyPaddingStyles(paddedCell, style, sweepEffectiveScaleFactor);
		// Width and border mask are both cleared so the wrapper draws nothing and only adds
		// padding.
		paddedCell.setBorderWidth(0);
		paddedCell.setBorder(Rectangle.NO_BORDER);
		return paddedCell;
	}

	/**
	 * Creates a cell used for without any text, content, padding or border, used
	 * to control line spacing of a PdfPTable. This cell contains an
	 * empty Phrase which means the font height should be 0, but the fixed
	 * height is set to the size of the passed in padding value
	 *
	 * @param rawPadding the padding before scaling
	 * @param sweepEffectiveScaleFactor the scale applied to rawPadding
	 * @return the scaled padding cell
	 */
	public static PdfPCell createSpacerCell(float rawPadding, float sweepEffectiveScaleFactor) {
        PdfPCell result = new PdfPCell(new Phrase(""));
        result.setBorder(Rectangle.NO_BORDER);

        // this sets padding to zero (but the fixedHeight is needed in order
        // to actually get the height so the height includes the top and bottom pading!)
        result.setPadding(0.0f);

        // now we set the fixed height to the correct pad size:
        result.setFixedHeight(rawPadding * sweepEffectiveScaleFactor);

        return result;
    }

	public static float getStyleWidthContribution(Style style, float effectiveScaleFactor) {
		 // Padding is scaled here, while the border widths are already scaled by their getters;
		 // 2pt padding per side plus 1pt borders at scale 2 gives 8 + 4 = 12pt.
		 float padding = (StyleUtil.getPaddingRight(style) + StyleUtil.getPaddingLeft(style)) * effectiveScaleFactor;
	     float borderWidth = StyleUtil.getBorderLeftWidth(style, effectiveScaleFactor) + StyleUtil.getBorderRightWidth(style, effectiveScaleFactor);
	     return padding + borderWidth;
	}


	public static float getStyleHeightContribution(Style style, float effectiveScaleFactor) {
		 float padding = (StyleUtil.getPaddingTop(style) + StyleUtil.getPaddingBottom(style)) * effectiveScaleFactor;
	     float borderWidth = StyleUtil.getBorderTopWidth(style, effectiveScaleFactor) + StyleUtil.getBorderBottomWidth(style, effectiveScaleFactor);
	     return padding + borderWidth;
	}


	/**
	 * Overwrite the style properties of the Cell Element onto itextCell
	 *
	 * @param itextCell
	 * @param defaultStyle
	 * @param style
	 * @param sweepEffectiveScaleFactor
	 */
	public static void overwriteStyles(PdfPCell itextCell, Style defaultStyle, Style style, float sweepEffectiveScaleFactor) {
		// Only properties present in the new style are applied, and each applied one is also
		// written into defaultStyle so it carries over to later calls.
		if (style.getProperty("backgroundColor") != null) {
			Color backGroundColor = getBackGroundColor(style);
			if (backGroundColor != null) {
				itextCell.setBackgroundColor(backGroundColor);
				defaultStyle.putProperty("backgroundColor", style.getProperty("backgroundColor"));
			}
		}

		String borderColorStyle = style.getProperty("borderBottomColor");
		if (borderColorStyle != null) {
			Color borderColor = ReportUtils.getColorForName(borderColorStyle);
			itextCell.setBorderColor(borderColor);
			defaultStyle.putProperty("borderBottomColor", borderColorStyle);
		}

		String borderWidthStyle = style.getProperty("borderWidth");
		if (borderWidthStyle != null) {
			// Although gated on the "borderWidth" property, the width applied is the first
			// non-zero side width, not that property's value.
			itextCell.setBorderWidth(getBorderWidth(style) * sweepEffectiveScaleFactor);
			defaultStyle.putProperty("borderWidth", borderWidthStyle);
		}

		// Starts from the cell's existing border mask, so this can hide sides but never turn a
		// hidden side back on.
		int borderStyle = itextCell.getBorder();

		if (!hasBorder(style.getProperty("borderBottomStyle"), style.getProperty("borderBottomWidth") )) {
			borderStyle &= ~Rectangle.BOTTOM;
		}
		if (!hasBorder(style.getProperty("borderTopStyle"), style.getProperty("borderTopWidth") )) {
			borderStyle &= ~Rectangle.TOP;
		}
		if (!hasBorder(style.getProperty("borderLeftStyle"), style.getProperty("borderLeftWidth") )) {
			borderStyle &= ~Rectangle.LEFT;
		}
		if (!hasBorder(style.getProperty("borderRightStyle"), style.getProperty("borderRightWidth") )) {
			borderStyle &= ~Rectangle.RIGHT;
		}
		itextCell.setBorder(borderStyle);

		// padding property indexes: 60 bottom, 61 left, 59 right, 58 top
		if (style.getProperty((short) 60) != null) {
			itextCell.setPaddingBottom(getPaddingBottom(style) * sweepEffectiveScaleFactor);
		}
		if (style.getProperty((short) 61) != null) {
			itextCell.setPaddingLeft(getPaddingLeft(style) * sweepEffectiveScaleFactor);
		}
		if (style.getProperty((short) 59) != null) {
			itextCell.setPaddingRight(getPaddingRight(style) * sweepEffectiveScaleFactor);
		}
		if (style.getProperty((short) 58) != null) {
			itextCell.setPaddingTop(getPaddingTop(style) * sweepEffectiveScaleFactor);
		}

		if (style.getProperty("verticalAlign") != null) {
			int vAlign = getVerticalAlign(style);
			if (vAlign == -1) {
				vAlign = Element.ALIGN_TOP;
			}
			itextCell.setVerticalAlignment(vAlign);
		}

		if (style.getProperty("textAlign") != null) {
			int hAlign = getHorizontalAlign(style);
			if (hAlign == -1) {
				hAlign = Element.ALIGN_LEFT;
			}
			itextCell.setHorizontalAlignment(hAlign);
		}

	}

	/**
	 * Apply the style properties of the Chunk Element onto itextChunk
	 *
	 * @param itextChunk
	 * @param defaultStyle
	 * @param style attributes
	 * @param sweepEffectiveScaleFactor
	 */
	public static void overwriteStyles(Chunk itextChunk, Style defaultStyle, Style style, float sweepEffectiveScaleFactor) {
		// The chunk style is merged into defaultStyle first, so the font, colour and decoration
		// that are applied include earlier overrides and defaultStyle is changed for the caller.
		overwriteStyles(defaultStyle, style);
		applyStyles(itextChunk, defaultStyle, sweepEffectiveScaleFactor);
	}

	/**
	 * add attributes to the default style
	 * @param style attributes
	 */
	public static Style overwriteStyles(Style defaultStyle, Style style) {
		// Only font and text-colour properties are merged; background and border properties of the
		// chunk style are not carried into defaultStyle.
		String fontFamily = style.getProperty("fontFamily");
		if (fontFamily != null) {
			defaultStyle.putProperty("fontFamily", fontFamily);
		}

		String fontSize = style.getProperty("fontSize");
		if (fontSize != null) {
			defaultStyle.putProperty("fontSize", fontSize);
		}

		String fontStyle = style.getProperty("fontStyle");
		if (fontStyle != null) {
			defaultStyle.putProperty("fontStyle", fontStyle);
		}

		String fontWeight = style.getProperty("fontWeight");
		if (fontWeight != null) {
			defaultStyle.putProperty("fontWeight", fontWeight);
		}

		String textDecoration = style.getProperty("textDecoration");
		if (textDecoration != null) {
			defaultStyle.putProperty("textDecoration", textDecoration);
		}

		String textColor = style.getProperty("color");
		if (textColor != null) {
			defaultStyle.putProperty("color", textColor);
		}

		return defaultStyle;

    }

	/**
	 * Takes in a chunk, and multiplies the font's size by the scaleFactor.
	 * No effect is done unless the scaleFactor != 1
	 *
	 * @param chunk the non-scaled chunk
	 * @param scaleFactor the amount to scale by
	 * @return the scaled chunk
	 */
	public static Chunk scaleChunk(final Chunk chunk, final float scaleFactor) {
		// Scales the chunk's own Font in place, so any other chunk sharing that Font instance is
		// scaled too; calling this twice applies the factor twice.
		final Font f = chunk.getFont();
		f.setSize(f.getSize() * scaleFactor);
		return chunk;
	}

	/**
	 * Takes in a cell, and multplies the padding and border width
	 * by the scaleFactor. No effect is done unless the scaleFactor != 1
	 *
	 * @param cell the non-scaled cell
	 * @param scaleFactor the amount to scale by
	 * @return the scaled cell
	 */
	public static PdfPCell scaleCell(final PdfPCell cell, final float scaleFactor) {
		// Scales in place from the current values, so applying it to an already scaled cell
		// compounds the factor.
		cell.setPaddingBottom(cell.getPaddingBottom() * scaleFactor);
		cell.setPaddingLeft(cell.getPaddingLeft() * scaleFactor);
		cell.setPaddingRight(cell.getPaddingRight() * scaleFactor);
		cell.setPaddingTop(cell.getPaddingTop() * scaleFactor);
		cell.setBorderWidth(cell.getBorderWidth() * scaleFactor);
		return cell;
	}

	/**
	 * Creates a copy of a Chunk, including its font, background and underline
	 *
	 * @param chunk
	 *            the chunk to copy
	 *
	 * @return the copied chunk
	 */
	public static Chunk copyChunk(final Chunk chunk) {
          // Only the text content is passed to the constructor; font, background and the first
          // underline are added by copyStyles.
          Chunk newChunk = new Chunk(chunk.getContent());
          StyleUtil.copyStyles(newChunk, chunk);
          return newChunk;
	}

	/**
	 * Creates a container cell from the given model and applies no padding
	 * or borders so that the contents of the model can float freely
	 *
	 * @param model the table model to apply to the container
	 * @return the container cell
	 */
	public static PdfPCell createContainerCell(PdfPTable model) {
		PdfPCell result = new PdfPCell(model);
		// No padding or border so the nested model's contents decide the cell's whole size.
		result.setPadding(0f);
		result.setBorder(Rectangle.NO_BORDER);
		result.setBorderWidth(0f);
		return result;
	}

    public static Style fetchRichTextStyle_resolvingBackgroundColor(ViewElement viewElement)
    {

    	Style returnStyle = viewElement.getEffectiveStyle();

    	ReportElement parent = viewElement.getParent();
    	String bgColorString = returnStyle.getProperty("backgroundColor");
    	String TRANSPARENT = "transparent";
    	// Walks up ancestors while the colour is missing or transparent, stopping at a Text
    	// ancestor or at the root.
    	while(parent!=null && !(parent instanceof Text) && (bgColorString==null || TRANSPARENT.equalsIgnoreCase(bgColorString)))
    	{
    		if(parent instanceof ViewElement)
    		{
    			ViewElement parentViewElement = (ViewElement)parent;
    			Style parentEffectiveStyle = parentViewElement.getEffectiveStyle();
    			bgColorString = parentEffectiveStyle.getProperty("backgroundColor");
    			if(bgColorString!=null && !TRANSPARENT.equalsIgnoreCase(bgColorString))
    			{
    				// The effective style is copied before the colour is set, so the view
    				// element's own style is left unchanged.
    				returnStyle = StyleUtility.copyStyle(returnStyle);
    				returnStyle.putProperty("backgroundColor", bgColorString);
    			}
    		}
    		// Non-view ancestors are passed over without reading a style, but the walk continues
    		// through them.
    		parent = parent.getParent();
    	}
    	return returnStyle;
    }

	// a convenience function
	public static boolean isBorderSupressed(Style style) {
		// Only the shorthand "borderStyle" value "none" suppresses the border; the comparison is
		// case sensitive.
		return "none".equals(style.getProperty("borderStyle"));
	}

}
