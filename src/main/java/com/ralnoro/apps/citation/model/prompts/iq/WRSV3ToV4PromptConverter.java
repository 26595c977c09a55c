package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfoInterface;

/**
 * Provide conversions from potentially WRS V3 prompts to SAS Prompts.
 */
public class WRSV3ToV4PromptConverter
{
   /**
    * Create a WRSV3ToV4PromptConverter and run the conversion.
    */
   public static void convert(Prompt prompt) throws PromptException
   {      
      // Each call uses a fresh converter holding just this prompt, so there is no state shared
      // between conversions.
      WRSV3ToV4PromptConverter helper = new WRSV3ToV4PromptConverter(prompt);
      helper.convert();
   }
   ///////////////////////////////////////////////////////////////////////
   // Fields
   ///////////////////////////////////////////////////////////////////////

   /**
	  * The IQ prompt to convert.
	  */
   private Prompt _prompt;   

   /**
    * Metadata keys
    */
   static final String _DYNAMIC_VALUE_TYPE = "WRS_DYNAMICE_VALUE_TYPE";
   /**
    * Only this exact value of the dynamic-type attribute marks a prompt as dynamic; matching is
    * case-sensitive.
    */
   static final String _DYNAMIC_LIST_VALUE_TYPE = "DYNAMIC_LIST";
   static final String _VALUE_GEN_DATA_ITEM_ID = "WRS_VALUE_GEN_DATA_ITEM_ID";
   static final String _VALUE_GEN_DATA_TYPE = "WRS_VALUE_GEN_DATA_TYPE";

	/**
	 * The enumerated data prompt types
	 */
	static final String VALUE_GEN_DATA_TYPE_FORMATTED = "FORMATTED";
	static final String VALUE_GEN_DATA_TYPE_UNFORMATTED = "UNFORMATTED";
	static final String VALUE_GEN_DATA_TYPE_FORMATTED_UNFORMATTED = "FORMATTED_UNFORMATTED";
   
   
   /////////////////////////////////////////////////////////////////////
   // Constructors
   /////////////////////////////////////////////////////////////////////

   /**
    * Create WRSV3ToV4PromptConverter with prompt to convert.
    */
   private WRSV3ToV4PromptConverter(Prompt prompt)
   {
      _prompt = prompt;
   }

   ////////////////////////////////////////////////////////////////////
   // Utils
   ////////////////////////////////////////////////////////////////////

   private void convert() throws PromptException
   {
      //#1: DynamicValueGenerationSettings.
      _convertDynamicValueInfo();
   }

   /**
    * Convert DynamicValue type info to new format.
    */
   private void _convertDynamicValueInfo() throws PromptException
   {
      PromptDefinitionInterface promptDef = _prompt.getPromptDefinition();
	   // Definitions that cannot be changed, or that cannot hold a value provider, are left as
	   // they are and keep their old attributes.
	   if (!(promptDef instanceof MutablePromptDefinitionInterface))
      {
         return;
      }
      
      if(!(promptDef instanceof MutableValueProviderDefinitionInterface))
      {
         return;
      }      
      MutablePromptDefinitionInterface mutablePromptDef = (MutablePromptDefinitionInterface)promptDef;
      MutableValueProviderDefinitionInterface mutableSelectionPromptDef = (MutableValueProviderDefinitionInterface)promptDef;
		// A dynamic prompt whose data item id is missing or cannot be found gets settings with a
		// null item; no provider is set then, but the old attributes are still removed below.
		DynamicValueGenerationSettings vgSettings = _readDynamicValueGenerationSettings(_prompt);
	  	if (vgSettings != null)
	   	{	
	   		DataItem vgDataItem = vgSettings.getValueGenerationDataItem();
			if (vgDataItem != null)
			{
				mutableSelectionPromptDef.setValueProvider(IQPrompt.newDynamicValueProvider(vgSettings));
			}
		}
		// The old attributes are removed in every case, so once a prompt has been converted,
		// converting it again does nothing.
		MutableUserInfoInterface xAttributes = mutablePromptDef.getMutableUserInfo();
		if (xAttributes != null)
		{
			xAttributes.remove(_DYNAMIC_VALUE_TYPE);
			xAttributes.remove(_VALUE_GEN_DATA_ITEM_ID);
			xAttributes.remove(_VALUE_GEN_DATA_TYPE);
		}
   }

   /**
    * Returns the extended attribute value.
    * @param attributeName name of attribute to read
    * @return value of the extended attribute, possibly null
    */
   private String getExtendedAttribute(String attributeName, PromptDefinitionInterface prompt)
   {
      UserInfoInterface xAttributes = prompt.getUserInfo();
      if (xAttributes != null && xAttributes.contains(attributeName))
      {
         return xAttributes.get(attributeName);
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Returns the value is this prompt a DynamicList.
    * @return the DynamicList string or null
    */
   private String _getDynamicValueGenerationType(PromptDefinitionInterface prompt)
   {
      return (getExtendedAttribute(_DYNAMIC_VALUE_TYPE, prompt));
   }

   /**
    * Returns the unique identifier of the IQ business item that this prompt
    * is based on when for values (dynamic prompt).
    * @return the business item id
    */   
   private String _getValueGenerationDataItemId(Prompt prompt)
   {
      PromptDefinitionInterface pd = prompt.getPromptDefinition();
      if (pd == null) return null;
      return _getValueGenerationDataItemId(pd);
   }

   /**
    * Returns the unique identifier of the IQ business item that this prompt
    * is based on when for values (dynamic prompt).
    * @return the business item id
    */   
   private String _getValueGenerationDataItemId(PromptDefinitionInterface prompt)
   {
      return (getExtendedAttribute(_VALUE_GEN_DATA_ITEM_ID, prompt));
   }

	/**
	 * Returns this prompt's dynamic value type, or null if not set.
	 * @return dynamic value type, or null
	 */
	private String getDynamicValueType(Prompt prompt)
	{
	   PromptDefinitionInterface pd = prompt.getPromptDefinition();
	   if (pd == null) return null;
	   return getDynamicValueType(pd);
	}

	/**
	 * Returns this prompt's dynamic value type, or null if not set.
	 * @return dynamic value type, or null
	 */
	private String getDynamicValueType(PromptDefinitionInterface prompt)
	{
	   return (getExtendedAttribute(_VALUE_GEN_DATA_TYPE, prompt));
	}

   
   /**
    * Returns true if this prompt's values are generated from a query rather than
    * being entered by the user.
    * @return true if dynamic, else false
    */
   private boolean isPromptValueGenerationDynamic(Prompt prompt)
   {
	  PromptDefinitionInterface pd = prompt.getPromptDefinition();
	  if (pd == null) return false;
	  return isPromptValueGenerationDynamic(pd);
   }

	/**
	 * Is this prompt generated dynamically?
	 */
	private boolean isPromptValueGenerationDynamic(PromptDefinitionInterface prompt)
	{
		String dynamicValueGenerationType = _getDynamicValueGenerationType(prompt);
		return (_DYNAMIC_LIST_VALUE_TYPE.equals(dynamicValueGenerationType));
	}
   
   private DataItem getValueGenerationDataItem(Prompt prompt, BusinessModel businessModel) throws PromptException
   {
	  String vgDataItemId = _getValueGenerationDataItemId(prompt);
	  // A blank or whitespace-only id means no data item, not an error.
	  if (CommonUtils.isEmptyOrWhiteSpace(vgDataItemId))
	  {
		  return null;
	  }
      DataItem vgDataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(businessModel, vgDataItemId, DataItem.class);
      return (vgDataItem);
   }
   
   /**
    * Returns null if the prompt is not dynamic.
    */
   private DynamicValueGenerationSettings _readDynamicValueGenerationSettings(Prompt prompt) throws PromptException
   {
   	  if (!isPromptValueGenerationDynamic(prompt))
   	  {
   	  	return null;	
   	  }
   	  DynamicValueGenerationSettings vgSettings = new DynamicValueGenerationSettings();
   	  DataItem vgDataItem = getValueGenerationDataItem(prompt, prompt.getBusinessModel());

   	  String helperValueType = getDynamicValueType(prompt);
   	  // Any unknown or missing type string falls back to 0, unformatted, so the value types that
   	  // can reach newDynamicValueProvider are always valid.
   	  int vgsValueType = _dynamicHelperValueTypeToVgSettingType(helperValueType);
   	
   	  vgSettings.setValueGenerationDataItem(vgDataItem);
   	  vgSettings.setValueType(vgsValueType); 
   	
   	  return vgSettings;
   }
   
	/**
	 * Maps the stored value type to the settings type:
	 * 1 formatted, 2 formatted/unformatted, otherwise 0 unformatted.
	 */
	private int _dynamicHelperValueTypeToVgSettingType(String valueType)
	{
	   	// For example "FORMATTED" gives 1 and "FORMATTED_UNFORMATTED" gives 2; "UNFORMATTED", null
	   	// or any other string gives 0.
	   	if (VALUE_GEN_DATA_TYPE_FORMATTED.equals(valueType))
	   	{
	   		return (1);
	   	}
	   	if (VALUE_GEN_DATA_TYPE_FORMATTED_UNFORMATTED.equals(valueType))
	   	{
	   		return (2);
	   	}
	   	return (0);
	}
}
