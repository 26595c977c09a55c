package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Iterator;
import java.util.List;

/**
 * This class provides static utility methods used by IQPrompt and
 * related classes. This only exists to provide convenience.
 */
public class IQPromptUtil
{
   /**
    * Return matching IQ prompt from iqPrompts
    */
   public static Prompt findIQPrompt(PromptDefinitionInterface promptDefinition, List iqPrompts)
   {
      // Null or empty lists give null without iterating.
      if (CommonUtils.isEmpty(iqPrompts)) return null;
      Iterator iqpItor = iqPrompts.iterator();
      while (iqpItor.hasNext())
      {
         Prompt iqPrompt = (Prompt)iqpItor.next();
         // The match is by identity, so an equal but separate definition object is not found.
         if (iqPrompt.getPromptDefinition() == promptDefinition)
         {
            return iqPrompt;
         }
      }
      return null;
   }
   /**
    * Returns iqPrompt's BusinessModel Prompt Value Storage.
    * BusinessModel must be a DataSelection.
    * If it is not, an exception is thrown.
    * @param iqPrompt the IQ prompt
    * @return the prompt value store
    */
   public static PromptValuesInterface getPromptValueStore(Prompt iqPrompt)
		throws IllegalArgumentException
   {
	  BusinessModel businessModel = iqPrompt.getBusinessModel();
	  // Only a DataSelection has a value store here; anything else, including null, is rejected
	  // with IllegalArgumentException.
	  if (!(businessModel instanceof DataSelection))
	  {
		 throw new IllegalArgumentException("iqPrompt BusinessModel must be a DataSelection");
	  }
	  return (getPromptValueStore((DataSelection)businessModel));
   }
   /**
    * Returns a business query's prompt value storage.
    * The value store returned is that used to store
    * values for the associated prompt. If the
    * BusinessQuery is a LookThroughDataSelection,
    * ancestor value stores are not included.
    * @param bq the business query object
    * @return the prompt value store
    */
   public static PromptValuesInterface getPromptValueStore(BusinessQuery bq)
   {
	  PromptValuesInterface valueStore = null;
	  if (bq instanceof LookThroughDataSelection)
	  {
		 // false asks only for this selection's own store, so values from ancestor selections are
		 // not included.
		 boolean returnAncestorValueStores = false;
		 valueStore = ((LookThroughDataSelection)bq).getPromptValues(returnAncestorValueStores);
	  }
	  else
	  {
		 valueStore = bq.getPromptValues();
	  }
	  return valueStore;
   }

   /**
    * True if the prompt's values are provided by a data item value provider.
    * @param prompt The prompt to check.
    * @return true if the prompt's value provider is a DataItemValueProvider,
    * false otherwise
    */
   public static boolean isDynamicDataItemBasedPrompt(Prompt prompt)
   {
      PromptDefinitionInterface sasPrompt = prompt.getPromptDefinition();
      // A missing or non-provider definition counts as not dynamic and is never an error.
      if(sasPrompt == null)
      {
         return false;
      }

      if(!(sasPrompt instanceof ValueProviderDefinitionInterface))
      {
         return false;
      }

      ValueProviderDefinitionInterface valueProviderDefinition  = (ValueProviderDefinitionInterface) sasPrompt;
      ValueProviderInterface valueProvider = valueProviderDefinition.getValueProvider();
      return (valueProvider instanceof DataItemValueProvider);         
   }
}
