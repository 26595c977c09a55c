// Stand-in for the platform's services.information.metadata: a filter selecting objects that carry any of some keywords (attribute Keywords, comma separated).
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.Filter;
import java.util.ArrayList;
import java.util.List;

public class KeywordFilter extends Filter {
	private final List<String> _keywords = new ArrayList<>();

	public KeywordFilter() { }
	public void addKeyword(String keyword) { _keywords.add(keyword); }
	public boolean matches(Object o) {
		MdRecord r = o instanceof MdRecord ? (MdRecord) o : MdModel.record(o);
		if (r == null || !super.matches(o) || r.attr("Keywords") == null) return false;
		for (String k : r.attr("Keywords").split(",")) if (_keywords.stream().anyMatch(w -> w.equalsIgnoreCase(k.trim()))) return true;
		return false;
	}
}
