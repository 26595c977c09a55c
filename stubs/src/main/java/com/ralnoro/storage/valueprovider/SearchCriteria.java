// Stand-in for the platform's storage.valueprovider (value providers): a search for values: the text to match, the operator and case sensitivity.
package com.ralnoro.storage.valueprovider;

public class SearchCriteria {
	private final String _textToMatch;
	private final String _operator;
	private final boolean _caseSensitiveSearch;

	public static final String OPERATOR_EQUAL = "EQUAL";
	public static final String OPERATOR_NOT_EQUAL = "NOT_EQUAL";
	public static final String OPERATOR_CONTAINS = "CONTAINS";
	public static final String OPERATOR_NOT_CONTAINS = "NOT_CONTAINS";
	public static final String OPERATOR_STARTS_WITH = "STARTS_WITH";
	public static final String OPERATOR_ENDS_WITH = "ENDS_WITH";
	public static final String OPERATOR_MATCH_PATTERN = "MATCH_PATTERN";
	public static final String OPERATOR_MATCHES_PATTERN = OPERATOR_MATCH_PATTERN;

	public SearchCriteria(String textToMatch, String operator, boolean caseSensitiveSearch) {
		_textToMatch = textToMatch;
		_operator = operator;
		_caseSensitiveSearch = caseSensitiveSearch;
	}

	public String getTextToMatch() {
		return _textToMatch;
	}

	public String getOperator() {
		return _operator;
	}

	public boolean isCaseSensitiveSearch() {
		return _caseSensitiveSearch;
	}
}
