// Stand-in for the platform's services.information.metadata.prompt: a prompt kept with a metadata object.
package com.ralnoro.services.information.metadata.prompt;

public interface BaseOMRPromptInterface {
}
