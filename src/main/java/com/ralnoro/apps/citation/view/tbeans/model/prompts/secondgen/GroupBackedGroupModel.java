/*
 * Builds a tree of panel models from a physical prompt group. initialize turns each prompt
 * definition into a component model and each subgroup into a nested GroupBackedGroupModel. Each
 * nested model is initialized at once, so the whole subtree is built eagerly. Modal groups are
 * flattened into the enclosing model: their choice prompt becomes one of its prompts, and their
 * choice groups become its subgroups, recorded in a map keyed by that prompt. getModalGroups reads
 * that map, and the modal and transparent checks report the kind of the physical group.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.prompts.groups.ModalGroupInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.groups.TransparentGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupBackedGroupModel extends PromptedItemGroupModel
{
   /**
    * The physical group this model mirrors; set once in the constructor and read through
    * getPhysicalGroup.
    */
   private PromptGroupInterface _promptGroup;
   /**
    * Maps each modal choice prompt model to the subgroup models its choices bring in; created
    * lazily on the first modal group, so it stays null for groups that have none.
    */
   private Map _promptToModalGroups = null;


   public GroupBackedGroupModel(PromptGroupInterface promptGroup, PromptedItemInterface promptedItem)
   {
      super(promptedItem);

      this._promptGroup = promptGroup;
      // The hidden state is copied from the physical group at construction; initialize does not
      // refresh it.
      setHidden(promptGroup.isPromptGroupHidden());
   }


   protected PromptGroupInterface getPhysicalGroup()
   {
      return this._promptGroup;
   }


   public String getLabel()
   {
      // A label set on this model wins; only when it is empty is the physical group's label, in
      // this model's locale, used.
      String labelOverride = super.getLabel();

      if(!CommonUtils.isEmpty(labelOverride)) return labelOverride;

      return this.getPhysicalGroup().getPromptGroupLabel(this.getLocale());
   }


   /**
    * Must run before the prompts and subgroups are read. Each call rebuilds both lists from the
    * physical group and replaces the previous ones. It is synchronized, so two initialize calls on
    * the same model cannot interleave their clear-and-add steps.
    */
   protected synchronized void initialize() throws Exception
   {
      PromptGroupInterface promptGroup = this.getPhysicalGroup();
      Collection physicalGroupContents = promptGroup.getPromptDefinitionsAndSubgroups();

      if(physicalGroupContents == null)
      {
         // A group with no contents yields a model with no prompts and no subgroups rather than
         // failing.
         physicalGroupContents = Collections.EMPTY_LIST;
      }

      List promptComponentModels = ListFactory.newList();
      List subGroupModels = ListFactory.newList();

      Iterator contentItor = physicalGroupContents.iterator();
      while(contentItor.hasNext())
      {
         // Contents are processed in physical order, which becomes the order of the built prompt
         // and subgroup lists.
         Object contentObj = contentItor.next();

         if(contentObj instanceof PromptDefinitionInterface)
         {
            PromptDefinitionInterface physicalPrompt = (PromptDefinitionInterface) contentObj;

            PromptComponentModelInterface promptComponentModel = this.newPromptComponentModel(physicalPrompt);
            promptComponentModels.add(promptComponentModel);
         }
         else
         {
            // Anything that is not a prompt definition is cast to a group, so contents must hold
            // only these two kinds; a null entry passes the cast and is then dropped by _accept.
            PromptGroupInterface subGroup = (PromptGroupInterface) contentObj;

            if(this._accept(subGroup))
            {
               // A modal group gets no model of its own; its parts are merged into this group.
               if(_isModalGroup(subGroup))
               {
                  _buildModalGroupComponents((ModalGroupInterface)subGroup, promptComponentModels, subGroupModels);
               }
               else
               {
                  PromptGroupPanelModelInterface group = this.newSubGroupModel(subGroup);
                  subGroupModels.add(group);
               }
            }
         }
      }

      // Both lists are built completely before being swapped in, so an exception while building a
      // child leaves the previous lists in place.
      this.clearSubGroupModels();
      this.addSubGroupModels(subGroupModels);

      this.clearPromptComponentModels();
      this.addPromptComponentModels(promptComponentModels);
   }


   /**
    * Only null subgroups are rejected.
    */
   private boolean _accept(PromptGroupInterface subGroup)
   {
      return subGroup != null;
   }


   private void _buildModalGroupComponents(ModalGroupInterface modalGroup, List promptComponentModels,
                                           List subGroupModels) throws Exception
   {
      // Example: a modal group with choices A and B adds one prompt model for its choice
      // definition to this group's prompts. When that definition is a ModalGroupDefinition, it
      // also adds subgroup models for A and B to this group's subgroups, both listed under that
      // prompt in _promptToModalGroups. Other definition types add only the prompt.
      PromptDefinitionInterface modalGroupDefinition = modalGroup.getChoiceDefinition();
      PromptComponentModelInterface promptComponentModel = this.newPromptComponentModel(modalGroupDefinition);
      promptComponentModels.add(promptComponentModel);

      if(modalGroupDefinition instanceof ModalGroupDefinition)
      {
         ModalGroupDefinition mgd = (ModalGroupDefinition)modalGroupDefinition;
         List modalGroupList = ListFactory.newList(mgd.getModalChoiceGroups(modalGroup));
         Iterator modalGroupListItor = modalGroupList.iterator();
         while(modalGroupListItor.hasNext())
         {
            PromptGroupInterface subGroup = (PromptGroupInterface) modalGroupListItor.next();
            PromptGroupPanelModelInterface group = this.newSubGroupModel(subGroup);
            subGroupModels.add(group);
            this._getModalGroupsNonNull(promptComponentModel).add(group);
         }
      }
   }


   public boolean isModalChoiceGroup()
   {
      // Checks the concrete ModalChoiceGroup class, which PromptComponentUtil uses to find
      // selection-dependent ancestors.
      return this.getPhysicalGroup() instanceof ModalChoiceGroup;
   }


   public boolean isModalGroup()
   {
      return this._isModalGroup(this.getPhysicalGroup());
   }


   /**
    * Tests the concrete ModalGroup class, not ModalGroupInterface, so other implementations of
    * that interface are handled as ordinary subgroups.
    */
   private boolean _isModalGroup(Object object)
   {
      return object instanceof ModalGroup;
   }


   public boolean isTransparentGroup()
   {
      return this.getPhysicalGroup() instanceof TransparentGroupInterface;
   }


   /**
    * Children share this model's prompted item, so every prompt model in the tree uses the same
    * value store. The child is initialized before it is returned, which recurses through its
    * subtree.
    */
   protected PromptGroupPanelModelInterface newSubGroupModel(PromptGroupInterface subGroup) throws Exception
   {
      GroupBackedGroupModel groupModel = new GroupBackedGroupModel(subGroup, this.getPromptedItem());
      groupModel.initialize();

      return groupModel;
   }


   /**
    * Each prompt model is bound to the prompted item's value store and given this group model,
    * then initialized before the caller adds it.
    */
   protected PromptComponentModelInterface newPromptComponentModel(PromptDefinitionInterface promptDefinition) throws Exception
   {
      PromptValuesInterface persistentValueStore = this.getPromptedItem().getValueStore();
      DefaultWRSPromptComponentModel promptComponentModel = new DefaultWRSPromptComponentModel(promptDefinition, persistentValueStore, this);
      promptComponentModel.initialize();

      return promptComponentModel;
   }


   /**
    * Returns the choice value of a ModalChoiceGroup, which PromptComponentUtil compares with the
    * choosing prompt's value; any other group gives null.
    */
   public String getModalChoiceGroupValue()
   {
      PromptGroupInterface physicalGroup = this.getPhysicalGroup();

      if(physicalGroup instanceof ModalChoiceGroup)
      {
         return ((ModalChoiceGroup) physicalGroup).getValue();
      }

      return null;
   }


   /**
    * Creates and stores an empty list on first use for a prompt, so repeated adds for the same
    * prompt accumulate in one list.
    */
   private List _getModalGroupsNonNull(PromptComponentModelInterface promptComponent)
   {
      Map map = this._getPromptToModalGroupsMapNonNull();
      List rval = (List) map.get(promptComponent);

      if(rval == null)
      {
         rval = ListFactory.newList();
         map.put(promptComponent, rval);
      }

      return rval;
   }


   private Map _getPromptToModalGroupsMapNonNull()
   {
      if(this._promptToModalGroups == null)
      {
         this._promptToModalGroups = new HashMap();
      }

      return this._promptToModalGroups;
   }


   /**
    * Returns null both when no modal group was built and when this prompt has none, so callers
    * must check for null rather than for an empty list.
    */
   public List getModalGroups(PromptComponentModelInterface promptComponent)
   {
      if(this._promptToModalGroups != null)
      {
         Object groups = this._promptToModalGroups.get(promptComponent);

         if(groups != null) return ListFactory.newList((List)groups);

      }

      return null;
   }

}
