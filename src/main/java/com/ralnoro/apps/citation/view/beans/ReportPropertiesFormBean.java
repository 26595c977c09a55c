/*
 * Holds the state of a report properties dialog as a Struts form: descriptive text, dates, style
 * scheme choice, alignment, background and filter text colors, and twelve graph data colors.
 * populateFormBean calls initialize, which builds the style scheme drop-down entries and their
 * default color lists and reads the graph colors from the report's first scheme, then copies name,
 * author, dates and colors from the report's managers into the bean. On submit,
 * saveCustomGraphColors writes the graph colors back into the scheme's Graph style and compares
 * them with the snapshot taken at initialization to decide whether graphs in the current section
 * must refresh. Reference colors are computed once into static arrays shared by every instance.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.ReportDescriptionManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.graphics.components.DataElementStyles;
import com.ralnoro.graphics.components.FillStyle;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.util.ListFactory;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public final class ReportPropertiesFormBean extends ActionForm
{
// constants
   public static final String DEFAULT_COLORS = "default";
   public static final String CUSTOM_COLORS  = "custom";
   public static final int NUMBER_OF_COLORS = 12;
   public static final String  ALIGN_LEFT   = "left";
   public static final String  ALIGN_CENTER = "center";
   public static final String  DEFAULT_ALIGN = ALIGN_LEFT;
   public static final String DEFAULT_STYLE  = WRSReportUtil.DEFAULT_STYLE;
   /**
    * Value of the appended Custom Style entry; it cannot clash with the real entries, whose values
    * are their positions "0", "1" and so on.
    */
   public static final String CUSTOM_STYLE_SCHEME_IDENTIFIER = "-1";

   /**
    * Holds the value of the selected drop-down entry, a position string or "-1", not a scheme
    * name; getPersistableStyleSchemeName maps it back to the entry label.
    */
   private String _styleScheme  = null;
   /**
    * Each entry's label is a scheme identifier and its value is its position in this list; a
    * localized Custom Style entry with value "-1" may follow the last one.
    */
   private List _availableStyleSchemeEntries = new ArrayList(0);
   private String _alignment = DEFAULT_ALIGN;

   // properties
   private String _reportName;
   private String _description;
   private String _author;
   private String _keywords;
   private Date   _lastModifiedDate;
   private Date   _creationDate;
   private String _reportBackgroundColor = "";
   private String _filterTextColor = "";
   private boolean _displayFilterInfoChecked = false;

   /**
    * Kept parallel to _availableStyleSchemeEntries: element i is the default filter text color of
    * entry i, including the appended custom entry.
    */
   private List _styleListDefaultFilterTextColor = new ArrayList(0);
   /**
    * Parallel to the entries the same way, holding each entry's default report background color.
    */
   private List _styleListDefaultReportBackgroundColor  = new ArrayList(0);
   
   private boolean _batchReport = false;

   /**
    * Each array holds one "#rrggbb" string per graph data slot, indexed 0 to NUMBER_OF_COLORS - 1.
    */
   private String [] _defaultGraphColors = new String[NUMBER_OF_COLORS];
   private String [] _customGraphColors  = new String[NUMBER_OF_COLORS];
   private String [] _defaultAltGraphColors = new String[NUMBER_OF_COLORS];
   /**
    * Names of the active per-slot styles inside the scheme's Graph style; index n pairs with index
    * n of the color arrays.
    */
   private static final String [] _graphDataStyleLabel =
      new String[]{ "GraphDataStyle1", "GraphDataStyle2", 
                    "GraphDataStyle3", "GraphDataStyle4",
                    "GraphDataStyle5", "GraphDataStyle6", 
                    "GraphDataStyle7", "GraphDataStyle8",
                    "GraphDataStyle9", "GraphDataStyle10", 
                    "GraphDataStyle11", "GraphDataStyle12" };
   /**
    * Names of the per-slot styles that remember a custom color while default colors are active, so
    * a later switch back to custom can restore it.
    */
   private static final String [] _dormantGraphDataStyleLabel =
      new String[]{ "dormantGraphDataStyle1", "dormantGraphDataStyle2", 
                    "dormantGraphDataStyle3", "dormantGraphDataStyle4",
                    "dormantGraphDataStyle5", "dormantGraphDataStyle6", 
                    "dormantGraphDataStyle7", "dormantGraphDataStyle8",
                    "dormantGraphDataStyle9", "dormantGraphDataStyle10", 
                    "dormantGraphDataStyle11", "dormantGraphDataStyle12" };
   /**
    * Static cache filled by getTerraColors and shared by all instances; null means not yet
    * computed.
    */
   private static String [] _terraColors = null;
   private static String [] _terraAltColors = null;

  /**
    * Determine the default graph fill and line colors, which are
    * the standard reference colors.
    * Kept in static fields.
    */
   private void getTerraColors ()
   {
      // The early return makes the computation happen at most once per class, since the results
      // never depend on the report.
      if (_terraColors != null)
         return;
              
      _terraColors = new String [NUMBER_OF_COLORS];
      _terraAltColors = new String [NUMBER_OF_COLORS];
      // A freshly built GraphStyle supplies the reference styles; the loop reads indexes 0 to 11
      // of its fill and line style arrays, so both need at least twelve entries.
      GraphStyle gs = new GraphStyle ();
      DataElementStyles des = gs.getDataElementStyles ();
      FillStyle [] fs = des.getFillStyles ();
      StrokeLineStyle [] ls = des.getLineStyles ();
         
   // Colors are written as "#" followed by the hexadecimal RGB value.
      for (int n = 0; n < NUMBER_OF_COLORS; ++n)
      {
         // The fill color becomes the primary reference color and the line color the alternate one
         // for the same slot.
         Color solid = fs [n].getSolidFillColor ();
         Color filler  = ls [n].getColor ();
	     // Masking drops the alpha byte so only RGB remains. The value is padded to six hex digits,
	     // e.g. 0x00FF00 gives "#00ff00".
	     int solidInt  =solid.getRGB () & 0x00FFFFFF;
	     int fillerInt =filler.getRGB  () & 0x00FFFFFF;
	     
	     String solidString = String.format ("#%06x", solidInt);
	     String fillerString = String.format ("#%06x", fillerInt);
	     
	     _terraColors [n] = solidString;
	     _terraAltColors [n] = fillerString;
      }
   }

   // Picked up from the color palette
   private String _customColorPicker = "";
   // The type of colors being used for this report
   private String _colorType = DEFAULT_COLORS;


   // Used to detect whether the color type or the colors changed, so we don't have
   // to send a "style changed" hint to view elements when they are not affected.
   private String _oldColorType;
   /**
    * Snapshot of _customGraphColors taken at the end of _initCustomGraphColors and compared
    * against on save.
    */
   private String [] _oldCustomColors = new String [NUMBER_OF_COLORS];

   /**
    * Set by initialize; while it is null, dates are formatted with the JVM default locale and time
    * zone.
    */
   private SessionScopeManager   _sessionScopeManager                     = null;

   public SessionScopeManager getSessionScopeManager (){
      return _sessionScopeManager;
   }

   //  getter for style scheme entry list
   public List getAvailableStyleSchemeEntries () {
      return ListFactory.newList(_availableStyleSchemeEntries);
   }

   public List getStyleListDefaultFilterTextColor (){
      return ListFactory.newList(_styleListDefaultFilterTextColor);
   }

   public List getStyleListDefaultReportBackgroundColor (){
      return ListFactory.newList(_styleListDefaultReportBackgroundColor);
   }

   public String getStyleSchemeIdentifier () {
      return _styleScheme;
   }

   public void setStyleSchemeIdentifier (String scheme) {
      _styleScheme = scheme;
   }

   /**
    * Returns the label of the selected entry, which for a real scheme is its identifier and for
    * "-1" is the localized custom style text; null when no entry carries the selected value, as
    * before initialize.
    */
   public String getPersistableStyleSchemeName ()
   {
      LabelValueBean styleSchemeEntry = _findStyleSchemeEntryByValue (getStyleSchemeIdentifier ());
      if (styleSchemeEntry!=null) {
         return styleSchemeEntry.getLabel();
      }
      return null;
   }

   /**
    * Linear search under the list's monitor that returns the first entry whose value matches, or
    * null.
    */
   private LabelValueBean _findStyleSchemeEntryByValue (String value)
   {
      if (_availableStyleSchemeEntries!=null)
      {
         synchronized (_availableStyleSchemeEntries){
           for (Iterator schemeLvItor = _availableStyleSchemeEntries.iterator();schemeLvItor.hasNext();) {
              LabelValueBean entry = (LabelValueBean)schemeLvItor.next();
              if (CommonUtils.equalsConsiderNull (entry.getValue(), value)) {
                return entry;
              }
           }
         }
      }
      return null;
   }

   /**
    * Compares the scheme name derived from each entry label by ReportUtils, not the raw label,
    * with the given name; populateFormBean uses it to preselect the report's current style.
    */
   private LabelValueBean _findStyleSchemeEntryByLabel (String label)
   {
      if (_availableStyleSchemeEntries!=null)
      {
         synchronized (_availableStyleSchemeEntries){
           for (Iterator schemeLvItor = _availableStyleSchemeEntries.iterator();schemeLvItor.hasNext();) {
              LabelValueBean entry = (LabelValueBean)schemeLvItor.next();
              if (CommonUtils.equalsConsiderNull (ReportUtils.getSchemeNameFromEffectiveLabel (entry.getLabel()), label)) {
                return entry;
              }
           }
         }
      }
      return null;
   }

   public String getAlignment () {
      return _alignment;
   }

   public void setAlignment (String alignment) {
      _alignment = alignment;
   }

   public void setReportName(String name) {
      _reportName = name;
   }

   public void setKeywords(String keywords){
      _keywords = keywords;
   }

   public void setDescription(String description){
      _description = description;
   }

   public void setAuthor(String author) {
      _author = author;
   }

   public String getReportName() {
      return _reportName;
   }

   public String getKeywords(){
      return _keywords;
   }

   public String getDescription() {
      return _description;
   }

   public String getAuthor() {
      return _author;
   }

   public void setLastModifiedDate (Date date) {
      _lastModifiedDate = date;
   }

   public Date getLastModifiedDate() {
      return _lastModifiedDate;
   }

   public String getLastModifiedDateAsString() {
      return _formatDateEvenIfNull (getLastModifiedDate());
   }

   /**
    * Null gives an empty string so the page can print the property directly; otherwise a medium
    * date with a long time is rendered in the session's locale and time zone.
    */
   private String _formatDateEvenIfNull (Date date) {
      if (date == null)
         return "";         
      Locale  lcl = (getSessionScopeManager() == null) ? Locale.getDefault() : getSessionScopeManager().getLocale();
      TimeZone tz = (getSessionScopeManager() == null) ? TimeZone.getDefault() : getSessionScopeManager().getTimeZone();
      DateFormat df = DateFormat.getDateTimeInstance (DateFormat.MEDIUM, DateFormat.LONG, lcl);
      df.setTimeZone (tz);
      return df.format (date);
   }

   public void setCreationDate (Date date) {
      _creationDate = date;
   }

   public Date getCreationDate() {
      return _creationDate;
   }

   public String getCreationDateAsString() {
      return _formatDateEvenIfNull (getCreationDate());
   }

   public void setReportBackgroundColor (String backgroundColor) {
      _reportBackgroundColor = backgroundColor;
   }

   public String getReportBackgroundColor() {
      return _reportBackgroundColor;
   }

   public void setFilterTextColor (String textColor) {
      _filterTextColor = textColor;
   }

   public String getFilterTextColor () {
      return _filterTextColor;
   }

   public void setDisplayFilterInfoChecked (boolean displayFilterInfoChecked) {
      _displayFilterInfoChecked = displayFilterInfoChecked;
   }

   public boolean isDisplayFilterInfoChecked(){
      return _displayFilterInfoChecked;
   }   

   public boolean isBatchReport() {
      return _batchReport;
   }

   public void setBatchReport (boolean batchReport) {
     _batchReport = batchReport;
   }
   
   public String [] getDefaultGraphColors () {
      return _defaultGraphColors;
   }

   public String [] getCustomGraphColors () {
      return _customGraphColors;
   }

   /**
    * Copies exactly twelve elements into the existing array rather than replacing it; a shorter
    * array throws ArrayIndexOutOfBoundsException, a null one NullPointerException, and extra
    * elements are ignored.
    */
   public void setCustomGraphColors (String[] twelve) {
      for (int index = 0; index < NUMBER_OF_COLORS; index++)
         _customGraphColors[index] = twelve[index];
   }

   public String getCustomColorPicker () {
      return _customColorPicker;
   }

   public void setCustomColorPicker (String customColorPicker) {
      _customColorPicker = customColorPicker;
   }

   public String getColorType () {
      return _colorType;
   }

   public void setColorType (String colorType) {
      _colorType = colorType;
   }

   /**
    *  Used to reset form fields to default value
    */
   public void reset (ActionMapping mapping, HttpServletRequest request) {
      // Struts calls reset before copying request parameters into the setters, so a checkbox left
      // unticked, which sends no parameter, reads as false and cleared fields read as empty.
      _reportBackgroundColor = "";
      _filterTextColor = "";
      _displayFilterInfoChecked = false;
      _styleListDefaultFilterTextColor = new ArrayList();
      _styleListDefaultReportBackgroundColor = new ArrayList();     
      _batchReport = false;
      _customColorPicker = "";
      _colorType = DEFAULT_COLORS;
   }

   /**
    *  Used to initialize ReportPropertiesFormBean (style scheme list, available style list etc)
    */
   public void initialize (SessionScopeManager smgr, OpenReport openReport) throws Exception {
      // The session manager is stored first so the date getters used later by the page format with
      // the user's locale and time zone.
      _sessionScopeManager  = smgr;
      _initAvailableStyleSchemes (smgr, openReport);
      _initCustomGraphColors (smgr, openReport);
   }

   /**
    *  Used by initialize to put available default styles into the drop down list.
    *  If the current style is not found in the available styles list, a
    *  "Custom Style" entry is appended as the last item.
    */
   private void _initAvailableStyleSchemes (SessionScopeManager smgr, OpenReport openReport)
      throws Exception
   {
      // The current scheme identifier is matched against the defaults only to decide whether the
      // custom entry is needed.
      CitationReport    citationReport       = openReport.getCitationReport ();
      ReportStyleManager styleManager        = citationReport.getStyleManager ();
      String currentStyleName                = styleManager.getStyleSchemeIdentifier ();
      List schemeInfos                       = ReportStyleManager.getDefaultReportStyleInfos(smgr).getInfos ();
            
      // All three lists are rebuilt together so their positions stay aligned.
      _availableStyleSchemeEntries           = ListFactory.newList(schemeInfos.size ());
      _styleListDefaultFilterTextColor       = ListFactory.newList(schemeInfos.size ());
      _styleListDefaultReportBackgroundColor = ListFactory.newList(schemeInfos.size ());
      
      int index = 0;
      boolean found = false;
      Iterator sItor  = schemeInfos.iterator ();
      while (sItor.hasNext ())
      {
         ReportStyleManager.DefaultReportStyleInfo styleInfo = (ReportStyleManager.DefaultReportStyleInfo)sItor.next ();
         String schemeId                                     = styleInfo.getSchemeIdentifier ();
         
         // Matching ignores case and a null identifier never matches; one match anywhere
         // suppresses the custom entry.
         if (schemeId != null && schemeId.equalsIgnoreCase (currentStyleName)) {
            found = true;
         }
   
         _styleListDefaultFilterTextColor.add (styleInfo.getTextColor ());
         _styleListDefaultReportBackgroundColor.add (styleInfo.getBackgroundColor());

         // Example: three default schemes yield values "0", "1" and "2"; if the report's scheme is
         // none of them, a fourth entry "-1" follows with the report's own text and background
         // colors.
         LabelValueBean labelValueBean = new LabelValueBean (schemeId, String.valueOf (index));
         _availableStyleSchemeEntries.add (
               labelValueBean);
         index++;
      }      
      
      if (!found)
      {
         // The custom entry's colors come from the report's current settings, keeping the parallel
         // lists the same length as the entries.
         _styleListDefaultFilterTextColor.add (styleManager.getTextColorForViewElementFilterInfo ());
         _styleListDefaultReportBackgroundColor.add (styleManager.getBackgroundColor());            
         
         String customStyleName   = L10N.getL10N(smgr).getString ("properties.dialog.custom.style.txt");
         LabelValueBean customLabelValueBean = new LabelValueBean (customStyleName, CUSTOM_STYLE_SCHEME_IDENTIFIER);
                           
         _availableStyleSchemeEntries.add (
               customLabelValueBean);
      }
   }

   /**
    * For each slot, the default color comes from the parent scheme's Graph style, falling back to
    * the reference color when the style or property is missing. The custom color is the remembered
    * dormant color if one exists; otherwise it is the active color in the report's scheme, and any
    * slot whose active color differs from its default switches the whole form to custom mode.
    */
   private void _initCustomGraphColors (SessionScopeManager smgr, OpenReport openReport)
   {
      getTerraColors ();
      Scheme scheme = getReportScheme (openReport);
      Scheme parentScheme = (scheme == null) ? null : scheme.getSuperscheme ();
      // Reset on each call so only differences found in this pass can switch to custom.
      setColorType (DEFAULT_COLORS);
      if (scheme != null)
      {
         for (int index = 0; index < NUMBER_OF_COLORS; index++)
         {
            Style defaultStyle = CitationGraphElement.styleLookup ("Graph",
                                            parentScheme, _graphDataStyleLabel [index], true);
            String terra      = _terraColors [index];
            String altTerra   = _terraAltColors [index];
            String defaultVal = (defaultStyle == null) ? terra : defaultStyle.getProperty ("color");
            if (defaultVal == null)
               defaultVal = terra;
            String defaultAltVal = (defaultStyle == null) ? altTerra : defaultStyle.getProperty ("altColor");
            if (defaultAltVal == null)
               defaultAltVal = altTerra;
            _defaultGraphColors [index] = defaultVal;
            _defaultAltGraphColors [index] = defaultAltVal;
         // Find the last used custom value if any
            String userVal = null;
            // A dormant color exists only after custom colors were saved and then default mode was
            // saved, so finding one leaves the color type at default.
            Style dormantStyle = CitationGraphElement.styleLookup ("Graph", scheme,
                  _dormantGraphDataStyleLabel [index], true);
            if (dormantStyle != null)
               userVal = dormantStyle.getProperty ("color");

         // If there was a custom setting, that is the current color.
         // If there was none, then find the color currently in use
         // and switch the overall type of coloring to "custom" if it differs from the default.
            if (userVal == null)
            {
               Style customStyle = CitationGraphElement.styleLookup ("Graph",
                        scheme, _graphDataStyleLabel [index], true);
               userVal = (customStyle == null) ? terra : customStyle.getProperty ("color");
               if (userVal == null)
                  userVal = terra;
               // Example: default "#112233" and active "#445566" switch the type to custom; if
               // every slot's active color equals its default the type stays default.
               if (!defaultVal.equals (userVal))
                  setColorType (CUSTOM_COLORS);
            }
            _customGraphColors [index] = userVal;
         }
         // Only set when a scheme exists; without one the picker keeps its earlier value.
         _customColorPicker     = _customGraphColors [0];
      }
      // The snapshot is taken even when no scheme was found, so maybeSendStyleChangeHint compares
      // against whatever the arrays held then.
      _oldColorType = _colorType;
      for (int n = 0; n < NUMBER_OF_COLORS; ++n)
         _oldCustomColors [n] = _customGraphColors[n];
   }

   /**
    * Custom mode writes color and altColor into each active slot style and clears the dormant
    * copies; default mode moves the custom colors into the dormant styles and removes the active
    * properties. Slot styles that do not exist are skipped. The style-change hint is checked
    * afterwards even when the report has no scheme.
    */
   public void saveCustomGraphColors (OpenReport openReport)
   {
      Scheme scheme = getReportScheme (openReport);
      if (scheme != null)
      {
      // The two ways these set colors follows from the final part of initCustomGraphColors ()
      // wrt how the colors are set up.
         String parentName = scheme.getSuperschemeName();

         Style style = scheme.getStyle ("Graph");
         if (getColorType().equalsIgnoreCase (CUSTOM_COLORS))
         {
            // We have to calculate the secondary color, using an arbitrary but plausible scheme.
            for (int index = 0; index < NUMBER_OF_COLORS; index++)
            {
               Style colorStyle = CitationStyle.styleLookup (style, _graphDataStyleLabel [index]);
               String alt = _defaultAltGraphColors [index];
               // An alternate color is derived only for slots that differ from their default; an
               // unchanged slot keeps the default alternate color.
               if (!_customGraphColors [index].equalsIgnoreCase (_defaultGraphColors [index]))
               {
                  // Only a parent scheme named "Plateau" uses 175 percent saturation and 70
                  // percent brightness; every other parent, named or not, uses 100 and 75.
                  if ("Plateau".equals (parentName))
                     // Use a more saturated and darker border
                     alt = saturateAndDarken (_customGraphColors [index], 175, 70);
                  else if ("Seaside".equals (parentName))
                     alt = saturateAndDarken (_customGraphColors [index], 100, 75);
                  else if ("Meadow".equals (parentName))
                     alt = saturateAndDarken (_customGraphColors [index], 100, 75);
                  else if ("Festival".equals (parentName))
                     alt = saturateAndDarken (_customGraphColors [index], 100, 75);
                  else
                     alt = saturateAndDarken (_customGraphColors [index], 100, 75);
               }
            // With the border color   
               if (colorStyle != null)
               {
                  colorStyle.putProperty ("color", _customGraphColors [index]);
                  colorStyle.putProperty ("altColor", alt);
               }

            // Erase any previous custom colors kept in the dormant style
               Style dormantStyle = CitationStyle.styleLookup (style, _dormantGraphDataStyleLabel [index]);
               if (dormantStyle != null)
               {
                  dormantStyle.removeProperty ("color");
                  dormantStyle.removeProperty ("altColor");
               }
            }
         }
         else
         {
            // Keep the custom colors in the dormant styles to prepare for a later switch
            // back to custom colors
            for (int index = 0; index < NUMBER_OF_COLORS; index++)
            {
               // Only the primary color is remembered; the alternate is derived again the next
               // time custom colors are saved.
               Style dormantStyle = CitationStyle.styleLookup (style, _dormantGraphDataStyleLabel [index]);
               if (dormantStyle != null)
                  dormantStyle.putProperty ("color", _customGraphColors [index]);

            // Erase the active color on the assumption it will be inherited from the base theme
            // when it is being used.
               Style colorStyle = CitationStyle.styleLookup (style, _graphDataStyleLabel [index]);
               if (colorStyle != null)
               {
                  colorStyle.removeProperty ("color");
                  colorStyle.removeProperty ("altColor");
               }
            }
         }
      }

      maybeSendStyleChangeHint (openReport);
   }

   /**
    * Expects exactly "#RRGGBB"; a shorter string or non-hex digits make substring or parseInt
    * throw. Saturation is scaled and capped at 1.0, brightness only scaled. Example with 100 and
    * 75: "#ff0000" has hue 0, saturation 1 and brightness 1; brightness becomes 0.75, HSBtoRGB
    * gives red 191, and the result is "#bf0000".
    */
   private String saturateAndDarken (String c, int satPct, int darkerPct)
   {
   // Parse the "#RRGGBB" color and scale saturation and brightness in HSB space.
      int r = Integer.parseInt (c.substring (1,3), 16);
      int g = Integer.parseInt (c.substring (3,5), 16);
      int b = Integer.parseInt (c.substring (5,7), 16);
      float [] vect = new float [3];
      Color.RGBtoHSB (r, g, b, vect);
      float h = vect [0];
      float s = vect [1];
      float v = vect [2];
      s = (s * satPct) / 100;
      if (s > 1.0)
         s = 1.0f;
      v = (v * darkerPct) / 100;
      int rgb = Color.HSBtoRGB (h, s, v) & 0x00FFFFFF;
      r = rgb >> 16;
      g = (rgb & 0x0000FF00) >> 8;
      b = rgb & 0x000000FF;
      // Recombining after masking gives the same value as rgb; the string is padded to six hex
      // digits.
      int mix = (r << 16) + (g << 8) + b;
      return String.format ("#%06x", mix);
   }

   /**
    * Hints go out when the color type changed, or when it stays custom and at least one slot
    * differs from the snapshot; staying on default never sends them.
    */
   private void maybeSendStyleChangeHint (OpenReport openReport)
   {
      boolean sendHints = !_colorType.equals (_oldColorType);

   // If we were and still are on default, don't do it
      if (!sendHints && _colorType.equals (DEFAULT_COLORS))
         return;
      if (!sendHints)
         // Did the colors change?
         for (int n = 0; n < NUMBER_OF_COLORS; ++n)
            if (!_oldCustomColors [n].equals (_customGraphColors [n]))
            {
               sendHints = true;
               break;
            }

      if (sendHints)
         try 
         {
            // Only graph elements of the current section are told to refresh; any exception here
            // is discarded, so the save itself still completes.
            CitationSection cs = openReport.getCurrentCitationSection ();
            List vis = cs.getVisualElements ();
            int num = vis.size ();
            for (int n = 0; n < num; ++n)
            {
               Object ve = vis.get (n);
               if (ve instanceof CitationGraph)
                  ((CitationGraph) ve).noteNewColors ();
            }
         }
         catch (Exception ex) { }
   }

   /**
    * Returns the first scheme of the report's document model, or null when the scheme list is null
    * or any step throws, including an empty list.
    */
   Scheme getReportScheme (OpenReport openReport)
   {
      try
      {
         CitationReport cr = openReport.getCitationReport ();
         SASReport rom = cr.getROM ();
         List schemes = rom.getSchemes ();
         if (schemes == null)
            return null;
         return (Scheme) schemes.get (0);
      }
      catch (Exception ex)
      {
      }
      return null;
   }

   // Change the default color settings to those for the selected style group.

   public void recomputeDefaultColors (String styleName)
   {
      // Resolves the chosen style name directly, unlike initialization, which reads defaults from
      // the parent scheme. It reads the static reference arrays, so getTerraColors must already
      // have run, which initialize does. Custom colors and color type are untouched, and an
      // unresolved name leaves the defaults as they were.
      Scheme scheme = ReportUtils.resolveSchemeReference (null, styleName);
      if (scheme != null)
      {
         for (int index = 0; index < NUMBER_OF_COLORS; index++)
         {
            String terra    = _terraColors [index];
            String altTerra = _terraAltColors [index];
            Style defaultStyle = CitationGraphElement.styleLookup ("Graph",
                                            scheme, _graphDataStyleLabel [index], true);

            String defaultVal = (defaultStyle == null) ? terra : defaultStyle.getProperty ("color");
            if (defaultVal == null)
               defaultVal = terra;
            _defaultGraphColors [index] = defaultVal;
            defaultStyle = CitationGraphElement.styleLookup ("Graph",
                                            scheme, _graphDataStyleLabel [index], true);
            String defaultAltVal = (defaultStyle == null) ? altTerra : defaultStyle.getProperty ("altColor");
            if (defaultAltVal == null)
               defaultAltVal = altTerra;
            _defaultAltGraphColors [index] = defaultAltVal;
         }
      }
   }
   
   /**
    * Create string representation of list of strings
    * suitable for inclusion in a HTML <SCRIPT></SCRIPT> fragment,
    * in the form ['a', 'b', ...].
    */
   public static String formatAsJavascriptArrayLiteral (List strings) 
   {
      StringBuilder buf = new StringBuilder();
      buf.append("[");
      for (Iterator i=strings.iterator();i.hasNext();){
         Object o = i.next();
         buf.append("'").append(String.valueOf(o)).append("'");
         if (i.hasNext()) {
            buf.append(", ");
         }
      }
      buf.append("]");
      return buf.toString();
   }

   public static void populateFormBean(
      OpenReport             openReport
   ,  ReportPropertiesFormBean formBean
   ,  SessionScopeManager        smgr
   )
   throws Exception {
      // initialize runs first so the scheme entries exist before the label lookup below.
      formBean.initialize (smgr, openReport);
      CitationReport    citationReport       = openReport.getCitationReport ();
      ReportStyleManager styleManager        = citationReport.getStyleManager ();
      ReportDescriptionManager descriptiveInfoManager  = citationReport.getDescriptiveInfoManager ();
      Date lastModifiedDate                  = null;
      Date creationDate                      = null;
      CitationFileInterface citationFile     = openReport.getWebReport ().getCitationFileInterface ();
      // Both dates come from the report file's millisecond timestamps; a report with no file
      // interface shows the current time for both.
      if (citationFile != null) {
         lastModifiedDate                           = new Date (citationFile.getLastModifiedDate ());
         creationDate                               = new Date (citationFile.getCreationDate ());
      } else {
          creationDate = new Date();
          lastModifiedDate = new Date();
      }
      // Report Background Color Scheme
      String styleName                        = styleManager.getStyleSchemeIdentifier ();
      // A report without a scheme identifier is matched against the default style name.
      if (styleName == null) {
         styleName = WRSReportUtil.DEFAULT_STYLE;
      }
      LabelValueBean selectedStyleSchemeEntry = formBean._findStyleSchemeEntryByLabel (styleName);
      // When no entry's derived scheme name matches, the form selects the Custom Style value.
      String formStyleId = selectedStyleSchemeEntry == null?
         CUSTOM_STYLE_SCHEME_IDENTIFIER  // the last item is Custom Style
         : selectedStyleSchemeEntry.getValue();
      formBean.setStyleSchemeIdentifier  (formStyleId);
      String alignment = styleManager.getAlignment ();
      formBean.setAlignment (alignment);
      // Report Background Color
      String reportBackgroundColor  = styleManager.getBackgroundColor ();
      // A missing background color is replaced by a fixed fallback so the color field is never
      // null.
      if (reportBackgroundColor == null) {
         reportBackgroundColor = "#0000FF";
      }
      formBean.setReportBackgroundColor (
            reportBackgroundColor);

      formBean.setReportName
      (  descriptiveInfoManager.getName());
      formBean.setKeywords
         (  descriptiveInfoManager.getKeywordsAsString());
      formBean.setDescription
      (  descriptiveInfoManager.getDescription());

      String author = descriptiveInfoManager.getAuthor();
      // An empty stored author falls back to the full name of the logged-on user.
      if (CommonUtils.isEmpty (author)) {
         author = smgr.getLogonCredential().getFullUserName();
      }
    
      formBean.setAuthor(author);

      formBean.setLastModifiedDate
         (lastModifiedDate);
      formBean.setCreationDate
         (creationDate);

      // Apply Filter Info Style to View Elements
      formBean.setDisplayFilterInfoChecked
         ( styleManager.isFilterInfoVisibleForViewElements() );

      //  Filter Panel Text Color
      String filterInfoTextColor = styleManager.getTextColorForViewElementFilterInfo ();

      // A missing filter text color likewise falls back to a fixed value.
      if (filterInfoTextColor == null) {
         filterInfoTextColor = "#000000";
      }

      formBean.setFilterTextColor (
            filterInfoTextColor);

      //Filter Panel Frame Color
      String filterInfoBorderColor = styleManager.getBorderColorForViewElementFilterInfo ();

      if(filterInfoBorderColor == null){
         filterInfoBorderColor =  "#0000FF";
      }

      // Copied from the open report so the page can treat batch reports differently.
      formBean.setBatchReport(openReport.isBatch ());
   }
}
