package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

/**
 * Multi-line text prompt: it adds no behaviour of its own and differs from the single-line text
 * prompt only in the interface it declares.
 */
class EntityBasedMultiLineTextPrompt
    extends EntityBasedTextPrompt
    implements MultiLineTextPromptInterface
{
    /**
     * <p>Constructs an EntityBasedMultiLineTextPrompt bound to the
     * passed-in AttributeDescriptorInterface implementation and
     * Entity instance.</p>
     *
     * @param  prompt         The AttributeDescriptorInterface defining the prompt.
     * @param  parentEntity   The Entity responsible for declaring the prompt.
     * @param  smgr           SessionScopeManager used to manage user interaction.
     */
    EntityBasedMultiLineTextPrompt(AttributeDescriptorInterface prompt, EntityInterface parentEntity,
                                    SessionScopeManager smgr)
    {
        super(prompt, parentEntity, smgr);
    }


    // Inherited from PromptInterface
    public boolean isDefinitionEqual(PromptInterface candidatePrompt)
    {
        // Checking the interface first means a single-line text prompt with the same settings
        // never counts as equal to a multi-line one.
        if (!(candidatePrompt instanceof MultiLineTextPromptInterface))
            return false;

        return super.isDefinitionEqual(candidatePrompt);
    }

}
