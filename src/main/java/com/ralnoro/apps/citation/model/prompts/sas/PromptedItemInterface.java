package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Collection;
import java.util.List;

/**
 * An item whose prompts and parameters are held in a prompt value store.
 */
public interface PromptedItemInterface {

    /**
     * The object label for this PromptedItem.
     *
     * @return
     */
    String getLabel();

    /**
     * Who is my parent?
     *
     * @return
     */
    PromptedItemInterface getParentPromptedItem();

    /**
     * Who are my children?
     *
     * @return
     */
    List getChildPromptedItems();

    /**
     * Does this PromptedItem have subgroups to decorate with parameters?
     *
     * @return
     */
    boolean hasParameters();

    /**
     * Does this PromptedItem have any prompts to ask?
     *
     * @return
     */
    boolean hasPrompts();

    /**
     * Get the root PromptGroupInterfaces that can be decorated with prompts
     * and parameters.
     *
     * @return
     */
    PromptGroupInterface[] getPromptGroups();
    /**
     * Get the PromptInterfaces defined by this PromptedItem.
     *
     * @return
     *
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface
     */
    PromptInterface[] getPromptInterfaces();

    /**
     * Return the store where the prompts for this PromptedItem are saved.
     *
     * @return
     */
    PromptValuesInterface getValueStore();

    /**
     * Extract all resolved prompts of this PromptedItem's prompt groups.
     *
     * This also does a "dependencies" walk to fill in who has a prompt dependent upon
     * it.
     *
     * @return
     */
    Collection extractResolvedPrompts();
}
