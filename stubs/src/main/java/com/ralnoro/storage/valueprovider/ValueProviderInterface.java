// Stand-in for the platform's storage.valueprovider (query engine): the ValueProviderInterface interface.
package com.ralnoro.storage.valueprovider;

public interface ValueProviderInterface {
}
