/*
 * Renders, as a single HTML span, the validation messages that the prompt session stores for one
 * prompt component, found by the GUID of that component's model, and then removes those messages
 * from the session. Messages are collected only while a request is attached: the non-null messages
 * for the GUID are joined with newlines and passed through htmlEncodeForDisplay. The handler
 * counts as visible whenever the base transformation is visible and the session holds any messages
 * at all, even when none belong to this GUID, in which case an empty span is written. Clearing
 * after output means each component's messages appear in one render only.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ValidationMessageHandler
	extends BaseTransformation
	implements StyleInterface {

	private WRSPromptComponentModelInterface _promptComponentModel;
	private SASPromptSession _promptSession;
	/**
	 * Stays null until setStyleInfo is called, and while null the span carries no style or class
	 * attribute.
	 */
	private StyleInfo _styleInfo = null;

	/**
	 * Constructor for ValidationMessageHandler.
	 */
	public ValidationMessageHandler(WRSPromptComponentModelInterface promptComponentModel, SASPromptSession promptSession) {
		super();
		
		_promptComponentModel = promptComponentModel;
		_promptSession = promptSession;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.StyleInterface#getStyleInfo()
	 */
	public StyleInfo getStyleInfo() {
		return _styleInfo;
	}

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
		if (super.isVisible()) {
			// Any non-null result counts as visible, including an empty string.
			return _getValidationMessage() != null;
		}
		
		return false;
	}

	/**
	 * Joins this component's validation messages with newlines.
	 */
	private String _getValidationMessage() {
		HttpServletRequest request = getRequest();
		// Without an attached request no message is built, so the handler stays invisible.
		if (request == null) {
			return null;
		}
		
		PromptActionMessages messages;
		messages = _promptSession.getValidationMessages();
		
		// This is the only path, besides the missing request, that returns null; any non-empty
		// session yields a string.
		if ((messages == null) || messages.isEmpty()) {
			return null;
		}

		Collection guidMessages = messages.getMessagesByGUID(_promptComponentModel.getGUID());
		// The first pass sizes the builder: messages "ab" and "cde" give 2 + 1 + 3 = 6, where the
		// 1 is the newline between them.
		int messageLengthEstimate = 0;
		for (Iterator mItor = guidMessages.iterator(); mItor.hasNext();) {
			ValidationEntry validationEntry = (ValidationEntry) mItor.next();
			if (validationEntry.getMessage() != null) {
				messageLengthEstimate += validationEntry.getMessage().length();
				if (mItor.hasNext()) {
					messageLengthEstimate ++;
				}
			}
		}

		StringBuilder messageBuilder = new StringBuilder(messageLengthEstimate);
		// The second pass appends the text with the same separator rule the first pass used to
		// compute the size.
		for (Iterator mItor = guidMessages.iterator(); mItor.hasNext();) {
			ValidationEntry validationEntry = (ValidationEntry) mItor.next();
			if (validationEntry.getMessage() != null) {
				messageBuilder.append(validationEntry.getMessage());
				if (mItor.hasNext()) {
					messageBuilder.append("\n");
				}
			}
		}

		// When the session holds messages but none for this GUID, this returns an empty string,
		// not null.
		return messageBuilder.toString();
	}
	private void _clearValidationMessage() {
		PromptActionMessages messages;
		messages = _promptSession.getValidationMessages();
		
		if ((messages == null) || messages.isEmpty()) {
			return;
		}

		String guid = _promptComponentModel.getGUID();
		// Removes only this component's messages, so entries for other GUIDs stay in the session.
		messages.removeMessages(guid);
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.BaseTransformation#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter out) throws IOException {
		// isVisible already builds the joined message, and it is built again below for the output.
		if (! isVisible()) {
			return;
		}

		StringBuffer content = new StringBuffer();
		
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
		
		String message = _getValidationMessage();
		
		// Only the message text goes through htmlEncodeForDisplay; the attribute values are
		// appended as they are obtained.
		String encodedMessage = CommonUtils.htmlEncodeForDisplay(message);
		if (! CommonUtils.isEmpty(encodedMessage)) { 
			content.append(encodedMessage);
		}
		
		content.append("</span>");
		
		// Prints the buffer through print(Object), which writes its toString; the messages are
		// cleared only once the span has been printed.
		out.print(content);
		
		//	clear after write.
		_clearValidationMessage();
	}
}
