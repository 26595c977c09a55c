package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * {@link CitationByGroup}-to-{@link PromptDefinitionInterface}.
 */
public class ByGroupToParameter
{
   
   public ByGroupToParameter()
   {
      super();
   }

   /**
    * Either field may stay null until its setter is called; equals treats null as a comparable
    * value.
    */
   private CitationByGroup _byGroup;
   private PromptDefinitionInterface _prompt;
   
   /**
    * @return {@link #_byGroup}
    */
   public CitationByGroup getByGroup()
   {
      return _byGroup;
   }
   /**
    * @param byGroup new value for {@link #_byGroup}
    */
   public void setByGroup(CitationByGroup byGroup)
   {
      _byGroup = byGroup;
   }
   /**
    * @return {@link #_prompt}
    */
   public PromptDefinitionInterface getPrompt()
   {
      return _prompt;
   }
   /**
    * @param prompt new value for {@link #_prompt}
    */
   public void setPrompt(PromptDefinitionInterface prompt)
   {
      _prompt = prompt;
   }

   /**
    * Two {@link ByGroupToParameter} objects are equal if both have the same {@link CitationByGroup} and same
    * prompt association.
    */
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      
      // Both fields are compared with a null-aware equality, so two mappings with null by-groups
      // and null prompts are equal. hashCode is not overridden alongside this.
      if (obj instanceof ByGroupToParameter)
      {
         ByGroupToParameter bgtp = (ByGroupToParameter)obj;
         if (!CommonUtils.equalsConsiderNull(getByGroup(), bgtp.getByGroup()))
            return false;
         if (!CommonUtils.equalsConsiderNull(getPrompt(), bgtp.getPrompt()))
            return false;
         
         return true;
      }
      return false;
   }
}
