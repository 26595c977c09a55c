// Stand-in for the platform's svcs.reportrepository.client.domain: a list of keywords sent to the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

import java.util.ArrayList;
import java.util.List;

public class KeywordListType implements java.io.Serializable {
	private final List<String> _keywords = new ArrayList<>();

	public List<String> getKeyword() { return _keywords; }
}
