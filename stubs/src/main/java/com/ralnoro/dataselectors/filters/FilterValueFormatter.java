// Stand-in for the platform's dataselectors part: formats the values of filters for display in a locale: numbers and
// dates by the locale, prompts by the prompt format ({0} the prompt's label, {1} its description, {2} its value in the
// query's prompt values when set), other values as text.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Prompt;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public class FilterValueFormatter extends Format {
	private final Locale locale;
	private final boolean quoteText;
	private String promptFormatString = "{0}";
	private BusinessQuery businessQuery;

	private FilterValueFormatter(Locale locale, boolean quoteText) {
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.quoteText = quoteText;
	}

	public static FilterValueFormatter getInstance(Locale locale) {
		return new FilterValueFormatter(locale, true);
	}

	/** A formatter; quoteText puts text values in quotes. */
	public static FilterValueFormatter getInstance(Locale locale, boolean quoteText) {
		return new FilterValueFormatter(locale, quoteText);
	}

	public void setPromptFormatString(String format) {
		promptFormatString = format;
	}

	public void setBusinessQuery(BusinessQuery query) {
		businessQuery = query;
	}

	public BusinessQuery getBusinessQuery() {
		return businessQuery;
	}

	/** The text of a prompt by the format: {0} its label, {1} its description, {2} its label again (no value is known here). */
	public static String getPromptDescription(Prompt prompt, BusinessQuery query, String format, Locale locale) {
		String label = prompt.getLabel();
		String desc = prompt.getPromptDefinition() == null ? null : prompt.getPromptDefinition().getPromptLabel(locale);
		return MessageFormat.format(format == null ? "{0}" : format, label, desc == null ? label : desc, label);
	}

	public StringBuffer format(Object value, StringBuffer buf, FieldPosition pos) {
		if (value instanceof Prompt) return buf.append(getPromptDescription((Prompt) value, businessQuery, promptFormatString, locale));
		if (value instanceof Number) return buf.append(NumberFormat.getInstance(locale).format(value));
		if (value instanceof Date) return buf.append(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format((Date) value));
		String s = String.valueOf(value);
		return quoteText && value instanceof String ? buf.append('"').append(s).append('"') : buf.append(s);
	}

	public Object parseObject(String source, ParsePosition pos) {
		pos.setIndex(source.length());
		return source;
	}
}
