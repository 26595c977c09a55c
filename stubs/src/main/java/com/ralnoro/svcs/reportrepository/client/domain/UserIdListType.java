// Stand-in for the platform's svcs.reportrepository.client.domain: a list of users sent to the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

import java.util.ArrayList;
import java.util.List;

public class UserIdListType implements java.io.Serializable {
	private final List<UserIdType> _ids = new ArrayList<>();

	public List<UserIdType> getUserId() { return _ids; }
}
