/*
 * Turns a rich-text view element into HTML. prepareAdapter creates an ordered item list, and
 * createTransformationBean fills it from the element's children with raw HTML strings, Label beans
 * and prepared child adapters. write prepares data and actions, then wraps the items in a table,
 * div and span (and a pre when whitespace is preserved). It writes each item in order, or captures
 * them as link text when the element has an action. applyStyles sets the style class names that
 * writeStart and writeWithActions read, and _needNewline carries state from one Span to the next
 * newline character.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Adapter class for transforming Rich Text
 * 
 * This Adapter will need to create and maintain a number of labels, based either upon static text strings
 * or DataItems (expressions, prompts, etc).
 *
 */
public class TextAdapter extends AbstractTransformationBeanAdapter {

    /**
     * Added to the item list as a plain string and written verbatim by writeContent.
     */
    private static final String STRING_NEWLINE = "<br>";
    /**
     * Eight non-breaking space entities, so a tab shows as eight spaces that HTML will not
     * collapse.
     */
    private static final String STRING_TAB = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
    private static final String STRING_NBSP= "&#160;";

    private static final String EMPTY_TABLE = "<table><tr><td></td></tr></table>";

    /**
     * Ordered output items: raw HTML strings, Label beans and child adapters. writeContent,
     * prepareData, refreshStyles, processHints and getFlatStringList each dispatch on the item's
     * type. The list is null until prepareAdapter runs.
     */
    protected List _textObjectList; //List of strings and transformation beans
    /**
     * Set false by a Span that TextUtil reports as a paragraph, so the next newline character adds
     * no br. Every newline sets it back to true.
     */
    private boolean _needNewline = true;
    /**
     * Class for the outer div, registered from the full style, including borders, padding, margin,
     * width and height.
     */
    protected String _divStyleClassName;
    /**
     * Set by applyStyles from the element's whitespace-preserve setting. When true, writeStart and
     * writeEnd wrap the content in a pre element.
     */
    private boolean _usePreTag = false;

    public void prepareAdapter(ViewElement viewElement,
            ReportSession reportSession)
            throws TransformationBeanCreationException {

        // A fresh list on every call, so initialize, which calls this method again, replaces the
        // old items instead of appending duplicates. It is created before the superclass call so
        // the list already exists while that call runs.
        _textObjectList = new LinkedList();

        super.prepareAdapter(viewElement, reportSession);

    }


    protected void createTransformationBean() throws TransformationBeanCreationException {

        StringData stringData;

        // Only rich-text elements are accepted. Any other view element raises
        // TransformationBeanCreationException with a localized message.
        if (_viewElement instanceof RichTextInterface) {
            applyStyles();



            // Create a label for each text element within this element

            List elements = ((RichTextInterface)getViewElement()).getRichTextElements();
            if (elements.size() > 0) {
                for (Iterator iterator = elements.iterator(); iterator.hasNext();) {

                    RichTextElementInterface element = (RichTextElementInterface)iterator.next();

                    // Literal text, control characters and dates become inline items, and page
                    // number or page count becomes a literal. Everything else, including
                    // expressions, report values, prompt values and spans, gets a child adapter.
                    if (element instanceof StringData) {
                        addText((StringData)element);

                    } else if (element instanceof ControlCharacter) {
                        addControlCharacter((ControlCharacter)element);

                    } else if (element instanceof Date) {
                        addDate((Date)element);

                    } else if (element instanceof PageNumber ||
                            element instanceof PageCount) {

                        // Page number and page count are rendered as a fixed "1"
                        stringData = new StringData("1");

                        addText(stringData);

                    } else {

                        if (element instanceof Span) {
                            // Recorded before the child adapter is added. For example, [paragraph
                            // Span, newline, "x"] gives no br between the paragraph and "x", while
                            // a non-paragraph Span sets the flag back to true.
                            _needNewline = !TextUtil.isParagraph((Span)element);
                        }

                        addSubAdapter(element);
                    }
                }
            }
            else {
                // An element with no children still gets one newline item, so write finds
                // something to render and emits the wrapper markup instead of nothing.
                addControlCharacter(ControlCharacter.newLineBreak());
            }
        } else {
            throw new TransformationBeanCreationException(RB.getStringResource("TextAdapter.createTransformationBean.ViewElement.txt"));
        }

    }


    /**
     * Registers the span class (_styleClassName) and the div class (_divStyleClassName). It runs
     * during createTransformationBean and again from refreshStyles, so style changes re-register
     * both classes.
     */
    protected void applyStyles() {
        StyleManager styleManager = getReportSession().getStyleManager();
        Style styleDataModel = getViewElement().getEffectiveStyle();
        /**
         * If this is being rendered in HTML-Email then adjust the borders of the style.
         */
        boolean htmlEmail = (((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail());
        // The email border adjustment happens before any class is registered, so both the span
        // class and the div class use the modified style.
        if (htmlEmail) {
            styleDataModel = StyleUtil.modifyBordersForEmbeddedHtmlEmail(styleDataModel);
        }
        int tIndex = AdapterUtils.getTopSectionIndex(getViewElement());
        // With an action, the span class is registered as a link style. writeWithActions later
        // passes it to the action as the MENU_LINK style.
        if (getViewElement().getAction() != null) {
            // Box properties are stripped from the span class so that borders, padding and margins
            // apply only once, on the outer div.
            Properties textStyle = filterOutDivStyles(styleDataModel.toProperties(null)); //process style for span (link style)
            _styleClassName = styleManager.registerLinkStyleClassContentAutoName(textStyle, tIndex); // style for the span or link

        } else {
            Properties textStyle = filterOutDivStyles(styleDataModel.toProperties(null)); // filter properties that should be applied for DIV (not SPAN) - i.e. border, padding, and margin.
            _styleClassName = styleManager.registerStyleClassContentAutoName(textStyle, tIndex);
        }
        /* create style for the Div */
        _divStyleClassName = styleManager.registerStyleClassContentAutoName(styleDataModel.toProperties(null), tIndex);
        _usePreTag = TextUtil.isPreserveWhiteSpaceOn(getViewElement());
    }
    
    /**
     * Removes the border, padding, margin, width and height properties, which are
     * applied on the outer DIV rather than on the inner SPAN.
     */
    protected static Properties filterOutDivStyles(Properties paramProps) {
        // Mutates and returns the Properties object it was given. Keys that are absent are
        // ignored.
        paramProps.remove("borderColor");
        paramProps.remove("borderStyle");
        paramProps.remove("borderWidth");

        paramProps.remove("borderBottom");
        paramProps.remove("borderBottomColor");
        paramProps.remove("borderBottomStyle");
        paramProps.remove("borderBottomWidth");

        paramProps.remove("borderLeft");
        paramProps.remove("borderLeftColor");
        paramProps.remove("borderLeftStyle");
        paramProps.remove("borderLeftWidth");

        paramProps.remove("borderTop");
        paramProps.remove("borderTopColor");
        paramProps.remove("borderTopStyle");
        paramProps.remove("borderTopWidth");

        paramProps.remove("borderRight");
        paramProps.remove("borderRightColor");
        paramProps.remove("borderRightStyle");
        paramProps.remove("borderRightWidth");

        paramProps.remove("padding");
        paramProps.remove("paddingBottom");
        paramProps.remove("paddingLeft");
        paramProps.remove("paddingRight");
        paramProps.remove("paddingTop");

        paramProps.remove("margin");
        paramProps.remove("marginBottom");
        paramProps.remove("marginLeft");
        paramProps.remove("marginRight");
        paramProps.remove("marginTop");

        paramProps.remove("width");
        paramProps.remove("height");
        return paramProps;
    }

    /**
     * Formats the element's value with FULL style in the session locale. A null value means the
     * current time. If neither date nor time is shown, datetime stays empty and nothing is added.
     */
    protected void addDate(Date romDate) {
        java.util.Date dt = null;
        if (romDate.getValue() == null) {
            // if no date has been set, use system date
            dt = new java.util.Date();
        }
        else {
            dt = romDate.getValue();
        }

        // format the date
        DateFormat df;

        String datetime = "";

        // Both flags give a date-time format, time only gives a time format, and date only gives a
        // date format.
        if(romDate.isShowDate() || romDate.isShowTime()) {
            if(romDate.isShowDate() && romDate.isShowTime()) {
                df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, getReportSession().getLocale());
            }
            else if (romDate.isShowTime()){
                df = DateFormat.getTimeInstance(DateFormat.FULL, getReportSession().getLocale());
            }
            else {
                df = DateFormat.getDateInstance(DateFormat.FULL, getReportSession().getLocale());
            }

            // apply the reporting timezone
            df.setTimeZone(getReportSession().getTimeZone());
            datetime = df.format(dt);
        }

        if (datetime.length() > 0) {
            // The Date element's own effective style becomes a class on its Label, separate from
            // the enclosing span class.
            addText(new StringData(datetime), romDate.getEffectiveStyle());
        }
    }

    /**
     * Expressions, report values and prompt values get dedicated adapters. Any other element is
     * cast to Span and passed to the session's adapter factory, so a different element type
     * reaching this point fails the cast.
     */
    protected void addSubAdapter(RichTextElementInterface element) throws TransformationBeanCreationException {
        VisualAdapterInterface subAdapter = null;
        if (element instanceof Expression) {
            subAdapter = new ExpressionAdapter();


        } else if (element instanceof ReportValue) {
            subAdapter = new ReportValueAdapter();

        } else if (element instanceof PromptValue) {
            subAdapter = new PromptValueAdapter();

        } else {
            subAdapter = (VisualAdapterInterface)getReportSession().getAdapterFactoryMapper().createAdapter((Span)element);

        }

        // If the factory returns null, the element is skipped and produces no output.
        if (subAdapter != null)
        {
            // Added to the list first, so the child keeps its position among the text items. Data
            // model and parent are set before prepareAdapter, so they are in place when the child
            // prepares.
            _textObjectList.add(subAdapter);
            subAdapter.setReportDataModel(getReportDataModel());
            subAdapter.setParent(this);
            subAdapter.prepareAdapter((ViewElement)element, getReportSession());
        }



    }

    /**
     * Unstyled text has no class of its own and takes the enclosing span's class.
     */
    protected void addText(StringData stringData) {
        addText(stringData, null);
    }

    protected void addText(StringData stringData, Style style) {

        String text = stringData.getText();

        Label tBean = new Label(text);
        _textObjectList.add(tBean);

        if (style != null) {
            StyleManager styleManager = getReportSession().getStyleManager();


            // A class is registered for each styled call, using the top section index, so only
            // styled text such as dates gets its own class.
            String styleClassName = styleManager.registerStyleClassContentAutoName(style.toProperties(null), AdapterUtils.getTopSectionIndex(getViewElement()));
            tBean.setStyleInfo(new StyleInfo(styleClassName));
        }
    }



    /**
     * Renders the items into a string first, then hands that markup to a Label bound to the action
     * through the session's action provider. The Label then writes the linked markup to the real
     * writer.
     */
    protected void writeWithActions(RenderingContextInterface renderingContext, AbstractAction action) throws ReportRenderException, IOException {


        // Define the action
        HttpAction iwebAction = ReportActionsHelper.createReportAction(action, (DataViewElement)getViewElement(), getReportDataModel());
        // An existing style map is kept; only the MENU_LINK entry is replaced with the span or
        // link class from applyStyles.
        Map actionStylemap = (Map)iwebAction.getValue("StyleMap");
        if(actionStylemap==null) {
            actionStylemap = new HashMap();
        }
        StyleInfo styleInfo = new StyleInfo(_styleClassName);
        actionStylemap.put("MENU_LINK", styleInfo);
        iwebAction.putValue("StyleMap", actionStylemap);


        // Get the anchor context
        StringWriter anchorWriter;
        HtmlRenderingContext defaultHtmlRenderingContext = (HtmlRenderingContext)renderingContext;

        anchorWriter = new StringWriter();
        // A copy of the context with its own StringWriter captures the content without writing it
        // to the page.
        RenderingContextInterface anchorRenderingContext = new HtmlRenderingContext(defaultHtmlRenderingContext);
        ((HtmlRenderingContext)anchorRenderingContext).setWriter(anchorWriter);

        writeContent(anchorRenderingContext); // render the anchor link

        HttpActionProvider httpActionProvider = getReportSession().getActionProvider();
        Label labelViewer = new Label(anchorWriter.toString());
        labelViewer.setActionProvider(httpActionProvider);
        // Encoding is turned off because the captured text is already HTML markup.
        labelViewer.setEncodeText(false);

        // The captured markup is also stored as the action's Name.
        iwebAction.putValue("Name", anchorWriter.toString()); // one way to set the anchor text
        anchorWriter.close();


        setSupplementalActionProperties(action, iwebAction);


        // The action is bound only when it has a URL base. Otherwise the Label is still written,
        // so the content appears without a link.
        if (iwebAction.getURLBase() != null) { // Only continue if iwebAction object has been set.

            // Attach Action
            Collection viewers = new ArrayList();
            viewers.add(labelViewer);
            Area customArea = new Area("CUSTOM_AREA");
            httpActionProvider.setAction(iwebAction, viewers, customArea); // bind iwebAction to a viewer
            // Set Action Plugin
            ActionOrderList currentActionOrderList = new ActionOrderList();
            // The order list contains only this action's type.
            currentActionOrderList.add(iwebAction.getActionType());
            httpActionProvider.setActionOrderList("CUSTOM_SUPPORT", currentActionOrderList, labelViewer, "CUSTOM_AREA"); // turn on actioning
        }

        labelViewer.setRequest(defaultHtmlRenderingContext.getHttpServletRequest());
        Writer writer = defaultHtmlRenderingContext.getWriter();
        labelViewer.write(writer); // render span element plus iwebActions markup
    }


    /**
     * A newline adds a br unless a paragraph Span suppressed it. A tab adds eight non-breaking
     * spaces and a non-breaking space adds one. Any other kind of control character adds nothing.
     */
    protected void addControlCharacter(ControlCharacter controlCharacter) {
        if (controlCharacter.isNewLine()) {
            if (_needNewline) {
                _textObjectList.add(STRING_NEWLINE);
            }
            // Resetting here means a paragraph Span suppresses only the first newline that follows
            // it.
            _needNewline = true; // reset
        }
        else {
            if (controlCharacter.isTab()) {
                _textObjectList.add(STRING_TAB);
            }
            else {
                if(controlCharacter.isNBSP()) {
                	_textObjectList.add(STRING_NBSP);
                }
            }
        }
    }

    /**
     * Only child adapters need data preparation. Strings and Labels are skipped.
     */
    public void prepareData() throws DataException {

        for (Iterator iterator = _textObjectList.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (o instanceof VisualAdapterInterface) {
                (( VisualAdapterInterface)o).prepareData();
            }
        }
    }

    public void write(RenderingContextInterface renderingContext) throws ReportRenderException {

        BaseTransformation transformationBean = getTransformationBean();

        if (transformationBean != null) {
            transformationBean.setRequest(((HtmlRenderingContext)renderingContext).getHttpServletRequest());
        }


        // Adapters are registered, data prepared and actions prepared before rendering, whether or
        // not anything gets written.
        addToAdapterManager(); // register adapters with the AdapterManager
        prepareData();
        prepareActions(); // always prepare actions


        // If there are no elements to draw, write nothing at all.

        boolean needToRender = _textObjectList.iterator().hasNext();

        if (needToRender) {
            try {
                Writer writer = renderingContext.getWriter();

                writeStart(writer);

                // Both branches write between the same writeStart and writeEnd, so a linked
                // element keeps its table, div and span wrapper.
                if (_viewElement.containsAction()) {
                    writeWithActions(renderingContext, _viewElement.getAction());
                } else {
                    writeContent(renderingContext);
                }

                writeEnd(writer);

            } catch (IOException ie) {
               // Writer failures are rethrown as ReportRenderException with a localized message.
               throw new ReportRenderException(ie, RB.getStringResource("TextAdapter.write.IO.txt"));
            }
        }
    }

    /**
     * Strings are written raw. Visual components receive the context itself, so in the action path
     * child adapters also write into the capturing context. Other transformation beans write to
     * the context's writer, and items matching none of these types are skipped.
     */
    protected void writeContent(RenderingContextInterface renderingContext) throws IOException, ReportRenderException {

        for (Iterator iterator = _textObjectList.iterator(); iterator.hasNext(); ) {

            Object o = iterator.next();
            if (o instanceof String) {
                renderingContext.getWriter().write((String)o);

            } else if (o instanceof VisualComponentInterface) {
                 (( VisualComponentInterface)o).write(renderingContext);

            } else if (o instanceof TransformationInterface) {
                (( TransformationInterface)o).write(renderingContext.getWriter());
            }

        }
    }


    /**
     * The table, div and span wrapper is written only after applyStyles has set a span class name.
     */
    protected void writeStart(Writer w) throws IOException {
        if (_styleClassName != null) {
	    // The layout constraint decides the width: with horizontal fill the table spans 100%.
	    GriddedConstraint cs = LayoutUtil.fetchGriddedConstraint(_viewElement);
            w.write("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"");
            if (LayoutUtil.isHorizontalFill(cs)) {
                w.write(" width=\"100%\"");
            }
	    w.write("><tr><td>");
            w.write("<div class=\"");
            w.write(_divStyleClassName);
            w.write("\"><span class=\"");
            w.write(_styleClassName);
            w.write("\">");
        }

        // If there is xml:space="preserve", then apply a <pre> tag
        if (_usePreTag) {

            // Write an empty table ahead of the "<pre>" element.
            w.write(EMPTY_TABLE);

            // The pre opens inside the span, and writeEnd closes it first, keeping the elements
            // properly nested.
            w.write("<pre>");
        }
    }

    /**
     * Mirrors writeStart using the same two fields, so they must not change between the two calls.
     */
    protected void writeEnd(Writer w) throws IOException {
        // If there is xml:space="preserve", then I will have applied a <pre> tag
        if (_usePreTag) {
            w.write("</pre>");
        }

        if (_styleClassName != null) {
            w.write("</span></div>");
            w.write("</td></tr></table>");
        }
    }


    /**
     * Re-registers this adapter's classes, then recurses into child adapters. Labels that got
     * their own class in addText, such as dates, keep their earlier class.
     */
    public void refreshStyles() throws TransformationBeanCreationException {

        applyStyles();

        // Pass along to all child visual adapters
        for (Iterator iterator = _textObjectList.iterator(); iterator.hasNext();) {

            Object o = iterator.next();
            if (o instanceof VisualAdapterInterface) {
                ((VisualAdapterInterface)o).refreshStyles();
            }
        }
    }

    /**
     * Collects the text of each item in list order and recurses into nested TextAdapters. Raw
     * strings such as br and tab markup are left out, and child adapters of other types are
     * ignored.
     */
    public List getFlatStringList() {
        List strs = new ArrayList();
        Iterator iter = _textObjectList.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            // For example, [Label "A", br string, TextAdapter holding Label "B"] gives ["A", "B"].
            if (o instanceof TextAdapter) {
                TextAdapter ta = (TextAdapter) o;
                strs.addAll(ta.getFlatStringList());
            }
            else if (o instanceof Label) {
                strs.add(((Label)o).getText());
            }
            else if (o instanceof ReportValueAdapter) {
           	 ReportValueAdapter ta = (ReportValueAdapter) o;
                // This assumes the value adapter's transformation bean is a Label; otherwise the
                // cast fails.
                strs.add(((Label)ta.getTransformationBean()).getText());
            }
            else if (o instanceof ExpressionAdapter) {
           	 ExpressionAdapter ta = (ExpressionAdapter) o;
                strs.add(((Label)ta.getTransformationBean()).getText());

            }
            else if (o instanceof PromptValueAdapter) {
           	 PromptValueAdapter ta = (PromptValueAdapter) o;
                strs.add(((Label)ta.getTransformationBean()).getText());

            }
        }
        return strs;
    }

    /**
     * The superclass hints are processed first, then each child adapter's.
     */
    public void processHints() throws ReportRenderException {
        super.processHints();

        for (Iterator iterator = _textObjectList.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (o instanceof VisualAdapterInterface) {
                ((VisualAdapterInterface) o).processHints();
            }
        }

    }

    /**
     * Rebuilds the item list from the same element and session. _needNewline is not reset by this
     * call.
     */
    public void initialize() throws TransformationBeanCreationException {
        prepareAdapter(getViewElement(), getReportSession());
    }

}
