package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ConfigurationXMLPersistenceUtility;
import com.ralnoro.entities.persist.EntityHelper;
import com.ralnoro.entities.persist.EnumerationItem;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.constraints.NumberRange;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.log4j.Level;

/**
 * <p>Class defines a prompt that are to be defined in reference to an entity.</p>
 *
 */
class EntityBasedPromptImpl implements EntityBasedPromptInterface
{
	///////////////////////// PUBLIC METHODS
 
	/////////////// CONSTRUCTORS

	/**
	 * Constructor takes the prompt descriptor and a entity which the prompt value's getter/setters will be modifying.
	 * 
	 * @param prompt the prompt descriptor component to be wrapped by this prompt.
	 * @param valueStoreEntity the entity which the prompt setter/getter will manipulate
	 * @param smgr specfies the session scope manager to use.
	 * @exception IllegalArgumentException if any of the parameters is null
	 */
	EntityBasedPromptImpl( AttributeDescriptorInterface prompt, EntityInterface valueStoreEntity, SessionScopeManagerStub smgr )
	{
		// fields currently managed by ensureXXX() call so no need to create defaults for those
		 
		if(prompt == null )
			throw new IllegalArgumentException("prompt parameter must be non-null");

		if(valueStoreEntity == null )
			throw new IllegalArgumentException("valueStoreEntity parameter must be non-null");
			
		if(smgr == null )
			throw new IllegalArgumentException("SessionScopeManagerStub parameter must be non-null");

		_prompt = prompt;
		_valueStoreEntity = valueStoreEntity;
		setSessionScopeManager(smgr);
		_initialize();
	}
	 
	EntityInterface getValueStoreEntity()
	{
		return _valueStoreEntity;
	}
	
	private void _initialize()
	{
		// TODO: need to handle the error case where the value of the prompt was committed to the db but is now invalid or
		// is no longer available via the list of candidates. In that case, just leave the user response bindings cleared out.
		try
		{
			Object currValue = _valueStoreEntity.getAttribute( _prompt.getName() );
			setUserResponses( convertValueIntoUserResponses( currValue ) );
		}
		catch(Exception exc )
		{
			SessionScopeManagerStub.getLog().log(Level.INFO_INT, "NOTE: Could not initialize user response value. Proceeding without an initial value", exc);
			clearUserResponses();
		}
	}
	
	/////////////// PROPERTIES

	/**
	 * Session scope manager instance which provides access to the session's locale
	 * @see #_getLocale()
	 */
	void setSessionScopeManager( SessionScopeManagerStub smgr )
	{
		_smgr = smgr;
	}
	
	/**
	 * Session scope manager which provides access to the session context specific information.
	 * @see #_smgr
	 */
	protected SessionScopeManagerStub getSessionScopeManager()
	{
		return _smgr;
	}

	/**
	 * Locale is a convenience method for returning the session specific locale or the default locale if the session manager was not specified.
	 * @see #_smgr
	 */
	private Locale _getLocale()
	{
		return _smgr != null ? _smgr.getLocale() : Locale.getDefault();
	}
		
	/**
	 * The native value type which API's must return value and accept a value of this type.
	 */
	protected Class getNativeValueType()
	{
		return Object.class;
	}
	
	public String getDetails()
	{
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale sessionLocale = _getLocale();
		
		String retval = "";
		try
		{
			Map/*<Locale lcl, String text>*/ descMap = prompt.getDescriptions();
			if( descMap != null )
			{
				retval =  _findBestFitText(sessionLocale, descMap);
			}
		} catch (Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.ERROR_INT, exc );
		}
		retval = retval != null ? retval : "";
			
		return retval;
	}
		
	public void setDetails( String details ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale locale = _getLocale();
		
		prompt.setDescription( locale, details );
		try {
			Map/*<Locale lcl, String text>*/ descMap = prompt.getDescriptions();
			// also set default description
			if( descMap != null )
				descMap.put(null, details);
		} catch (Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.INFO_INT, exc );
		}
	}
	
	public String getLabel()
	{
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale sessionLocale = _getLocale();
		
		String retval = "";
		try
		{
			Map/*<Locale lcl, String text>*/ labelMap = prompt.getLabels();
			if( labelMap != null )
			{
				retval =  _findBestFitText(sessionLocale, labelMap);
			}
		} catch (Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.ERROR_INT, exc );
			
			// allow to fall through
		}
			
		retval = retval != null ? retval : prompt.getName();
		return retval;
	}
	
	public void setLabel( String label ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		AttributeDescriptorInterface prompt = getPromptDescriptor();
		Locale locale = _getLocale();
		
		prompt.setLabel( locale, label );
		try {
			Map/*<Locale lcl, String text>*/ labelMap = prompt.getLabels();
			// also set default label
			if( labelMap != null )
				labelMap.put(null, label);
		} catch (Exception exc) {
			SessionScopeManagerStub.getLog().log(Level.INFO_INT, exc );
		}
	}
	
	
	/**
	 * This helper utility is for finding the appropriate text match given a best possible match for the specified locale. 
	 * Localized text is stored in maps where the key is the Locale and the value is the text.
	 * 
	 * <p>The fallback process behaves as follows:
	 * <ol>
	 * 	<li>locale: return the text associated with the designated locale</li>
	 *  <li>default locale: return the text associated with the defult locale.</li>
	 *  <li>first one : return the first text element in the list.</li>
	 * </ol>
	 * 
	 * @param locale reference to the target locale.
	 * @param localeToTextMap specifies the map of locales to text values. 
	 * @return the localized text value otherwise null if none can be found.
	 */
	private static String _findBestFitText( Locale locale, Map localeToTextMap )
	{
		String retval;
		
		synchronized( localeToTextMap )
		{
			for(;;)
			{
				retval = (String) localeToTextMap.get(locale);
				if( retval != null ) break;
				
				retval = (String) localeToTextMap.get(Locale.getDefault());
				if( retval != null) break;
	
				Iterator textIter = localeToTextMap.values().iterator(); 
				if( textIter.hasNext() ) retval = (String) textIter.next();
	
				break;
			}
		}
		return retval;
	}

	// follow the interface description
	public String getId()
	{
		return _id == null ? "" : _id;
	}

	// follow the interface description
	public void setId(String id)
	{
		_id = id;
	}

	public boolean isDefinitionModifiable()
	{
		return _isDefinitionModifiable;
	}

	public void setDefinitionModifiable( boolean isDefinitionModifiable )
	{
		_isDefinitionModifiable = isDefinitionModifiable;
	}
	
	// FOR INTERNAL USE ONLY
	/**
	 * Retrieves the prompt descriptor associated with this prompt.
	 * @see #_prompt
	 */
	AttributeDescriptorInterface getPromptDescriptor()
	{
		return _prompt;
	}
	
	public boolean isBasedUpon( AttributeDescriptorInterface promptDescriptor )
	{
		return getPromptDescriptor() == promptDescriptor;
	}
	
	/**
	 * Clears the response values associated with this prompt.
	 */
	public void clearUserResponses()
	{
		setUserResponses((String[])null);
	}
	
	/**
	 * Sets the user specified values used for this prompt
	 * @param value specifies the user specified values used for this prompt
	 */
	public void setUserResponses( String[] value )
	{
		_userResponses = value != null ? value : new String[0];
	}


	public String[] getUserResponses()
	{
		return _userResponses;
	}

	public PromptValue[] getResponseValueCandidateItems()
	{
		List rVals = getResponseValueCandidates();
		List rLabels = getResponseValueCandidateLabels();
		
		int valueCount = rVals.size();
		int labelCount = rLabels.size();
		PromptValue [] pvs = new PromptValue[valueCount]; 
		
		for( int i = 0; i < valueCount; i++ )
		{
			PromptValue pv = new PromptValue();
			pv.setValue( rVals.get(i) );
			
			if( i < labelCount )
			{
				pv.setLabel( (String) rLabels.get(i) );
			}
			pvs[i] = pv;
		}
		
		return pvs;
	}
	
	public void setResponseValueCandidateItems( PromptValue[] valueCandidates ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		// drop the cached candidates and store the new list in the configuration object
		_valueCandidates = null;
		List listToAssign = null;
		if( valueCandidates != null )
		{
			int valueCount = valueCandidates.length;
			listToAssign = new ArrayList(valueCount);
			
			for( int i = 0; i < valueCount; i++ )
			{
				PromptValue pv = valueCandidates[i];
				EnumerationItem ei = new EnumerationItem();
				ei.setTextLabel( pv.getLabel() );
				ei.setValue( pv.getValue() );
				listToAssign.add( ei );
			}
		}

		// will be populated on demand
		getAttributeConfiguration().setEnumerationData( listToAssign );
	}

	public List getResponseValueCandidates()
	{
		_ensureValueCandidatesInitialized();
		List internalValueCandidates = _getInternalValueCandidates();
		
		List retval = new ArrayList( internalValueCandidates.size() );
		synchronized (internalValueCandidates)
		{
			for( Iterator valIter = internalValueCandidates.iterator(); valIter.hasNext();  )
			{
				EnumerationItem valueItem = (EnumerationItem) valIter.next();
				Object val = valueItem.getValue();
				if( val != null )
				{
					try
					{
						String responseCandidate = convertValueIntoUserResponse(val);
						retval.add( responseCandidate );
					}
					catch( PromptException pe )
					{
						// ignore any failures to translate a candidate into a list
					}
				}
			}
		}
		return retval;
	}
	
	public List getResponseValueCandidateLabels()
	{
		_ensureValueCandidatesInitialized();
		List internalValueCandidates = _getInternalValueCandidates();
		
		List retval = new ArrayList( internalValueCandidates.size() );
		synchronized (internalValueCandidates)
		{
			for( Iterator valIter = internalValueCandidates.iterator(); valIter.hasNext();  )
			{
				EnumerationItem valueItem = (EnumerationItem) valIter.next();
				Object val = valueItem.getValue();
				if( val != null )
				{
					String label = valueItem.getTextLabel(_getLocale());
					label = (label != null ? label : valueItem.getTextLabel());
					retval.add( label);
				}
			}
		}
		return retval;
	}

	/**
	 * Initializes the internal value candidate cache from the enumeration items of the prompt configuration.
	 * Items whose value cannot be converted into a user response are skipped.
	 */
	private void _ensureValueCandidatesInitialized()
	{
		if( _valueCandidates == null )
		{
			ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
			if( configObj != null )
			{
				List/*<EnumerationItem>*/ enumItems = configObj.getEnumerationItems();
				if( enumItems != null )
				{
					_valueCandidates = new ArrayList( enumItems.size() );
					synchronized( enumItems )
					{
						for( Iterator eiIter = enumItems.iterator(); eiIter.hasNext(); )
						{
							EnumerationItem ei = (EnumerationItem) eiIter.next();

							Object eiValue = ei.getValue();
							
							try
							{
								convertValueIntoUserResponse(eiValue);
								_valueCandidates.add(ei);
							}
							catch( PromptException exc )
							{
								SessionScopeManagerStub.getLog().log(Level.DEBUG_INT,
										"Predefined value candidate\n --->\n",
										eiValue,
										"\n <--- \ncould not be transformed into acceptable user response & was not added to list of value candidates. ");
							}
						}
					}
				}
			}
			
			if( _valueCandidates == null )
			{
				_valueCandidates = new ArrayList(0);
			}
		}
	}
	
	/**
	 * Retrieves the predefined list previously initialized or computed. This list is used as the predefined list of
	 * possible user response values. Note: this method is named with an underscore in the prefix because it does not
	 * represent a property of the Prompt nor is part of the Prompt interface.
	 * 
	 * @see #_valueCandidates
	 */
	private List/*<EnumerationItem>*/ _getInternalValueCandidates()
	{
		return _valueCandidates;
	}
	
	public boolean isResponseValueCandidatesAllowedOnly()
	{
		ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		
		// todo:find out what the default is.
		boolean retval = configObj.isEnumerationOthersAllowedSet() && ! configObj.isEnumerationOthersAllowed();
		
		return retval;
	}
	
	/**
	 * Returns the underlying prompt XML configuration object. If the configuration initialization fails, then
	 * a newly initialized, empty configuration object is returned.
	 * 
	 * @return the underlying prompt XML configuration object.
	 * @see #_configObj
	 */
	ParsedConfigurationXMLObject getAttributeConfiguration()
	{
		if(!_configXMLParseAttempted)
		{
			String configXML = getPromptDescriptor().getConfigurationXML();
			if( ! CommonUtils.isEmptyOrWhiteSpace(configXML) )
			{
				try
				{
					_configObj = ConfigurationXMLPersistenceUtility.createParsedConfigurationXMLObject(configXML);
				}
				// RuntimeExceptions like ClassCastExceptions can happen so we do a catch everything style catch.
				catch( RuntimeException rtExc )
				{
					SessionScopeManagerStub.getLog().log(Level.WARN_INT,
							CommonUtils.processFormat("report.services.prompts.entities.couldNotParseConstraintsDefintion.fmt.txt",
                                getPromptDescriptor().getName(), _getLocale()),
							rtExc);
				}
			}
			if(_configObj == null)
			{
				_configObj = new ParsedConfigurationXMLObject();
			}
			
			_configXMLParseAttempted = true;
		}
		
		return _configObj;
	}
	

	public boolean isSingleValued()
	{
		boolean retval = true;
		
		if( isMultiValueStructured() )
		{
			int maxResponseCount = getMaximumResponses();
			retval = maxResponseCount != -1 && maxResponseCount < 2;
		}
		return retval;
	}
	
	/**
	 * Multivalue structured means that the prompt is designated to use an array or list as the underlying value.
	 * @return true if the underlying structure is multi-valued.
	 */
	public boolean isMultiValueStructured()
	{
		return EntityHelper.isMultiValueStructured(getPromptDescriptor(), getAttributeConfiguration());
	}

	public boolean isMultiValueStructureAllowed()
	{
		AttributeTypeInterface typeInfo = getPromptDescriptor().getType();
		return typeInfo != null && typeInfo.getSQLType() != java.sql.Types.BOOLEAN;
	}
	
	public void setMultiValueStructured( boolean isMultiValueStructured ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		if( ! isMultiValueStructureAllowed() )
			throw new PromptException( PromptException.GENERAL, "This prompt may not be modified to allow multiple values.");
		
		AttributeDescriptorInterface prompt = getPromptDescriptor();
		
		prompt.setSupplementalProperty("multiValueStructured", (isMultiValueStructured ? Boolean.TRUE : Boolean.FALSE) );
	}

	
	public boolean isMultipleValuesAllowed()
	{
		return EntityHelper.isMultipleValuesAllowed(getPromptDescriptor(), getAttributeConfiguration());
	}

	public boolean isResponseRequired()
	{
		AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
		
		boolean retval = promptDescriptor.isRequired();
		if( ! retval )
		{
			int minResponseCount = getMinimumResponses();
			retval = minResponseCount != -1 && minResponseCount > 0;
		}
		
		return retval;
	}
	
	public synchronized void commitResponses() throws PromptException
	{
		SessionScopeManagerStub.getLog().log(Level.DEBUG_INT,"\n\nbindResponses()[START]....\n\n");
		synchronized(_valueStoreEntity)
		{
			String[] responses = getUserResponses();
			Exception commitExc = null;
			
			try
			{
				Object convertedResponse = _convertResponsesToEntityValue(responses);
		
				AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
				
				// clear the entity  if both of the following are true
				// * null was assigned a result of converting responses
				// * the actual prompt's type is non-null compatible
				boolean clearEntityValue = false;
				if( convertedResponse == null )
				{
					AttributeTypeInterface typeInfo = getPromptDescriptor().getType();
					if( typeInfo != null && ! AttributeTypeUtility.isNullValidForAttributeType(typeInfo.getSQLType()))
						clearEntityValue = true;
				}
				
				if( clearEntityValue )
				{
					_valueStoreEntity.clearAttribute(promptDescriptor.getName());
				}
				else
				{
					_valueStoreEntity.setAttribute( promptDescriptor.getName(), convertedResponse );
				}
			}
			catch( AttributeSetException exc )
			{
				commitExc = exc;
			}
			catch( PromptException promptExc  )
			{
				throw promptExc;
			}
			catch( RemoteException exc )
			{
				commitExc = exc;
			}
			finally
			{
				SessionScopeManagerStub.getLog().log(Level.DEBUG_INT,"\n\nbindResponses()[END]....\n\n");
				if( commitExc != null )
				{
					String errMsg = CommonUtils.processFormat("report.services.prompts.commitPromptResponsesFailed.fmt.txt", _prompt.getName(), _getLocale());
					throw new PromptException(PromptException.GENERAL,commitExc,errMsg);
				}
			}
		}
	}
	
	/**
	 * Generates a entity response value by transforming the specified reponses.
	 * This will either turn into a list or a single value depending on whether the prompt is multi-value structured.
	 *  
	 * @param responses the reponses to be transformed into an entity response value.
	 * @return either a list of converted responses or the converted first response, or null if there are no responses
	 */
	private Object _convertResponsesToEntityValue( String[] responses ) throws PromptException
	{
		int responseCount = responses.length;

		Object convertedResponse;
		if( isMultiValueStructured() )
		{
			convertedResponse = convertResponsesIntoValue(responses);
		}
		else
		{
			// set the entity value to what user artifacts value
			convertedResponse = responseCount > 0 ? convertResponseIntoValue(responses[0]) : null;
		}
		return convertedResponse;
	}
	
	public String getHintText( Locale locale )
	{
		return "";
	}
	
	/**
	 * Converts the specified responses into a list of entity supported value.
	 * 
	 * @param responses the user provided list of responses to convert into an entity acceptable value
	 * @return a list of the converted responses
	 * @exception PromptException if any of the responses could not be converted.
	 */
	protected List convertResponsesIntoValue(String[] responses) throws PromptException
	{
		int responseCount = responses != null ? responses.length : 0;
		
		ArrayList transformedResponses = new ArrayList(responseCount);
		for( int i = 0; i < responseCount; i++ )
		{
			transformedResponses.add(convertResponseIntoValue(responses[i]));
		}
		
		return transformedResponses;
	}
	
	/**
	 * <p>The default implementation just returns the value as is. If a subclass was backed by
	 * an entity that only supported a non-String value, this method should be overridden. </p>
	 */  
	protected Object convertResponseIntoValue(String response) throws PromptException
	{
		return response;
	}
	
	// //////////////////////// CONVERSION METHODS

	/**
	 * Translates the currValue into a set of user response strings (Object[] array or List => String[] array).
	 */
	protected String[] convertValueIntoUserResponses(  Object value ) throws PromptException
	{
		String[] outResponses;

		if(value == null)
		{	
			outResponses = new String[0];
		}
		else if( value.getClass().isArray() )
		{
			Object[] valueArray = (Object[]) value;
			synchronized(valueArray)
			{
				int valueCount = valueArray.length;
				outResponses = new String[valueCount];
				for( int i = 0; i < valueCount; i++ )
				{
					outResponses[i] = convertValueIntoUserResponse(valueArray[i]);
				}
			}
		}
		else if( value instanceof List )
		{
			List /** <Object> */ valueList = (List) value;
			
			synchronized(valueList)
			{
				outResponses = new String[valueList.size()];
				int i = 0;
				for( Iterator valIter = valueList.iterator(); valIter.hasNext(); i++ )
				{
					Object tmpValue = valIter.next();
					outResponses[i] = convertValueIntoUserResponse(tmpValue);
				}
			}
		}
		else // single
		{
			outResponses = new String[1];
			outResponses[0] = convertValueIntoUserResponse(value);
		}
		return outResponses;
	}
	
	/**
	 * Performs a toString on the supplied value and returns it as string or empty string if the object is null.
	 * This method does not perform any validation.
	 * 
	 * @param value the prompt value stored in the database to be converted into a response.
	 * @return the string representation of the specified value or "" if null
	 */
	protected String convertValueIntoUserResponse(  Object value ) throws PromptException
	{
		return value != null ? value.toString() : "";
	}

	
	/**
	 * Resets the prompt values/responses to the default value.
	 */
	public void reset() throws PromptException
	{
		SessionScopeManagerStub.getLog().log(Level.DEBUG_INT, "ENTERING RESET.....................................");

		Object defaultValue = _prompt.getDefault();
		String[] defaultUserResponses = null;
		if( defaultValue != null )
		{
			try
			{
				defaultUserResponses = convertValueIntoUserResponses(defaultValue);
			}
			catch( PromptException pExc )
			{
				throw new PromptException(PromptException.VALUE_CONVERSION, pExc, "Could not convert DEFAULT value into user response");
			}	
		}
		
		if( defaultUserResponses != null )
		{
			setUserResponses( defaultUserResponses );
			SessionScopeManagerStub.getLog().log(Level.DEBUG_INT, "Prompt ", getPromptDescriptor().getName(),"has been reset to default value.");
		}
		else
		{
			SessionScopeManagerStub.getLog().log(Level.DEBUG_INT, "clearing attribute ", getPromptDescriptor().getName());
			clearUserResponses();
		}

		SessionScopeManagerStub.getLog().log(Level.DEBUG_INT, "EXITING RESET.....................................");
	}

	public void validateResponses() throws PromptException
	{
		synchronized(this)
		{
			validateResponses(getUserResponses());
		}
	}
	
	/**
	 * This method validates client reponses based on the  responses of the prompt.
	 */
	public void validateResponses( String[] userResponses ) throws PromptException
	{
		int responseCount = userResponses.length;
		boolean userResponsesEmpty = CommonUtils.isEmpty(userResponses);
		boolean isResponseSet = false;
		
		if( ! userResponsesEmpty )
		{
			for( int i = 0; i < responseCount; i++ )
			{
				if( ! CommonUtils.isEmptyOrWhiteSpace(userResponses[i]) )
				{
					isResponseSet = true;
					break;
				}
			}
		}
		
		if( isResponseRequired() && ! isResponseSet )
		{
			throw new PromptException( PromptException.RESPONSE_REQUIRED, RB.getStringResource("error.prompt.attribute.response.required.txt") );
		}
		
		int minResponseCount = getMinimumResponses();
		int maxResponseCount = isMultiValueStructured() ? getMaximumResponses() : 1;
		
		if( minResponseCount != -1 && responseCount < minResponseCount )
		{
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID, CommonUtils.processFormat(
					"error.prompt.attribute.response.count.too.few.fmt.txt", new Integer(minResponseCount), _getLocale())
					);
		}
		else if( maxResponseCount != -1 && responseCount > maxResponseCount )
		{
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID, CommonUtils.processFormat(
					"error.prompt.attribute.response.count.too.many.fmt.txt", new Integer(maxResponseCount), _getLocale() )
					);
		}
				
		if( isResponseSet )
		{
			for( int i = 0; i < userResponses.length; i++ )
			{
				validateResponse( userResponses[i] );
			}
		}
	}
	
	/**
	 *  Validates an individual response value. The default implementation accepts every response;
	 *  subclasses may override it to apply their own checks.
	 *
	 * @param response the user response to validate.
	 * @throws PromptException Is thrown if the response could not be accepted by the entity underlying the prompt.
	 */
	public void validateResponse( String response ) throws PromptException
	{
	}
	
	protected Locale getBestFitLocale()
	{
		Locale retval = null;
		AttributeDescriptorInterface pDesc = getPromptDescriptor();
		List internalValueCandidates = _getInternalValueCandidates();
		synchronized(internalValueCandidates)
		{
			// TODO: one possible way to implement this is gather out all the unique list of locales and try to resolve best fit. However
			// because this is a common use case to handle, start with the first object under the assumption that any embedded localization manager
			// will be a using a common subset of locales that it support even if the actual user value candidates aren't already storing identical locale
			// labels.
			
			if( ! internalValueCandidates.isEmpty()  )
			{
				EnumerationItem valueItem = (EnumerationItem) internalValueCandidates.get(0);
				Map/*<Locale, String>*/ textLabelMap = valueItem.getTextLabels();
				if( textLabelMap != null )
				{
					for( Iterator lclIter = textLabelMap.keySet().iterator(); lclIter.hasNext();  )
					{
						retval = (Locale) lclIter.next();
						break;
					}
				}
			}
		}

		if( retval == null )
		{
			Map/*<Locale, String>*/ labelMap = pDesc.getLabels();
			if( labelMap != null )
			{
				for( Iterator lclIter = labelMap.keySet().iterator(); lclIter.hasNext();  )
				{
					retval = (Locale) lclIter.next();
					break;
				}
			}
		}

		if( retval == null )
		{
			retval = Locale.getDefault();
		}
		
		return retval;
	}
	
	public String dumpCommittedValues()
	{
		StringBuffer buffer = new StringBuffer("\n\n\tEntity key -> ");
		
		EntityInterface entity = getValueStoreEntity();
		
		// TODO: make sure this is synchronized correctly.
		synchronized( entity )
		{
			String entityKey;
			try
			{
				entityKey = entity.getEntityKey();
			}
			catch( Exception exc )
			{
				entityKey = "{UNKNOWN}";
			}
			buffer.append(entityKey);
			
			try
			{
				AttributeDescriptorInterface[] descriptors = entity.getAttributeDescriptors();
				for( int i=0; i < descriptors.length; i++ )
				{
					try
					{
						Object attributeValue = entity.getAttribute(descriptors[i].getName());
						buffer.append("\n\t\tattribute name := ").append(descriptors[i].getName()).append("\n\t\tattribute value := ").append(attributeValue);
					}
					catch( Exception valExc )
					{
						SessionScopeManagerStub.getLog().log(Level.INFO_INT, valExc);
					}
				}
			}
			catch( Exception descriptorsExc )
			{
				SessionScopeManagerStub.getLog().log(Level.INFO_INT, descriptorsExc);	
			}
		}
		
		return buffer.toString();
	}

	public void commitOutstandingChanges() throws PromptException
	{
		ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		try
		{
			String configXML = ConfigurationXMLPersistenceUtility.writeConfigurationXML( configObj );
			AttributeDescriptorInterface prompt = getPromptDescriptor();
			prompt.setConfigurationXML(configXML);
		}
		// RuntimeExceptions like ClassCastExceptions can happen so we do a catch everything style catch.
		catch( RuntimeException rtExc )
		{
			SessionScopeManagerStub.getLog().log(Level.WARN_INT,rtExc);
			throw new PromptException( PromptException.EDIT_FAILURE, rtExc );
		}
		catch( Exception exc )
		{
			throw new PromptException( PromptException.EDIT_FAILURE, exc );
		}
	}

	public int getMaximumResponses()
	{
		_ensureResponseCountCacheExists();
		return _filterResponseLength( _responseCountRange.getMaxNumber() );
	}
	
	/**
	 * Sets the maximum number of responses that are allowed for this prompt.
	 * 
	 * @param maxResponses sets the maximum number of responses that are allowed for this prompt.
	 * @throws PromptException if the prompt is not modifiable.
	 */
	public void setMaximumResponses( int maxResponses ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		_ensureResponseCountCacheExists();
		
		Number maxObj = maxResponses < 0 ? null : new Integer(maxResponses);
		_responseCountRange.setMaxNumber(maxObj);

		ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		
		Map/*<String,Object>*/ rangeMap = configObj.getSelectionRange();
		if( rangeMap == null )
		{
			rangeMap = new HashMap(2);
 			configObj.setSelectionRange( rangeMap );
		}
		
		if( maxObj == null )
		{
			rangeMap.remove(RANGE_MAX_KEY);
		}
		else
		{
			rangeMap.put( RANGE_MAX_KEY, _responseCountRange.getMaxNumber() );
		}
	}
	
	/**
	 * Gets the minimum number of responses that are allowed for this prompt.
	 * 
	 * @return the minimum number of responses that are allowed for this prompt or -1 to indicate that no minimum value is necessary.
	 */
	public int getMinimumResponses()
	{
		_ensureResponseCountCacheExists();
		return _filterResponseLength( _responseCountRange.getMinNumber() );
	}
	
	/**
	 * Sets the minimum number of responses that are allowed for this prompt.
	 * 
	 * @param minResponses the minimum number of responses that are allowed for this prompt or -1 to indicate that no minimum value is necessary.
	 * @throws PromptException if the prompt is not modifiable.
	 */
	public void setMinimumResponses( int minResponses ) throws PromptException
	{
		if( ! isDefinitionModifiable() )
			throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );

		_ensureResponseCountCacheExists();

		Number minObj = minResponses < 0 ? null : new Integer(minResponses);
		_responseCountRange.setMinNumber(minObj);
		
		ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		
		Map/*<String,Object>*/ rangeMap = configObj.getSelectionRange();
		if( rangeMap == null )
		{
			rangeMap = new HashMap(2);
 			configObj.setSelectionRange( rangeMap );
		}
		
		if( minObj == null )
		{
			rangeMap.remove(RANGE_MIN_KEY);
		}
		else
		{
			rangeMap.put( RANGE_MIN_KEY, _responseCountRange.getMinNumber() );
		}
	}

	/**
	 * Return an int value from a number constraint or -1 if number is null or a negative number. 
	 * 
	 * @param responseLength the count of the number of responses allowed used to constrain the size of user responses allowed/
	 * @return an int value from a number constraint or -1 if number is null or a negative number.
	 */
	private int _filterResponseLength( Number responseLength )
	{
		int retval = responseLength != null ? responseLength.intValue() : -1;
		return ( retval < 0 ? -1 : retval );
	}
	
	/**
	 * If the response count cache does not exist, this method creates one and sets up the appropriate default values.
	 * It is okay to read the response counts then.
	 */
	private void _ensureResponseCountCacheExists()
	{
		if( _responseCountRange != null )
			return;
			
		ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
		
		if( configObj != null )
		{
			Map/*<String,Object>*/ rangeMap = configObj.getSelectionRange();
			
			if( rangeMap != null )
			{
				// these may contain integer or null object so we need to look at the instance and not fail if not the object that we hope it is
				Object minCandidate = rangeMap.get(RANGE_MIN_KEY);
				Object maxCandidate = rangeMap.get(RANGE_MAX_KEY);
				Number min = minCandidate instanceof Number ? (Number) minCandidate : null;
				Number max = maxCandidate instanceof Number ? (Number) maxCandidate : null;
				
				_responseCountRange = new NumberRange( min, max );
			}
		}
		
		
		if( _responseCountRange == null )
		{
			_responseCountRange = new NumberRange( null, true, null, true );
		}
	}
	
	 
	/**
	 * Returns a debug dump of the contents of the object, used for logging or console printing.
	 */
	 public String toString()
	{
		StringBuffer outStr = new StringBuffer(300);
		
		outStr.append("\n--------------------------------------")
			.append("\n").append(this.getClass().getName()).append(" Content dump:")
			.append("\n\t")
			.append( "promptName = ").append(getPromptDescriptor().getName())
		
			
			.append("\n\t")
			.append( "label = ").append(getLabel())
			
			.append("\n\t")
			.append( "details = ").append(getDetails())
			
			// responses
			.append("\n\t")
			.append( "responses= " );

			String[] responses = getUserResponses();
			int responseCount = responses.length;
			for( int i=0; i < responseCount; i++ )
			{
				outStr
					.append("\n\t")
					.append(responses[i]);
			}

			// committed value
			Object committedResponses;
			try
			{
				committedResponses = _valueStoreEntity.getAttribute(_prompt.getName());
			}
			catch( RemoteException exc )
			{
				committedResponses = null;
			}

			outStr
				.append("\n\t")
				.append( "committed responses= ").append(committedResponses);

			outStr
				.append("\n\t")
				.append( "committed response type = ")
				.append((committedResponses != null) ? committedResponses.getClass().getName() : "");

		outStr.append("\n--------------------------------------");
		return outStr.toString();
	}

	 /**
	  * Returns the default response value. This implementation returns the response(s) as all of the default prompt values represented as strings.
	  */
	 public String[] getDefaultResponses()
	 {
		if( _defaultResponses != null )
			return _defaultResponses;
			
		String[] retval = null;
		try
		{
			retval = convertValueIntoUserResponses( getPromptDescriptor().getDefault() );
			_defaultResponses = retval;
		}
		catch( Exception exc )
		{
			SessionScopeManagerStub.getLog().log( Level.ERROR_INT, "Unexpected error encountered retrieving default value for prompt.", exc );
		}
		return retval == null ? new String[0] : retval; 
	}
	 
	/**
	 * Sets the prompt's list of default values. The default values should be set prior to commiting the prompt's hierarchy
	 * to the underlying data store.
	 * 
	 * @param responses specifies the set of default
	 * @throws PromptException if the responses are invalid or cannot be stored as the prompt's default.
	 */
	 public void setDefaultResponses( String[] responses ) throws PromptException
	 {
		int responseCount = responses.length;

		int maxResponseCount = isMultiValueStructured() ? getMaximumResponses() : 1;
		
		if( maxResponseCount != -1 && responseCount > maxResponseCount )
		{
			throw new PromptException(PromptException.RESPONSE_COUNT_INVALID, CommonUtils.processFormat(
					"error.prompt.attribute.response.count.too.many.fmt.txt", new Integer(maxResponseCount), _getLocale() )
					);
		}

		for( int i = 0; i < responseCount; i++ )
		{
			validateResponse( responses[i]);
		}
		
		Exception commitExc = null;
		try
		{
			getPromptDescriptor().setDefault(_convertResponsesToEntityValue(responses));
		}
		catch( PromptException pe )
		{
			throw pe;
		}
		catch( Exception exc )
		{
			String errMsg = CommonUtils.processFormat("wrs.view.model.prompt.entities.set.default.responses.failed.fmt.txt", getPromptDescriptor().getName(), _getLocale());
			throw new PromptException(PromptException.GENERAL,exc,errMsg);
		}
		
		// cache the value we have just successfully set so subsequent calls can use this value rather than converting the entity's representation again and again.
		_defaultResponses = responses;
	 }


	// //////////////////////////////////////// INSTANCE VARIABLES
	 
	private String _id = null;
	private transient SessionScopeManagerStub _smgr;
	private AttributeDescriptorInterface _prompt = null;
	private EntityInterface _valueStoreEntity = null;
	private ParsedConfigurationXMLObject _configObj = null;
	private boolean _configXMLParseAttempted = false; 
	private List/*<EnumerationItem>*/ _valueCandidates = null;
	private String[] _userResponses = null;
	 
	private String[] _defaultResponses = null;

	private boolean _isDefinitionModifiable = true;
	private NumberRange _responseCountRange = null;
	
	// constants
	//
	
	protected static final String RANGE_MIN_KEY = "min";
	protected static final String RANGE_MAX_KEY = "max";
}
