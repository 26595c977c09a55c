/*
 * Picks the application prompt class for a SAS prompt definition, first by which definition
 * interface it implements and then, for text and date kinds, by the SQL type of its prompt data
 * type. The checks run in the order text, integer, date, color, so a definition implementing
 * several of these interfaces gets the first match. The value store and session go unchanged into
 * each prompt made. A definition of none of these kinds is rejected with an exception.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.ColorDefinitionInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;

import java.sql.Types;

/**
 * Makes the application prompt that adapts a SAS prompt definition, by the kind of definition:
 * text (multi-line for long text data), integer, date, time, timestamp or color.
 */
public final class SASPromptToWRSPromptAdapterFactory {

    private SASPromptToWRSPromptAdapterFactory() {
    }

    /**
     * @throws IllegalArgumentException for a kind of definition no application prompt adapts
     */
    public static WRSPromptInterface toWRSPrompt(PromptDefinitionInterface definition,
            PromptValuesInterface valueStore, SessionScopeManager session) {
        // A missing data type counts as Types.OTHER, so a text definition without one gets a
        // single-line TextPrompt and a date definition gets a DatePrompt.
        int sqlType = definition.getPromptDataType() == null ? Types.OTHER : definition.getPromptDataType().getSQLType();
        if (definition instanceof TextDefinitionInterface) {
            TextDefinitionInterface text = (TextDefinitionInterface) definition;
            // Only LONGVARCHAR and CLOB count as long text; VARCHAR, for example, gives a
            // TextPrompt.
            return (sqlType == Types.LONGVARCHAR || sqlType == Types.CLOB)
                ? new MultiLineTextPrompt(text, valueStore, session) : new TextPrompt(text, valueStore, session);
        }
        if (definition instanceof IntegerDefinitionInterface) {
            return new IntegerPrompt((IntegerDefinitionInterface) definition, valueStore, session);
        }
        if (definition instanceof DateDefinitionInterface) {
            DateDefinitionInterface date = (DateDefinitionInterface) definition;
            switch (sqlType) {
                case Types.TIME:
                    return new TimePrompt(date, valueStore, session);
                case Types.TIMESTAMP:
                    return new TimestampPrompt(date, valueStore, session);
                // DATE, OTHER and any other SQL type all end here as a plain date prompt.
                default:
                    return new DatePrompt(date, valueStore, session);
            }
        }
        if (definition instanceof ColorDefinitionInterface) {
            return new ColorPrompt((ColorDefinitionInterface) definition, valueStore, session);
        }
        // The message carries both the prompt ID and the concrete class name of the definition
        // that matched no kind.
        throw new IllegalArgumentException("no application prompt for the prompt definition "
            + definition.getPromptID() + " (" + definition.getClass().getName() + ")");
    }
}
