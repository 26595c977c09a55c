// Stand-in for the platform's storage.valueprovider (query engine): the OLAPSearchCriteria interface.
package com.ralnoro.storage.valueprovider;

public interface OLAPSearchCriteria {
	String getUniqueMemberName();
}
