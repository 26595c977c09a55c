// Stand-in for the platform's prompts part: a dynamic list of values that can be searched.
package com.ralnoro.prompts;

public interface DynamicListSearchInterface {
}
