// Stand-in for the platform's prompts.valueprovider.dynamic part: helpers for data providers.
package com.ralnoro.prompts.valueprovider.dynamic;

public class DataProviderUtil {
}
