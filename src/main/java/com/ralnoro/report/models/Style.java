/*
 * Stores a report style's property values in a bag keyed by camel-case names, with a table that
 * turns each numeric short ID into its name so the short overloads can delegate to the String
 * ones. Writing one of the five box shorthands splits it into four per-side entries, and reading
 * it rebuilds the shortest equivalent from them. A missing value is sought in the parent style
 * when a context is set, otherwise in the superstyle, which is a linked Style or a name resolved
 * through the schemes. Nested styles sit in a list whose indexed insertions reparent them, and a
 * static helper collects a data element's differing explicit properties.
 */
package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class Style extends ReportElement
{
    /////////////////////////////////////////////////////////////////////
    //
    // public static final String constants and public static methods
    //
    /////////////////////////////////////////////////////////////////////

    // Style short IDs
    public static final String BACKGROUND_ATTACHMENT = "backgroundAttachment";
    /**
     * Each property has a String name and a short ID; the IDs run from 1 to 89 with no gaps, and
     * every pair is registered in setStyleMapElements. A new property needs both a constant and a
     * map entry there. Without the entry, getStylePropertyName returns null for its ID and the
     * short overloads of getProperty, putProperty and removeProperty do nothing for it.
     */
    public static final short BACKGROUND_ATTACHMENT_ID = 1;

    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final short BACKGROUND_COLOR_ID = 2;

    public static final String BACKGROUND_IMAGE = "backgroundImage";
    public static final short BACKGROUND_IMAGE_ID = 3;

    public static final String BACKGROUND_POSITION = "backgroundPosition";
    public static final short BACKGROUND_POSITION_ID = 4;

    public static final String BACKGROUND_REPEAT = "backgroundRepeat";
    public static final short BACKGROUND_REPEAT_ID = 5;

    /**
     * borderColor is one of five shorthands, with borderStyle, borderWidth, margin and padding.
     * putProperty splits each into four per-side keys, getProperty rebuilds it from them and
     * removeProperty removes them as a group, so it is never stored under its own name through
     * putProperty.
     */
    public static final String BORDER_COLOR = "borderColor";
    public static final short BORDER_COLOR_ID = 6;

    public static final String BORDER_SPACING = "borderSpacing";
    public static final short BORDER_SPACING_ID = 7;

    public static final String BORDER_STYLE = "borderStyle";
    public static final short BORDER_STYLE_ID = 8;

    /**
     * borderTop and the three other side names below are stored and returned as given, with no
     * splitting, unlike borderColor, borderStyle and borderWidth.
     */
    public static final String BORDER_TOP = "borderTop";
    public static final short BORDER_TOP_ID = 9;

    public static final String BORDER_RIGHT = "borderRight";
    public static final short BORDER_RIGHT_ID = 10;

    public static final String BORDER_BOTTOM = "borderBottom";
    public static final short BORDER_BOTTOM_ID = 11;

    public static final String BORDER_LEFT = "borderLeft";
    public static final short BORDER_LEFT_ID = 12;

    public static final String BORDER_TOP_COLOR = "borderTopColor";
    public static final short BORDER_TOP_COLOR_ID = 13;

    public static final String BORDER_RIGHT_COLOR = "borderRightColor";
    public static final short BORDER_RIGHT_COLOR_ID = 14;

    public static final String BORDER_BOTTOM_COLOR = "borderBottomColor";
    public static final short BORDER_BOTTOM_COLOR_ID = 15;

    public static final String BORDER_LEFT_COLOR = "borderLeftColor";
    public static final short BORDER_LEFT_COLOR_ID = 16;

    public static final String BORDER_TOP_STYLE = "borderTopStyle";
    public static final short BORDER_TOP_STYLE_ID = 17;

    public static final String BORDER_RIGHT_STYLE = "borderRightStyle";
    public static final short BORDER_RIGHT_STYLE_ID = 18;

    public static final String BORDER_BOTTOM_STYLE = "borderBottomStyle";
    public static final short BORDER_BOTTOM_STYLE_ID = 19;

    public static final String BORDER_LEFT_STYLE = "borderLeftStyle";
    public static final short BORDER_LEFT_STYLE_ID = 20;

    public static final String BORDER_TOP_WIDTH = "borderTopWidth";
    public static final short BORDER_TOP_WIDTH_ID = 21;

    public static final String BORDER_RIGHT_WIDTH = "borderRightWidth";
    public static final short BORDER_RIGHT_WIDTH_ID = 22;

    public static final String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
    public static final short BORDER_BOTTOM_WIDTH_ID = 23;

    public static final String BORDER_LEFT_WIDTH = "borderLeftWidth";
    public static final short BORDER_LEFT_WIDTH_ID = 24;

    public static final String BORDER_WIDTH = "borderWidth";
    public static final short BORDER_WIDTH_ID = 25;

    public static final String CAPTION_SIDE = "captionSide";
    public static final short CAPTION_SIDE_ID = 26;

    public static final String CLEAR = "clear";
    public static final short CLEAR_ID = 27;

    public static final String CLIP = "clip";
    public static final short CLIP_ID = 28;

    public static final String COLOR = "color";
    public static final short COLOR_ID = 29;

    public static final String COUNTER_INCREMENT = "counterIncrement";
    public static final short COUNTER_INCREMENT_ID = 30;

    public static final String COUNTER_RESET = "counterReset";
    public static final short COUNTER_RESET_ID = 31;

    public static final String CURSOR = "cursor";
    public static final short CURSOR_ID = 32;

    public static final String DIRECTION = "direction";
    public static final short DIRECTION_ID = 33;

    public static final String DISPLAY = "display";
    public static final short DISPLAY_ID = 34;

    public static final String EMPTY_CELLS = "emptyCells";
    public static final short EMPTY_CELLS_ID = 35;

    public static final String FONT_FAMILY = "fontFamily";
    public static final short FONT_FAMILY_ID = 36;

    public static final String FONT_SIZE = "fontSize";
    public static final short FONT_SIZE_ID = 37;

    public static final String FONT_STRETCH = "fontStretch";
    public static final short FONT_STRETCH_ID = 38;

    public static final String FONT_STYLE = "fontStyle";
    public static final short FONT_STYLE_ID = 39;

    public static final String FONT_VARIANT = "fontVariant";
    public static final short FONT_VARIANT_ID = 40;

    public static final String FONT_WEIGHT = "fontWeight";
    public static final short FONT_WEIGHT_ID = 41;

    public static final String HEIGHT = "height";
    public static final short HEIGHT_ID = 42;

    public static final String LIST_STYLE_IMAGE = "listStyleImage";
    public static final short LIST_STYLE_IMAGE_ID = 43;

    public static final String LIST_STYLE_POSITION = "listStylePosition";
    public static final short LIST_STYLE_POSITION_ID = 44;

    public static final String LIST_STYLE_TYPE = "listStyleType";
    public static final short LIST_STYLE_TYPE_ID = 45;

    /**
     * margin and padding also serve as selectors in setChildrenStyleValues, where they are
     * compared with equals against the value passed on by tokenizeStyleValue.
     */
    public static final String MARGIN = "margin";
    public static final short MARGIN_ID = 46;

    public static final String MARGIN_TOP = "marginTop";
    public static final short MARGIN_TOP_ID = 47;

    public static final String MARGIN_RIGHT = "marginRight";
    public static final short MARGIN_RIGHT_ID = 48;

    public static final String MARGIN_BOTTOM = "marginBottom";
    public static final short MARGIN_BOTTOM_ID = 49;

    public static final String MARGIN_LEFT = "marginLeft";
    public static final short MARGIN_LEFT_ID = 50;

    public static final String MARKER_OFFSET = "markerOffset";
    public static final short MARKER_OFFSET_ID = 51;

    public static final String MAX_HEIGHT = "maxHeight";
    public static final short MAX_HEIGHT_ID = 52;

    public static final String MAX_WIDTH = "maxWidth";
    public static final short MAX_WIDTH_ID = 53;

    public static final String MIN_HEIGHT = "minHeight";
    public static final short MIN_HEIGHT_ID = 54;

    public static final String MIN_WIDTH = "minWidth";
    public static final short MIN_WIDTH_ID = 55;

    public static final String OVERFLOW = "overflow";
    public static final short OVERFLOW_ID = 56;

    public static final String PADDING = "padding";
    public static final short PADDING_ID = 57;

    public static final String PADDING_TOP = "paddingTop";
    public static final short PADDING_TOP_ID = 58;

    public static final String PADDING_RIGHT = "paddingRight";
    public static final short PADDING_RIGHT_ID = 59;

    public static final String PADDING_BOTTOM = "paddingBottom";
    public static final short PADDING_BOTTOM_ID = 60;

    public static final String PADDING_LEFT = "paddingLeft";
    public static final short PADDING_LEFT_ID = 61;

    public static final String PAGE_BREAK_AFTER = "pageBreakAfter";
    public static final short PAGE_BREAK_AFTER_ID = 62;

    public static final String PAGE_BREAK_BEFORE = "pageBreakBefore";
    public static final short PAGE_BREAK_BEFORE_ID = 63;

    public static final String PAGE_BREAK_INSIDE = "pageBreakInside";
    public static final short PAGE_BREAK_INSIDE_ID = 64;

    public static final String TEXT_ALIGN = "textAlign";
    public static final short TEXT_ALIGN_ID = 65;

    public static final String TEXT_DECORATION = "textDecoration";
    public static final short TEXT_DECORATION_ID = 66;

    public static final String TEXT_INDENT = "textIndent";
    public static final short TEXT_INDENT_ID = 67;

    public static final String TEXT_SHADOW = "textShadow";
    public static final short TEXT_SHADOW_ID = 68;

    public static final String TEXT_TRANSFORM = "textTransform";
    public static final short TEXT_TRANSFORM_ID = 69;

    public static final String UNICODE_BIDI = "unicodeBidi";
    public static final short UNICODE_BIDI_ID = 70;

    public static final String VERTICAL_ALIGN = "verticalAlign";
    public static final short VERTICAL_ALIGN_ID = 71;

    public static final String VISIBILITY = "visibility";
    public static final short VISIBILITY_ID = 72;

    public static final String WIDTH = "width";
    public static final short WIDTH_ID = 73;

    /**
     * The names from backFill to graphData use the same ID scheme as the box properties above and
     * are stored and read as plain values with no shorthand handling.
     */
    public static final String BACK_FILL = "backFill";
    public static final short BACK_FILL_ID = 74;

    public static final String FLOOR_FILL = "floorFill";
    public static final short FLOOR_FILL_ID = 75;

    public static final String WALL_FILL = "wallFill";
    public static final short WALL_FILL_ID = 76;

    public static final String LEGEND_FILL = "legendFill";
    public static final short LEGEND_FILL_ID = 77;

    public static final String LINES = "lines";
    public static final short LINES_ID = 78;

    public static final String MARKER = "marker";
    public static final short MARKER_ID = 79;

    public static final String AXIS_LINES = "axisLines";
    public static final short AXIS_LINES_ID = 80;

    public static final String BORDER_LINES = "borderLines";
    public static final short BORDER_LINES_ID = 81;

    public static final String GRID_LINES = "gridLines";
    public static final short GRID_LINES_ID = 82;

    public static final String OUT_LINES = "outLines";
    public static final short OUT_LINES_ID = 83;

    public static final String LABEL_TEXT = "labelText";
    public static final short LABEL_TEXT_ID = 84;

    public static final String VALUE_TEXT = "valueText";
    public static final short VALUE_TEXT_ID = 85;

    public static final String TITLE_TEXT = "titleText";
    public static final short TITLE_TEXT_ID = 86;

    public static final String DROP_SHADOW = "dropShadow";
    public static final short DROP_SHADOW_ID = 87;

    public static final String GRAPH_DATA = "graphData";
    public static final short GRAPH_DATA_ID = 88;
    
	/**
	 * whiteSpace has ID 89 although it is declared after graphData, and its map entry sits between
	 * width and backFill in setStyleMapElements. The order does not matter because the table is
	 * looked up by key.
	 */
	public static final String WHITE_SPACE = "whiteSpace";
    public static final short WHITE_SPACE_ID = 89;

	/**
	 * These three are values rather than property names, so they have no short ID and no entry in
	 * the ID table.
	 */
	public static final String WRAP = "wrap";
	public static final String NOWRAP = "nowrap";
	public static final String NORMAL = "normal";

	/**
	 * Whether table text must not wrap in the locale: the locale's resources set
	 * "Style.tableTextNowrapForced.txt" to true. Without that entry text may wrap.
	 */
	public static boolean isTableTextNowrapForced(Locale locale) {
		// The literal is the receiver of equalsIgnoreCase, so a null result from the resource
		// lookup yields false rather than an exception, and any casing of true, such as TRUE,
		// counts.
		return "true".equalsIgnoreCase(RB.getStringResource("Style.", "tableTextNowrapForced.txt", locale));
	}

	/**
	 * wordBreak is a property name with no short ID, so it can be reached only through the String
	 * overloads.
	 */
	public static final String INHERIT = "inherit";
	public static final String PRE = "pre";
	public static final String WORD_BREAK = "wordBreak";
	
    /**
     * Creates a style with no superstyle and an empty property bag.
     */
    public Style()
    {
        this( null, null );
    }

    /**
     * Links the given superstyle directly. Unlike setSuperstyle, this path does not make this
     * style the superstyle's parent, so a superstyle passed here does not point back.
     */
    public Style( Style superstyle )
    {
        this( superstyle, null );
    }

    /** @exclude  */
    Style( Style superstyle, java.util.Properties properties )
    {
        // Every constructor ends here, so each style starts with a new bag. The optional
        // Properties entries go in through addItems without the shorthand splitting that
        // putProperty applies. A margin entry in them therefore stays under the name margin, where
        // getProperty never reads it, because getProperty rebuilds margin from the four side keys.
        _superStyle = superstyle;
        _properties = new PropertyBag();
        if ( properties != null )
            _properties.addItems( properties );
    }

    // Maps style short IDs (as strings) to style property names
    private static java.util.Properties _styleMap = new java.util.Properties();
    
    static{
    	// The table field is declared above this block, and static initializers run in textual
    	// order, so the table already exists when setStyleMapElements fills it. Moving this block
    	// above the declaration would make the fill run against null and fail class
    	// initialization.
    	setStyleMapElements();
    }
    
    /**
     * Uses the decimal string of each short ID as the key for its property name, such as "29" for
     * color. getStylePropertyName converts IDs the same way with Short.toString, so both sides
     * must keep that format.
     */
    private static void setStyleMapElements(){
    	_styleMap.setProperty(Short.toString(BACKGROUND_ATTACHMENT_ID),BACKGROUND_ATTACHMENT);
    	_styleMap.setProperty(Short.toString(BACKGROUND_COLOR_ID),BACKGROUND_COLOR);
    	_styleMap.setProperty(Short.toString(BACKGROUND_IMAGE_ID),BACKGROUND_IMAGE);
    	_styleMap.setProperty(Short.toString(BACKGROUND_POSITION_ID),BACKGROUND_POSITION);
    	_styleMap.setProperty(Short.toString(BACKGROUND_REPEAT_ID),BACKGROUND_REPEAT);
    	_styleMap.setProperty(Short.toString(BORDER_COLOR_ID),BORDER_COLOR);
    	_styleMap.setProperty(Short.toString(BORDER_SPACING_ID),BORDER_SPACING);
    	_styleMap.setProperty(Short.toString(BORDER_STYLE_ID),BORDER_STYLE);
    	_styleMap.setProperty(Short.toString(BORDER_TOP_ID),BORDER_TOP);
    	_styleMap.setProperty(Short.toString(BORDER_RIGHT_ID),BORDER_RIGHT);
    	_styleMap.setProperty(Short.toString(BORDER_BOTTOM_ID),BORDER_BOTTOM);
    	_styleMap.setProperty(Short.toString(BORDER_LEFT_ID),BORDER_LEFT);
    	_styleMap.setProperty(Short.toString(BORDER_TOP_COLOR_ID),BORDER_TOP_COLOR);
    	_styleMap.setProperty(Short.toString(BORDER_RIGHT_COLOR_ID),BORDER_RIGHT_COLOR);
    	_styleMap.setProperty(Short.toString(BORDER_BOTTOM_COLOR_ID),BORDER_BOTTOM_COLOR);
    	_styleMap.setProperty(Short.toString(BORDER_LEFT_COLOR_ID),BORDER_LEFT_COLOR);
    	_styleMap.setProperty(Short.toString(BORDER_TOP_STYLE_ID),BORDER_TOP_STYLE);
    	_styleMap.setProperty(Short.toString(BORDER_RIGHT_STYLE_ID),BORDER_RIGHT_STYLE);
    	_styleMap.setProperty(Short.toString(BORDER_BOTTOM_STYLE_ID),BORDER_BOTTOM_STYLE);
    	_styleMap.setProperty(Short.toString(BORDER_LEFT_STYLE_ID),BORDER_LEFT_STYLE);
    	_styleMap.setProperty(Short.toString(BORDER_TOP_WIDTH_ID),BORDER_TOP_WIDTH);
    	_styleMap.setProperty(Short.toString(BORDER_RIGHT_WIDTH_ID),BORDER_RIGHT_WIDTH);
    	_styleMap.setProperty(Short.toString(BORDER_BOTTOM_WIDTH_ID),BORDER_BOTTOM_WIDTH);
    	_styleMap.setProperty(Short.toString(BORDER_LEFT_WIDTH_ID),BORDER_LEFT_WIDTH);
    	_styleMap.setProperty(Short.toString(BORDER_WIDTH_ID),BORDER_WIDTH);
    	_styleMap.setProperty(Short.toString(CAPTION_SIDE_ID),CAPTION_SIDE);
    	_styleMap.setProperty(Short.toString(CLEAR_ID),CLEAR);
    	_styleMap.setProperty(Short.toString(CLIP_ID),CLIP);
    	_styleMap.setProperty(Short.toString(COLOR_ID),COLOR);
    	_styleMap.setProperty(Short.toString(COUNTER_INCREMENT_ID),COUNTER_INCREMENT);
    	_styleMap.setProperty(Short.toString(COUNTER_RESET_ID),COUNTER_RESET);
    	_styleMap.setProperty(Short.toString(CURSOR_ID),CURSOR);
    	_styleMap.setProperty(Short.toString(DIRECTION_ID),DIRECTION);
    	_styleMap.setProperty(Short.toString(DISPLAY_ID),DISPLAY);
    	_styleMap.setProperty(Short.toString(EMPTY_CELLS_ID),EMPTY_CELLS);
    	_styleMap.setProperty(Short.toString(FONT_FAMILY_ID),FONT_FAMILY);
    	_styleMap.setProperty(Short.toString(FONT_SIZE_ID),FONT_SIZE);
    	_styleMap.setProperty(Short.toString(FONT_STRETCH_ID),FONT_STRETCH);
    	_styleMap.setProperty(Short.toString(FONT_STYLE_ID),FONT_STYLE);
    	_styleMap.setProperty(Short.toString(FONT_VARIANT_ID),FONT_VARIANT);
    	_styleMap.setProperty(Short.toString(FONT_WEIGHT_ID),FONT_WEIGHT);
    	_styleMap.setProperty(Short.toString(HEIGHT_ID),HEIGHT);
    	_styleMap.setProperty(Short.toString(LIST_STYLE_IMAGE_ID),LIST_STYLE_IMAGE);
    	_styleMap.setProperty(Short.toString(LIST_STYLE_POSITION_ID),LIST_STYLE_POSITION);
    	_styleMap.setProperty(Short.toString(LIST_STYLE_TYPE_ID),LIST_STYLE_TYPE);
    	_styleMap.setProperty(Short.toString(MARGIN_ID),MARGIN);
    	_styleMap.setProperty(Short.toString(MARGIN_TOP_ID),MARGIN_TOP);
    	_styleMap.setProperty(Short.toString(MARGIN_RIGHT_ID),MARGIN_RIGHT);
    	_styleMap.setProperty(Short.toString(MARGIN_BOTTOM_ID),MARGIN_BOTTOM);
    	_styleMap.setProperty(Short.toString(MARGIN_LEFT_ID),MARGIN_LEFT);
    	_styleMap.setProperty(Short.toString(MARKER_OFFSET_ID),MARKER_OFFSET);
    	_styleMap.setProperty(Short.toString(MAX_HEIGHT_ID),MAX_HEIGHT);
    	_styleMap.setProperty(Short.toString(MAX_WIDTH_ID),MAX_WIDTH);
    	_styleMap.setProperty(Short.toString(MIN_HEIGHT_ID),MIN_HEIGHT);
    	_styleMap.setProperty(Short.toString(MIN_WIDTH_ID),MIN_WIDTH);
    	_styleMap.setProperty(Short.toString(OVERFLOW_ID),OVERFLOW);
    	_styleMap.setProperty(Short.toString(PADDING_ID),PADDING);
    	_styleMap.setProperty(Short.toString(PADDING_TOP_ID),PADDING_TOP);
    	_styleMap.setProperty(Short.toString(PADDING_RIGHT_ID),PADDING_RIGHT);
    	_styleMap.setProperty(Short.toString(PADDING_BOTTOM_ID),PADDING_BOTTOM);
    	_styleMap.setProperty(Short.toString(PADDING_LEFT_ID),PADDING_LEFT);
    	_styleMap.setProperty(Short.toString(PAGE_BREAK_AFTER_ID),PAGE_BREAK_AFTER);
    	_styleMap.setProperty(Short.toString(PAGE_BREAK_BEFORE_ID),PAGE_BREAK_BEFORE);
    	_styleMap.setProperty(Short.toString(PAGE_BREAK_INSIDE_ID),PAGE_BREAK_INSIDE);
    	_styleMap.setProperty(Short.toString(TEXT_ALIGN_ID),TEXT_ALIGN);
    	_styleMap.setProperty(Short.toString(TEXT_DECORATION_ID),TEXT_DECORATION);
    	_styleMap.setProperty(Short.toString(TEXT_INDENT_ID),TEXT_INDENT);
    	_styleMap.setProperty(Short.toString(TEXT_SHADOW_ID),TEXT_SHADOW);
    	_styleMap.setProperty(Short.toString(TEXT_TRANSFORM_ID),TEXT_TRANSFORM);
    	_styleMap.setProperty(Short.toString(UNICODE_BIDI_ID),UNICODE_BIDI);
    	_styleMap.setProperty(Short.toString(VERTICAL_ALIGN_ID),VERTICAL_ALIGN);
    	_styleMap.setProperty(Short.toString(VISIBILITY_ID),VISIBILITY);
    	_styleMap.setProperty(Short.toString(WIDTH_ID),WIDTH);
    	_styleMap.setProperty(Short.toString(WHITE_SPACE_ID),WHITE_SPACE);
    	_styleMap.setProperty(Short.toString(BACK_FILL_ID),BACK_FILL);
    	_styleMap.setProperty(Short.toString(FLOOR_FILL_ID),FLOOR_FILL);
    	_styleMap.setProperty(Short.toString(WALL_FILL_ID),WALL_FILL);
    	_styleMap.setProperty(Short.toString(LEGEND_FILL_ID),LEGEND_FILL);
    	_styleMap.setProperty(Short.toString(LINES_ID),LINES);
    	_styleMap.setProperty(Short.toString(MARKER_ID),MARKER);
    	_styleMap.setProperty(Short.toString(AXIS_LINES_ID),AXIS_LINES);
    	_styleMap.setProperty(Short.toString(BORDER_LINES_ID),BORDER_LINES);
    	_styleMap.setProperty(Short.toString(GRID_LINES_ID),GRID_LINES);
    	_styleMap.setProperty(Short.toString(OUT_LINES_ID),OUT_LINES);
    	_styleMap.setProperty(Short.toString(LABEL_TEXT_ID),LABEL_TEXT);
    	_styleMap.setProperty(Short.toString(VALUE_TEXT_ID),VALUE_TEXT);
    	_styleMap.setProperty(Short.toString(TITLE_TEXT_ID),TITLE_TEXT);
    	_styleMap.setProperty(Short.toString(DROP_SHADOW_ID),DROP_SHADOW);
    	_styleMap.setProperty(Short.toString(GRAPH_DATA_ID),GRAPH_DATA);    	
    }
    
    /** @exclude */
    Style( java.util.Properties properties )
    {
        // Builds a style with no superstyle whose initial values come from the given Properties.
        this( null, properties );
    }

    /////////////////////////////////////////////////////////////////////
    //
    // Superstyle handling
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Sets the superstyle for this style. Subclasses should override this method as other
     * ReportElement objects may be used as the superstyle.
     * 
     * @param superstyle
     *            The new superstyle. If the superstyle is <code>null</code>, the current
     *            superstyle is removed from this style.
     * @see Style#getSuperstyle()
     */
    public void setSuperstyle( Style superstyle )
    {
        // Tears down the old link before making the new one. If the old superstyle's parent is
        // another Style, that style's setSuperstyle(null) is called, and then the old superstyle's
        // parent is cleared. The new superstyle, if any, gets this style as its parent.
        // _superStyleName is left unchanged, but getSuperstyle and getSuperstyleName both prefer
        // the linked object while it is set.
        if ( _superStyle != null )
        {
            if ( _superStyle.getParent() != this && _superStyle.getParent() instanceof Style )
            {
                // Detach the current superstyle from the style that owns it
                Style style = (Style) _superStyle.getParent();
                style.setSuperstyle( null );
            }
            _superStyle.setParent( null );
        }
        _superStyle = superstyle;
        if ( _superStyle != null )
        {
            _superStyle.setParent( this );
        }
    }

    /**
     * Retrieves the superstyle for this style.
     * 
     * @return The superstyle associated with this style.
     * @see Style#setSuperstyle( Style superstyle )
     */
    public Style getSuperstyle()
    {
        // A linked superstyle object always wins. Otherwise the name is resolved on each call and
        // nothing is cached, so the result follows later changes to the schemes. With neither a
        // link nor a name, the result is null.
        if ( _superStyle != null )
            return _superStyle;
        Style superStyle = null;

        if ( _superStyleName != null )
        {
            // A style that names itself as its superstyle means the style of the same name one
            // scheme up. The effective style is fetched from the enclosing scheme's superscheme,
            // and the result stays null when there is no superscheme.
            if ( _superStyleName.equals( getName() ) )
            {
                Scheme superScheme = getScheme().getSuperscheme();
                if ( superScheme != null )
                    superStyle = superScheme.getEffectiveStyle( _superStyleName );
            }
            else
            {
                // Any other name is resolved among the report's schemes, with the enclosing
                // scheme's name passed as the context for the lookup.
                superStyle = ReportUtils.resolveStyleReference( getSASReport().getSchemes(),
                                                                _superStyleName, getScheme()
                                                                        .getName() );
            }
        }
        return superStyle;
    }

    /**
     * Climbs the parent chain and returns the first Scheme found, so a style nested inside other
     * styles still finds its scheme. Returns null when no ancestor is a Scheme.
     */
    public Scheme getScheme()
    {
        ReportElement parent = getParent();
        while ( parent != null )
        {
            if ( parent instanceof Scheme )
                return (Scheme) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /** @exclude  */
    public String getSuperstyleName()
    {
        // Reports the linked object's name when one is set, so the stored name is not what is
        // returned while a link exists.
        if ( _superStyle != null )
            return _superStyle.getName();
        return _superStyleName;
    }

    /** @exclude  */
    public void setSuperstyleName( String superStyleName )
    {
        // Switching to a by-name reference drops the linked object so that getSuperstyle resolves
        // the name. The parent reference of the dropped object is not cleared here.
        _superStyleName = superStyleName;
        _superStyle = null;
    }

    /////////////////////////////////////////////////////////////////////
    //
    // Style lists
    //
    /////////////////////////////////////////////////////////////////////

    public List getStyleList()
    {
        // Returns the live synchronized list itself. Insertions by index go through StyleList.add,
        // which reparents the inserted style.
        return _styles;
    }

    /////////////////////////////////////////////////////////////////////
    //
    // Property
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Returns this style's property value
     */
    public String getProperty( String propertyName )
    {
        // A null or empty name has no value.
        if ( propertyName == null || propertyName.length() == 0 )
            return null;
        // The shorthands are not stored under their own names, so each is rebuilt from its four
        // per-side entries, and only when all four are present. If any side is missing, the result
        // is null even though other sides have values. For example, after
        // putProperty("borderColor", "red blue") this branch finds red, blue, red, blue and
        // returns "red blue".
        if ( "borderColor".equals( propertyName ) )
        {
            String top = (String) _properties.get( BORDER_TOP_COLOR, null );
            String right = (String) _properties.get( BORDER_RIGHT_COLOR, null );
            String bottom = (String) _properties.get( BORDER_BOTTOM_COLOR, null );
            String left = (String) _properties.get( BORDER_LEFT_COLOR, null );
            if ( top != null && right != null && bottom != null && left != null )
            {
                return reduceStyleParameters( top, right, bottom, left );
            }
            else
                return null;
        }
        if ( "borderStyle".equals( propertyName ) )
        {
            String top = (String) _properties.get( BORDER_TOP_STYLE, null );
            String right = (String) _properties.get( BORDER_RIGHT_STYLE, null );
            String bottom = (String) _properties.get( BORDER_BOTTOM_STYLE, null );
            String left = (String) _properties.get( BORDER_LEFT_STYLE, null );
            if ( top != null && right != null && bottom != null && left != null )
            {
                return reduceStyleParameters( top, right, bottom, left );
            }
            else
                return null;
        }
        if ( "borderWidth".equals( propertyName ) )
        {
            String top = (String) _properties.get( BORDER_TOP_WIDTH, null );
            String right = (String) _properties.get( BORDER_RIGHT_WIDTH, null );
            String bottom = (String) _properties.get( BORDER_BOTTOM_WIDTH, null );
            String left = (String) _properties.get( BORDER_LEFT_WIDTH, null );
            if ( top != null && right != null && bottom != null && left != null )
            {
                return reduceStyleParameters( top, right, bottom, left );
            }
            else
                return null;
        }
        // Example: paddingTop 1px, paddingRight 2px, paddingBottom 3px and paddingLeft 2px yield
        // "1px 2px 3px".
        if ( "padding".equals( propertyName ) )
        {
            String top = (String) _properties.get( PADDING_TOP, null );
            String right = (String) _properties.get( PADDING_RIGHT, null );
            String bottom = (String) _properties.get( PADDING_BOTTOM, null );
            String left = (String) _properties.get( PADDING_LEFT, null );

            if ( top != null && right != null && bottom != null && left != null )
            {
                return reduceStyleParameters( top, right, bottom, left );
            }
            else
                return null;
        }
        if ( "margin".equals( propertyName ) )
        {
            String top = (String) _properties.get( MARGIN_TOP, null );
            String right = (String) _properties.get( MARGIN_RIGHT, null );
            String bottom = (String) _properties.get( MARGIN_BOTTOM, null );
            String left = (String) _properties.get( MARGIN_LEFT, null );

            if ( top != null && right != null && bottom != null && left != null )
            {
                return reduceStyleParameters( top, right, bottom, left );
            }
            else
                return null;
        }
        
        // Every other name is a plain lookup. The name is interned first, the same form
        // removeProperty uses for its keys, and a missing key gives null.
        return (String) _properties.get( propertyName.intern(), null );
    }

    /** @exclude  */
    public String getProperty( short sid )
    {
    	// An ID with no table entry maps to null, which the String overload answers with null.
    	String propertyName = getStylePropertyName(sid);
        return getProperty( propertyName );
    }

    /**
     * Produces the shortest form, in top, right, bottom, left order, that setChildrenStyleValues
     * expands back to the same four sides. The possible forms have four, three, two or one values.
     */
    private String reduceStyleParameters( String top, String right, String bottom, String left )
    {
        String newValue;
        // Right must equal left before any shortening, because every shorter form repeats right as
        // left. Examples: (1px, 2px, 3px, 2px) gives "1px 2px 3px"; (1px, 2px, 1px, 2px) gives
        // "1px 2px"; four equal values give "1px"; (1px, 2px, 3px, 4px) keeps all four.
        if ( right.equals( left ) )
        {
            if ( top.equals( bottom ) )
            {
                if ( top.equals( right ) )
                {
                    newValue = top;
                }
                else
                {
                    newValue = top + " " + right;
                }
            }
            else
            {
                newValue = top + " " + right + " " + bottom;
            }

        }
        else
        {
            newValue = top + " " + right + " " + bottom + " " + left;
        }
        return newValue;
    }

    /**
     * Sets this style's property value
     */
    public void putProperty( String propertyName, String propertyValue )
    {
        // Null names and null values are ignored rather than stored, so this method cannot clear a
        // property; removeProperty does that.
        if ( propertyName == null )
            return;
        if ( propertyValue == null )
            return;
        // For a shorthand, tokenizeStyleValue has already written the per-side entries and returns
        // false, so the shorthand itself is not stored. Any other name is stored under the name as
        // given.
        boolean bool = tokenizeStyleValue( propertyName, propertyValue, this );
        if ( bool )
            _properties.set( propertyName, propertyValue );
    }

    /** @exclude */
    public void putProperty( short sid, String propertyValue )
    {
    	// An unknown ID maps to a null name, so the call returns without changing anything.
    	String propertyName = getStylePropertyName(sid);
        putProperty( propertyName, propertyValue );
    }

    /** @exclude  */
    private boolean tokenizeStyleValue( String styleName, String styleValue, Style style )
    {
        // true means the property should be stored as given
        // false means it was already split into its per-side properties
        boolean bool = true;
        // Only the five shorthand names are split. The selector strings passed on (Color, Style,
        // Width, margin, padding) choose which key group setChildrenStyleValues writes.
        String value = styleValue;
        if ( "borderColor".equals( styleName ) )
        {
            setChildrenStyleValues( value, "Color", style );
            bool = false;
        }
        else if ( "borderStyle".equals( styleName ) )
        {
            setChildrenStyleValues( value, "Style", style );
            bool = false;
        }
        else if ( "borderWidth".equals( styleName ) )
        {
            setChildrenStyleValues( value, "Width", style );
            bool = false;
        }
        else if ( "margin".equals( styleName ) )
        {
            setChildrenStyleValues( value, "margin", style );
            bool = false;
        }
        else if ( "padding".equals( styleName ) )
        {
            setChildrenStyleValues( value, "padding", style );
            bool = false;
        }
        return bool;
    }

    private void setChildrenStyleValues( String styleValue, String styleVariable, Style style )
    {
        // Applies box expansion to the whitespace-separated tokens. One token sets all four sides;
        // two set top and bottom, then right and left; three set top, then right and left, then
        // bottom; four set top, right, bottom and left in that order. The entries go into this
        // style's own bag.
        StringTokenizer tokenizer = new StringTokenizer( styleValue );

        int count = tokenizer.countTokens();
        // The first token is taken before the count is checked, so an empty or all-blank value
        // makes nextToken throw NoSuchElementException. With five or more tokens no branch matches
        // and nothing is written, and because tokenizeStyleValue still returns false, the
        // shorthand value is not stored either.
        String token = tokenizer.nextToken();
        if ( count == 1 )
        {
            if ( MARGIN.equals( styleVariable ) )
            {
                _properties.set( MARGIN_TOP, token );
                _properties.set( MARGIN_RIGHT, token );
                _properties.set( MARGIN_BOTTOM, token );
                _properties.set( MARGIN_LEFT, token );
            }
            else if ( PADDING.equals( styleVariable ) )
            {
                _properties.set( PADDING_TOP, token );
                _properties.set( PADDING_RIGHT, token );
                _properties.set( PADDING_BOTTOM, token );
                _properties.set( PADDING_LEFT, token );
            }
            else if ( styleVariable.equals( "Color" ) )
            {
                _properties.set( BORDER_TOP_COLOR, token );
                _properties.set( BORDER_RIGHT_COLOR, token );
                _properties.set( BORDER_BOTTOM_COLOR, token );
                _properties.set( BORDER_LEFT_COLOR, token );
            }
            else if ( styleVariable.equals( "Style" ) )
            {
                _properties.set( BORDER_TOP_STYLE, token );
                _properties.set( BORDER_RIGHT_STYLE, token );
                _properties.set( BORDER_BOTTOM_STYLE, token );
                _properties.set( BORDER_LEFT_STYLE, token );
            }
            else if ( styleVariable.equals( "Width" ) )
            {
                _properties.set( BORDER_TOP_WIDTH, token );
                _properties.set( BORDER_RIGHT_WIDTH, token );
                _properties.set( BORDER_BOTTOM_WIDTH, token );
                _properties.set( BORDER_LEFT_WIDTH, token );
            }
        }
        else if ( count == 2 )
        {
            // Two tokens: "1px 2px" gives marginTop and marginBottom 1px, then marginRight and
            // marginLeft 2px.
            if ( MARGIN.equals( styleVariable ) )
            {
                _properties.set( MARGIN_TOP, token );
                _properties.set( MARGIN_BOTTOM, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_RIGHT, token );
                _properties.set( MARGIN_LEFT, token );
            }
            else if ( PADDING.equals( styleVariable ) )
            {
                _properties.set( PADDING_TOP, token );
                _properties.set( PADDING_BOTTOM, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_RIGHT, token );
                _properties.set( PADDING_LEFT, token );
            }
            else if ( styleVariable.equals( "Color" ) )
            {
                _properties.set( BORDER_TOP_COLOR, token );
                _properties.set( BORDER_BOTTOM_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_COLOR, token );
                _properties.set( BORDER_LEFT_COLOR, token );
            }
            else if ( styleVariable.equals( "Style" ) )
            {
                _properties.set( BORDER_TOP_STYLE, token );
                _properties.set( BORDER_BOTTOM_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_STYLE, token );
                _properties.set( BORDER_LEFT_STYLE, token );
            }
            else if ( styleVariable.equals( "Width" ) )
            {
                _properties.set( BORDER_TOP_WIDTH, token );
                _properties.set( BORDER_BOTTOM_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_WIDTH, token );
                _properties.set( BORDER_LEFT_WIDTH, token );
            }
        }
        else if ( count == 3 )
        {
            // Three tokens: "1px 2px 3px" gives top 1px, right and left 2px, and bottom 3px. The
            // middle token is shared by both horizontal sides.
            if ( MARGIN.equals( styleVariable ) )
            {
                _properties.set( MARGIN_TOP, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_RIGHT, token );
                _properties.set( MARGIN_LEFT, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_BOTTOM, token );
            }
            else if ( PADDING.equals( styleVariable ) )
            {
                _properties.set( PADDING_TOP, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_RIGHT, token );
                _properties.set( PADDING_LEFT, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_BOTTOM, token );
            }
            else if ( styleVariable.equals( "Color" ) )
            {
                _properties.set( BORDER_TOP_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_COLOR, token );
                _properties.set( BORDER_LEFT_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_COLOR, token );
            }
            else if ( styleVariable.equals( "Style" ) )
            {
                _properties.set( BORDER_TOP_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_STYLE, token );
                _properties.set( BORDER_LEFT_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_STYLE, token );
            }
            else if ( styleVariable.equals( "Width" ) )
            {
                _properties.set( BORDER_TOP_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_WIDTH, token );
                _properties.set( BORDER_LEFT_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_WIDTH, token );
            }
        }
        else if ( count == 4 )
        {
            // Four tokens are read clockwise from the top: "1px 2px 3px 4px" gives top 1px, right
            // 2px, bottom 3px and left 4px.
            if ( MARGIN.equals( styleVariable ) )
            {
                _properties.set( MARGIN_TOP, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_RIGHT, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_BOTTOM, token );
                token = tokenizer.nextToken();
                _properties.set( MARGIN_LEFT, token );
            }
            else if ( PADDING.equals( styleVariable ) )
            {
                _properties.set( PADDING_TOP, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_RIGHT, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_BOTTOM, token );
                token = tokenizer.nextToken();
                _properties.set( PADDING_LEFT, token );
            }
            else if ( styleVariable.equals( "Color" ) )
            {
                _properties.set( BORDER_TOP_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_COLOR, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_LEFT_COLOR, token );
            }
            else if ( styleVariable.equals( "Style" ) )
            {
                _properties.set( BORDER_TOP_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_STYLE, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_LEFT_STYLE, token );
            }
            else if ( styleVariable.equals( "Width" ) )
            {
                _properties.set( BORDER_TOP_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_RIGHT_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_BOTTOM_WIDTH, token );
                token = tokenizer.nextToken();
                _properties.set( BORDER_LEFT_WIDTH, token );
            }
        }
    }

    /**
     * Remove a style attribute
     */
    public void removeProperty( String propertyName )
    {
        // A null name is ignored. Shorthand names become their four per-side keys, because the
        // shorthand itself is not stored. Any other name is removed directly.
        if ( propertyName == null )
            return;
        ArrayList arrayList = new ArrayList();
        if ( propertyName.equals( BORDER_COLOR ) || propertyName.equals( BORDER_STYLE )
                || propertyName.equals( BORDER_WIDTH ) )
        {
            // Characters 6 to 10 of the three border shorthands are the suffix after "border".
            // borderColor gives Color, borderStyle gives Style and borderWidth gives Width, which
            // yields keys such as borderTopColor.
            String substring = propertyName.substring( 6, 11 );
            arrayList.add( "borderTop" + substring );
            arrayList.add( "borderRight" + substring );
            arrayList.add( "borderBottom" + substring );
            arrayList.add( "borderLeft" + substring );
        }
        else if ( propertyName.equals( PADDING ) || propertyName.equals( MARGIN ) )
        {
            // margin and padding take the side name as a suffix instead, giving keys such as
            // marginTop and paddingLeft.
            arrayList.add( propertyName + "Top" );
            arrayList.add( propertyName + "Right" );
            arrayList.add( propertyName + "Bottom" );
            arrayList.add( propertyName + "Left" );
        }

        int size = arrayList.size();

        if ( size > 0 )
        {
            // The four removals run while holding the bag's monitor, the same lock setPropertyBag
            // and setNewPropertyBag take before replacing the bag. Removing a single side key such
            // as marginTop goes through the plain branch below instead, and getProperty then
            // returns null for margin until that side is set again.
            synchronized ( _properties )
            {
                // remove each individual attribute
                for ( int index = 0; index < size; index++ )
                {
                    String newString = (String) arrayList.get( index );
                    newString = newString.intern();
                    if ( _properties.containsKey( newString ) )
                    {
                        _properties.remove( newString );
                    }
                }
            }
        }
        else
        {
            // The key is interned before the containsKey check, matching the interned name
            // getProperty uses for plain lookups.
            propertyName = propertyName.intern();
            if ( _properties.containsKey( propertyName ) )
            {
                _properties.remove( propertyName );
            }
        }
    }

    /** @exclude */
    public void removeProperty( short sid )
    {
    	String propertyName = getStylePropertyName(sid);
        removeProperty( propertyName );
    }

    /**
     * Retrieves this element's style element value by bottom-up approach --- by following
     * parent/superstyle chain
     * 
     * @exclude
     */
    public String getEffectiveStylePropertyValue( String propertyName )
    {
        // Looks in this style first, including shorthand reconstruction, and returns the first
        // non-null value found while walking upward. Returns null when no style on the chain has
        // the property.
        if ( propertyName == null )
            return null;
        // Get the property from this object
        String propertyValue = getProperty( propertyName );
        if ( propertyValue != null )
            return propertyValue;

        // If no property value is found in this object, get the property from the parent style
        // or superstyle
        Style style = this;
        // A non-empty context makes the parent in the element tree the next style to ask, but only
        // when that parent is a Style. A null or empty context selects the superstyle instead,
        // which getSuperstyle may resolve by name. For any one style, the walk uses either the
        // parent or the superstyle, never both.
        String context = style.getContext();
        Style superStyle = null;
        if ( context != null && context.length() > 0 )
        {
            ReportElement e = style.getParent();
            if ( e instanceof Style )
                superStyle = (Style) e;
        }
        else
            superStyle = style.getSuperstyle();
        // Recursion continues from the chosen style, which applies the same context test to
        // itself, so one chain can mix parent steps and superstyle steps.
        if ( superStyle != null )
            return superStyle.getEffectiveStylePropertyValue( propertyName );
        return null;
    }

    /** @exclude  */
    public String getEffectiveStylePropertyValue( short propertyID )
    {
        // An unknown ID maps to null, which the String overload returns as null.
        String propertyName = getStylePropertyName( propertyID );
        return getEffectiveStylePropertyValue( propertyName );
    }

    /**
     * @exclude
     */
    public static Style getDifferentDataStyleProperties( ViewElement viewElement, ViewElement dataElement )
    {
        // Create a style object to be returned
        Style styleDifferences = new Style();
        // Save the original style scheme of the data element
        Scheme origDataScheme = dataElement.getStyleScheme();
        // Sets the effective style scheme of the data element to the effective style scheme
        // of the prototype element
        dataElement.setStyleScheme( viewElement.getEffectiveStyleScheme() );

        // Both lookups depend on the data element temporarily using the view element's effective
        // scheme, set just above and restored before returning. This lets the data element's named
        // style resolve in the same scheme as the view's effective style.
        Style viewStyle = viewElement.getEffectiveStyle();
        Style dataStyle = dataElement.getStyle();
        Style dataInlineStyle = dataElement.getInlineStyle();

        // Walks every registered name, including the five shorthands as well as their per-side
        // keys. A differing shorthand is re-split by putProperty into all four per-side entries of
        // the result, including sides that match. For example, data margin "1px 2px" against view
        // margin "1px 3px" puts marginTop and marginBottom 1px into the result, alongside
        // marginRight and marginLeft 2px.
        java.util.Properties _styleMap = Style._styleMap;
        java.util.Enumeration e = _styleMap.propertyNames();
        while ( e.hasMoreElements() )
        { // have a style to check
            // The enumeration yields ID strings in no fixed order, and each is mapped back to its
            // property name. The inline style is read first, and the data element's named style
            // only when the inline style has no value, so inline settings take precedence.
            String attrName = _styleMap.getProperty((String)e.nextElement());
            // Value comes from inline style or from this style (in that order)
            String dataProp = dataInlineStyle.getProperty( attrName );
            if ( ( dataProp == null ) && ( dataStyle != null ) )
            {
                dataProp = dataStyle.getProperty( attrName );
            }
            if ( dataProp != null ) // we have an explicit attribute
            { // explicit
                String viewProp = viewStyle.getProperty( attrName );
                // Only explicit data values count. A value that matches the view's value ignoring
                // case, such as RED against red, is not a difference, while a value the view lacks
                // always is.
                if ( null == viewProp || !viewProp.equalsIgnoreCase( dataProp ) )
                    // viewElement does not have a matching attribute
                    // so add to styleDifferences
                    styleDifferences.putProperty( attrName, dataProp );
            }
        }

        // Reset the style scheme of the data element to the original style scheme
        dataElement.setStyleScheme( origDataScheme );
        return styleDifferences;
    }

    /**
     * Retrieves the style properties for this element.
     * 
     * @return a Properties object containing this elements' style object.
     * @see java.util.Properties
     */
    public java.util.Properties toProperties( java.util.Properties properties )
    {
        // Delegates entirely to the bag, so shorthands written through putProperty appear only as
        // their per-side keys.
        return _properties.toProperties( properties );
    }

    /** @exclude  */
    public String toString()
    {
        // The text is the class name, the identity hash in parentheses, then one tab-indented
        // key=value line per stored entry inside braces. The identity hash tells apart instances
        // with equal contents.
        StringBuffer buf = new StringBuffer( this.getClass().getName() );
        buf.append( " (" );
        buf.append( String.valueOf( System.identityHashCode( this ) ) );
        buf.append( ") {" );
        buf.append( "\n" );
        String[] keys;
        if ( _properties != null )
        {
            keys = _properties.listKeys();
            int cnt = keys.length;
            for ( int i = 0; i < cnt; i++ )
            {
                buf.append( "\t" );
                buf.append( keys[i] );
                buf.append( "=" );
                buf.append( _properties.get( keys[i] ).toString() );
                buf.append( "\n" );
            }
        }
        buf.append( "}" );
        return buf.toString();
    }

    /** @exclude  */
    private final class StyleList
        extends ReportElementList
    {
        /**
         * Keeps parent links and list membership in step. A style still held by a different Style
         * is first detached and removed from that style's list, then reparented here before
         * insertion, so a moved style is not left in both lists. Elements must be Style instances,
         * otherwise the cast that sets the parent throws ClassCastException.
         */
        public void add( int index, Object element )
        {
            // The code below insures that we have parent ref/child list ref in sync
            ReportElement currentElement = (ReportElement) ( element );
            ReportElement re = currentElement.getParent();
            if ( re != null && re != Style.this && re instanceof Style )
            {
                Style style = (Style) ( re );
                currentElement.setParent( null );
                List tempList = style.getStyleList();
                tempList.remove( element );
            }
            ( (Style) element ).setParent( Style.this );
            super.add( index, element );
        }
    }

    /** @exclude */
    public void setPropertyBag( com.ralnoro.collection.PropertyBag propertyBag )
    {
        // The argument itself is not kept: a new bag of this package's PropertyBag type is built
        // from its toProperties(null) result, so the argument must not be null. The old bag's
        // monitor is held during the swap, the same lock removeProperty holds while removing
        // shorthand sides.
        PropertyBag newPropertyBag = new PropertyBag( propertyBag.toProperties( null ) );
        synchronized ( this )
        {
            if ( _properties == null )
                _properties = newPropertyBag;
            else
            {
                synchronized ( _properties )
                {
                    _properties = newPropertyBag;
                }
            }
        }
    }

    /** @exclude */
    public void setNewPropertyBag( PropertyBag propertyBag )
    {
        // Unlike setPropertyBag, this keeps the given bag itself as this style's bag, so changes
        // made through either reference reach the same bag. The locking mirrors setPropertyBag.
        synchronized ( this )
        {
            if ( _properties == null )
                _properties = propertyBag;
            else
            {
                synchronized ( _properties )
                {
                    _properties = propertyBag;
                }
            }
        }
    }

    /** @exclude */
    public com.ralnoro.collection.PropertyBag getPropertyBag()
    {
        // Returns a separate bag of the collection package's type, filled from the current
        // entries, so adding to it does not add to this style.
        com.ralnoro.collection.PropertyBag defensiveCopy = new com.ralnoro.collection.PropertyBag();
        defensiveCopy.addItems( _properties.getProperties() );
        return defensiveCopy;
    }

    /** @exclude */
    public PropertyBag getNewPropertyBag()
    {
        // Returns the bag's clone rather than the bag itself, in contrast to setNewPropertyBag,
        // which keeps the bag it is given.
        PropertyBag defensiveCopy = (PropertyBag) _properties.clone();
        return defensiveCopy;
    }

    /**
     * Sets the context for the current style.
     * 
     * @param context
     *            The context for this style.
     * @see Style#getContext()
     */
    public void setContext( String context )
    {
        // A non-empty context changes inheritance: getEffectiveStylePropertyValue then asks the
        // parent Style instead of the superstyle.
        _context = context;
    }

    /**
     * Retrieves the context for the current style.
     * 
     * @return The context associated with this style.
     * @see Style#setContext( String context )
     */
    public String getContext()
    {
        return _context;
    }
    
    private String getStylePropertyName( short sid )
    {
    	// Converts the ID to a decimal string to match the keys written by setStyleMapElements. An
    	// ID outside 1 to 89, such as 0 or 90, has no entry and yields null.
    	String idString = Short.toString(sid);
    	return _styleMap.getProperty(idString);
    }

    /**
     * A fixed set of three style kinds built with a private constructor, so only the CLASS, ID and
     * REGULAR instances exist and they can be compared with ==. toString returns the display name.
     */
    public static class EStyleType
    {
        private final String name;

        private EStyleType( String name )
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }

        public static final EStyleType CLASS = new EStyleType( "Class" );
        public static final EStyleType ID = new EStyleType( "ID" );
        public static final EStyleType REGULAR = new EStyleType( "Regular" );
    }
    
    /** @exclude */
    public void setStyleType( EStyleType eStyleType )
    {
        // Stored as given; a new style starts with null here.
        _eStyleType = eStyleType;
    }

    /** @exclude */
    public EStyleType getStyleType()
    {
        return _eStyleType;
    }

    /** @exclude  */
    public List getChildren()
    {
        // Adds the nested styles after the children the superclass reports, so tree walks see
        // them. The superstyle is not added here.
        List children = super.getChildren();
        appendToList( children, _styles );
        return children;
    }

    /////////////////////////////////////////////////////////////////////
    //
    // private data members and private methods
    //
    /////////////////////////////////////////////////////////////////////

    private List _styles = Collections.synchronizedList( new StyleList() );

    /**
     * Direct link set by a constructor or setSuperstyle and cleared by setSuperstyleName. While
     * non-null, it overrides _superStyleName.
     */
    private Style _superStyle;

    /**
     * Name used to resolve the superstyle through the schemes when no object is linked.
     */
    private String _superStyleName;
    
    /**
     * Null or empty means values are inherited from the superstyle; anything else means they are
     * inherited from the parent Style.
     */
    private String _context;
    
    /**
     * Holds the per-side keys for shorthands written through putProperty. setPropertyBag and
     * setNewPropertyBag replace it as a whole.
     */
    private PropertyBag _properties;
    
    private EStyleType _eStyleType;

}
