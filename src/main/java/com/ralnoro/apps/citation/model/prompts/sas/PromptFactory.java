/*
 * Each call returns a new, unconfigured definition. For date-like definitions, the java.sql.Types
 * constant passed in decides whether the definition holds dates, times or timestamps.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.prompts.definitions.DateDefinition;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;

import java.sql.Types;

/**
 * Makes new, empty prompt definitions of the basic value types.
 */
public class PromptFactory {

    public static MutablePromptDefinitionInterface newDoublePrompt() {
        return new DoubleDefinition();
    }

    public static MutablePromptDefinitionInterface newDatePrompt() {
        // The same DateDefinition class serves date, time and timestamp prompts; only this
        // constant differs between them.
        return new DateDefinition(Types.DATE);
    }

    public static MutablePromptDefinitionInterface newTimePrompt() {
        return new DateDefinition(Types.TIME);
    }

    public static MutablePromptDefinitionInterface newTimestampPrompt() {
        return new DateDefinition(Types.TIMESTAMP);
    }

    public static MutablePromptDefinitionInterface newTextPrompt() {
        return new TextDefinition();
    }
}
