package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a utility class which provides access to mapping and resolution operations on expressions.
 */
public class ExpressionResolverUtil{
	/**
	 * Evaluates the sub-expressions maintained by the input <code>expression</code> and constructs a new {@link ExpressionInterface} using the resolved sub-expressions in <code>dataSelection</code>. 
	 * @param expression an {@link ExpressionInterface} to resolve
	 * @param dataSelection a child model's {@link DataSelection}
	 * @return a new {@link ExpressionInterface} using the resolved sub-expressions in <code>dataSelection</code>.
	 */
	public static ExpressionInterface resolveExpression(ExpressionInterface expression,DataSelection dataSelection)throws OptimizationException
	{
		// Stays null for expression types not handled below, including Prompt, and for a null
		// input.
		ExpressionInterface resolvedExpression = null;
				
		if (expression instanceof ConditionalExpression){
			if (expression instanceof CompoundConditionalExpression){
				resolvedExpression = resolveCompoundConditionalExpression((CompoundConditionalExpression)expression, dataSelection);
			}else if (expression instanceof MultipleConditionalExpression){
				resolvedExpression = resolveMultipleConditionalExpression((MultipleConditionalExpression)expression, dataSelection);			
			}else if (expression instanceof RelationalConditionalExpression){
				// A relational expression of none of these four types leaves resolvedExpression
				// null, and the following call then throws NullPointerException.
				if (expression instanceof SimpleConditionalExpression_Between){
					resolvedExpression = resolveSimpleConditionalExpression_Between((SimpleConditionalExpression_Between)expression, dataSelection);				
				}else if (expression instanceof SimpleConditionalExpression_Comparison){
					resolvedExpression = resolveSimpleConditionalExpression_Comparison((SimpleConditionalExpression_Comparison)expression, dataSelection);
				}else if (expression instanceof SimpleConditionalExpression_Contains){
					resolvedExpression = resolveSimpleConditionalExpression_Contains((SimpleConditionalExpression_Contains)expression, dataSelection);
				}else if (expression instanceof SimpleConditionalExpression_In){
					resolvedExpression = resolveSimpleConditionalExpression_In((SimpleConditionalExpression_In) expression, dataSelection);
				}
				
				// if the expression is a RelationalConditionalExpression, we will need to call the following method
				// to apply it's attributes.
				resolveRelationalConditionalExpression((RelationalConditionalExpression)expression, (RelationalConditionalExpression)resolvedExpression);
			}
			
			// if the expression is a ConditionalExpression, we will need to call the following method
			// to apply it's attributes.
			resolveConditionalExpression((ConditionalExpression)expression, (ConditionalExpression)resolvedExpression);
		}else if ( expression instanceof ConstantExpression ){
			resolvedExpression = resolveConstantExpression((ConstantExpression)expression);
								
		}else if ( expression instanceof DataItem ){
			resolvedExpression =  resolveDataItem((DataItem)expression, dataSelection);
		}
		
		return resolvedExpression;
	}
	
	/**
	 * Converts each <code>ExpressionInterface</code> in a <code>List</code> to another form based on the explicit type of each <code>ExpressionInterface</code>.
	 * @param expressionList a <code>List</code> of <code>ExpressionInterface</code> objects to conver
	 * @param dataSelection a {@link DataSelection}.
	 * @return a <code>List</code> of converted <code>ExpressionInterface</code> objects
	 * @throws OptimizationException
	 */	
	private static List resolveExpressionList(List expressionList,DataSelection dataSelection)throws OptimizationException
	{
		// One output per input in the same order; unresolved entries stay as nulls rather than
		// being dropped.
		List resolvedExpressionList = new ArrayList();
		
		for (Iterator expressionItem = expressionList.iterator();expressionItem.hasNext();){			
			ExpressionInterface expression = (ExpressionInterface) expressionItem.next();	
			ExpressionInterface resolvedExpression = null;
			resolvedExpression = resolveExpression(expression, dataSelection);						
			resolvedExpressionList.add( resolvedExpression );			
		}	
		return resolvedExpressionList;
	}
	
	/**
	 * This method is responsible for resolving and copying attributes from the input <code>ConditionalExpression</code> to the input <code>newConditionalExpression</code>.
	 * @param conditionalExpression a <code>ConditionalExpression</code> to get the attributes from
	 * @param newConditionalExpression a <code>ConditionalExpression</code> to set the attributes onto
	 */
	private static void resolveConditionalExpression(ConditionalExpression conditionalExpression, ConditionalExpression newConditionalExpression)
	{					
		// set IsNegated		
		newConditionalExpression.setIsNegated( conditionalExpression.isNegated() );		
	}
	
	/**
	 * This method is responsible for preserving attributes between a <code>parentExpression</code> {@link RelationalConditionalExpression} and its copy <code>resultExpression</code> {@link RelationalConditionalExpression}.
	 * @param parentExpression a parent <code>RelationalConditionalExpression</code> to get the attributes from
	 * @param resultExpression a <code>RelationalConditionalExpression</code> to set the attributes onto
	 */
	private static void resolveRelationalConditionalExpression(RelationalConditionalExpression parentExpression, RelationalConditionalExpression resultExpression)
	{		
		// make sure to transfer the ForcedFormattingOverride properties to the new member that is
		// part of the child model.
		resultExpression.setFormattingForcedOverridden(parentExpression.isFormattingForcedOverridden());
		resultExpression.setFormattingForcedOverrideValue(parentExpression.getFormattingForcedOverrideValue());		
	}
	
	/**
	 * Converts the input<code>DataItem</code> to the form used in the {@link DataSelection}
	 * @param dataItem a <code>DataItem</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */	
	public static ExpressionInterface resolveDataItem(DataItem dataItem, DataSelection dataSelection)throws OptimizationException
	{
		DataItem resolvedDataItem = null;
		
		try{
			resolvedDataItem = (DataItem) dataSelection.getBusinessItemByID( dataItem.getIntraModelID() );
		}catch ( MetadataException mex ){
		    throw new OptimizationException(mex,RenderTextResourceBundle.getStringResource("ExpressionResolverUtil.optimizer.resolveDataItem.OptimizationException.txt"));
		}
		return resolvedDataItem;		
	}
	
	/**
	 * Converts the input<code>ConstantExpression</code> to the form used in the {@link DataSelection}
	 * @param constantExpression a <code>ConstantExpression</code> to convert
	 * @return a copy of <code>constantExpression</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveConstantExpression(ConstantExpression constantExpression)throws OptimizationException	{
		ConstantExpression resolvedConstantExpression = null;
		
		try{
			// Constants reference no data items, so a clone is enough and the parent's constant is
			// not shared.
			resolvedConstantExpression = (ConstantExpression) constantExpression.clone();
		}catch ( CloneNotSupportedException cnse ){
		    throw new OptimizationException(cnse,RenderTextResourceBundle.getStringResource("ExpressionResolverUtil.optimizer.resolveConstantExpression.OptimizationException.txt"));
		}
		return resolvedConstantExpression;
	}
	
	/**
	 * Converts the input<code>SimpleConditionalExpression_In</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>SimpleConditionalExpression_In</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveSimpleConditionalExpression_In(SimpleConditionalExpression_In conditionalExpression, DataSelection dataSelection)	throws OptimizationException	{
		SimpleConditionalExpression_In mappedExpression = new SimpleConditionalExpression_In();
				
		mappedExpression.setWhatToCompare( resolveExpression( conditionalExpression.getWhatToCompare(), dataSelection));
		mappedExpression.setComparisonList( resolveExpressionList( conditionalExpression.getComparisonList(), dataSelection) );
		
		return mappedExpression;
	}
	
	/**
	 * Converts the input<code>SimpleConditionalExpression_Contains</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>SimpleConditionalExpression_Contains</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveSimpleConditionalExpression_Contains(SimpleConditionalExpression_Contains conditionalExpression, DataSelection dataSelection)throws OptimizationException	{
		SimpleConditionalExpression_Contains mappedExpression = null;
		
		try{
			// Unlike the other resolvers, this type is constructed against dataSelection, and that
			// constructor may throw MetadataException.
			mappedExpression = new SimpleConditionalExpression_Contains(dataSelection);
		}catch ( MetadataException mdex ){
		    throw new OptimizationException(mdex,RenderTextResourceBundle.getStringResource("ExpressionResolverUtil.optimizer.resolveSimpleConditionalExpression_Contains.OptimizationException.txt"));
		}
		
		mappedExpression.setWhatToCompare( resolveExpression(conditionalExpression.getWhatToCompare(), dataSelection) );
		mappedExpression.setWhatToContain( resolveExpression(conditionalExpression.getWhatToContain(), dataSelection) );
		
		return mappedExpression;
	}
	
	/**
	 * Converts the input<code>SimpleConditionalExpression_Comparison</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>SimpleConditionalExpression_Comparison</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveSimpleConditionalExpression_Comparison(SimpleConditionalExpression_Comparison conditionalExpression, DataSelection dataSelection)throws OptimizationException	{
		SimpleConditionalExpression_Comparison mappedExpression = new SimpleConditionalExpression_Comparison();
				
		mappedExpression.setLeftExpression(		resolveExpression( conditionalExpression.getLeftExpression(), dataSelection) );
		// The operator is copied as is; only the operands are resolved.
		mappedExpression.setComparisonOperator(	conditionalExpression.getComparisonOperator() );
		mappedExpression.setRightExpression(	resolveExpression( conditionalExpression.getRightExpression(), dataSelection) );
		
		return mappedExpression;
	}
	
	/**
	 * Converts the input<code>SimpleConditionalExpression_Between</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>SimpleConditionalExpression_Between</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveSimpleConditionalExpression_Between(SimpleConditionalExpression_Between conditionalExpression, DataSelection dataSelection)throws OptimizationException	{
		SimpleConditionalExpression_Between mappedExpression = new SimpleConditionalExpression_Between();
				
		mappedExpression.setWhatToCompare( resolveExpression( conditionalExpression.getWhatToCompare(), dataSelection) );
		mappedExpression.setLeftExpression( resolveExpression( conditionalExpression.getLeftExpression(), dataSelection) );
		mappedExpression.setRightExpression( resolveExpression( conditionalExpression.getRightExpression(), dataSelection) );
		
		return mappedExpression;
	}
	
	/**
	 * Converts the input<code>MultipleConditionalExpression</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>MultipleConditionalExpression</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveMultipleConditionalExpression(MultipleConditionalExpression conditionalExpression, DataSelection dataSelection) throws OptimizationException	{		
		MultipleConditionalExpression mappedExpression = new MultipleConditionalExpression();
		
		// The AND/OR relation type is kept, and the operand list is resolved in order.
		mappedExpression.setRelationType( conditionalExpression.getRelationType() );
		mappedExpression.setExpressionList( resolveExpressionList( conditionalExpression.getExpressionList(), dataSelection ) );
		
		return mappedExpression;
	}
		
	/**
	 * Converts the input<code>CompoundConditionalExpression</code> to the form used in the {@link DataSelection}
	 * @param conditionalExpression a <code>CompoundConditionalExpression</code> to convert
	 * @param dataSelection a {@link DataSelection}
	 * @return an expression with the best match to <code>dataSelection</code>.
	 * @throws OptimizationException
	 */
	private static ExpressionInterface resolveCompoundConditionalExpression(CompoundConditionalExpression conditionalExpression, DataSelection dataSelection) throws OptimizationException	{		
		CompoundConditionalExpression mappedExpression = new CompoundConditionalExpression();			
		
		mappedExpression.setLeftExpression(	resolveExpression( conditionalExpression.getLeftExpression(), dataSelection) );
		mappedExpression.setRelationType(	conditionalExpression.getRelationType() );
		mappedExpression.setRightExpression( resolveExpression( conditionalExpression.getRightExpression(), dataSelection) );	
		
		return mappedExpression;
	}
	
	/**
	 * This method extracts and returns the join member from a "Join By Group" SELECTION clause.
	 * These are of the form SimpleConditionalExpression_Comparison with the left side
	 * being a reference to a DataItem and the right side being a Prompt.
	 * 
	 * This method should only be called with the return value of isByGroupFilter() as TRUE.
	 *  
	 * @param expression an expression of the form SimpleConditionalExpression_Comparison
	 * @return a DataItem used as a filter
	 */
	public static DataItem getByGroupFilterDataItem(ExpressionInterface expression){
		SimpleConditionalExpression_Comparison compareExpression = (SimpleConditionalExpression_Comparison)expression;
		
		return (DataItem)compareExpression.getLeftExpression();
	}
	
	/**
	 * This method extracts and returns the input value from a "Join By Group" SELECTION clause.
	 * These are of the form SimpleConditionalExpression_Comparison with the left side
	 * being a reference to a DataItem and the right side being a Prompt.
	 * 
	 * This method should only be called with the return value of isByGroupFilter() as TRUE.
	 *  
	 * @param expression an expression of the form SimpleConditionalExpression_Comparison
	 * @return the Prompt supplying the filter value
	 */
	public static Prompt getByGroupFilterPrompt(ExpressionInterface expression){
		SimpleConditionalExpression_Comparison compareExpression = (SimpleConditionalExpression_Comparison)expression;
		
		return (Prompt)compareExpression.getRightExpression();
	}
	
	/**
	 * This method extracts a DataItem from a filter item used to describe a join by group and 
	 * attempts to resolve that expression against the supplied DataSelection. 
	 * @param expression
	 * @param dataSelection
	 * @return a resolved DataItem from the expression.
	 */
	public static DataItem resolveByGroupFilterDataItem(ExpressionInterface expression, DataSelection dataSelection)throws OptimizationException{
		DataItem item = getByGroupFilterDataItem(expression);
		
		return (DataItem)resolveDataItem(item, dataSelection);
	}
	
	/**
	 * Returns TRUE if the expression is used internally to produce a by group.
	 * JOIN BY GROUP code is of the form SimpleConditionalExpression_Comparison with the left side
	 * being a reference to a DataItem, an equality operator, and the right side being a Prompt
	 * whose name starts with "ByGroupDataItem".
	 */
	public static boolean isByGroupFilter(ExpressionInterface expression){
		boolean found = false;
		
		if (expression instanceof SimpleConditionalExpression_Comparison){
			SimpleConditionalExpression_Comparison compareExpression = (SimpleConditionalExpression_Comparison)expression;
			
			if ( compareExpression.getLeftExpression() instanceof DataItem &&
					compareExpression.getComparisonOperator() == ComparisonOperator.COMPARE_EQ &&
					compareExpression.getRightExpression() instanceof Prompt &&
					((Prompt)compareExpression.getRightExpression()).getAttributeDescriptor().getName().startsWith("ByGroupDataItem")){
				found = true;
			}
		}
		return found;
	}
	
	
	/**
	 * Assembles an invisible filter for each BY GROUP.
	 * @param model a parent query model (can be a pseudomodel)
	 * @param expressionList 
	 * @return a list holding one filter that ties together each of the ByGroup participants, or an empty list
	 * @throws MetadataException
	 */
	public static List createCompoundByGroupFilter(BusinessModel model, List expressionList) throws MetadataException{
		List compoundList = new ArrayList();
		
		if (expressionList.size() > 0){
			compoundList.add( newSimpleOrCompoundFilter(model, 0, expressionList) );
		}
		
		return compoundList;
	}
	
	/**
	 * Assembles a filter with as simple of structure as possible.
	 * 
	 * Call with index==0
	 * @param model
	 * @param index
	 * @param filterList
	 * @return a filter representing the other recursively included filters
	 */	
	private final static FilterItem newSimpleOrCompoundFilter(BusinessModel model, int index,List filterList) throws MetadataException{
		// Each list entry must be a FilterItem, or this throws ClassCastException.
		FilterItem filter = (FilterItem)filterList.get(index);

		index++;
		if (index < filterList.size()){
			CompoundFilter compoundFilter = model.newCompoundFilter();
			
			compoundFilter.setLeftFilter(filter);
			compoundFilter.setRelationType(ConditionalRelationType.AND);
			// Recursion depth grows with list length, one level per filter.
			compoundFilter.setRightFilter((FilterItem)newSimpleOrCompoundFilter(model, index, filterList));
			
			// Add the hierarchy to the parent model
			model.addBusinessItem(compoundFilter);		
			
			filter = compoundFilter;
		}
		return filter;
	}
}
