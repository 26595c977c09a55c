/*
 * Backs a dialog that edits a report section's header or footer band. initialize copies the band's
 * alignment, banner, divider and HTML text, plus the default text style, into form fields. The
 * dialog edits those fields, and commit writes them back to the band. Subclasses supply the band,
 * the effective style and the default text style through the three abstract hooks. commit
 * dereferences _band, which only initialize sets, so initialize must run first. Banner images,
 * dynamic texts, font sizes and colour lists are built on first request and cached in fields.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public abstract class AbstractBuilderHeaderFooterDialogFormBean extends ActionForm {

	/**
	 * Sentinel for "no banner" and "no dynamic text"; commit turns a banner value equal to it
	 * (ignoring case) into null.
	 */
	private static final String NONE = "None";
	protected CitationSection _section = null;
	private Collection _bannerImages = null;
	private Collection _dynamicTexts = null;
	private ReportBuilderFormBean _reportBuilder = null;
	private CitationRepeatingBand _band = null;

	private String _bannerValue = NONE;
	private String _textValue = null;
	private String _dynamicTextValue = NONE;

	private String _alignment = null;
	/**
	 * The form holds the divider as the string "true" or "false"; initialize derives it from the
	 * band and commit passes null for "false".
	 */
	private String _divider = Boolean.FALSE.toString();

	//font style settings
    protected String _containerBackgroundColor;					 
	protected String _color;
	protected String _backgroundColor;
    protected String _textFontName = "";
	protected String _textFontSize = "";									
	protected String _textFontWeight = "";
	protected String _textFontStyle = "";
	protected String _textDecoration = "";
	protected String _textAlign = "";
	protected ItemInterface[] _fontNameNodeArray = null;							 	
    protected ItemInterface[] _fontSizeNodeArray = null;
	private ItemInterface[] _foregroundColorNodeArray = null;
	private ItemInterface[] _backgroundColorNodeArray = null;
	
	private String _browserUrlForSelectedImageThumbnail = null;
	
	/**
	 * Maps the band's alignment word to the form's code: "right" gives "2", "center" gives "1",
	 * and anything else, null included, gives "0"; calling equalsIgnoreCase on the literal keeps
	 * null from failing.
	 */
	private String convertTo(String alignment){
		if ("right".equalsIgnoreCase(alignment)){
			return "2";
		}else if ("center".equalsIgnoreCase(alignment)){
			return "1";
		}else{
			return "0";
		}
	}

	/**
	 * Inverse of convertTo: any code other than "1" or "2", including the null left by reset,
	 * becomes "left", so "Center" round-trips as "1" and then "center".
	 */
	private String convertFrom(String alignment){
		if ("2".equalsIgnoreCase(alignment)){
			return "right";
		}else if ("1".equalsIgnoreCase(alignment)){
			return "center";
		}else{
			return "left";
		}
	}

	// Implementors will have different bands
	protected abstract CitationRepeatingBand getBand(CitationSection section);
	
	// Implementors will have different effective styles
	protected abstract Style getEffectiveStyle();

	/**
	 * Supplies the font, size, weight, colours and alignment that initialize copies into the text
	 * fields; getFontNameArray also reads its font name list.
	 */
	protected abstract CitationStyle getDefaultTextStyle(CitationSection section);
	
	public void initialize(CitationSection section, ReportBuilderFormBean reportBuilder, SessionScopeManager sessionScopeManager){
		// Both arguments are checked before any field is assigned, so a rejected call leaves the
		// form unchanged.
		if (null == section || null == reportBuilder){
			throw new IllegalStateException();
		}
		_section = section;
		_reportBuilder = reportBuilder;

		// The band must be fetched first, because the alignment, banner, text and divider below
		// all read it.
		_band = getBand(section);
		_alignment = convertTo(_band.getAlignment());
		_bannerValue = _band.getBannerValue();
        
		Style effectiveStyle = getEffectiveStyle();
		
		// background color property of the effective style
		_containerBackgroundColor	= effectiveStyle.getProperty((short) 2);
		
		//default text style items
		CitationStyle defaultStyle = getDefaultTextStyle(_section);
		
		_textFontName = defaultStyle.getFontName();
        
        // The style's font name may be a comma-separated list; only a non-blank first entry is
        // kept, so "Arial, sans-serif" becomes "Arial", while ",Arial" keeps the whole string, and
        // the kept entry is not trimmed.
        String[] names = _textFontName.split(",");
        if(names[0].trim().length()>0){
            _textFontName = names[0];
        }
        
		_textFontSize = defaultStyle.getPointSize();
		_textFontStyle = defaultStyle.getStyle();
		_textFontWeight = defaultStyle.getWeight();
		_textDecoration = defaultStyle.getDecoration();
		_textAlign = defaultStyle.getAlignment();
		_backgroundColor = defaultStyle.getBgColor();
		_color = defaultStyle.getFgColor();

		_textValue = _band.getTextAsHtml();

		// Null, empty or empty-wrapper text (compared ignoring case) is replaced by a
		// one-paragraph skeleton whose body style comes from getDefaultStyleValue, so it must
		// follow the font field assignments above.
		if (_textValue == null || _textValue.length() < 1 || 0 == _textValue.compareToIgnoreCase("<html><body></body></html>")){
			StringBuffer sb = new StringBuffer("<html><body style=\"");
			sb.append(getDefaultStyleValue())
			.append("\"><P style=\"margin:0px;\">&nbsp;</P></body></html>");
			_textValue = sb.toString();
		}

		// Any divider object on the band, whatever its value, shows as "true".
		_divider = (_band.getDivider() ==  null ? Boolean.FALSE.toString() : Boolean.TRUE.toString()); 
		
		// Initialize the thumbnail
		setBrowserUrlForSelectedImageThumbnail("");
		// The thumbnail URL was cleared just above, so a blank banner, a null or blank URL, or any
		// exception from parsing or lookup all leave it as "".
		if (!CommonUtils.isEmptyOrWhiteSpace(_bannerValue)) {
			try {
				CitationUrl targetImageCitUrl = new CitationUrl(_bannerValue);
				if (targetImageCitUrl != null) {
					ImageHelper imageHelper = new ImageHelper(sessionScopeManager);
					String browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);
					if (browserUrlForTargetImage != null && !CommonUtils.isEmptyOrWhiteSpace(browserUrlForTargetImage)) {
						setBrowserUrlForSelectedImageThumbnail(browserUrlForTargetImage);
					}
				}
			} catch (Exception exc) {
				// Don't let a thumbnail failure affect normal functioning
				setBrowserUrlForSelectedImageThumbnail("");
			}
		}
		
	}

	/**
	 * Writes the alignment word, banner, edited HTML text and divider back to the band; the style
	 * fields and the dynamic text choice are not written.
	 */
	public void commit(){
		
		String alignment = convertFrom(_alignment);
		String banner = NONE.equalsIgnoreCase(_bannerValue) ? null : _bannerValue;
		// Any divider string other than "false" (ignoring case) is passed through unchanged.
		String divider = Boolean.FALSE.toString().equalsIgnoreCase(_divider) ? null : _divider;

		//update alignment
		_band.setAlignment(alignment);

		//update the value
		_band.update(banner, _textValue, divider);
	}

	public String getBannerImage() {
		return _bannerValue;
	}

	public void setBannerImage(String value) {
		_bannerValue = value;
	}

	public String getDynamicText() {
		return _dynamicTextValue;
	}

	public void setDynamicText(String value) {
		_dynamicTextValue = value;
	}

	public String getText() {
		return _textValue;
	}

	public void setText(String value) {
		_textValue = value;
	}

	public String getAlignment() {
		return _alignment;
	}

	public void setAlignment(String value){
		_alignment = value;
	}

	public String getDivider(){
		return _divider;
	}

	public void setDivider(String value){
		_divider = value;
	}
	
	
	public void setTextFontName(String textFontName)
	{
		_textFontName = textFontName;
	}
	
			
	public String getTextFontName() {		
		return _textFontName;
	}			
					
	public void setTextFontWeight(String textFontWeight) {
		_textFontWeight=textFontWeight;
	}
	
	public String getTextFontWeight() {
		return _textFontWeight;	
	}
	public void setTextFontSize(String textFontSize) {	
		_textFontSize = textFontSize;
	}
	public String getTextFontSize() {
		return _textFontSize;
	}
		
	public void setTextFontStyle(String textFontStyle) {
		_textFontStyle = textFontStyle;
	}
	
	public String getTextFontStyle() {
		return _textFontStyle;
	}
				
	public void setTextDecoration(String textDecoration) {
		_textDecoration = textDecoration;
	}
				
	public String getTextDecoration() {
		return _textDecoration;
	}
	
	public void setTextAlign(String textAlign) {
		_textAlign = textAlign;
	}
	
	public String getTextAlign() {
		return _textAlign;
	}
	
	public String getBackgroundColor(){
		return _backgroundColor;
	}

	public void setBackgroundColor(String color){
		_backgroundColor = color;
	}
	
	public String getColor(){
		return _color;
	}

	public void setColor(String color){
		_color = color;
	}
	
	/**
	 * Filled once from the report builder's banner URLs; if no builder is set yet, the empty list
	 * is cached and a later initialize does not refill it.
	 */
	public Collection getBannerImages() {
		if(null == _bannerImages) {
			_bannerImages = new ArrayList();
			if (_reportBuilder != null){
				LabelValueBean builtIn[] = _reportBuilder.getBannerImageURLs(); 
				for (int i = 0; i < builtIn.length; i++) {
					_bannerImages.add(builtIn[i]);
				}
			}
		}
		return _bannerImages;
	}

	public Collection getDynamicTexts() {
		return getDynamicTextLabelValues();
	}

	//reads "label|value" entries from numbered resource keys until a key is missing
	private Collection getDynamicTextLabelValues() {

		// Reads keys dynamic.text.label0.txt, label1.txt and so on until the first missing key
		// throws. Entries without "|" are skipped but still advance the counter. Text is split at
		// the first "|", so "Page|A|B" yields label "Page" and value "A|B". The result is cached
		// per form, using the thread's resource bundle at the first call.
		if(null == _dynamicTexts) {
			_dynamicTexts = new ArrayList();

			int i = 0;
			L10N resourceBundle = L10N.getThreadL10N();
			for(;;) {
				try {
					String key = new StringBuffer().append("dynamic.text.label").append(i).append(".txt").toString();
					
					String property = resourceBundle.rawGetString(key);
					int loc = property.indexOf("|");
					if(-1 == loc || loc == property.length() ) {
						++i;
						continue;
					}

					String label = property.substring(0, loc);
					String value = property.substring(loc+1);

					_dynamicTexts.add(new LabelValueBean(label, value));
					++i;
				} catch (MissingResourceException ex) {
					break;
				}
			}
		}
		return _dynamicTexts;
	}

	/**
	 * Restores only the dialog fields; the style fields, band, section and cached lists keep their
	 * values, so a commit without a new initialize would write "left", no banner and null text.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request){
		_bannerValue = NONE ;
		_textValue = null;
		_dynamicTextValue = NONE;

		_alignment = null ;
		_divider = Boolean.FALSE.toString();
	}

	//gets the font sizes node array
	public ItemInterface[] getFontSizeArray(PageContext pageContext) {
        // Cached after the first call; the page context is not used for sizes.
        if( null == _fontSizeNodeArray )
        {
        	_fontSizeNodeArray = ViewUtils.getFontSizeItems();
        }
		return _fontSizeNodeArray;
	}
	
	//Gets  the font name as a node array
	public ItemInterface[] getFontNameArray(PageContext pageContext) {
        
        // Rebuilt on every call from the default style's font list and the current _textFontName,
        // so the list follows the latest selection.
        CitationStyle defaultStyle = getDefaultTextStyle(_section);
        String styleFontNames = defaultStyle.getFontName();

        _fontNameNodeArray = ViewUtils.getFontNameItems(pageContext.getRequest(), styleFontNames, _textFontName, false);

		return _fontNameNodeArray;
	}		
	
    public ItemInterface[] getForegroundColorArray(PageContext pageContext){
	
		if(null == _foregroundColorNodeArray)
		{
			// Cached separately from the background list, which passes true instead of false to
			// the same helper.
			_foregroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), false);
		}	
		return _foregroundColorNodeArray;
	}	
	
	public ItemInterface[] getBackgroundColorArray(PageContext pageContext){	

		if(null == _backgroundColorNodeArray)
		{
			_backgroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), true);
		}
		return _backgroundColorNodeArray;
	}

	/**
	 * Builds CSS declarations from the current text fields, for example "font-family:Arial;
	 * font-size:10; ...; color:#000000"; a null field appears as the word null.
	 */
	public String getDefaultStyleValue()
	{

		StringBuffer sb = new StringBuffer("font-family:");
		sb.append(_textFontName).append("; font-size:").append(_textFontSize)
			.append("; font-weight:")
			.append(_textFontWeight).append("; font-style:").append(_textFontStyle)
			.append("; text-decoration:").append(_textDecoration)
			.append("; text-align:").append(_textAlign)
			.append("; background-color:").append(_backgroundColor)
			.append("; color:").append(_color);
		return sb.toString();
	}

	//gets the color taken from the default text style
	public String getAutomaticColorOverride() {			  
		return _color;
	}

	/**
	 * Returns the default text style's background colour copied by initialize, the same value as
	 * getBackgroundColor.
	 */
	public String getAutomaticBackgroundColorOverride() {			  
		return _backgroundColor;
	}

	/**
	 * @return Returns the browserUrlForSelectedImageThumbnail.
	 */
	public String getBrowserUrlForSelectedImageThumbnail() {
		return _browserUrlForSelectedImageThumbnail;
	}
	
	/**
	 * @param thumbnailUrl The browserUrlForSelectedImageThumbnail to set.
	 */
	public void setBrowserUrlForSelectedImageThumbnail(String thumbnailUrl) {
		this._browserUrlForSelectedImageThumbnail = thumbnailUrl;
	}


}
