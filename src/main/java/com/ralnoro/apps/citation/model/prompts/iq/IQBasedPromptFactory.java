package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.sas.PromptFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;

import java.util.Locale;
import com.ralnoro.apps.citation.util.Log;

/**
 * Creates concrete implementations of <IQPromptInterface>
 * when given the necessary, native information.
 *
 */
public class IQBasedPromptFactory {

  /**
   * WRS native prompts are designed to prompt for a formatted data item value.  Therefore, a prompt generated using this
   * method is configured to prompt for formatted values.
   * 
   * @param dataItem The data item for which the prompt is specific.
   * @param locale The locale passed on to the prompt generation.
   * @param promptId An optional prompt ID value to set on the generated prompt.
   *                 
   * @return the newly-created prompt; not <code>null</code>.
   * @throws PromptException if the prompt can't be generated.
   */
  static Prompt newNativePrompt(DataItem dataItem,
                                Locale locale,
                                String promptId) throws PromptException {
    // Always asks for formatted values, so the resulting prompt is a text prompt (expression type
    // 3).
    return newNativeIQPrompt(dataItem, true, locale, promptId);
  }
  
  /**
   * Constructs the native IQ prompt instance indicated by the specified <code>dataItem</code> instance.
   * 
   * @param dataItem The data item to associate to the prompt instance.
   * @param formattedDataItemValues Indicates whether the generated prompt should be configured
   *                                to prompt for formatted values.
   * @param locale The locale passed on to the prompt generation.
   * @param promptId An optional prompt ID value to set on the generated prompt.
   * @return the native IQ prompt instance encapsulating the specified <code>dataItem</code> instance.
   * @throws PromptException if the prompt can't be generated.
   */
  static Prompt newNativeIQPrompt(DataItem dataItem, 
                                  boolean formattedDataItemValues,
                                  Locale locale,
                                  String promptId) throws PromptException {
    // we need an IQ prompt values interface and a business model when we're ready to
    // create the prompt instance.  We do that by locating the appropriate business model
    // and then using that business model to return the associated prompt values interface
    // instance.
    BusinessModel bq = dataItem.getBusinessModel();
    // The cast assumes the data item's business model is a BusinessQuery; any other model throws
    // ClassCastException.
    PromptValuesInterface valueStore = IQPromptUtil.getPromptValueStore((BusinessQuery) bq);

    return newNativeIQPrompt(dataItem, formattedDataItemValues, bq, locale, valueStore, promptId);
  }


  /**
   * Factory method that produces the actual IQ Prompt instance that is wrapped by the "IQPrompt" interface.
   * 
   * @param dataItem The data item instance for which we'll be building an IQ prompt.  When unformatted values
   *                 are requested, its expression type decides the type of the generated prompt.
   * @param formattedDataItemValues Indicates whether the prompt returned by this method should prompt for formatted or
   *                                unformatted (as per the data item's formatting configuration) values.
   * @param businessModel The business model instance that creates the prompt.
   * @param locale The locale of the prompt; not used by the generation itself.
   * @param valueStore The prompt value store instance; not used by the generation itself.
   * @param promptId The optional prompt ID value to assign to the generated prompt instance.
   * @return the newly-generated IQ prompt instance.
   * @throws PromptException if the prompt can't be generated.
   */
  static Prompt newNativeIQPrompt(DataItem dataItem, 
                                  boolean formattedDataItemValues,
                                  BusinessModel businessModel,
                                  Locale locale,
                                  PromptValuesInterface valueStore,
                                  String promptId) throws PromptException {
    try {
      // begin by creating the IQ Prompt instance.
      Prompt outPrompt = businessModel.newPrompt();
      
      // rename the prompt if a prompt ID value was specified to us.
      if (promptId != null)
        outPrompt.setIntraModelID(promptId);
      
      // formatted values are prompted for as text; otherwise the data item's own
      // expression type decides the prompt type
      int promptExpressionType = formattedDataItemValues ? 3
                                                         : dataItem.getExpressionTypeIgnoringFormattingForced();
      
      // Formatted values use type 3, which maps to the text prompt in newSingleBoundPrompt's
      // default branch.
      MutablePromptDefinitionInterface promptDefinition = newSingleBoundPrompt(promptExpressionType);
      
      // Makes selectable prompts require at least one value.
      markAsRequired(promptDefinition);
      
      // The definition name is taken from the prompt's ID after setIntraModelID, so a supplied
      // promptId is also used as the name.
      promptDefinition.setPromptName(outPrompt.getID());
      outPrompt.setPromptDefinition(promptDefinition); 
      
      return outPrompt;
    }
    catch (Exception exc) {
      // any failure is reported as an invalid prompt definition.
      throw new PromptException(PromptException.GENERAL);
    }
  }
  

  static Prompt newNativeIQPrompt(DataItem dataItem, 
                                  BusinessModel businessModel,
                                  Locale locale,
                                  PromptValuesInterface valueStore,
                                  String promptId) throws PromptException {
    // Passes true, so this overload also prompts for formatted values.
    return newNativeIQPrompt(dataItem, true, businessModel, locale, valueStore, promptId);  
  }

  /**
   * Generates a new IQPromptInterface adapter for a new native prompt implementation
   * built for <code>dataItem</code>, prompting for unformatted values.
   * 
   * @param dataItem The data item for which the user is creating a prompt.
   * @param smgr The scope instance associated with the session in which the returned
   *             IQPromptInterface will exist.
   * 
   * @return the newly-generated prompt.
   */
  public static IQPromptInterface newPrompt(DataItem dataItem, SessionScopeManager smgr) throws PromptException {
    // Passes false, which is the opposite of newNativePrompt: the data item's expression type
    // decides the prompt type.
    return newPrompt(dataItem, false, smgr);
  }

  /**
   * Generates a new IQPromptInterface adapter for a new native prompt implementation
   * built for <code>dataItem</code>.
   * 
   * @param dataItem The data item for which the user is creating a prompt.
   * @return the newly-generated prompt.
   */
  public static IQPromptInterface newPrompt(DataItem dataItem, boolean formattedDataItemValues, SessionScopeManager smgr) throws PromptException {
    // No prompt ID is given, so the business model's default ID is kept. smgr must not be null.
    Prompt iqPrompt = newNativeIQPrompt(dataItem, formattedDataItemValues, smgr.getLocale(), null);
    return extractPromptAdapter(iqPrompt, smgr);
  }
  
  /**
   * @see #newPrompt(DataItem, boolean, SessionScopeManager)
   */
  public static IQPromptInterface newPrompt(DataItem dataItem,
                                            boolean formattedDataItemValues,
                                            SessionScopeManager smgr,
                                            String promptId) throws PromptException {
    Prompt iqPrompt = newNativeIQPrompt(dataItem, formattedDataItemValues, smgr.getLocale(), promptId);  
    return extractPromptAdapter(iqPrompt, smgr);
  }
  
  /**
   * Extracts the WRS prompt adapter for the specified IQ prompt instance.
   * <p>
   * Looks up the prompt value store of the specified prompt via
   * <code>IQPromptUtil.getPromptValueStore(promptItem)</code> and calls the corresponding
   * method that expects a PromptValuesInterface instance.
   * 
   * @see #extractPromptAdapter(Prompt, PromptValuesInterface, SessionScopeManager)
   */
  public static IQPromptInterface extractPromptAdapter(Prompt promptItem, SessionScopeManager smgr) throws PromptException {
    // The value store is taken from the prompt itself, not from its business model.
    PromptValuesInterface valueStore = IQPromptUtil.getPromptValueStore(promptItem);
    return extractPromptAdapter(promptItem, valueStore, smgr);    
  }

  /**
   * Extracts the WRS prompt adapter for the specified IQ prompt instance.  Prompt types
   * that aren't recognized are logged and wrapped in a generic IQPrompt.
   * 
   * @param promptItem The prompt instance for which we are seeking a WRS-compatible
   *                   prompt adapter instance.
   * @param valueStore The prompt value store required to work with the underlying prompt instance.
   * 
   * @return the WRS prompt adapter for the specified IQ prompt instance.
   */
  public static IQPromptInterface extractPromptAdapter(Prompt promptItem, 
                                                       PromptValuesInterface valueStore,
                                                       SessionScopeManager smgr) throws PromptException {
    // adapt the native prompt definition, then wrap the delegate in the IQ prompt
    // matching its type.
    WRSPromptInterface delegatePrompt = SASPromptToWRSPromptAdapterFactory.toWRSPrompt(promptItem.getPromptDefinition(), valueStore, smgr);
    IQPromptInterface outPrompt = null;
    // Order matters. The multi-line test must come before the text test, and integer before
    // number, assuming the narrower interfaces extend the broader ones. Otherwise they would match
    // the generic adapter first.
    if (delegatePrompt instanceof MultiLineTextPromptInterface)
      outPrompt = new IQMultiLineTextPrompt((MultiLineTextPromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof TextPromptInterface)
      outPrompt = new IQTextPrompt((TextPromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof IntegerPromptInterface)
      outPrompt = new IQIntegerPrompt((IntegerPromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof NumberPromptInterface)
      outPrompt = new IQNumberPrompt((NumberPromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof DatePromptInterface)
      outPrompt = new IQDatePrompt((DatePromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof TimePromptInterface)
      outPrompt = new IQTimePrompt((TimePromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof TimestampPromptInterface)
      outPrompt = new IQTimestampPrompt((TimestampPromptInterface) delegatePrompt, promptItem, smgr);
    else if (delegatePrompt instanceof BooleanPromptInterface)  
      outPrompt = new IQBooleanPrompt((BooleanPromptInterface) delegatePrompt, promptItem, 
                                      smgr);
    else {
      // whoops!  We should ALWAYS return a delegate whenever we attempt to adapt a native
      // prompt definition.  If we receive a type we don't recognize then it must mean
      // that a new concrete implementation of the native prompt API was introduced but
      // not incorporated into our plumbing requirements...
      smgr.getLog(IQBasedPromptFactory.class).log(Log.INFO,
                                                  smgr.getL10N().processFormat("error.prompt.unrecognized.prompt.type.fmt.txt",
                                                                               delegatePrompt.getClass().getName()));
      // An unrecognized type is still wrapped in a plain IQPrompt rather than failing. A null
      // delegate would throw a NullPointerException at the logging call just above.
      outPrompt = new IQPrompt(delegatePrompt, promptItem, smgr);
    }
    
    return outPrompt;
  }

  /**
   * Creates a new prompt instance of a type "most closely" matching the specified
   * <code>expressionType</code>.
   * <p>
   * No singular mapping exists between a prompt and the expression types for which it is
   * meant to be used.  Some prompt types can be used to prompt for any number of expression
   * types (but without "neat" representation of nuances that may exist in data values but that
   * are impossible or difficult to express in one prompt versus another.
   * <p>
   * For example, a Timestamp prompt can be used to represent a "date" value (but it can hardly
   * be used to elicit for the entry of a <em>specific</em> date value).
   * 
   * @param expressionType The data item expression type, indicating to apply as much "best
   *                       fit" logic for when determining which of the single bound prompts
   *                       to return.
   *                       
   * @return a new instance of a newly-generated bound (expression-savvy) prompt.
   */
  static MutablePromptDefinitionInterface newSingleBoundPrompt(int expressionType) {
    MutablePromptDefinitionInterface retval = null;
    
    // Types 2, 4, 5 and 6 get double, date, time and timestamp prompts. Every other value,
    // including 3, falls back to a text prompt.
    switch(expressionType) {
      case 2:
        retval = PromptFactory.newDoublePrompt();
        break;
        
      case 4:
        retval = PromptFactory.newDatePrompt();
        break;
        
      case 5:
        retval = PromptFactory.newTimePrompt();
        break;
        
      case 6:
        retval = PromptFactory.newTimestampPrompt();
        break;
        
      default:
        retval = PromptFactory.newTextPrompt();
        break;
    }
    
    return retval;
  }
  
  /**
   * Marks the specified prompt instance as "required", if necessary.
   * <p>
   * For those prompts that conform to the MutableSelectableDefinitionInterface, we set
   * the minimum value count so that at least one value is required.
   * 
   * @param prompt The prompt instance to mutate.
   */
  static void markAsRequired(MutablePromptDefinitionInterface prompt) {
    if (prompt instanceof MutableSelectableDefinitionInterface) {
      MutableSelectableDefinitionInterface mPrompt = (MutableSelectableDefinitionInterface) prompt;
      
      // Only raises the minimum; an existing minimum of 1 or more is left unchanged.
      if (mPrompt.getMinimumValueCount() < 1)
        mPrompt.setMinimumValueCount(1);
    }
  }
}
