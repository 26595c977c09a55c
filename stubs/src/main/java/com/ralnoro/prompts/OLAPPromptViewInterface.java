// Stand-in for the platform's prompts part: a prompt view on OLAP data, with the OLAP metadata it uses.
package com.ralnoro.prompts;

import com.ralnoro.storage.olap.MetadataInterface;

public interface OLAPPromptViewInterface extends PromptViewInterface {
	MetadataInterface getMetadata();
}
