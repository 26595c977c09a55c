package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.services.logging.LoggerInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scheme supports reading styles from CSS files for the purpose of displaying reports using
 * HTML fragments. Only a small subset of CSS features are supported.
 */
public class CSSScheme extends Scheme
{
	/**
	 * CSS file name as set by the setter method.
	 */
	private String _file;
	private boolean _includeInPackage = true;
	
    private static final String XX_Small="8pt";
    private static final String   X_Small="10pt";
	private static final String    Small="12pt";
	private static final String   Medium="14pt";
	private static final String    Large="18pt";
	private static final String  X_Large="24pt";
	private static final String XX_Large="36pt";
	
	private static final String DefaultFontSize=Small;
	
	/**
	 * Embedded CSS as set by the setter method.
	 */
	private String _embeddedCSS;
	
	/**
	 * Key for defining a style to be applied to the top of an object.
	 */
	private static final int TOP    = 0; 
	
	/**
	 * Key for defining a style to be applied to the bottom of an object.
	 */
	private static final int BOTTOM = 1;
	
	/**
	 * Key for defining a style to be applied to the left of an object.
	 */
	private static final int LEFT   = 2; 
	
	/**
	 * Key for defining a style to be applied to the right of an object.
	 */
	private static final int RIGHT  = 3;

	public void setFile(String file) 
	{
		_file = file;
	}
	
	public String getFile() 
	{
		return _file;
	}

	/**
	 * Whether a report package holding this element also holds its file (true unless set off).
	 */
	public boolean isIncludeInPackage()
	{
		return _includeInPackage;
	}

	public void setIncludeInPackage(boolean includeInPackage)
	{
		_includeInPackage = includeInPackage;
	}
	
	public void setEmbeddedCSS(String strCSS)
	{
		LoggerInterface logger = ReportUtils.getElementLogger(this.getClass().getName());
		
		_embeddedCSS = strCSS;		
		// The raw string is stored before parsing, so getEmbeddedCSS returns it even if parsing
		// fails.
		StringReader is = new StringReader(strCSS);
		BufferedReader br = new BufferedReader(is);
		try
		{
	 	    if ( logger != null )
		    {
			   logger.log(10000, "Reading ODS Embedded CSS from string: [" + this.getName() + "]"  );	
		    }  
		    readODSCSS(br);
		    if ( logger != null )
		    {
			   logger.log(10000, "Reading ODS Embedded CSS from string: [" + (this.getStyleNames() !=null ? this.getStyleNames().toString() : this.getName())  + "]" );	
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Parse errors are rethrown unchecked, with the original exception kept as the cause.
			throw (IllegalStateException) new IllegalStateException(e.toString()).initCause(e);
		}
	}
	
	public String getEmbeddedCSS() {
		return _embeddedCSS;
	}

	/**
	 * A scheme can have a superscheme, which is the parent of that scheme. If the parent's
	 * name is "Normal" then return a null for the parent since that means no parent.
	 * 
	 * @return The parent scheme.
	 */
	public Scheme getSuperscheme()
	{
		Scheme superScheme = super.getSuperscheme();
		
		// A parent named "Normal" (in any case) is reported as no parent.
		if (superScheme != null)
			if (superScheme.getName().equalsIgnoreCase("Normal"))
				return null;

		return superScheme;
	}

	/**
	 * Resolve default Normal style reference to a Scheme that contain Normal Style.
	 * 
	 * @return Normal_Style resolved for the current schemes locale.
	 */
	public Style resolveDefaultStyle()
	{
		// Use the locale of the owner report if one exists.
		//
		Style normal_Style = null;
        SASReport report = getSASReport();
		// With no owning report, the JVM default locale is used.
		Locale locale = (report == null) ? Locale.getDefault() : report.getLocale();
		List schemes = ReportUtils.getDefaultSchemes(locale);
		// "CSS Normal" is resolved against "Normal" in the locale's default schemes.
		normal_Style = ReportUtils.resolveStyleReference(schemes, "CSS Normal", "Normal", locale);
		
		return normal_Style;
	}
	
	/**
	 * Reads in a CSS file.
	 * 
	 * @param cssFileName  CSS file
	 * @throws IOException Error while reading in the CSS file.
	 */
	public void readCSS(String cssFileName) throws IOException
	{
		BufferedReader br = null;
        LoggerInterface  logger = ReportUtils.getElementLogger(this.getClass().getName());
        if ( logger != null )
        {
            logger.log(10000, "Loading CSS file: [" + cssFileName + "]"  );
        }
		try {
			// The name is tried as a URL first and read as UTF-8. If it is not a valid URL, it is
			// opened as a local file with the platform default charset.
			URL url= new URL(cssFileName);
			br = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"));
		} catch (MalformedURLException mue) {
			//
			// Not a URL, so assume a file on local disk.
			//
			try {
				br= new BufferedReader(new FileReader(cssFileName));
			} catch (Exception e)  {
				e.printStackTrace();
			}
		}
		if (br!=null)
		  //Make call to read the style sheet from the stream just opened.
		  readCSS(br);
	}  
	 
	/**
	 * Reads in a CSS file.
	 * 
	 * @param is The InputStream to read CSS information from.
	 * @throws IOException Error while reading in the CSS file.
	 */
    public void readCSS(InputStream is) throws IOException
    {
    	// This uses the platform default charset, unlike the URL path, which uses UTF-8.
    	BufferedReader br= new   BufferedReader(new InputStreamReader(is));
    	readCSS(br);
    }

	/**
	 * Reads in a CSS file.
	 * 
	 * @param is The InputStream to read CSS information from.
	 * @param locale The Locale used for parsing strings.
	 * @throws IOException Error while reading in the CSS file.
	 */
    public void readCSS(InputStream is, Locale locale) throws IOException
    {
    	BufferedReader br= new   BufferedReader(new InputStreamReader(is));
    	readCSS(br, locale);
    }

	/**
	 * Reads in a CSS file that was built expressly for ODS.
	 * 
	 * @param is The InputStream to read CSS information from.
	 * @throws IOException Error while reading in the CSS file.
	 */
    public void readODSCSS(InputStream is) throws IOException
    {
    	BufferedReader br= new   BufferedReader(new InputStreamReader(is));
    	readODSCSS(br);
    }

	/**
	 * Reads in a CSS file that was built expressly for ODS.
	 * 
	 * @param is The InputStream to read CSS information from.
	 * @param locale The Locale used for parsing strings.
	 * @throws IOException Error while reading in the CSS file.
	 */
    public void readODSCSS(InputStream is, Locale locale) throws IOException
    {
    	BufferedReader br= new   BufferedReader(new InputStreamReader(is));
    	readODSCSS(br, locale);
    }

 
	/**
	 * Adjusts padding for table cells for table styles.
	 * <ul>
	 * <li>Specify 0px for left and right padding of the Table style and 3px for all others.</li>
	 * <li>Specify 0px for top and bottom padding for all table cells.</li>
	 * </ul>
	 */ 	
	public void adjustTablePadding()
	{
		// Runs after parsing, before the renaming. Both old and new names are listed, so the
		// padding applies whichever name is present.
		for(int i = 0; i < _ODS_TableStyles.length; i++)
		{
			Style style = getStyle( _ODS_TableStyles[i]);
			if ( style != null )
			{
				style.putProperty("paddingBottom", "0px");
				style.putProperty("paddingTop", "0px");
				// Table itself gets no side padding, and every cell style gets 3px. For example, a
				// Data cell ends up with padding 0px top and bottom and 3px on each side.
				if ( "Table".equals(_ODS_TableStyles[i]) )
				{
					style.putProperty("paddingLeft", "0px");
					style.putProperty("paddingRight", "0px");
				}
				else
				{
					style.putProperty("paddingLeft", "3px");
					style.putProperty("paddingRight", "3px");
				}
			}
		}
	}

	/**
	 * Reads in a CSS file that was built expressly for ODS.
	 * 
	 * @param br The BufferedReader to read CSS information from.
	 * @throws IOException Error while reading in the CSS file.
	 */
	public void readODSCSS(BufferedReader br) throws IOException
	{
		Locale locale = getReportLocale();
		readODSCSS(br, locale);
	}
		
	/**
	 * Reads in a CSS file built for ODS and maps the ODS styles onto the styles the report expects.
	 * 
	 * @param br The BufferedReader to read CSS information from.
	 * @param locale The Locale used for parsing strings.
	 * @throws IOException Error while reading in the CSS file.
	 */	 	
	public void readODSCSS(BufferedReader br, Locale locale) throws IOException
	{
		// The generic CSS parse must run first. The renaming below looks for the raw ODS names
		// (Table, Header, Footer, Body) that it produces.
		readCSS(br, locale);
		
		// Adjust padding for table cells
		adjustTablePadding();
		
		//
		// Pull out the ODS related styles from the stylesheets
		//
		try
		{
			// Get ODS system styles from stylesheets. These will be used later on to mimic similar styles
			Style odsSystemTitleStyle        = getStyle("SystemTitle".intern());		// ODS_SYSTEM_TITLE
			Style odsProcTitleStyle          = getStyle("ProcTitle".intern());			// ODS_PROC_TITLE
			Style odsTableStyle              = getStyle("Table".intern());				// ODS_TABLE     
			// Rename the ODS styles whose names are reused by the scheme styles below.
			if ( odsTableStyle != null )
			{
				odsTableStyle.setName("ODSTable".intern());
				removeStyle("Table".intern());
				getStyles().put("ODSTable".intern(), odsTableStyle);
				String bdrcolor = odsTableStyle.getProperty("borderLeftColor");
				// If the ODS table has neither a left border color nor a background color, its
				// borderColor is set to white.
				if ( (bdrcolor == null) || (bdrcolor.length() == 0) )
				{
					bdrcolor = odsTableStyle.getProperty("backgroundColor");
					if ( (bdrcolor == null) || (bdrcolor.length() == 0) )
						odsTableStyle.putProperty("borderColor", "white");
				}
			}
			Style odsTableHeaderStyle        = getStyle("Header".intern());				// ODS_TABLE_HEADER
			if ( odsTableHeaderStyle != null )
			{
				odsTableHeaderStyle.setName("TableHeader".intern());
				removeStyle("Header".intern());
				getStyles().put("TableHeader".intern(), odsTableHeaderStyle);
			}
			Style odsTableFooterStyle        = getStyle("Footer".intern());				// ODS_TABLE_FOOTER
			if ( odsTableFooterStyle != null )
			{
				odsTableFooterStyle.setName("TableFooter".intern());
				removeStyle("Footer".intern());
				getStyles().put("TableFooter".intern(), odsTableFooterStyle);
			}
			Style odsReportBodyStyle         = getStyle("Body".intern());				// ODS_REPORT_BODY
			if ( odsReportBodyStyle != null )
			{
				odsReportBodyStyle.setName("ReportBody".intern());
				removeStyle("Body".intern());
				getStyles().put("ReportBody".intern(), odsReportBodyStyle);
			}
			getStyle("RowHeader".intern());											// ODS_ROW_HEADER
			getStyle("Graph".intern());												// ODS_GRAPH_STYLE
			getStyle("RowFooter".intern());											// ODS_ROW_FOOTER
			Style odsSystemFooterStyle       = getStyle("SystemFooter".intern());		// ODS_SYSTEM_FOOTER
			Style odsTableDataStyle          = getStyle("Data".intern());				// ODS_TABLE_DATA
			Style odsTitlesAndFootersStyle   = getStyle("TitlesAndFooters".intern());	// ODS_TITLES_AND_FOOTERS
			
			// Styles built for the scheme from the ODS styles
			Style schemeBodyStyle            = null;
			Style schemeTextStyle            = null;
			Style schemeNormalTextStyle      = null;
			Style schemeNoTableTextStyle     = null;
			Style schemeHeaderTextStyle      = null;
			Style schemeHeaderDividerStyle   = null;
			Style schemeLinkedContainerStyle = null;
			Style schemeBygroupTextStyle     = null;
			Style schemeFooterStyle          = null;
			Style schemeFooterTextStyle      = null;
			Style schemeFooterDividerStyle   = null;
			
			// Each section below builds one named scheme style from ODS values, with the locale's
			// default scheme styles as fallbacks.
			List defaultSchemes = ReportUtils.getDefaultSchemes(locale);
						
			/**
			 * Body
			 */
			schemeBodyStyle = new Style();
			schemeBodyStyle.setName("Body".intern());
			putProperty(schemeBodyStyle, "backgroundColor", odsReportBodyStyle);
			getStyles().put("Body".intern(), schemeBodyStyle);

			/**
			 * Text
			 */
			Style ods_normal = ReportUtils.resolveStyleReference(defaultSchemes, "Text".intern(), "Normal".intern());
			schemeTextStyle = new Style();
			schemeTextStyle.setName("Text".intern());
			putProperty(schemeTextStyle, "paddingTop", ods_normal);
			putProperty(schemeTextStyle, "paddingRight", ods_normal);
			putProperty(schemeTextStyle, "paddingLeft", ods_normal);
			putProperty(schemeTextStyle, "paddingBottom", ods_normal);
			putProperty(schemeTextStyle, "fontFamily", odsProcTitleStyle);
			putProperty(schemeTextStyle, "fontSize", odsProcTitleStyle);
			getStyles().put("Text".intern(), schemeTextStyle);
			
			Style textStyle = schemeTextStyle;
			// Span context of Text inherits its padding
			Style spanStyle = new Style();
			spanStyle.putProperty("paddingTop", "inherit");
			spanStyle.putProperty("paddingRight", "inherit");
			spanStyle.putProperty("paddingLeft", "inherit");
			spanStyle.putProperty("paddingBottom", "inherit");
			spanStyle.setContext("Span".intern());
			textStyle.getStyleList().add(spanStyle);

			/**
			 * Normal Text
			 */
			schemeNormalTextStyle = new Style();
			schemeNormalTextStyle.setName("Normal Text".intern());
			schemeNormalTextStyle.setSuperstyle(textStyle);
			getStyles().put("Normal Text".intern(), schemeNormalTextStyle);

			/**
			 * No scrolling cell
			 */
			schemeNoTableTextStyle = new Style();
			schemeNoTableTextStyle.putProperty("whiteSpace", "nowrap");
			schemeNoTableTextStyle.setName("NoTableDataText".intern());
			schemeNoTableTextStyle.setSuperstyle(textStyle);
			getStyles().put("NoTableDataText".intern(), schemeNoTableTextStyle);
					   
			/**
			 * Header Text
			 *
			 * Padding property values will be the same as the normal text.
			 * Font will set to the same value as SystemTitleFont
			 * Color will be the ODS_SYSTEM_TITLE foreground color.
			 */
			ods_normal = ReportUtils.resolveStyleReference(defaultSchemes, "Header Text".intern(), "Normal".intern());
			schemeHeaderTextStyle = new Style();
			schemeHeaderTextStyle.setName("HeaderText".intern());
			schemeHeaderTextStyle.setSuperstyle(schemeNormalTextStyle);
			putProperty(schemeHeaderTextStyle, "fontFamily", odsSystemTitleStyle);
			putProperty(schemeHeaderTextStyle, "fontSize", odsSystemTitleStyle);
			putProperty(schemeHeaderTextStyle, "fontStyle", odsSystemTitleStyle, odsProcTitleStyle);
			putProperty(schemeHeaderTextStyle, "fontWeight", odsSystemTitleStyle);
			putProperty(schemeHeaderTextStyle, "color", odsSystemTitleStyle);
			getStyles().put("HeaderText".intern(), schemeHeaderTextStyle);
			
			/**
			 * Header Divider
			 */
			ods_normal = ReportUtils.resolveStyleReference(defaultSchemes, "HeaderDivider".intern(), "Normal".intern());
			schemeHeaderDividerStyle = new Style();
			schemeHeaderDividerStyle.setName("HeaderDivider".intern());
			schemeHeaderDividerStyle.setSuperstyle(schemeNormalTextStyle);
			putProperty(schemeHeaderDividerStyle, "color", odsSystemTitleStyle);
			putProperty(schemeHeaderDividerStyle, "backgroundColor", odsSystemTitleStyle);
			// An explicit null backup makes the 4-argument overload apply; the behavior is the
			// same as the 3-argument form.
			putProperty(schemeHeaderDividerStyle, "height", ods_normal, null);
			getStyles().put("HeaderDivider".intern(), schemeHeaderDividerStyle);
				        		
			/**
			 * Linked Container
			 * 
			 * Background color, text color and font are taken from the ODS proc title style.
			 */
			Style link_cell = ReportUtils.resolveStyleReference(defaultSchemes, "LinkedContainer".intern(), "Normal".intern());
			Style newStyle = new Style();
			
			schemeLinkedContainerStyle = newStyle;
			
			newStyle.setName("LinkedContainer".intern());
			putProperty(newStyle, "paddingTop", link_cell);
			putProperty(newStyle, "paddingRight", link_cell);
			putProperty(newStyle, "paddingLeft", link_cell);
			putProperty(newStyle, "paddingBottom", link_cell);
            //
			// Border color comes from the ODS table header, or from the ODS table
			// if the header has none.
			//
        	String borderColor = null;
            if ( odsTableHeaderStyle != null )
	            borderColor = odsTableHeaderStyle.getProperty("borderColor");
            if ( (borderColor == null) && (odsTableStyle != null) )
            	borderColor = odsTableStyle.getProperty("borderColor");
            // Border width comes from the default LinkedContainer style
            String borderWidth = link_cell.getProperty("borderTopWidth");
	        String borderStyle = "Solid".intern();
			newStyle.putProperty("borderTopWidth", borderWidth);
			newStyle.putProperty("borderRightWidth", borderWidth);
			newStyle.putProperty("borderLeftWidth", borderWidth);
			newStyle.putProperty("borderBottomWidth", borderWidth);
			newStyle.putProperty("borderTopStyle", borderStyle);
			newStyle.putProperty("borderRightStyle", borderStyle);
			newStyle.putProperty("borderLeftStyle", borderStyle);
			newStyle.putProperty("borderBottomStyle", borderStyle);
            if (borderColor != null)
            {
			   newStyle.putProperty("borderTopColor", borderColor);
			   newStyle.putProperty("borderRightColor", borderColor);
			   newStyle.putProperty("borderLeftColor", borderColor);
			   newStyle.putProperty("borderBottomColor", borderColor);
            }
				
			putProperty(newStyle, "backgroundColor", odsProcTitleStyle);
			putProperty(newStyle, "color", odsProcTitleStyle);
			putProperty(newStyle, "fontFamily", odsProcTitleStyle);
			putProperty(newStyle, "fontWeight", odsProcTitleStyle);
			putProperty(newStyle, "fontSize", odsProcTitleStyle);
			putProperty(newStyle, "textAlign", link_cell);
			putProperty(newStyle, "verticalAlign", link_cell);
			getStyles().put("LinkedContainer".intern(), newStyle);
			//
			// Give the LinkedContainer a DisplayFilter context style.
			//
			createDisplayFilter(schemeLinkedContainerStyle, textStyle);

    
			/**
			 * Bygroup Text
			 */
			Style bygrouptext = ReportUtils.resolveStyleReference(defaultSchemes, "Bygroup Text".intern(), "Normal".intern());
			schemeBygroupTextStyle = new Style();
			schemeBygroupTextStyle.setName("Bygroup Text".intern());
			putProperty(schemeBygroupTextStyle, "paddingTop", bygrouptext);
			putProperty(schemeBygroupTextStyle, "paddingLeft", bygrouptext);
			putProperty(schemeBygroupTextStyle, "paddingBottom", bygrouptext);
			putProperty(schemeBygroupTextStyle, "paddingRight", bygrouptext);
			putProperty(schemeBygroupTextStyle, "color", odsProcTitleStyle);
			putProperty(schemeBygroupTextStyle, "fontWeight", bygrouptext);
			putProperty(schemeBygroupTextStyle, "fontSize", bygrouptext);
			getStyles().put("Bygroup Text".intern(), schemeBygroupTextStyle);
			
			/**
			 * Footer 
			 *
			 * The background color is set to "transparent" rather than left unset.
			 */
			schemeFooterStyle = new Style();
			schemeFooterStyle.setName("Footer".intern());
            // Use the following to "turn off the default value"
			schemeFooterStyle.putProperty("backgroundColor", "transparent".intern());
			getStyles().put("Footer".intern(), schemeFooterStyle);
			
			/**
			 * Footer Text
			 */
			Style footer_cell = ReportUtils.resolveStyleReference(defaultSchemes, "Footer Text".intern(), "Normal".intern());
			schemeFooterTextStyle = new Style();
			schemeFooterTextStyle.setName("FooterText".intern());
			schemeFooterTextStyle.setSuperstyle(schemeNormalTextStyle);
			putProperty(schemeFooterTextStyle, "fontFamily", odsSystemFooterStyle);
			putProperty(schemeFooterTextStyle, "fontSize", odsSystemFooterStyle);
			putProperty(schemeFooterTextStyle, "fontStyle", odsSystemFooterStyle, odsTitlesAndFootersStyle);
			putProperty(schemeFooterTextStyle, "fontWeight", odsSystemFooterStyle, odsTitlesAndFootersStyle);
			putProperty(schemeFooterTextStyle, "color", odsSystemFooterStyle);
			getStyles().put("FooterText".intern(), schemeFooterTextStyle);
			
			/**
			 * Footer Divider
			 */
			Style footer_line = ReportUtils.resolveStyleReference(defaultSchemes, "FooterDivider".intern(), "Normal".intern());
			schemeFooterDividerStyle = new Style();
			schemeFooterDividerStyle.setName("FooterDivider".intern());
			schemeFooterDividerStyle.setSuperstyle(schemeNormalTextStyle);
			putProperty(schemeFooterDividerStyle, "color", odsSystemFooterStyle);
			putProperty(schemeFooterDividerStyle, "backgroundColor", odsSystemFooterStyle);
			putProperty(schemeFooterDividerStyle, "height", footer_line);
			getStyles().put("FooterDivider".intern(), schemeFooterDividerStyle);
			
			/**
			 * Table
			 */
			newStyle = new Style();
			newStyle.setName("Table".intern());

			getStyles().put("Table".intern(), newStyle);
			// The superstyle may be null when the CSS defined no Table style.
			newStyle.setSuperstyle(odsTableStyle);

			// Add the styles displayed above the table data itself
			createDisplayFilter(newStyle, textStyle);

			createCrumbTrail(newStyle, textStyle);

			if ( odsTableHeaderStyle != null )
			{
				createCaption(newStyle, textStyle, odsTableHeaderStyle);
			}
			
			// Get the cell spacing for the table cells for this scheme.
			String cellSpacing = getCellSpacing();
			
			// If cellspacing needed then add it to all table cells for this scheme.
			// Don't forget to apply background color to the table.
			String backgroundColor = null;
			if ( odsTableStyle != null )
				backgroundColor = odsTableStyle.getProperty("backgroundColor");
			if ( (backgroundColor == null) && (odsReportBodyStyle != null) )
			{
				backgroundColor = odsReportBodyStyle.getProperty("backgroundColor");
			}
						
			// Define the table borders.
			String strColor = null;
			if ( odsTableStyle != null )
				strColor = odsTableStyle.getProperty("borderColor");
			// Border color falls back to the table background, then the body background, then
			// white. strColor is therefore never null at the check below.
			if ( strColor == null )
			{
				if ( backgroundColor != null )
					strColor = backgroundColor;
				else
					strColor = "white";
			}
			if ( strColor != null )
			{
				String strWidth;
				String strStyle;
				strWidth = "1px";
				strStyle = "solid";
				newStyle.putProperty("borderBottomWidth", strWidth);
				// Top and left borders are 2px while bottom and right are 1px. Cells are expected
				// to supply the remaining edges.
				newStyle.putProperty("borderTopWidth", "2px");
				newStyle.putProperty("borderRightWidth", strWidth);
				newStyle.putProperty("borderLeftWidth", "2px");				
				newStyle.putProperty("borderBottomColor", strColor);
				newStyle.putProperty("borderTopColor", strColor);
				newStyle.putProperty("borderRightColor", strColor);
				newStyle.putProperty("borderLeftColor", strColor);
				newStyle.putProperty("borderBottomStyle", strStyle);
				newStyle.putProperty("borderTopStyle", strStyle);
				newStyle.putProperty("borderRightStyle", strStyle);
				newStyle.putProperty("borderLeftStyle", strStyle);
			}

			//
			//  Table Columns
			//
			Style columnsNode = newStyle;
			
			// This builds the context tree under Table: Column, Columns, ColumnGroup, Row, Rows
			// and RowGroup, each with Label, Cell, Summary or Values children. Labels copy the ODS
			// header style, cells the data style, and summaries the footer style. Each node then
			// gets the same cell spacing and background.
			Style topLevelNode = createContextStyle(columnsNode, "Column".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);
			
			Style secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Cell".intern(), odsTableDataStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			topLevelNode = createContextStyle(columnsNode, "Columns".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Summary".intern(), odsTableFooterStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			
			topLevelNode = createContextStyle(columnsNode, "ColumnGroup".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);

			secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);

			Style thirdLevelNode = createContextStyle(topLevelNode, "Columns".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);

			secondLevelNode = thirdLevelNode;
			thirdLevelNode = createContextStyle(secondLevelNode, "Summary".intern(), odsTableFooterStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
			
			secondLevelNode = createContextStyle(topLevelNode, "Values".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Column".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);

			thirdLevelNode = createContextStyle(secondLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
			thirdLevelNode = createContextStyle(secondLevelNode, "Cell".intern(), odsTableDataStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);

			//
			//  Table Rows
			//
			Style rowsNode = newStyle;
			topLevelNode = createContextStyle(rowsNode, "Row".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);

			secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Cell".intern(), odsTableDataStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			topLevelNode = createContextStyle(rowsNode, "Rows".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			secondLevelNode = createContextStyle(topLevelNode, "Summary".intern(), odsTableFooterStyle);
			// Apply padding to table cells.
			Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			topLevelNode = createContextStyle(rowsNode, "RowGroup".intern(), null);
			// Apply padding to table cells.
			Table.applyCellSpacing(topLevelNode, cellSpacing, backgroundColor);
			
			   secondLevelNode = createContextStyle(topLevelNode, "Label".intern(), odsTableHeaderStyle);
				// Apply padding to table cells.
				Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
               thirdLevelNode = createContextStyle(topLevelNode, "Rows".intern(), null);
				// Apply padding to table cells.
				Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
				secondLevelNode = thirdLevelNode;
				thirdLevelNode = createContextStyle(secondLevelNode, "Summary".intern(), odsTableFooterStyle);
				// Apply padding to table cells.
				Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
				secondLevelNode = createContextStyle(topLevelNode, "Values".intern(), odsTableHeaderStyle);
				// Apply padding to table cells.
				Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			    secondLevelNode = createContextStyle(topLevelNode, "Row".intern(), null);
				// Apply padding to table cells.
				Table.applyCellSpacing(secondLevelNode, cellSpacing, backgroundColor);
			    thirdLevelNode = createContextStyle(secondLevelNode, "Label".intern(), odsTableHeaderStyle);
				// Apply padding to table cells.
				Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
				thirdLevelNode = createContextStyle(secondLevelNode, "Cell".intern(), odsTableDataStyle);
				// Apply padding to table cells.
				Table.applyCellSpacing(thirdLevelNode, cellSpacing, backgroundColor);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Copies a property value from the source style onto the style. If the source style is null or
	 * lacks the property, the value is taken from the backup styles. If none of them has it, color
	 * properties are set to "white" and all other properties leave the style untouched.
	 * 
	 * @param style Style to be updated with the specified property.
	 * @param property Property to be replaced
	 * @param sourceStyle Source style to search for the property value
	 * @throws Exception
	 */
	private void putProperty(Style style, String property, Style sourceStyle) throws Exception
	{
		putProperty(style, property, sourceStyle, null, null);
	}
	
	/**
	 * Copies a property value from the source style onto the style, falling back to the backup
	 * style. If neither has it, color properties are set to "white" and all other properties
	 * leave the style untouched.
	 * 
	 * @param style Style to be updated with the specified property.
	 * @param property Property to be replaced
	 * @param sourceStyle Source style to search for the property value
	 * @param backupStyle Backup style to use
	 * @throws Exception
	 */
	private void putProperty(Style style, String property, Style sourceStyle, Style backupStyle) throws Exception
	{
		putProperty(style, property, sourceStyle, backupStyle, null);
	}
	
	/**
	 * Copies a property value from the source style onto the style, falling back to the backup
	 * style and then to backup style 2. If none of them has it, color properties are set to
	 * "white" and all other properties leave the style untouched.
	 * 
	 * @param style Style to be updated with the specified property.
	 * @param property Property to be replaced
	 * @param sourceStyle Source style to search for the property value
	 * @param backupStyle Backup style to use
	 * @param backupStyle2 Backup style 2 to use
	 * @throws Exception
	 */
	private void putProperty(Style style, String property, Style sourceStyle, Style backupStyle, Style backupStyle2) throws Exception
	{
		// Lookup order is source, backup, then backup2. Color properties with no value anywhere
		// become "white"; other properties are left unset.
		String propertyValue = null;
		
		if ( sourceStyle != null )
			propertyValue = sourceStyle.getProperty(property);
		
		if ( propertyValue == null )
		{
			if ( backupStyle != null )
				propertyValue = backupStyle.getProperty(property);
			
			if ( propertyValue == null )
			{
				if ( backupStyle2 != null )
					propertyValue = backupStyle2.getProperty(property);
			
			    if (propertyValue == null )
			    {
					// These are identity comparisons and match only the interned literal property
					// names used by this class's callers.
					if ( (property == "backgroundColor") ||
						 (property == "borderColor") ||
						 (property == "borderBottomColor") ||
						 (property == "borderTopColor") ||
						 (property == "borderLeftColor") ||
						 (property == "borderRightColor") )
					{
					  propertyValue = "white";
					}
					else
					{
					  return;
					}
			    }
			}
		}
		style.putProperty(property, propertyValue);
	}
	
	/**
	 * Adds a DisplayFilter context style, with a Label context of its own, to the containing style.
	 * 
	 * @param containingStyle Style that receives the context style
	 * @param parentStyle Superstyle of the new context styles
	 */
	private void createDisplayFilter(Style containingStyle, Style parentStyle)
	{
		Style displayFilterStyle = new Style();

		displayFilterStyle.setSuperstyle(parentStyle);

		// This uses the default schemes without a locale, unlike readODSCSS, which passes the
		// report's locale.
		List defaultSchemes = ReportUtils.getDefaultSchemes();
		Style valuesStyle = ReportUtils.resolveStyleReference(defaultSchemes, "DisplayFilter".intern(), "Normal".intern());
		
		try {
			putProperty(displayFilterStyle, "visibility", valuesStyle);
			putProperty(displayFilterStyle, "fontWeight", valuesStyle);
			putProperty(displayFilterStyle, "fontSize", valuesStyle);
			putProperty(displayFilterStyle, "marginBottom", valuesStyle);
			putProperty(displayFilterStyle, "borderTopWidth", valuesStyle);
			putProperty(displayFilterStyle, "borderTopStyle", valuesStyle);
			putProperty(displayFilterStyle, "borderTopColor", valuesStyle);
			putProperty(displayFilterStyle, "borderRightWidth", valuesStyle);
			putProperty(displayFilterStyle, "borderRightStyle", valuesStyle);
			putProperty(displayFilterStyle, "borderRightColor", valuesStyle);
			putProperty(displayFilterStyle, "borderLeftWidth", valuesStyle);
			putProperty(displayFilterStyle, "borderLeftStyle", valuesStyle);
			putProperty(displayFilterStyle, "borderLeftColor", valuesStyle);
			putProperty(displayFilterStyle, "borderBottomWidth", valuesStyle);
			putProperty(displayFilterStyle, "borderBottomStyle", valuesStyle);
			putProperty(displayFilterStyle, "borderBottomColor", valuesStyle);
		} catch (Exception e) {
			// Eat the exception.
		}
		displayFilterStyle.setContext("DisplayFilter".intern());
		containingStyle.getStyleList().add(displayFilterStyle);
		
		Style labelStyle = new Style();
		labelStyle.setSuperstyle(parentStyle);
		String value = "none".intern();
		labelStyle.putProperty("borderTopStyle", value);
		labelStyle.putProperty("borderRightStyle", value);
		labelStyle.putProperty("borderLeftStyle", value);
		labelStyle.putProperty("borderBottomStyle", value);
		value = "bold".intern();
		labelStyle.putProperty("fontWeight", value);
		labelStyle.setContext("Label".intern());
		displayFilterStyle.getStyleList().add(labelStyle);
	}
	
	/**
	 * Adds a Crumbtrail context style to the containing style.
	 * 
	 * @param containingStyle Style that receives the context style
	 * @param parentStyle Superstyle of the new context style
	 */
	private void createCrumbTrail(Style containingStyle, Style parentStyle)
	{
		Style crumbTrailStyle = new Style();

		crumbTrailStyle.setSuperstyle(parentStyle);

		List defaultSchemes = ReportUtils.getDefaultSchemes();
		Style valuesStyle = ReportUtils.resolveStyleReference(defaultSchemes, "CrumbTrail".intern(), "Normal".intern());
		
		try {
			putProperty(crumbTrailStyle, "paddingTop", valuesStyle);
			putProperty(crumbTrailStyle, "paddingBottom", valuesStyle);
			putProperty(crumbTrailStyle, "paddingLeft", valuesStyle);
			putProperty(crumbTrailStyle, "paddingRight", valuesStyle);
			putProperty(crumbTrailStyle, "verticalAlign", valuesStyle);
			putProperty(crumbTrailStyle, "width", valuesStyle);
			putProperty(crumbTrailStyle, "fontWeight", valuesStyle);
			putProperty(crumbTrailStyle, "fontSize", valuesStyle);
			putProperty(crumbTrailStyle, "borderTopWidth", valuesStyle);
			putProperty(crumbTrailStyle, "borderRightWidth", valuesStyle);
			putProperty(crumbTrailStyle, "borderLeftWidth", valuesStyle);
			putProperty(crumbTrailStyle, "borderBottomWidth", valuesStyle);
		} catch (Exception e) {
			// Eat the exception.
		}
		crumbTrailStyle.setContext("Crumbtrail".intern());
		containingStyle.getStyleList().add(crumbTrailStyle);
	}

	/**
	 * Adds a caption context style to the containing style, bordered in the ODS style's border color.
	 * 
	 * @param containingStyle Style that receives the context style
	 * @param parentStyle Superstyle of the new context style
	 * @param odsStyle ODS style supplying the border color
	 */
	private void createCaption(Style containingStyle, Style parentStyle, Style odsStyle)
	{
		Style captionStyle = new Style();

		captionStyle.setSuperstyle(parentStyle);

		List defaultSchemes = ReportUtils.getDefaultSchemes();
		Style valuesStyle = ReportUtils.resolveStyleReference(defaultSchemes, "Caption".intern(), "Normal".intern());
		
		try {
			// If the ODS header has no borderColor, color is null and null is written to all four
			// side colors.
			String color = odsStyle.getProperty("borderColor");
			String borderStyle = "solid".intern();
			putProperty(captionStyle, "paddingTop", valuesStyle);
			putProperty(captionStyle, "paddingBottom", valuesStyle);
			putProperty(captionStyle, "paddingLeft", valuesStyle);
			putProperty(captionStyle, "paddingRight", valuesStyle);
			putProperty(captionStyle, "fontWeight", valuesStyle);
			putProperty(captionStyle, "fontSize", valuesStyle);
			putProperty(captionStyle, "verticalAlign", valuesStyle);
			putProperty(captionStyle, "textAlign", valuesStyle);
			putProperty(captionStyle, "borderTopWidth", valuesStyle);
			putProperty(captionStyle, "borderRightWidth", valuesStyle);
			putProperty(captionStyle, "borderLeftWidth", valuesStyle);
			putProperty(captionStyle, "borderBottomWidth", valuesStyle);
			captionStyle.putProperty("borderTopStyle", borderStyle);
			captionStyle.putProperty("borderRightStyle", borderStyle);
			captionStyle.putProperty("borderLeftStyle", borderStyle);
			captionStyle.putProperty("borderBottomStyle", borderStyle);
			captionStyle.putProperty("borderTopColor", color);
			captionStyle.putProperty("borderRightColor", color);
			captionStyle.putProperty("borderLeftColor", color);
			captionStyle.putProperty("borderBottomColor", color);
			// The background color is taken from the containing Table style, or white if it has
			// none.
			putProperty(captionStyle, "backgroundColor", containingStyle);
		} catch (Exception e) {
			// Eat the exception.
		}
		captionStyle.setContext("caption".intern());
		containingStyle.getStyleList().add(captionStyle);
	}

	/**
	 * Adds a context style, copied from the source style if given, to the containing style.
	 * 
	 * @param containingStyle Style that receives the context style
	 * @param contextName Context of the new style
	 * @param sourceStyle Style whose properties are copied, or null
	 * @return The new context style.
	 */
	private Style createContextStyle(Style containingStyle, String contextName, Style sourceStyle)
	{
		Style style = null;
		
		// Properties.
		if ( sourceStyle != null )
		{
			// Context styles copy the source style's properties at this point. Later changes to
			// the source style are not seen by them.
			java.util.Properties styleProperties = new java.util.Properties();
			styleProperties = sourceStyle.getPropertyBag().toProperties(styleProperties);
			
			style = new Style(styleProperties);
		}
		else
		{
			style = new Style();
		}
		
		// Context
		style.setContext(contextName);
		
		// Add context to style list.
		containingStyle.getStyleList().add(style);
		
		return style;
	}
	
	/**
	 * Returns the cell spacing used for table cells of this scheme, or null for unknown schemes.
	 */
	private String getCellSpacing()
	{
		String schemeName = this.getName();
             // Names are compared case-insensitively. A scheme name not listed here gets null, and
             // no spacing is chosen for it.
             if(schemeName.equalsIgnoreCase("BarrettsBlue")   ||
				schemeName.equalsIgnoreCase("BlockPrint")     ||
				schemeName.equalsIgnoreCase("Brown")          ||
				schemeName.equalsIgnoreCase("Curve")          ||
				schemeName.equalsIgnoreCase("Journal")        ||
				schemeName.equalsIgnoreCase("normal")           ||
				schemeName.equalsIgnoreCase("Watercolor"))
		      return "0px";
			  
        else if (schemeName.equalsIgnoreCase("AMODefault") ||
                 schemeName.equalsIgnoreCase("Banker")     ||
				 schemeName.equalsIgnoreCase("beige")      ||
				 schemeName.equalsIgnoreCase("Brick")      ||
			     schemeName.equalsIgnoreCase("d3d")        ||
				 schemeName.equalsIgnoreCase("default")    ||
				 schemeName.equalsIgnoreCase("Education")  ||
				 schemeName.equalsIgnoreCase("EGDefault")  ||
				 schemeName.equalsIgnoreCase("HighContrast") ||
				 schemeName.equalsIgnoreCase("Magnify")    ||
				 schemeName.equalsIgnoreCase("minimal")    ||
				 schemeName.equalsIgnoreCase("Money")      ||
				 schemeName.equalsIgnoreCase("nofontdefault") ||
				 schemeName.equalsIgnoreCase("sasweb")     ||
				 schemeName.equalsIgnoreCase("Sketch")     ||
				 schemeName.equalsIgnoreCase("statdoc")    ||
				 schemeName.equalsIgnoreCase("Statistical") ||
				 schemeName.equalsIgnoreCase("Theme"))
		      return "1px";

        else if (schemeName.equalsIgnoreCase("Gears")           ||
			     schemeName.equalsIgnoreCase("Science"))
			  return "2px";

        else if (schemeName.equalsIgnoreCase("Analysis")        ||
			     schemeName.equalsIgnoreCase("Astronomy"))
			  return "3px";
			  
		else if (schemeName.equalsIgnoreCase("Electronics")     ||
			     schemeName.equalsIgnoreCase("fancyprinter")    ||
			     schemeName.equalsIgnoreCase("RSVP")            ||
 			     schemeName.equalsIgnoreCase("Torn"))
		      return "5px";

		else if (schemeName.equalsIgnoreCase("printer")         ||
			     schemeName.equalsIgnoreCase("RTF")             ||
			     schemeName.equalsIgnoreCase("serifprinter"))
		    return ".25pt";

		else if (schemeName.equalsIgnoreCase("sansprinter"))
		    return ".5pt";

		else if (schemeName.equalsIgnoreCase("sasdocprinter"))
		    return ".75pt";
		
		else 
           return null;
	}
	
	/**
	 * Returns the Locale of the current report or, if there is none, the default Locale.
	 * 
	 * @return locale as Locale
	 */
	private  Locale getReportLocale() {
		SASReport report = getSASReport();
		return (report == null) ? Locale.getDefault() : report.getLocale();
	}

	/**
	 * Reads in a CSS file.
	 * 
	 * @param br The BufferedReader to read CSS information from.
	 * @throws IOException Error while reading in the CSS file.
	 */
	public void readCSS(BufferedReader br) throws IOException
	{	
		Locale locale = getReportLocale();
		readCSS(br, locale);
	}

	/**
	 * Reads in a CSS file.
	 * 
	 * @param br The BufferedReader to read CSS information from.
	 * @param locale The Locale to use for parsing values out of streams.
	 * @throws IOException Error while reading in the CSS file.
	 */
	public void readCSS(BufferedReader br, Locale locale) throws IOException
	{	
		// Popup menu, toolbar and disabled-label styles are copied from the default schemes before
		// parsing. A CSS rule with the same name then replaces their property bags instead of
		// adding a new style.
		List defaultSchemes = ReportUtils.getDefaultSchemes();
		if(defaultSchemes != null)
		{
			// Add the popup menu, toolbar and disabled header label styles
			// from the default schemes.
			//
			Map styles = getStyles();
			
			Style style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenu", "Normal", locale);
			styles.put("PopupMenu", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuDivider", "Normal", locale);
			styles.put("PopupMenuDivider", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItemDivider", "Normal", locale);
			styles.put("PopupMenuItemDivider", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItemNotLink", "Normal", locale);
			styles.put("PopupMenuItemNotLink", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItemActive", "Normal", locale);
			styles.put("PopupMenuItemActive", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItemDisabled", "Normal", locale);
			styles.put("PopupMenuItemDisabled", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItem",  "Normal", locale);
			styles.put("PopupMenuItem", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "PopupMenuItemHover",  "Normal", locale);
			styles.put("PopupMenuItemHover", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "ToolBar",  "Normal", locale);
			styles.put("ToolBar", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "TableHeaderLabelDisabled",  "Normal", locale);
			styles.put("TableHeaderLabelDisabled", style);
			
			style = ReportUtils.resolveStyleReference(defaultSchemes, "OLAPTableHeaderLabelDisabled",  "Normal", locale);
			styles.put("OLAPTableHeaderLabelDisabled", style);
		}
		
		// The return value is discarded; this call has no effect here.
		getName();
		String siString = "";
		String name = "";
		String sproperty = "";
		String borderProperty[] = {"borderTop", "borderBottom", "borderLeft", "borderRight"};
		
		ArrayList Properties = new ArrayList();
		Properties.add("borderColor");
		Properties.add("borderStyle");
		Properties.add("borderWidth");
		Properties.add("margin");
		Properties.add("padding");
		
		ArrayList vproperties = null;
		
		Style style = new Style();
		
		// Line-based parser: a selector, each declaration and the closing brace are each expected
		// on their own line. Lines starting with "<", "-" or "{" are skipped, so HTML comment
		// markers and a brace on its own line carry no content.
		while ((siString = br.readLine()) != null)	{
			siString = siString.trim();
			// siString != "" compares references, not contents. Empty lines are stopped only
			// because GetStyleInfo returns at once when the line is empty.
			if (! siString.startsWith("<") && !siString.startsWith("-") && !siString.startsWith("{") && siString != "" ){
				// End of declaration block
				if (siString.indexOf("}") != -1){
						if (style.getPropertyBag().count() >= 1)
						{
							// A selector containing spaces such as "Table Column Cell" is stored
							// as a context style. The first word names the parent style, and the
							// last word becomes this style's context.
							String contexts[] = name.split(" ");
							int length = contexts.length;

							style.setStyleType(_eStyleType);
						
							Style sStyle = style;
							
							if (length > 1){
							    name = contexts[0];
								style.setName(null);
								style.setContext(contexts[length-1]);				
								// If the parent named by the first word is not yet in the map, an
								// empty named style is created for it. This lets a context rule
								// appear before or without its parent rule.
								sStyle = (Style) getStyles().get(name);
								//look to see if the context tag is in its parent. If it isn't
								//make the style based off the tag name
								if (sStyle == null){
									sStyle = new Style();
									sStyle.setName(name);
									//set it in the map
									getStyles().put(name, sStyle);	
								}
								//add the style to the parent
								addContextStyle(sStyle.getStyleList(), style, contexts, 1);
							} else {
								// When a plain selector repeats a name already in the map, the
								// existing Style object is kept and only its property bag is
								// replaced. Properties from the earlier rule are therefore dropped
								// rather than merged.
								if (!getStyles().containsKey(name)){
									getStyles().put(name,style);
								} else {
									Style original = getStyle(name);
									original.setNewPropertyBag(style.getNewPropertyBag());
								}
							}
							
						}
						// Reset for the next rule. An empty name tells GetStyleInfo to treat the
						// next line as a selector.
						style = new Style();
						name = new String();
						continue;
				}
				//single declaration
				{ 
					ArrayList values = new ArrayList();	
					// The property name found so far is passed in and out through the buffer. This
					// lets a property name and its values on the same line fill the same
					// StringBuffer.
					StringBuffer property = new StringBuffer(sproperty);
					String sname = GetStyleInfo(siString, name, property, values);
					if(sname != null){
						name = sname;
					}
					sproperty = property.toString();															
					if(sproperty != null && values != null && values.size()>0)
					{
						if(style.getName() == null){
							style.setName(name);
						}
						
						String sType = new String();
						String value = new String();
													
							// check the property and values array
							if (sproperty.equals("border")){ // Side :values+
								String prevType = new String();
								int length = values.size();
								for (int i=0; i < length; i++){
									
									value = ((String)values.get(i)).trim();
									
									sType = determinePropertyTypeFromValue(value);
                                    if (sType.length() == 0)
                                    {
								       // When a value cannot be classified, its position decides
								       // the type. Position 0 is taken as Width, 1 as Style (or
								       // Color if the previous value was a Style), and 2 as Color.
								       switch (i)
								       {
									      case 0:
										     sType = "Width";
										    break;
									
									    case 1:
										    if ( prevType.equals("Style") )
											   sType = "Color";
                                            else
										       sType = "Style";
										   break;
												
						            	case 2:
							        		sType = "Color";
								      	break;
                                       }
									} 
								
									prevType = sType;
									
									for(int j=0; j < borderProperty.length; j++){
									String bp = borderProperty[j];
									StringBuffer propName = new StringBuffer(bp);
									propName.append(sType);
									sproperty = propName.toString();
									// Properties are listed with highest priority first
									// don't overwrite any property that is already set
									if (!style.getPropertyBag().containsKey(sproperty)){
										value = (((String)values.get(i)).trim());										
										style.putProperty(sproperty.intern(), value);
									}	
								}							
							}
							} else 
							{											
								if(vproperties == null)
									vproperties=getRomProperties(locale);
									
								boolean valid = true;
								// valid is always true here, so this branch always runs.
								if (valid){
									if (sproperty.equalsIgnoreCase("borderColor")){
										sType = "Color";
									} else if (sproperty.equalsIgnoreCase("borderWidth")){
										sType = "Width";
									} else if (sproperty.equalsIgnoreCase("borderStyle")){
										sType = "Style";
									}
									value = ((String)values.get(0)).trim();
									// borderColor, borderWidth and borderStyle are expanded to
									// per-side properties. All other properties are stored under
									// their camel-case name with only the first value.
									if(!sType.equals("")){
									switch (values.size())
										{
											
										
											// One to four values follow the CSS box order: top,
											// right, bottom, left. borderProperty is ordered top,
											// bottom, left, right, which is why index 3 (right) is
											// written before index 2 (left). For example, "1px
											// 2px" gives top and bottom 1px, left and right 2px.
											case 1:
											//one value for all sides
												sproperty = borderProperty[0] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[1] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[3] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[2] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												break;
												
											case 2:
											//top and bottom 1) left and right 2)
												sproperty = borderProperty[0] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[1] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[3] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(1)).trim());
												sproperty = borderProperty[2] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(1)).trim());
												break;
												
											case 3:
												//top 1) right 2) bottom and left 3)
												sproperty = borderProperty[0] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[3] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(1)).trim());
												sproperty = borderProperty[1] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(2)).trim());
												sproperty = borderProperty[2] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(2)).trim());
												break;
											case 4:
												//top 1) right 2) bottom 3) left 4)
												sproperty = borderProperty[0] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(0)).trim());
												sproperty = borderProperty[3] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(1)).trim());
												sproperty = borderProperty[1] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(2)).trim());
												sproperty = borderProperty[2] + sType;
												if ( !style.getPropertyBag().containsKey(sproperty) )
													style.putProperty(sproperty.intern(), ((String)values.get(3)).trim());
												break;
										}									
									} else {
										if ( !style.getPropertyBag().containsKey(sproperty) )
											style.putProperty(sproperty.intern(), value);
									}
																				
								}
							}
						}
					}
					// The property name is cleared after each line, so every declaration line must
					// repeat its property name.
					sproperty="";		
				}
			}
		}

	/**
	 * Returns the type of style property given the property value passed in.
	 * 
	 * @param propValue The property value.
	 * @return The name of the property type.
	 */
	private String determinePropertyTypeFromValue(String propValue)
	{
		// Classifies a border shorthand value as Style, Width or Color. An empty result means the
		// caller decides the type from the value's position.
		if ( propValue == null )
			return "";
	    else if ( propValue.equalsIgnoreCase("inherit") )
		{
			// The value of a style can be inherited; so no decision can be 
			// made here.
			//
			return "";
		}
		else if ( propValue.equalsIgnoreCase("none") || 
			 propValue.equalsIgnoreCase("hidden") ||
             propValue.equalsIgnoreCase("dotted") || 
			 propValue.equalsIgnoreCase("dashed") || 
			 propValue.equalsIgnoreCase("solid") ||
             propValue.equalsIgnoreCase("double") || 
			 propValue.equalsIgnoreCase("groove") || 
			 propValue.equalsIgnoreCase("ridge") ||
             propValue.equalsIgnoreCase("inset") || 
			 propValue.equalsIgnoreCase("outset") )
		{
			return "Style";
		}
		else if ( propValue.equalsIgnoreCase("thin") || 
			 propValue.equalsIgnoreCase("medium") || 
			 propValue.equalsIgnoreCase("thick") )
		{
			return "Width";
		}
		
		// A value accepted by Distance, or a plain integer, counts as a width. Anything that is
		// not a keyword or a number is taken to be a color.
		try 
		{
			// See if value is a Distance class (with a unit!).
			Distance distance = new Distance(propValue);
			if ( distance instanceof Distance )
				return "Width";
		}
		catch(Exception e)
		{
			// Eat exception.
		}
		
		try 
		{
			// See if this is an integer.
			Integer i = new Integer(propValue);
			if ( i instanceof Integer )
				return "Width";
		} catch(Exception e) {
			// Eat exception.
		}

		// Looks like a color might be defined by the value?
		return "Color";
	}
	
	/**
	 * Adds a style to the style list at the position given by its context path, creating
	 * missing intermediate context styles.
	 */	
	private boolean addContextStyle(List styleList, Style style, String contexts[], int index)
	{
		// Walks one level per context name. When an existing sibling matches the next context, the
		// search goes down into it. At the last context, the style is inserted before the matching
		// sibling, so the new rule comes first in the list.
		for(int j = 0; j < styleList.size(); j++)
		{
			Style contextStyle = (Style) styleList.get(j);
			String context = contextStyle.getContext();
			 if (context != null && context.equals(contexts[index]))
			 {
				 if (index == contexts.length-1){
					styleList.add(j, style);
					// End of path; we have added the style.
					return true;
				 } else {
				 	// Keep looking.
					return this.addContextStyle(contextStyle.getStyleList(), style, contexts, index+1);
				 }
			 }
		}

		// Didn't find it above; create the missing logical branch for the style.
		
		if ( index == contexts.length-1 )
		{ 
			// We are at leaf of parent tree we are done; add node and return
			styleList.add(style);
			return true;
		}
		
		// We need to create a non-leaf node in the parent based on the current context path.
		
		Style newStyle = new Style();
		newStyle.setName(contexts[index]);
		newStyle.setContext(contexts[index]);
		
		// Add the styles nonleaf branch to the parent.
		styleList.add(newStyle);

		return this.addContextStyle(newStyle.getStyleList(), style, contexts, index+1);
	}
	
	
	/** 
	 * Parses one line of CSS. Returns the selector name when a new style starts; otherwise
	 * fills in the property name or its values and returns null.
	 */
	private String GetStyleInfo(String siString, String name, StringBuffer property, ArrayList  values)
	{
		String siPattern = new String();
		if(siString.equals("")) {
			return null;
		} else {

			//the first character . or # determines the style type
			if(name.equals("")) {
				if (siString.startsWith(".")){
					// The style type is kept in a field between lines and applied when the rule's
					// closing brace is reached.
					_eStyleType = Style.EStyleType.CLASS;
				} else if (siString.startsWith("#")){
					_eStyleType = Style.EStyleType.ID;
				} else {
					_eStyleType = Style.EStyleType.REGULAR;
				}
				siPattern = "[.#{]";
				String[] strings = siString.split(siPattern);
				for (int i=0; i < strings.length; i++) {
					String w = strings[i];
					if(!w.equals("")){
						return w.trim();
					}
				}
			}
			
			//property (e.g. property : value)
			siPattern = "[ :;]";
			String[] strings = siString.split(siPattern);
			for (int i=0; i < strings.length; i++) {
				String w = strings[i];
				if(!w.equals("")){		
					// The first token on the line becomes the property name, turned into camel
					// case. For example, "border-top-width" becomes "borderTopWidth". Each later
					// token on the line is added as a value.
					if (property.toString().equals("")){
						//convert the CSS property name to camel case
						StringBuffer buffer = new StringBuffer(w);
						buffer.setCharAt(0, Character.toLowerCase(buffer.charAt(0)));
						for(int j=0; j< buffer.length(); j++){
							if(buffer.charAt(j) == '-'){
								buffer.deleteCharAt(j);
								if (buffer.length() > j){
									buffer.setCharAt(j, Character.toUpperCase(buffer.charAt(j)));
								}
							}
						}
						property.replace(0, property.length(), buffer.toString().trim());
						
					} else {
					
					//value
					if (property.toString().equalsIgnoreCase("fontFamily"))
					{
						// fontFamily keeps everything after the first ':' as one value, so a
						// multi-word family list stays together. Single quotes and semicolons are
						// removed, then "times roman" and "palatino" are renamed.
						String pv = null;		
						int x = siString.indexOf(':');
						pv = siString.substring(x + 1);
						//we have to handle times roman && palatino
						StringBuffer buffer = new StringBuffer(pv);
						for(int j=0; j< buffer.length(); j++){
							if(buffer.charAt(j) == '\''){
								buffer.deleteCharAt(j);
							} else if (buffer.charAt(j) == ';'){
								buffer.deleteCharAt(j);
							}
						}
						StringBuffer lowerBuffer = new StringBuffer(buffer.toString().toLowerCase());
						int index = lowerBuffer.indexOf("times roman");
						if(index != -1){
							// The replacement is written at the same index in both buffers so that
							// the lower-case copy stays aligned with the original. The later
							// "palatino" search then finds the right position.
							buffer.replace(index, index+11, "Times New Roman");
							lowerBuffer.replace(index, index+11, "times new roman");
						}
						index = lowerBuffer.indexOf("palatino");
						if(index != -1){
							buffer.replace(index, index+8, "Palatino Linotype");
						}
						pv = buffer.toString();
						values.add(pv);
						return null;
					}
					
					if (property.toString().equalsIgnoreCase("backgroundImage"))
					{
						String pv = null;		
						int x = siString.indexOf(':');
						pv = siString.substring(x + 1);
						if (!pv.trim().equals("none"))
						{
						StringBuffer buffer = new StringBuffer(pv);
						for(int j=0; j < buffer.length(); j++)
						{
							char c = buffer.charAt(j);
							if (c=='\''||c=='\"')
							{
								pv = new String();
								//find the next occurrence of '
								j++;
								c = buffer.charAt(j);
								while (c!='\''&&c!='\"'&&j<buffer.length())
								{
									pv = pv + c;
									j++;
									c = buffer.charAt(j);
								}
								break;
							}
						}
						}
						//make the image relative to the CSS file's directory
						if (_file != null)
						{
							int l = pv.indexOf('(');
							if (l!=-1)
							{
								int r = pv.indexOf(')');
								if (r!=-1)
								{
									String tmpS = pv.substring(l+1, r);
									pv = tmpS;
								}
							}
							// The image path is made relative to the directory of _file by cutting
							// after the last backslash. With no backslash, g is 0 and the path is
							// left unchanged.
							int g = _file.lastIndexOf('\\')+1;
							String newFile = _file.substring(0, g);
							pv = newFile + pv;
						}
						values.add(pv);
						return null;
					}
					// Only the current token is used for font size. A CSS keyword is mapped
					// through computedFontSize, and an empty result falls back to DefaultFontSize
					// (12pt).
					if (property.toString().equalsIgnoreCase("fontSize")){
						//if its a named size, then compute it
						String pv = computedFontSize(w);
						if (pv.equals("")){
							pv=DefaultFontSize;
						}
						values.add(pv);
						return null;
					} 
					values.add(w);					
					}
				}
			}						
		}		

		return null;
		
	}

	private ArrayList getRomProperties(Locale locale) 
	{
		ArrayList vproperties = null;
		//use the property keys of the first "Normal" style in the default schemes
		
		List them = ReportUtils.getDefaultSchemes(locale);
		Style normal = null;
		
		// Scans the default schemes in order and stops at the first one that has a "Normal" style.
		// Returns null if none has one.
		for (int z=0; normal==null&&z<them.size(); z++)
		{
			Scheme s = (Scheme)them.get(z);
			normal = s.getStyle("Normal");	
		}
		
		if (normal != null )
		{
			PropertyBag vp = normal.getNewPropertyBag();
			String ss[] = vp.listKeys();
			vproperties = new ArrayList(ss.length);
			for (int i=0; i<ss.length; i++)
			{
			vproperties.add(ss[i]);
			}
		}
		
		return vproperties; 
	}
	
	
	/**
	 * Maps the CSS size keywords to fixed point sizes, for example "large" gives 18pt. The match
	 * is case-sensitive, so "Large" is returned unchanged, as is any other value.
	 */
	public static String computedFontSize( String property)
	{
		//xx-small, x-small, small, medium, large, x-large, xx-large
		  
		String ttt = new String();
		
		if (property.equals("xx-small"))
		{
			ttt = XX_Small;
		}
		else if (property.equals("x-small"))
		{
			ttt = X_Small;
		}
		else if (property.equals("small"))
		{
			ttt = Small;
		}
		else if (property.equals("medium"))
		{
			ttt = Medium;
		}
		else if (property.equals("large"))
		{
			ttt = Large;
		}
		else if (property.equals("x-large"))
		{
			ttt = X_Large;
		}
		else if (property.equals("xx-large"))
		{
			ttt = XX_Large;
		}
		else
		{
		   ttt = property;
		}
		return ttt;
	}

	//style type of the selector currently being parsed
	private Style.EStyleType _eStyleType = null;
	
	
	private static final String[] _ODS_TableStyles = new String[]
	{
		"Table", 
		"ODSTable", 
		"NoteContentFixed", 
		"Cell", 
		"Header", 
		"TableHeader",
		"HeaderEmphasis",
		"HeaderEmphasisFixed",
		"HeaderEmpty",
		"HeaderFixed",
		"HeaderStrong",
		"HeaderStrongFixed",
		"Data",
		"DataEmphasis",
		"DataEmphasisFixed",
		"DataEmpty",
		"DataFixed",
		"DataStrong",
		"DataStrongFixed",
		"RowHeader",
		"RowHeaderEmphasis",
		"RowHeaderEmphasisFixed",
		"RowHeaderEmpty",
		"RowHeaderFixed",
		"RowHeaderStrong",
		"RowHeaderStrongFixed",
		"RowFooter",
		"RowFooterEmphasis",
		"RowFooterEmphasisFixed",
		"RowFooterEmpty",
		"RowFooterFixed",
		"RowFooterStrong",
		"RowFooterStrongFixed",
		"Footer",
		"FooterEmphasis",
		"FooterEmphasisFixed",
		"FooterEmpty",
		"FooterFixed",
		"FooterStrong",
		"FooterStrongFixed",		
	};
}
