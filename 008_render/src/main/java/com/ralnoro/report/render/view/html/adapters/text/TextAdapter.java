/*
 * Turns a rich text view element into HTML. createTransformationBean walks the element's parts in
 * order and fills _textObjectList: Labels for plain strings and formatted dates, raw HTML strings
 * for newlines and tabs, and configured child adapters for expressions, report values, prompt
 * values and spans. applyStyles registers two CSS classes, a full one for the inner span and a
 * filtered one without borders or background for the surrounding div. The expected call order is
 * createTransformationBean, then prepareData (which fills the child adapters' labels), then write.
 * write either streams the parts directly or, when the element has an action, renders them into a
 * string and wraps that string in a linked Label.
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
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelper;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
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

public class TextAdapter extends AbstractTransformationBeanAdapter
{
	/**
	 * Inserted for each newline control character. writeContent writes it without escaping.
	 */
	private final static String STRING_NEWLINE  = "<br>";
	/**
	 * One tab is rendered as eight non-breaking spaces.
	 */
	private final static String STRING_TAB  = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"; 

	/**
	 * Holds the parts in document order. Each entry is a raw HTML String, a Label, or a child
	 * adapter; writeContent, prepareData, refreshStyles and getFlatStringList all dispatch on
	 * these types.
	 */
	protected List _textObjectList = new LinkedList();
	
	// This variable holds the name of the style which will be applied to the top 
	// <div> element of the enclosed text.  Only a few styles are applied to that
	// element - all the rest are applied to the enclosed <span> element.
	protected String _divStyleClassName = null;
	
	protected void createTransformationBean() throws TransformationBeanCreationException
	{
		// Rejects any view element that is not rich text before doing any other work.
		if(!(_viewElement instanceof RichTextInterface))
			throw new TransformationBeanCreationException(RenderTextResourceBundle.getStringResource("TextAdapter.createTransformationBean.ViewElement.txt"));

		// Styles are registered before the parts are built, so the span and div class names
		// already exist when child adapters are attached.
		applyStyles();
		List richTextElements = ((RichTextInterface)getViewElement()).getRichTextElements();
		// An element with no parts gets a single line break. The list is then never empty, so
		// write still emits the styled wrapper instead of skipping output.
		if(richTextElements.size() > 0)
		{
			Iterator it = richTextElements.iterator();
			while(it.hasNext())
			{
				RichTextElementInterface rtei = (RichTextElementInterface)it.next();
				// Strings, control characters and dates are handled inline and page numbers are
				// dropped. Everything else goes to addSubAdapter, which casts any kind it does not
				// recognise to Span.
				if(rtei instanceof StringData)
					addText((StringData) rtei);
				else if(rtei instanceof ControlCharacter)
					addControlCharacter((ControlCharacter) rtei);
				else if(rtei instanceof Date)
					addDate((Date) rtei);
				else if(rtei instanceof PageNumber) {
					// Page numbers are not rendered.
				} else
					addSubAdapter(rtei);
			}
		}
		else
			addControlCharacter(ControlCharacter.newLineBreak());
	}
	
	protected void applyStyles()
	{
		StyleManager styleManager = getReportSession().getStyleManager();
		
		// Automatically apply the styles to the <span/> that contains the
		// enclosed text.
		Style effectiveStyle = getViewElement().getEffectiveStyle();
		int topSectionIndex = getTopSectionIndex(getViewElement());
		
		// Hyperlinked elements register the link variant of the style. Both variants are keyed by
		// the top section index of the view element.
		if(getViewElement().getAction() != null)
		{
			_styleClassName = styleManager.registerLinkStyleClassContentAutoName(effectiveStyle.toProperties(null), topSectionIndex);
		}
		else
		{
			_styleClassName = styleManager.registerStyleClassContentAutoName(effectiveStyle.toProperties(null), topSectionIndex);
		}
		
		// Create CSS rule for the <div> element.  This rule will contain only
		// a selected few CSS attributes from the current view element style.
		_divStyleClassName = styleManager.registerStyleClassContentAutoName(filterDIVStyles(effectiveStyle.toProperties(null)), topSectionIndex);
	}
	
	/**
	 * Mutates the given Properties in place and returns that same object. It removes 19 border
	 * keys plus backgroundColor; keys that are absent are simply not removed.
	 */
	protected Properties filterDIVStyles(Properties props)
	{
		// Strip all border styles from the <div/>.
		props.remove("borderColor");
		props.remove("borderStyle");
		props.remove("borderWidth");
		props.remove("borderBottom");
		props.remove("borderBottomColor");
		props.remove("borderBottomStyle");
		props.remove("borderBottomWidth");
		props.remove("borderLeft");
		props.remove("borderLeftColor");
		props.remove("borderLeftStyle");
		props.remove("borderLeftWidth");
		props.remove("borderTop");
		props.remove("borderTopColor");
		props.remove("borderTopStyle");
		props.remove("borderTopWidth");
		props.remove("borderRight");
		props.remove("borderRightColor");
		props.remove("borderRightStyle");
		props.remove("borderRightWidth");
		
		// Keep the background color on the <span/> and not on the <div/>.
		props.remove("backgroundColor");
		
		return props;
	}
	
	protected void addDate(Date date)
	{
	  // A date with no value shows the current time at the moment of building.
	  java.util.Date dateValue = null;;
		if(date.getValue() == null)
			dateValue = new java.util.Date();
		else
			dateValue = date.getValue();
		
		String dateStr = "";
		if(date.isShowDate() || date.isShowTime())
		{
			DateFormat df = null;
			
			if(date.isShowDate() && date.isShowTime())
				df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, getLocale());
			else if(date.isShowDate())
				df = DateFormat.getDateInstance(DateFormat.FULL, getLocale());
			else if(date.isShowTime())
				df = DateFormat.getTimeInstance(DateFormat.FULL, getLocale());
			
			df.setTimeZone(getTimeZone());
			dateStr = df.format(dateValue);
		}
		
		// The date's own effective style goes to addText, so the label gets its own registered
		// class in addition to the span's class.
		if(dateStr.length() > 0)
			addText(new StringData(dateStr), date.getEffectiveStyle());
	}
	
	protected void addSubAdapter(RichTextElementInterface rtei) throws TransformationBeanCreationException
	{
	  VisualAdapterInterface vai = null;
		// Expressions, report values and prompt values get their dedicated adapters. Any other
		// element is cast to Span and looked up through the factory mapper, and a null result
		// drops that element silently.
		if(rtei instanceof Expression)
			vai = new com.ralnoro.report.render.view.html.adapters.text.ExpressionAdapter();
		else if(rtei instanceof ReportValue)
			vai = new com.ralnoro.report.render.view.html.adapters.text.ReportValueAdapter();
		else if(rtei instanceof PromptValue)
			vai = new com.ralnoro.report.render.view.html.adapters.text.PromptValueAdapter();
		else 
			vai = getAdapterFactoryMapper().getAdapter((Span)rtei);

		if(vai != null)
		{
			// The mapper, data model, locale, time zone and parent are all set before
			// prepareAdapter, so they are already in place when the child prepares itself.
			_textObjectList.add(vai);
			vai.setAdapterFactoryMapper(getAdapterFactoryMapper());
			vai.setReportDataModel(getReportDataModel());
			vai.setLocale(getLocale());
			vai.setTimeZone(getTimeZone());
			vai.setParent(this);
			vai.prepareAdapter((ViewElement)rtei, getReportSession());
		}
	}
	
	
	protected void addText(StringData stringData)
	{
		addText(stringData, null);
	}
	
	/**
	 * With a null style the Label has no style info and inherits the enclosing span's class.
	 * Otherwise a class is registered for the style under the same top section index.
	 */
	protected void addText(StringData stringData, Style style)
	{
		String text = stringData.getText();
		Label label = new Label(text);
		_textObjectList.add(label);
		if(style != null)
		{
			String styleName = getReportSession().getStyleManager().registerStyleClassContentAutoName(style.toProperties(null), getTopSectionIndex(getViewElement()));
			label.setStyleInfo(new StyleInfo(styleName));
		}
	}
	
	private void writeWithActions(Writer writer, AbstractAction action) throws ReportRenderException, IOException
	{
	  // Builds the HTTP action for this element's action against the data model. This needs the
	  // view element to be a DataViewElement.
	  HttpAction httpAction = ReportActionsHelper.createReportAction(action, (DataViewElement)getViewElement(), getReportDataModel());
	  
	  Map styleClasses = (Map)httpAction.getValue("StyleMap");
	  // An existing StyleMap is reused and only its MENU_LINK entry is overwritten with the span
	  // class, so the link is styled like the enclosed text.
	  if(styleClasses == null)
	  	styleClasses = new HashMap();
	  styleClasses.put("MENU_LINK", new StyleInfo(_styleClassName));
	  
	  httpAction.putValue("StyleMap", styleClasses);
	  StringWriter stringWriter = new StringWriter();
	  // The content is rendered into a string first, because the link Label takes the whole HTML
	  // fragment as its text. Encoding is turned off so that br tags and nested spans survive.
	  writeContent(stringWriter);
	  HttpActionProvider actionProvider = getReportSession().getActionProvider();
	  Label child = new Label(stringWriter.toString());
	  child.setActionProvider(actionProvider);
	  child.setEncodeText(false);
	  httpAction.setActionType(action.getName());
	  httpAction.putValue("Name", stringWriter.toString());
	  stringWriter.close();
	  setSupplementalActionProperties(action, httpAction);
	  
	  // The action is bound to the label through the provider only when a URL base exists. Without
	  // one, the label is written as plain content with no link.
	  if(httpAction.getURLBase() != null)
	  {
	    Collection members = new ArrayList();
	    members.add(child);
	    actionProvider.setAction(httpAction, members, new Area("CUSTOM_AREA"));
	    ActionOrderList list = new ActionOrderList();
	    list.add(httpAction.getActionType());
	    actionProvider.setActionOrderList("CUSTOM_SUPPORT", list, child, "CUSTOM_AREA");
	  }
	  
	  child.write(writer);
	}
	
	protected void addControlCharacter(ControlCharacter controlCtr)
	{
		// Control characters other than newline and tab add nothing.
		if(controlCtr.isNewLine())
			_textObjectList.add(STRING_NEWLINE);
		else if(controlCtr.isTab())
			_textObjectList.add(STRING_TAB);
	}
	
	public void prepareData()
	  throws DataException
	{
	  // Only child adapters need data preparation. Labels and HTML strings are final once they are
	  // built.
	  Iterator it = _textObjectList.iterator();
		while(it.hasNext())
		{
		  Object obj = it.next();
			if(obj instanceof VisualAdapterInterface)
				((VisualAdapterInterface)obj).prepareData();
		}
	}
	
	public void write(Writer writer)
	  throws ReportRenderException
	{
		// The adapter registers with the adapter manager even when there is nothing to write.
		addToAdapterManager();
		
		// With no parts, nothing at all is written, not even the wrapper.
		if(_textObjectList.iterator().hasNext())
		{
			try
			{
			  // Start <SPAN> element (contains enclosed text).
				if(_styleClassName != null)
					writeStart(writer);
				
				// Create anchor element if enclosing <span/> is hyperlinked.
				if(_viewElement.containsAction())
					writeWithActions(writer, _viewElement.getAction());
				else
					writeContent(writer);
					
				// Write closing </span/> element.	
				if(_styleClassName != null)
					writeEnd(writer);
				
			}
			catch (IOException ioe)
			{
			  // IO failures from either the wrapper or the content are rethrown as
			  // ReportRenderException with a localized message.
			  throw new ReportRenderException(ioe, 
			    RenderTextResourceBundle.getStringResource("TextAdapter.write.IO.txt"));
			}
		}
	}
	
	
	
	// Write the content of this TextAdapter (for use with and without actions).
	private void writeContent(Writer writer) throws IOException, ReportRenderException
	{
	  // String is checked first, and VisualComponentInterface is checked before
	  // TransformationInterface, so an object that is both is written only once. Entries of any
	  // other type are skipped.
	  Iterator it = _textObjectList.iterator();
		while(it.hasNext())
		{
		  Object obj = it.next();
			if(obj instanceof String)
				writer.write((String) obj);
			else if(obj instanceof VisualComponentInterface)
				((VisualComponentInterface)obj).write(writer);
			else if (obj instanceof TransformationInterface)
				((TransformationInterface)obj).write(writer);
		}
	}

	// Method that writes out the start of the TextAdapter object
	protected void writeStart(Writer writer) throws IOException
	{
	  // Subclasses may override.
	  
	  writer.write("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
    // writeStart produces a one-cell table containing a div and then a span. writeEnd must close
    // these in reverse order, so a subclass that overrides one method must override the other, as
    // SpanAdapter does.
    writer.write("<tr>");
    writer.write("<td>");
    
    // Write <div> element.  Will contain only a few styles, the remaining styles will be 
    // applied to the enclosed <span>.
    writer.write("<div class=\"");
    // The div takes the filtered class with no borders or background, and the span inside takes
    // the full style.
    writer.write(_divStyleClassName);
    writer.write("\">");
    
	  writer.write("<span class=\"");
		writer.write(_styleClassName);
		writer.write("\">");
	}

	// Method that writes out the end of the TextAdapter object
	protected void writeEnd(Writer writer) throws IOException
	{
	  // Subclasses may override.
		writer.write("</span>");
		// Closes span, then div, matching the order writeStart opened them.
		writer.write("</div>");
		
    writer.write("</td>");
    writer.write("</tr>");
    writer.write("</table>");
	}
	
	
	
	
	public void refreshStyles() throws TransformationBeanCreationException
	{
		// Re-registers this adapter's span and div classes, then recurses into child adapters.
		// Labels styled in addText or addDate keep the class names they were given while the parts
		// were built.
		applyStyles();
		Iterator it = _textObjectList.iterator();
		while(it.hasNext())
		{
		  Object obj = it.next();
			if(obj instanceof VisualAdapterInterface)
				((VisualAdapterInterface)obj).refreshStyles();
		}		
	}
	
	
	
	
	public List getFlatStringList()
	{
		// Flattens the text of the parts in document order. Raw HTML strings such as line breaks
		// and tabs are left out.
		List flatStringList = new ArrayList();
		Iterator iterator = _textObjectList.iterator();
		while(iterator.hasNext())
		{
		  Object next = iterator.next();
			// TextAdapter is tested first, so subclasses such as SpanAdapter are flattened
			// recursively. The value adapters contribute their Label text, which is filled only by
			// prepareData, so call this after data preparation.
			if (next instanceof TextAdapter)
				flatStringList.addAll(((TextAdapter)next).getFlatStringList());
			else if (next instanceof Label)
				flatStringList.add(((Label) next).getText());
			else if (next instanceof ReportValueAdapter)
				flatStringList.add(((Label)((ReportValueAdapter)next).getTransformationBean()).getText());
			else if (next instanceof ExpressionAdapter)
				flatStringList.add(((Label)((ExpressionAdapter)next).getTransformationBean()).getText());
			else if (next instanceof PromptValueAdapter)
				flatStringList.add(((Label)((PromptValueAdapter)next).getTransformationBean()).getText());
		}
		return flatStringList;
	}
	
}
