package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.Log;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptInterface;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.log4j.Level;

/**
 *	Provides methods for instantiating prompts given entities and prompt 
 *	descriptors.
 */
public class EntityBasedPromptFactory {
	
	/**
	 *	Return a list of prompts, given an aggregate entity.
	 *	
	 *	@param smgr			the SessionScopeManager supplied by the application.
	 *	@param aggEntity	the aggregate entity supplied by the application.
	 *	
	 *	@return a List of prompt instances.	
	 *
	 *	@throws PromptException if unable to allocate the prompt list.
	 */
	public static List /*<EntityBasedPrompt>*/ getPrompts(SessionScopeManagerStub smgr, AggregateEntity aggEntity)
	throws PromptException {
		Log log = SessionScopeManagerStub.getLog();
		List /*<EntityBasedPrompt>*/ promptList = new ArrayList/*<EntityBasedPrompt>*/ (7);
		// Only the key set of getEntities() is walked, so each key must be an EntityInterface or
		// the cast below throws ClassCastException.
		Iterator entities = aggEntity.getEntities().keySet().iterator();
		for (
			int entityCount = 0;
			entities.hasNext();
			entityCount++
		) {
			EntityInterface currEntity	= (EntityInterface)entities.next();
			log.log(
				Level.DEBUG_INT,
				"Processing entity := ",
				log.toString(entityCount),
				"\n----------------------"
				);
				
			//	Get prompts for this entity.
			promptList.addAll(getPrompts(smgr, currEntity));
		}
		//	All done with entities.
		
		//	Return the resulting list of prompts.
		return(promptList);
	}
	
	/**
	 *	Return a list of prompts, given a simple (non-aggregate) entity.
	 *	
	 *	@param smgr		the SessionScopeManager supplied by the application.
	 *	@param entity	the entity supplied by the application.
	 *	
	 *	@return a List of prompt instances.	
	 */
	public static List/*<EntityBasedPrompt>*/ getPrompts(SessionScopeManagerStub smgr, EntityInterface entity) {
		Log log	= SessionScopeManagerStub.getLog();
		AttributeDescriptorInterface[] adi;
		
		try {
			//	Get the attribute descriptors from the entity.
			adi	= entity.getAttributeDescriptors();
		} catch (RemoteException exc) {
			// A remote failure is logged and treated as an entity with no attributes, so the
			// method returns an empty list instead of throwing.
			adi	= null;
			log.log(
				Level.ERROR_INT,
				exc
				);
		}
		
		int attribCount	= adi != null ? adi.length : 0;
		log.log(
			Level.DEBUG_INT,
			"\n$$$ Initializing prompt list with " + attribCount + " attributes (visible/modifiable included)"
			);
		List/*<EntityBasedPrompt>*/ promptList = new ArrayList/*<EntityBasedPrompt>*/ (attribCount);
		
		for (int i = 0; i < attribCount; i++) {
			AttributeDescriptorInterface parmDefn	= adi[i];
			log.log(Level.DEBUG_INT, "\nProcessing prompt candidate [", new Integer(i), "] --> ", parmDefn.getName());
			// Descriptors that are hidden, unmodifiable or of an unsupported type are skipped
			// silently, with no log entry at this level.
			if (isAnswerable(parmDefn)) {
				try {
					Object prompt = newPrompt(parmDefn, entity, smgr);
					promptList.add(prompt);
					log.log(
						Level.DEBUG_INT,
						"\n\t\tprompt <",
						parmDefn.getName(),
						"> added to collection."
						);
				} catch (PromptException pExc) {
					// A prompt that fails to build is logged and dropped, so one bad attribute
					// never aborts the whole list.
					log.log(
						Level.INFO_INT,
						pExc
						);
				}
			}
		}
		
		return(promptList);
	}
	
	/**
	 *	Convenience method for obtaining a string representation of the value(s) 
	 *	associated with a prompt.
	 */
	public static String getValuesAsString(
				AttributeDescriptorInterface prompt,
				EntityInterface valueStoreEntity,
				SessionScopeManagerStub smgr
				)
	{
		try {
			PromptInterface promptImpl	= newPrompt(
					prompt,
					valueStoreEntity,
					smgr
					);
			String[] values	= promptImpl.getUserResponses();
			
			// The capacity is only a size hint of about seven characters per value, and zero
			// values yield an empty string.
			StringBuffer retval	= new StringBuffer(values.length * 7);
			// Braces appear only for two or more values, so one value "a" gives "a" and values a
			// and b give "{a, b}".
			if (values.length > 1) {retval.append("{");}
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {retval.append(", ");}
				retval.append(values[i]);
			}
			if (values.length > 1) {retval.append("}");}
			return(retval.toString());
		} catch (PromptException pExc) {
			SessionScopeManagerStub.getLog().log(
				Level.ERROR_INT,
				pExc
				);
			// Any PromptException is logged and mapped to an empty string, so callers cannot tell
			// a failure from a prompt with no responses.
			return("");
		}
	}
	
	/**
	 *	Given a prompt descriptor and an entity, return a new instance of 
	 *	PromptInterface or one of its subinterfaces representing
	 *	the prompt represented by <code>promptDescriptor</code>.
	 *	
	 *	@param promptDescriptor	- an AttributeDescriptorInterface representing the prompt.
	 *	@param entity			- the entity associated with the prompt.
	 *	@param smgr				- the session-scope-manager to use.
	 *	
	 *	@return EntityBasedPromptInterface	- a prompt instance meeting all but the value-space constraint
	 *								requirements of PromptInterface and its subinterfaces.
	 *	@throws PromptException	- if a human-intelligible answerable form for this
	 *								parameter could not be found.
	 */
	public static EntityBasedPromptInterface newPrompt(
			AttributeDescriptorInterface promptDescriptor,
			EntityInterface entity,
			SessionScopeManagerStub smgr
			)
	throws PromptException {
		EntityBasedPromptInterface retval	= null;
		
		//	Only make the attempt if the parameter definition appears to be
		//	self-consistent.
		if (!isAnswerable(promptDescriptor)) {
			// A reason code of 8 marks an unmodifiable descriptor, and 11 covers everything else
			// isAnswerable rejects, such as hidden or untyped descriptors.
			int reasonCode		= 11;
			boolean isModifiable	= promptDescriptor.isModifiable();
			if (!isModifiable) {reasonCode = 8;}
			
			StringBuffer logMsg	= new StringBuffer("Answerable form of parameter ");
			logMsg.append(promptDescriptor.getName());
			logMsg.append(" could not be obtained because ");
			if (!isModifiable) {
				logMsg.append("the parameter definition indicates that the value is unmodifiable.");
			} else {
				logMsg.append("the parameter definition either indicates that the parameter is not visible");
				logMsg.append(" or has no defined type information.");
			}
			
			throw new PromptException(reasonCode, logMsg.toString());
		}
		
		//	Create the prompt.
		retval = _newPrompt(promptDescriptor, entity, smgr);
		
		return(retval);
	}
	
	/**
	 *	Return true only if the supplied prompt descriptor describes a prompt 
	 *	that can be constructed, enquired, and answered.  (Calling this method
	 *	is optional--calling newPrompt() on an unsupported parameter type
	 *	will result in a PromptException.)
	 */
	public static boolean isAnswerable(AttributeDescriptorInterface promptDescriptor) {
		boolean retval	= false;
		
		/*
			Only proceed if the parameter definition indicates that the report 
			parameter is BOTH:
			(a)	visible; and
			(b)	modifiable.
		*/
		if (promptDescriptor.isModifiable() && promptDescriptor.isVisible()) {
			retval	= _isPromptTypeSupported(promptDescriptor);
		}
		
		return(retval);
	}
	
	private static boolean _isPromptTypeSupported(AttributeDescriptorInterface promptDescriptor) {
		// Colour attributes count as supported whatever their SQL type, and this test runs before
		// the null-type check.
		if (_isColorType(promptDescriptor)) {return(true);}
		
		boolean retval	= false;
		AttributeTypeInterface typeInfo	= promptDescriptor.getType();
		// A descriptor with no type info is unsupported unless it was already accepted as a
		// colour.
		if (typeInfo != null) {
			int sqlType	= typeInfo.getSQLType();
			// This list must stay in step with the switch in _newPrompt, because any type accepted
			// here but absent there falls through to the generic EntityBasedPromptImpl. CHAR is
			// such a case today.
			switch (sqlType) {
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.DATE:
				case java.sql.Types.TIME:
				case java.sql.Types.TIMESTAMP:
				case java.sql.Types.BOOLEAN:
					retval	= true;
					break;
				default:
					retval	= false;
			}
		}
		
		return(retval);
	}
	
	private static boolean _isColorType(AttributeDescriptorInterface adi) {
		return(AttributeTypeUtility.isColor(adi));
	}
	
	private static EntityBasedPromptInterface _newPrompt(
			AttributeDescriptorInterface descriptor,
			EntityInterface entity,
			SessionScopeManagerStub smgr
			)
	throws PromptException
	{
		try {
			EntityBasedPromptInterface retval;
			// The colour check must come first, matching _isPromptTypeSupported, because colour
			// attributes may carry any SQL type.
			if (_isColorType(descriptor)) {
				retval	= new EntityBasedColorPrompt(
						descriptor,
						entity,
						smgr
						);
				return(retval);
			}

			AttributeTypeInterface typeInfo = descriptor.getType();
			switch (typeInfo.getSQLType()) {
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
					retval	= new EntityBasedNumberPrompt(
							descriptor,
							entity,
							smgr
							);
					break;
				case java.sql.Types.VARCHAR:
					retval	= new EntityBasedTextPrompt(descriptor, entity, smgr);
					break;
				case java.sql.Types.LONGVARCHAR:
					retval	= new EntityBasedMultiLineTextPrompt(descriptor, entity, smgr);
					break;
				case java.sql.Types.DATE:
					retval	= new EntityBasedDatePrompt(descriptor, entity, smgr);
					break;
				case java.sql.Types.TIME:
					retval	= new EntityBasedTimePrompt(descriptor, entity, smgr);
					break;
				case java.sql.Types.TIMESTAMP:
					retval	= new EntityBasedTimestampPrompt(descriptor, entity, smgr);
					break;
				case java.sql.Types.BOOLEAN:
					retval	= new EntityBasedBooleanPrompt(descriptor, entity, smgr);
					break;
				default:
					retval	= new EntityBasedPromptImpl(descriptor, entity, smgr);
			}
			
			return(retval);
		} catch (Exception exc) {
			PromptException excToThrow	= null;
			if (exc instanceof PromptException) {
				excToThrow	= (PromptException)exc;
			} else {
				excToThrow	= new PromptException(PromptException.GENERAL, exc);
			}
			throw excToThrow;
		}
	}
	
	/**
	 *	Convenience method for creating a new AttributeDescriptorInterface based on
	 *	an AttributeTypeInterface.
	 */
	public static AttributeDescriptorInterface newPromptDescriptor(
			AttributeTypeInterface attributeType
			)
	{
		AttributeDescriptor descriptor	= new AttributeDescriptor();
		descriptor.setType(attributeType);
		descriptor.setVisible(true);
		descriptor.setModifiable(true);
		return(descriptor);
	}
	
	/**
	 *	Convenience method for creating a new AttributeDescriptorInterface based on
	 *	an AttributeTypeInterface and specific name, label, and description values.
	 */
	public static AttributeDescriptorInterface newPromptDescriptor(
			String name,
			String label,
			String description,
			AttributeTypeInterface attributeType,
			Locale locale
			)
	{
		AttributeDescriptorInterface descriptor	= newPromptDescriptor(attributeType);
		descriptor.setName(name);
		descriptor.setLabel(locale, label);
		descriptor.setDescription(locale, description);
		Locale defaultLcl	= Locale.getDefault();
		// Labels and descriptions are stored under the default locale as well when it differs from
		// the one given, so a lookup in the default locale still finds them.
		if (!(defaultLcl.equals(locale))) {
			descriptor.setLabel(defaultLcl, label);
			descriptor.setDescription(defaultLcl, description);
		}
		
		return(descriptor);
	}
	
	//	Chooses a prompt implementation from the attribute's object type.
	private static PromptInterface _createMultiValueStructuredPrompt(
			AttributeDescriptorInterface descriptor,
			EntityInterface entity,
			SessionScopeManagerStub smgr
			)
	throws PromptException
	{
		PromptInterface retval	= null;
		try {
			AttributeTypeInterface typeInfo = descriptor.getType();
			String valueClassName	= typeInfo.getObjectType();
			// The object type must be a loadable fully qualified name, otherwise reason code 5 is
			// thrown. Date subclasses are tested before Number and String, so the first match
			// wins.
			Class valueClass		= Class.forName(valueClassName);
			if (
					java.sql.Date.class.isAssignableFrom(valueClass) ||
					java.util.Date.class.isAssignableFrom(valueClass)
			) {		
				retval = new EntityBasedDatePrompt(descriptor, entity, smgr);
			} else if (
					Number.class.isAssignableFrom(valueClass) ||
					(byte.class.isAssignableFrom(	valueClass		)) ||
					(double.class.isAssignableFrom( valueClass	)) ||
					(float.class.isAssignableFrom(	valueClass	)) ||
					(int.class.isAssignableFrom(	valueClass		)) ||
					(long.class.isAssignableFrom(	valueClass		)) ||
					(short.class.isAssignableFrom(	valueClass		))
					) {
				retval	= new EntityBasedNumberPrompt(descriptor, entity, smgr);
			} else if (
					String.class.isAssignableFrom(valueClass)
					) {
				retval	= new EntityBasedPromptImpl(descriptor, entity, smgr);
			} else {
				StringBuffer msg	= new StringBuffer("Prompt type [ sqlType := ");
				msg.append(typeInfo.getSQLType());
				msg.append("; object type := ").append(valueClassName).append(" ] is not supported!!");
				// This PromptException is caught by the generic catch below and rewrapped with
				// reason code 11, so reason code 10 never reaches the caller directly.
				throw new PromptException(PromptException.PROMPT_TYPE_NOT_SUPPORTED, msg.toString());
			}
		} catch (ClassNotFoundException exc1) {
			throw new PromptException (5, exc1);
		} catch (Exception exc2) {
			throw new PromptException (11, exc2);
		}
		return(retval);
	}
}	//	EntityBasedPromptFactory
