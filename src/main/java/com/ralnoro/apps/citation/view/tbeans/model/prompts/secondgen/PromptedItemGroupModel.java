/*
 * Group panel model that carries the prompted item whose value store its subclasses use.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;

public class PromptedItemGroupModel extends DefaultWRSGroupPanelModel
{
   private PromptedItemInterface _promptedItem;


   /**
    * Package-private, so only classes in this package create these models.
    */
   PromptedItemGroupModel(PromptedItemInterface promptedItem)
   {
      this._promptedItem = promptedItem;
   }

   
   public PromptedItemInterface getPromptedItem()
   {
      return this._promptedItem;
   }
}
