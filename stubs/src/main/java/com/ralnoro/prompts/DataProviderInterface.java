// Stand-in for the platform's prompts part: provides the data that dynamic prompt values are read from.
package com.ralnoro.prompts;

public interface DataProviderInterface {
}
