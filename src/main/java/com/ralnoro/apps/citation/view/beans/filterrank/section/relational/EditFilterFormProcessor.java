/*
 * Converts the relational filter editor's form into filter expression trees, and reads such trees
 * back into the form. On the build side, the form's expression class id picks one of six builders:
 * IN, contains, like, comparison, between or missing. Each builder turns the data item into the
 * left operand and gets its values from a prompt, a date form, selected values or typed text, and
 * all but the missing builder apply the optional upcase and strip transforms to every operand
 * before RelationalFilterExpressionFactory assembles the result. On the read side, initialize
 * resets the form to new-filter defaults, recognises the stored expression's shape and copies its
 * operator, values and prompt settings into the form. Prompt ids flow both ways through the form,
 * so a rebuild hands the factory the ids an earlier read or build left there.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.iq.DynamicValueGenerationSettings;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.util.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.util.Log;

/**
 * Builds relational filter expressions from an EditFilterForm and reads
 * existing filter expressions back into the form.
 */
public class EditFilterFormProcessor extends BaseRelationalFilterFormProcessor
  implements CustomFilterFormProcessorInterface
{
  /**
   * This is the only instance, because the constructor is private.
   */
  static final EditFilterFormProcessor INSTANCE = new EditFilterFormProcessor();
  /**
   * Nothing to set up: the class declares no instance fields, so every method works only on its
   * arguments and on the form passed in.
   */
  private EditFilterFormProcessor()
  {}
  
  /**
   * Entry point from the custom-filter interface. The cast expects an EditFilterForm, and any
   * other implementation fails with ClassCastException before any expression is built.
   */
  public ExpressionInterface buildFilterExpression(CustomFilterFormInterface filterForm, SessionScopeManager sessionManager)
    throws FilterRankException
  {
    return _buildFilterExpression((EditFilterForm)filterForm, sessionManager);
  }
  
  /**
   * Matching is exact and case-sensitive, and equals is called on each literal, so a null class id
   * matches none of the branches rather than throwing.
   */
  private ExpressionInterface _buildFilterExpression(EditFilterForm          filterForm,
                                                     SessionScopeManager sessionManager)
    throws FilterRankException
  {
    ExpressionInterface retval = null;

    // An unrecognised expression class id gives null and not an exception.
    String exprClass = filterForm.getExpressionClassId();
    // IN lists share the selection and prompt handling with comparisons, but they take any number
    // of values.
    if ("EXPR_CLASS_IN".equals(exprClass))
    {
      retval = _buildRelationalInExpression(filterForm, sessionManager);
    }
    else if ("EXPR_CLASS_CONTAINS".equals(exprClass))
    {
      retval = _buildRelationalContainsExpression(filterForm, sessionManager);
    }
    else if ("EXPR_CLASS_LIKE".equals(exprClass))
    {
      retval = _buildRelationalLikeExpression(filterForm, sessionManager);
    }
    else if ("EXPR_CLASS_COMPARISON".equals(exprClass))
    {
      retval = _buildRelationalComparisonExpression(filterForm, sessionManager);
    }
    else if ("EXPR_CLASS_BETWEEN".equals(exprClass))
    {
      retval = _buildRelationalBetweenExpression(filterForm, sessionManager);
    }
    else if ("EXPR_CLASS_MISSING".equals(exprClass))
    {
      retval = _buildRelationalMissingExpression(filterForm, sessionManager);
    }

    // The caller gets whichever builder's result was produced, or null when the id matched
    // nothing.
    return retval;
  }
  
  /**
   * Builds a single comparison of the data item against one right-hand operand. The operand comes
   * from the first source that applies, in this order: a prompt, an explicit date for unformatted
   * date or time items, typed text when no list value is selected, or the one selected list value.
   * The operator alone carries the comparison sense, because isNegated is never set to true here.
   */
  private ExpressionInterface _buildRelationalComparisonExpression(EditFilterForm      filterForm,
                                                                  SessionScopeManager sessionManager)
                                                                  throws FilterRankException {
    
    // The form must already hold a filtered data item bean. Its DataItem becomes the left side and
    // also supplies the business model used by the transforms below.
    DataItemBean dib = filterForm.getFilteredDataItemBean(); 
    DataItem itemToFilterOn = dib.getDataItem();
  
    boolean isNegated = false;                     
    String  operId    = filterForm.getOperator();
    
    // Maps the form's operator key to a ComparisonOperator. An unknown key gives null and is
    // reported with the offending id formatted into the message.
    ComparisonOperator comparisonOperator = EditFilterForm.getComparisonOperator(operId);
    if (comparisonOperator == null) {
    	L10N msgSrc = getResourceBundle(sessionManager);
      	throw new FilterRankException(30,
      			msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId) );		
    }
    	
	// Formatted mode decides both how the left expression is built and which selected-value list
	// is consulted in the branches below.
	boolean isFormattedComparison = filterForm.isFormattedComparison();

	ExpressionInterface whatToCompare = null;
	ExpressionInterface valueExpression = null;
	
	// The left operand's expression type is reused to type every constant built from form text, so
	// a constant always matches the side it is compared with.
	whatToCompare = buildDataItemExpression(itemToFilterOn, isFormattedComparison);
    
  // Held as Object. Every branch assigns an operand, and it is cast to ExpressionInterface where
  // the transforms and the factory need it.
  Object iqPrompt;

	// A prompted comparison is always single-valued (the multivalue flag is false), and its prompt
	// id is written back to the form.
	if (filterForm.isPrompted())
    {
      // Passing false makes a one-response prompt, whatever the form's multiple-values flag says.
      // The intra-model id goes back into the form so that the next build passes the same id to
      // the factory.
      IQPromptInterface prompt = buildRelationalUserEnteredPrompt(itemToFilterOn, filterForm, false);
      filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
      iqPrompt = prompt.getIQPrompt();
    }

	else if  (!isFormattedComparison && DataItemBean.isDateOrTime(itemToFilterOn)) {
		// The locale is taken from the form's own session manager, not from the sessionManager
		// argument. The zone is the query time zone from FilterRankUtil.
		SessionScopeManager sessMgr = filterForm.getSessionScopeManager();
		
		Locale locale = sessMgr.getLocale();
		TimeZone queryTz = FilterRankUtil.getTimeZone();
		// Only the explicit date of the date value form is read here. Any other value-type setting
		// on that form does not affect a built comparison.
		iqPrompt = createConstantDateExpression(filterForm.getDateValue().getExplicitDate(), locale, queryTz);
	}
	
	else if (CommonUtils.isEmpty(isFormattedComparison ? filterForm.getSelectedFormattedValuesAsList() : filterForm.getSelectedUnformattedValuesAsList())) { 
    // user typed in  directly
    String exprConstant = filterForm.getValue();

    // Unformatted numeric input is parsed in the user's format and re-rendered in native form.
    // Example: a user's "1,5" could become "1.5". Any failure is reported as "value must be
    // numeric".
    if (DataItemBean.isNumeric(itemToFilterOn) && !isFormattedComparison) {
    	try {
			// The parse and format rules live in the form. Any exception from either step,
			// whatever its cause, is replaced by error code 1 with the numeric-value message.
			double parsedNumeric = filterForm.parseUserEnteredNumericValue(exprConstant);
			exprConstant = filterForm.formatNumericValueForNativeCondition(parsedNumeric); 
		}catch (Exception pExc) {
	  		throw new FilterRankException(1, getResourceBundle(sessionManager).getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
		}
    }
    
    // The typed or normalised text becomes a constant typed like the left operand. Non-numeric and
    // formatted items keep the text exactly as entered.
    iqPrompt = RelationalFilterExpressionFactory.newConstantExpression( exprConstant, whatToCompare.getExpressionType());
    
	} else {
		
		// exactly one value must be selected
		List selectedValues = isFormattedComparison ?
			filterForm.getSelectedFormattedValuesAsList() :
			filterForm.getSelectedUnformattedValuesAsList();
		
		// A comparison needs exactly one selected value. Several are rejected with the
		// nothing-selected message.
		int valueCount = selectedValues.size();
		// The selected list comes from the same mode-dependent getter that the previous branch
		// tested for emptiness, so here it holds at least one value.
		if (valueCount != 1) {
			throw new FilterRankException(
					30,
					getResourceBundle(sessionManager)
							.getString(
									"wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
		}
		// The single selection must be a String, or the cast fails. It is typed like the left
		// operand, the same way as typed text.
		iqPrompt = RelationalFilterExpressionFactory.newConstantExpression((String)selectedValues.get(0), whatToCompare.getExpressionType());
	}

    // The model is needed both to decide whether the transforms apply and to build the wrapping
    // expressions.
    BusinessModel businessModel = itemToFilterOn.getBusinessModel();
    // Upcase is applied before strip, and the strip check sees the already upcased expression.
    // Both transforms are applied to each side, so the two sides stay comparable.
    boolean upCase = isUpcaseTransformationOK(whatToCompare, businessModel, filterForm);
   
    // Upcasing wraps the left side and the operand together, so a case-insensitive match compares
    // like with like. The decision uses the untransformed left expression, the model and the form.
    if (upCase)
    {
      whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
      iqPrompt = FilterRankUtil.toUpcaseExpression((ExpressionInterface)iqPrompt, businessModel);
    }

    boolean useStrip = isStripTransformationOK(whatToCompare, businessModel, filterForm);
    if (useStrip)
    {
      whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
      iqPrompt = FilterRankUtil.toStripExpression((ExpressionInterface)iqPrompt, businessModel);
    }

    // The factory receives the possibly wrapped left side and operand. isNegated is still false
    // here, so a not-equal test depends only on the operator.
    ExpressionInterface comparisonExpression = 
      RelationalFilterExpressionFactory.newComparisonExpression(whatToCompare, comparisonOperator, (ExpressionInterface)iqPrompt, isNegated);

    return comparisonExpression;
  }
  
  /**
   * Builds an IN test. With a prompt, the value list holds just the prompt expression. Otherwise
   * it holds one typed constant per selected value, in selection order. Example: selected values
   * A, B and C with an allowed OPERATOR_NOT_EQUAL give a negated IN over three constants.
   */
  private ExpressionInterface _buildRelationalInExpression(EditFilterForm      filterForm,
                                                           SessionScopeManager sessionManager)
    throws FilterRankException
  {
    DataItemBean dib = filterForm.getFilteredDataItemBean();
    DataItem itemToFilterOn = dib.getDataItem();
    String operId  = filterForm.getOperator();
    
    // NOT_EQUAL is accepted only when the form allows negated in-lists. Anything other than EQUAL
    // or an allowed NOT_EQUAL is rejected.
    boolean isNegationCase = filterForm.isInListFilterNegationAllowed()
                             && "OPERATOR_NOT_EQUAL".equals(operId);
    if (!isNegationCase && !"OPERATOR_EQUAL".equals(operId))
    {
      L10N msgSrc = getResourceBundle(sessionManager);
      throw new FilterRankException(30,
                                    msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId));
      
    }

    // Formatted mode picks both the left expression form and the selected-value list used below.
    boolean isFormattedComparison = filterForm.isFormattedComparison();

    ExpressionInterface whatToCompare = null;
    List                valueExpressions = null;
    
    whatToCompare = buildDataItemExpression(itemToFilterOn, isFormattedComparison);
    
    if (filterForm.isPrompted())
    {
      IQPromptInterface prompt = null;
      String promptType = filterForm.getPromptType();
      // Manual-entry prompts may take several values, controlled by the form. Every other prompt
      // type is built as a selection prompt.
      if ("PROMPT_TYPE_MANUAL_ENTRY".equals(promptType))
      {
        // Manual-entry prompts pass the form's multiple-values flag, so the prompt takes either
        // one response or the multi-value setting.
        prompt = buildRelationalUserEnteredPrompt(itemToFilterOn, filterForm, filterForm.getAllowMultiplePromptValues());
      }
      else
      {
        // Static and dynamic selection prompts read their multiplicity and candidates from the
        // form inside buildRelationalSelectValuesPrompt.
        prompt = buildRelationalSelectValuesPrompt(itemToFilterOn, filterForm, sessionManager);
      }
      // Storing the new id keeps the form pointing at the prompt just built, so a later rebuild
      // passes the same id to the factory.
      filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
      // The list holds the single prompt expression in place of constants, and the transforms
      // below wrap it like any other entry.
      valueExpressions = new ArrayList(1);
      valueExpressions.add(prompt.getIQPrompt());
    }
    else
    {
      // This reads the same formatted-or-unformatted choice as isFormattedComparison above,
      // through a second call to the form.
      List valuesToMatch = filterForm.isFormattedComparison() ?
                           filterForm.getSelectedFormattedValuesAsList() :
                           filterForm.getSelectedUnformattedValuesAsList();
              
      // An unprompted in-list needs at least one selected value.
      if (valuesToMatch.size() < 1)
      {
        L10N msgSrc = getResourceBundle(sessionManager);
        throw new FilterRankException(30,
                                      msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
      }
      
      // Sized to the selection count, and filled in iteration order, so constants keep the order
      // the user selected.
      valueExpressions = new ArrayList(valuesToMatch.size());
      Iterator valueItor = valuesToMatch.iterator();
      while (valueItor.hasNext())
      {
        String valueToMatch = (String)valueItor.next();
        // Each selected value must be a String, or the cast fails. Every constant is typed like
        // the left operand, not inferred from its text.
        ExpressionInterface valueExpression =
          RelationalFilterExpressionFactory.newConstantExpression(valueToMatch, whatToCompare.getExpressionType());

        valueExpressions.add(valueExpression);
      }
    }
 
    BusinessModel businessModel = itemToFilterOn.getBusinessModel();
    
    boolean upCase = isUpcaseTransformationOK(whatToCompare, businessModel, filterForm);

    if (upCase) { 
      whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
      // The list helpers wrap every element, including a prompt entry, with the same upcase
      // wrapper as the left side.
      valueExpressions = FilterRankUtil.toUpcaseExpressions(valueExpressions, businessModel);
    }

    boolean useStrip = isStripTransformationOK(whatToCompare, businessModel, filterForm);
    if (useStrip) {
      whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
      valueExpressions = FilterRankUtil.toStripExpressions(
        valueExpressions, businessModel);
    }
 
    // A true isNegationCase gives NOT IN. It can only be true when the form allowed negated
    // in-lists and the operator was OPERATOR_NOT_EQUAL.
    ExpressionInterface inExpression = 
      RelationalFilterExpressionFactory.newInExpression(whatToCompare, valueExpressions, isNegationCase);

    return inExpression;
  }
  
  /**
   * Builds "is missing" as (item IS NULL) OR (item = "."), where "." is the missing marker.
   * NOT_MISSING negates the whole OR group, not each part. Any other operator id yields the
   * non-negated form.
   */
  private ExpressionInterface _buildRelationalMissingExpression(EditFilterForm      filterForm,
                                                                SessionScopeManager sessionManager)
  {
    DataItemBean dib = filterForm.getFilteredDataItemBean();
    DataItem itemToFilterOn = dib.getDataItem();
    String operId  = filterForm.getOperator();
    
    boolean isNegated = "NOT_MISSING".equals(operId);
    
    // Always compares the raw item, whatever the form's formatted setting, so the dot marker and
    // the null test see stored values.
    ExpressionInterface whatToCompare = buildDataItemExpression(itemToFilterOn, false /*isFormattedDataItem*/);

    // "." is the missing value marker, typed to match the compared item
    int dotExpressionType = 3;
    // The marker constant takes one type when the item's type is 3 and the other type otherwise,
    // so both sides of the equality have matching types.
    if (whatToCompare.getExpressionType() != 3) {
      dotExpressionType = 11;
    }

    // The dot constant is compared with the item using a plain, non-negated equality. Negation is
    // applied once, to the OR group below.
    ExpressionInterface dot = RelationalFilterExpressionFactory.newConstantExpression(".", dotExpressionType);
    ExpressionInterface dateIsMissing = RelationalFilterExpressionFactory.newComparisonExpression(whatToCompare, 
    ComparisonOperator.COMPARE_EQ, dot, false);
    
    // The null test is built directly rather than through the factory. It shares the same left
    // expression object as the equality.
    SimpleConditionalExpression_TestForNull testNullExpression = new SimpleConditionalExpression_TestForNull();
    testNullExpression.setWhatToCompare(whatToCompare);
    
    // The null test comes first and the equality second. This is the order the read side's
    // IsMissingConditionHelper is handed when it classifies a stored expression.
    List exprList = new ArrayList(2);
    exprList.add(testNullExpression);
    exprList.add(dateIsMissing);
    
    // No upcase or strip transform is applied here, unlike the other builders, so the dot marker
    // is matched exactly.
    ExpressionInterface result =
      RelationalFilterExpressionFactory.newCompoundExpression(exprList, ConditionalRelationType.OR, isNegated);
 
    return result;
  }
  
  /**
   * Builds a contains test against one or more typed strings, or against a single type-in prompt.
   * Every value is typed like the left operand, and the business model is passed to the factory as
   * well.
   */
  private ExpressionInterface _buildRelationalContainsExpression(EditFilterForm      filterForm,
                                                                 SessionScopeManager sessionManager)
    throws FilterRankException
  {
    DataItemBean dib = filterForm.getFilteredDataItemBean();
    DataItem itemToFilterOn = dib.getDataItem();
    String operId  = filterForm.getOperator();
    
    // Only the lower-case ids "contains" and "notcontains" are accepted. These differ from the
    // OPERATOR_ constants used by the comparison, IN and between builders.
    boolean isNegated = "notcontains".equals(operId);
    if (!isNegated && !"contains".equals(operId))
    {
      L10N msgSrc = getResourceBundle(sessionManager);
      throw new FilterRankException(30,
                                    msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId));
      
    }

    ExpressionInterface whatToCompare = null;
    List                valueExpressions = null;
    
    // Formatted mode only changes the left expression here. Contains values always come from the
    // user-defined list, whatever the mode.
    whatToCompare = buildDataItemExpression(itemToFilterOn, filterForm.isFormattedComparison());
    
    if (filterForm.isPrompted())
    {
      valueExpressions = new ArrayList(1);
      // Contains prompts are always single-response, because false is passed regardless of the
      // form's multiple-values flag.
      IQPromptInterface prompt = buildRelationalUserEnteredPrompt(itemToFilterOn, filterForm, false);
      filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
      valueExpressions.add(prompt.getIQPrompt());
    }
    else
    {
      // Typed values come from the user-defined list, not from the selected-value lists used by IN
      // and comparisons.
      List userValues = filterForm.getUserDefinedValuesAsList();
      
      int valueCount = userValues.size();
      // The count is checked before the do-while, which would otherwise call next on an empty
      // iterator.
      if (valueCount <= 0)
      {
        L10N msgSrc = getResourceBundle(sessionManager);
        throw new FilterRankException(30,
                                      msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
      }
      
      // Each entry must be a String, or the cast inside the loop fails.
      valueExpressions = new ArrayList(valueCount);
      
      Iterator userIter = userValues.iterator();
      do
      {
        ExpressionInterface expr =
          RelationalFilterExpressionFactory.newConstantExpression((String)userIter.next(), whatToCompare.getExpressionType());

        valueExpressions.add(expr);
      }
      while (userIter.hasNext());
    }

    BusinessModel businessModel = itemToFilterOn.getBusinessModel();
    boolean upCase = isUpcaseTransformationOK(whatToCompare, businessModel, filterForm);
    if (upCase)
    {
      whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
      valueExpressions = FilterRankUtil.toUpcaseExpressions(valueExpressions, businessModel);
    }

    boolean useStrip = isStripTransformationOK(whatToCompare, businessModel, filterForm);
    if (useStrip)
    {
      whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
      valueExpressions = FilterRankUtil.toStripExpressions(valueExpressions, businessModel);
    }

    // The factory gets the transformed left side and value list. Negation comes only from the
    // notcontains operator.
    ExpressionInterface containsExpression = 
      RelationalFilterExpressionFactory.newContainsExpression(businessModel, whatToCompare, valueExpressions, isNegated);

    return containsExpression;
  }
  
  /**
   * Works like the contains builder, except that typed patterns first go through
   * toStoredLikePattern, so form-style * and ? wildcards reach the expression in stored style.
   */
  private ExpressionInterface _buildRelationalLikeExpression(EditFilterForm      filterForm,
                                                             SessionScopeManager sessionManager)
    throws FilterRankException
  {
    DataItemBean dib = filterForm.getFilteredDataItemBean();
    DataItem itemToFilterOn = dib.getDataItem();
    String operId  = filterForm.getOperator();
    
    // The lower-case ids "like" and "notlike" are the only ones accepted, matching what the read
    // side writes back.
    boolean isNegated = "notlike".equals(operId);
    if (!isNegated && !"like".equals(operId))
    {
      throw new FilterRankException(30,
                                    getResourceBundle(sessionManager).processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId));
    }

    ExpressionInterface whatToCompare = null;
    List                valueExpressions = null;
    
    whatToCompare = buildDataItemExpression(itemToFilterOn, filterForm.isFormattedComparison());
    
    if (filterForm.isPrompted())
    {
      valueExpressions = new ArrayList(1);
      // A single-response type-in prompt. Its default value is not passed through
      // toStoredLikePattern, unlike typed patterns.
      IQPromptInterface prompt = buildRelationalUserEnteredPrompt(itemToFilterOn, filterForm, false);
      // Replace the default hint
      if (prompt instanceof TextPromptInterface)
      {
        // Only text prompts get the like-specific hint. Date, time or numeric prompts keep the
        // hint the factory gave them.
        TextPromptInterface textPrompt = (TextPromptInterface)prompt;
        try
        {
          // If fetching or setting the hint fails with either caught exception, the build goes on
          // with the default hint.
          textPrompt.setHint(getResourceBundle(sessionManager).getString("filter.custom.likeFilter.hint.txt"));
        }
        catch (PromptException pe)
        {
          /* leave the hint default */
        }
        catch (NullPointerException npe)
        {
          /* leave the hint default */
        }
      }
      // The id is written back after the hint step, so a failed hint never stops the id update.
      filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
      valueExpressions.add(prompt.getIQPrompt());
    }
    else
    {
      List userValues = filterForm.getUserDefinedValuesAsList();
      
      int valueCount = userValues.size();
      // The count is checked before the do-while, as in the contains case.
      if (valueCount <= 0)
      {
        throw new FilterRankException(30,
                                      getResourceBundle(sessionManager).getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
      }
      
      valueExpressions = new ArrayList(valueCount);
      
      Iterator userIter = userValues.iterator();
      do
      {
        // Example: a typed "A?C" becomes the constant "A_C", and "Ch\*" becomes the literal "Ch*".
        // Each pattern is typed like the left operand.
        ExpressionInterface expr =
          RelationalFilterExpressionFactory.newConstantExpression(toStoredLikePattern((String)userIter.next()), whatToCompare.getExpressionType());

        valueExpressions.add(expr);
      }
      while (userIter.hasNext());
    }

    BusinessModel businessModel = itemToFilterOn.getBusinessModel();
    boolean upCase = isUpcaseTransformationOK(whatToCompare, businessModel, filterForm);
    if (upCase)
    {
      whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
      valueExpressions = FilterRankUtil.toUpcaseExpressions(valueExpressions, businessModel);
    }

    boolean useStrip = isStripTransformationOK(whatToCompare, businessModel, filterForm);
    if (useStrip)
    {
      whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
      valueExpressions = FilterRankUtil.toStripExpressions(valueExpressions, businessModel);
    }

    ExpressionInterface likeExpression = 
      RelationalFilterExpressionFactory.newLikeExpression(whatToCompare, valueExpressions, isNegated);

    return likeExpression;
  }
  
  /**
   * Builds BETWEEN or NOT BETWEEN, and both bounds always come from the same kind of source: two
   * prompts, two explicit dates, two selected values or two typed values. The source is chosen, in
   * that order, by the prompted flag, by whether the item is an unformatted date or time, and by
   * the form's user-entered flag.
   */
  private ExpressionInterface _buildRelationalBetweenExpression(EditFilterForm      filterForm,
                                                                SessionScopeManager sessionManager)
    throws FilterRankException
  {
    DataItemBean dib = filterForm.getFilteredDataItemBean();
    DataItem itemToFilterOn = dib.getDataItem();
    String operId  = filterForm.getOperator();
    
    // OPERATOR_NOT_BETWEEN sets negation. Any id other than these two between ids is rejected.
    boolean isBetweenNegated = "OPERATOR_NOT_BETWEEN".equals(operId);
    if (!isBetweenNegated && !"OPERATOR_BETWEEN".equals(operId))
    {
      L10N msgSrc = getResourceBundle(sessionManager);
      throw new FilterRankException(30,
                                    msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId));
    }

    boolean isFormattedComparison = filterForm.isFormattedComparison();

    ExpressionInterface whatToCompare = null;
    ExpressionInterface minExpr = null;
    ExpressionInterface maxExpr = null;
    
    // The left operand's type is used later to type both constant bounds.
    whatToCompare = buildDataItemExpression(itemToFilterOn, isFormattedComparison);

    Object minOperand;
    Object maxOperand;
    if (filterForm.isPrompted())
    {
      String promptType = filterForm.getPromptType();
      // Min and max are two separate prompts, each reusing its own stored id, and both new ids are
      // written back to the form.
      if ("PROMPT_TYPE_MANUAL_ENTRY".equals(promptType))
      {
        // The min prompt is built from promptId and the max prompt from promptIdMax, so each side
        // keeps its own prompt identity across edits.
        IQPromptInterface minPrompt = newUserEnteredPrompt_Between(itemToFilterOn, filterForm, true, sessionManager, filterForm.getPromptId());
        IQPromptInterface maxPrompt = newUserEnteredPrompt_Between(itemToFilterOn, filterForm, false, sessionManager, filterForm.getPromptIdMax());
        minOperand = minPrompt.getIQPrompt();
        maxOperand = maxPrompt.getIQPrompt();
        filterForm.setPromptId(minPrompt.getIQPrompt().getIntraModelID());
        filterForm.setPromptIdMax(maxPrompt.getIQPrompt().getIntraModelID());
      }
      else
      {
        // Selection prompts for the two sides share the same candidates and differ only in their
        // labels and defaults.
        IQPromptInterface minPrompt = newSelectionPrompt_Between(itemToFilterOn, true, filterForm, sessionManager, filterForm.getPromptId());
        IQPromptInterface maxPrompt = newSelectionPrompt_Between(itemToFilterOn, false, filterForm, sessionManager, filterForm.getPromptIdMax());
        minOperand = minPrompt.getIQPrompt();
        maxOperand = maxPrompt.getIQPrompt();
        filterForm.setPromptId(minPrompt.getIQPrompt().getIntraModelID());
        filterForm.setPromptIdMax(maxPrompt.getIQPrompt().getIntraModelID());
      }
    }
    else if (!isFormattedComparison && DataItemBean.isDateOrTime(itemToFilterOn))
    {
      // As in the comparison builder, the locale comes from the form's session manager and the
      // zone from FilterRankUtil.
      SessionScopeManager sessMgr = filterForm.getSessionScopeManager();
      
      Locale locale = sessMgr.getLocale();
      TimeZone queryTz = FilterRankUtil.getTimeZone();
      // The min bound is read from the start date form and the max from the end date form, using
      // only their explicit dates.
      minOperand = createConstantDateExpression(filterForm.getStartDate().getExplicitDate(), locale, queryTz);
      maxOperand = createConstantDateExpression(filterForm.getEndDate().getExplicitDate(), locale, queryTz);
    }
    else if (!filterForm.isUserEntered())
    {
      // Both bounds are typed like the left operand.
      int constantExprType = whatToCompare.getExpressionType();
      
      // Unformatted selections are read first, and formatted mode overwrites both with the
      // formatted selections.
      String minValueStr = filterForm.getSelectedUnformattedMinValue();
      String maxValueStr = filterForm.getSelectedUnformattedMaxValue();
      
      if (isFormattedComparison)
      {
        minValueStr = filterForm.getSelectedFormattedMinValue();
        maxValueStr = filterForm.getSelectedFormattedMaxValue();
      }
      
      minOperand = RelationalFilterExpressionFactory.newConstantExpression(minValueStr, constantExprType);

      maxOperand = RelationalFilterExpressionFactory.newConstantExpression(maxValueStr, constantExprType);
    }
    else // User entered values
    {
      // user typed in  directly
      String exprMinConstant = filterForm.getMinValue();
      // The typed min and max are held in separate form fields from the selected bounds read in
      // the previous branch.
      String exprMaxConstant = filterForm.getMaxValue();
  
      // Both bounds are parsed and re-rendered in native numeric form. A bad value in either bound
      // reports the same numeric error.
      if (DataItemBean.isNumeric(itemToFilterOn) && !isFormattedComparison) {
        try {
          // Both bounds are parsed before either is formatted, so a bad value in either bound
          // stops the build with the numeric error before any constant is made.
          double parsedMin = filterForm.parseUserEnteredNumericValue(exprMinConstant);
          double parsedMax = filterForm.parseUserEnteredNumericValue(exprMaxConstant);
          exprMinConstant = filterForm.formatNumericValueForNativeCondition(parsedMin); 
          exprMaxConstant = filterForm.formatNumericValueForNativeCondition(parsedMax); 
        }
        catch (Exception pExc) {
          throw new FilterRankException(1, getResourceBundle(sessionManager).getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
        }
      }

      int constantExprType = whatToCompare.getExpressionType();
      minOperand = RelationalFilterExpressionFactory.newConstantExpression(exprMinConstant, constantExprType);
      maxOperand = RelationalFilterExpressionFactory.newConstantExpression(exprMaxConstant, constantExprType);
    }

    BusinessModel businessModel = itemToFilterOn.getBusinessModel();
    // The transforms wrap the left side and both bounds alike, so all three operands are compared
    // in the same case and spacing.
    boolean upCase = isUpcaseTransformationOK(whatToCompare, businessModel, filterForm);
    if (upCase)
    {
      whatToCompare = FilterRankUtil.toUpcaseExpression(whatToCompare, businessModel);
      minOperand = FilterRankUtil.toUpcaseExpression((ExpressionInterface)minOperand, businessModel);
      maxOperand = FilterRankUtil.toUpcaseExpression((ExpressionInterface)maxOperand, businessModel);
    }

    boolean useStrip = isStripTransformationOK(whatToCompare, businessModel, filterForm);
    if (useStrip)
    {
      whatToCompare = FilterRankUtil.toStripExpression(whatToCompare, businessModel);
      minOperand = FilterRankUtil.toStripExpression((ExpressionInterface)minOperand, businessModel);
      maxOperand = FilterRankUtil.toStripExpression((ExpressionInterface)maxOperand, businessModel);
    }

    // Min and max are passed in that order, whatever values they hold.
    ExpressionInterface betweenExpression = 
      RelationalFilterExpressionFactory.newBetweenExpression(whatToCompare, (ExpressionInterface)minOperand,
                                                             (ExpressionInterface)maxOperand, isBetweenNegated);

    return betweenExpression;
  }
  
  /**
   * Converts the form's date fields into a date constant using the given locale and zone. A parse
   * error becomes FilterRankException code 30.
   */
  private static ExpressionInterface createConstantDateExpression(DateTimeFieldForm dateTimeForm,
                                                                  Locale           locale,
                                                                  TimeZone         timeZone)
    throws FilterRankException
  {
    try
    {
      // The form combines its own fields into one Date, read with the given locale and zone. Bad
      // field input surfaces here as ParseException.
      Date exprDate = dateTimeForm.createDate(locale, timeZone);
      return RelationalFilterExpressionFactory.newConstantDateExpression(exprDate);
    }
    catch (ParseException exc)
    {
      // The ParseException is kept as the cause. It is not turned into a localized message.
      throw new FilterRankException(30, exc);
    }
  }
  
  /**
   * Builds a single-value or multi-value type-in prompt. The form's prompt label is used, or the
   * filter name when that label is blank. The default response is formatted for date or time
   * items, taken from the numeric field for unformatted numerics, and from the plain field
   * otherwise.
   */
  private static IQPromptInterface buildRelationalUserEnteredPrompt(DataItem dataItem, EditFilterForm filterForm, boolean isMultivalue)
  	throws FilterRankException
  {
    try
    {
      SessionScopeManager smgr   = filterForm.getSessionScopeManager();
      // Passing the form's current prompt id lets an edited filter keep its prompt. A new filter
      // passes null, because _applyNewFilterDefaults clears the id.
      IQPromptInterface   prompt = IQBasedPromptFactory.newPrompt(dataItem, filterForm.isFormattedComparison(), smgr, filterForm.getPromptId());

      String promptLabel = CommonUtils.isEmptyOrWhiteSpace(filterForm.getPromptLabel()) ?
                              filterForm.getName() :
                              filterForm.getPromptLabel();

      prompt.setLabel(promptLabel);
      // Type-in prompts take the type-in message as their details. Selection prompts use the
      // select-prompt message instead.
      prompt.setDetails(filterForm.getTypeInPromptMessage());
      // The maximum is set to -1 when multiple values are allowed and to 1 otherwise.
      if (isMultivalue)
      {
        prompt.setMaximumResponses(-1);
      }
      else
      {
        prompt.setMaximumResponses(1);
      }

      String defaultValue;
      if (DataItemBean.isDateOrTime(dataItem))
      {
        Date date = null;
        try
        {
          // The default comes from the prompt-default date form, not the filter's value date. A
          // parse failure becomes code 0, not the code 30 used by createConstantDateExpression.
          date = filterForm.getPromptDateDefaultValue().createDate(smgr.getLocale(), FilterRankUtil.getTimeZone());
        }
        catch (ParseException e)
        {
          throw new FilterRankException(0, e);
        }

        // The date is formatted with the prompt's own format, so _readTypeInPrompt can parse the
        // same string back with that format.
        defaultValue = getFormattedDateTimeValue(date,prompt);
      }
      else   {
    	  if (DataItemBean.isNumeric(dataItem) && !filterForm.isFormattedComparison())
    	  {
    		  // Unformatted numeric items keep their prompt default in a separate numeric field.
    		  // Other items use the plain default field.
    		  defaultValue = filterForm.getNumericPromptValue();
    	  }
    	  else
    		  defaultValue = filterForm.getDefaultPromptValue();
      }
      // Exactly one default response is always set, even when its value is null.
      String[] defaultValues = new String[1];
      defaultValues[0] = defaultValue;
      prompt.setDefaultResponses(defaultValues);

      // The pending settings are committed before the prompt is returned.
      prompt.commitOutstandingChanges();

      return prompt;
    }
    catch (PromptException promptExc)
    {
      // Any PromptException raised anywhere in the block, the commit included, is rethrown as code
      // 0 with the original as its cause.
      throw new FilterRankException(0, promptExc);
    }
  }

  /**
   * Builds a selection prompt. Dynamic prompts get value generation from the item plus the form's
   * dynamic defaults, with null treated as none. Static prompts get the chosen candidates, and the
   * first one becomes the default.
   */
  private IQPromptInterface buildRelationalSelectValuesPrompt(DataItem           itemToFilter,
                                                              EditFilterForm     filterForm,
                                                              SessionScopeManager sessionManager)
                                                              throws FilterRankException
  {
    try
    {
      // The form's prompt id lets an edited selection prompt keep its identity, as with type-in
      // prompts.
      IQPromptInterface prompt = IQBasedPromptFactory.newPrompt(itemToFilter,
                                   filterForm.isFormattedComparison(),
                                   filterForm.getSessionScopeManager(),
                                   filterForm.getPromptId()
      );


      String promptLabel = CommonUtils.isEmptyOrWhiteSpace(filterForm.getPromptLabel()) ?
                              filterForm.getName() :
                              filterForm.getPromptLabel();

      prompt.setLabel(promptLabel);
      // Selection prompts follow the form's multiple-values flag. The type-in prompts for
      // comparison, contains and like are always single-response.
      if (filterForm.getAllowMultiplePromptValues())
        prompt.setMaximumResponses(-1);
      else
        prompt.setMaximumResponses(1);
      // The select-prompt message is used as the details, which is what the static and dynamic
      // readers copy back into the form.
      prompt.setDetails(filterForm.getSelectPromptMessage());

      PromptValue[] valueCandidates;
      String promptType = filterForm.getPromptType();
      if ("PROMPT_TYPE_DYNAMIC_SELECTION".equals(promptType))
      {
        // Every dynamic default is applied. A null array becomes an empty one, so the prompt gets
        // no defaults rather than null.
        String[] defaultValues = filterForm.getDefaultDynamicPromptValues();
        if (defaultValues == null)
          defaultValues = new String[0];

        prompt.setDefaultResponses(defaultValues);

        // The value list is taken from the filtered item itself. No candidates are set on the
        // prompt in this branch.
        DynamicValueGenerationSettings vgSettings = new DynamicValueGenerationSettings();
        vgSettings.setValueGenerationDataItem(itemToFilter);

        // 0 = unformatted values, 1 = formatted values
        int valueType = 0;
        if (filterForm.isFormattedComparison())
          valueType = 1;
        vgSettings.setValueType(valueType);

        prompt.applyDynamicValueGenerationSettings(vgSettings);
      }
      else
      {

        // Static selection uses the selection-prompt lists, not the selected values of an
        // unprompted filter.
        valueCandidates = getStaticSelectionPromptChoices(filterForm, sessionManager);
        if(valueCandidates == null)
        	valueCandidates = new PromptValue[0];

        prompt.setResponseValueCandidateItems(valueCandidates);
        if (!CommonUtils.isEmpty(valueCandidates))
        {
          String[] defaultValue = new String[1];
          // Only the first candidate becomes the default, even when several responses are allowed.
          // Example: candidates East, West and North give a default of East.
          defaultValue[0] = valueCandidates[0].getValue().toString();
          prompt.setDefaultResponses(defaultValue);
        }
      }

      // The label, maximum, details, defaults and candidates are all committed together.
      prompt.commitOutstandingChanges();

      return prompt;
    }
    catch (PromptException promptExc)
    {
      throw new FilterRankException(0, promptExc);
    }
  }

	/**
	 * Builds one candidate per value, using the value's toString as both label and value. An empty
	 * list throws "no filter values entered" instead of returning. Null is returned only by that
	 * unreachable path.
	 */
	private PromptValue[] getPromptValueCandidates(List values, SessionScopeManager sessionManager) throws FilterRankException
	{
	    PromptValue[] valueCandidates = null;

	    // The size is checked before the do-while, because the loop calls next before it tests
	    // hasNext.
	    int valueCount = values.size();
	    if (valueCount > 0)
	    {
	        valueCandidates = new PromptValue[valueCount];
	        Iterator userIter = values.iterator();
	        PromptValue pvCandidate = null;
	        Object valueObj = null;
	        int i = 0;
	        // A do-while is safe here because valueCount > 0 was checked above.
	        do
	        {
	          // Label and value are the same string. Example: values [10, 20] give two candidates
	          // labelled and valued "10" and "20".
	          pvCandidate = new PromptValue();
	          valueObj = userIter.next();
	          pvCandidate.setLabel(valueObj.toString());
	          pvCandidate.setValue(pvCandidate.getLabel()); 
	          // Index i runs from 0 to valueCount - 1, matching the array size fixed before the
	          // loop.
	          valueCandidates[i++] = pvCandidate;
	        }
	        while (userIter.hasNext());
	        return valueCandidates;
	    }

	    // Only reached when the list is empty. It reports the same message as the contains and
	    // like builders use for no typed values.
	    L10N msgSrc = getResourceBundle(sessionManager);
	    throw new FilterRankException(30,
	    						      msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
	}
  
  
  private IQPromptInterface newSelectionPrompt_Between(DataItem           itemToFilterOn,
                                                       boolean            isMinimum,
                                                       EditFilterForm     filterForm,
                                                       SessionScopeManager sessionManager,
                                                       String promptId)
                                                       throws FilterRankException
  {
    try
    {
      // Each side passes its own stored id, so the min and max prompts stay distinct prompt
      // definitions.
      IQPromptInterface     prompt = IQBasedPromptFactory.newPrompt(
                                       itemToFilterOn,
                                       filterForm.isFormattedComparison(),
                                       filterForm.getSessionScopeManager(),
                                       promptId);

      L10N     msgSrc = getResourceBundle(sessionManager);

      String promptLabel = CommonUtils.isEmptyOrWhiteSpace(filterForm.getPromptLabel()) ?
                              filterForm.getName() :
                              filterForm.getPromptLabel();
      
      // If the label already contains the qualifier, it is used as is, so an edited filter does
      // not get "Min Min ...". The pattern formatted with "" gives the bare qualifier text to
      // search for.
      if (isMinimum)
      {
    	// Example: if the pattern were "Min {0}", formatting it with "" gives "Min ". A label "Min
    	// Sales" already contains that and is kept, while "Sales" becomes "Min Sales".
    	String minimumString = msgSrc.processFormat("filter.minimum.short.fmt.txt", "");
    	if(promptLabel.indexOf(minimumString) > -1)
    		prompt.setLabel(promptLabel);
    	else
    		prompt.setLabel(msgSrc.processFormat("filter.minimum.short.fmt.txt", promptLabel));
      }
      else
      {
    	// The max side runs the same test with the maximum pattern, so each side checks only for
    	// its own qualifier.
    	String maximumString = msgSrc.processFormat("filter.maximum.short.fmt.txt", "");
    	if(promptLabel.indexOf(maximumString) > -1)
    		prompt.setLabel(promptLabel);
    	else
      		prompt.setLabel(msgSrc.processFormat("filter.maximum.short.fmt.txt", promptLabel));
      }
      prompt.setDetails(filterForm.getSelectPromptMessage());
      // Each side accepts exactly one response, whatever the form's multiple-values flag says.
      prompt.setMaximumResponses(1);

      String promptType = filterForm.getPromptType();
      if ("PROMPT_TYPE_DYNAMIC_SELECTION".equals(promptType))
      {
        // The default for each side comes from the selected prompt min or max value, chosen by
        // formatted mode.
        String[] defaultValues = new String[1];
        if (isMinimum)
        {
          defaultValues[0] = filterForm.isFormattedComparison() ?
                               filterForm.getSelectedPromptMinValue() :
                               filterForm.getSelectedUnformattedPromptMinValue();
        }
        else
        {
          defaultValues[0] = filterForm.isFormattedComparison() ?
                               filterForm.getSelectedPromptMaxValue() :
                               filterForm.getSelectedUnformattedPromptMaxValue();
        }

        // An empty default is sent as an empty array rather than a one-element array holding an
        // empty value.
        if(CommonUtils.isEmpty(defaultValues[0]))
            defaultValues = new String[0];

        prompt.setDefaultResponses(defaultValues);

        // As in the single-prompt builder, values are generated from the filtered item and typed
        // by formatted mode.
        DynamicValueGenerationSettings vgSettings = new DynamicValueGenerationSettings();
        vgSettings.setValueGenerationDataItem(itemToFilterOn);

        // 0 = unformatted values, 1 = formatted values
        int valueType = 0;
        if (filterForm.isFormattedComparison())
          valueType = 1;
        vgSettings.setValueType(valueType);

        prompt.applyDynamicValueGenerationSettings(vgSettings);
      }
      else
      {
        // Both sides receive the same candidate list. Only the default they start on differs.
        PromptValue[] valueCandidates = getStaticSelectionPromptChoices(filterForm, sessionManager);
        prompt.setResponseValueCandidateItems(valueCandidates);
        if (!CommonUtils.isEmpty(valueCandidates))
        {
          String[] defaultValue = new String[1];
          if(isMinimum)
        	  defaultValue[0] = valueCandidates[0].getValue().toString();
          else {
        	  // The max side defaults to the second static candidate when there are at least two,
        	  // and the min side to the first. This gives the range a distinct initial upper
        	  // bound. With one candidate, both sides default to it.
        	  int valueCandidateIndex = valueCandidates.length > 1 ? 1 : 0;
        	  defaultValue[0] = valueCandidates[valueCandidateIndex].getValue().toString();
          }
          prompt.setDefaultResponses(defaultValue);
        }
      }

      // The label and defaults become part of the prompt only after this commit.
      prompt.commitOutstandingChanges();

      return prompt;
    }
    catch (PromptException promptExc)
    {
      throw new FilterRankException(0, promptExc);
    }
  }
  
  /**
   * Uses the formatted or unformatted selection list to match the comparison mode. It throws
   * FilterRankException when the list is empty, so callers never receive null or an empty array
   * from it.
   */
  private PromptValue[] getStaticSelectionPromptChoices(EditFilterForm filterForm, SessionScopeManager sessionManager)
  throws FilterRankException
  {
      // The mode decides which list is read, so formatted and unformatted candidates are never
      // mixed.
      List valueStrings = filterForm.isFormattedComparison() ?
              filterForm.getSelectionPromptSelectedFormattedValuesAsList() :
              filterForm.getSelectionPromptSelectedUnformattedValuesAsList();
      
	  return getPromptValueCandidates(valueStrings, sessionManager);
  }
  
  
  /**
   * Builds the type-in prompt for one side of a Between. It sets the side's qualified label, a
   * single response, and a default taken from the date, user-entered or selected fields.
   */
  private IQPromptInterface newUserEnteredPrompt_Between(DataItem dataItem,
                                                         EditFilterForm filterForm, 
                                                         boolean isMinimum,
                                                         SessionScopeManager sessionManager,
                                                         String promptId)
    throws FilterRankException
  {
    try
    {
      // The message source supplies the minimum and maximum label patterns for the qualifier test
      // below.
      L10N msgSrc = getResourceBundle(sessionManager);
      // The side's own stored id is passed, as in newSelectionPrompt_Between.
      IQPromptInterface   prompt = IQBasedPromptFactory.newPrompt(dataItem, filterForm.isFormattedComparison(), filterForm.getSessionScopeManager(), promptId);

      String promptLabel = CommonUtils.isEmptyOrWhiteSpace(filterForm.getPromptLabel()) ?
                              filterForm.getName() :
                              filterForm.getPromptLabel();
      // The label is qualified only once, by the same substring test used for selection prompts.
      if (isMinimum)
      {
    	String minimumString = msgSrc.processFormat("filter.minimum.short.fmt.txt", "");
    	if(promptLabel.indexOf(minimumString) > -1)
    		prompt.setLabel(promptLabel);
    	else
    		prompt.setLabel(msgSrc.processFormat("filter.minimum.short.fmt.txt", promptLabel));
      }
      else {
    	String maximumString = msgSrc.processFormat("filter.maximum.short.fmt.txt", "");
      	if(promptLabel.indexOf(maximumString) > -1)
      		prompt.setLabel(promptLabel);
      	else
      		prompt.setLabel(msgSrc.processFormat("filter.maximum.short.fmt.txt", promptLabel));
      }
      	
      // The type-in message is used here. The selection-side builder uses the select-prompt
      // message.
      prompt.setDetails(filterForm.getTypeInPromptMessage());
      prompt.setMaximumResponses(1);

      String defaultValue = null;

      // Unlike buildRelationalUserEnteredPrompt, date defaults apply only in unformatted mode.
      // Formatted date or time items take the text defaults below.
      if (!filterForm.isFormattedComparison() && DataItemBean.isDateOrTime(dataItem))
      {
        Date date = null;
        try
        {
          // The locale comes from the sessionManager argument. The single-prompt builder uses the
          // form's own session manager instead.
          Locale locale = getLocale(sessionManager);
          // The min side parses the prompt-default start date and the max side the prompt-default
          // end date.
          date = isMinimum ? filterForm.getPromptDefaultStartDate().createDate(locale, FilterRankUtil.getTimeZone()) : filterForm.getPromptDefaultEndDate().createDate(locale, FilterRankUtil.getTimeZone());
        }
        catch (ParseException e)
        {
            // A date parse failure is rethrown as a PromptException, which is then wrapped as
            // FilterRankException code 0.
            throw new PromptException(12,e.getLocalizedMessage());
        }
        // The date is formatted with the prompt's own format, so the read side can parse it back
        // the same way.
        defaultValue = getFormattedDateTimeValue(date,prompt);
      }
      else
      {
        if (filterForm.isUserEntered())
        {
          // Unformatted numeric category items keep their between defaults in dedicated numeric
          // fields.
          if (DataItemBean.isNumericCategory(dataItem) && !filterForm.isFormattedComparison())
          {
            defaultValue = isMinimum ? filterForm.getNumericBetweenCatMinPromptValue() : filterForm.getNumericBetweenCatMaxPromptValue();
          }
          else
          {
            defaultValue = isMinimum ? filterForm.getDefaultBetweenCatMinPromptValue() : filterForm.getDefaultBetweenCatMaxPromptValue();
          }
        }
        else
        {
          // When values were selected rather than typed, the default is the selected prompt bound
          // for this side and mode.
          if (filterForm.isFormattedComparison())
            defaultValue = isMinimum ? filterForm.getSelectedPromptMinValue() : filterForm.getSelectedPromptMaxValue();
          else
            defaultValue = isMinimum ? filterForm.getSelectedUnformattedPromptMinValue() : filterForm.getSelectedUnformattedPromptMaxValue();
        }
      }

      String[] defaultValues = new String[1];
      defaultValues[0] = defaultValue;
      // As with single prompts, exactly one default entry is set, and it may be null when the
      // chosen field is empty.
      prompt.setDefaultResponses(defaultValues);

      prompt.commitOutstandingChanges();

      return prompt;
    }
    catch (PromptException promptExc)
    {
      // Date parse failures reach this catch as PromptException and are wrapped like any other
      // prompt error.
      throw new FilterRankException(0, promptExc);
    }
  }

  /**
   * Formats a date with the prompt's own date, time or timestamp format. Any other prompt type
   * throws.
   */
  private static String getFormattedDateTimeValue(Date date,IQPromptInterface prompt) 
    throws FilterRankException 
  {
      DateFormat dateFormat = null; 
      // The checks run in date, time, timestamp order, and the first interface matched supplies
      // the format.
      if (prompt instanceof DatePromptInterface)
        dateFormat = ((DatePromptInterface)prompt).getDateFormat();
      else if (prompt instanceof TimePromptInterface)
        dateFormat = ((TimePromptInterface)prompt).getTimeFormat();
      else if (prompt instanceof TimestampPromptInterface)
        dateFormat = ((TimestampPromptInterface)prompt).getTimestampFormat();

      if (dateFormat == null) 
        throw new FilterRankException(0, "The specified prompt is neither a Date, nor a Time, nor a Timestamp.");

      // The prompt's format is what the default-reading methods use when they parse the string
      // back.
      return dateFormat.format(date);
  }

  /**
   * Public entry for resetting a form to new-filter state. The cast expects an EditFilterForm.
   */
  public void initializeNewFilterDefaults(CustomFilterFormInterface filterForm, SessionScopeManager sessionManager)
  {
    _applyNewFilterDefaults((EditFilterForm)filterForm, sessionManager);
  }
  
  private static void _applyNewFilterDefaults(EditFilterForm       filterForm,
                                              SessionScopeManager  sessionMgr)
  {
    // The form's defining settings are cleared before the new defaults go in. _initialize relies
    // on this to start from a clean form before reading a stored expression.
    filterForm.clearDefinitiveCharacteristics();

    Date now = new Date();

    // Every date field is seeded from the current moment and the session's settings.
    filterForm.initializeAllDateInfo(now, sessionMgr);
    
    // The bean must already be set on the form. _initialize sets the filtered data item id before
    // calling this method.
    DataItemBean dataItem = filterForm.getFilteredDataItemBean();

    // Formatted comparison starts switched off. Only whether it is available is decided below.
    filterForm.setFormattedComparison(false);
    
    // Numeric category items always allow formatted comparison, even when the format rules
    // disallow it.
    boolean isFormattedComparisonAllowed = FormatRules.isNewFormattedComparisonAllowed(dataItem.getDataItem());
    if (!isFormattedComparisonAllowed && DataItemBean.isNumericCategory(dataItem.getDataItem()))
      isFormattedComparisonAllowed = true;      
    // The form's allowed operator list is read after this call.
    if (isFormattedComparisonAllowed)
    {
      filterForm.allowFormattedComparisons();
    }
    else
    {
      filterForm.disallowFormattedComparisons();
    }

    String oldOperator = filterForm.getOperator();
    String defaultOperator = null;

    // A previously chosen operator is kept only if it is still in the allowed list. Otherwise the
    // first allowed operator is used, or null when the list is empty.
    List availOperatorEntries = filterForm.getAllowedExpressionConstructs();

    // Scan retained previous operator to ensure it is 'Valid' (still legal to use)

    if (oldOperator != null)
    {
      Iterator aoeItor = availOperatorEntries.iterator();
      while (aoeItor.hasNext())
      {
        // Entries are Struts LabelValueBeans. The operator key is compared with each bean's value,
        // not its label.
        LabelValueBean aoe = (LabelValueBean)aoeItor.next();
        
        if (oldOperator.equals(aoe.getValue()))
        {
          defaultOperator = oldOperator;
          break;
        }
      }
    }

    // Example: if the old operator was OPERATOR_BETWEEN and the allowed list starts with
    // OPERATOR_EQUAL but lacks between, the operator becomes OPERATOR_EQUAL.
    if (defaultOperator == null && availOperatorEntries.size() > 0)
    {
      LabelValueBean aoe = (LabelValueBean)availOperatorEntries.get(0);
      defaultOperator = aoe.getValue();
    }

    filterForm.setOperator(defaultOperator);

    // reset the prompt related values
    filterForm.setPrompted(false);
    // Clearing the id means the next prompted build asks the factory for a new prompt, not an
    // earlier one.
    filterForm.setPromptId(null);
    // The default prompt name comes from the filter manager form, so labels stay consistent across
    // its filters.
    filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));

    // New or reset filters always open on the "browse" tab.
    filterForm.setActiveTab("browse");
  }
  
  /**
   * Public entry for loading an existing filter into the form. The cast expects an EditFilterForm,
   * as in the other entry points.
   */
  public void initialize(CustomFilterFormInterface        filterForm,
                         WorkingFilter                    filter,
                         SessionScopeManager sessionManager)
  {
    _initialize((EditFilterForm)filterForm, filter, sessionManager);
  }

  private void _initialize(EditFilterForm             filterForm,
                           WorkingFilter              filter,
                           SessionScopeManager        sessionManager)
  {
    FilterManagerForm filterMgrForm = filterForm.getFilterManagerForm();

    // The form is filled from the filter's working expression.
    ExpressionInterface   filterExpr = filter.getWorkingExpression();
    // The primary data item is looked up among the manager's filterable beans. The next check
    // rejects the filter if none matches.
    DataItem              filteredDi = RelationalFilterManager.getPrimaryDataItemDependency(filterExpr);
    DataItemBean          filteredDib = DataUtils.findDataItemBean(filterMgrForm.getFilterableDataItemBeans(), filteredDi);

    // Every later step needs the filtered item's bean, so a filter whose data item is not
    // filterable in this manager is rejected here.
    if (filteredDib == null)
      throw new IllegalStateException("No DataItem operand could be determined.");

    // This is set before the defaults run, because those read the form's filtered data item bean.
    filterForm.setFilteredDataItemId(filteredDib.getInterModelId());
    
    // build the filter form. Call common pre-processing
    _applyNewFilterDefaults(filterForm, sessionManager);
    // Cleared before reading. _readDynamicSelectionListPrompt_core sets it back to true for
    // dynamic prompts.
    filterForm.setEditingDynamicPrompt(false);
    // The form's applicable period types limit which relative-time shapes the period tests below
    // can recognise.
    PeriodType[] applicablePeriodTypes = filterForm.getApplicablePeriodTypes();

    // Missing conditions are tested first, in their non-negated and negated forms. This sets
    // MISSING or NOT_MISSING before the general expression-type dispatch runs.
    if (IsMissingConditionHelper.isMissingCondition(filterExpr, false)) {
      // The non-negated missing test runs first, so an expression matching both forms is read as
      // MISSING.
      _initializeIsMissing(filterForm, filter, false);
    }
    else if (IsMissingConditionHelper.isMissingCondition(filterExpr, true)) {
      _initializeIsMissing(filterForm, filter, true);
    }
    else if (filterExpr instanceof SimpleConditionalExpression_Comparison) {
      // The overloaded _initialize chosen by each cast reads that shape's values, prompt and
      // operator.
      _initialize(filterForm, filter, (SimpleConditionalExpression_Comparison)filterExpr, sessionManager);
    }
    else if (filterExpr instanceof SimpleConditionalExpression_In) {
      _initialize(filterForm, filter, (SimpleConditionalExpression_In)filterExpr, sessionManager);
    }
    else if (filterExpr instanceof SimpleConditionalExpression_Contains) {
      _initialize(filterForm, filter, (SimpleConditionalExpression_Contains)filterExpr, sessionManager);
    }
    else if (filterExpr instanceof SimpleConditionalExpression_Like) {
      _initialize(filterForm, filter, (SimpleConditionalExpression_Like)filterExpr, sessionManager);
    }
    
    // period-to-date is checked before the in-period conditions
    else if (filterForm.getRelativeTimeHelper().isPeriodToDate(filterExpr, PeriodType.MONTH)) {
    	// Month-to-date is tested before year-to-date. An expression matching both tests is read
    	// as MONTH_TO_DATE.
    	_initializePeriodToDate(filterForm, filterExpr, PeriodType.MONTH, sessionManager);
    }
    
    else if (filterForm.getRelativeTimeHelper().isPeriodToDate(filterExpr, PeriodType.YEAR)) {
    	_initializePeriodToDate(filterForm, filterExpr, PeriodType.YEAR, sessionManager);
    }
    
    else if (filterForm.getRelativeTimeHelper().isInCurrentPeriod(filterExpr,applicablePeriodTypes) ||
             filterForm.getRelativeTimeHelper().isInCurrentPeriodYearAgo(filterExpr,applicablePeriodTypes) ||
             filterForm.getRelativeTimeHelper().isInRelativeNthPeriod(filterExpr,applicablePeriodTypes))  {
    	// Both in-period and negated in-period conditions are read into the Between layout, and
    	// the operator is set to EXPR_CLASS_BETWEEN.
    	_initializeInPeriod(filterForm, filterExpr, false, sessionManager);
    }
    		
    else if (filterForm.getRelativeTimeHelper().isNotInCurrentPeriod(filterExpr,applicablePeriodTypes) ||
    		 filterForm.getRelativeTimeHelper().isNotInCurrentPeriodYearAgo(filterExpr,applicablePeriodTypes) ||
    		 filterForm.getRelativeTimeHelper().isNotInRelativeNthPeriod(filterExpr,applicablePeriodTypes)) {
    	// Negated period conditions go through the same reader, with the negation flag set.
    	_initializeInPeriod(filterForm, filterExpr, true, sessionManager);
    }
    
    else if (filterExpr instanceof SimpleConditionalExpression_Between) {
      // Plain between comes after every relative-time test, so an expression matching any of those
      // never reaches the between reader. An expression matching no shape leaves the form with
      // only the defaults applied.
      _initialize(filterForm, filter, (SimpleConditionalExpression_Between)filterExpr, sessionManager);
    }

    // When the stored filter compared formatted values, formatted comparison stays enabled even if
    // the defaults disallowed it for new filters.
    filterForm.setEditingExistingFormattedComparison(filterForm.isFormattedComparison());
    if (filterForm.isEditingExistingFormattedComparison()) {
      filterForm.allowFormattedComparisons();
    }

    // Name and description come from the working filter, not from the expression.
    String filterName = filter.getLabel();
    String filterDescription = filter.getDescription();

    filterForm.setName(filterName);
    filterForm.setDescription(filterDescription);

    // Keeps a reference to the edited filter on the form.
    filterForm.setWorkingFilter(filter);
  }

  private void _initSideOfPromptedBetweenExpression(EditFilterForm  filterForm,
                                                    Prompt          iqPrompt,
                                                    SimpleConditionalExpression_Between betweenExpr,
                                                    boolean         isMin,
		                                            SessionScopeManager sessionManager)
  {
    IQPromptInterface    prompt = null;
    try
    {
      // The stored prompt is wrapped in the prompt interface this class works with. If that fails,
      // an IllegalArgumentException is thrown.
      prompt = IQBasedPromptFactory.extractPromptAdapter(iqPrompt, sessionManager);
    }
    catch (PromptException e)
    {
      throw new IllegalArgumentException("Parameter definition in filter expression could not be read.");
    }

    // Dynamic prompts are read by the dynamic reader. Non-dynamic prompts with no candidates are
    // type-in prompts, and those with candidates are static selection lists.
    if (prompt.isValueGenerationDynamic())
    {
      _readDynamicSelectionListPromptBetween(filterForm, prompt, isMin, sessionManager);
    }
    else
    {
      
      PromptValue[] promptValueCandidates = prompt.getResponseValueCandidateItems();
  
      if (CommonUtils.isEmpty(promptValueCandidates))
      {
        // buildBetweenPromptLabel strips the Min or Max qualifier added at build time, so the form
        // shows the shared label.
        String promptLabel = buildBetweenPromptLabel(sessionManager, isMin, prompt.getLabel());
        
        filterForm.setPromptLabel(promptLabel);
        filterForm.setTypeInPromptMessage(prompt.getDetails());
        filterForm.setSelectPromptMessage(null);
        filterForm.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        filterForm.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        filterForm.setPrompted(true);
  
        // The id is stored on the side being read, promptId for min and promptIdMax for max,
        // matching the builder.
        if (isMin)
          filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
        else
          filterForm.setPromptIdMax(prompt.getIQPrompt().getIntraModelID());
        filterForm.setPromptType("PROMPT_TYPE_MANUAL_ENTRY");
  
        // Only the first default response is read, because the between builders always set exactly
        // one.
        String[] promptDefaultValues = prompt.getDefaultResponses();
        // Date and time defaults are parsed with the prompt's format into the start or end date
        // form. Other defaults go to the user-entered fields or the selected-value fields, chosen
        // by entry mode, side and formatted mode.
        if (promptDefaultValues.length > 0)
        {
          if (isDateOrTimePrompt(prompt))
          {
            String dateTimeString = promptDefaultValues[0];
            DateFormat dateFormat = null; 
            Date date = null;
            if (prompt instanceof DatePromptInterface)
              dateFormat = ((DatePromptInterface)prompt).getDateFormat();
            else if (prompt instanceof TimePromptInterface)
              dateFormat = ((TimePromptInterface)prompt).getTimeFormat();
            else if (prompt instanceof TimestampPromptInterface)
              dateFormat = ((TimestampPromptInterface)prompt).getTimestampFormat();
            // isDateOrTimePrompt has already passed, so one of the three branches supplies a
            // format.
            if (dateFormat != null) {
              try {
                date = dateFormat.parse(dateTimeString);
              }
              catch(ParseException e1) {
                // A parse failure here is reported as an unchecked NumberFormatException.
                throw new NumberFormatException(e1.getLocalizedMessage());
              }
              DateTimeFieldForm dtForm = isMin ? filterForm.getPromptDefaultStartDate() :
                                               filterForm.getPromptDefaultEndDate();
              // The date form keeps its current type. Only the date value, locale and zone are
              // applied.
              dtForm.initialize(date, dtForm.getType(), getLocale(sessionManager), FilterRankUtil.getTimeZone());
            }
          }
          else if (filterForm.isUserEntered())
          {
            // Typed between defaults go to the Cat min or max fields that
            // newUserEnteredPrompt_Between reads when user-entered.
            if (isMin) 
            {
              if ( filterForm.getDataItemBean().isNumericCategory() && 
                  !filterForm.isFormattedComparison())
                filterForm.setNumericBetweenCatMinPromptValue(promptDefaultValues[0]); 
              else
                filterForm.setDefaultBetweenCatMinPromptValue(promptDefaultValues[0]);
            }
            else 
            {
              if (filterForm.getDataItemBean().isNumericCategory() && 
                  !filterForm.isFormattedComparison())
                filterForm.setNumericBetweenCatMaxPromptValue(promptDefaultValues[0]);
              else
                filterForm.setDefaultBetweenCatMaxPromptValue(promptDefaultValues[0]);
            }
          }
          else 
          {
            // For selected values, the default lands in the selected prompt min or max field for
            // the current mode.
            if (isMin)
            {
              if (filterForm.isFormattedComparison())
              {
                filterForm.setSelectedPromptMinValue(promptDefaultValues[0]);
              }
              else
              {
                filterForm.setSelectedUnformattedPromptMinValue(promptDefaultValues[0]);
              }
            }
            else
            {
              if (filterForm.isFormattedComparison())
              {
                filterForm.setSelectedPromptMaxValue(promptDefaultValues[0]);
              }
              else
              {
                filterForm.setSelectedUnformattedPromptMaxValue(promptDefaultValues[0]);
              }
            }
          }
        }
      }
      else
      {
        String promptLabel = buildBetweenPromptLabel(sessionManager, isMin, prompt.getLabel());
        filterForm.setPromptLabel(promptLabel);
        filterForm.setTypeInPromptMessage(null);
        filterForm.setSelectPromptMessage(prompt.getDetails());
  
        // Candidate values become the selected static values. A null list from toValues gives an
        // empty array.
        List pvcValuesAsList = PromptValue.toValues(promptValueCandidates);
        String[] pvcValuesAsArray =
          (pvcValuesAsList == null) ?
            CommonUtils.EMPTY_STRING_ARRAY :
            (String[])pvcValuesAsList.toArray(new String[pvcValuesAsList.size()]);
  
        // Only the array for the active mode is filled. The other is set to null, while the
        // type-in branch sets both to empty arrays.
        if (filterForm.isFormattedComparison())
        {
          filterForm.setSelectionPromptSelectedFormattedValues(pvcValuesAsArray);
          filterForm.setSelectionPromptSelectedUnformattedValues(null);
        }
        else
        {
          filterForm.setSelectionPromptSelectedFormattedValues(null);
          filterForm.setSelectionPromptSelectedUnformattedValues(pvcValuesAsArray);
        }
        filterForm.setPrompted(true);
        
        if (isMin)
          filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
        else
          filterForm.setPromptIdMax(prompt.getIQPrompt().getIntraModelID());
        // Static selection is recorded for the side, and both sides share this single prompt-type
        // setting.
        filterForm.setPromptType("PROMPT_TYPE_STATIC_SELECTION");
      }
    }
  }

  /**
   * Only MONTH and YEAR map to operator keys. Any other period type leaves the operator null.
   */
  protected void _initializePeriodToDate(EditFilterForm         filterForm,
          					             ExpressionInterface    periodExpression,
          					             PeriodType             periodType,
          					             SessionScopeManager    sessionManager)
  {
    String operatorKey = null;
    if (PeriodType.MONTH == periodType) {
      operatorKey = "MONTH_TO_DATE";
    }
    else if (PeriodType.YEAR == periodType) {
      operatorKey = "YEAR_TO_DATE";
    }

    // Period-to-date conditions are always read in unformatted mode.
    filterForm.setFormattedComparison(false);
    filterForm.setOperator(operatorKey);
  }

    
	protected void _initializeInPeriod(EditFilterForm filterForm,
									   ExpressionInterface inPeriodExpression,
            		                   boolean isNegated,
									   SessionScopeManager sessionManager) {
		
		// The time-condition processor is obtained for this form and session, and it reads the
		// period details into the form.
		TimeConditionFormProcessor tcProcessor = TimeConditionFormProcessor
				.getInstance(filterForm, sessionManager);

		tcProcessor.readInPeriodCondition(inPeriodExpression, isNegated);
		
		// Mode and operator are set after the reader, so they hold whatever the reader set before.
		filterForm.setFormattedComparison(false);
		filterForm.setOperator("EXPR_CLASS_BETWEEN");
	}
    
  protected void _initialize(EditFilterForm filterForm,
                             WorkingFilter  filter,
                             SimpleConditionalExpression_In     inExpr,
                             SessionScopeManager sessionManager)
  {
    // Formatted mode is detected from the expression, not from the form's current setting.
    boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(inExpr);

    List comparisonList = inExpr.getComparisonList();
    Prompt rhPrompt = null;

    if (!CommonUtils.isEmpty(comparisonList))
    {
      // Only the first list entry is checked for a prompt, because a prompted IN list built here
      // holds just the prompt expression.
      ExpressionInterface firstComparisonEntry = (ExpressionInterface)comparisonList.get(0);
      rhPrompt = (Prompt)FilterRankUtil.findDependencyByType(firstComparisonEntry, FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
    }

    if (rhPrompt != null)
    {
      readPrompt(filterForm, filter, rhPrompt, isFormattedComparison, sessionManager);
    }
    else
    {
      List userSuppliedValues = getConstantExpressionValues(comparisonList, sessionManager);

      // Unprompted values are spread into the selected-value arrays for the detected mode.
      _initComparisonValuesForInCondition(filterForm, userSuppliedValues, isFormattedComparison);

      // A literal list clears any prompt state and restores the default prompt name.
      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }

    filterForm.setFormattedComparison(isFormattedComparison);
    // The IN negation flag maps back to OPERATOR_NOT_EQUAL, mirroring the build side.
    filterForm.setOperator(inExpr.isNegated() ? "OPERATOR_NOT_EQUAL" : "OPERATOR_EQUAL");
    // The ignore-case setting is read from the condition itself.
    filterForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(inExpr));
  }

  /**
   * Only the array for the active mode holds the values; the other is set to empty. A null list
   * gives empty arrays.
   */
  private void _initComparisonValuesForInCondition(EditFilterForm filterForm,
                                                   List values,
                                                   boolean isFormattedComparison)
  {
    String[] formattedValues = null;
    String[] unformattedValues = null;

    if (isFormattedComparison)
    {
      // Every element must be a String. Otherwise toArray into a String[] throws
      // ArrayStoreException.
      formattedValues = (values == null) ?
                              CommonUtils.EMPTY_STRING_ARRAY :
                              (String[])values.toArray(new String[values.size()]);
      unformattedValues = CommonUtils.EMPTY_STRING_ARRAY;
    }
    else
    {
      formattedValues = CommonUtils.EMPTY_STRING_ARRAY;
      unformattedValues = (values == null) ?
                              CommonUtils.EMPTY_STRING_ARRAY :
                              (String[])values.toArray(new String[values.size()]);
    }

    filterForm.setSelectedFormattedValues(formattedValues);
    filterForm.setSelectedUnformattedValues(unformattedValues);
  }

  protected void _initialize(EditFilterForm filterForm,
                             WorkingFilter  filter,
                             SimpleConditionalExpression_Between betweenExpr,
                             SessionScopeManager sessionManager)
  {
    // Formatted mode is set before both sides are read, because the side readers choose formatted
    // or unformatted setters from it. It is set again at the end, after the prompt readers have
    // run.
    boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(betweenExpr);
    filterForm.setFormattedComparison(isFormattedComparison);

    // The min side is read before the max side. Both readers share the same prompted and
    // prompt-type fields, so the max side's values are the ones left in them.
    _initSideOfBetweenExpression(filterForm, true, betweenExpr, sessionManager);
    _initSideOfBetweenExpression(filterForm, false, betweenExpr, sessionManager);

    // The between negation flag maps back to OPERATOR_NOT_BETWEEN, mirroring the build side.
    String operatorId = betweenExpr.isNegated() ? "OPERATOR_NOT_BETWEEN" : "OPERATOR_BETWEEN";
    filterForm.setOperator(operatorId);
    filterForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(betweenExpr));
  	filterForm.setFormattedComparison(isFormattedComparison);
  }

  private void _initSideOfBetweenExpression(EditFilterForm filterForm,
                                            boolean isMin,
                                            SimpleConditionalExpression_Between betweenExpr,
                                            SessionScopeManager sessionManager)
  {
    // The min boundary is whichever operand is not the max expression. This holds whether the max
    // sits on the left or the right.
    ExpressionInterface maxExpression = FilterRankUtil.getMaxExpression(betweenExpr);
    // Example: with left operand L and right operand R, if getMaxExpression returns R the min side
    // reads L, and if it returns L the min side reads R.
    ExpressionInterface boundaryPointExpression = maxExpression;

    if (isMin)
    {
      ExpressionInterface leftExpression = betweenExpr.getLeftExpression();
      // The operands are compared by identity, so the max must be the same object as one of them.
      if (leftExpression != maxExpression)
        boundaryPointExpression = leftExpression;
      else
        boundaryPointExpression = betweenExpr.getRightExpression();
    }

    // The prompt is looked up before the boundary is narrowed to its core value component.
    // Narrowing first could drop the prompt dependency.
    Prompt rhPrompt = (Prompt)FilterRankUtil.findDependencyByType(boundaryPointExpression, FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);

    boundaryPointExpression = (ExpressionInterface)FilterRankUtil.findDependencyByType
                           (boundaryPointExpression, FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

    // The narrowed boundary decides which of the branches below reads it.
    boolean isConstantExpression = (boundaryPointExpression instanceof ConstantExpressionInterface); 
    if (rhPrompt != null)
    {
      _initSideOfPromptedBetweenExpression(filterForm, rhPrompt, betweenExpr, isMin, sessionManager);
    }
    else if (isConstantExpression || boundaryPointExpression instanceof StringExpression)
    {
      String betweenValue = null;
      if (isConstantExpression)
      {
    	ConstantExpressionInterface constant = (ConstantExpressionInterface)boundaryPointExpression;
        betweenValue = constant.getValue();
      }
      else
      {
        try
        {
          betweenValue = ((StringExpression)boundaryPointExpression).getText();
        }
        catch (MetadataException exc)
        {
          getLog(sessionManager).log(Log.WARN, exc);
          throw new IllegalArgumentException("Could not obtain " + (isMin ? "MIN" : "MAX") + " value to compare against");
        }
      }

      // Whether values were typed or selected decides which form fields receive the bound.
      if (!filterForm.isUserEntered()) {
        if (isMin) {
          if (filterForm.isFormattedComparison()) {
            filterForm.setSelectedFormattedMinValue(betweenValue);
          }
          else {
            filterForm.setSelectedUnformattedMinValue(betweenValue);
          }
        }
        else {
          if (filterForm.isFormattedComparison()) {
            filterForm.setSelectedFormattedMaxValue(betweenValue);
          }
          else {
            filterForm.setSelectedUnformattedMaxValue(betweenValue);
          }
        }
      }
      else      {
        // expression type 2 is numeric
        if (!CommonUtils.isEmptyOrWhiteSpace(betweenValue) &&
            (2 == boundaryPointExpression.getExpressionType())) {
          // Native numeric text is shown in the user's format. Example: a stored "1.5" may appear
          // as "1,5" when the user's format uses a comma.
          double parsedValue = filterForm.parseNumericValueFromNativeCondition(betweenValue);
          betweenValue       = filterForm.formatNumericValueForUser(parsedValue);
        }
        if (isMin)  {
          filterForm.setMinValue(betweenValue); 
        }
        else {
          filterForm.setMaxValue(betweenValue);
        }
      }
      // A literal bound clears the prompt state and restores the default prompt name.
      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }
    else if (boundaryPointExpression instanceof AbstractTimeValueExpression)
    {
      // An explicit date fills the start form for the min side and the end form for the max side,
      // each marked as explicit.
      DateValueForm dateValueForm = isMin ? filterForm.getStartDate() : filterForm.getEndDate();
      DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();
      explicitDateForm.initialize(((AbstractTimeValueExpression)boundaryPointExpression).getValue(), explicitDateForm.getType(), getLocale(sessionManager), FilterRankUtil.getTimeZone());
      dateValueForm.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }
    else if (filterForm.getRelativeTimeHelper().isRelativeDateExpression(boundaryPointExpression))
    {
      // The relative-date reader also clears the prompt state for its side.
      _readRelativeDateValueForBetweenBoundaryPoint(filterForm, isMin, boundaryPointExpression, sessionManager);
    }
    else
    {
      throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
    }
  }
  
  protected void _initialize(EditFilterForm filterForm,
                             WorkingFilter  filter,
                             SimpleConditionalExpression_Comparison comparisonExpr,
                             SessionScopeManager sessionManager)
  {
    // The expression's left side must depend on this bean's data item.
    DataItemBean itemToFilter = filterForm.getDataItemBean(); 
    List diRsrcDependencies   = FilterRankUtil.findImmediateDataItemDependencies(comparisonExpr.getLeftExpression());
    // Rejects expressions whose left side does not depend on the form's current data item, so
    // values are not shown against the wrong item.
    if (diRsrcDependencies == null || !diRsrcDependencies.contains(itemToFilter.getDataItem()))
      throw new IllegalArgumentException("Filter expression is not based on item to filter");

    ComparisonOperator iqOperator = comparisonExpr.getComparisonOperator();
    // This is the reverse of getComparisonOperator. An operator with no form key cannot be edited
    // here.
    String formOperatorKey = EditFilterForm.getComparisonOperatorKey(iqOperator);
    if (formOperatorKey == null)
      throw new IllegalArgumentException("Unrecognized filter operator");

    boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(comparisonExpr);

    ExpressionInterface rightExpr = comparisonExpr.getRightExpression();
    // The prompt is found before rightExpr is narrowed, for the same reason as in the between-side
    // reader.
    Prompt              rhPrompt  = (Prompt)FilterRankUtil.findDependencyByType
                                             (rightExpr, FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);

    rightExpr = (ExpressionInterface)FilterRankUtil.findDependencyByType
                                      (rightExpr, FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

    // The narrowed right side decides which of the branches below reads the value.
    boolean isConstantExpression = (rightExpr instanceof ConstantExpressionInterface); 
    if (rhPrompt != null)
    {
      readPrompt(filterForm, filter, rhPrompt, isFormattedComparison, sessionManager);
    }
    else if (isConstantExpression || rightExpr instanceof StringExpression)
    {
      String valueToCompare = null;
      if (isConstantExpression) {
    	ConstantExpressionInterface constant = (ConstantExpressionInterface)rightExpr;
        valueToCompare = constant.getValue();
      }
      else
      {
        try
        {
          valueToCompare = ((StringExpression)rightExpr).getText();
        }
        catch (MetadataException exc)
        {
          getLog(sessionManager).log(Log.WARN, exc);
          throw new IllegalArgumentException("Could not obtain value to compare against");
        }
      }
      // expression type 2 is numeric
      if (!CommonUtils.isEmptyOrWhiteSpace(valueToCompare) &&
          (2 == rightExpr.getExpressionType())) {
        // Example: a stored native "1.5" may be shown as "1,5" for a user whose format uses a
        // comma, the reverse of what the comparison builder does.
        double parsedValue = filterForm.parseNumericValueFromNativeCondition(valueToCompare);
        valueToCompare     = filterForm.formatNumericValueForUser(parsedValue);
      }
      // The text goes to the single value field that the comparison builder reads when no list
      // value is selected.
      filterForm.setValue(valueToCompare);

      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }
    else if (rightExpr instanceof AbstractTimeValueExpression)
    {
      DateValueForm dateValueForm = filterForm.getDateValue();
      // The value is marked explicit, which is the only kind of date the comparison builder reads
      // back.
      dateValueForm.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
      DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();
      // The explicit date fills both the value field and the prompt default, so switching the
      // filter to prompted keeps the same date.
      explicitDateForm.initialize(((AbstractTimeValueExpression)rightExpr).getValue(), explicitDateForm.getType(), getLocale(sessionManager), FilterRankUtil.getTimeZone());
      
      DateTimeFieldForm explicitDatePromptForm = filterForm.getPromptDateDefaultValue();
      explicitDatePromptForm.initialize(((AbstractTimeValueExpression)rightExpr).getValue(), explicitDatePromptForm.getType(), getLocale(sessionManager), FilterRankUtil.getTimeZone());

      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }
    else if (filterForm.getRelativeTimeHelper().isRelativeDateExpression(rightExpr))
    {
      // A relative date is read into the same date value form whose explicit date the builder
      // uses.
      readRelativeDateValueComparison(filterForm, iqOperator, rightExpr, filterForm.getDateValue(), sessionManager);
    }
    else
    {
      throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
    }

    // Formatted mode and operator are set last, after the value readers. Setting them earlier
    // would have them overwritten by the readers' defaults.
    filterForm.setFormattedComparison(isFormattedComparison);
    filterForm.setOperator(formOperatorKey);
  }

  void readRelativeDateValueComparison(EditFilterForm      filterForm,
                                       ComparisonOperator  iqOperator,
                                       ExpressionInterface relativeDate,
                                       DateValueForm       dateValueForm,
                                       SessionScopeManager sessionManager)
  {
    // The helper fills the date value form, and the prompt state is then cleared because the value
    // is not prompted.
    filterForm.getRelativeTimeHelper().readRelativeDateValueComparison(iqOperator, relativeDate, dateValueForm, sessionManager);
    filterForm.setPrompted(false);
    filterForm.setPromptId(null);
    filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
  }

  /**
   * A min boundary is read as aligned to the beginning of its period, and a max boundary as
   * aligned to the end.
   */
  void _readRelativeDateValueForBetweenBoundaryPoint(EditFilterForm filterForm,
                                                     boolean isMin,
                                                     ExpressionInterface  relativeBoundaryPoint,
                                                     SessionScopeManager  sessionManager)
  {
    TimeShiftAlignment expectedAlignment;
    DateValueForm      boundaryPointForm;
    // The alignment and target form are chosen by side: start of period for the min, end of period
    // for the max.
    if (isMin)
    {
      expectedAlignment = TimeShiftAlignment.BEGINNING_OF;
      boundaryPointForm = filterForm.getStartDate();
    }
    else
    {
      expectedAlignment = TimeShiftAlignment.END_OF;
      boundaryPointForm = filterForm.getEndDate();
    }
    // The relative boundary is read into the start or end date form picked above.
    filterForm.getRelativeTimeHelper().readRelativeDateValue(expectedAlignment, relativeBoundaryPoint, boundaryPointForm, sessionManager);
    filterForm.setPrompted(false);     
    filterForm.setPromptId(null);
    filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
 
  }

  protected void _initialize(EditFilterForm filterForm,
                             WorkingFilter filter,
                             SimpleConditionalExpression_Contains containsExpr,
                             SessionScopeManager sessionManager)
  {
    DataItemBean itemToFilter = filterForm.getDataItemBean(); 
    // Contains keeps the compared item under getWhatToCompare, not a left expression.
    List diRsrcDependencies   = FilterRankUtil.findImmediateDataItemDependencies(containsExpr.getWhatToCompare());
    // Same guard as for comparisons: the contained-in item must be the form's data item.
    if (diRsrcDependencies == null || !diRsrcDependencies.contains(itemToFilter.getDataItem()))
      throw new IllegalArgumentException("Filter expression is not based on item to filter");

    boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(containsExpr);

    String valueToCompare = null;

    ExpressionInterface whatToContainExpr = containsExpr.getWhatToContain();
    // The prompt is looked up before the narrowing step, as in the other readers.
    Prompt rhPrompt = (Prompt)FilterRankUtil.findDependencyByType(whatToContainExpr, FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);

    whatToContainExpr = (ExpressionInterface)FilterRankUtil.findDependencyByType
                         (whatToContainExpr, FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

    if (rhPrompt != null)
    {
      readPrompt(filterForm, filter, rhPrompt, isFormattedComparison, sessionManager);
    }
    else if (whatToContainExpr instanceof ConstantExpressionInterface)
    {
      ConstantExpressionInterface constant = (ConstantExpressionInterface)whatToContainExpr;
      valueToCompare = constant.getValue();
      // Only the single value found is placed in the user-defined list.
      String[] userDefinedValues = {valueToCompare};
      filterForm.setUserDefinedValues(userDefinedValues);

      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }
    else if (whatToContainExpr instanceof StringExpression)
    {
      try
      {
        valueToCompare = ((StringExpression)whatToContainExpr).getText();
        String[] userDefinedValues = {valueToCompare};
        filterForm.setUserDefinedValues(userDefinedValues);

        filterForm.setPrompted(false);
        filterForm.setPromptId(null);
        filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
        
      }
      catch (MetadataException exc)
      {
        getLog(sessionManager).log(Log.WARN, exc);
        throw new IllegalArgumentException("Could not obtain value to compare against");
      }
     
    }
    else
    {
      throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
    }

    filterForm.setFormattedComparison(isFormattedComparison);
    // The contains negation flag maps back to the lower-case contains operator ids used by the
    // builder.
    filterForm.setOperator(containsExpr.isNegated() ? "notcontains" : "contains");
    filterForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(containsExpr));
  }

  private void readPrompt(EditFilterForm filterForm,
                          WorkingFilter  filter,
                          Prompt         iqPrompt,
                          boolean        isFormattedComparison,
		                  SessionScopeManager sessionManager)
    throws IllegalArgumentException
  {
    IQPromptInterface    prompt = null;
    try
    {
      // The same adapter lookup is used as for between prompts, and it fails the same way.
      prompt = IQBasedPromptFactory.extractPromptAdapter(iqPrompt, sessionManager);
    }
    catch (PromptException e)
    {
      throw new IllegalArgumentException("Parameter definition in filter expression could not be read.");
    }

    try
    {
      // The id set here from getID is later replaced by the intra-model id in each specific prompt
      // reader. It is cleared when the id is invalid.
      filterForm.setPromptId(iqPrompt.getID());
    }
    catch (InvalidIDException e)
    {
      filterForm.setPromptId(null);
    }

    // The multiple-values flag is copied from every prompt kind. It changes later builds only for
    // manual-entry IN prompts and selection prompts.
    filterForm.setAllowMultiplePromptValues(prompt.isMultipleValuesAllowed());

    // Dynamic value generation takes precedence. Otherwise a prompt with no candidate values is
    // treated as type-in, and one with candidates as a static selection list.
    if (prompt.isValueGenerationDynamic())
    {
      // A dynamic prompt is read even if it also lists candidate values.
      _readDynamicSelectionListPromptSimpleOperand(filterForm, prompt);
    }
    else
    {
      PromptValue[] promptValueCandidates = prompt.getResponseValueCandidateItems();

      if (CommonUtils.isEmpty(promptValueCandidates))
      {
        _readTypeInPrompt(filterForm, prompt, sessionManager);
      }
      else
      {
        // isFormattedComparison comes from the expression and decides which selection array gets
        // the candidates.
        _readStaticSelectionListPrompt(filterForm, filter, isFormattedComparison, prompt, promptValueCandidates);
      }
    }
  }

  /**
   * This shared step sets type and messages only. The caller sets the prompt id for the right
   * side.
   */
  private void _readDynamicSelectionListPrompt_core(EditFilterForm filterForm, IQPromptInterface prompt)
  {
    // Marks the form as editing a dynamic prompt. _initialize cleared this flag beforehand.
    filterForm.setEditingDynamicPrompt(true);
    filterForm.setSelectPromptMessage(prompt.getDetails());
    filterForm.setPromptLabel(prompt.getLabel());
    filterForm.setTypeInPromptMessage(null);
    // Both static selection arrays are emptied, because a dynamic prompt reads no fixed candidates
    // into the form.
    filterForm.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
    filterForm.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);

    filterForm.setPrompted(true);
    filterForm.setPromptType("PROMPT_TYPE_DYNAMIC_SELECTION");
  }

  private void _readDynamicSelectionListPromptSimpleOperand(EditFilterForm filterForm, IQPromptInterface prompt)
  {
    _readDynamicSelectionListPrompt_core(filterForm,prompt);

    // The id goes into promptId, the field buildRelationalSelectValuesPrompt passes to the
    // factory.
    filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
    String[] defaultValues = prompt.getDefaultResponses();

    // The defaults are copied whole, so a prompt saved with several defaults keeps all of them.
    filterForm.setDefaultDynamicPromptValues(defaultValues);
  }

  private void _readDynamicSelectionListPromptBetween(EditFilterForm filterForm,
                                                      IQPromptInterface prompt,
		                                              boolean isMin, SessionScopeManager sessionManager
		                                              )
  {
    _readDynamicSelectionListPrompt_core(filterForm,prompt);

    // The id is stored for the side being read, as in the other between readers.
    if (isMin)
      filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
    else
      filterForm.setPromptIdMax(prompt.getIQPrompt().getIntraModelID());
    
    // This replaces the label set by the core step with the bare label, without the Min or Max
    // qualifier.
    String promptLabel = buildBetweenPromptLabel(sessionManager, isMin, prompt.getLabel());
    filterForm.setPromptLabel(promptLabel);
    
    String[] defaultValues = prompt.getDefaultResponses();

    // The whole default array is also kept, but only its first entry becomes this side's selected
    // bound.
    filterForm.setDefaultDynamicPromptValues(defaultValues);
    // a dynamic prompt may have been saved without a default value
    if (defaultValues.length > 0)
    {
      if (isMin)
      {
        if (filterForm.isFormattedComparison())
        {
          filterForm.setSelectedPromptMinValue(defaultValues[0]);
        }
        else
        {
          filterForm.setSelectedUnformattedPromptMinValue(defaultValues[0]);
        }
      }
      else
      {
        if (filterForm.isFormattedComparison())
        {
          filterForm.setSelectedPromptMaxValue(defaultValues[0]);
        }
        else
        {
          filterForm.setSelectedUnformattedPromptMaxValue(defaultValues[0]);
        }
      }
    }
  }

  private void _readStaticSelectionListPrompt(EditFilterForm filterForm,
                                              WorkingFilter filter,
                                              boolean isFormattedComparison,
                                              IQPromptInterface prompt,
                                              PromptValue[] promptValueCandidates)
  {
    filterForm.setPromptLabel(prompt.getLabel());
    filterForm.setSelectPromptMessage(prompt.getDetails());
    filterForm.setTypeInPromptMessage(null);

    // Only candidate values are kept. Their labels are not copied into the form.
    List pvcValuesAsList = PromptValue.toValues(promptValueCandidates);
    String[] staticValues = (pvcValuesAsList == null) ?
                              CommonUtils.EMPTY_STRING_ARRAY :
                              (String[])pvcValuesAsList.toArray(new String[pvcValuesAsList.size()]);

    if (isFormattedComparison)
    {
      filterForm.setSelectionPromptSelectedFormattedValues(staticValues);
      filterForm.setSelectionPromptSelectedUnformattedValues(null);
    }
    else
    {
      filterForm.setSelectionPromptSelectedFormattedValues(null);
      filterForm.setSelectionPromptSelectedUnformattedValues(staticValues);
    }

    filterForm.setPrompted(true);
    // Unlike readPrompt's getID value, the intra-model id stored here is the one the builders pass
    // to the factory.
    filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
    filterForm.setPromptType("PROMPT_TYPE_STATIC_SELECTION");
  }

  private void _readTypeInPrompt(EditFilterForm filterForm, IQPromptInterface prompt, SessionScopeManager sessionManager)
  {
    filterForm.setPromptLabel(prompt.getLabel());
    filterForm.setTypeInPromptMessage(prompt.getDetails());
    filterForm.setSelectPromptMessage(null);
    filterForm.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
    filterForm.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);

    // Only the first default response is used, because the type-in builders always set exactly
    // one.
    String[] promptDefaultValues = prompt.getDefaultResponses();
    // Date and time defaults are stored formatted in the prompt's own format. A value that fails
    // to parse is logged, and the date form is left untouched.
    if (promptDefaultValues.length > 0)
    {
      if (isDateOrTimePrompt(prompt))
      {
        // The default response is stored formatted with the prompt's
        // date/time format; parse it back into the date form.
        String dateTimeString = promptDefaultValues[0];
        DateFormat dateFormat = null; 
        Date date = null;
        if (prompt instanceof DatePromptInterface)
          dateFormat = ((DatePromptInterface)prompt).getDateFormat();
        else if (prompt instanceof TimePromptInterface)
          dateFormat = ((TimePromptInterface)prompt).getTimeFormat();
        else if (prompt instanceof TimestampPromptInterface)
          dateFormat = ((TimestampPromptInterface)prompt).getTimestampFormat();
        try {
          // One of the three branches has set the format, because isDateOrTimePrompt passed. The
          // parsed date goes to the prompt-default date form read by
          // buildRelationalUserEnteredPrompt.
          date = dateFormat.parse(dateTimeString);
          DateTimeFieldForm dtForm = filterForm.getPromptDateDefaultValue();
          dtForm.initialize(date, dtForm.getType(), getLocale(sessionManager), FilterRankUtil.getTimeZone());
        }
        catch(ParseException e1) {
          // A bad stored date is logged as a warning and the rest of the read carries on.
          getLog(sessionManager).log(Log.WARN, e1);
        }
      }
      else
      {
        DataItemBean dib = filterForm.getDataItemBean();
        // Numeric unformatted prompts keep their default in a separate numeric field.
        if (dib.isNumeric() && !filterForm.isFormattedComparison()) 
          filterForm.setNumericPromptValue(promptDefaultValues[0]);
        else
          filterForm.setDefaultPromptValue(promptDefaultValues[0]);
      }
    }
    // Type-in state is set even when no default response was stored.
    filterForm.setPrompted(true);
    filterForm.setPromptId(prompt.getIQPrompt().getIntraModelID());
    filterForm.setPromptType("PROMPT_TYPE_MANUAL_ENTRY");
  }

  protected boolean isDateOrTimePrompt(IQPromptInterface prompt)
  {
    // These are the same three interfaces that getFormattedDateTimeValue and the default readers
    // switch on.
    return (prompt instanceof DatePromptInterface ||
            prompt instanceof TimePromptInterface ||
            prompt instanceof TimestampPromptInterface);
  }

  protected void _initialize(EditFilterForm               filterForm,
                             WorkingFilter                filter,
                             SimpleConditionalExpression_Like likeExpr,
                             SessionScopeManager sessionManager)
  {
    boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison(likeExpr);
    String valueToCompare= null;
    // The pattern operand is searched for a prompt first and then narrowed, like the other
    // readers' value operands.
    ExpressionInterface patternExpression = likeExpr.getPatternExpression();

    Prompt rhPrompt = (Prompt)FilterRankUtil.findDependencyByType(patternExpression, FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);

    patternExpression = (ExpressionInterface)FilterRankUtil.findDependencyByType(patternExpression, FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

    if (rhPrompt != null)
    {
      // readPrompt leaves a type-in text prompt's default in the default prompt value, which is
      // converted below.
      readPrompt(filterForm, filter, rhPrompt, isFormattedComparison, sessionManager);
      // Tweak the prompt wildcards back to what we use
      valueToCompare = filterForm.getDefaultPromptValue();
      Character matchManyCharacter = likeExpr.getMatchManyCharacter();
      // Example: a stored prompt default "A%" with no match-many character is shown as "A*".
      if(matchManyCharacter == null || !Character.valueOf('*').equals(matchManyCharacter)) {
        valueToCompare = convertCustomLikeFilterValue(valueToCompare);
        filterForm.setDefaultPromptValue(valueToCompare);
      }
    }
    else
    {
      if (patternExpression instanceof ConstantExpressionInterface)
      {
    	ConstantExpressionInterface constant = (ConstantExpressionInterface)patternExpression;
        // The constant's raw text is the stored pattern, before any wildcard conversion.
        valueToCompare = constant.getValue();
      }
      else if (patternExpression instanceof StringExpression)
      {
        try
        {
          valueToCompare = ((StringExpression)patternExpression).getText();
        }
        catch (MetadataException exc)
        {
          getLog(sessionManager).log(Log.WARN, exc);
          throw new IllegalArgumentException("Could not obtain value to compare against");
        }
      }
      else
      {
        throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
      }
      
      // convert like expression values  
      Character matchManyCharacter = likeExpr.getMatchManyCharacter();
      // Patterns stored with * as the match-many character are already in form style and are left
      // unconverted.
      if(matchManyCharacter == null || !Character.valueOf('*').equals(matchManyCharacter)) {
        // Example: a stored "Ch%" is shown as "Ch*", ready to be converted back by
        // toStoredLikePattern on the next build.
        valueToCompare = convertCustomLikeFilterValue(valueToCompare);
      }
      
      // The pattern becomes the only entry in the user-defined list that the like builder
      // iterates.
      String[] userDefinedValues = {valueToCompare};
      filterForm.setUserDefinedValues(userDefinedValues);

      filterForm.setPrompted(false);
      filterForm.setPromptId(null);
      filterForm.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(filterForm.getFilterManagerForm()));
      
    }

    filterForm.setFormattedComparison(isFormattedComparison);
    // The like negation flag maps back to the lower-case like operator ids used by the builder.
    filterForm.setOperator(likeExpr.isNegated() ? "notlike" : "like");
    filterForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(likeExpr));
  }

  /**
   * The form's pattern in the stored style that convertCustomLikeFilterValue reads back: * and ? (as % and _) match many
   * characters and one, an escaped \* or \? stands for the character itself, and a literal % or _ is stored escaped as
   * \% or \_. Example: "Ch*" becomes "Ch%", "50%" becomes "50\%".
   */
  private static String toStoredLikePattern(String value) {
    // Literal % and _ are escaped first, so the % and _ made from * and ? are not escaped in turn.
    // Example: "a_*" becomes "a\_*" and then "a\_%".
    return value.replace("%", "\\%").replace("_", "\\_").replaceAll("(?<!\\\\)\\*", "%").replaceAll("(?<!\\\\)\\?", "_").replace("\\*", "*").replace("\\?", "?");
  }

  /**
   * Turns a stored LIKE pattern back into the form's wildcard style, where * matches many
   * characters and ? matches one. Null is returned unchanged, and so is a value with none of * ? %
   * _. Example: "a%b_c" becomes "a*b?c", "50\%" becomes "50%", and "x*y" becomes "x\*y".
   */
  private String convertCustomLikeFilterValue(String valueToCompare) {
    if(valueToCompare == null)
      return valueToCompare;

    if(valueToCompare.indexOf('*') > -1 ||
       valueToCompare.indexOf('?') > -1 ||
       valueToCompare.indexOf('%') > -1 ||
       valueToCompare.indexOf('_') > -1)
    {
      // Escape literal * and ?
      valueToCompare = valueToCompare.replace("*", "\\*");
      // Escaping * and ? first keeps real asterisks and question marks apart from the wildcards
      // made from % and _ below.
      valueToCompare = valueToCompare.replace("?", "\\?");
      
      int index;
      // % to * unless escaped as \%
      index = valueToCompare.indexOf("%");
      // After each replacement the search resumes at index. That skips the character just written,
      // so "%%" becomes "**" with no character visited twice.
      while(index != -1) {
        // At index 0 there is no earlier character that could be an escaping backslash.
        if(index == 0) {
          valueToCompare = Strings.replace(valueToCompare, index, index, "%", "*");
          index++;
        }
        else if(valueToCompare.charAt(index-1) == '\\') {
          // remove the escape, not converting
          valueToCompare = Strings.replace(valueToCompare, index-1, index, "\\%", "%");
        }
        else {
          valueToCompare = Strings.replace(valueToCompare, index, index, "%", "*");
          index++;
        }
        // In the unescape branch the index is not advanced, because the % has moved back one
        // place, so the search from index skips it.
        index = valueToCompare.indexOf("%", index);
      }
      // _ to ? unless escaped as \_
      index = valueToCompare.indexOf("_");
      // The underscore pass follows the same rules after the percent pass. Example: "a\_b_"
      // becomes "a_b?", with the escaped underscore kept literal.
      while(index != -1) {
        if(index == 0) {
          valueToCompare = Strings.replace(valueToCompare, index, index, "_", "?");
          index++;
        }
        else if(valueToCompare.charAt(index-1) == '\\') {
          // remove the escape, not converting
          valueToCompare = Strings.replace(valueToCompare, index-1, index, "\\_", "_");
        }
        else {
            valueToCompare = Strings.replace(valueToCompare, index, index, "_", "?");
            index++;
        }
        index = valueToCompare.indexOf("_", index);
      }  
    }
    // Values with no wildcard characters are returned unchanged, and their * and ? are never
    // escaped.
    return valueToCompare;    
  }
  
  private void _initializeIsMissing(EditFilterForm filterForm,
                                    WorkingFilter filter,
                                    boolean isNegated
  )
  {
    // Only the operator is set. Values, mode and prompt fields keep the defaults applied before
    // this call.
    filterForm.setOperator(isNegated ? "NOT_MISSING" : "MISSING");
  }
  
  /**
   * Removes the minimum or maximum qualifier text that the Between prompt builders wrap around the
   * label, so the form shows the bare label. The text before and after the "{0}" placeholder is
   * cut out separately. Example: a pattern "Min {0}" turns "Min Sales" into "Sales".
   */
  public String buildBetweenPromptLabel(SessionScopeManager sessionManager, boolean isMin,String promptLabel){

	  L10N msgSrc = getResourceBundle(sessionManager);
	  // getString gives the raw pattern with its "{0}" placeholder, unlike the processFormat calls
	  // in the builders.
	  String qualifierString = isMin ? msgSrc.getString("filter.minimum.short.fmt.txt")
	           : msgSrc.getString("filter.maximum.short.fmt.txt");
	   
	  // With no "{0}" in the pattern, the label is returned as is.
	  int index = qualifierString.indexOf("{0}");
	  
	  String outLabel = promptLabel;
	  if(index > -1)
	  {
		  String beforeString = qualifierString.substring(0, index);
		  // The 3 skips the three characters of "{0}".
		  String afterString = qualifierString.substring(index + 3, qualifierString.length());
		  
		  // An index of 0 means nothing precedes the placeholder, so only the trailing part is
		  // removed.
		  if(index > 0) {
			  // replaceFirst reads the qualifier text as a regular expression and removes only its
			  // first match.
			  outLabel = promptLabel.replaceFirst(beforeString,"");
		  }
		  // Example: for a pattern "{0} Max", the index is 0, so only " Max" is removed and "Sales
		  // Max" becomes "Sales".
		  outLabel = outLabel.replaceFirst(afterString,"");
	  }
	  return outLabel;
  }
}
