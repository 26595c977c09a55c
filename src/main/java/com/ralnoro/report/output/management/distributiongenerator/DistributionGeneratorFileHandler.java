/*
 * Holds the entries of one or more distribution definitions and fills in only the argument fields
 * that are still null. Both loaders add to the same Properties object, so a later load overwrites
 * keys it shares with an earlier one. Values are trimmed. Boolean, format and section values are
 * copied only when they pass DistributionGeneratorHandlerUtil's checks, so an invalid value in the
 * file is ignored and the field stays null. updateEmptyArguments fills nothing unless a load came
 * first.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A distribution definition file is a properties file whose keys are the long option names of
 * the distribution generator (report-identifier, all-sections, report-format, report-section,
 * recipient-list, group-break-categories, diagnostic-email, from-address, from-name,
 * message-subject, message-body). Options given on the command line win over the file.
 */
public class DistributionGeneratorFileHandler implements DistributionGeneratorFileHandlerInterface {

	/**
	 * Shared by both loaders and read only through get.
	 */
	private final Properties _distribution = new Properties();

	public void loadDistributionFromURL(URL url) throws OutputManagementException {
		try (InputStream in = url.openStream()) {
			_distribution.load(in);
		} catch (IOException e) {
			throw new OutputManagementException(e, MessageFormat.format(
				RB.getStringResource("DistributionGeneratorFileHandler.load.exception.fmt.txt"), url));
		}
	}

	public void loadDistributionFromFile(File file) throws OutputManagementException {
		try (InputStream in = new FileInputStream(file)) {
			_distribution.load(in);
		} catch (IOException e) {
			throw new OutputManagementException(e, MessageFormat.format(
				RB.getStringResource("DistributionGeneratorFileHandler.load.exception.fmt.txt"), file.getPath()));
		}
	}

	public void updateEmptyArguments(DistributionGeneratorExecutionArguments arguments) {
		String value;
		// Because && short-circuits, each lookup runs only when its field is null, and value is
		// used only inside that branch. An empty string counts as set, since only null is tested.
		if (arguments.getReportIdentifier() == null && (value = get("report-identifier")) != null) {
			arguments.setReportIdentifier(value);
		}
		// " TRUE " trims to "TRUE" and gives Boolean.TRUE; "yes" fails the check, so allSections
		// stays null.
		if (arguments.getAllSections() == null && DistributionGeneratorHandlerUtil.isBooleanString(value = get("all-sections"))) {
			arguments.setAllSections(DistributionGeneratorHandlerUtil.getBooleanString(value));
		}
		// The trimmed value is stored in its original case; "PDF" passes the case-insensitive
		// check and is kept as "PDF".
		if (arguments.getReportFormat() == null && DistributionGeneratorHandlerUtil.isValidReportFormat(value = get("report-format"))) {
			arguments.setReportFormat(value);
		}
		// Only plain digits pass: "12" gives 12, while "-1" or "1.5" leave the section null.
		if (arguments.getReportSection() == null && DistributionGeneratorHandlerUtil.isNumberString(value = get("report-section"))) {
			arguments.setReportSection(Integer.valueOf(value));
		}
		if (arguments.getRecipientList() == null && (value = get("recipient-list")) != null) {
			arguments.setRecipientList(value);
		}
		// StringTokenizer skips empty tokens, so "a, b,,c" gives {"a", "b", "c"}, and an empty
		// value gives an empty array rather than null.
		if (arguments.getGroupBreakCategories() == null && (value = get("group-break-categories")) != null) {
			List categories = new ArrayList();
			for (StringTokenizer tokenizer = new StringTokenizer(value, ","); tokenizer.hasMoreTokens();) {
				categories.add(tokenizer.nextToken().trim());
			}
			arguments.setGroupBreakCategories((String[]) categories.toArray(new String[categories.size()]));
		}
		if (arguments.getMessageDiagnosticEmail() == null
			&& DistributionGeneratorHandlerUtil.isBooleanString(value = get("diagnostic-email"))) {
			arguments.setMessageDiagnosticEmail(DistributionGeneratorHandlerUtil.getBooleanString(value));
		}
		if (arguments.getMessageFromEmail() == null && (value = get("from-address")) != null) {
			arguments.setMessageFromEmail(value);
		}
		if (arguments.getMessageFromName() == null && (value = get("from-name")) != null) {
			arguments.setMessageFromName(value);
		}
		if (arguments.getMessageSubject() == null && (value = get("message-subject")) != null) {
			arguments.setMessageSubject(value);
		}
		if (arguments.getMessageBody() == null && (value = get("message-body")) != null) {
			arguments.setMessageBody(value);
		}
	}

	/**
	 * A missing key gives null; any other value comes back trimmed.
	 */
	private String get(String key) {
		String value = _distribution.getProperty(key);
		return value == null ? null : value.trim();
	}
}
