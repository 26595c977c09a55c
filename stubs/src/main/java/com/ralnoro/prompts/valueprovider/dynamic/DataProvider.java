// Stand-in for the platform's prompts.valueprovider.dynamic part: provides data for dynamic prompt values.
package com.ralnoro.prompts.valueprovider.dynamic;

public class DataProvider {
}
