/*
 * Static queries over a tree of group panel models and their prompt component models. The
 * has-checks look at a group's own prompts first and then, when asked, at its subgroups
 * depth-first, stopping at the first match; they differ in whether hidden or modal groups end the
 * descent. The selection-dependent helpers climb parent links to the nearest modal choice group
 * and find the prompt whose modal groups include it. They then compare the group's choice value
 * with that prompt's value, repeating outward through each enclosing choice group. walk and
 * extractPromptComponentModels cover the whole tree in pre-order.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PromptComponentUtil
{
   private PromptComponentUtil()
   {
   }


   /**
    * Returns true at the first prompt whose definition is not hidden, and false for an empty
    * collection; group visibility is not checked here.
    */
   public static boolean hasVisibleParameter(Collection promptComponentModels)
   {
      if(!CommonUtils.isEmpty(promptComponentModels))
      {
         Iterator pItor = promptComponentModels.iterator();
         while(pItor.hasNext())
         {
            PromptComponentModelInterface prompt = (PromptComponentModelInterface) pItor.next();

            if(!prompt.getPromptDefinition().isHidden()) return true;
         }
      }

      return false;
   }


   /**
    * Any prompt counts, hidden or not, in any group, hidden or modal; without recursion only the
    * group's own prompts are checked.
    */
   public static boolean hasParameter(PromptGroupPanelModelInterface group, boolean recursive)
   {
      if(group == null) return false;

      if(!CommonUtils.isEmpty(group.getPromptComponentModels())) return true;

      if(recursive)
      {
         Collection subGroupModels = group.getSubGroupModels();
         if(!CommonUtils.isEmpty(subGroupModels))
         {
            Iterator sgItor = subGroupModels.iterator();
            while(sgItor.hasNext())
            {
               PromptGroupPanelModelInterface subGroup = (PromptGroupPanelModelInterface) sgItor.next();
               if(hasParameter(subGroup, recursive)) return true;
            }
         }
      }
      return false;
   }


   /**
    * A hidden or modal group ends the search for its whole subtree, so prompts under a choice
    * group never count here even when they are visible.
    */
   public static boolean hasVisibleNonModalParameter(PromptGroupPanelModelInterface group, boolean recursive)
   {
      // Reject if null, hidden, or modal (of any sort)
      if(group == null || group.isHiddenGroup() || group.isModalChoiceGroup() || group.isModalGroup()) return false;

      // Test immediate prompts
      if(hasVisibleParameter(group, false)) return true;

      // Test subgroups (recursive)
      if(recursive)
      {
         Collection subGroupModels = group.getSubGroupModels();
         if(!CommonUtils.isEmpty(subGroupModels))
         {
            Iterator sgItor = subGroupModels.iterator();
            while(sgItor.hasNext())
            {
               PromptGroupPanelModelInterface subGroup = (PromptGroupPanelModelInterface) sgItor.next();
               if(hasVisibleNonModalParameter(subGroup, true)) return true;
            }
         }
      }

      return false;
   }


   /**
    * A hidden group returns false before its prompts or subgroups are examined, so nothing below a
    * hidden group counts as visible, whatever the flags of deeper groups.
    */
   public static boolean hasVisibleParameter(PromptGroupPanelModelInterface groupModel, boolean recursive)
   {
      if(groupModel == null) return false;

      if(groupModel.isHiddenGroup()) return false;

      // Test immediate prompts
      Collection pcModels = groupModel.getPromptComponentModels();
      if(hasVisibleParameter(pcModels)) return true;

      // Test subgroups (recursive)
      if(recursive)
      {
         Collection subGroupModels = groupModel.getSubGroupModels();
         if(!CommonUtils.isEmpty(subGroupModels))
         {
            Iterator sgItor = subGroupModels.iterator();
            while(sgItor.hasNext())
            {
               PromptGroupPanelModelInterface sgModel = (PromptGroupPanelModelInterface) sgItor.next();
               if(hasVisibleParameter(sgModel, recursive)) return true;
            }
         }
      }

      return false;
   }


   /**
    * requiredStatus selects what is sought: true finds a required prompt and false finds an
    * optional one. Hidden flags are ignored.
    */
   public static boolean hasRequiredParameter(PromptGroupPanelModelInterface groupModel, boolean requiredStatus,
                                              boolean recursive)
   {
      if(groupModel == null) return false;

      // Test immediate prompts
      Collection pcModels = groupModel.getPromptComponentModels();
      if(!CommonUtils.isEmpty(pcModels))
      {
         Iterator pcmItor = pcModels.iterator();
         while(pcmItor.hasNext())
         {
            PromptComponentModelInterface pcModel = (PromptComponentModelInterface) pcmItor.next();

            if(pcModel.getPromptDefinition().isRequired() == requiredStatus) return true;
         }
      }

      // Test subgroups (recursive)
      if(recursive)
      {
         Collection subGroupModels = groupModel.getSubGroupModels();
         if(!CommonUtils.isEmpty(subGroupModels))
         {
            Iterator sgItor = subGroupModels.iterator();
            while(sgItor.hasNext())
            {
               PromptGroupPanelModelInterface sgModel = (PromptGroupPanelModelInterface) sgItor.next();

               if(hasRequiredParameter(sgModel, requiredStatus, recursive)) return true;
            }
         }
      }

      return false;
   }


   /**
    * Returns true if any prompt in this group or its subgroups is unanswerable, as decided
    * by {@link #isAnswerable}.
    */
   public static boolean hasUnanswerableParameter(PromptGroupPanelModelInterface groupModel)
   {
      if(groupModel == null) return false;

      // The root's own hidden flag sets the first visibility value passed down the tree.
      return _hasUnanswerableParameter(groupModel, !groupModel.isHiddenGroup());
   }


   private static boolean _hasUnanswerableParameter(PromptGroupPanelModelInterface groupModel, boolean groupVisible)
   {
      // Test immediate prompts
      Collection pcModels = groupModel.getPromptComponentModels();
      if(!CommonUtils.isEmpty(pcModels))
      {
         Iterator pcmItor = pcModels.iterator();
         while(pcmItor.hasNext())
         {
            PromptComponentModelInterface pcModel = (PromptComponentModelInterface) pcmItor.next();

            if(!PromptComponentUtil.isAnswerable(pcModel, groupVisible)) return true;
         }
      }

      // Test subgroups (recursive)
      Collection subGroupModels = groupModel.getSubGroupModels();
      if(!CommonUtils.isEmpty(subGroupModels))
      {
         Iterator sgItor = subGroupModels.iterator();
         while(sgItor.hasNext())
         {
            PromptGroupPanelModelInterface sgModel = (PromptGroupPanelModelInterface) sgItor.next();

            // Visibility only narrows on the way down: once a group is hidden, every prompt
            // beneath it is judged as not visible, even in descendant groups that are not hidden
            // themselves.
            boolean subGroupVisible = groupVisible && !sgModel.isHiddenGroup();

            if(_hasUnanswerableParameter(sgModel, subGroupVisible)) return true;
         }
      }

      return false;
   }


   /**
    * Helper method: a prompt is not answerable if it is required, has no default value, and
    * the user cannot enter one because it is fixed or not visible. Otherwise it is answerable
    * when its definition validates without errors.
    */
   static boolean isAnswerable(PromptComponentModelInterface prompt, boolean isInVisibleGroup)
   {
      // Example: a required prompt with no default that is fixed, or that sits in an invisible
      // group, is unanswerable because nobody can supply a value. The same prompt in a visible,
      // non-fixed position falls through to validateDefinition, which runs with the JVM default
      // locale.
      PromptDefinitionInterface parmDefinition = prompt.getPromptDefinition();

      boolean isVisibleParm = isInVisibleGroup;
      // In an invisible group the prompt's own hidden flag is ignored; it is treated as not
      // visible either way.
      if(isInVisibleGroup) isVisibleParm = !parmDefinition.isHidden();

      if((parmDefinition.isFixed() || !isVisibleParm) && parmDefinition.isRequired() && !parmDefinition.isDefaultValueSet())
      {
         return false;
      }
      else
      {
         Collection<?> invalidReasons = parmDefinition.validateDefinition(Locale.getDefault());
         return CommonUtils.isEmpty(invalidReasons);
      }
   }


   /**
    * Collects every prompt in the tree into a new list: a group's own prompts first, then those of
    * each subgroup in order.
    */
   public static Collection extractPromptComponentModels(PromptGroupPanelModelInterface groupModel)
   {
      List outList = ListFactory.newList();

      PromptComponentUtil.extractPromptComponentModels(groupModel, outList);

      return outList;
   }


   /**
    * Appends to the caller's collection, so several trees can be gathered into one; a null group
    * adds nothing.
    */
   public static void extractPromptComponentModels(PromptGroupPanelModelInterface groupModel, Collection pcModels)
   {
      if(groupModel == null) return;

      Collection groupPcs = groupModel.getPromptComponentModels();
      if(!CommonUtils.isEmpty(groupPcs)) pcModels.addAll(groupModel.getPromptComponentModels());

      Collection subGroups = groupModel.getSubGroupModels();
      if(!CommonUtils.isEmpty(subGroups))
      {
         Iterator sgItor = subGroups.iterator();
         while(sgItor.hasNext())
         {
            extractPromptComponentModels((PromptGroupPanelModelInterface) sgItor.next(), pcModels);
         }
      }
   }


   /**
    * Starts at the prompt's parent group, so a prompt placed directly in a modal choice group gets
    * that group back; returns null when no ancestor is one.
    */
   public static WRSGroupPanelModelInterface getClosestSelectionDependentGroup(WRSPromptComponentModelInterface prompt)
   {
      WRSGroupPanelModelInterface ancestorGroup = (WRSGroupPanelModelInterface) prompt.getParentGroupModel();
      while(ancestorGroup != null)
      {
         if(ancestorGroup.isModalChoiceGroup()) return ancestorGroup;

         ancestorGroup = (WRSGroupPanelModelInterface) ancestorGroup.getParentGroupModel();
      }

      return null;
   }


   public static boolean insideSelectionDependentGroup(WRSPromptComponentModelInterface prompt)
   {
      return PromptComponentUtil.getClosestSelectionDependentGroup(prompt) != null;
   }


   /**
    * Starts at the group's parent, so the given group is never returned even if it is a modal
    * choice group. This lets the relevance check climb from one choice group to the next enclosing
    * one.
    */
   public static WRSGroupPanelModelInterface getClosestSelectionDependentGroup(WRSGroupPanelModelInterface group)
   {
      WRSGroupPanelModelInterface ancestorGroup = (WRSGroupPanelModelInterface) group.getParentGroupModel();
      while(ancestorGroup != null)
      {
         if(ancestorGroup.isModalChoiceGroup()) return ancestorGroup;

         ancestorGroup = (WRSGroupPanelModelInterface) ancestorGroup.getParentGroupModel();
      }

      return null;
   }


   /**
    * Searches the ancestor groups for the prompt whose modal groups contain the given group.
    */
   public static WRSPromptComponentModelInterface findDependencyForSelectionDependentGroup(WRSGroupPanelModelInterface group)
   {
      WRSGroupPanelModelInterface ancestorGroup = (WRSGroupPanelModelInterface) group.getParentGroupModel();
      while(ancestorGroup != null)
      {
         Collection ancestorPrompts = ancestorGroup.getPromptComponentModels();
         if(!CommonUtils.isEmpty(ancestorPrompts))
         {
            Iterator apItor = ancestorPrompts.iterator();
            while(apItor.hasNext())
            {
               WRSPromptComponentModelInterface prompt = (WRSPromptComponentModelInterface) apItor.next();

               // GroupBackedGroupModel registers a modal group's choice groups under the choice
               // prompt on the same group model that holds that prompt. For that reason the search
               // looks through the ancestors' own prompt lists.
               Collection dependencyGroups = ancestorGroup.getModalGroups(prompt);
               if(dependencyGroups != null && dependencyGroups.contains(group)) return prompt;
            }
         }

         ancestorGroup = (WRSGroupPanelModelInterface) ancestorGroup.getParentGroupModel();
      }

      return null;
   }


   /**
    * A prompt is relevant when it lies inside at least one modal choice group and every enclosing
    * choice group has a non-null value equal to the current value of its choosing prompt. Example:
    * a prompt in choice group B nested in choice group X is relevant only if B's choosing prompt
    * holds B's value and X's choosing prompt holds X's value.
    */
   public static boolean isRelevantSelectionDependentGroupPrompt(WRSPromptComponentModelInterface prompt)
   {
      if(!PromptComponentUtil.insideSelectionDependentGroup(prompt)) return false;

      WRSGroupPanelModelInterface selectionDependentAncestor = PromptComponentUtil.getClosestSelectionDependentGroup(prompt);

      WRSPromptComponentModelInterface dependencyPrompt = PromptComponentUtil.findDependencyForSelectionDependentGroup(selectionDependentAncestor);

      return PromptComponentUtil._testSelectionDependentGroupRelevance(dependencyPrompt, selectionDependentAncestor);
   }


   private static boolean _testSelectionDependentGroupRelevance(WRSPromptComponentModelInterface dependencyPrompt,
                                                                WRSGroupPanelModelInterface selectionDependentGroup)
   {
      Object sdValue = selectionDependentGroup.getModalChoiceGroupValue();
      Object sValue = dependencyPrompt.getPromptValue();

      // A null choice value is never relevant, even when the prompt value is also null; otherwise
      // equalsConsiderNull decides the match.
      if(sdValue == null || !CommonUtils.equalsConsiderNull(sdValue, sValue)) return false;

      WRSGroupPanelModelInterface selectionDependentGrandparent = PromptComponentUtil.getClosestSelectionDependentGroup(selectionDependentGroup);
      // The recursion ends at the outermost choice group, whose match makes the whole chain
      // relevant.
      if(selectionDependentGrandparent == null) return true;

      WRSPromptComponentModelInterface grandParentDependencyPrompt = PromptComponentUtil.findDependencyForSelectionDependentGroup(selectionDependentGrandparent);

      return PromptComponentUtil._testSelectionDependentGroupRelevance(grandParentDependencyPrompt, selectionDependentGrandparent);
   }


   /**
    * Visits the group, then each of its own prompts, then each subgroup recursively. The visitor
    * therefore receives both group and prompt objects and must tell them apart. The group passed
    * in must not be null.
    */
   public static void walk(PromptGroupPanelModelInterface groupModel, VisitorInterface visitor)
   {
      visitor.visit(groupModel);

      Collection prompts = groupModel.getPromptComponentModels();
      if(!CommonUtils.isEmpty(prompts))
      {
         Iterator pItor = prompts.iterator();
         while(pItor.hasNext())
         {
            Object prompt = pItor.next();

            visitor.visit(prompt);
         }
      }

      Collection subGroups = groupModel.getSubGroupModels();
      if(!CommonUtils.isEmpty(subGroups))
      {
         Iterator sgItor = subGroups.iterator();
         while(sgItor.hasNext())
         {
            PromptGroupPanelModelInterface subGroup = (PromptGroupPanelModelInterface) sgItor.next();

            PromptComponentUtil.walk(subGroup, visitor);
         }
      }
   }
}
