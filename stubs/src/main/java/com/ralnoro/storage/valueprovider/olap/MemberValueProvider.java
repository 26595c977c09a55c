// Stand-in for the platform's storage.valueprovider.olap (query engine): the MemberValueProvider interface.
package com.ralnoro.storage.valueprovider.olap;

public interface MemberValueProvider {
}
