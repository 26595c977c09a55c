package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.report.models.promptoverride.BooleanPromptInterface;
import com.ralnoro.report.models.promptoverride.DatePromptInterface;
import com.ralnoro.report.models.promptoverride.MultiLineTextPromptInterface;
import com.ralnoro.report.models.promptoverride.NumberPromptInterface;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptInterface;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.TextPromptInterface;
import com.ralnoro.report.models.promptoverride.TimePromptInterface;
import com.ralnoro.report.models.promptoverride.TimestampPromptInterface;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds IQ prompts from data items and wraps IQ prompts in typed adapters.
 */
public class IQBasedPromptFactory {
    private static final String _DEFAULT_ATTRIBUTE_TYPE_NAME =
            "IQ_PARAMETER_TYPE";

    /**
     * Creates an instance of an IQ prompt based upon the specified dataItem,
     * using formatted data item values. The prompt in question will not be
     * saved to the business model.
     * 
     * @param di
     *          The dataItem that the new prompt is to be based upon.
     * @param locale
     *          The appropriate locale to assume for any conversion activities.
     * @return A prompt with an attribute descriptor set on it.
     * @throws PromptException
     *           If any error is encountered in processing the data item into a
     *           prompt.
     */
    static Prompt newNativePrompt(DataItem di, Locale locale)
            throws PromptException {
        // Always asks for formatted data item values.
        return newNativeIQPrompt(di, true, locale);
    }

    /**
     * Creates an instance of an IQ prompt based upon the specified dataItem. The
     * prompt in question will not be saved to the business model. The prompt id
     * is made unique against the prompts of the data item's business model and
     * its prompts value store.
     * <p>
     * The new prompt will be set with the unformatted expression type of the
     * specified data item when formattedDataItemValues is passed as false.
     * </p>
     * 
     * @param dataItem
     *          The dataItem that the new prompt is to be based upon.
     * @param formattedDataItemValues
     *          If the data item has a format expression, whether the data item
     *          value requested of the data set should be the formatted value (result
     *          of the formatting expression) instead of the typically unformatted
     *          value (obeys only sorting expressions).
     * @return A prompt with an attribute descriptor set on it.
     * @param locale
     *          The appropriate locale to assume for any conversion activities.
     * @throws PromptException
     *           If any error is encountered in processing the data item into a
     *           prompt.
     */
    static Prompt newNativeIQPrompt(
            DataItem dataItem,
            boolean formattedDataItemValues,
            Locale locale)
            throws PromptException {
        BusinessModel bq = dataItem.getBusinessModel();

        // The cast assumes the data item's business model is a BusinessQuery; any other model
        // throws ClassCastException.
        EntityInterface valueStore = IQPromptUtil.getPromptsEntity((BusinessQuery) bq);

        return newNativeIQPrompt(
                dataItem,
                formattedDataItemValues,
                bq,
                locale,
                valueStore);

    }

    /**
     * Creates an instance of an IQ prompt based upon the specified dataItem. The
     * prompt in question will not be saved to the business model.
     * <p>
     * The new prompt will be set with the unformatted expression type of the
     * specified data item when formattedDataItemValues is passed as false.
     * </p>
     * 
     * @param dataItem
     *          The dataItem that the new prompt is to be based upon.
     * @param formattedDataItemValues
     *          If the data item has a format expression, whether the data item
     *          value requested of the data set should be the formatted value (result
     *          of the formatting expression) instead of the typically unformatted
     *          value (obeys only sorting expressions).
     * @param businessModel
     *          The business model to use for prompt name scoping checks when
     *          generating the prompt id.
     * @param locale
     *          The appropriate locale to assume for any conversion activities.
     * @param valueStoreEntity
     *          The optional value store to use for prompt name scoping checks when
     *          generating the prompt id.
     * @return A prompt with an attribute descriptor set on it.
     * @throws PromptException
     *           If any error is encountered in processing the data item into a
     *           prompt.
     */
    static Prompt newNativeIQPrompt(
            DataItem dataItem,
            boolean formattedDataItemValues,
            BusinessModel businessModel,
            Locale locale,
            EntityInterface valueStoreEntity)
            throws PromptException {
        try {
            Prompt outPrompt = businessModel.newPrompt();

            //The expression type needs to match the type of the values that would be returned
            //for the data item.
            int diExpressionType =
                    formattedDataItemValues ? 3
                            : dataItem.getExpressionTypeIgnoringFormattingForced();

            List jdbcTypes = ExpressionUtil.getJdbcTypes(diExpressionType);

            // The last JDBC type in the list becomes the descriptor type; an empty list would
            // throw and surface as code 11.
            int expressionType =
                    ((Integer) jdbcTypes.get(jdbcTypes.size() - 1)).intValue();

            AttributeTypeInterface descriptorType =
                    new AttributeType(
                            _DEFAULT_ATTRIBUTE_TYPE_NAME,
                            expressionType);

            AttributeDescriptorInterface promptDescriptor =
                    EntityBasedPromptFactory.newPromptDescriptor(descriptorType);

            // Generated prompts always require a response.
            promptDescriptor.setRequired(true);

            // Make sure we don't have a duplicate name in the business model or
            // value store
            Map idMap = new HashMap();

            // Gathers every prompt name in the business model chain, plus the value store's
            // attribute names below, so the new id is unique in both.
            List promptsInBusChain =
                    businessModel.getObjects(
                            true,
                            Prompt.class);

            if (promptsInBusChain != null) {
                Iterator prompts = promptsInBusChain.iterator();

                while (prompts.hasNext()) {
                    Prompt p = (Prompt) prompts.next();

                    AttributeDescriptorInterface pDesc =
                            p.getAttributeDescriptor();

                    if (pDesc != null) {
                        idMap.put(pDesc.getName(), pDesc);
                    }
                }
            }

            if (valueStoreEntity != null) {
                AttributeDescriptorInterface[] pDescriptors =
                        valueStoreEntity.getAttributeDescriptors();

                if (pDescriptors != null) {
                    for (int i = 0; i < pDescriptors.length; i++) {
                        AttributeDescriptorInterface pDesc = pDescriptors[i];

                        // Value store entries go in last, so they replace a model entry with the
                        // same name; only the key set is used.
                        idMap.put(pDesc.getName(), pDesc);
                    }
                }
            }

            Date now = null;

            DateFormat idFmt = null;

            String baseId = null;

            int idLoopCount = 0;

            String id = null;

            // A prompt whose id cannot be read starts as null, which still goes through the
            // collision check.
            try {
                id = outPrompt.getID();
            } catch (MetadataException mExc) {} // forgive the possibility that the ID's not set
            // Well, we will have to rename our id until we do not find it.
            //
            while (idMap.containsKey(id)) {
                // The clock is read once; later tries add whole seconds to that start time instead
                // of reading it again.
                if (idFmt == null) {
                    // Only set up the id formatter once a rename is needed
                    idFmt = _newPromptIdFmt();

                    now = new Date();

                    baseId = "PARM.";
                }

                // Each retry moves one second on, because the id pattern's finest unit is the
                // second. Example: the third try formats now + 2000 ms.
                int msToAdd = idLoopCount * 1000;

                Date dateToFmt =
                        idLoopCount > 0 ? new Date(now.getTime() + msToAdd)
                                : now;

                String suffix = idFmt.format(dateToFmt);

                // Gives ids such as "PARM." followed by 14 digits, in month, day, year, hour,
                // minute, second order.
                id = new StringBuffer().append(baseId).append(suffix).toString();

                idLoopCount++;
            }
            promptDescriptor.setName(id);
            outPrompt.setAttributeDescriptor(promptDescriptor);

            return outPrompt;
        } catch (Exception exc) {
            // Any failure, including metadata and cast errors, becomes code 11 and the cause is
            // dropped.
            throw new PromptException(PromptException.GENERAL);
        }
    }

    static Prompt newNativeIQPrompt(
            DataItem dataItem,
            BusinessModel businessModel,
            Locale locale,
            EntityInterface valueStoreEntity)
            throws PromptException {
        return newNativeIQPrompt(
                dataItem,
                true,
                businessModel,
                locale,
                valueStoreEntity);
    }

    private static DateFormat _newPromptIdFmt() {
        // Timestamp pattern used to make prompt ids unique
        //
        String pattern = "MMddyyyyhhmmss";

        // Fixed US locale and GMT keep the digits the same whatever the server's settings; hh is a
        // 12-hour clock, so times 12 hours apart give the same suffix.
        SimpleDateFormat idFmt = new SimpleDateFormat(pattern, Locale.US);

        idFmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        return idFmt;
    }

    /**
     * Creates a new prompt adapter for a new IQ prompt based upon the data item.
     * The adapter can reference its IQ prompt by accessing its getIQPrompt()
     * method.
     * <p>
     * Some minor granularity differences exist in prompt types where the base Java
     * type may be the same but the specific implementation classes associated with
     * the prompt types may differ.
     * </p>
     * 
     * @param dataItem
     *          The data item that will become the basis of the prompt.
     * @param smgr
     *          The session scope manager used to scope any conversion needs.
     * @throws PromptException
     *           If the prompt cannot be created from the data item.
     */
    public static IQPromptInterface newPrompt(
            DataItem dataItem,
            SessionScopeManagerStub smgr)
            throws PromptException {
        // Defaults to unformatted data item values, unlike newNativePrompt.
        return newPrompt(dataItem, false, smgr);
    }

    /**
     * Creates a new prompt adapter for a new IQ prompt based upon the data item.
     * The adapter can reference its IQ prompt by accessing its getIQPrompt()
     * method.
     * <p>
     * Some minor granularity differences exist in prompt types where the base Java
     * type may be the same but the specific implementation classes associated with
     * the prompt types may differ.
     * </p>
     * 
     * @param dataItem
     *          The data item that will become the basis of the prompt.
     * @param formattedDataItemValues
     *          How newPrompt() will generate the prompt related data item (pending
     *          whether data item formatting is even going on).
     * @param smgr
     *          The session scope manager used to scope any conversion needs.
     * @throws PromptException
     *           If the prompt cannot be created from the data item.
     */
    public static IQPromptInterface newPrompt(
            DataItem dataItem,
            boolean formattedDataItemValues,
            SessionScopeManagerStub smgr)
            throws PromptException {
        Prompt iqPrompt =
                newNativeIQPrompt(
                        dataItem,
                        formattedDataItemValues,
                        smgr.getLocale());
        // smgr must not be null; its locale is read above.
        return extractPromptAdapter(iqPrompt, smgr);
    }

    /**
     * Wraps the specified IQ prompt in an adapter matching its prompt type.
     * 
     * @param promptItem
     *          The prompt to be wrapped inside the adapter.
     * @param smgr
     *          The session scope manager used to scope any conversion needs.
     * @throws PromptException
     *           If the delegate prompt cannot be created for the prompt.
     */
    public static IQPromptInterface extractPromptAdapter(
            Prompt promptItem,
            SessionScopeManagerStub smgr)
            throws PromptException {
        PromptInterface delegatePrompt =
                EntityBasedPromptFactory.newPrompt(
                        promptItem.getAttributeDescriptor(),
                        IQPromptUtil.getPromptsEntity(promptItem),
                        smgr);

        IQPromptInterface outPrompt = null;

        // Order matters: the multi-line check must come before the text check, because a
        // multi-line delegate may also be a text prompt.
        if (delegatePrompt instanceof MultiLineTextPromptInterface) {
            outPrompt =
                    new IQMultiLineTextPrompt(
                            (MultiLineTextPromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof TextPromptInterface) {
            outPrompt =
                    new IQTextPrompt(
                            (TextPromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof NumberPromptInterface) {
            outPrompt =
                    new IQNumberPrompt(
                            (NumberPromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof DatePromptInterface) {
            outPrompt =
                    new IQDatePrompt(
                            (DatePromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof TimePromptInterface) {
            outPrompt =
                    new IQTimePrompt(
                            (TimePromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof TimestampPromptInterface) {
            outPrompt =
                    new IQTimestampPrompt(
                            (TimestampPromptInterface) delegatePrompt,
                            promptItem);
        } else if (delegatePrompt instanceof BooleanPromptInterface) {
            outPrompt =
                    new IQBooleanPrompt(
                            (BooleanPromptInterface) delegatePrompt,
                            promptItem);
        } else {
            // Unknown delegate types still get a plain IQPrompt wrapper, so the caller never gets
            // null.
            SessionScopeManagerStub.getLog()
                    .log(
                            30000,
                            "Unrecognized prompt type detected. Continuing but not all prompt information may be available.");

            outPrompt = new IQPrompt(delegatePrompt, promptItem);

        }

        return outPrompt;
    }

    /**
     * Returns the values currently stored in the prompts value store for the
     * prompt as a string.
     * 
     * @param prompt
     *          The prompt for which values are to be retrieved.
     * @param smgr
     *          The session scope manager to use for messaging and value store
     *          lookup.
     * @return the prompt's values as a string.
     */
    public static String getValuesAsString(
            Prompt prompt,
            SessionScopeManagerStub smgr) {
        AttributeDescriptorInterface promptDesc =
                prompt.getAttributeDescriptor();

        EntityInterface promptsEnt = IQPromptUtil.getPromptsEntity(prompt);

        return EntityBasedPromptFactory.getValuesAsString(
                promptDesc,
                promptsEnt,
                smgr);

    }
}
