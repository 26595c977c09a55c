/*
 * Base for header and footer bands. It keeps references to a band's banner image, text and divider
 * line, rebuilds the underlying RepeatingBand from string inputs, and refreshes dynamic date
 * elements. Subclasses pass an existing band to initialize to pick up these parts. Each update
 * clears the band's elements, creates the parts whose inputs are non-blank, and addToBand places
 * them one per grid row in the order the subclass's displayOrder returns. Text dates are resolved
 * against the section's query date, and a static pass over every section's header and footer
 * resets dynamic dates across the whole report.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.text.DynamicTextDataType;
import com.ralnoro.apps.citation.model.rom2.text.EmptyTextException;
import com.ralnoro.apps.citation.model.rom2.text.HTMLGeneration;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElements;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.rom2.text.TextTranslator;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.RepeatingBand;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Text;

import java.util.Collection;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public abstract class CitationRepeatingBand extends CitationViewElement {
	
	/**
	 * BANNER_ORDER, TEXT_ORDER and DIVIDER_ORDER are the indexes into addToBand's element array
	 * and the values displayOrder returns.
	 */
	protected static final int BANNER_ORDER  = 0;
	
	protected static final int TEXT_ORDER    = 1;
	
	protected static final int DIVIDER_ORDER = 2;
	
	/**
	 * Returned by getTextAsHtml when there is no text or the generated HTML is blank.
	 */
	protected static final String DEFAULT_HTML = "<html><body></body></html>";
	
	/**
	 * Built from the session's locale and time zone; getTextValue uses it to render the text as
	 * plain text.
	 */
	protected final TextTranslator _utils; 
	
	/**
	 * _banner, _divider and _text mirror the band's elements; they are set by initialize and
	 * update and tested by hasContent.
	 */
	private Image _banner        = null;
	
	private Line _divider        = null;
	
	private Text _text           = null;
	
	/**
	 * Only stored and returned here.
	 */
	private boolean _dateChecked = false;
	
	protected CitationRepeatingBand(CitationSection section) {
		super(section);
		_utils = new TextTranslator(section.getSessionScopeManager().getLocale(), section.getSessionScopeManager().getTimeZone());
	}
	
	public Text getText() {
		return _text;
	}
	
	public String getTextValue() {
		return (null == _text ? "" : _utils.asPlainText(_text));
	}
	
	public void setText(final Text value) {
		_text = value;
	}
	
	public Image getBanner() {
		return _banner;
	}
	
	public String getBannerValue() {
		return (null == _banner ? "" : _banner.getFile());
	}
	
	public void setBanner(final Image banner) {
		_banner = banner;
	}
	
	public Line getDivider() {
		return _divider;
	}
	
	public void setDivider(final Line divider) {
		_divider = divider;
	}
	
	public boolean getDateChecked() {
		return _dateChecked;
	}
	
	public void setDateChecked(final boolean value) {
		_dateChecked = value;
	}
	
	public boolean hasContent() {
		return (null != _banner || null != _text || null != _divider);
	}
	
	public String getTextAsHtml() {
		String retval;
		if (null == getText()) {
			retval = DEFAULT_HTML;
		} else {
			retval = HTMLGeneration.asHtmlText(getText());
			if (CommonUtils.isEmptyOrWhiteSpace(retval))
				retval = DEFAULT_HTML;
		}
		return retval;
	}
	
	/**
	 * Blank input gives null. Input starting with "<html>" in any case is parsed as HTML, and if
	 * the parser returns null the raw string becomes plain text. Anything else becomes plain text.
	 * Either exception is swallowed, so the result can be null even for non-blank input.
	 */
	protected Text generateText(final String textValue) {
		Text text = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
			try {
				/*
				HTML input is parsed into a text element; anything else becomes plain text
				*/
				if (textValue.toUpperCase().startsWith("<HTML>")) {
					HTMLParserForTextReportElementsInterface html = HTMLParserForTextReportElements.parse(textValue, false);
					if (null == html) {
						text = new Text(textValue);
					} else {
						text = (Text) html.asRomElement();
					}
				} else {
					text = new Text(textValue);
				}
				
			} catch (CitationReportException crex) {
				// Unable to create the footnote
			} catch (EmptyTextException etex) {
				// Unable to parse the footnote as html
			}
		}
		return text;
	}
	/**
	 * @param bannerValue image url
	 * @param textValue html text
	 * @param includeRefreshDate whether the text includes the refresh date
	 */
	public void update(final String bannerValue, final String textValue, final boolean includeRefreshDate) {
		int rows = 0;
		RepeatingBand band = (RepeatingBand) getROMElement();
		// Clearing first means the band ends up holding only what this call adds.
		band.getVisualElements().clear();
		// Content is listed in the order
		// and only shows appropriate fields based
		// on if they are empty or not.
		// Banner
		Image image = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(bannerValue)) {
			rows++;
			image = new Image();
			image.setFile(bannerValue);
			image.setAlternateText(getImageDescription(bannerValue));
		}
		this.setBanner(image);
		// Text
		if (!CommonUtils.isEmptyOrWhiteSpace(textValue))
			rows++;
		// The text is built by TextUtil whatever textValue is, using the band's effective style
		// and the refresh-date flag; rows counts it only when textValue is non-blank.
		Text text = TextUtil.createText(textValue, calculateEffectiveStyle(band), includeRefreshDate, this.getSessionScopeManager());
		this.setText(text);
		resolveDates(text); // Resolve shared dates
		// Add content
		addToBand(band, null, image, text);
		// Update Layout  information
		if (rows > 0) {
			GriddedLayout layout = (GriddedLayout) band.getLayout();
			layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
			layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);
			layout.getGriddedRowList().clear();
			layout.setRows(rows);
			layout.setColumns(1);
		}
		// Runs after addToBand because it adjusts the constraint that addToBand just set on the
		// text.
		if (text != null) { // Center Horizontally and fill horizontal space
			GriddedConstraint griddedConstraint = (GriddedConstraint) text.getConstraint();
			griddedConstraint.setHalign("center");
			griddedConstraint.setFill("horizontal");
		}
		noteChange(1);
	}
	
	/**
	 * Any non-blank divider string adds a new Line. rows is counted from the inputs, so when
	 * generateText returns null the layout still keeps a row for the text.
	 */
	public void update(final String bannerValue, final String textValue, final String divider) {
		int rows = 0;
		RepeatingBand band = (RepeatingBand) getROMElement();
		band.getVisualElements().clear();
		// Content is listed in the order
		// and only shows appropriate fields based
		// on if they are empty or not.
		// Banner
		Image image = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(bannerValue)) {
			rows++;
			image = new Image();
			image.setFile(bannerValue);
			image.setAlternateText(getImageDescription(bannerValue));
		}
		this.setBanner(image);
		// Text
		Text text = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(textValue)) {
			rows++;
			text = generateText(textValue);
		}
		this.setText(text);
		resolveDates(text); // Resolve shared dates
		// Divider
		Line line = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(divider)) {
			rows++;
			line = new Line();
		}
		this.setDivider(line);
		// Add content
		addToBand(band, line, image, text);
		// Update Layout  information
		if (rows > 0) {
			GriddedLayout layout = (GriddedLayout) band.getLayout();
			layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
			layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);
			layout.getGriddedRowList().clear();
			layout.setRows(rows);
			layout.setColumns(1);
		}
		if (text != null) { // Center Horizontally and fill horizontal space
			GriddedConstraint griddedConstraint = (GriddedConstraint) text.getConstraint();
			griddedConstraint.setHalign("center");
			griddedConstraint.setFill("horizontal");
		}
		noteChange(1);
	}
	
	/**
	 * Uses a single date stamped with the current time for every band. Because the band overload
	 * returns true in every case, the result is true whenever the view has at least one section.
	 */
	public static boolean setRefreshDate(final SASReport report) {
		boolean findDate = false;
		Collection sc = report.getView().getSections();
		Section sections[] = (Section[]) sc.toArray(new Section[sc.size()]);
		Date date = new Date();
		date.setValue(new java.util.Date());
		for (int i = 0; i < sections.length; i++) {
			// The call comes before || so every header and footer is processed even after findDate
			// is already true.
			findDate = CitationRepeatingBand.resetDataRefresh(sections[i].getHeader(), date) || findDate;
			findDate = CitationRepeatingBand.resetDataRefresh(sections[i].getFooter(), date) || findDate;
		}
		return findDate;
	}
	
	/**
	 * For each kind, the last matching element wins; other element types are ignored, and a field
	 * whose kind is absent keeps its prior value.
	 */
	protected void initialize(RepeatingBand band) {
		List elements = band.getVisualElements();
		for (int i = 0; i < elements.size(); i++) {
			VisualElement element = (VisualElement) elements.get(i);
			if (element instanceof Text) {
				Text text = (Text) element;
				this.setText(text);
			} else if (element instanceof Image) {
				setBanner((Image) element);
			} else if ((Object) element instanceof Line) {
				setDivider((Line) (Object) element);
			}
		}
	}
	
	/**
	 * Returns "" when the URL is not a repository URL, after logging at INFO.
	 */
	protected String getImageDescription(final String imageFileUrl) {
		try {
			CitationUrl imageCitUrl = new CitationUrl( imageFileUrl );
			return imageCitUrl.getDescription(this.getSessionScopeManager());
		} catch (CitationRepositoryException crExc) {
			/*
			 * The selected image was likely a URL and therefore doesn't have a repository description
			 */
			getLog().log(
				Log.INFO,
				"Could not determine description for image file := ", imageFileUrl);
		}

		return "";
	}
	
	/**
	 * Null text is allowed and ignored. Otherwise dates nested anywhere in the text are reset to
	 * the section's query date.
	 */
	private void resolveDates(final Text text) {
		if(null == text) {
			return;
		}
		CitationRepeatingBand.resetDataRefreshRecurse(text.getRichTextElements(), getReportDate());
	}
	
	protected Date getReportDate() {
		Date date = new Date();
		date.setData(getSection().getQueryDateData());
		return date;
	}
	
	/**
	 * Only dates carrying a dynamic text key are changed: they are set to show date and time in
	 * NLDATM30. format.
	 */
	private static void resetDataRefresh(final Date date, final Date newDate) {
		if (DynamicTextDataType.containsDynamicTextKey(date.getAttributeExtensions())) {
			date.setShowDate(true);
			date.setShowTime(true);
			date.setSASFormat("NLDATM30.");
			// Data and value are copied only when the source date has data; otherwise the date
			// keeps its own.
			if (newDate.getData() != null) {
				date.setData(newDate.getData());
				date.setValue(newDate.getValue());
			}
		}
	}
	
	/**
	 * Walks the rich-text tree depth first. Date is tested before RichTextInterface, so an element
	 * that matches both is reset rather than descended into.
	 */
	private static void resetDataRefreshRecurse(final List elements, final Date date) {
		if((null == elements) || (elements.isEmpty())) {
			return;
		}
		
		for (int i = 0; i < elements.size(); i++) {
			Object object = elements.get(i);
			
			if (object instanceof Date) {
				CitationRepeatingBand.resetDataRefresh((Date) object, date);
			}
			else if (object instanceof RichTextInterface) {
				CitationRepeatingBand.resetDataRefreshRecurse(((RichTextInterface) object).getRichTextElements(), date);
			}
		}
	}
	
	
	/**
	 * A null band counts as handled. Only the band's top-level visual elements are examined,
	 * descending into rich-text children.
	 */
	private static boolean resetDataRefresh(final RepeatingBand band, final Date date) {
		if (null == band) {
			return true;
		}
		
			List list = band.getVisualElements();
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				if (object instanceof Date) {
				
					CitationRepeatingBand.resetDataRefresh(
						(Date) object,
						date);
				}
				
				else if (object instanceof RichTextInterface) {
				
					CitationRepeatingBand.resetDataRefreshRecurse(
						((RichTextInterface) object).getRichTextElements(),
						date);
				}
		}
		
		return true;
	}
	
	/**
	 * addToBand indexes a three-element array with each entry, so fewer than three entries, or an
	 * entry outside 0 to 2, throws ArrayIndexOutOfBoundsException.
	 */
	protected abstract int[] displayOrder();
	
	/**
	 * displayOrder gives the order of the elements down the grid. Empty slots are skipped, so the
	 * present elements fill consecutive rows starting at row 1.
	 */
	private void addToBand(RepeatingBand band, Line divider, Image image, Text text) {
		// elements indexed by BANNER_ORDER, TEXT_ORDER and DIVIDER_ORDER
		
		final Object[] array = { image, text, divider};		
		// With an order of {2, 0, 1} and no divider, the divider slot is skipped, the banner takes
		// row 1 and the text takes row 2.
		int[] order = displayOrder();
		int row = 0;
		
		for (int i = 0; i < array.length; i++) {
			final VisualElement object = (VisualElement) array[order[i]];
			if (null != object) {
				row++;
				band.getVisualElements().add(object);
				// The divider is always centred; the banner and text take the band's own
				// alignment.
				if (order[i] == DIVIDER_ORDER)			{
					object.setConstraint(newAlignmentConstraint(row, 1, 1, 1, "center"));
				}	else {
					object.setConstraint(newAlignmentConstraint(row, 1, 1, 1,
					getAlignment()));
								}
							}
						}
					}
				}
