/*
 * Translates layout-engine Style properties into iText cell and chunk settings for the PDF
 * renderer, and copies or rescales those settings between existing chunks and cells. Most getters
 * read one property, convert it through ReportUtils or UnitConversionUtil into a color, point
 * size, alignment constant or flag, and return null, 0 or -1 when the property is absent. The
 * applyStyles and overwriteStyles methods combine those getters to configure a PdfPCell or Chunk,
 * multiplying sizes by the scale they receive. The overwriteStyles variants also write override
 * values back into the Style passed in, so that object is changed as a side effect.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.collection.PropertyBag;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility class to work with styles from the layout engine and from iText in the PdfRenderer.
 * 
 */
public class StyleUtil {

	private StyleUtil() {
		super();
	}

	/**
	 * Only the exact lowercase value "rtl" switches to right-to-left; a missing or any other
	 * direction value yields left-to-right.
	 */
	public static int getRunDirection(Style style) {
		int runDirection = PdfWriter.RUN_DIRECTION_LTR;
		String direction = style.getProperty("direction");
		if (direction != null) {
			if (direction.equals("rtl"))
				runDirection = PdfWriter.RUN_DIRECTION_RTL;
		}
		return runDirection;
	}

	/**
	 * Returns null when no color is set, so callers can test for null and leave the existing iText
	 * color untouched.
	 */
	public static Color getColor(Style style) {
		Color color = null;
		String colorString = style.getProperty("color");
		if (colorString != null)
			color = ReportUtils.getColorForName(colorString);

		return color;
	}

	public static Color getBackGroundColor(Style style) {
		Color color = null;
		String colorString = style.getProperty("backgroundColor");
		if (colorString != null)
			color = ReportUtils.getColorForName(colorString);

		return color;
	}

	/**
	 * Returns 0 when fontSize is absent; otherwise the value is converted to points and then
	 * scaled, e.g. "16px" at scale 0.5 gives 16*72/96*0.5 = 6.
	 */
	public static float getFontSize(Style style, float scale) {
		float fontSize = 0;
		String fontSizeString = style.getProperty("fontSize");
		if (fontSizeString != null)
			fontSize = UnitConversionUtil.getPointSize(fontSizeString) * scale;

		return fontSize;
	}

	/**
	 * Builds an iText style bitmask by OR-ing flags, e.g. bold plus italic gives BOLD|ITALIC;
	 * comparisons are case-sensitive, and underline is handled separately in applyStyles(Chunk,
	 * ...).
	 */
	public static int getFontStyle(Style style) {
		int fontStyle = 0;

		String weight = style.getProperty("fontWeight");
		String styleProp = style.getProperty("fontStyle");
		String textDecoration = style.getProperty("textDecoration");
		if (styleProp != null && (styleProp.equals("italic") || styleProp.equals("oblique")))
			fontStyle |= Font.ITALIC;

		if (weight != null && weight.equals("bold"))
			fontStyle |= Font.BOLD;

		if (textDecoration != null && textDecoration.equals("line-through"))
			fontStyle |= Font.STRIKETHRU;

		return fontStyle;
	}

	public static boolean isNoWrap(Style style) {
		String whiteSpace = style.getProperty("white-space");
		if (whiteSpace != null && whiteSpace.equals("nowrap"))
			return true;
		return false;
	}

	/**
	 * Returns -1 as a "not set" marker when width is absent or contains "inherit"; unlike
	 * getHeight, the point value is not multiplied by a scale.
	 */
	public static float getWidth(Style style) {
		float width = -1;
		String widthString = style.getProperty("width");
		if (widthString != null && widthString.indexOf("inherit") < 0) {
			width = UnitConversionUtil.getPointSize(widthString);
		}
		return width;

	}

	/**
	 * Uses the same -1 marker as getWidth, but scales the result, e.g. "1in" at scale 2 gives 144.
	 */
	public static float getHeight(Style style, float scale) {
		float height = -1;
		String heightString = style.getProperty("height");
		if (heightString != null && heightString.indexOf("inherit") < 0) {
			height = UnitConversionUtil.getPointSize(heightString) * scale;
		}
		return height;

	}

	/**
	 * Matches case-insensitively and returns -1 for absent or unrecognized values; callers replace
	 * -1 with ALIGN_TOP.
	 */
	public static int getVerticalAlign(Style style) {
		int verticalAlign = -1;
		String vAlign = style.getProperty("verticalAlign");
		if (vAlign != null) {
			if (vAlign.equalsIgnoreCase("middle"))
				verticalAlign = Element.ALIGN_MIDDLE;
			else if (vAlign.equalsIgnoreCase("baseline"))
				verticalAlign = Element.ALIGN_BASELINE;
			else if (vAlign.equalsIgnoreCase("top"))
				verticalAlign = Element.ALIGN_TOP;
			else if (vAlign.equalsIgnoreCase("bottom"))
				verticalAlign = Element.ALIGN_BOTTOM;
		}

		return verticalAlign;

	}

	/**
	 * Unlike getVerticalAlign, values here are matched case-sensitively; -1 means absent or
	 * unknown, and callers default it to ALIGN_LEFT.
	 */
	public static int getHorizontalAlign(Style style) {
		int horizontalAlign = -1;
		String hAlign = style.getProperty("textAlign");
		if (hAlign != null) {
			if (hAlign.equals("left"))
				horizontalAlign = Element.ALIGN_LEFT;
			else if (hAlign.equals("center"))
				horizontalAlign = Element.ALIGN_CENTER;
			else if (hAlign.equals("justify"))
				horizontalAlign = Element.ALIGN_JUSTIFIED;
			else if (hAlign.equals("right"))
				horizontalAlign = Element.ALIGN_RIGHT;
		}
		return horizontalAlign;

	}

	/**
	 * Configures a cell from scratch: background, one border color taken from the bottom color,
	 * one border width for every side, a mask of visible sides, scaled padding, alignment and
	 * wrapping.
	 */
	public static void applyStyles(PdfPCell tableCell, Style style, float scale) {

		Color backgroundColor = getBackGroundColor(style);
		if (backgroundColor != null)
			tableCell.setBackgroundColor(backgroundColor);

		String borderColor = style.getProperty("borderBottomColor");
		if (borderColor != null)
			tableCell.setBorderColor(ReportUtils.getColorForName(borderColor));

		// An iText cell holds a single border width here, so getBorderWidth supplies the first
		// positive side width.
		tableCell.setBorderWidth(getBorderWidth(style) * scale);

		// Starts with all four sides and clears each side that hasBorder rejects; a side with
		// neither a style nor a width keeps its border.
		int border = PdfPCell.BOTTOM | PdfPCell.TOP | PdfPCell.LEFT | PdfPCell.RIGHT;
		if (!hasBorder(style.getProperty("borderBottomStyle"), style.getProperty("borderBottomWidth")))
			border &= ~PdfPCell.BOTTOM;
		if (!hasBorder(style.getProperty("borderTopStyle"), style.getProperty("borderTopWidth")))
			border &= ~PdfPCell.TOP;
		if (!hasBorder(style.getProperty("borderLeftStyle"), style.getProperty("borderLeftWidth")))
			border &= ~PdfPCell.LEFT;
		if (!hasBorder(style.getProperty("borderRightStyle"), style.getProperty("borderRightWidth")))
			border &= ~PdfPCell.RIGHT;

		tableCell.setBorder(border);

		tableCell.setPaddingBottom(getPaddingBottom(style) * scale);
		tableCell.setPaddingLeft(getPaddingLeft(style) * scale);
		tableCell.setPaddingRight(getPaddingRight(style) * scale);
		tableCell.setPaddingTop(getPaddingTop(style) * scale);

		int verticalAlign = getVerticalAlign(style);
		if (verticalAlign == -1) {
			verticalAlign = Element.ALIGN_TOP;
		}
		tableCell.setVerticalAlignment(verticalAlign);

		int horizontalAlign = getHorizontalAlign(style);
		if (horizontalAlign == -1) {
			horizontalAlign = Element.ALIGN_LEFT;
		}
		tableCell.setHorizontalAlignment(horizontalAlign);

		tableCell.setNoWrap(isNoWrap(style));

	}

	public static Color getBorderTopColor(Style style) {
		Color color = null;
		String colorString = style.getProperty("borderTopColor");
		if (colorString != null)
			color = ReportUtils.getColorForName(colorString);

		return color;
	}

	/**
	 * Looks the property up by numeric id rather than by name and returns unscaled points, or 0
	 * when the property is absent.
	 */
	private static float getPadding(Style style, short style_id) {
		float padding = 0;
		String paddingBottomString = style.getProperty(style_id);
		if (paddingBottomString != null)
			padding = UnitConversionUtil.getPointSize(paddingBottomString);

		return padding;
	}

	/**
	 * The four padding getters differ only in the property id they pass to getPadding; callers
	 * apply the scale themselves.
	 */
	public static float getPaddingBottom(Style style) {
		return getPadding(style, (short) 60);
	}

	public static float getPaddingLeft(Style style) {
		return getPadding(style, (short) 61);
	}

	public static float getPaddingRight(Style style) {
		return getPadding(style, (short) 59);
	}

	public static float getPaddingTop(Style style) {
		return getPadding(style, (short) 58);
	}

	/**
	 * A side counts as bordered unless its style is hidden or none (case-insensitive), or its
	 * width converts to exactly 0 points; a missing style and width both count as bordered.
	 */
	private static boolean hasBorder(String borderStyle, String borderWidth) {
		boolean returnValue = true;
		if (borderStyle != null && (borderStyle.equalsIgnoreCase("hidden") || borderStyle.equalsIgnoreCase("none"))) {
			returnValue = false;
		}
		if (returnValue) {
			if (borderWidth != null && UnitConversionUtil.getPointSize(borderWidth) == 0) {
				returnValue = false;
			}
		}
		return returnValue;

	}

	/**
	 * Tries top, right, bottom and left in that order and keeps the first positive width; a
	 * negative value is clamped to 0, so the next side is tried. For example, top "0px" and right
	 * "2px" give 2*72/96 = 1.5.
	 */
	public static float getBorderWidth(Style style) {
		float borderWidth = 0;
		String borderWidthString = null;
		borderWidthString = style.getProperty("borderTopWidth");
		String borderRightWidthString = style.getProperty("borderRightWidth");
		String borderBottomWidthString = style.getProperty("borderBottomWidth");
		String borderLeftWidthString = style.getProperty("borderLeftWidth");

		if (borderWidthString != null) {
			float value = UnitConversionUtil.getPointSize(borderWidthString);
			borderWidth = value > 0 ? value : 0;
		}
		if (borderWidth == 0 && borderRightWidthString != null) {
			float value = UnitConversionUtil.getPointSize(borderRightWidthString);
			borderWidth = value > 0 ? value : 0;
		}
		if (borderWidth == 0 && borderBottomWidthString != null) {
			float value = UnitConversionUtil.getPointSize(borderBottomWidthString);
			borderWidth = value > 0 ? value : 0;
		}
		if (borderWidth == 0 && borderLeftWidthString != null) {
			float value = UnitConversionUtil.getPointSize(borderLeftWidthString);
			borderWidth = value > 0 ? value : 0;
		}
		return borderWidth;

	}

	/**
	 * Top side only, with negative values clamped to 0; the result is not scaled.
	 */
	public static float getBorderTopWidth(Style style) {
		float borderWidth = 0;
		String borderWidthString = null;
		borderWidthString = style.getProperty("borderTopWidth");

		if (borderWidthString != null) {
			float value = UnitConversionUtil.getPointSize(borderWidthString);
			borderWidth = value > 0 ? value : 0;
		}
		return borderWidth;

	}

	/**
	 * The font comes from FontMapper, which applies the scale itself; background and underline are
	 * set only when present.
	 */
	public static void applyStyles(Chunk chunk, Style style, float scale) {

		Font font = FontMapper.getInstance().getFont(style, scale);
		if (font != null) {
			chunk.setFont(font);
		}

		Color backgroundColor = getBackGroundColor(style);
		if (backgroundColor != null) {
			chunk.setBackground(backgroundColor);

		}

		String textDecoration = style.getProperty("textDecoration");
		if (textDecoration != null) {
			if (textDecoration.equalsIgnoreCase("underline")) {
				// Uses the mapped font's color, or null when no font was found, with fixed
				// underline constants; the zero multipliers keep thickness and offset independent
				// of font size.
				chunk.setUnderline(font != null ? font.color() : null, StyleUtil.UNDERLINE_WIDTH, StyleUtil.UNDERLINE_WIDTH_MULTIPLICATION_FACTOR,
						StyleUtil.UNDERLINE_YPOSITION, StyleUtil.UNDERLINE_YPOSITION_MULTIPLICATION_FACTOR, PdfContentByte.LINE_CAP_BUTT);
			}
		}
	}

	/**
	 * Copies the font first, then reads iText's raw attribute map: a background is an Object[]
	 * whose first entry is the color, and only the first underline entry (a color plus five float
	 * parameters) is replayed.
	 */
	public static void copyStyles(Chunk dest, Chunk source) {
		copyScaleStyles(dest, source);

		HashMap sourceAttributes = ((Chunk) source).getAttributes();
		if (sourceAttributes != null) {
			Object[] background = (Object[]) sourceAttributes.get(Chunk.BACKGROUND);
			if (background != null && background[0] instanceof Color) {
				dest.setBackground((Color) background[0]);
			}

			Object[] underline = (Object[]) sourceAttributes.get(Chunk.UNDERLINE);
			if (underline != null) {
				Object[] colorAndParameters = (Object[]) underline[0];

				if (colorAndParameters != null) {
					Color color = (Color) colorAndParameters[0];
					float[] parameters = (float[]) colorAndParameters[1];
					dest.setUnderline(color, parameters[0], parameters[1], parameters[2], parameters[3], (int) parameters[4]);
				}
			}

		}
	}

	/**
	 * Gives dest a new Font object built from source's, so a later setSize on one chunk (e.g. in
	 * scaleChunk) does not change the other.
	 */
	public static void copyScaleStyles(Chunk dest, Chunk source) {

		dest.setFont(copyFont(source.font()));

	}

	/**
	 * Rebuilds the font from its base font, size, style and color, then copies the family name,
	 * which the constructor does not take.
	 */
	private static Font copyFont(Font sourceFont) {
		Font newFont = new Font(sourceFont.getBaseFont(), sourceFont.size(), sourceFont.style(), sourceFont.color());
		newFont.setFamily(sourceFont.getFamilyname());
		return newFont;
	}

	/**
	 * Copies padding and border width, then gives every chunk in dest's phrase a copy of the given
	 * chunk's font; if dest has no phrase, only the cell settings change.
	 */
	public static void copyScaleStyles(PdfPCell dest, PdfPCell source, Chunk chunk) {

		copyScaleStyles(dest, source);

		Phrase phrase = ((PdfPCell) dest).getPhrase();
		if (phrase != null) {

			ArrayList phraseChunks = phrase.getChunks();

			for (Object phraseChunk : phraseChunks) {
				copyScaleStyles((Chunk) phraseChunk, chunk);

			}

		}
	}

	/**
	 * Copies the unscaled settings (colors, side mask, alignment, descender use), then the scaled
	 * ones through copyScaleStyles.
	 */
	public static void copyStyles(PdfPCell dest, PdfPCell source) {
		dest.setBorderColor(source.borderColor());
		dest.setBackgroundColor(source.backgroundColor());

		dest.setBorder(source.border());

		dest.setVerticalAlignment(source.getVerticalAlignment());
		dest.setHorizontalAlignment(source.getHorizontalAlignment());

		dest.setUseDescender(source.isUseDescender());

		copyScaleStyles(dest, source);

	}

	/**
	 * Values are copied as already-scaled numbers; scaleCell is the step that multiplies them.
	 */
	public static void copyScaleStyles(PdfPCell dest, PdfPCell source) {

		dest.setBorderWidth(source.borderWidth());
		dest.setPaddingBottom(source.getPaddingBottom());
		dest.setPaddingLeft(source.getPaddingLeft());
		dest.setPaddingRight(source.getPaddingRight());
		dest.setPaddingTop(source.getPaddingTop());

	}

	/**
	 * Builds a Style with a new PropertyBag filled from the source's toProperties(null) items, so
	 * putProperty calls on the result go to that bag.
	 */
	public static Style copyStyle(Style style) {
		Style newStyle = new Style();

		PropertyBag newPropertyBag = new PropertyBag();
		Object[] items = style.toProperties(null);
		newPropertyBag.addItems(items);

		newStyle.setPropertyBag(newPropertyBag);

		return newStyle;
	}

	/**
	 * Sets padding only, scaled; borders and alignment are left as they are.
	 */
	public static void applyPaddingStyles(PdfPCell tableCell, Style style, float scale) {

		tableCell.setPaddingBottom(getPaddingBottom(style) * scale);
		tableCell.setPaddingLeft(getPaddingLeft(style) * scale);
		tableCell.setPaddingRight(getPaddingRight(style) * scale);
		tableCell.setPaddingTop(getPaddingTop(style) * scale);

	}

	public static PdfPCell createPaddingStyleCell(Style borderStyle, PdfPCell cell, float scale) {
		return createPaddingStyleCell(borderStyle, new PdfPCell[] { cell }, scale);
	}

	/**
	 * Stacks the cells in a one-column, full-width table and returns a borderless cell around it
	 * that carries the style's scaled padding. Null entries are skipped, and a spacer follows any
	 * non-null cell that is not in the last array slot.
	 */
	public static PdfPCell createPaddingStyleCell(Style borderStyle, PdfPCell[] cell, float scale) {

		PdfPTable innerContainerTable = new PdfPTable(1);
		innerContainerTable.setWidthPercentage(100f);
		PdfPCell tableCell;
		// The gap height is PADDINGCELL_ELEMENT_DISTANCE times scale, e.g. 4 at scale 1.5 gives 6
		// points.
		PdfPCell spacerCell = createSpacerCell(StyleUtil.PADDINGCELL_ELEMENT_DISTANCE, scale);

		for (int i = 0; i < cell.length; i++) {
			tableCell = cell[i];
			if (tableCell != null) {
				innerContainerTable.addCell(tableCell);
				if (i < cell.length - 1) {
					// Each gap gets its own PdfPCell built from the spacer template rather than
					// the same spacer instance.
					innerContainerTable.addCell(new PdfPCell(spacerCell));
				}
			}
		}

		PdfPCell outerContainer = new PdfPCell(innerContainerTable);
		applyPaddingStyles(outerContainer, borderStyle, scale);
		outerContainer.setBorderWidth(0f);
		outerContainer.setBorder(0);
		return outerContainer;
	}

	/**
	 * Returns just a simple pdf cell with zero border and zero padding.
	 */
	public static PdfPCell createSpacerCell(float height, float scale) {
		// The cell gets an empty phrase as content, and its height is fixed to height*scale
		// whatever the content.
		PdfPCell spacer = new PdfPCell(new Phrase(""));
		spacer.setBorder(0);
		spacer.setPadding(0f);
		spacer.setFixedHeight(height * scale);

		return spacer;

	}

	/**
	 * Horizontal space the style adds around content: left plus right padding plus the chosen
	 * border width counted twice, all scaled. For example, padding 2 and 3 with border 1 at scale
	 * 2 gives 2*(3+2+2) = 14.
	 */
	public static float getStyleWidthContribution(Style style, float scale) {
		float width = scale * (getPaddingRight(style) + getPaddingLeft(style) + (2 * getBorderWidth(style)));

		return width;
	}

	/**
	 * Vertical counterpart of getStyleWidthContribution, using top and bottom padding.
	 */
	public static float getStyleHeightContribution(Style style, float scale) {
		float height = scale * (getPaddingTop(style) + getPaddingBottom(style) + (2 * getBorderWidth(style)));

		return height;
	}

	/**
	 * Changes only what overwriteStyles sets on an already configured cell. Background, bottom
	 * border color and borderWidth are also copied into styles, while padding and alignment
	 * changes are not.
	 */
	public static void overwriteStyles(PdfPCell cell, Style styles, Style overwriteStyles, float scale) {

		if (overwriteStyles.getProperty("backgroundColor") != null) {
			Color backgroundColor = StyleUtil.getBackGroundColor(overwriteStyles);
			if (backgroundColor != null) {
				cell.setBackgroundColor(backgroundColor);
				styles.putProperty("backgroundColor", overwriteStyles.getProperty("backgroundColor"));

			}
		}

		String borderColor = overwriteStyles.getProperty("borderBottomColor");
		if (borderColor != null) {
			cell.setBorderColor(ReportUtils.getColorForName(borderColor));
			styles.putProperty("borderBottomColor", borderColor);
		}

		String borderWidth = overwriteStyles.getProperty("borderWidth");

		if (borderWidth != null) {
			// The test is on the "borderWidth" property, but the applied width comes from the side
			// widths through getBorderWidth.
			cell.setBorderWidth(StyleUtil.getBorderWidth(overwriteStyles) * scale);
			styles.putProperty("borderWidth", borderWidth);
		}

		// Starts from the cell's current sides, so this step can only remove sides; when both
		// properties of a side are absent, hasBorder returns true and that side is left alone.
		int border = cell.border();

		if (!hasBorder(overwriteStyles.getProperty("borderBottomStyle"), overwriteStyles.getProperty("borderBottomWidth")))
			border &= ~PdfPCell.BOTTOM;
		if (!hasBorder(overwriteStyles.getProperty("borderTopStyle"), overwriteStyles.getProperty("borderTopWidth")))
			border &= ~PdfPCell.TOP;
		if (!hasBorder(overwriteStyles.getProperty("borderLeftStyle"), overwriteStyles.getProperty("borderLeftWidth")))
			border &= ~PdfPCell.LEFT;
		if (!hasBorder(overwriteStyles.getProperty("borderRightStyle"), overwriteStyles.getProperty("borderRightWidth")))
			border &= ~PdfPCell.RIGHT;

		cell.setBorder(border);

		// Each padding side is replaced only when its own property id is set in the overrides.
		if (overwriteStyles.getProperty((short) 60) != null) {
			cell.setPaddingBottom(getPaddingBottom(overwriteStyles) * scale);
		}

		if (overwriteStyles.getProperty((short) 61) != null) {
			cell.setPaddingLeft(getPaddingLeft(overwriteStyles) * scale);
		}

		if (overwriteStyles.getProperty((short) 59) != null) {
			cell.setPaddingRight(getPaddingRight(overwriteStyles) * scale);
		}

		if (overwriteStyles.getProperty((short) 58) != null) {
			cell.setPaddingTop(getPaddingTop(overwriteStyles) * scale);
		}

		// Presence alone triggers the update, so an unrecognized value resets the cell to
		// ALIGN_TOP.
		if (overwriteStyles.getProperty("verticalAlign") != null) {
			int verticalAlign = getVerticalAlign(overwriteStyles);
			if (verticalAlign == -1) {
				verticalAlign = Element.ALIGN_TOP;
			}
			cell.setVerticalAlignment(verticalAlign);
		}

		if (overwriteStyles.getProperty("textAlign") != null) {
			int horizontalAlign = getHorizontalAlign(overwriteStyles);
			if (horizontalAlign == -1) {
				horizontalAlign = Element.ALIGN_LEFT;
			}
			cell.setHorizontalAlignment(horizontalAlign);
		}
	}

	/**
	 * Merges font-related overrides into styles, which changes that Style, then rebuilds the
	 * chunk's font, background and underline from the merged values.
	 */
	public static void overwriteStyles(Chunk chunk, Style styles, Style overwriteStyles, float scale) {
		overwriteStyles(styles, overwriteStyles);

		applyStyles(chunk, styles, scale);
	}

	/**
	 * Copies only those of the six font and text properties that are non-null in overwriteStyles,
	 * and returns the same styles instance it changed.
	 */
	public static Style overwriteStyles(Style styles, Style overwriteStyles) {
		String fontFamily = overwriteStyles.getProperty("fontFamily");
		if (fontFamily != null) {
			styles.putProperty("fontFamily", fontFamily);
		}

		String fontSize = overwriteStyles.getProperty("fontSize");
		if (fontSize != null) {
			styles.putProperty("fontSize", fontSize);
		}

		String fontStyle = overwriteStyles.getProperty("fontStyle");
		if (fontStyle != null) {
			styles.putProperty("fontStyle", fontStyle);
		}

		String fontWeight = overwriteStyles.getProperty("fontWeight");
		if (fontWeight != null) {
			styles.putProperty("fontWeight", fontWeight);
		}

		String textDecoration = overwriteStyles.getProperty("textDecoration");
		if (textDecoration != null) {
			styles.putProperty("textDecoration", textDecoration);
		}
		String color = overwriteStyles.getProperty("color");
		if (color != null) {
			styles.putProperty("color", color);
		}

		return styles;
	}

	/**
	 * Resizes the chunk's own Font in place, so any chunk sharing that Font object also changes,
	 * and calling this twice multiplies the size twice.
	 */
	public static Chunk scaleChunk(Chunk chunk, float scale) {

		Font chunkFont = chunk.font();
		float scaledFontSize = chunkFont.size() * scale;
		chunkFont.setSize(scaledFontSize);

		return chunk;
	}

	/**
	 * Scales the cell's current padding and border width in place; calling it twice compounds the
	 * factor.
	 */
	public static PdfPCell scaleCell(PdfPCell pdfPCell, float scale) {
		pdfPCell.setPaddingBottom(pdfPCell.getPaddingBottom() * scale);
		pdfPCell.setPaddingLeft(pdfPCell.getPaddingLeft() * scale);
		pdfPCell.setPaddingRight(pdfPCell.getPaddingRight() * scale);
		pdfPCell.setPaddingTop(pdfPCell.getPaddingTop() * scale);

		pdfPCell.setBorderWidth(pdfPCell.borderWidth() * scale);

		return pdfPCell;
	}

	/**
	 * The new chunk gets the same content plus a copied font, the background and the first
	 * underline; other chunk attributes are not carried over.
	 */
	public static Chunk copyChunk(Chunk source) {
		Chunk newChunk = new Chunk(source.content());
		copyStyles(newChunk, source);
		return newChunk;
	}

	/**
	 * Wraps a table in a cell with no padding and no borders, so the cell adds no space around the
	 * table.
	 */
	public static PdfPCell createContainerCell(PdfPTable contentTable) {
		PdfPCell container = new PdfPCell(contentTable);
		container.setPadding(0f);
		container.setBorder(0);
		container.setBorderWidth(0f);
		return container;
	}

	/**
	 * SAS does not know of underline parameters, so we must give some default.
	 */
	public final static float UNDERLINE_WIDTH = 0.5f;
	public final static float UNDERLINE_WIDTH_MULTIPLICATION_FACTOR = 0f;
	public final static float UNDERLINE_YPOSITION_MULTIPLICATION_FACTOR = 0f;
	public final static float UNDERLINE_YPOSITION = -1f;// -1 is underneath text

	/**
	 * The default inner cell padding.
	 */
	public static final float DEFAULT_CELL_PADDING = 1f;

	/**
	 * The distance between two neighboring table elements when these are put into a pdf cell as inner table.
	 */
	public final static float PADDINGCELL_ELEMENT_DISTANCE = 4f;

}
