// Stand-in for the platform's util part: describes a metadata object that written XML refers to.
package com.ralnoro.util.xmlpersist;

import java.util.Map;

public class MetadataDescriptor {
	private String type;
	private Map additionalInfo;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setAdditionalInfo(Map additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public Map getAdditionalInfo() {
		return additionalInfo;
	}
}
