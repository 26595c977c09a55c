package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

class RelationalFilterRankDialogModelStrategy extends AbstractFilterRankDialogModelStrategy
{
    RelationalFilterRankDialogModelStrategy(BaseFilterRankDialogModel_ViewElement dlgModel, SessionScopeManager smgr)
    {
        super(dlgModel, smgr);
    }

    /**
     * {@inheritDoc}
     * 
     * <p>For relational queries, every category that allows member conditions,
     * is not compared formatted and holds date or time values gets its time
     * condition form initialized with the current date.
     */
    public List prepareFilterableCategories() throws Exception
    {
        // load abstractions at top in a relational query
        List outList = super.prepareFilterableCategories();

        // An empty or missing category list is returned unchanged. No time forms are touched.
        if (CommonUtils.isEmpty(outList))
            return outList;

        Date now = null;
        
        // Initialize the time condition data up-front so we don't have to do it
        // during a single user request.
        Iterator cnItor = outList.iterator();
        while (cnItor.hasNext())
        {
            CategoryBasedConditionOptions categoryNode = 
                (CategoryBasedConditionOptions) cnItor.next();
            
            // Only unformatted member conditions on date or time items get the time form.
            // Formatted comparisons on dates are edited as plain member lists (see
            // toNativeCategoryCondition), so their form is not prepared here.
            if (categoryNode.isConditionTypeAllowed(
                    "CONDITION_TYPE_MEMBER") && 
                !categoryNode.isFormattedComparison())
            {
                // Item provides member value condition support...
                if (categoryNode.isDateOrTime())
                {
                    // A single timestamp is created lazily, on the first date or time category
                    // only, so every time condition form in this pass is initialized against the
                    // same instant. No Date is created when no category qualifies.
                    if (now == null)
                    {
                        now = new Date();
                    }
                    
                    // Init all model data for querying the values/keys/drop-list
                    // for use with the time condition form.
                    RelationalTimeConditionForm rtcForm = 
                        categoryNode.getRelationalTimeConditionForm();
                    // The form loads its values, keys and drop lists here, during dialog
                    // preparation. A later request that edits a time condition relies on this data
                    // already being in place.
                    rtcForm.initializeAllDateInfo(now, getSessionScopeManager());
                }
            }
        }
        
        return outList;
    }
    
    /**
     * Returns true if we can apply the strip() function to the comparison
     * condition.  Stripping is possible if the user has asked for this
     * transformation and issuing the transformation is compatible with
     * the condition expression and the target relational database.
     */
    static boolean isStripTransformationOK(CategoryBasedConditionOptions categoryCondition, 
            ExpressionInterface expression, BusinessModel businessModel)
    {
        // Both the user's ignore-whitespace choice and the expression/model check must hold. If
        // either is false, the comparison is built without strip().
        return categoryCondition.isIgnoreWhitespace() && 
            FilterRankUtil.isStripExpressionAllowed(expression, businessModel);
    }
    
    /**
     * Returns true if we can apply the upcase() function to the comparison
     * condition.  Ignore case is possible if the user has asked for this
     * transformation and the business model supports the UPCASE function.
     */
    static boolean isUpcaseTransformationOK(CategoryBasedConditionOptions categoryCondition, 
            ExpressionInterface expression, BusinessModel businessModel)
    {
        // The expression argument is not consulted here. Only the user's ignore-case choice and
        // the model's UPCASE support decide the result.
        return categoryCondition.isIgnoreCase() && 
            FilterRankUtil.isFunctionSupported(businessModel, FunctionNameID.UPCASE);
    }
    
    /**
     * This is true for IN conditions and for expressions the time processor recognizes. These are
     * the two shapes that readNativeCategoryConditionIntoEditor can map back to a category editor.
     */
    boolean isSimpleCategoryCondition(FilterItem iqFilter)
    {
        ExpressionInterface expression = iqFilter.getExpression();
        return expression instanceof SimpleConditionalExpression_In || 
            TimeConditionFormProcessor.isTimeCondition(expression);
    }

    /**
     * Creates a new FilterItem labeled with the label of the condition abstraction.
     * 
     * @param filterExpression The filter expression this model will own else
     *                         null.
     * @param conditionAbstraction model-based sheet of bindings for this condition.
     * @throws FilterRankException thrown if the filter item can not be defined.
     */
    protected FilterItem newIqFilterItem(ExpressionInterface filterExpression, 
            ConditionAbstractionInterface conditionAbstraction) 
        throws FilterRankException
    {
        FilterItem outCondition;
        try
        {
            // The expression is set by the single-argument overload before the label is applied. A
            // MetadataException from either step is reported as the same bad-definition error,
            // code 30.
            outCondition = newIqFilterItem(filterExpression);
            outCondition.setLabel(conditionAbstraction.getLabel());
        }
        catch (MetadataException mExc)
        {
            throw new FilterRankException(
                    30,
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }


        return outCondition;
    }
    
    /**
     * Yes, we have a name collision.  Here we don't ask for a label explicitly,
     * like we do with the above method's signature.
     * @param filterExpression
     */
    protected FilterItem newIqFilterItem(ExpressionInterface filterExpression) throws FilterRankException
    {
        FilterItem outCondition;
        try
        {
            // A new filter item is always created from the filterable query definition's business
            // model. The given expression may be null, as the caller's documentation allows.
            outCondition = getDialogModel().getFilterableQueryDefinition().
                getBusinessModel().newFilterItem();
            outCondition.setExpression(filterExpression);
        }
        catch (MetadataException mExc)
        {
            throw new FilterRankException(
                    30,
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }


        return outCondition;
    }


    /**
     * Loads required condition type related data-model as required for the
     * condition type we wish to edit.
     * 
     * @param conditionType the (potentially new) condition type set by the user.
     * @param categoryNode the category that applies for the condition type request.
     * @param errors recipient of the model data errors if we fail to load the model
     */
    public void chargeConditionType(String conditionType, CategoryBasedConditionOptions categoryNode, 
                                    ActionErrors errors)
    {
        getLog().log(Log.DEBUG, 
                     "Processing request to charge condition type [", conditionType, "].");
                     
        ActionMessage error = null;
        // Only the member condition type needs a model loaded here. Any load failure becomes a
        // global message rather than an exception, so the request carries on.
        if ("CONDITION_TYPE_MEMBER".equals(conditionType))
        {
            error = _chargeMatchSelectedValuesCondition(categoryNode);
        }
        
        if (error != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
        }

        // Member conditions are handled entirely by this class. Every other type is delegated to
        // the superclass, so the member type is never charged twice.
        if (!"CONDITION_TYPE_MEMBER".equals(conditionType))
        {
            super.chargeConditionType(conditionType, categoryNode, errors);
        }
    }
    
    /** Handler for isFormatted filter value change request */
    public void processIsFormattedFilterChangeRequest(
                String conditionType, CategoryBasedConditionOptions categoryNode,
                ActionErrors errors)
    {
        // This is the same member reload as in chargeConditionType, but without falling back to
        // the superclass for other condition types. For those, a change of the formatted flag has
        // no effect.
        ActionMessage error = null;
        if ("CONDITION_TYPE_MEMBER".equals(conditionType))
        {
            error = _chargeMatchSelectedValuesCondition(categoryNode);
        }
        
        if (error != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
        }
    }

    /**
     * Loads the data model for the member-based condition (either a relational
     * tree or list).
     * 
     * @param categoryNode The category condition node that will be updated with
     *                     the required data model and flagged for cache state.
     * @return null if successful else the warning for the items that could not
     *              be loaded.
     */
    private ActionMessage _chargeMatchSelectedValuesCondition(CategoryBasedConditionOptions categoryNode)
    {
        boolean modelLoadError = false;
        DataItem categoryItem = getDataItem(categoryNode);
        // OLAP categories get a populated value tree. Relational categories only have their
        // current selections pushed into the browse/search selector that matches the formatted
        // state.
        if (categoryNode.isOLAP())
        {
            try
            {
                // Assume unformatted OLAP data...
                TreeModel unformattedTreeModel = DataItemValueHelper.getRelationalValueTreeModel(
                        categoryItem, 1, getSessionScopeManager());
                
                // Although applying search criteria to a tree can be expensive, we don't
                // have a choice here.  We really must apply the selection information
                // when we are editing existing conditions or else the condition selections
                // in the tree will not be colored and the expansion will not occur for
                // non-leaf nodes that have selected children.
                DataItemValueTreeNode rootNode = (DataItemValueTreeNode) unformattedTreeModel.getRoot();
                // The root is populated first so that ensureTreePopulatedToSelection can expand
                // down to the selected members. The tree model is stored on the node only after
                // both steps succeed.
                rootNode.populate(true);
                categoryNode.getMemberSelectionTreeAttributeGenerator().
                    ensureTreePopulatedToSelection(rootNode);
                categoryNode.setMemberSelectionTreeModel(unformattedTreeModel);
            }
            catch (Exception exc)
            {
                // Any exception during tree loading is swallowed and turned into the
                // category-labelled warning that is returned at the end. The caller decides how to
                // show it.
                modelLoadError = true;
            }
            finally
            {
                // Indicate we no longer need to charge a model for member selection if
                // we are changing the formatted state.
                categoryNode.setFormattedComparisonTypeCharged(false, 
                                                               "CONDITION_TYPE_MEMBER", 
                                                               true);
                categoryNode.setConditionTypeCharged("CONDITION_TYPE_MEMBER", true);          
            }
        }
        else if (categoryNode.isFormattedComparison())
        {
            RelationalBrowseSearchSelector rbsSelector = 
                categoryNode.getFormattedRBSSelector();
            
            // A selector may not exist yet for this formatted state. In that case there is nothing
            // to sync, and this is not an error.
            if (rbsSelector != null)
            {
                rbsSelector.setSelectedValues(
                        categoryNode.getFormattedSelectedMemberConditionAbstraction().
                        getSelectedMembersAsList());
            }
        }
        else
        {
            RelationalBrowseSearchSelector rbsSelector = 
                categoryNode.getUnformattedRBSSelector();
            
            if (rbsSelector != null)
            {
                rbsSelector.setSelectedValues(
                        categoryNode.getMemberConditionAbstraction().
                        getSelectedMembersAsList());
            }
        }

        return modelLoadError ?
                new ActionMessage(
                        "rankAndFilter.error.relational.filter.value.retrieval.general.fmt.txt",
                        categoryNode.getCategoryLabel()) :
                null;
    }

    /**
     * An iQuery filter has been found that is in-model with this relational
     * editor, but we need to map it to a condition abstraction.
     * 
     * @param iqFilter the condition as represented in iQuery.
     * @param conditionAssignmentMap contains the mappings of category node or
     *                               measure-based condition to filter
     * @param filterSettings object collecting the list of conditions the dialog
     *                       model has pinched for the model.
     */
    protected void mapConditionToEditorAbstraction(FilterItem iqFilter, 
                                                   Map conditionAssignmentMap, 
                                                   QueryFilterSettings filterSettings) 
    {
        DataItem filteredDataItem;
        ExpressionInterface iqFilterExpression = iqFilter.getExpression();
        
        // Is there one data item to compare?
        filteredDataItem = RelationalConditionHelper.getDataItemBasedOnCandidate(iqFilterExpression);
        
        // Yes, so it may be related to our symbolic data item for rank/filter.
        if (filteredDataItem != null)
        {
            if (!DataItemWrapper.isMeasure(filteredDataItem))
            {
                // If the item is NOT a measure, it is one of the categories.
                for (int i = getDialogModel().getCategoryNodeCount() - 1; i >= 0; i--)
                {
                    CategoryBasedConditionOptions categoryNode =
                        getDialogModel().getCategoryNode(i);
                    BusinessItem categoryItem = getDataItem(categoryNode);
                
                    if (categoryItem == filteredDataItem)
                    {
                        // Ignore or map to unassigned...
                        if (!conditionAssignmentMap.containsKey(categoryNode))
                        {
                            conditionAssignmentMap.put(categoryNode, iqFilter);
                        }
                        
                        break;
                    }
                }
            }
            else if (!conditionAssignmentMap.containsKey(
                    getDialogModel().getMeasureBasedFilterAbstraction()))
            {
                // Must be a measure then...
                conditionAssignmentMap.put(getDialogModel().getMeasureBasedFilterAbstraction(), 
                                           iqFilter);
            }
        }
        
        // If the iqFilter was not added to the map, then we have found an
        // out-of-model iqFilter.
        if (!conditionAssignmentMap.containsValue(iqFilter))
        {
            filterSettings.getUnaccountedFilters().add(iqFilter);
        }
    }

    /**
     * A iQuery data item ranking filter has been found that is in-model with this 
     * relational editor, but we need to map it to a ranking abstraction.
     * 
     * @param diStepMapping the ranking mapping as represented in iQuery.
     * @param filterSettings object collecting the list of conditions the dialog
     *                       model has pinched for the model.  This will contain
     *                       the additional ranking(s) found in the data item and
     *                       step mapping object.
     * @param conditionAssignmentMap contains the mappings of category node or
     *                               measure-based condition to filter
     */
    protected void mapConditionToEditorAbstraction(DataItemStepMapping diStepMapping, 
                                                   Map conditionAssignmentMap, 
                                                   QueryFilterSettings filterSettings)
    {
        StepInterface step = diStepMapping.getStep();
        
        // Only DataItemRankFilter steps map to the single rank abstraction, and only the first one
        // found. Any other step type, or a second ranking, is unaccounted.
        if (step instanceof DataItemRankFilter)
        {
            if (!conditionAssignmentMap.containsKey(
                    getDialogModel().getMeasureBasedRankAbstraction()))
            {
                conditionAssignmentMap.put(getDialogModel().getMeasureBasedRankAbstraction(), 
                                           diStepMapping);
            }
        }
        
        // If the mapping was not added to the map, then we have found an
        // out-of-model ranking.
        if (!conditionAssignmentMap.containsValue(diStepMapping))
        {
            filterSettings.getUnaccountedFilters().add(diStepMapping);
        }
    }

    /**
     * Converts a categorical-based interface objects into a model update operation
     * with respect to changing the condition bindings to an iQuery filter object
     * and incorporates it into the filter model object (aka, a filterable query
     * definition).
     * 
     * @param categoryNode the pure categorical condition to incorporate into
     *        the model.
     */
    public void toNativeCategoryCondition(CategoryBasedConditionOptions categoryNode) 
        throws FilterRankException
    {
        String conditionType = categoryNode.getConditionType();
        
        if ("CONDITION_TYPE_MEMBER".equals(conditionType))
        {
            if (!categoryNode.isFormattedComparison() && 
                categoryNode.isDateOrTime())
            {
                _toNativeTimeCondition(categoryNode);
            }
            else
            {
                _toNativeMemberCondition(categoryNode);
            }
            // The filter flag is set only after the native condition was built. If the build
            // throws a FilterRankException, the flag stays as it was.
            categoryNode.setHasFilter(true);
        }
        else if ("CONDITION_TYPE_NONE".equals(conditionType))
        {
            // Choosing "none" clears the per-type model objects, so the condition is not written
            // back.
            categoryNode.clearConditionTypeModelObjects();
            categoryNode.setHasFilter(false);
        }
        else
        {
            // An unrecognized condition type is only logged at level 40000. The node's filter flag
            // and model objects are left untouched.
            getLog().log(Log.ERROR, 
                         getResourceBundle().getString(
                                 "error.filter.rank.invalid.condition.type.txt"));
        }
    }
    
    /**
     * Makes a member selection condition (value list) in iQuery based on the 
     * information present in the bean properties managed by the data model object.
     * A ConditionAbstraction object belonging to this category node must exist
     * as appropriate for the condition type defined.
     * 
     * @param categoryNode the category node being converted
     * @return null if no condition should be set otherwise the ConditionAbstraction
     *         that manages the edit.
     * @throws FilterRankException thrown if we can't understand how the categorical
     *         editor is currently managing the selections.
     */
    protected ConditionAbstractionInterface _toNativeMemberCondition(CategoryBasedConditionOptions categoryNode) 
        throws FilterRankException
    {
        ConditionAbstractionInterface outAbstraction = null;
        String conditionType = categoryNode.getConditionType();
        
        // The type is checked again here. For any other type, this returns null and builds
        // nothing.
        if ("CONDITION_TYPE_MEMBER".equals(conditionType))
        {
            outAbstraction = _toNativeMemberFilterValuesSelected(categoryNode);
        }
        
        return outAbstraction;
    }
    
    /**
     * Builds an IN condition on the selected member values, formatted or
     * unformatted as the category node requests.
     * @return ConditionAbstractionInterface the managing member condition.
     */
    private ConditionAbstractionInterface _toNativeMemberFilterValuesSelected(CategoryBasedConditionOptions categoryNode) 
        throws FilterRankException
    {
        boolean isFormattedComparison = categoryNode.isFormattedComparison();
        // The formatted and unformatted selections live in separate abstractions. The one read
        // must match the formatted flag, or the wrong member list is filtered.
        MemberConditionAbstraction mcAbstraction = 
            isFormattedComparison ?
                    categoryNode.getFormattedSelectedMemberConditionAbstraction() :
                    categoryNode.getMemberConditionAbstraction();
        // The category's data item is looked up by inter-model id among the query's result items,
        // not taken from the node.
        DataItem diToFilter = (DataItem) DataUtils.findBusinessItemByInterModelId(
                    categoryNode.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems());
        // With isFormatted false and no character formatting forced, raw values are compared. With
        // isFormatted true, the formatted text is compared. The member constants below are typed
        // to match the result.
        DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
        diFormatRep.setDataItem(diToFilter);
        diFormatRep.setIsFormatted(isFormattedComparison);
        diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
        ExpressionInterface whatToCompare = diFormatRep;
        
        String[] memberValuesAsStr = mcAbstraction.getMembers();
        // There is one constant per member string. They are typed from the comparison side before
        // any upcase/strip wrapping is applied to either side.
        List memberRestrictions = new ArrayList(memberValuesAsStr.length);
        for (int i = 0; i < memberValuesAsStr.length; i++)
        {
            ExpressionInterface valueExpr = 
                RelationalFilterExpressionFactory.newConstantExpression(
                    memberValuesAsStr[i], whatToCompare.getExpressionType());
            memberRestrictions.add(valueExpr);
        }
        
        BusinessModel businessModel = diToFilter.getBusinessModel();
        // The left side and every member constant are transformed together, so the comparison
        // stays symmetric. When both checks pass, the order here yields strip(upcase(item))
        // against strip(upcase(value)).
        if (isUpcaseTransformationOK(categoryNode, whatToCompare, businessModel))
        {
            whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
            memberRestrictions = FilterRankUtil.toUpcaseExpressions(memberRestrictions, businessModel);
        }
        
        // Strip the whitespace from both sides...
        if (isStripTransformationOK(categoryNode, whatToCompare, businessModel))
        {
            whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
            memberRestrictions = FilterRankUtil.toStripExpressions(memberRestrictions, businessModel);

        }

        // The IN list carries the abstraction's negated flag.
        ExpressionInterface filterExpr = 
            RelationalFilterExpressionFactory.newInExpression(
                    whatToCompare,memberRestrictions, mcAbstraction.isNegated());
        // The filter item takes its label from the member abstraction. The abstraction then holds
        // the new item as its model object.
        FilterItem outCondition = newIqFilterItem(filterExpr, mcAbstraction);
        
        mcAbstraction.setModelObject(outCondition);
        
        return mcAbstraction;
    }
    
    /**
     * Assumes the target date data item is "raw."  This general purpose method
     * handles all time category time condition changes.
     *
     * @param categoryNode The category node on which to apply the resulting native
     *                     condition
     * @return ConditionAbstractionInterface the managing time condition
     * @throws FilterRankException thrown if the date input is not legal or not
     *                             parseable by the server and matched with the
     *                             proper format.
     */
    protected ConditionAbstractionInterface _toNativeTimeCondition(CategoryBasedConditionOptions categoryNode) 
        throws FilterRankException
    {
        // All parsing and validation of the date input happens inside buildFilterExpression.
        // Failures surface from there as FilterRankException.
        RelationalTimeConditionForm timeConditionForm = categoryNode.getRelationalTimeConditionForm();
        TimeConditionFormProcessor tcProcessor = 
            TimeConditionFormProcessor.getInstance(
                timeConditionForm,
                getSessionScopeManager());
        ExpressionInterface conditionExpression = tcProcessor.buildFilterExpression();

        FilterItem outCondition = 
            newIqFilterItem(conditionExpression, timeConditionForm);
        timeConditionForm.setModelObject(outCondition);
        
        return timeConditionForm;
    }
    
    /**
     * Converts the measure-based filter condition into a native iQuery filter
     * item.
     * 
     * @return the filter item, or null if the condition is not data based.
     * @throws FilterRankException thrown if the user hasn't input an expected value.
     */
    public Object toNativeMeasureFilterCondition() throws FilterRankException
    {
        MeasureBasedFilterConditionAbstraction filterAbstraction =
            getDialogModel().getMeasureBasedFilterAbstraction();
        Object retval = null;

        // Filters that are not data based yield null, so the caller writes no measure filter.
        if (getDialogModel().isDataBasedCondition(filterAbstraction))
        {
            retval = _toDataBasedCondition(filterAbstraction); 
        }
        
        return retval;
    }
    
    /**
     * User has defined a filter related to data settings.  Builds either a
     * BETWEEN or a comparison filter item depending on the operator.
     * 
     * @param filterAbstraction The abstraction holding the user's filter settings.
     */
    private Object _toDataBasedCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
        throws FilterRankException
    {
        // Both BETWEEN and NOT BETWEEN use the between builder. Every other operator string goes
        // to the comparison path, where an unmapped operator is rejected.
        if ("OPERATOR_BETWEEN".equals(filterAbstraction.getOperator()) ||
            "OPERATOR_NOT_BETWEEN".equals(filterAbstraction.getOperator()))
        {
            return _toDataBasedBetweenCondition(filterAbstraction);
        }
        else
        {
            return _toDataBasedComparisonCondition(filterAbstraction);
        }
    }
    
    /**
     * Builds the effective BETWEEN filter item to place into the iQuery model.
     * <p>The BETWEEN expression is very special in that it forces up to three
     * expressions to be related into a single typed comparison.  Therefore, we
     * need to do a lookup on all necessary information to incorporate into the
     * BETWEEN expression.
     * <p>It is assumed the measure ID filter axis qualifier references the very
     * DataItem belonging to this model object.  We assume the DataItem is NOT
     * formatted and set the outputted DataItemFormattingExpression to reflect
     * the unformatted state.
     * @return Object FilterItem to incorporate into the output stream
     * @throws FilterRankException thrown if a bound is not a valid value or the
     *                             filter item can not be defined
     */
    private Object _toDataBasedBetweenCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
        throws FilterRankException
    {
        FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();
        // The first qualifier is taken as the measure. The list must be non-empty, or get(0)
        // throws.
        List measureQualifiers = extractMeasureQualifiers(axisInfo);
        
        // Get measure and raw values for min & max as double floating point
        // and its unformatted retrieval expression.
        DataItem measure = (DataItem) measureQualifiers.get(0);
        DataItemFormattingExpression measureRep = new DataItemFormattingExpression();
        measureRep.setDataItem(measure);
        measureRep.setIsFormatted(false);
        measureRep.setIsCharacterFormattedWhenNoFormat(false);
        
        String minValueStr = filterAbstraction.getMinValue();
        
        try
        {
            // The user's text is parsed to a double and then re-rendered in the native condition
            // format. For example, an entry the user sees as "1,000.5" becomes the form the native
            // expression expects. Any parse or format failure becomes a specific invalid-min error
            // with code 30.
            double parsedMinValue = getDialogModel().parseUserEnteredMeasureValue(minValueStr);
            minValueStr = getDialogModel().formatMeasureValueForNativeCondition(parsedMinValue);
        }
        catch (Exception exc)
        {
            throw new FilterRankException(
                    30, 
                    getResourceBundle().getString(
                    "rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt"));
        }

        ExpressionInterface minValueExpr = 
            RelationalFilterExpressionFactory.newConstantExpression(
                    minValueStr, measure.getExpressionTypeIgnoringFormattingForced());
        
        String maxValueStr = filterAbstraction.getMaxValue();

        try
        {
            // The maximum goes through the same parse-and-reformat step, with its own invalid-max
            // message, so the user can tell which bound was rejected.
            double parsedMaxValue = getDialogModel().parseUserEnteredMeasureValue(maxValueStr);
            maxValueStr = getDialogModel().formatMeasureValueForNativeCondition(parsedMaxValue);
        }
        catch (Exception exc)
        {
            throw new FilterRankException(
                    30, 
                    getResourceBundle().getString(
                    "rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt"));
        }

        ExpressionInterface maxValueExpr = 
            RelationalFilterExpressionFactory.newConstantExpression(
                    maxValueStr, measureRep.getExpressionType());
        
        // the between expression is handled as a general condition expression...
        boolean isBetweenNegated = "OPERATOR_NOT_BETWEEN".equals(filterAbstraction.getOperator());
        ExpressionInterface filterExpr = 
            RelationalFilterExpressionFactory.newBetweenExpression(
                    measureRep, minValueExpr, maxValueExpr, isBetweenNegated);

        FilterItem outCondition;
        
        try
        {
            outCondition = getDialogModel().getFilterableQueryDefinition().
                getBusinessModel().newFilterItem();
            outCondition.setExpression(filterExpr);
        }
        catch (MetadataException mExc)
        {
            throw new FilterRankException(
                    30,
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }


        return outCondition;
    }


    /**
     * Builds the effective comparison filter item to place into the iQuery model.
     * @return Object FilterItem to incorporate into the output stream
     * @throws FilterRankException thrown if the operator or value is not valid or
     *                             the filter item can not be defined
     */
    private Object _toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
        throws FilterRankException
    {
        FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();
        List measureQualifiers = extractMeasureQualifiers(axisInfo);
        
        // Get measure and raw values as double floating point
        DataItem measure = (DataItem) measureQualifiers.get(0);
        DataItemFormattingExpression measureRep = new DataItemFormattingExpression();
        measureRep.setDataItem(measure);
        measureRep.setIsFormatted(false);
        measureRep.setIsCharacterFormattedWhenNoFormat(false);

        // A null result means the editor operator has no iQuery comparison equivalent. That case
        // is rejected before any value parsing.
        ComparisonOperator compOperator = 
            ConditionAbstraction.mapToIQComparisonOperator(filterAbstraction.getOperator());
        
        if (compOperator == null)
        {
            throw new FilterRankException(
                    30,
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement.illegalOperator.txt"));
        }
        
        String valueStr = filterAbstraction.getValue();
        
        try
        {
            // The comparison value is normalized like the BETWEEN bounds: it is parsed from user
            // form and reformatted for the native condition.
            double parsedValue = getDialogModel().parseUserEnteredMeasureValue(valueStr);
            valueStr = getDialogModel().formatMeasureValueForNativeCondition(parsedValue);
        }
        catch (Exception exc)
        {
            throw new FilterRankException(
                    30, 
                    getResourceBundle().getString(
                    "rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt"));
        }
        
        ExpressionInterface valueExpr = 
            RelationalFilterExpressionFactory.newConstantExpression(valueStr, measureRep.getExpressionType());
        // The comparison is built with negation false. The editor operator alone carries the
        // meaning.
        ExpressionInterface filterExpr = 
            RelationalFilterExpressionFactory.newComparisonExpression(measureRep, compOperator, valueExpr, false);

        FilterItem outCondition;
        
        try
        {
            outCondition = getDialogModel().getFilterableQueryDefinition().
                getBusinessModel().newFilterItem();
            outCondition.setExpression(filterExpr);
        }
        catch (MetadataException mExc)
        {
            throw new FilterRankException(
                    30,
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }


        return outCondition;
    }

    /**
     * Converts the measure-based rank condition into a native iQuery ranking.
     * 
     * @return Object a DataItemStepMapping suitable for making into a step
     *         of a query definition, or null if the condition is not data based.
     */
    public Object toNativeRankCondition() throws FilterRankException
    {
        MeasureBasedRankConditionAbstraction rankAbstraction = 
            getDialogModel().getMeasureBasedRankAbstraction();
        
        Object retval = null;
        
        // Rankings that are not data based yield null, and no step is produced.
        if (getDialogModel().isDataBasedCondition(rankAbstraction))
        {
            retval = _toDataBasedCondition(rankAbstraction);
        }
        
        return retval;
    }
    
    /**
     * Builds the ranking step from the settings held in the rank abstraction.
     */
    private Object _toDataBasedCondition(MeasureBasedRankConditionAbstraction rankAbstraction) 
        throws FilterRankException
    {
        FilterAxisInfo axisInfo = rankAbstraction.getAxisInfo();

        int rankOrder;
        int rankType;
        boolean includeTies;
        int rankAmount;

        // Top or bottom?
        if ("RANKING_TYPE_BOTTOM".equals(
                rankAbstraction.getRankingOrder()))
        {
            // rank order 1 is bottom
            rankOrder = 1;
            
            // Percent?
            rankType = (rankAbstraction.isBottomPercentRanking()) ? 1 : 0; 
            // Percent rankings (rankType 1) never include ties, whatever the exclude-ties box
            // says. For count rankings (0), ties are included unless excluded.
            includeTies = (1 == rankType) ? 
                    false : ! rankAbstraction.isBottomExcludeTies();
            
            try
            {
                rankAmount = getDialogModel().parseRankAmount(rankAbstraction.getBottomRankingAmount());
            }
            catch (ParseException exc)
            {
                // The reason code tells the caller which kind of amount was invalid: 11 for a
                // percentage and 10 for a count. Both use the same message text.
                int reasonCode = (rankType == 1) ? 
                    11 :
                    10;
                                    
                throw new FilterRankException(
                        reasonCode,
                        getResourceBundle().getString(
                                "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        }
        else
        {
            // Assume top
            
            // rank order 0 is top
            rankOrder = 0;
            
            // Percent?
            rankType = (rankAbstraction.isTopPercentRanking()) ? 1 : 0;
            
            // Percentages exclude ties...
            includeTies = (1 == rankType) ? 
                    false : ! rankAbstraction.isTopExcludeTies();
                    
            try
            {
                rankAmount = getDialogModel().parseRankAmount(rankAbstraction.getTopRankingAmount());
            }
            catch (ParseException exc)
            {
                int reasonCode = (rankType == 1) ? 
                    11 :
                    10;
                                    
                throw new FilterRankException(
                        reasonCode,
                        getResourceBundle().getString(
                                "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        }

        List measureQualifiers = extractMeasureQualifiers(axisInfo);
        DataItem measure = (DataItem) measureQualifiers.get(0);

        // rankOrder is 0 for top and 1 for bottom, and rankType is 0 for count and 1 for percent.
        // The percent flag is passed again as a boolean. readDataItemDataBasedRank reads the same
        // encodings back.
        StepInterface nativeRank = 
            RelationalFilterExpressionFactory.newRanking(measure, 
                                                         rankType, 
                                                         rankAmount, 
                                                         rankOrder, 
                                                         rankType == 1,
                                                         includeTies);
        
        // The mapping pairs the ranked measure with its step, which is the shape
        // mapConditionToEditorAbstraction and readDataItemDataBasedRank expect.
        DataItemStepMapping outCondition = 
            new DataItemStepMapping();
        outCondition.setDataItem(measure);
        outCondition.setStep(nativeRank);

        return outCondition;
    }

    /**
     * Reader method translates an iQuery filter into an instance of 
     * CategoryBasedConditionOptions.
     * 
     * @param categoryNode the non-null category interface object to populate
     *        with the condition type and managing ConditionAbstraction type. 
     *        Note that this ConditionAbstraction type object must be pre-loaded
     *        as set into this category node prior to its usage in this method.
     *        Note also that this category node must implement the side-effect
     *        method setFormattedComparison().
     * @param filterItem the non-null filter item to translate.
     * @throws FilterRankException if the filter in englobed in this category is
     *        not valid in this current application.
     */
    protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode,
                                                         FilterItem filterItem) 
        throws FilterRankException
    {
        ExpressionInterface expression = filterItem.getExpression();
        // IN expressions are read as member lists, and recognized time expressions fill the time
        // form. Any other expression sets no editor values.
        if (expression instanceof SimpleConditionalExpression_In)
        {
            // Must be member-based...
            readMemberFilter(filterItem, categoryNode);
        }
        else if (TimeConditionFormProcessor.isTimeCondition(expression))
        {
            _readSimpleTimeCondition(filterItem, categoryNode);
        }

        // The filter flag is set true even when neither branch matched the expression.
        categoryNode.setHasFilter(true);
    }
    
    /**
     * Reads in the iQuery filter and sets the abstraction editor values into 
     * the categoryNode's time condition form.
     * 
     * @param iqTimeCondition the condition generated by iQuery.
     * @param categoryNode the non-null category conditional abstraction.
     */
    private void _readSimpleTimeCondition(FilterItem iqTimeCondition, 
                                          CategoryBasedConditionOptions categoryNode)
    {
        RelationalTimeConditionForm rtcForm = categoryNode.getRelationalTimeConditionForm();
        TimeConditionFormProcessor tcProcessor = 
            TimeConditionFormProcessor.getInstance(
                rtcForm,
                getSessionScopeManager());
        // The processor fills the form from the filter first. The label and model object are set
        // afterwards, so values from the filter do not override them.
        tcProcessor.readTimeCondition(iqTimeCondition);
        rtcForm.setLabel(categoryNode.getCategoryLabel());
        rtcForm.setModelObject(iqTimeCondition);
        categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
        // Time conditions are always edited as unformatted member conditions, which matches how
        // toNativeCategoryCondition routes them back.
        categoryNode.setFormattedComparison(false);     
    }

    /**
     * Reads a member selection condition and applies it to the selection
     * management object.
     * 
     * @param iqMemberFilter the iQuery FilterItem to translate in English for
     *        the user.  It is assumed this condition is applied to the
     *        data item, categoryNode.
     * @param categoryNode the non-null category interface object to populate
     *        with the condition type and managing ConditionAbstraction type. 
     *        Note that this ConditionAbstraction type object must be pre-loaded
     *        as set into this category node prior to its usage in this method.
     *        Note also that this category node must implement the side-effect
     *        method setFormattedComparison().
     * @throws FilterRankException if the filter in englobed in this category is
     *        not valid in this current application.
     */
    protected void readMemberFilter(FilterItem iqMemberFilter, CategoryBasedConditionOptions categoryNode) 
        throws FilterRankException
    {
        // The core sets the node's formatted state from the filter. The flag must be read after
        // that call to reflect the existing filter.
        readMemberFilter_core(iqMemberFilter, categoryNode);
        categoryNode.setEditingExistingFormattedComparison(categoryNode.isFormattedComparison());
        
        if (categoryNode.isEditingExistingFormattedComparison())
        {
            // Edit existing member filter is formatted...
            // set allowed mode to formatted...
            categoryNode.allowFormattedComparisons();
        }
    }

    protected void readMemberFilter_core(FilterItem iqMemberFilter, CategoryBasedConditionOptions categoryNode)
    {
        SimpleConditionalExpression_In inExpression = 
            (SimpleConditionalExpression_In) iqMemberFilter.getExpression();
        boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(inExpression);
        List comparisonList = inExpression.getComparisonList();
        // A null comparison list is treated as an empty one, which gives an empty member array.
        int numVals = comparisonList == null ? 0 : comparisonList.size();
        String[] editorValues;
        
        if (numVals > 0)
        {
            try
            {
                editorValues = getDialogModel().extractRawValues(comparisonList);
            }
            catch (Exception exc)
            {
                // If raw value extraction fails, the error is logged and the editor starts with no
                // members instead of failing the read.
                editorValues = new String[0];
                getLog().log(Log.ERROR, exc);
            }
        }
        else
        {
            editorValues = new String[0];
        }
        
        
        // Revert from the expression represented in the inExpression to the
        // string member values.
        
        MemberConditionAbstraction selectedValueAbstraction = 
            (isFormattedComparison) ? 
                categoryNode.getFormattedSelectedMemberConditionAbstraction() :
                categoryNode.getMemberConditionAbstraction();
        selectedValueAbstraction.setLabel(categoryNode.getCategoryLabel());
        selectedValueAbstraction.setMembers(editorValues);
        // Both the effective and the current model object point to the filter that was read.
        selectedValueAbstraction.setEffectiveModelObject(iqMemberFilter);
        selectedValueAbstraction.setModelObject(iqMemberFilter);
        selectedValueAbstraction.setNegated(inExpression.isNegated());
        
        categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
        categoryNode.setFormattedComparison(isFormattedComparison);
        // The ignore-case flag is recovered from the expression, so a rewritten condition keeps
        // its upcase wrapping.
        categoryNode.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(inExpression));
    }

    /**
     * Reads in a data-based ranking.  The DataItemStepMapping is pulled
     * in to establish the axis selection for the ranked measure.  The step
     * is assumed to be a DataItemRankFilter.
     * 
     * @param diStepMapping the measure-based ranking to translate for the user.
     * @param mcAbstraction the rank abstraction to populate.
     */
    protected void readDataItemDataBasedRank(DataItemStepMapping diStepMapping, 
                                    MeasureBasedRankConditionAbstraction mcAbstraction)
    {
        DataItemRankFilter iqRank = (DataItemRankFilter) diStepMapping.getStep();
        // This uses the same encoding as the builder: order 0 is top, and type 1 is percent.
        boolean isTopRanking = 0 == iqRank.getRankOrder();
        boolean isPercentRanking = 1 == iqRank.getRankType();
        String rankAmountAsStr = getDialogModel().formatRankAmount(iqRank.getValue());
        
        // Get the measure qualifier...
        DataItem rankedMeasure = diStepMapping.getDataItem();
        // The ranked measure is the only axis qualifier.
        List axisQualifiers = Collections.singletonList(rankedMeasure);
        initAxisSelections(mcAbstraction, axisQualifiers);
        mcAbstraction.setLabel(diStepMapping.getDataItem().getLabel());
        
        if (isTopRanking)
        {
            mcAbstraction.setRankingOrder("RANKING_TYPE_TOP");
            mcAbstraction.setTopExcludeTies(! iqRank.isIncludeTies());
            mcAbstraction.setTopPercentRanking(isPercentRanking);
            mcAbstraction.setTopRankingAmount(rankAmountAsStr);
            // The unused side is reset. Stale values there cannot leak into a later rebuild.
            mcAbstraction.setBottomExcludeTies(false);
            mcAbstraction.setBottomPercentRanking(false);
            mcAbstraction.setBottomRankingAmount(null);
        }
        else
        {
            mcAbstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
            mcAbstraction.setTopExcludeTies(false);
            mcAbstraction.setTopPercentRanking(false);
            mcAbstraction.setTopRankingAmount(null);
            mcAbstraction.setBottomExcludeTies(! iqRank.isIncludeTies());
            mcAbstraction.setBottomPercentRanking(isPercentRanking);
            mcAbstraction.setBottomRankingAmount(rankAmountAsStr);
        }
        mcAbstraction.setModelObject(diStepMapping);
    }

    /**
     * Reads in a data-based filter.  It is checked if BETWEEN or
     * comparison operation.  The work in both cases is the same, but there
     * are slightly different expressions to manipulate.
     * 
     * @param iqFilter the measure-based condition to translate for the user.
     * @param mcAbstraction the filter abstraction to populate.
     * @throws FilterRankException if the filter values can not be read.
     */
    protected void readDataItemDataBasedFilter(FilterItem iqFilter, 
                                     MeasureBasedFilterConditionAbstraction mcAbstraction) 
        throws FilterRankException
    {
        ExpressionInterface filterExpr = iqFilter.getExpression();
        
        // Anything that is not a simple comparison is read as a BETWEEN. The cast in the between
        // reader fails for other expression types.
        if (filterExpr instanceof SimpleConditionalExpression_Comparison)
        {
            _readDataItemDataBasedComparisonFilter(iqFilter, mcAbstraction);
        }
        else
        {
            // assume it is a between operator which should be the case...
            _readDataItemDataBasedBetweenFilter(iqFilter, mcAbstraction);
        }
    }
    
    /**
     * Reads in a data-based filter related to a comparison.  By the time 
     * this method is called, it is known the FilterItem holds a simple
     * comparison on a measure.
     * 
     * @param iqFilter the measure-based condition to translate in English for
     *        the user.
     * @param mcAbstraction the measure on which to apply the condition.  Note
     *        this model must be initialized and have the appropriate axis
     *        selection apparent.
     * @throws FilterRankException thrown if the filter can not be translated for
     *         the comfort and safety of the end user.
     */
    private void _readDataItemDataBasedComparisonFilter(FilterItem iqFilter, 
                                              MeasureBasedFilterConditionAbstraction mcAbstraction)
        throws FilterRankException
    {
        SimpleConditionalExpression_Comparison comparisonExpression = 
            (SimpleConditionalExpression_Comparison) iqFilter.getExpression();

        // Extract the operator...
        String editorOperator = 
            ConditionAbstraction.mapIQComparisonOperator(
                    comparisonExpression.getComparisonOperator());
        
        // Extract the single comparison value...
        String valueExprAsStr = null;
        ExpressionInterface rightExpr = comparisonExpression.getRightExpression();
        
        // With no right-hand side, the value stays null instead of failing.
        if (rightExpr != null)
        {
            valueExprAsStr = FilterRankUtil.extractRawValueExpression(rightExpr);
            
            try
            {
                // This is the reverse of the write path: the native text is parsed and shown in
                // user format. Any failure is reported with reason code 0.
                double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(valueExprAsStr);
                valueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
            }
            catch (Exception exc)
            {
                throw new FilterRankException(
                        0, 
                        getResourceBundle().getString(
                        "wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        // The list stays empty when the expression does not resolve to one data item.
        List axisQualifiers = new ArrayList(1);
        DataItem measureBasedOn = RelationalConditionHelper.
            getDataItemBasedOnCandidate(comparisonExpression);
        if (measureBasedOn != null)
            axisQualifiers.add(measureBasedOn);

        initAxisSelections(mcAbstraction, axisQualifiers);
        mcAbstraction.setLabel(iqFilter.getLabel());
        
        if (comparisonExpression.isNegated())
        {
            // A negated comparison is stored as its opposite operator, so the editor only ever
            // holds unnegated operators.
            editorOperator = ConditionAbstraction.getNegationEquivalent(editorOperator);
        }

        // Negation is folded into the operator, so the flag is always false
        mcAbstraction.setNegated(false);
        mcAbstraction.setOperator(editorOperator);
        mcAbstraction.setValue(valueExprAsStr);
        // The BETWEEN bounds are cleared so a comparison read cannot leave old bounds behind.
        mcAbstraction.setMinValue(null);
        mcAbstraction.setMaxValue(null);
        mcAbstraction.setModelObject(iqFilter);
    }
    
    /**
     * Reads in a data-based filter related to BETWEEN.  By the time 
     * this method is called, it is known the FilterItem holds a simple
     * BETWEEN; possibly negated.
     * 
     * @param iqFilter the measure-based condition to translate in English for
     *        the user.
     * @param mcAbstraction the measure on which to apply the condition.  Note
     *        this model must be initialized and have the appropriate axis
     *        selection apparent.
     * @throws FilterRankException thrown if the filter can not be translated for
     *         the comfort and safety of the end user.
     */
    private void _readDataItemDataBasedBetweenFilter(FilterItem iqFilter, 
                                              MeasureBasedFilterConditionAbstraction mcAbstraction)
        throws FilterRankException
    {
        SimpleConditionalExpression_Between betweenExpression = 
            (SimpleConditionalExpression_Between) iqFilter.getExpression();
        
        // Extract the min & max value...
        String minValueExprAsStr = null;
        String maxValueExprAsStr = null;

        // The minimum is read from the left expression and the maximum from the right. Each bound
        // is optional and stays null when absent.
        ExpressionInterface lowerBoundExpr = betweenExpression.getLeftExpression();
        
        if (lowerBoundExpr != null)
        {
            minValueExprAsStr = FilterRankUtil.extractRawValueExpression(lowerBoundExpr);

            try
            {
                double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(minValueExprAsStr);
                minValueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
            }
            catch (Exception exc)
            {
                throw new FilterRankException(
                        0, 
                        getResourceBundle().getString(
                        "wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }
        
        ExpressionInterface upperBoundExpr = betweenExpression.getRightExpression();

        if (upperBoundExpr != null)
        {
            maxValueExprAsStr = FilterRankUtil.extractRawValueExpression(upperBoundExpr);
            
            try
            {
                double parsedValue = getDialogModel().parseMeasureValueFromNativeCondition(maxValueExprAsStr);
                maxValueExprAsStr = getDialogModel().formatMeasureValueForUser(parsedValue);
            }
            catch (Exception exc)
            {
                throw new FilterRankException(
                        0, 
                        getResourceBundle().getString(
                        "wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }
        
        List axisQualifiers = new ArrayList(1);
        DataItem measureBasedOn = RelationalConditionHelper.
            getDataItemBasedOnCandidate(betweenExpression);
        if (measureBasedOn != null)
            axisQualifiers.add(measureBasedOn);

        initAxisSelections(mcAbstraction, axisQualifiers);
        mcAbstraction.setLabel(iqFilter.getLabel());
        // Negation becomes the NOT BETWEEN operator, and the single comparison value is cleared.
        mcAbstraction.setOperator(betweenExpression.isNegated() ? 
                "OPERATOR_NOT_BETWEEN" :
                "OPERATOR_BETWEEN");
        mcAbstraction.setValue(null);
        mcAbstraction.setMinValue(minValueExprAsStr);
        mcAbstraction.setMaxValue(maxValueExprAsStr);
        mcAbstraction.setModelObject(iqFilter);
    }
}
