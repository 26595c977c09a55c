// Stand-in for the platform's svcs.reportrepository.client.domain: makes the data objects of the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

public class ObjectFactory {
	public ObjectFactory() { }
	public AttributeEntryType createAttributeEntryType() { return new AttributeEntryType(); }
	public AttributesType createAttributesType() { return new AttributesType(); }
	public UserIdType createUserIdType() { return new UserIdType(); }
	public UserIdListType createUserIdListType() { return new UserIdListType(); }
	public KeywordListType createKeywordListType() { return new KeywordListType(); }
}
