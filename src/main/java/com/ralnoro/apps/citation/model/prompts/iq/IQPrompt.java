package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptWrapper;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

/**
 * This class is the IQPrompt wrapper object.
 * It wraps the metadata prompt object and
 * acts as a WRS prompt.
 */
class IQPrompt extends PromptWrapper implements IQPromptInterface
{
   ///////////////////////////////////////////////////////////////////
   // Fields
   ///////////////////////////////////////////////////////////////////

   /**
    * The metadata prompt object
    */
   private Prompt _iqPrompt = null;
   /**
    * Settings for generate values from the prompt's data source
    */
   private DynamicValueGenerationSettings _dynamicValueGenerationSettings = null;
   /**
    * The active app session
    */
   private SessionScopeManager _sessionManager = null;
   /**
    * The optional id for this prompt
    */
   private String _id = null;


   ///////////////////////////////////////////////////////////////////
   // Constructors
   ///////////////////////////////////////////////////////////////////

   /**
    * Construct a prompt wrapping iqPrompt.
    */
   IQPrompt(Prompt iqPrompt, SessionScopeManager sessionManager) throws PromptException
   {
   	// The adapter is built from the prompt definition and the value store of the prompt's business
   	// model, so a business model that is not a DataSelection makes getPromptValueStore throw
   	// IllegalArgumentException before any field is set.
   	this(SASPromptToWRSPromptAdapterFactory.toWRSPrompt(iqPrompt.getPromptDefinition(),
   		IQPromptUtil.getPromptValueStore(iqPrompt), sessionManager), iqPrompt, sessionManager);
   }
   
   /**
    * Construct a prompt wrapping delegate and associated iqPrompt.
    */
   IQPrompt(PromptInterface delegate, Prompt iqPrompt, SessionScopeManager sessionManager) throws PromptException
   {
      // The session manager and IQ prompt are stored before _init runs, because reading the
      // settings reaches the IQ prompt's definition through getSASPrompt.
      _sessionManager = sessionManager;
      _iqPrompt = iqPrompt;
      setDelegate(delegate);
      _init();
   }

   /**
    * Return the app resource bundle.
    */
   L10N getResourceBundle()
   {
      // Without a session the thread's bundle is used, so the class also works outside a user
      // session.
      return (_sessionManager != null ? L10N.getL10N(_sessionManager) : L10N.getThreadL10N());
   }

   /**
    * Sets the optional id of this prompt.
    * @param id the prompt id
    */
   public void setId(String id)
   {
      _id = id;
   }

   /**
    * Returns the optional id of this prompt.
    * @return the prompt id
    */
   public String getId()
   {
      return _id;
   }

   /**
    * Override, true if the wrapped prompt allows mods and the IQ prompt is not read-only.
    */
   public boolean isDefinitionModifiable()
   {
   // Both the wrapped prompt and the IQ prompt must allow changes; either one alone refuses
   // modification.
   if (!super.isDefinitionModifiable()) return false;
   return (!getIQPrompt().isReadOnly());
   }

   /**
  * Wrap the underlying prompt and data to provide dynamic value generation.
  */
   static WRSDynamicValueGenerationSupport newDynamicValueGenerationSupport(PromptInterface promptInterface,
	  Prompt iqPrompt, SessionScopeManager sessionManager)
   {      
	  WRSDynamicValueGenerationSupport dynamicValueSupport =
		new WRSDynamicValueGenerationSupport(promptInterface,
			iqPrompt.getPromptDefinition(), sessionManager);
	  return dynamicValueSupport;
   }

   ///////////////////////////////////////////////////////////////////
   // Getters and Setters
   ///////////////////////////////////////////////////////////////////

   /**
    * Returns the IQ prompt object associated with this prompt.
    * @return the IQ prompt object
    */
   public Prompt getIQPrompt()
   {
      return _iqPrompt;
   }

   /**
    * Get the SAS Prompt
    */
   protected final PromptDefinitionInterface getSASPrompt()
   {
      return (getIQPrompt().getPromptDefinition());
   }

   /** The SAS prompt cast to its mutable interface.
    */
   protected final MutablePromptDefinitionInterface getMutableSasPrompt()
   {   
      return ((MutablePromptDefinitionInterface)getSASPrompt());
   }

   /**
    * Get my logger
    */
   protected Log getLog()
   {
   return (_sessionManager == null ? SessionScopeManager.getLogWOSession(this) : 
      _sessionManager.getLog(this));
   }

   /**
    * Internal object inits.
    */
   private void _init() throws PromptException
   {
   _readDynamicPromptValueGenerationSettings();
   }

   /**
    * Modifies the description of this prompt.
    * @param details the updated details
    */
   public void setDetails(String details) throws PromptException
   {
      // The wrapper is updated first; a metadata failure on the IQ prompt is only logged, so the
      // two descriptions can then differ.
      super.setDetails(details);
      try
      {
         getIQPrompt().setDescription(details);
      }
      catch (MetadataException mExc)
      {
         getLog().log(Log.WARN, mExc);
      }
   }

   /**
    * Modifies the label of this prompt. This is the main name
    * users will see for this prompt.
    * @param label the updated label
    */
   public void setLabel(String label) throws PromptException
   {
      // As with setDetails, a metadata failure is logged and not thrown, leaving the wrapper's
      // label changed even if the IQ prompt's label is not.
      super.setLabel(label);
      try
      {
         getIQPrompt().setLabel(label);
      }
      catch (MetadataException mExc)
      {
         getLog().log(Log.WARN, mExc);
      }
   }

   ///////////////////////////////////////////////////////////////////
   //DynamicValueGenerationSupport
   ///////////////////////////////////////////////////////////////////

   /**
    * Reads settings for query data generation from the prompt's
    * value provider. Value types: 0 unformatted, 1 formatted,
    * 2 unformatted values with formatted labels.
    */
   private void _readDynamicPromptValueGenerationSettings() throws PromptException
	{
		try
		{
			DynamicValueGenerationSettings vgSettings = null;
			
			// Only a relational data item provider whose flags match one of the three known
			// combinations gives settings; any other provider, or none, leaves the settings null,
			// meaning static values.
			ValueProviderInterface valueProvider = getValueProvider();
			if (valueProvider instanceof DynamicValueProviderInterface)
			{
				if (valueProvider instanceof RelationalDataItemValueProvider)
				{
					RelationalDataItemValueProvider rvp = (RelationalDataItemValueProvider)valueProvider;
					
					// The three checks exclude one another on isFormattedValues and
					// isFormattedLabels, so the order only matters for speed.
					if (_isUnformattedValueType(rvp))
					{
						vgSettings = new DynamicValueGenerationSettings();
						vgSettings.setValueGenerationDataItem(rvp.getDataItem());
						vgSettings.setValueType(0);
					}
					else if (_isFormattedValueType(rvp))
					{
						vgSettings = new DynamicValueGenerationSettings();
						vgSettings.setValueGenerationDataItem(rvp.getDataItem());
						vgSettings.setValueType(1);
					}
					else if (_isUnformattedFormattedValueType(rvp))
					{
						vgSettings = new DynamicValueGenerationSettings();
						vgSettings.setValueGenerationDataItem(rvp.getDataItem());
						vgSettings.setValueType(2);
					}
				}
			}
			
			_dynamicValueGenerationSettings = vgSettings;
		}
		catch (RuntimeException rtExc)
		{
			// Runtime exceptions are rethrown as they are so that only checked exceptions get
			// wrapped in PromptException.
			throw rtExc;
		}      
		catch (Exception exc)
		{
			throw new PromptException(PromptException.EDIT_FAILURE, exc);
		}
	}
   
   /**
    * Type 0: unformatted values, with the label either absent and taken from the value, or the
    * same data item with unformatted labels. This matches what newDynamicValueProvider builds for
    * type 0.
    */
   private boolean _isUnformattedValueType(RelationalDataItemValueProvider valueProvider)
   {
		if (valueProvider.isFormattedValues())
		{
			return false;
		}
		
		DataItem valueDi = valueProvider.getDataItem();
		if (valueDi == null)
		{
			return false;
		}
		
		DataItem labelDi = valueProvider.getLabelDataItem();
		if (labelDi != null)
  		{
			// The labels must come from the very same data item object; an equal but distinct item
			// does not match.
			if (labelDi != valueDi)
			{
				return false;
			}
			if (valueProvider.isFormattedLabels())
			{
				return false;
			}
		}
		else if (!valueProvider.useValueAsLabel())
		{
			return false;
		}
   	
		return true;
   }
   
   /**
    * Type 1: formatted values, labelled by the value itself or by the same item with formatted
    * labels. newDynamicValueProvider builds type 1 with no label item and unformatted labels,
    * which still passes through the useValueAsLabel branch.
    */
   private boolean _isFormattedValueType(RelationalDataItemValueProvider valueProvider)
   {
		if (!valueProvider.isFormattedValues())
		{
			return false;
		}
		
		DataItem valueDi = valueProvider.getDataItem();
		if (valueDi == null)
		{
			return false;
		}
		
		DataItem labelDi = valueProvider.getLabelDataItem();
		if (labelDi != null)
  		{
			if (labelDi != valueDi)
			{
				return false;
			}
			if (!valueProvider.isFormattedLabels())
			{
				return false;
			}
		}
		else if (!valueProvider.useValueAsLabel())
		{
			return false;
		}
   	
		return true;
   }
   
   /**
    * Type 2: unformatted values with formatted labels taken explicitly from the same data item,
    * and useValueAsLabel off, exactly as newDynamicValueProvider sets up case 2.
    */
   private boolean _isUnformattedFormattedValueType(RelationalDataItemValueProvider valueProvider)
   {
		if (valueProvider.isFormattedValues())
		{
			return false;
		}
		if (!valueProvider.isFormattedLabels())
		{
			return false;
		}
		
		DataItem valueDi = valueProvider.getDataItem();
		if (valueDi == null)
		{
			return false;
		}
		
		DataItem labelDi = valueProvider.getLabelDataItem();
		if (labelDi == null)
  		{
			return false;
		}
		if (labelDi != valueDi)
		{
			return false;
		}
		if (valueProvider.useValueAsLabel())
		{
			return false;
		}
   	
		return true;
   }
   
   /**
    * Returns settings used to generate prompt values.
    * @return query data settings, can be null
    */
   public DynamicValueGenerationSettings getDynamicValueGenerationSettings()
   {
	  if (_dynamicValueGenerationSettings == null)
	  {
	 	  return null;
	  }
	  try
	  {
		  // A copy is returned, so callers cannot change the stored settings; on a clone failure
		  // the caller gets null, the same as for a static prompt.
		  return (DynamicValueGenerationSettings)_dynamicValueGenerationSettings.clone();
	  }
	  catch (CloneNotSupportedException cnsExc)
	  {
		  return null;
	  }
   }
   /**
    * Gets the value provider from SASPrompt.
    * @return the value provider
    */
   protected ValueProviderInterface getValueProvider()
   {
	   PromptDefinitionInterface sasPrompt = getSASPrompt();
	   // Definitions that carry no value provider give null, which the callers treat as a static
	   // prompt.
	   if(!(sasPrompt instanceof ValueProviderDefinitionInterface))
       {
           return null;
       }
       ValueProviderDefinitionInterface valueProviderDefinition  = (ValueProviderDefinitionInterface) sasPrompt;
       return valueProviderDefinition.getValueProvider();
   }
   /**
    * Attempt to apply settings for query data generation to the prompt.
    * If query data was previously applied, it will be replaced.
    * Note that the prompt must be configured to allow modifications;
    * if not, an exception is thrown.
    * Values will be generated on the prompt.
    * @param valueGenSettings query data settings; a null will reset query data
    * settings and will set this prompt to static
    * @exception PromptException if the task cannot be completed
    */
   public void applyDynamicValueGenerationSettings(DynamicValueGenerationSettings valueGenSettings)
	  throws PromptException
   {
	  // Modifiability is checked before anything changes, so a read-only prompt is never touched.
	  if (!isDefinitionModifiable())
	  {
		 throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
	  }
		MutablePromptDefinitionInterface sasPrompt = getMutableSasPrompt();
	   if(!(sasPrompt instanceof MutableValueProviderDefinitionInterface))
       {
          throw new PromptException(PromptException.EDIT_FAILURE, getResourceBundle().getString("error.prompt.static.values.not.allowed.txt"));
       }
		MutableValueProviderDefinitionInterface selectionCapablePrompt = (MutableValueProviderDefinitionInterface) sasPrompt;
   	
   	// Null clears only a dynamic provider; a static provider, with its values, is left as it is.
   	if (valueGenSettings == null)
	{
		ValueProviderInterface origValueProvider = getValueProvider();
		//revert back to the static value provider if the current one is dynamic.
		if(origValueProvider instanceof DynamicValueProviderInterface)
		{
			selectionCapablePrompt.setValueProvider(null);
		}
	}
   	else
   	{
		RelationalDataItemValueProvider dynamicValueProvider = assembleDynamicValueProvider(valueGenSettings);
		selectionCapablePrompt.setValueProvider(dynamicValueProvider);
   	}
	  
	  // The stored settings are replaced only after the provider was set, so a failure in
	  // assembling the provider leaves the old settings in place.
	  if (valueGenSettings == null)
	  {
	 	 _dynamicValueGenerationSettings = null;
	 	 return;
	  }
	  try
	  {
		  // The caller's object is copied so that later changes to it do not alter this prompt's
		  // state.
		  DynamicValueGenerationSettings newVGSettings = (DynamicValueGenerationSettings)valueGenSettings.clone();
	  	  _dynamicValueGenerationSettings = newVGSettings;
	  }
	  catch (RuntimeException rtExc)
	  {
		  throw rtExc;
	  }
	  catch (Exception exc)
	  {
		  throw new PromptException(PromptException.EDIT_FAILURE, exc);
	  }
   }

	/**
	 * Create a dynamic value provider from valueGenSettings.
	 */
	private RelationalDataItemValueProvider assembleDynamicValueProvider(DynamicValueGenerationSettings valueGenSettings) throws PromptException
	{
		return newDynamicValueProvider(valueGenSettings);
	}

	/**
	 * Create new DynamicValueProvider with valueGenSettings.
	 * The value type decides whether values and labels are formatted.
	 */
	static RelationalDataItemValueProvider newDynamicValueProvider(DynamicValueGenerationSettings valueGenSettings) throws PromptException
	{
		DataItem valueDataItem = valueGenSettings.getValueGenerationDataItem();
		int valueType = valueGenSettings.getValueType();
	    	
		if (valueDataItem == null)
		{
			throw new PromptException(PromptException.EDIT_FAILURE, "No value generation data item was specified!");
		}
		// Checking here makes the default branch of the switch below unreachable from this method.
		if (!isValidDynamicValueType(valueType))
		{
			throw new PromptException(PromptException.EDIT_FAILURE, "Invalid value type requested for dynamic prompt!");
		}
	    	
		RelationalDataItemValueProvider dynamicValueProvider = new RelationalDataItemValueProvider(valueDataItem);
		// Distinct values avoid duplicate list entries; a threshold of -1 is passed for every
		// type.
		dynamicValueProvider.setDistinct(true);
		// The data item is set again after the constructor so that the provider holds it
		// explicitly.
		dynamicValueProvider.setDataItem(valueDataItem);
		dynamicValueProvider.setThreshold(-1);
	    		
		switch (valueType)
		{
		   case 0 :
			  dynamicValueProvider.setLabelDataItem(null);
			  dynamicValueProvider.setUseValueAsLabel(true);
			  dynamicValueProvider.setFormattedValues(false);
			  dynamicValueProvider.setFormattedLabels(false);
			  break;
		   case 1 :
			  dynamicValueProvider.setLabelDataItem(null);
			  dynamicValueProvider.setUseValueAsLabel(true);
			  dynamicValueProvider.setFormattedValues(true);
			  dynamicValueProvider.setFormattedLabels(false);
			  break;
		   case 2 :
			  // Only type 2 names a label item, the same one as the value item, which
			  // _isUnformattedFormattedValueType requires.
			  dynamicValueProvider.setLabelDataItem(valueDataItem);
			  dynamicValueProvider.setUseValueAsLabel(false);
			  dynamicValueProvider.setFormattedValues(false);
			  dynamicValueProvider.setFormattedLabels(true);
			  break;
		   default:
			  dynamicValueProvider.setLabelDataItem(null);
			  dynamicValueProvider.setUseValueAsLabel(true);
			  dynamicValueProvider.setFormattedValues(false);
			  dynamicValueProvider.setFormattedLabels(false);
		}
		
		return dynamicValueProvider;
	}
   
   private static boolean isValidDynamicValueType(int valueType)
   {
	   switch (valueType)
	   {
		   case 0 :
		   case 1 :
		   case 2 :
			   return true;
		   default:
			   return false;
	   }
   }
}
