// Stand-in for the platform's prompts.valueprovider.dynamic.iq part: provides prompt values from a data item.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public class DataItemValueProvider {
}
