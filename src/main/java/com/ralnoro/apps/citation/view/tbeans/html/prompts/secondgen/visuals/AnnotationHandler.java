/*
 * Renders the annotation messages held by a prompt component model as HTML spans, one span per
 * message, with a line break between spans. The handler is visible only when the base
 * transformation is visible and the model returns a non-empty annotation array; otherwise write
 * emits nothing. Each message is resolved through the locale's resource bundle from its key and
 * values, then passed through htmlEncodeForDisplay before it goes into its span. Every span gets
 * the same id, inline style, class and custom attributes, taken from the base transformation and
 * from the StyleInfo given to setStyleInfo.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.struts.action.ActionMessage;

public class AnnotationHandler
	extends BaseTransformation
	implements StyleInterface {

	private WRSPromptComponentModelInterface _promptComponentModel;
	/**
	 * Stays null until setStyleInfo is called, and while null the spans carry no style or class
	 * attribute.
	 */
	private StyleInfo _styleInfo = null;

	/**
	 * Constructor for AnnotationHandler.
	 */
	public AnnotationHandler(WRSPromptComponentModelInterface promptComponentModel) {
		super();
		
		_promptComponentModel = promptComponentModel;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.StyleInterface#getStyleInfo()
	 */
	public StyleInfo getStyleInfo() {
		return _styleInfo;
	}

	/**
	 * A null result here is caught by the isEmpty check in _writeMessage, so the class attribute
	 * is simply left out.
	 */
	private String _getStyleClass() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		
		return styleInfo.getClassid();
	}

	private String _getInlineStyle() {
		StyleInfo styleInfo = getStyleInfo();
		if (styleInfo == null) {
			return null;
		}
		
		return styleInfo.getStyle();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.StyleInterface#setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo)
	 */
	public void setStyleInfo(StyleInfo styleInfo) {
		_styleInfo = styleInfo;
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.BaseTransformation#isVisible()
	 */
	public boolean isVisible() {
		// Short-circuits, so the model is asked for annotations only when the base transformation
		// is already visible.
		if (super.isVisible()) {
			return ! CommonUtils.isEmpty(_getAnnotations());
		}
		
		return false;
	}

	private L10N _getResourceBundle() {
		return L10N.getL10N(getLocale());
	}

	private ActionMessage[] _getAnnotations() {
		return _promptComponentModel.getAnnotations();
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.BaseTransformation#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter out) throws IOException {
		if (! isVisible()) {
			return;
		}

		ActionMessage[] annotations = _getAnnotations();
		if (! CommonUtils.isEmpty(_getAnnotations())) {
			// The separator goes only before the second and later messages, so three annotations
			// give span, br, span, br, span.
			for (int i = 0; i < annotations.length; i ++) {
				if (i > 0) {
					//	visibly separate consecutive messages
					out.print("\n<br>\n");
				}
				_writeMessage(annotations[i], out);
			}
		}
	}
	/**
	 * Writes one message as an encoded span.
	 */
	private void _writeMessage(ActionMessage message, Writer out) throws IOException {
		StringBuilder content = new StringBuilder();
		
		content.append("<span");
		
		if (! CommonUtils.isEmpty(getId())) {
			content.append(new StringBuffer()
							.append(" id=\"")
							.append(getId())
							.append("\"")
							.toString());
		}

		String inlineStyle = _getInlineStyle();
		if (! CommonUtils.isEmpty(inlineStyle)) {
			content.append(" style=\"").append(inlineStyle).append("\"");
		}

		String styleClassName = _getStyleClass();
		if (! CommonUtils.isEmpty(styleClassName)) {
			content.append(" class=\"").append(styleClassName).append("\"");
		}
		
		//	custom attributes are appended as given.
		if (! CommonUtils.isEmpty(getCustomAttributes())) {
			content.append(" ").append(getCustomAttributes());
		}

		content.append(">");
		
		// Looks up the message key in the bundle for the current locale and fills in the message's
		// replacement values.
		String messageStr = _getResourceBundle().processFormat(
				message.getKey(), 
				message.getValues());

		String encodedMessage = CommonUtils.htmlEncodeForDisplay(messageStr);
		// If the encoded text is empty, the span is still written, just with no content between
		// the tags.
		if (! CommonUtils.isEmpty(encodedMessage)) { 
			content.append(encodedMessage);
		}
		
		content.append("</span>");
		
		// The whole span is built in memory and handed to the writer in a single call.
		out.write(content.toString());
	}
}
