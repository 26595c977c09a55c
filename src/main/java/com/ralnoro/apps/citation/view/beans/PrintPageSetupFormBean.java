package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.NumberFormatHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.collection.Pair;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for Print Page Setup pop up.
 */
public final class PrintPageSetupFormBean extends ActionForm {

  private static final String PAGE_SIZE_KEY_LETTER =
      "print.printedPageOptions.size.eightAndHalfByEleven.option.txt";
  private static final String PAGE_SIZE_KEY_LEDGER =
      "print.printedPageOptions.size.elevenByseventeen.option.txt";
  private static final String PAGE_SIZE_KEY_A4 =
      "print.printedPageOptions.size.A4.option.txt";
  private static final String PAGE_SIZE_KEY_LEGAL =
      "print.printedPageOptions.size.eightAndHalfByFourteen.option.txt";
  public static final String PAGE_NUMBERING_DEFAULT  = "print.outputPageNumbers.style.ordinal.txt";
  public static final String INCHES = "in";
  public static final String CENTIMETERS = "cm";
  /**
   * Flag for not printing glyph rows and columns with visible=off.
   */
  public static final String PRINT_VISIBLE = "VisibleColumnsRows";

  /**
   * Flag for printing entire report, including glyph rows and columns with visible=off.
   */
  public static final String PRINT_ALL = "AllColumnsRows";

  /**
   * Each entry pairs a message key for the label with the paper size value stored in the page
   * setup, such as "LETTER".
   */
  public static final List PAGE_SIZE_LIST = new ArrayList();
  public static final List PAGE_NUMBERING_FORMAT_LIST = new ArrayList();
  public static final int MARGINS_MIN = 0;
  public static final int MARGINS_INCHES_MAX = 3;
  public static final int MARGINS_CM_MAX = 8;

  static {
    PAGE_NUMBERING_FORMAT_LIST.add(PAGE_NUMBERING_DEFAULT);
    PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LETTER, "LETTER"));
    PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LEDGER, "LEDGER"));
    PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_A4, "A4"));
    PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LEGAL, "LEGAL"));
  }

  /**
   * Each entry pairs a message key for the label with the unit string used when building Length
   * values.
   */
  public static final List UNIT_LIST = new ArrayList();
  static {
      UNIT_LIST.add(new Pair("print.printedPageOptions.unit.inches.txt", INCHES));
      UNIT_LIST.add(new Pair("print.printedPageOptions.unit.cm.txt", CENTIMETERS));
  }

  /**
   * Report we are operating against
   */
  private RenderingInterface  _reportRenderer = null;

  /**
   * top margins
   */
  private String _topMargin;

  /**
   * bottom margins
   */
  private String _bottomMargin;

  /**
   * header margins
   */
  private String _headerMargin;

  /**
   * footer margins
   */
  private String _footerMargin;

  /**
   * left margins
   */
  private String _leftMargin;

  /**
   * right margins
   */
  private String _rightMargin;

  /**
   * marginUnits
   */
  private String _marginUnit;

  /**
   * Orientation of Page, i.e., portrait, landscape
   */
  private String _orientation  = "portrait";

  /**
   * Size of paper, i.e., letter, ledger, A4
   */
  private String _paperSize    = "LETTER";

  private int _pageNumberPosition    = 1;
  private String _pageNumberAlignment = "right";
  private int _pageNumberFormat = 1;
  private boolean _pageNumberingRestarted = true;
  private boolean _multipleSections = false;

  /**
   * page fit option, i.e., none
   */
  private String _pageFit = "";

  /**
   * Indicates that this is (or isn't) a batch report.
   */
  private boolean _isBatchReport = false;

  /**
   * Indicates that the report is (or isn't) printable
   */
  private boolean _isBatchPrintable = true;

  /**
   * Indicates that the report has missingPages, i.e. the renderer reported a problem with the report.
   */
  private boolean _missingPages = false;

  /**
   * If checked, the settings are also written back into the user preferences.
   * If unchecked, we don't write the preferences back at all. The default
   * value is unchecked.
   */
  private boolean _saveSettingsAsDefault = false;

  /**
   * Whether background colors and images are printed
   */
  private boolean _printBackgroundColorAndImage = false;

  /**
   * form bean data requires Locale to perform string to numeric conversions and back
   */
  private Locale _usersLocale = null;
  /**
   * Default constructor
   */
  public PrintPageSetupFormBean() {
    super();
  }

  public void  setTopMargin( String topMargin ) { _topMargin =topMargin; }
  public String  getTopMargin() { return _topMargin; }

  public void  setBottomMargin( String bottomMargin ) { _bottomMargin =bottomMargin; }
  public String  getBottomMargin() { return _bottomMargin; }

  public void  setHeaderMargin( String headerMargin ) { _headerMargin =headerMargin; }
  public String  getHeaderMargin() { return _headerMargin; }

  public void  setFooterMargin( String footerMargin ) { _footerMargin =footerMargin; }
  public String  getFooterMargin() { return _footerMargin; }

  public void  setLeftMargin( String leftMargin ) { _leftMargin =leftMargin; }
  public String  getLeftMargin() { return _leftMargin; }

  public void  setRightMargin( String rightMargin ) { _rightMargin =rightMargin; }
  public String  getRightMargin() { return _rightMargin; }

  public void  setMarginUnit( String marginUnit ) { _marginUnit = marginUnit; }
  public String  getMarginUnit() { return _marginUnit; }

  /**
   * Gets the orientation of Page
   * @return orientation
   */
  public String getOrientation() {
    return _orientation;
  }

  /**
   * Sets the orientation of page.
   * @param value
   */
  public void setOrientation( String value ) {
    _orientation = value;
  }

  /**
   * Gets the size of paper
   * @return paperSize
   */
  public String getPaperSize() {
    return _paperSize;
  }

  /**
   * Sets the size of paper
   * @param value
   */
  public void setPaperSize( String value ) {
    _paperSize = value;
  }

  public boolean getSaveSettingsAsDefault() {
      return _saveSettingsAsDefault;
  }

  public void setSaveSettingsAsDefault(boolean value ) {
      _saveSettingsAsDefault = value;
  }

  /**
   * Set the Printable flag after checking the report printable.
   *
   * @param flag  true indicates that this report is printable
   */
  public void setIsBatchPrintableFlag( boolean flag ) {
    _isBatchPrintable = flag;
  }

  /**
   * @return whether the report is printable
   */
  public boolean isBatchPrintable() {
    return _isBatchPrintable;
  }

  /**
   * @return Returns the pageFit.
   */
  public String getPageFit() {
    return _pageFit;
  }

  /**
   * @param pageFit The pageFit to set.
   */
  public void setPageFit(String pageFit) {
    _pageFit = pageFit;
  }

  /**
   * @return Returns the pageNumberAlignment.
   */
  public String getPageNumberAlignment() {
    return _pageNumberAlignment;
  }

  /**
   * @param pageNumberAlignment The pageNumberAlignment to set.
   */
  public void setPageNumberAlignment(String pageNumberAlignment) {
    _pageNumberAlignment = pageNumberAlignment;
  }

  /**
   * @return Returns the pageNumberPosition.
   */
  public int getPageNumberPosition() {
    return _pageNumberPosition;
  }

  /**
   * @param pageNumberPosition The pageNumberPosition to set.
   */
  public void setPageNumberPosition(int pageNumberPosition) {
    _pageNumberPosition = pageNumberPosition;
  }

  /**
   * @return Returns the pageNumberFormat.
   */
  public int getPageNumberFormat() {
    return _pageNumberFormat;
  }

  /**
   * @param pageNumberFormat The pageNumberFormat to set.
   */
  public void setPageNumberFormat(int pageNumberFormat) {
    _pageNumberFormat = pageNumberFormat;
  }

  /**
   * @return Returns the pageNumberingReStarted.
   */
  public boolean getPageNumberingRestarted() {
    return _pageNumberingRestarted;
  }

  /**
   * @param numberingRestarted The pageNumbering to set.
   */
  public void setPageNumberingRestarted(boolean numberingRestarted) {
    _pageNumberingRestarted = numberingRestarted;
  }

  /**
   * @return Returns the multipleSections.
   */
  public boolean isMultipleSections() {
    return _multipleSections;
  }

  /**
   * @param multipleSections The multipleSections to set.
   */
  public void setMultipleSections(boolean multipleSections) {
    _multipleSections = multipleSections;
  }

  /**
   * @return Returns the printBackgroundColorAndImage.
   */
  public boolean getPrintBackgroundColorAndImage() {
    return _printBackgroundColorAndImage;
  }

  /**
   * @param printBackgroundColorAndImage The printBackgroundColorAndImage to set.
   */
  public void setPrintBackgroundColorAndImage(boolean printBackgroundColorAndImage) {
    _printBackgroundColorAndImage = printBackgroundColorAndImage;
  }

  /**
   * Initializes the form bean from the report renderer's page setup or, lacking that, from the
   * user preferences.
   *
   * @param reportRenderer report renderer corresponding to the current page
   * @param prefs user preferences
   * @param request incoming request
   */
  public void initialize( RenderingInterface reportRenderer, UserPreferences prefs, HttpServletRequest request ) throws RendererException {
    setReportRenderer( reportRenderer );
    updateForm( reportRenderer, prefs, request ); // set most values from existing settings
  }

  /**
   * Returns a copy of the list of available paper sizes.
   */
  public static List getPaperSizes() {
    // A shallow copy is returned so callers can change the list without altering the shared static
    // one; the Pair entries themselves are shared.
    return (List)((ArrayList)PAGE_SIZE_LIST).clone();
}

  /**
   * Unlike getPaperSizes this returns the shared static list itself, so callers must not modify
   * it.
   */
  public static List getUnits() {
      return UNIT_LIST;
  }

  /**
   * Set the BatchReport flag after checking the report type.
   *
   * @param flag  true indicates that this is a batch report
   */
  public void setBatchReportFlag( boolean flag ) {
    _isBatchReport = flag;
  }

  /**
   * @return whether this is a batch report
   */
  public boolean isBatchReport() {
    return _isBatchReport;
  }

  /*
   * mutator for "missing pages" flag
   */
  public void setMissingPages( boolean val ) {
    _missingPages = val;
  }

  /*
   * accessor for "missing pages" flag
   */
  public boolean isMissingPages() {
    return _missingPages;
  }

  /**
   * Gets called when a request is received for this form. Resets the form.
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {
      // Margins reset to the string "1.0" in inches; the string form is locale neutral and is
      // overwritten by updateForm with locale-formatted values when initialize runs.
      _topMargin = Double.toString( 1 );
      _bottomMargin = Double.toString( 1 );
      _headerMargin = Double.toString( 1 );
      _footerMargin = Double.toString( 1 );
      _leftMargin = Double.toString( 1 );
      _rightMargin = Double.toString( 1 );

      _marginUnit = INCHES;
      _orientation = "portrait";
      _paperSize = "LETTER";
      _isBatchReport = false;
      _missingPages = false;
      _saveSettingsAsDefault = false;
      // Restart numbering resets to false here although the field initializer sets it to true.
      _pageNumberingRestarted = false;
      _printBackgroundColorAndImage =  false;
  }

  public void commit( RenderingInterface reportRenderer, UserPreferences prefs, CitationReport report, HttpServletRequest request )
                                                                                throws RendererException {
    // A null renderer argument falls back to the one stored by initialize, so commit may be called
    // without one after initialize has run.
    if( null == reportRenderer )
      reportRenderer = _reportRenderer;
    storeForm( reportRenderer, prefs, report, request );
  }

  /**
   * Stores the report renderer and its printability flags.
   * @param reportRenderer ReportRenderer corresponding to the current page
   */
  private void setReportRenderer( RenderingInterface reportRenderer ) {
    _reportRenderer = reportRenderer;

    // With a null renderer the printable, batch and missing-pages flags keep their prior values.
    if( null != reportRenderer ) {
      // throws if there's a serious problem with the report
      try {
        // Cleared first so that a renderer that previously failed does not leave the flag set; it
        // is set again only if one of the two checks below throws.
        setMissingPages( false );

        // is it a report we allow printing from?
        setIsBatchPrintableFlag(reportRenderer.isPrintableReport());
        // is it a batch report?
        setBatchReportFlag(reportRenderer.isBatchReport());

      } catch ( RendererException e ) {
        // no printing if there's a problem with this report
        setMissingPages( true );
      }
    }
  }

  /** Snap current state of form into the user preferences (if requested) and also write the new state into
   *  the current open report.
   *
   */
  private void
    storeForm( RenderingInterface reportRenderer, UserPreferences prefs, CitationReport citationReport, HttpServletRequest request )
                                                                                throws RendererException
  {
    // critical to get the matching locale
    _usersLocale = request.getLocale();
    // Same locale fallback as in updateForm; the parse here must use the same locale that
    // formatted the values, or a decimal comma would be misread.
    if( _usersLocale == null )
        _usersLocale = Locale.getDefault();
    // Get usersOfPreference Format for Numbers.
    NumberFormatHelper numberFormatHelper =  L10N.createNumberFormatHelper(_usersLocale);

    // allow user do decide whether to save settings as default or not -- by default, don't save
    if( getSaveSettingsAsDefault() ) {
      try {
          // Same all-or-nothing pattern as the page setup block below: a parse failure part way
          // through leaves the preferences with some margins updated and the rest unchanged, and
          // the error is discarded.
          Length len = new Length(numberFormatHelper.parseDouble(getTopMargin()),getMarginUnit());
          prefs.setTopMargin(len);
          len = new Length(numberFormatHelper.parseDouble(getBottomMargin()),getMarginUnit());
          prefs.setBottomMargin(len);
          len = new Length(numberFormatHelper.parseDouble(getHeaderMargin()),getMarginUnit());
          prefs.setHeaderMargin(len);
          len = new Length(numberFormatHelper.parseDouble(getFooterMargin()),getMarginUnit());
          prefs.setFooterMargin(len);
          len = new Length(numberFormatHelper.parseDouble(getLeftMargin()),getMarginUnit());
          prefs.setLeftMargin(len);
          len = new Length(numberFormatHelper.parseDouble(getRightMargin()),getMarginUnit());
          prefs.setRightMargin(len);
      } catch (ParseException e) {
          // Ignore error.
      }

        // Orientation and paper size are saved to preferences even when margin parsing failed,
        // since they sit outside the try block.
        prefs.setPageOrientation( getOrientation() );
        prefs.setPaperSize( getPaperSize() );
    }

    PageSetup pageSetup = citationReport.getPageSetup();

    // Save the settings to the report's page setup
    try {
    // All six margins share one try block: a ParseException on any field stops the remaining
    // setters, so margins after the failing one keep their previous values while earlier ones are
    // already applied. The unit from getMarginUnit applies to every margin.
    Length len = new Length(numberFormatHelper.parseDouble(getTopMargin()),getMarginUnit());
        pageSetup.setTopMargin(len);
    len = new Length(numberFormatHelper.parseDouble(getBottomMargin()),getMarginUnit());
    pageSetup.setBottomMargin(len);
    len = new Length(numberFormatHelper.parseDouble(getHeaderMargin()),getMarginUnit());
    pageSetup.setOffsetHeader(len);
    len = new Length(numberFormatHelper.parseDouble(getFooterMargin()),getMarginUnit());
    pageSetup.setOffsetFooter(len);
    len = new Length(numberFormatHelper.parseDouble(getLeftMargin()),getMarginUnit());
    pageSetup.setLeftMargin(len);
    len = new Length(numberFormatHelper.parseDouble(getRightMargin()),getMarginUnit());
    pageSetup.setRightMargin(len);
    } catch (ParseException e){}

    // The header and footer offsets parsed from the form above are always overwritten here with
    // the defaults, so the header and footer margin fields never reach the report's page setup.
    pageSetup.setOffsetHeader(PageSetupHelper.getDefaultHeaderOffset());
    pageSetup.setOffsetFooter(PageSetupHelper.getDefaultFooterOffset());

    pageSetup.setOrientation( getOrientation() );

    pageSetup.setSize( getPaperSize() );

    pageSetup.setPageFit(getPageFit());

    // set page numbering
    boolean restartPageNumbering=false;

    // the restart flag only applies to reports with multiple sections.
    if(isMultipleSections()){
      restartPageNumbering = getPageNumberingRestarted();
    }

    CitationReport.setupPageNumber(pageSetup, getPageNumberPosition(), getPageNumberAlignment(),  getPageNumberFormat() );
    // A page number format of -1 gets starting number 0; any other format value starts counting at
    // 1.
    if(getPageNumberFormat()!= -1) {
      pageSetup.setStartingNumber( 1 );
    } else {
      pageSetup.setStartingNumber( 0 );
    }

    pageSetup.setPrintBackgroundColorsAndImages(getPrintBackgroundColorAndImage());
    // The page setup is passed back explicitly along with the restart flag; the mutations above
    // are applied to the object returned by getPageSetup, and this call hands it to the report
    // together with the numbering choice.
    citationReport.setPageSetup( pageSetup, restartPageNumbering );
  }

  /** Initializes this form based on how the current report renderer is configured
   *
   * @param reportRenderer   if null, there's no report loaded
   */
  private void
    updateForm( RenderingInterface reportRenderer, UserPreferences prefs, HttpServletRequest request ) throws RendererException {

    _reportRenderer = reportRenderer;

    SASReport report = null;
    PageSetup pageSetup = null;

    CitationReport.PageNumberSetup pageNumberSetup = null;
    // critical to get the matching locale
    _usersLocale = request.getLocale();
    // request.getLocale may be null, so fall back to the JVM default locale before building the
    // number formatter that parses and formats margins.
    if( _usersLocale == null )
        _usersLocale = Locale.getDefault();
    // Get usersOfPreference Format for Numbers.
    NumberFormatHelper numberFormatHelper =  L10N.createNumberFormatHelper(_usersLocale);

    SessionScopeManager smgr =  SessionScopeManager.getSessionScopeManager(request);
    OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
    OpenReport openReport = openReportMgr.getCurrentOpenReport();
    // Any count above one marks the report as multi-section; this flag later decides whether the
    // restart-numbering choice is honored in storeForm.
    int sectionCount = openReport.getSectionCount();
    if(sectionCount > 1){
      setMultipleSections(true);
    }else{
      setMultipleSections(false);
    }

    // Page setup is read from the renderer's SASReport first; preferences are used only when there
    // is no renderer, no SASReport or no page setup.
    if ( null != _reportRenderer ){
        if(_reportRenderer.getSASReport() !=null){
            report = _reportRenderer.getSASReport();
            pageSetup = report.getView().getPageSetup();
            pageNumberSetup = CitationReport.getPageNumberSetup(report);
        }
    }
    if ( pageSetup != null ) {
      Length len = null;
      // Every non-null margin overwrites the shared margin unit, so if margins were stored in
      // mixed units the form ends up using the unit of the last non-null margin (right margin
      // wins) while the magnitudes stay in their own units.
      len = pageSetup.getTopMargin();
      if (len != null) {
          // Report values are formatted with the extra true argument to formatDouble, unlike the
          // preference branch below, which uses the single-argument form.
          setTopMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      len = pageSetup.getBottomMargin();
      if (len != null) {
          setBottomMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      len = pageSetup.getOffsetHeader();
      if (len != null) {
          setHeaderMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      len = pageSetup.getOffsetFooter();
      if (len != null) {
          setFooterMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      len = pageSetup.getLeftMargin();
      if (len != null) {
          setLeftMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      len = pageSetup.getRightMargin();
      if (len != null) {
          setRightMargin(numberFormatHelper.formatDouble(len.getMagnitude(),true));
          setMarginUnit((String)len.getUnit());
      }

      setOrientation( pageSetup.getOrientation() );
      setPaperSize( pageSetup.getSize() );
      
      setPageFit(pageSetup.getPageFit());
      // Page number fields keep their current values when the report has no page number setup.
      if(pageNumberSetup !=null){
        
        setPageNumberPosition(pageNumberSetup.getPosition());
        setPageNumberAlignment(pageNumberSetup.getAlignment());
        setPageNumberFormat(pageNumberSetup.getNumberFormat());
        setPageNumberingRestarted(pageNumberSetup.isRestartOnEachSection());
      }
      setPrintBackgroundColorAndImage(pageSetup.getPrintBackgroundColorsAndImages());
    } else if ( prefs != null ) {
      Length len = null;
      len = prefs.getTopMargin();
      if (len != null) {
        setTopMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      len = prefs.getBottomMargin();
      if (len != null) {
        setBottomMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      len = prefs.getHeaderMargin();
      if (len != null) {
        setHeaderMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      len = prefs.getFooterMargin();
      if (len != null) {
        setFooterMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      len = prefs.getLeftMargin();
      if (len != null) {
        setLeftMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      len = prefs.getRightMargin();
      if (len != null) {
        setRightMargin(numberFormatHelper.formatDouble(len.getMagnitude()));
        setMarginUnit((String)len.getUnit());
      }

      setOrientation( prefs.getPageOrientation() );
      setPaperSize( prefs.getPaperSize() );
    }
  }

  //format pagenumber
  protected PageFooter createPageFooter(String format) {

      PageFooter pageFooter = new PageFooter();
      Text text = new Text();
      // The alignment is fixed to right here, independent of the form's page number alignment.
      text.setConstraint( _getGriddedConstraint("right") );

      Span span = new Span();
      // Only the default ordinal format adds a page number; any other format yields a footer whose
      // text span is empty.
      if(PAGE_NUMBERING_DEFAULT.equals(format)){
        span.getRichTextElements().add( new PageNumber() );
      }
      text.getRichTextElements().add( span );

      pageFooter.getVisualElements().add( text );
      return  pageFooter;
  }

  // horizontally filling constraint with the given alignment
  protected GriddedConstraint _getGriddedConstraint(String alignment)  {
    GriddedConstraint constraint = new GriddedConstraint();
    constraint.setHalign(alignment);
    constraint.setFill("horizontal");
    return constraint;
  }

  /** Returns the date field within the first page header, optionally removing it
   */
  public static Date getODSGeneratedDate( SASReport sasReport, boolean removal ) {

    Date dateObj = null;
    List pgHdrs = sasReport.getView().getPageSetup().getPageHeaders();
    // Only the first element at each level is inspected: the first page header, its first visual
    // element if it is Text, and that Text's first Span. A Date anywhere else is not found and
    // null is returned.
    if( !pgHdrs.isEmpty() && pgHdrs.get( 0 ) instanceof PageHeader ) {
        List list =( ( PageHeader )pgHdrs.get( 0 ) ).getVisualElements();
        if( !list.isEmpty() && list.get( 0 ) instanceof Text ) {
            list =  ( (Text)list.get( 0 ) ).getRichTextElements();
            if( !list.isEmpty() && list.get( 0 ) instanceof Span ) {
                list =  ( (Span)list.get( 0 ) ).getRichTextElements();

                //find the Date object
                for( int i = 0; i < list.size(); i++  ) {
                    if( list.get( i ) instanceof Date   ) {
                        dateObj = ( Date )list.get( i );
                        // Removal happens on the live list from the report model, so the report
                        // itself loses the date; the break stops the loop right after removal so
                        // iteration never continues over the shortened list.
                        if(removal) list.remove( dateObj );
                        break;
                    }
                }
            }
        }
    }
    return dateObj;
  }

  /**
   * Create the Inches Margins list for Margins Dropdown
   * @param request
   * @return get the Inches Margins list
   */
  public static String[] getLocalizedMarginsInches( HttpServletRequest request) {
      // Steps of 0.1 from 0 to 3.0, matching the range MARGINS_MIN to MARGINS_INCHES_MAX. A new
      // array is built on each call so the in-place separator replacement below never affects
      // other callers.
      String[] marginsInches =  {
              "0" ,
              "0.1" ,
              "0.2" ,
              "0.3" ,
              "0.4" ,
              "0.5" ,
              "0.6" ,
              "0.7" ,
              "0.8" ,
              "0.9" ,
              "1.0" ,
              "1.1" ,
              "1.2" ,
              "1.3" ,
              "1.4",
              "1.5" ,
              "1.6" ,
              "1.7" ,
              "1.8" ,
              "1.9" ,
              "2.0" ,
              "2.1" ,
              "2.2" ,
              "2.3" ,
              "2.4" ,
              "2.5" ,
              "2.6" ,
              "2.7" ,
              "2.8",
              "2.9" ,
              "3.0"
      };

      // For a locale whose decimal separator is a comma, "0.5" becomes "0,5", so the values match
      // what the locale-aware parser in storeForm expects.
      DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols( request.getLocale() );
      char decSeparator =  formatSymbols.getDecimalSeparator();
      // Check to see if locale's decimal separator is same as ours.
      if( decSeparator != PrintPageSetupFormBean.DECIMAL_POINT ){
          for(int i = 0; i < marginsInches.length; i++)
              marginsInches[i] = marginsInches[i].replace(PrintPageSetupFormBean.DECIMAL_POINT , decSeparator);
      }
      return marginsInches;
  }

  /**
   * Create the Centimeters Margins list for Margins Dropdown
   * @param request
   * @return get the Centimeters Margins list
   */
  public static String[] getLocalizedMarginsCentimeters( HttpServletRequest request) {
      // Steps of 0.25 from 0 to 8.0, matching MARGINS_MIN to MARGINS_CM_MAX. Like the inches list,
      // it is rebuilt on each call because the entries are rewritten in place.
      String[] marginsCentimeters = {
              "0",
              "0.25",
              "0.5",
              "0.75",
              "1.0",
              "1.25",
              "1.5",
              "1.75",
              "2.0",
              "2.25",
              "2.5",
              "2.75",
              "3.0",
              "3.25",
              "3.5",
              "3.75",
              "4.0",
              "4.25",
              "4.5",
              "4.75",
              "5.0",
              "5.25",
              "5.5",
              "5.75",
              "6.0",
              "6.25",
              "6.5",
              "6.75",
              "7.0",
              "7.25",
              "7.5",
              "7.75",
              "8.0"
      };
      // Same separator substitution as for inches: "0.25" becomes "0,25" for a locale using a
      // comma.
      DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols( request.getLocale() );
      char decSeparator =  formatSymbols.getDecimalSeparator();
      // Check to see if locale's decimal separator is same as ours.
      if( decSeparator != PrintPageSetupFormBean.DECIMAL_POINT ){
          for(int i = 0; i < marginsCentimeters.length; i++)
              marginsCentimeters[i] = marginsCentimeters[i].replace(PrintPageSetupFormBean.DECIMAL_POINT , decSeparator);
      }
      return marginsCentimeters;
  }

  //decimal point "0.25"
  public static final char DECIMAL_POINT = '.';
}
