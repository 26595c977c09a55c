/*
 * Turns exceptions into error entries, one per exception. It then builds two things from error
 * details, an indented XML document and a plain-text summary, and stores both back into the
 * details. generateCompleteErrorMessage walks the entries once, adding each to the XML tree and to
 * the text together, so both list errors and details in the same order.
 */
package com.ralnoro.svcs.backup.common.impl;

import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants.ErrorCodes;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorEntry;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorLogger;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Error logger that writes the complete error message as an XML document
 * (BackupErrors/Error/Info); the readable text lists each error on its own line.
 */
public class BackupErrorXmlLogger implements BackupErrorLogger {

	public BackupErrorEntry getErrorEntry(BackupException exception) {
		BackupErrorEntry entry = new BackupErrorEntry();
		entry.setErrorCode(exception.getErrorCode());
		entry.setMessage(exception.getMessage());
		if (exception.getCause() != null) {
			entry.setCause(exception.getCause().toString());
		}
		// Copies the named details into the entry's own map, so later setErrorInfo calls on the
		// exception do not change the entry.
		entry.getErrorInfo().putAll(exception.getErrorInfo());
		return entry;
	}

	public List<BackupErrorEntry> getErrorEntries(List<BackupException> exceptions) {
		List<BackupErrorEntry> entries = new ArrayList<BackupErrorEntry>();
		// A null list gives an empty list, not null.
		if (exceptions != null) {
			for (BackupException exception : exceptions) {
				entries.add(getErrorEntry(exception));
			}
		}
		return entries;
	}

	public String generateCompleteErrorMessage(BackupErrorDetails details) throws BackupException {
		if (details == null) {
			// Null details return null, and nothing is built.
			return null;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("BackupErrors");
			doc.appendChild(root);
			// A null mail field leaves the attribute out rather than writing an empty value.
			setAttribute(root, "mailSubject", details.getMailSubject());
			setAttribute(root, "mailToAddress", details.getMailToAddress());
			root.setAttribute("notified", String.valueOf(details.isNotified()));
			StringBuffer text = new StringBuffer();
			for (BackupErrorEntry entry : details.getBackupErrorEntries()) {
				Element error = doc.createElement("Error");
				root.appendChild(error);
				error.setAttribute("code", String.valueOf(entry.getErrorCode()));
				setAttribute(error, "message", entry.getMessage());
				setAttribute(error, "cause", entry.getCause());
				// A newline goes only between errors, so the text has no leading blank line.
				if (text.length() > 0) {
					text.append('\n');
				}
				// For example, code 42 matching no ErrorCodes constant, with message "disk full"
				// and no cause, gives "42: disk full". A detail host=nodeA then adds the line "
				// host = nodeA".
				text.append(codeName(entry.getErrorCode())).append(": ").append(entry.getMessage());
				if (entry.getCause() != null) {
					text.append(" (").append(entry.getCause()).append(')');
				}
				for (Map.Entry<String, String> info : entry.getErrorInfo().entrySet()) {
					Element infoElement = doc.createElement("Info");
					error.appendChild(infoElement);
					infoElement.setAttribute("name", info.getKey());
					setAttribute(infoElement, "value", info.getValue());
					text.append("\n    ").append(info.getKey()).append(" = ").append(info.getValue());
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			// Both strings are stored only after the transform succeeds, so a failure leaves the
			// details as they were.
			details.setFormattedErrorMessage(out.toString());
			details.setDisplayString(text.toString());
			return details.getFormattedErrorMessage();
		} catch (Exception e) {
			// Any exception, whether from building or from transforming, is wrapped with the
			// unknown error code and kept as the cause.
			throw new BackupException("Failed to generate the error message.", e, ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode());
		}
	}

	private static void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	/**
	 * Scans the ErrorCodes values in order and returns the name of the first one whose code
	 * matches; an unmatched code is written as its number.
	 */
	private static String codeName(int code) {
		for (ErrorCodes errorCode : ErrorCodes.values()) {
			if (errorCode.getErrorCode() == code) {
				return errorCode.name();
			}
		}
		return String.valueOf(code);
	}
}
