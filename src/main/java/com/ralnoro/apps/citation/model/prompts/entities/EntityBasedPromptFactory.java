/*
 * Turns an entity's attribute descriptors into typed prompt objects, and builds new descriptors
 * that prompts can be made from. The aggregate getPrompts walks each entity and hands it to the
 * per-entity getPrompts. That method keeps only descriptors that pass isAnswerable (modifiable,
 * visible, and either a color or a supported SQL type) and builds each prompt through newPrompt.
 * newPrompt repeats the check, then _newPrompt picks the concrete prompt class by color or SQL
 * type. getValuesAsString builds a prompt for one descriptor and joins its responses. The
 * newXxxPromptDescriptor methods create visible, modifiable descriptors, so whether they are
 * answerable depends only on their type.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/***
 * Bean used to obtain and provide operations for dealing with entity
 * / prompt objects.
 */
public class EntityBasedPromptFactory {

   /***
    * Retrieves the prompts for the given report.  Only user modifiable
    * attributes will be extracted.
    * @param smgr session scope manager.
    * @param aggEntity aggregate entity object.
    * @return List
    */
   public static List getPrompts(
      SessionScopeManager smgr, AggregateEntity aggEntity
   ) throws PromptException {
      
      // getLog falls back to a session-less log when smgr is null.
      Log log = getLog(smgr);
      
      List promptList = new ArrayList(7); // start out with support of 7 prompt objects.
      // Each key is cast to EntityInterface, so the map must be keyed by entity objects. Prompts
      // come out in the map's key iteration order.
      Iterator entities = aggEntity.getEntities().keySet().iterator();
      int processedEntityCount = 0;
      while (entities.hasNext()) {
         
         EntityInterface currEntity = (EntityInterface)entities.next();

         // processedEntityCount only numbers these debug lines and plays no part in the result.
         log.log(Log.DEBUG, "Processing entity := ", log.toString(processedEntityCount), "\n----------------------");
         // Failures on single attributes are caught and logged inside the per-entity overload, so
         // one bad attribute does not abort the whole aggregate.
         promptList.addAll(getPrompts(smgr, currEntity));
         processedEntityCount++;
         
      }
      // The result is each entity's prompts in iteration order, joined into one list. It is empty
      // when the aggregate holds no entities.
      return promptList;
      
   }
   
   /***
    * @param smgr session scope manager.
    * @param entity Entity object to extract prompts from.
    * @return List List of prompts associated with the entity.
    */
   public static List getPrompts(SessionScopeManager smgr, EntityInterface entity) {
      
      Log log = getLog(smgr);

      AttributeDescriptorInterface adi[];
      try {
         adi = entity.getAttributeDescriptors();
      }
      catch (RemoteException exc) {
         // A RemoteException is logged and then treated as "no descriptors", so this overload
         // returns an empty list instead of propagating the error.
         adi = null;   
         log.log(Log.ERROR, exc);
      }
      
      // adi is null only after a failed remote call, and in that case the loop runs zero times.
      int attribCount = (adi != null ? adi.length : 0);
      log.log(Log.DEBUG, new StringBuffer().append("\n$$$ Initializing prompt list with ").append(attribCount).append(" attributes (visible/modifiable included)").toString());
      List promptList = new ArrayList(attribCount);
      for (int i = 0; i < attribCount; i++) {
         AttributeDescriptorInterface parmDefn = adi[i];
         log.log(Log.DEBUG, "\nProcessing prompt candidate [", new Integer(i), "] --> ", parmDefn.getName());
         // Descriptors that fail this check are skipped silently, not turned into the reason-coded
         // exception that newPrompt would raise. Only construction failures reach the catch below,
         // where they are logged at INFO and the attribute is dropped.
         if (isAnswerable(parmDefn)) {
            try {
               EntityBasedPromptInterface prompt = newPrompt(parmDefn, entity, smgr);
               promptList.add(prompt);
               log.log(Log.DEBUG, "\n\t\tprompt <", parmDefn.getName(), "> added to collection.");
            }
            catch (PromptException pExc) {
               log.log(Log.INFO, pExc);
            }
         }
      }
      return promptList;
      
   }
   
   /***
    * Extracts the user responses as a single string coded value that encompasses
    * all responses provided to the prompt.
    */
   public static String getValuesAsString(
      AttributeDescriptorInterface prompt, EntityInterface valueStoreEntity, SessionScopeManager smgr
   ) {
      
      try {
         // A descriptor that is not answerable makes newPrompt throw, which ends in the catch and
         // returns an empty string. Joining works like this: ["a"] gives "a", ["a","b","c"] gives
         // "{a, b, c}", and an empty array gives "". The capacity values.length * 7 is only an
         // initial size estimate.
         PromptInterface promptImpl = newPrompt(prompt, valueStoreEntity, smgr);
         String values[] = promptImpl.getUserResponses();
         StringBuffer retval = new StringBuffer(values.length * 7);
         if (values.length > 1) {
            retval.append("{");
         }
         for (int i = 0; i < values.length; i++) {
            if (i > 0) {
               retval.append(", ");
            }
            retval.append(values[i]);
         }
         if (values.length > 1) {
            retval.append("}");
         }
         return retval.toString();
      }
      catch (PromptException pExc) {
         // smgr is dereferenced directly here, so unlike getPrompts this method needs a non-null
         // session manager. A caller cannot tell a failure apart from an empty response set,
         // because both return "".
         smgr.getLog(pExc).log(Log.ERROR, pExc);
         return "";
      }
      
   }
   
   /***
    * Obtains a new instance of an <code>EntityBasedPromptInterface</code>
    * from a prompt descriptor and parent entity object.
    * @param promptDescriptor descriptor of prompt object to retrieve data for.
    * @param entity parent entity.
    * @param smgr session scope object manager for log utilities.
    */
   public static EntityBasedPromptInterface newPrompt(
      AttributeDescriptorInterface promptDescriptor, EntityInterface entity, SessionScopeManager smgr   
   ) throws PromptException {
      
      EntityBasedPromptInterface retval = null;
      if (! isAnswerable(promptDescriptor)) {
         // The reason code is 8 when the descriptor is unmodifiable. It is 12 when the descriptor
         // is modifiable but not visible or has an unsupported or missing type. For example,
         // modifiable=true and visible=false gives 12.
         int reasonCode = 12;
         boolean isModifiable = promptDescriptor.isModifiable();
         if (! isModifiable) {
            reasonCode = 8;
         }
         
         StringBuffer logMsg = new StringBuffer("Answerable form of parameter ");
         logMsg.append(promptDescriptor.getName()).append(" could not be obtained because ");
         if (! isModifiable) {
            logMsg.append("the parameter definition indicates that the value is unmodifiable.");   
         }
         else {
            logMsg.append("the parameter definition either indicates that the parameter is not visible");
            logMsg.append(" or has no defined type information.");
         }
         throw new PromptException(reasonCode, logMsg.toString());
         
      }
      
      // The checks above have passed, so _newPrompt only has to choose the class. Its own failures
      // arrive wrapped with the GENERAL code.
      retval = _newPrompt(promptDescriptor, entity, smgr);
      return retval;
      
   }
   
   /***
    * Indicates if a <code>ParameterDefinition</code> object should be
    * represented as a prompt.
    * @param promptDescriptor prompt descriptor of object.
    * @return boolean
    */
   public static boolean isAnswerable(AttributeDescriptorInterface promptDescriptor) {
      
      boolean retval = false;
      // Both flags must be true before the type is examined at all. A hidden or read-only
      // descriptor is never answerable, whatever its type.
      if (promptDescriptor.isModifiable() && promptDescriptor.isVisible()) {
         retval = _isPromptTypeSupported(promptDescriptor);
      }
      return retval;
      
   }
   
   /***
    * Indicates if the prompt definition parameter type is supported by the
    * prompt system (e.g. supports extracting the data to provide to the caller).
    */
   private static boolean _isPromptTypeSupported(AttributeDescriptorInterface promptDescriptor) {
      
      // Color is tested before the SQL type, so a color descriptor counts as supported whatever
      // its SQL type, and even though its type is built as VARCHAR.
      if (_isColorType(promptDescriptor)) {
         return true;
      }
      
      boolean retval = false;
      AttributeTypeInterface typeInfo = promptDescriptor.getType();
      // When type info is missing and the descriptor is not a color, it counts as unsupported.
      if (typeInfo != null) {
         int sqlType = typeInfo.getSQLType();
         // This list must stay in step with the switch in _newPrompt. CHAR is accepted here but
         // has no case there, so it is built by the default branch as a generic
         // EntityBasedPromptImpl.
         switch (sqlType) {
            case java.sql.Types.BIGINT:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.CHAR:
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.BOOLEAN:
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            case java.sql.Types.TIMESTAMP: {
               retval = true;
               break;
            }
            default: {
               retval = false;
               break;
            }      
         }
      }
      return retval;
      
   }
    
    /***
     * Indicates if the prompt descriptor is of type <i>color</i>
     * @param adi attribute descriptor interface.
     * @return boolean
     */
    private static boolean _isColorType(AttributeDescriptorInterface adi) {
        
        return AttributeTypeUtility.isColor(adi);
        
    }

    /***
     * Helper method to return a new prompt object of the requested parameter type.
     * @param descriptor prompt descriptor.
     * @param entity parent entity object.
     * @param smgr session scope manager object
     * @return EntityBasedPromptInterface
     */
   private static EntityBasedPromptInterface _newPrompt(
      AttributeDescriptorInterface descriptor, EntityInterface entity, SessionScopeManager smgr   
   ) throws PromptException {
      
      EntityBasedPromptInterface retval = null;
      try {
         
         // Color is checked first so that a color descriptor gets EntityBasedColorPrompt instead
         // of the text prompt its VARCHAR type would otherwise select.
         boolean isColor = _isColorType(descriptor);
         if (isColor) {
             return new EntityBasedColorPrompt(descriptor, entity, smgr);
         }
         
         AttributeTypeInterface typeInfo = descriptor.getType();
         switch (typeInfo.getSQLType()) {
            // BIGINT, SMALLINT, FLOAT and DOUBLE share the number prompt. INTEGER alone gets the
            // integer prompt.
            case java.sql.Types.BIGINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE: {
               retval = new EntityBasedNumberPrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.LONGVARCHAR: {
               retval = new EntityBasedMultiLineTextPrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.INTEGER: {
               retval = new EntityBasedIntegerPrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.VARCHAR: {
               retval = new EntityBasedTextPrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.BOOLEAN: {
               retval = new EntityBasedBooleanPrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.DATE: {
               retval = new EntityBasedDatePrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.TIME: {
               retval = new EntityBasedTimePrompt(descriptor, entity, smgr);
               break;
            }
            case java.sql.Types.TIMESTAMP: {
               retval = new EntityBasedTimestampPrompt(descriptor, entity, smgr);
               break;
            }
            default: {
                retval = new EntityBasedPromptImpl(descriptor, entity, smgr);
                break;
            }
         }
      }
      catch (Exception exc) {
         // Any constructor failure, including one from a null type, is wrapped with the GENERAL
         // code, so callers only ever see a PromptException.
         throw new PromptException(PromptException.GENERAL, exc);
      }
      return retval;
      
   }

   /***
    * Obtains the log associated with the session scope object manager
    * @param smgr session scope object manager.
    * @return Log
    */
   private static Log getLog(SessionScopeManager smgr) {
      
      return (smgr == null ? SessionScopeManager.getLogWOSession(EntityBasedPromptFactory.class) : smgr.getLog(EntityBasedPromptFactory.class));
      
   }
   
   /**
    * Visible and modifiable are both set to true, so isAnswerable then depends only on
    * attributeType. No name, label or description is set.
    */
   public static AttributeDescriptorInterface newPromptDescriptor(
       AttributeTypeInterface attributeType
   ) {
       AttributeDescriptor descriptor = new AttributeDescriptor();
       descriptor.setType(attributeType);
       descriptor.setVisible(true);
       descriptor.setModifiable(true);
       return descriptor;
   }
   
   public static AttributeDescriptorInterface newPromptDescriptor(
       String name, String label, String description, AttributeTypeInterface attributeType, Locale locale
   ) {
       
       AttributeDescriptorInterface descriptor = EntityBasedPromptFactory.newPromptDescriptor(attributeType);
       descriptor.setName(name);
       descriptor.setLabel(locale, label);
       descriptor.setDescription(locale, description);
       Locale defaultLcl  = Locale.getDefault();
       // When the requested locale differs from the JVM default, label and description are stored
       // under both. For example, a French locale on an English-default JVM writes them for both
       // fr and en, so lookups under the default locale still find text.
       if (! defaultLcl.equals(locale)) {
           descriptor.setLabel(defaultLcl, label);
           descriptor.setDescription(defaultLcl, description);
       }
       return descriptor;
       
   }
   
   public static AttributeDescriptorInterface newBooleanPromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.BOOLEAN_ATTRIBUTE_TYPE
       );
   }
   
   public static AttributeDescriptorInterface newColorPromptDescriptor(
   ) throws PromptException {
       // The type is VARCHAR and carries AttributeTypeUtility.COLOR_NAME as its name. _isColorType
       // is what must recognise it, so that a color prompt is built instead of a text prompt.
       AttributeTypeInterface type = new AttributeType();
       type.setSQLType(Types.VARCHAR);
       type.setName(AttributeTypeUtility.COLOR_NAME);
       return EntityBasedPromptFactory.newPromptDescriptor(
           type
       );
   }
   
   public static AttributeDescriptorInterface newDatePromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.DATE_ATTRIBUTE_TYPE
       );
   }
   
   public static AttributeDescriptorInterface newTimePromptDescriptor(
   ) throws PromptException {
       // Time and timestamp types are built fresh on each call. The other factory methods reuse
       // shared AttributeTypeFactory constants.
       AttributeTypeInterface type = new AttributeType("Time", Types.TIME);
       return EntityBasedPromptFactory.newPromptDescriptor( type );
   }
   
   public static AttributeDescriptorInterface newTimestampPromptDescriptor(
   ) throws PromptException {
       AttributeTypeInterface type = new AttributeType("Timestamp", Types.TIMESTAMP);
       return EntityBasedPromptFactory.newPromptDescriptor( type );
   }

   public static AttributeDescriptorInterface newDoublePromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.DOUBLE_ATTRIBUTE_TYPE
       );
   }
   
   public static AttributeDescriptorInterface newFloatPromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.FLOAT_ATTRIBUTE_TYPE
       );
   }
   
   public static AttributeDescriptorInterface newIntegerPromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.INT_ATTRIBUTE_TYPE
       );
   }
   
   public static AttributeDescriptorInterface newTextPromptDescriptor(
   ) throws PromptException {
       return EntityBasedPromptFactory.newPromptDescriptor(
           AttributeTypeFactory.STRING_ATTRIBUTE_TYPE
       );
   }
   
}
