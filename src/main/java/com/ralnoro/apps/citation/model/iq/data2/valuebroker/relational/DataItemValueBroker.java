/*
 * Lists and searches the distinct values of one relational data item, for filter value pickers and
 * text searches. getPossibleFilterValues picks a path by lookup type. LookupList items are
 * answered from static values through IQDataServices. Other lookup types go through
 * queryForAllValues into doSearch, which checks the criteria and calls _coreDoSearch. That method
 * builds a DataSelection with the item as its only column, adds any auxiliary filters, the
 * operator's search filter and an optional date sort, and runs it on a checked-out query connector
 * client. The JDBC rows then become ValueNode values with labels.
 */
package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteriaInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupList;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.prompts.PromptException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.util.ListFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Each broker is bound to one data item, one session and an optional auxiliary agent, all set in
 * the constructor and not reassigned by any method shown. The only state that changes afterwards
 * is the cached case-insensitivity flag.
 */
public class DataItemValueBroker implements SearchEngineInterface
{
    /**
     * These codes are the valueType argument of queryForAllValues and getPossibleFilterValues. For
     * static lookups, _toIqDataServicesValueType converts them to data services codes.
     */
    public final static int VALUE_TYPE_FORMATTED = 0;//Values will be SearchResults of type String
    public final static int VALUE_TYPE_UNFORMATTED = 1;//Values will be SearchResults of any type
    /**
     * Only the static LookupList path accepts this combined code. queryForAllValues throws
     * IllegalArgumentException for it.
     */
    public final static int VALUE_TYPE_FORMATTED_UNFORMATTED = 2;

    /**
     * queryForAllValues sets this as the operator. _isAllValuesSearch recognizes it, so
     * buildSearchFilter returns no search filter and every distinct value comes back.
     */
    private static final String _OPERATOR_RETRIEVE_ALL_VALUES = "_OPERATOR_RETRIEVE_ALL_VALUES";

    /**
     * These are replacement strings for Matcher.replaceAll, where a backslash escapes the next
     * character. Each Java literal therefore emits one literal backslash followed by the wildcard,
     * and _REG_ESCAPED_ESCAPE emits two backslashes.
     */
    private static final String _REG_ESCAPED_MATCH_MANY = "\\\\*";
    private static final String _REG_ESCAPED_MATCH_ONE = "\\\\?";
    private static final String _REG_ESCAPED_ESCAPE = "\\\\\\\\";
    /**
     * The patterns are compiled once at class load. Each call to _escapeWildcards creates its own
     * Matcher from them.
     */
    private static final Pattern _matchManyEscapePattern =  Pattern.compile("\\*");     	
    private static final Pattern _matchOneEscapePatttern = Pattern.compile("\\?");
    private static final Pattern _doublEscapePattern = Pattern.compile("\\\\");

    
    /**
     * This is the item whose values are searched. Its business model seeds every search query, and
     * its type and format decide which searches verifySearchCriteria accepts.
     */
    private DataItem _valueDataItem;
    /**
     * Supplies the query connector manager that runs each search and the locale used for number
     * and date labels in _toTypeSensitiveResults.
     */
    private SessionScopeManager _sessionManager;
    
    /**
     * A case-insensitive search wraps the compared column in these functions.
     * isCaseInsensitiveSearchesAllowed checks that the model supports every one of them.
     */
    static final FunctionNameID[] _UPCASE_FUNCTION_ARRAY = new FunctionNameID[] {FunctionNameID.UPCASE};
    
    /**
     * Null until isCaseInsensitiveSearchesAllowed first runs, then TRUE or FALSE. No lock guards
     * it, so concurrent first calls may each compute and store it.
     */
    private Boolean _caseInsenstiveSearchesAllowed = null;
    /**
     * Optional source of extra filters, prompt values and a query helper for _buildSearchQuery.
     * When it is null, the search query carries at most the search filter.
     */
    private RelationalFilteringAgentInterface _auxiliaryFilterAgent = null;
    
    /**
     * Builds a broker with no auxiliary agent, so only the search criteria limit the returned
     * values.
     */
    public DataItemValueBroker(DataItem dataItem, 
                               SessionScopeManager sessionManager)
    {
        this(dataItem,
             null,
             sessionManager);
    }
    
    /**
     * None of the arguments is checked here. A null item or session fails only when a method first
     * uses it, and in _coreDoSearch that failure surfaces as a ValueException.
     */
    public DataItemValueBroker(DataItem dataItem, 
                               RelationalFilteringAgentInterface auxiliaryFilterAgent,
                               SessionScopeManager sessionManager)
    {
        _valueDataItem = dataItem;
        _auxiliaryFilterAgent = auxiliaryFilterAgent;
        _sessionManager = sessionManager;
    }

    private DataItem _getValueDataItem()
    {
        return _valueDataItem;
    }
    
    private SessionScopeManager _getSessionManager()
    {
        return _sessionManager;
    }
    
    /**
     * Package-private, unlike the other two accessors, so classes in this package can read the
     * agent.
     */
    RelationalFilteringAgentInterface _getAuxiliaryFilterAgent()
    {
        return _auxiliaryFilterAgent;
    }

    /**
     * Returns a RootQueryFilteringAgent over the given query, typed as the agent interface that
     * the three-argument constructor accepts.
     */
    public static RelationalFilteringAgentInterface newRootQueryFilterAgent(BusinessQuery query)
    {
        return new RootQueryFilteringAgent(query);
    }
    
    /**
     * The combined formatted and unformatted type is rejected here because a search returns only
     * one kind of value. getPossibleFilterValues can still request it for LookupList items.
     */
    public List queryForAllValues(int valueType) throws ValueException
    {
        if(VALUE_TYPE_FORMATTED_UNFORMATTED == valueType)
        {
            throw new IllegalArgumentException(L10N.getThreadL10N().getString("error.search.incorrectFormat.txt"));
        }
        
        // The new criteria carries only the format flag and the all-values operator. Text and case
        // settings keep their defaults, because this path never reads them: buildSearchFilter
        // returns before any text is used.
        RelationalSearchCriteria searchCriteria = new RelationalSearchCriteria();
        
        // Any code other than VALUE_TYPE_FORMATTED gives false. For example,
        // VALUE_TYPE_UNFORMATTED on a numeric item then fails verifySearchCriteria inside doSearch
        // with IllegalArgumentException.
        boolean returnFormattedValues  = (VALUE_TYPE_FORMATTED == valueType ? true : false);
        searchCriteria.setFormattedValueSearch(returnFormattedValues);
        searchCriteria.setOperator(_OPERATOR_RETRIEVE_ALL_VALUES);
        
        // The SearchResults comes from _toCharResults or _toTypeSensitiveResults, which build it
        // from ValueNode lists.
        SearchResults searchResults = doSearch(searchCriteria);
        return searchResults.getResultsAsList();
    }
    
    public boolean isFilterValueRetrievalAllowed()
    {
        // A null lookup type counts as allowed, because instanceof is false for null.
        DataItem valueDataItem = _getValueDataItem();
        Lookup lookupType = valueDataItem.getLookupType();
        return !(lookupType instanceof LookupNotAllowed);
    }
    
    /**
     * LookupNotAllowed yields an empty list, LookupList is answered from static values without
     * running a query, and any other lookup type queries distinct values.
     */
    public List getPossibleFilterValues(int valueType) throws ValueException
    {
        List retval = null;
        
        DataItem valueDataItem = _getValueDataItem();
        Lookup lookupType = valueDataItem.getLookupType();
        
        // The lookup type is tested in this order. Any other type, and also null, takes the query
        // path.
        if(lookupType instanceof LookupNotAllowed)
        {
            // An empty list is returned rather than null, so callers can iterate the result
            // without a check.
            retval = ListFactory.newList(0);
        }
        else if(lookupType instanceof LookupList)
        {
            retval = _getStaticPossibleFilterValues(valueDataItem, 
                                                    valueType);
        }
        else
        {
            // Because queryForAllValues rejects the combined value type, that type works only for
            // LookupList items.
            retval = queryForAllValues(valueType);
        }
        
        return retval;
    }
    
    /**
     * Casts to RelationalSearchCriteria only after verifySearchCriteria has thrown
     * IllegalArgumentException for any other criteria type.
     */
    public SearchResults doSearch(SearchCriteriaInterface searchCriteria) throws ValueException
    {
        verifySearchCriteria(searchCriteria);
        RelationalSearchCriteria sc = (RelationalSearchCriteria)searchCriteria;
        // The checked criteria go to _coreDoSearch, which builds the query, runs it and converts
        // the rows.
        return _coreDoSearch(sc);
    }
    
    /**
     * The result is computed once per broker and cached in _caseInsenstiveSearchesAllowed. It is
     * true only when the business model supports every function in _UPCASE_FUNCTION_ARRAY.
     */
    public boolean isCaseInsensitiveSearchesAllowed()
    {
        if(null != _caseInsenstiveSearchesAllowed)
        {
            return _caseInsenstiveSearchesAllowed.booleanValue();
        }
        
        // The value item's own business model is checked, not the model of any search query built
        // later.
        BusinessModel bm = _valueDataItem.getBusinessModel();
        
        for (int i = 0; i < _UPCASE_FUNCTION_ARRAY.length; i++)
        {
            FunctionNameID func = _UPCASE_FUNCTION_ARRAY[i];
            
            // A single unsupported function is enough to cache and return false. With today's
            // one-element array, that is UPCASE alone.
            if(FilterRankUtil.isFunctionSupported(bm, func) == false)
            {
                _caseInsenstiveSearchesAllowed = Boolean.FALSE;
                return false;
            }
        }

        _caseInsenstiveSearchesAllowed = Boolean.TRUE;
        return true;
    }
    
    /**
     * Enforces these rules: a character item may be searched by formatted value only if it has a
     * format, and a non-character item may only be searched by formatted value. A violation throws
     * IllegalArgumentException.
     */
    void verifySearchCriteria(SearchCriteriaInterface searchCriteria) throws IllegalArgumentException, ValueException
    {
        // A null argument also fails this instanceof test and gets the same
        // IllegalArgumentException.
        if((searchCriteria instanceof RelationalSearchCriteria) == false)
        {
            throw new IllegalArgumentException("SearchCriteria must be of type com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria");
        }
        
        RelationalSearchCriteria rSearchCriteria = (RelationalSearchCriteria)searchCriteria;
        DataItem valueDataItem = _getValueDataItem();
        
        // For example, a character item with an empty format accepts only unformatted searches,
        // while one with a format accepts both kinds.
        if(DataItemBean.isCharacterBased(valueDataItem))
        {
            String sasFormat = valueDataItem.getFormat();
            if(CommonUtils.isEmpty(sasFormat) && rSearchCriteria.isFormattedValueSearch())
            {
                throw new IllegalArgumentException("Formatted searches for character items without assigned formats are not allowed.");
            }
        }
        else
        {
            // Every item that DataItemBean does not class as character-based lands here, whatever
            // its format, and must use formatted searches.
            if(rSearchCriteria.isFormattedValueSearch() == false)
            {
                throw new IllegalArgumentException("Searches for unformatted values are not allowed for data items that have a non-character expression type.");
            }
        }
    }
    
    /**
     * Returns null for an all-values search and for any operator not listed, so the query then
     * runs with only the auxiliary filters.
     */
    protected FilterItem buildSearchFilter(DataItem searchItem, SearchCriteria searchCriteria) throws ValueException
    {
        // The method is protected and takes the base SearchCriteria type, so a non-relational
        // object passed in makes this cast throw ClassCastException.
        RelationalSearchCriteria rSearchCriteria = (RelationalSearchCriteria)searchCriteria;
        FilterItem searchFilter = null;
        
        // The tests run in a fixed order: all values, contains, equals, matches pattern, starts
        // with, then ends with. The first match picks the builder, and each builder reads
        // isOperatorNegated for itself.
        Object operator = rSearchCriteria.getOperator();
        
        if(_isAllValuesSearch(rSearchCriteria))
        {
            //Returning a null filter indicates to the caller that we are
            //not going to use their filter.
            return null;
        }
        else if(_isContainsSearch(rSearchCriteria))
        {
            searchFilter = _buildContainsSearchFilter(searchItem, rSearchCriteria);
        }
        else if(_isEqualsSearch(rSearchCriteria))
        {
            searchFilter = _buildEqualsSearchFilter(searchItem, rSearchCriteria);
        }
        else if(RelationalSearchCriteria.OPERATOR_MATCHES_PATTERN.equals(operator))
        {
            searchFilter = _buildMatchesPatternFilter(searchItem, rSearchCriteria);
        }
        else if(RelationalSearchCriteria.OPERATOR_STARTS_WITH.equals(operator))
        {
            searchFilter = _buildStartsWithSearchFilter(searchItem, rSearchCriteria);
        }
        else if(RelationalSearchCriteria.OPERATOR_ENDS_WITH.equals(operator))
        {
            searchFilter = _buildEndsWithSearchFilter(searchItem, rSearchCriteria);
        }
        
        return searchFilter;
    }
    
    private boolean _isAllValuesSearch(RelationalSearchCriteria searchCriteria)
    {
        Object operator = searchCriteria.getOperator();
        return _OPERATOR_RETRIEVE_ALL_VALUES.equals(operator);
    }
    
    private boolean _isContainsSearch(RelationalSearchCriteria searchCriteria)
    {
        Object operator = searchCriteria.getOperator();
        return RelationalSearchCriteria.OPERATOR_CONTAINS.equals(operator);
    }
    
    private boolean _isEqualsSearch(RelationalSearchCriteria searchCriteria)
    {
        Object operator = searchCriteria.getOperator();
        return RelationalSearchCriteria.OPERATOR_EQUAL.equals(operator);
    }
    
    private FilterItem _buildContainsSearchFilter(DataItem searchItem, 
                                                  RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            // Negation is read once and passed to the expression factory, so a negated contains
            // keeps the rows that do not contain the text.
            BusinessModel searchBusinessModel = searchItem.getBusinessModel();
            boolean isNegated = searchCriteria.isOperatorNegated();
            
            // The column side refers to the search item without applying its format.
            // setIsCharacterFormattedWhenNoFormat(false) also keeps a character item that has no
            // format unformatted.
            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(searchItem);
            //Use unformatted data for searching.
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
            
            ExpressionInterface whatToCompare = diFormatRep;
            
            // For a case-insensitive search, the column is wrapped in UPCASE here and the text is
            // upper-cased below with the data locale, so both sides of the comparison are in the
            // same case.
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                whatToCompare = FilterRankUtil.transformExpression(whatToCompare,
                                                                   searchBusinessModel,
                                                                   _UPCASE_FUNCTION_ARRAY);
            }
            
            // For a case-insensitive search the text must not be null, because it is upper-cased
            // below without a check.
            String textToMatch = searchCriteria.getTextToMatch();
            
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                // Uses the data locale rather than the session locale so the upper-casing matches
                // the case rules of the data being searched.
                Locale queryLocale = searchBusinessModel.getDataLocale();
                textToMatch = textToMatch.toUpperCase(queryLocale);
            }

            // The contains factory takes a list of values. Here it holds exactly one constant,
            // typed from whatToCompare after any UPCASE wrapping.
            List valueExpressions = new ArrayList(1);
            ExpressionInterface valueExpression = RelationalFilterExpressionFactory.newConstantExpression(textToMatch,
                                                                                                          whatToCompare.getExpressionType()); 
            valueExpressions.add(valueExpression);
            
            // Of the three factory calls used by the builders, only this one receives the business
            // model.
            ExpressionInterface containsExpression = RelationalFilterExpressionFactory.newContainsExpression(searchBusinessModel, 
                                                                                                             whatToCompare, 
                                                                                                             valueExpressions, 
                                                                                                             isNegated);

            // The filter is created from the search item's model and holds only this expression.
            // _buildSearchQuery then adds it to the query and to the filter list.
            FilterItem searchFilter = searchBusinessModel.newFilterItem();
            searchFilter.setExpression(containsExpression);
            
            return searchFilter;
        }
        catch(FilterRankException frExc)
        {
            throw new ValueException(frExc, frExc.getMessage());
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
    
    private FilterItem _buildStartsWithSearchFilter(DataItem searchItem, 
                                                  RelationalSearchCriteria searchCriteria) throws ValueException
    {
        // Starts-with and ends-with share one LIKE builder. They differ only in which end of the
        // escaped text gets the '*'.
        return _buildLikeFilter(searchItem, searchCriteria, true);
    }
    
    private FilterItem _buildEndsWithSearchFilter(DataItem searchItem, 
                                                  RelationalSearchCriteria searchCriteria) throws ValueException
    {
        return _buildLikeFilter(searchItem, searchCriteria, false);
    }
    
    private FilterItem _buildLikeFilter(DataItem searchItem, 
                                        RelationalSearchCriteria searchCriteria,
                                        boolean isStartsWith) throws ValueException
    {
        try
        {
            // The column side is built exactly as in the contains filter: an unformatted
            // reference, wrapped in UPCASE when the search ignores case.
            boolean isNegated = searchCriteria.isOperatorNegated();
            BusinessModel searchBusinessModel = searchItem.getBusinessModel();
            
            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(searchItem);
            //Use unformatted data for searching.
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
            
            ExpressionInterface whatToCompare = diFormatRep;
            
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                whatToCompare = FilterRankUtil.transformExpression(whatToCompare,
                                                                   searchBusinessModel,
                                                                   _UPCASE_FUNCTION_ARRAY);
            }
            
            // For example, a case-insensitive starts-with on "a*b" becomes "A*B", then "A\*B",
            // then "A\*B*". Only the final '*' acts as a wildcard.
            String textToMatch = searchCriteria.getTextToMatch();
            
            // Empty or null text is passed to the constant expression as is, with no wildcard
            // added.
            if(!CommonUtils.isEmpty(textToMatch))
            {
                if(!searchCriteria.isCaseSensitiveSearch())
                {
                    Locale queryLocale = searchBusinessModel.getDataLocale();
                    textToMatch = textToMatch.toUpperCase(queryLocale);
                }
                
                // Escaping runs after upper-casing. toUpperCase leaves '*', '?' and '\' as they
                // are, so the order does not change the escapes.
                textToMatch = _escapeWildcards(textToMatch);
                
    	        // Wildcards are added only after escaping, so the appended '*' stays a live
    	        // wildcard. For example, "ab" becomes "ab*" for starts-with and "*ab" for
    	        // ends-with.
    	        if(isStartsWith)
    	        {
    	            textToMatch = new StringBuffer().append(textToMatch).append('*').toString();
    	        }
    	        else
    	        {
                    textToMatch = new StringBuffer().append('*').append(textToMatch).toString();
    	        }
            }

    	    // The constant's type comes from whatToCompare, so it matches the UPCASE-wrapped
    	    // column when the search ignores case.
    	    ExpressionInterface valueExpression = RelationalFilterExpressionFactory.newConstantExpression(textToMatch,
                                                                                                          whatToCompare.getExpressionType()); 
            List valueExpressions = new ArrayList(1);
            valueExpressions.add(valueExpression);
            
            // The LIKE expression compares the column with the one pattern constant, and negation
            // turns it into NOT LIKE.
            ExpressionInterface likeExpression = RelationalFilterExpressionFactory.newLikeExpression(whatToCompare, 
                                                                                                     valueExpressions, 
                                                                                                     isNegated);

            FilterItem searchFilter = searchBusinessModel.newFilterItem();
            searchFilter.setExpression(likeExpression);
            
            return searchFilter;
        }
        catch(FilterRankException frExc)
        {
            throw new ValueException(frExc, frExc.getMessage());
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
    
    
    /**
     * Escapes the LIKE wildcards '*' and '?' and the escape character '\' so user text matches
     * literally. Null or empty text is returned unchanged, and text with none of the three
     * characters is returned as the same instance without any regex work.
     */
    static String _escapeWildcards(String text)
    {
        if(CommonUtils.isEmpty(text))
        {
            return text;
        }
        
        // Three indexOf scans are cheaper than running three regex replacements on text that needs
        // none.
        if(text.indexOf('*') == -1 &&
           text.indexOf('?') == -1 &&
           text.indexOf('\\') == -1)
        {
            return text;
        }
        
        // Backslashes must be doubled before '*' and '?' are escaped, or the backslashes added in
        // front of them would be doubled too. For example, a*b\c becomes a*b\\c and then a\*b\\c.
        String escapedText = _doublEscapePattern.matcher(text).replaceAll(_REG_ESCAPED_ESCAPE);
        // With the backslashes already doubled, each '*' now gets a single backslash in front of
        // it.
        escapedText = _matchManyEscapePattern.matcher(escapedText).replaceAll(_REG_ESCAPED_MATCH_MANY);
        // For example, "what?" becomes "what\?". A '?' that was already preceded by a backslash in
        // the input ends up with three backslashes in front of it.
        escapedText = _matchOneEscapePatttern.matcher(escapedText).replaceAll(_REG_ESCAPED_MATCH_ONE);
        return escapedText;
    }
    
    private FilterItem _buildMatchesPatternFilter(DataItem searchItem, 
                                                  RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            // The column side is built the same way as in the other builders, so only the text
            // handling differs.
            boolean isNegated = searchCriteria.isOperatorNegated();
            BusinessModel searchBusinessModel = searchItem.getBusinessModel();
            
            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(searchItem);
            //Use unformatted data for searching.
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
            
            ExpressionInterface whatToCompare = diFormatRep;
            
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                whatToCompare = FilterRankUtil.transformExpression(whatToCompare,
                                                                   searchBusinessModel,
                                                                   _UPCASE_FUNCTION_ARRAY);
            }
            
            // Unlike starts-with and ends-with, the pattern is not escaped, so '*' and '?' typed
            // by the user act as wildcards.
            String textToMatch = searchCriteria.getTextToMatch();
            
            // Unlike contains and equals, empty or null text is allowed here for a
            // case-insensitive search, because upper-casing is skipped for it.
            if(!CommonUtils.isEmpty(textToMatch) && !searchCriteria.isCaseSensitiveSearch())
            {
                Locale queryLocale = searchBusinessModel.getDataLocale();
                textToMatch = textToMatch.toUpperCase(queryLocale);
            }

    	    // The pattern goes into the constant unchanged apart from case. The user's own
    	    // wildcards decide what matches.
    	    ExpressionInterface valueExpression = RelationalFilterExpressionFactory.newConstantExpression(textToMatch,
                                                                                                          whatToCompare.getExpressionType()); 

            List valueExpressions = new ArrayList(1);
            valueExpressions.add(valueExpression);
            
            // The same LIKE factory as starts-with and ends-with is used, but without escaping or
            // added wildcards.
            ExpressionInterface likeExpression = RelationalFilterExpressionFactory.newLikeExpression(whatToCompare, 
                                                                                                     valueExpressions, 
                                                                                                     isNegated);

            FilterItem searchFilter = searchBusinessModel.newFilterItem();
            searchFilter.setExpression(likeExpression);
            
            return searchFilter;
        }
        catch(FilterRankException frExc)
        {
            throw new ValueException(frExc, frExc.getMessage());
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
    
    private FilterItem _buildEqualsSearchFilter(DataItem searchItem, 
                                                RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            boolean isNegated = searchCriteria.isOperatorNegated();
            BusinessModel searchBusinessModel = searchItem.getBusinessModel();

            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(searchItem);
            //Use unformatted data for searching.
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
            
            ExpressionInterface whatToCompare = diFormatRep;
            
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                whatToCompare = FilterRankUtil.transformExpression(whatToCompare,
                                                                   searchBusinessModel,
                                                                   _UPCASE_FUNCTION_ARRAY);
            }
            
            // As with contains, the text must be set for a case-insensitive search, because
            // toUpperCase runs on it without a null check.
            String textToMatch = searchCriteria.getTextToMatch();
            
            if(!searchCriteria.isCaseSensitiveSearch())
            {
                Locale queryLocale = searchBusinessModel.getDataLocale();
                textToMatch = textToMatch.toUpperCase(queryLocale);
            }

    	    ExpressionInterface valueExpression = RelationalFilterExpressionFactory.newConstantExpression(textToMatch,
                                                                                                          whatToCompare.getExpressionType()); 
            // The comparison is COMPARE_EQ, and the negated flag turns it into a not-equal filter.
            // This is the only builder that uses a comparison expression rather than contains or
            // LIKE.
            ExpressionInterface equalsExpression = RelationalFilterExpressionFactory.newComparisonExpression(whatToCompare, 
                                                                                                             ComparisonOperator.COMPARE_EQ, 
                                                                                                             valueExpression, 
                                                                                                             isNegated);

            FilterItem searchFilter = searchBusinessModel.newFilterItem();
            searchFilter.setExpression(equalsExpression);
            
            return searchFilter;
        }
        catch(FilterRankException frExc)
        {
            throw new ValueException(frExc, frExc.getMessage());
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
  
    /**
     * The query client is checked in only if both the manager and the client were obtained. The
     * search query's business model is always disposed, even on failure.
     */
    private SearchResults _coreDoSearch(RelationalSearchCriteria searchCriteria) throws ValueException
    {
        SearchResults searchResults = null;
        
        // The query is built before the try. If building fails, the ValueException leaves at once
        // and no client is checked out.
        BusinessQuery searchQuery = _buildSearchQuery(searchCriteria);
        
        QueryConnectorManager queryManager = null;
        QueryConnectorClientInterface queryClient = null;

        try
        {
            // A fresh client is checked out for each search, and the finally block returns it.
            queryManager = _getSessionManager().getQueryConnectorManager();
            queryClient = queryManager.checkOutNewQueryConnectorClient();
            
            ResultSetInterface iqSearchResults = _executeQuery(searchQuery, queryClient);
            searchResults = _toSearchResults(iqSearchResults, searchCriteria);
        }
        catch(ValueException se)
        {
            // A ValueException passes through unwrapped. Any other exception, including a runtime
            // one such as a null session, becomes a ValueException with the same message.
            throw se;
        }
        catch(Exception e)
        {
            throw new ValueException(e, e.getMessage());
        }
        finally
        {
            // A failure in getQueryConnectorManager or in the checkout leaves one of the two null,
            // and then nothing is checked in.
            if(queryManager != null && queryClient != null)
            {
                queryManager.checkInNewQueryConnectorClient(queryClient);
            }
            searchQuery.getBusinessModel().dispose();
        }
        
        return searchResults;
    }
    
    /**
     * Builds a distinct-values query on the single search item. Auxiliary filters come first and
     * the search filter is appended after them, and the filter list is set only when it is
     * non-empty.
     */
    private BusinessQuery _buildSearchQuery(RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            // The query lives in its own model, built from the value item's model. _coreDoSearch
            // disposes it after the search.
            DataSelection searchQuery = DataSelectionFactory.newDataSelection(_valueDataItem.getBusinessModel());
            
            // With distinct values on, each value appears once in the results, so the list can
            // serve directly as a pick list.
            searchQuery.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, 
                                         true);

            // No joins are wanted, so parent items are ignored when the effective result items are
            // computed.
            boolean doJoins = false;
            searchQuery.setQueryProperty(BusinessQueryProperty.EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, 
                                         !doJoins);

            // RETURN_UNFORMATTED_DATA is set to the opposite of the formatted flag, so a formatted
            // search gets formatted strings back.
            boolean searchForFormattedValues = isSearchToReturnFormattedData(searchCriteria);
            searchQuery.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, 
                                         !searchForFormattedValues);

            DataItem querySearchItem = _createSearchItem(searchQuery, 
                                                         searchCriteria);

            // The search item is added as a business item and also as the only COLUMN result.
            // _toSearchResults reads only column 1.
            searchQuery.addBusinessItem(querySearchItem);

            List resultItems = new ArrayList(1);
            resultItems.add(querySearchItem);
            
            searchQuery.addResultItems(resultItems, Role.COLUMN);
            
            // This stays null when there are no auxiliary filters and no search filter, and then
            // setFilters is never called.
            List searchFilters = null;
            RelationalFilteringAgentInterface auxiliaryFilterAgent = _getAuxiliaryFilterAgent();
            
            if(null != auxiliaryFilterAgent)
            {
                Collection auxFilters = auxiliaryFilterAgent.getFilters();
                
                if(CommonUtils.isEmpty(auxFilters) == false)
                {
                    // The extra slot leaves room for the search filter appended below.
                    searchFilters = ListFactory.newList(auxFilters.size() + 1);
                    searchFilters.addAll(auxFilters);
                }
            }
            
            // The search filter is built on the query's search item, the PUT item for formatted
            // searches, so it compares against what the query returns.
            FilterItem searchFilter = buildSearchFilter(querySearchItem,
                                                        searchCriteria);
            
            if(searchFilter != null)
            {
                // The filter must be added to the query as a business item as well as to the
                // filter list.
                searchQuery.addBusinessItem(searchFilter);
                // With no auxiliary filters the list is still null at this point, so one must be
                // supplied before the search filter is appended.
                searchFilters = CommonUtils.nonNull(searchFilters, 1);
                searchFilters.add(searchFilter);
            }

            // The filters added here are auxiliary filters first, then the search filter, in that
            // order.
            if(CommonUtils.isEmpty(searchFilters) == false)
            {
                searchQuery.setFilters(searchFilters);
            }
            
            if(null != auxiliaryFilterAgent)
            {
                // Prompt values from the auxiliary agent are copied into the search query so that
                // prompted auxiliary filters resolve.
                PromptValuesInterface auxiliaryPV = auxiliaryFilterAgent.getValuesForFilterPrompts();
                
                if(auxiliaryPV != null)
                {
                    PromptValuesInterface searchQueryPV = searchQuery.getPromptValues();
                    SASPromptUtil.copyValuesFromSourceAndSourceDelegates(auxiliaryPV,
                                                                         searchQueryPV,
                                                                         true);
                }
            }
            
            // Sorting is applied before the helper runs, so the helper sees the finished query.
            _applySortCriteria(searchQuery, searchCriteria);
            
            if(null != auxiliaryFilterAgent)
            {
                // The helper gets the finished query last, after the filters, prompt values and
                // sort order are set.
                ValueBrokerHelper helper = auxiliaryFilterAgent.getValueBrokerHelper();
                
                if(null != helper)
                {
                    helper.processValueBrokerQuery(searchQuery);
                }
            }

            return searchQuery;
        }
        catch(MetadataException mExc)
        {
            // Metadata and prompt failures during building are both reported as ValueException
            // with the original message.
            throw new ValueException(mExc, mExc.getMessage());
        }
        catch(PromptException pExc)
        {
            throw new ValueException(pExc, pExc.getMessage());
        }
    }
    
    private void _applySortCriteria(final BusinessQuery searchQuery,
                                    RelationalSearchCriteria searchCriteria) throws MetadataException
    {
        // Only date and time items get an explicit sort. A hidden, unformatted, ascending
        // reference to the item orders rows by their raw value rather than by the display text.
        if(DataItemBean.isDateOrTime(_valueDataItem))
        {
            // The sort uses a separate reference, not the search item, so the visible column stays
            // the formatted or unformatted search item.
            DataItem sortItem = newWrapperReference(_valueDataItem, searchQuery);
            // The sort action must be marked as supported before the ascending direction is set on
            // it.
            sortItem.setActionSupported(DataItemActionType.SORT_ASCENDING, true);
            sortItem.setSortDirection(DataItemActionType.SORT_ASCENDING);
            sortItem.setFormat(null);
            // The sort item goes straight into the query's business model, while the search item
            // is added through the query.
            searchQuery.getBusinessModel().addBusinessItem(sortItem);
            // The list holds only this item, so it is the one and only sort key.
            searchQuery.setSortOrderPrecedence(Collections.singletonList(sortItem));
            
            //Set this helper item to hidden so that we can retrieve the values in their proper sort order.
            searchQuery.addResultItem(sortItem, 
                                      Role.HIDDEN);
        }
    }
    
    /**
     * Formatting is not forced, so each caller sets the format it needs on the reference.
     */
    private static DataItemReference newWrapperReference(DataItem dataItem, BusinessQuery query) throws MetadataException
    {
        DataItemReference ref = query.getBusinessModel().newDataItemReference(dataItem);
        ref.setFormattingForced(false);
        return ref;
    }
    
    /**
     * For formatted searches, the search item is PUT(reference, format) so the query returns the
     * formatted strings. When the item has no format, one is generated from the item. Otherwise an
     * unformatted reference is returned.
     */
    private DataItem _createSearchItem(final DataSelection searchQuery,
                                       RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            // This flag matches the one _buildSearchQuery used for RETURN_UNFORMATTED_DATA, so the
            // PUT item appears exactly when formatted data is requested.
            boolean returnFormattedData = isSearchToReturnFormattedData(searchCriteria);

            DataItem querySearchItem;
            
            if(returnFormattedData)
            {
                // The inner reference has no format so PUT receives the raw value.
                DataItemReference refToBase = newWrapperReference(_valueDataItem, searchQuery);
                refToBase.setFormat(null);
                searchQuery.addBusinessItem(refToBase);
                
                // A new root item of the query carries the PUT call as its expression.
                RootDataItem pendingSearchItem = searchQuery.newDataItem();
                
                //      PUT(dataItem, format)-->StringExpression.  Must return formatted values.  
                
                Function putFunc = searchQuery.getServerProperties().getFunctionByNameID(FunctionNameID.PUT);
                StringExpression formatExpression = new StringExpression();
                String putFormat = _valueDataItem.getFormat();
                
                if(CommonUtils.isEmpty(putFormat))
                {
                    // For example, an item with an empty format still gets a PUT with a generated
                    // format, so formatted searches work for it.
                    putFormat = DataRetrievalUtil.generateFormat(_valueDataItem);
                }
                
                formatExpression.setText(putFormat);
                formatExpression.setExpressionType(11);
                
    	        FunctionCall searchItemExpression = new FunctionCall(putFunc, refToBase, formatExpression);
    	        pendingSearchItem.setExpression(searchItemExpression);
    	        // The outer item also has no format and no forced formatting, like the inner
    	        // reference.
    	        pendingSearchItem.setFormat(null);
    	        pendingSearchItem.setFormattingForced(false);
               
    	        querySearchItem = pendingSearchItem;
            }
            else
            {
                // Unformatted searches use a plain reference with its format cleared, so the
                // column is not formatted.
                querySearchItem = newWrapperReference(_valueDataItem, searchQuery);
                querySearchItem.setFormat(null);
            }
            
            return querySearchItem;
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
    
    /**
     * Protected, so a subclass can override it. _buildSearchQuery, _createSearchItem and
     * _isReturnCharResults read the flag through this method, while verifySearchCriteria reads the
     * criteria directly.
     */
    protected boolean isSearchToReturnFormattedData(RelationalSearchCriteria searchCriteria)
    {
        return searchCriteria.isFormattedValueSearch();
    }

    /**
     * Results come back in a map keyed by query ID. If the ID has no entry, null is returned.
     */
    private ResultSetInterface _executeQuery(BusinessQuery query, QueryConnectorClientInterface queryClient) throws ValueException
    {
        // The connector takes a list of queries. This search sends exactly one.
        List businessQueries = new ArrayList(1);
        businessQueries.add(query);
        
        try
        {
            // The ID is read first because the returned map is keyed by query ID.
            String queryId = query.getID();

            QueryConnectionInterface queryConnection = queryClient.getQueryConnector();
            Map results = queryConnection.retrieveQueryResultMap(businessQueries);
            return (ResultSetInterface)results.get(queryId);
        }
        catch(Exception exc)
        {
            throw new ValueException(exc, exc.getMessage());
        }
    }
    
    /**
     * Formatted searches always return strings. Unformatted searches return strings only for
     * character items.
     */
    private boolean _isReturnCharResults(RelationalSearchCriteria searchCriteria)
    {
        boolean isFormattedSearch = isSearchToReturnFormattedData(searchCriteria);
        
        if(isFormattedSearch)
        {
            return true;
        }
        
        // For example, an unformatted search on a numeric item returns typed values with labels,
        // while on a character item it returns strings.
        return DataItemBean.isCharacterBased(_valueDataItem);
    }
    
    private SearchResults _toSearchResults(ResultSetInterface iqResults,
                                           RelationalSearchCriteria searchCriteria) throws ValueException
    {
        try
        {
            boolean returnCharResults = _isReturnCharResults(searchCriteria);
            // A null result from _executeQuery fails here with NullPointerException. The generic
            // catch below turns that into a ValueException.
            ResultSet rs = (ResultSet)iqResults.getResultSet();
            ResultSetMetaData rsMetadata = rs.getMetaData();

            if(rsMetadata.getColumnCount() != 1){}

            // Both converters read only column 1 of each row.
            if(returnCharResults)
            {
                return _toCharResults(rs);
            }
            
            return _toTypeSensitiveResults(rs);
        }
        catch(ValueException sExc)
        {
            throw sExc;
        }
        catch(Exception exc)
        {
            throw new ValueException(exc, exc.getMessage());
        }
    }
    
    /**
     * Each value is also used as its own label. A SQL null stays null in both fields.
     */
    private SearchResults _toCharResults(ResultSet rs) throws ValueException
    {
        try
        {
            // Rows are added in result set order. For date and time items, that order follows the
            // hidden ascending sort.
            List resultObjects = new LinkedList();

            while(rs.next())
            {
                // getString is used even for formatted searches on numeric items, because the PUT
                // column holds strings.
                String charResult = rs.getString(1);
                ValueNode sResult = new ValueNode();
                sResult.setValue(charResult);
                sResult.setValueLabel(charResult);
                resultObjects.add(sResult);
            }
            
            return new SearchResults(resultObjects);
        }
        catch(SQLException sExc)
        {
            throw new ValueException(sExc, sExc.getMessage());
        }
    }
    
    /**
     * The column type is read once and holds for every row, so each formatter is created lazily on
     * the first row and then reused.
     */
    private SearchResults _toTypeSensitiveResults(ResultSet rs) throws ValueException
    {
        try
        {
            ResultSetMetaData rsMetaData = rs.getMetaData();
            // The type is read from column 1's metadata once, before any row is read.
            int columnType = rsMetaData.getColumnType(1);

            Object labelFormat = null;
            
            Calendar calendar = null;
            
            if(columnType == Types.DATE ||
               columnType == Types.TIME ||
               columnType == Types.TIMESTAMP)
            {
                // Date and time values are read and labelled in GMT so the label shows the stored
                // value without a local time-zone shift.
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            }
            
            List resultObjects = new LinkedList();

            while(rs.next())
            {
                String valueLabel = null;
                Object valueObj = null;

                if(columnType == Types.DATE)
                {
                    if(labelFormat == null)
                    {
                        // The label uses FULL style in the session locale. The GMT zone is copied
                        // from the calendar, so the label shows the same instant that was read.
                        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, _getSessionManager().getLocale());
                        df.setTimeZone(calendar.getTimeZone());
                        labelFormat = df; 
                    }

                    // Reading with the GMT calendar makes the driver build the value in GMT rather
                    // than the JVM's zone.
                    valueObj = rs.getDate(1, calendar);
                    // A SQL null yields a null value with an empty label.
                    valueLabel = (valueObj == null ? "" : ((DateFormat)labelFormat).format((Date)valueObj)); 
                }
                else if(columnType == Types.TIME)
                {
                    if(labelFormat == null)
                    {
                        // Time columns follow the same pattern with a FULL time formatter.
                        DateFormat df = DateFormat.getTimeInstance(DateFormat.FULL, _getSessionManager().getLocale());
                        df.setTimeZone(calendar.getTimeZone());
                        labelFormat = df; 
                    }

                    valueObj = rs.getTime(1, calendar);
                    valueLabel = (valueObj == null ? "" : ((DateFormat)labelFormat).format((Date)valueObj));
                }
                else if(columnType == Types.TIMESTAMP)
                {
                    if(labelFormat == null)
                    {
                        // Timestamps use FULL date and time styles together in the session locale.
                        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, _getSessionManager().getLocale());
                        df.setTimeZone(calendar.getTimeZone());
                        labelFormat = df; 
                    }

                    // As with dates, a SQL null gives a null value and an empty label.
                    valueObj = rs.getTimestamp(1, calendar);
                    valueLabel = (valueObj == null ? "" : ((DateFormat)labelFormat).format((Date)valueObj));
                }
                else if(columnType == Types.INTEGER)
                {
                    if(labelFormat == null)
                    {
                        // Grouping is turned off, so 12345 is labelled "12345" and not "12,345".
                        NumberFormat nf = NumberFormat.getIntegerInstance(_getSessionManager().getLocale());
                        nf.setGroupingUsed(false);
                        labelFormat = nf; 
                    }

                    // The value keeps whatever object the driver returns for INTEGER, and only the
                    // label is formatted.
                    valueObj = rs.getObject(1);
                    // A null value gets the empty string as its label, while the value itself
                    // stays null.
                    valueLabel = (valueObj == null ? "" : ((NumberFormat)labelFormat).format(valueObj));
                }
                else
                {
                    // Other column types, such as decimal or character, keep the driver's object
                    // as the value.
                    valueObj = rs.getObject(1);

                    // Every Number here, decimals included, is labelled with the integer
                    // formatter. For example, 12.7 gets the label "13", while the value stays
                    // 12.7.
                    if(valueObj instanceof Number)
                    {
                        if(labelFormat == null)
                        {
                            NumberFormat nf = NumberFormat.getIntegerInstance(_getSessionManager().getLocale());
                            nf.setGroupingUsed(false);
                            labelFormat = nf; 
                        }

                        valueLabel = (valueObj == null ? "" : ((NumberFormat)labelFormat).format(valueObj));
                    }

                    // Values that are not numbers are labelled with toString, and a null value is
                    // labelled with the empty string.
                    if(valueLabel == null)
                    {
                        valueLabel = (valueObj == null ? "" : valueObj.toString());
                    }
                }
                
                // The value keeps its type, while the label is always a String.
                ValueNode sResult = new ValueNode();
                sResult.setValue(valueObj);
                sResult.setValueLabel(valueLabel);
                resultObjects.add(sResult);
            }
            
            return new SearchResults(resultObjects);
        }
        catch(SQLException sExc)
        {
            throw new ValueException(sExc, sExc.getMessage());
        }
    }

    /**
     * The data services call is given a null connection. A null result becomes an empty list, an
     * empty result is returned as it is, and otherwise each value is paired with its formatted
     * label.
     */
    private static List _getStaticPossibleFilterValues(DataItem valueDataItem, int valueType) throws ValueException
    {
        try
        {
            // A new data services object is created for each call and is not reused across calls.
            IQDataServices iqDataService = IQDataServicesFactory.newService();
            iqDataService.setConnection(null);
            
            int iqValueType = _toIqDataServicesValueType(valueType);
            
            List possibleFilterValues = iqDataService.getPossibleFilterValues(valueDataItem,
                                                                              null,
                                                                              false,
                                                                              true,
                                                                              iqValueType);
            
            if(possibleFilterValues == null)
            {
                return ListFactory.newList(0);
            }
            
            if(possibleFilterValues.isEmpty())
            {
                // The empty list returned by the service is passed back as it is, not copied.
                return possibleFilterValues;
            }

            List outItems = ListFactory.newList(possibleFilterValues.size());
            
            for (Iterator pfvItor = possibleFilterValues.iterator(); pfvItor.hasNext();)
            {
                PossibleFilterValue pfv = (PossibleFilterValue)pfvItor.next();
                // The unformatted expression of each entry becomes the value and its formatted
                // text the label. One entry that cannot be converted aborts the whole list with
                // ValueException.
                Object brokerValue = _extractBrokerValue(pfv);
                ValueNode outValueItem = new ValueNode();
                outValueItem.setValueLabel(pfv.getFormatted());
                outValueItem.setValue(brokerValue);
                outItems.add(outValueItem);
            }

            return outItems;
        }
        catch(DataServicesException dsExc)
        {
            throw new ValueException(dsExc, dsExc.getMessage());
        }
    }
    
    /**
     * An unformatted value that is not an ExpressionInterface causes a ClassCastException, which
     * is reported as a ValueException.
     */
    private static Object _extractBrokerValue(PossibleFilterValue pfv) throws ValueException
    {
        try
        {
            Object unformatted = pfv.getUnformatted();
            // The unformatted value must not be null. Null passes the cast but matches none of the
            // tests in _convertBrokerValue.
            return _convertBrokerValue((ExpressionInterface)unformatted);
        }
        catch(ClassCastException ccExc)
        {
            throw new ValueException(ccExc, ccExc.getMessage());
        }
        catch(DataServicesException dsExc)
        {
            throw new ValueException(dsExc, dsExc.getMessage());
        }
    }

    private static Object _convertBrokerValue(ExpressionInterface expression) throws ValueException
    {
        try
        {
            // Time values are tested first, so they take this branch even if they also match the
            // constant test below.
            if(expression instanceof AbstractTimeValueExpression)
            {
                AbstractTimeValueExpression tvExpression = (AbstractTimeValueExpression)expression;
                // For time values, the value object the expression holds is returned, not the
                // expression.
                return tvExpression.getValue();
            }
            else if(expression instanceof ConstantExpressionInterface)
            {
                // Constants yield their held value, which keeps its own type.
                return ((ConstantExpressionInterface)expression).getValue();
            }
            else if(expression instanceof StringExpression)
            {
    		    // A string expression yields its text.
    		    return ((StringExpression)expression).getText();
            }
            else
            {
                // Any other expression type fails with a localized message that names its class.
                String msg = L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt",
                                                                expression.getClass().getName());
                throw new ValueException(msg);
            }
        }
        catch(MetadataException mExc)
        {
            throw new ValueException(mExc, mExc.getMessage());
        }
    }
    
    // Maps this broker's value type to the IQDataServices value type codes.
    private static int _toIqDataServicesValueType(int valueType)
    {
        // Unknown codes fall through to the default case rather than raising an error.
        switch(valueType)
        {
            case VALUE_TYPE_FORMATTED:
            {
                return 1; 
            }
            case VALUE_TYPE_FORMATTED_UNFORMATTED:
            {
                return 3;
            }
            // Any code that is not listed gets the same mapping as VALUE_TYPE_UNFORMATTED.
            case VALUE_TYPE_UNFORMATTED:
            default:
            {
                return 2;
            }
        }
    }
}
