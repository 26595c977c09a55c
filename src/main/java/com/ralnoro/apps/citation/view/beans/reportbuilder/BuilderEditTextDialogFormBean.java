package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataRequest;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElements;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.LabelBeanComparator;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Holds the data required to complete the Edit Text dialog, including all
 * valid prompts, measures and measure references, formatting styles available,
 * the status of the selections, and the value of the text.
 */
public class BuilderEditTextDialogFormBean extends ActionForm{
    /**
     * The raw and formatted values of the text.
     */
    private String _rawValue, _htmlValue = "";

    /**
     * The current instance of the text item being edited.  Essential wires
     * into the underlying data model.  This instance is a reusable model, unlike
     * the individual values in this instance.
     */
    private CitationText  _citationText = null;
    
    /**
     * Prompt values/labels.
     */
    private String _prompt;
    /**
     * Built lazily on the first getPrompts call and cached; null means not yet built.
     */
    private Collection _prompts = null;
    
    /**
     * Measure labels/values.
     * The measures list is lexically ordered by the label values.
     * The dataitem collections are ordered according to the DataSelection.
     */
    private String _measure;
    /**
     * Built lazily from _measuresList on the first getMeasures call; null means not yet built, so
     * initialize must run first.
     */
    private Collection  _measures = null;   // Measures, for the dropdown.

    /**
     * The text style and style properties.
     */
    private String _textFontName = "";
    private String _textFontSize = "";
    private String _textFontWeight = "";
    private String _textFontStyle = "";
    private String _textDecoration = "";
    private String _textAlign = "";
    private String _color;
    private String _backgroundColor;

    /**
     * Copy of _dataItemsList with non-measures and relative time items removed by initialize.
     */
    private List _measuresList;        // Measures list.
    /**
     * Every result item candidate; commit hides whichever of these the text does not reference.
     */
    private List _dataItemsList;       // List of all data items.

    private ItemInterface[] _fontNameNodeArray = null;
    private ItemInterface[] _fontSizeNodeArray = null;
    private ItemInterface[] _foregroundColorNodeArray = null;
    private ItemInterface[] _backgroundColorNodeArray = null;
    
    // Container for session specific stuff.
    private SessionScopeManager _sessionScopeManager = null;

    /**
     * Works before a session manager is set by falling back to a session-less log.
     */
    private Log getLog() {
        return (_sessionScopeManager == null) ? SessionScopeManager.getLogWOSession(this) : _sessionScopeManager.getLog(this);
    }
    

    /**
     * Get the currently selected locale.
     * @return the currently selected locale.
     */
    private Locale getLocale()
    {
        return (null == _sessionScopeManager ? Locale.getDefault() : _sessionScopeManager.getLocale());
    }


    private TimeZone getTimeZone()
    {
        return (null == _sessionScopeManager ? TimeZone.getDefault() : _sessionScopeManager.getTimeZone());
    }

    
    /**
     * Set the initial text value.
     * @param htmlText The initial value of the text, must be in HTML.
     */
    public void setTextValue(final String htmlText) {
        _htmlValue = htmlText;

    }
    
    /**
     * Accessor methods for the <code>Prompt</code> property.
     * Returns/sets the unique prompt value, not label.
     */
    public String getPrompt(){
        return _prompt;
    }
    public void setPrompt (final String promptId) 
    {
        _prompt = promptId;
    }

    /**
     * Returns a list of <code>LabelValueBean</code> objects representing the
     * prompts defined in the enclosing section of this text item.
     */
    public Collection getPrompts() {
        // When the section has no prompts a fresh empty list is returned and nothing is cached, so
        // the section is asked again on the next call.
        if( _prompts != null ) 
            return _prompts;
        // Prompts are available from the enclosing section.
        final CitationSection section = _citationText.getSection();
        if( null == section ){
            // A text with no enclosing section caches an empty list and never asks again.
            _prompts = Collections.EMPTY_LIST;
            return _prompts;
        }
        final PromptInterface[] prompts = section.getPrompts();
        final int promptCount = prompts.length;
        if( promptCount < 1 ) 
            return (new ArrayList<Object>(0));
        _prompts = new ArrayList<Object>(promptCount);
        for( int i=0; i < promptCount; i++ ){
            final PromptInterface prompt = prompts[i];
            // Add in a new LabelValueBean with (label, value) 
            _prompts.add(new LabelValueBean(prompt.getLabel(), prompt.getId()));
        }
        return _prompts;
    }

    /**
     * Returns the unique measure id value (not the label).
     */
    public String getMeasure(){
        return _measure;
    }

    /**
     * Set the unique measure id value (not the label).
     * @param value The measure id value.
     */
    public void setMeasure(String value){
        _measure = value;
    }

    /**
     * Returns a list of <code>LabelValueBean</code> objects representing all
     * the measure-quality data items available to the text item.
     */
    public Collection getMeasures() {
        // Requires initialize to have run, since _measuresList is only assigned there.
        if (_measures != null) 
            return _measures;

        int numDataItems = _measuresList.size();
        if( numDataItems < 1 ) {
            _measures = Collections.EMPTY_LIST;
            return _measures;
        }
        _measures = new Vector();
        for( int n=0; n <numDataItems; n++ ){
            final DataItemBean dataItem = (DataItemBean)_measuresList.get(n);
            final LabelValueBean lvBean = 
    	         new LabelValueBean(dataItem.getLabel(),dataItem.getResultSetId()); 
            _measures.add(lvBean);
        }
        // Sort by the Labels
        Collections.sort((List)_measures, new LabelBeanComparator(getLocale()));
        return _measures;
   }

   /**
     * Returns the raw text value.
     */
    public String getTextValue(){
        return _rawValue;
    }
    
    /**
     * Returns a String containing the formatted text value.
     */
    public String getHtmlValue(){
        // A blank value is replaced by an empty paragraph in the default style and stored, so
        // later calls return that markup.
        if( CommonUtils.isEmptyOrWhiteSpace(_htmlValue))
        {
            // Set default empty value
            StringBuffer sb = new StringBuffer("<html><body style=\"");
            // The non-breaking space keeps the paragraph from collapsing to zero height.
            sb.append(getDefaultStyleValue()).append("\"><p style=\"margin:0px;\">&nbsp;</p></body></html>");
            _htmlValue = sb.toString();
        }
        return _htmlValue;
    }

    /**
     * Accessor methods for the <code>textFontName</code> property.
     */
    public void setTextFontName(final String textFontName)
    {
        _textFontName = textFontName;
    }
    public String getTextFontName()
    {
        return _textFontName;
    }
    
    /**
     * Accessor methods for the <code>textFontWeight</code> property.
     */
    public void setTextFontWeight(final String textFontWeight)
    {
        _textFontWeight = textFontWeight;
    }
    public String getTextFontWeight()
    {
        return _textFontWeight;
    }

    /**
     * Accessor methods for the <code>textFontSize</code> property.
     */
    public void setTextFontSize(final String textFontSize)
    {
        _textFontSize = textFontSize;
    }
    public String getTextFontSize()
    {
        return _textFontSize;
    }
    
    /**
     * Accessor methods for the <code>textFontStyle</code> property.
     */
    public void setTextFontStyle(final String textFontStyle)
    {
        _textFontStyle = textFontStyle;
    }
    public String getTextFontStyle()
    {
        return _textFontStyle;
    }

    /**
     * Accessor methods for the <code>textDecoration</code> property.
     */
    public void setTextDecoration(final String textDecoration)
    {
        _textDecoration = textDecoration;
    }
    public String getTextDecoration()
    {
        return _textDecoration;
    }
    
    /**
     * Accessor methods for the <code>textAlign</code> property.
     */
    public void setTextAlign(final String textAlign)
    {
        _textAlign = textAlign;
    }
    public String getTextAlign()
    {
        return _textAlign;
    }
    
    
    /**
     * Accessor methods for the <code>backgroundColor</code> property.
     */
    public String getBackgroundColor()
    {
        return _backgroundColor;
    }
    public void setBackgroundColor(final String color)
    {
        _backgroundColor = color;
    }
	
    /**
     * Accessor methods for the <code>color</code> property.
     */
    public String getColor()
    {
        return _color;
    }
    public void setColor(String color)
    {
        _color = color;
    }
    
    /**
     * Commits changes.
     * If the update fails, the raw text value remains unchanged.
     * @return null if successful, otherwise an <code>ActionMessage</code>
     * describing the failure.
     */
    public ActionMessage commit(){
	 	// Blank text skips parsing, so the request carries a null parsed text and no measures.
	 	String requestedTextAsHtml = _htmlValue;
        try{
            HTMLParserForTextReportElementsInterface html = null;
            List measureIdsUsed = null;
              if( !CommonUtils.isEmptyOrWhiteSpace(requestedTextAsHtml)) {
                  html = HTMLParserForTextReportElements.parse(requestedTextAsHtml, true);
                  measureIdsUsed = html.getMeasuresUsed();
              }
              else {
                  measureIdsUsed = Collections.EMPTY_LIST;
              }
              // Create the update request.
              TextDataRequest textDataRequest = new TextDataRequest(); 
              textDataRequest.setParsedText(html);
              // 1. The measures we are currently using
              List usedMeasures = toMeasureDataItemBeans(measureIdsUsed);
              textDataRequest.getMeasures().addAll(usedMeasures);
              // 2. The measures to hide
              List hiddenItems = new ArrayList(_dataItemsList);
              hiddenItems.removeAll(usedMeasures);
              textDataRequest.getHiddenItems().addAll(hiddenItems);
              // Do the actual update on the model.
              _citationText.update(textDataRequest);   
              // _rawValue changes only after the model update succeeds, so a failed commit leaves
              // it as before.
              _rawValue = _citationText.asRawString();
        }
        catch(CitationReportException cre){
            getLog().log(Log.WARN, cre);
            // The model's root cause message is passed on as the message text.
            return new ActionMessage(cre.getRootException().getMessage(), false);
        }
        catch(Exception exc){
            getLog().log(Log.WARN, exc);
            // Any other failure falls back to a fixed generic message key.
            return new ActionMessage("error.edit.text.generic.unexpected.failure.text.txt");
        }
        return null;
  }
    
    
    /** 
     * private utility to convert a list of measure refs to DataItems
     * measure refs from HTML parser are resultSetIDs, the DIBeans have resultSetIDs
     * @param measureIDs
     * @return List of Dataitems
     */ 
    private List toMeasureDataItemBeans(final List measureIDs){
        final List outItems = new ArrayList();
        for(Iterator idItor = measureIDs.iterator(); idItor.hasNext() ;){
            final String measureResultSetID = (String)idItor.next();
            final DataItemBean dib = 
                DataUtils.findDataItemBeanByResultSetId(measureResultSetID,this._measuresList);
            // IDs not found among the measures are dropped silently rather than failing.
            if( dib != null) {
                outItems.add(dib);
            }        
        }
         return outItems;
    }

    /**
     * Sets up the appropriate text, prompt and measure data values,
     * and sets the form fields to the proper states.
     */
    public void initialize(final CitationText citationText) {
        _citationText = citationText;

        Locale locale = getLocale();
        TimeZone tz   = getTimeZone();

        // Raw text is rendered with the session locale and time zone, or the JVM defaults when
        // there is no session.
        _rawValue = citationText.asRawString(locale, tz);
        CitationStyle defaultStyle = citationText.getDefaultStyle();
        _textFontName   = defaultStyle.getFontName();
        // The style may hold a comma-separated font list; only the first name is kept. For "Arial,
        // Helvetica" the field becomes "Arial". If the first entry is blank the whole original
        // string is kept.
        String[] names = _textFontName.split(",");
        if (names[0].trim().length() > 0)
        {
            _textFontName = names[0];
        }
        _textFontSize   = defaultStyle.getPointSize();
        _textFontStyle  =  defaultStyle.getStyle();
        _textFontWeight  = defaultStyle.getWeight();
        _textDecoration  = defaultStyle.getDecoration();
        _textAlign       = defaultStyle.getAlignment();
        _backgroundColor =  defaultStyle.getBgColor();
        _color = defaultStyle.getFgColor();
        
        // Must run after the style fields are set, since the default markup is built from them.
        if(CommonUtils.isEmptyOrWhiteSpace(_rawValue))
        {
            // Set default empty value
            // Text module always contains some sort of HTML tags, and at a minimum, a P tag
            getHtmlValue();
        }
        else
        {
            // Display as HTML
            _htmlValue = citationText.asHtmlString(locale, tz);
        }

        try {
            // ugly monkeying to get formatted DIBs in the text edit dialog
            if( _citationText.getDataModel() == null ){
                // A data model is built only when one does not exist yet and the section has a
                // parent data selection to build it from.
                if( _citationText.getSection() != null && _citationText.getSection().getParentDataSelectionForVisualElement() != null) {                // we haven't set a model in this session yet, so build one
                    _citationText.newDataModel(_citationText.getSection().getParentDataSelectionForVisualElement());
                }
            }
            DataItemBean[] dibArray =   _citationText.getResultSetDataItems();
            final List dibs = new ArrayList();
            for (int i = 0; i < dibArray.length; i++){
                dibs.add(dibArray[i]);
            }    
            _dataItemsList = _citationText.getResultItemCandidates(dibs);
            _measuresList = new ArrayList(_dataItemsList);
        }
        
        catch (CitationReportException cre)
        {
            // The lists may not have been assigned yet; fall back to empty ones.
            _dataItemsList = new ArrayList();
            // On failure both lists fall back to empty so the filtering below and getMeasures
            // still work.
            _measuresList = new ArrayList();
        }
        
        // Take out anything thats not a measure
        for (int i = _measuresList.size()-1; i >= 0; i--)
        {
            final DataItemBean dib = (DataItemBean) _measuresList.get(i);
           if( !dib.isMeasure() || dib.isRelativeTimeItem())
                    _measuresList.remove(i);
        }
    }
    
    /**
     * Supports debugging a la com.ralnoro.apps.base.util.Stringizable.
     */
    public String toString() {
        final StringBuffer  outStr = new StringBuffer(500);
        outStr.append(this.getClass().getName()).append(" Content dump:");
        outStr.append("\n\t").append("Text value\t= ").append(_rawValue);
        return (outStr.toString());
    }

    /**
     * Sets the session scope manager.
     */
    public void setSessionScopeManager(SessionScopeManager manager){
        _sessionScopeManager = manager;
    }
            
    /**
     * Reset the bean's properties.
     */
    public void reset(final ActionMapping mapping, final HttpServletRequest _request){
        // Only the selections are cleared; cached lists and text values survive between requests.
        _prompt = null;
        _measure = null;
    }


    /**
     * Returns an array of values/labels for the popup menu for Font Size.
     */
    public ItemInterface[] getFontSizeArray(final PageContext pageContext) {
        // Built once and cached for the life of this form.
        if( null == _fontSizeNodeArray ) {
            _fontSizeNodeArray = ViewUtils.getFontSizeItems();
        }
        return _fontSizeNodeArray;
        
    }      
    
    /**
     * Returns an array of font names for the popup menu for Font Name.
     */
    public ItemInterface[] getFontNameArray(final PageContext pageContext){
        // Rebuilt on every call because it depends on the current _textFontName.
        final String styleFontNames = _citationText.getDefaultStyle().getFontName();
        _fontNameNodeArray = ViewUtils.getFontNameItems(pageContext.getRequest(),styleFontNames, _textFontName,false);
        return _fontNameNodeArray;
    }
    
      /**
     * Returns an array of foreground color items to a page context.
     */
    public  ItemInterface[] getForegroundColorArray(final PageContext pageContext) {
        // Cached once; the final argument sets the background list apart from the foreground list.
        if( null == _foregroundColorNodeArray ){
            _foregroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(),false);
        }
        return _foregroundColorNodeArray;
    }
    
    /**
     * Returns an array of background color items to a page context.
     */
     public  ItemInterface[] getBackgroundColorArray(final PageContext pageContext){
        if( null == _backgroundColorNodeArray ){
            _backgroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(),true);
        }
        return _backgroundColorNodeArray;
    }

    /**
     * Returns the default style as a text string.
     * @return The default style as a text string.
     */
    public String getDefaultStyleValue(){
        // Builds a CSS declaration list. Fields never set print as "null".
        final StringBuffer sb = new StringBuffer("font-family:");
        sb.append(_textFontName).append("; font-size:").append(_textFontSize).append("; font-weight:")
            .append(_textFontWeight).append("; font-style:").append(_textFontStyle).append("; text-decoration:")
            .append(_textDecoration).append("; text-align:").append(_textAlign).append("; background-color:")
            .append(_backgroundColor).append("; color:").append(_color);
        return sb.toString();
    }
    
    /**
     * Returns the foreground color used as the automatic color override.
     * @return The foreground color.
     */
    public String getAutomaticColorOverride()
    {
        return _color;
    }
    /**
     * Returns the background color used as the automatic background color override.
     * @return The background color.
     */
    public String getAutomaticBackgroundColorOverride()
    {
        return _backgroundColor;
    }
}
