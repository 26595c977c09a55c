/*
 * Builds the top-level prompt panel model for a prompt session. newRootGroupModel collects the
 * group models of session items that have prompts and reduces them to one root.
 * newPromptPanelModel wraps that root in a panel model using the session locale. getInstance
 * returns one shared instance, and the protected constructor lets subclasses replace the
 * root-building step.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.Iterator;
import java.util.List;

public class ModelFactory
{
   private static ModelFactory _INSTANCE = new ModelFactory();


   protected ModelFactory()
   {
   }


   public static ModelFactory getInstance()
   {
      return ModelFactory._INSTANCE;
   }
   

   public PromptPropertiesPanelModelInterface newPromptPanelModel(SASPromptSession promptSession) throws Exception
   {
      WRSGroupPanelModelInterface rootGroupModel = this.newRootGroupModel(promptSession);
      DefaultWRSPromptPanelModel panelModel = new DefaultWRSPromptPanelModel(promptSession.getSessionLocale());
      // The root group and the panel are linked both ways, so the group can reach the panel that
      // embeds it.
      panelModel.setRootGroupModel(rootGroupModel);
      rootGroupModel.setEmbeddingPropertiesPanelModel(panelModel);
      return panelModel;
   }

   
   /**
    * 1. If no prompts at all, will return an empty group.
    * 2. If the prompt session has only a single prompted item which
    * actually has prompts, will return that item's prompt group
    * 3. Otherwise, creates and returns an empty group containing
    * each prompt group, in the order obtained from the prompt session.
    */
   protected WRSGroupPanelModelInterface newRootGroupModel(SASPromptSession promptSession) throws Exception
   {
      int promptedItemCount = promptSession.getPromptedItemCount();
      
      // Stays null until the first item with prompts is found; the emptiness check below handles
      // the case where no item had any.
      List groupCollection = null;
      
      for(int i=0; i<promptedItemCount; i++)
      {
         final PromptedSessionItemInterface promptedItem = promptSession.getPromptedItem(i);
         if(promptedItem.hasPrompt())
         {
            WRSGroupPanelModelInterface groupPanelModel = promptedItem.getPromptGroup();
            groupCollection = CommonUtils.nonNull(groupCollection, promptedItemCount);
            groupCollection.add(groupPanelModel);
         }
      }
      
      if(CommonUtils.isEmpty(groupCollection))
      {
         return this._newEmptyGroup();
      }
      else if(groupCollection.size() == 1)
      {
         // With one prompting item, its group becomes the root with no wrapper; for example, three
         // items where only the second has prompts give the second item's group.
         return (WRSGroupPanelModelInterface)groupCollection.get(0);
      }
      else
      {
         WRSGroupPanelModelInterface rootGroupModel = this._newEmptyGroup();
         
         Iterator gcItor = groupCollection.iterator();
         while (gcItor.hasNext())
         {
            WRSGroupPanelModelInterface groupModel = (WRSGroupPanelModelInterface) gcItor.next();
            // Groups are added in session order; for example, items 0 and 2 with prompts give a
            // new empty root holding item 0's group, then item 2's.
            rootGroupModel.addSubGroupModel(groupModel);
         }
         groupCollection.clear();
         return rootGroupModel;
      }
   }

   private WRSGroupPanelModelInterface _newEmptyGroup()
   {
      return DefaultGroupModelFactory.getInstance().newGroup();
   }
}
