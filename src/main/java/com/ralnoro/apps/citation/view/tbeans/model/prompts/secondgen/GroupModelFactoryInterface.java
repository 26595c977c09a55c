package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;

/**
 * Makes the prompt group panel models of prompted items.
 */
public interface GroupModelFactoryInterface {

    /**
     * Takes no prompted item, unlike createGroupModel.
     */
    public WRSGroupPanelModelInterface newGroup();

    public WRSGroupPanelModelInterface createGroupModel(PromptedItemInterface promptedItem) throws Exception;
}
