/*
 * Supplies list values for a dynamic prompt by querying one column of a relational table, reached
 * either through a table URL or through a logical server name. Each getValues overload funnels
 * into getValuesAsList. That method gathers the values of dependent prompts, opens a connection
 * through the dynamic context's data provider, and has the superclass build and run the query.
 * Connections this class opens itself are closed in finally blocks, while a caller-supplied
 * connection is left open. On the first table-URL connection, column display formats can be filled
 * in from table metadata. The table URL and server name are persisted as XML attributes.
 */
package com.ralnoro.prompts.valueprovider.dynamic.workspace;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.models.CacheException;
import com.ralnoro.models.SequentialCache;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.DynamicListSearchInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.simplesqlmodel.PromptValueOperand;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.prompts.valueprovider.dynamic.DataProviderUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.simplesqlmodel.OperandInterface;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.storage.valueprovider.workspace.ColumnValueProvider;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * Acts both as a dynamic value provider and as a searchable list provider; the shared connection
 * field decides, through isUserConnection, who is responsible for closing it.
 */
public class PromptColumnValueProvider extends ColumnValueProvider implements DynamicValueProviderInterface, DynamicListSearchInterface {
    
	private static final long serialVersionUID = -9180225292929874614L;
    
    //  URL extracted from the SBIP parameter.
    private String tableUrl;
            
    /**
     * Used by setConnection only when no table URL is set, to ask the data provider for a
     * connection by server name; persisted as its own XML attribute.
     */
    private String logicalServerName;
    
    // true to indicate that we've already attempted to determine the
    // metadata format information for the label and value columns.
    private boolean isFormatResolved;
    
    // the resolved format string for the label column, taken from the
    // metadata if applicable
    private String resolvedLabelFormat; 
    
    // the resolved format string for the value column, taken from the
    // metadata if applicable
    private String resolvedValueFormat;
    
	
    /**
     * Leaves tableUrl and logicalServerName null, so setConnection will not open anything until
     * one of them is set.
     */
    public PromptColumnValueProvider() {
    	super();
    }
    
    
    /**
     * The caller owns this connection, so isUserConnection is true and the finally blocks here
     * skip closing it; the threshold is set to the relational default.
     */
    public PromptColumnValueProvider(Connection conn) {
        super(conn);
        isUserConnection = true;
        setThreshold(DataProviderUtil.DEFAULT_RELATIONAL_THRESHOLD);
    }
   
    /**
     * Parses the SBIP URL through setTableUrl and applies the relational default threshold; the
     * connection is opened later by setConnection.
     */
    public PromptColumnValueProvider(String  sbipUrl) {
        super();
        setTableUrl(sbipUrl);
        setThreshold(DataProviderUtil.DEFAULT_RELATIONAL_THRESHOLD);       
    }
    
    public String getTableUrl() {
        return tableUrl;
    }
    
    /**
     * Nothing happens when the parsed URL is unchanged. A new URL fires a property change and
     * drops the current connection, so the next setConnection opens one for the new table, because
     * it only connects when connection is null or closed.
     */
    public void setTableUrl(String sbipUrl) {
        String tempTableUrl = PersistHelper.parseSBIPUrl(sbipUrl);
        String oldValue = this.tableUrl;
             
        if (Util.unequal(tempTableUrl, this.tableUrl)) {
            this.tableUrl = tempTableUrl;
            getLogger().debug("setTableUrl()", this.tableUrl);
		    propertyChangeSupport.firePropertyChange("sbipUrl", oldValue, tempTableUrl);
		    connection = null;
        }
    }
        
    public void setLogicalServerName(String logicalServerName) {
    	this.logicalServerName = logicalServerName;
    }
     
    public String getLogicalServerName() {
    	return logicalServerName;
    }
         
    public String getDefinitionElementName() {
        return "PromptColumnValueProvider";
    }
    
     
	/**
	 * Resolves the search column's data type once and caches it in labelDataType; only a string
	 * type makes the list searchable, and any resolution failure is logged and yields false.
	 */
	public boolean isSearchable(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext ) throws ValueProviderException {
	
		if (labelDataType == null) {
			try {
		        // With no connection held yet, the one setConnection is about to open belongs to
		        // this provider, so the finally block below may close it.
		        if (connection == null) {
		            isUserConnection = false;
		        }
				setConnection(dynamicPromptValueContext);
				labelDataType = findDataType(getSearchColumn());
	       	    getLogger().debug("getDataType:DataType=" +  labelDataType);
				
		    } catch(ServerConnectionException se) {
		    	getLogger().warn("Cannot resolve data type");
			} catch (ValueProviderException se) {
				getLogger().warn("Cannot resolve data type");
			} finally {
			    try {
                   // Closes only a provider-owned open connection, then sets isUserConnection back
                   // to true so that later calls start from the caller-owned state.
                   if (!isUserConnection && connection != null && !connection.isClosed()) {
					    connection.close();
    					connection = null;
    					isUserConnection = true;
				  }
				} catch (SQLException se){
		     		getLogger().error(se.getMessage(), se);
				}
   		    } 
        }
	    // A null type means resolution failed, and the check runs again on the next call because
	    // the cache is still empty.
	    return labelDataType == null ? false : labelDataType instanceof StringType;	
	}	
	
	
	/**
	 * Resolves and caches the value column's data type, returning null when it cannot be resolved.
	 * Unlike isSearchable, it does not change isUserConnection, so whether the finally block
	 * closes the connection depends on the flag's current value.
	 */
	public DataTypeInterface getDataType(DynamicPromptValueContextInterface dynamicContext) throws ValueProviderException 
	{
		if (valueDataType == null) {
			try {
				setConnection(dynamicContext);
				valueDataType = findDataType(getValueColumn());
	       	    getLogger().debug("getDataType:DataType=" +  valueDataType);
				
		    } catch( ServerConnectionException se) {
		    	getLogger().warn("Cannot resolve data type");
			} catch (ValueProviderException se) {
			    getLogger().warn("Cannot resolve data type");
			} finally {
			    try {
                   if (!isUserConnection && connection!= null && !connection.isClosed())  {
						connection.close();
						connection = null;
				   }
				} catch (SQLException se){
		     		getLogger().error(se.getMessage(), se);
				}
   		    } 
        }
	    return valueDataType;
	}
	
	
	/*
	 * Gets a collection of prompt definitions that this provider is dependent on
	 */
	public Collection getDependentPrompts(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext) {
		// Collects the prompt definitions referenced in the where clause. Only a condition that is
		// an Expression is walked, so a condition that is not an Expression yields an empty list.
		List dependentPrompts = new ArrayList();
		if (whereClause != null) {
		    OperandInterface op = whereClause.getCondition();
		    if (op instanceof Expression) {
			    promptsFromExpression((Expression)op, dependentPrompts);
			}
	    }
	 	return dependentPrompts;
	}
	
	
	/**
	 * Depth-first walk over nested expressions that appends each PromptValueOperand's definition.
	 * Duplicates are kept: a prompt used in two conditions appears twice.
	 */
	private void promptsFromExpression(Expression exp, List prompts) {
		List operands = exp.getOperands();
		Iterator iter = operands.iterator();
		while (iter.hasNext()) {
			OperandInterface e = (OperandInterface)iter.next();
			if (e instanceof Expression)
			    promptsFromExpression((Expression)e, prompts);
			 else if (e instanceof PromptValueOperand)
				prompts.add(((PromptValueOperand)e).getPromptDefinition());
		}
	}
	
	
	/*
	 * Return true if the dependent prompt values have been set. 
	 */
	private boolean isAllDependentPromptValuesSet(DynamicPromptValueContextInterface dynamicPromptValueContext, Locale locale) {		
		// True when the where clause references no prompts. False when prompts are referenced but
		// the context or its prompt values are missing. Otherwise false as soon as one referenced
		// prompt has no available value. String entries are resolved by name, and a name that
		// resolves to null is skipped rather than failing the check.
		Collection dependentPrompts = getDependentPrompts(locale,dynamicPromptValueContext);		
		if (dependentPrompts != null && !dependentPrompts.isEmpty()) {
			if (dynamicPromptValueContext != null &&  dynamicPromptValueContext.getPromptValues() != null) {
				PromptValuesInterface promptValues =  dynamicPromptValueContext.getPromptValues();			    
		        Iterator iter = dependentPrompts.iterator();		
			    while (iter.hasNext()) {
				    PromptDefinitionInterface dependentPrompt =  null;
				    Object p = iter.next();
				    if (p instanceof String) {
					    dependentPrompt = promptValues.getPromptDefinition((String)p, true);
				    } else {
					    dependentPrompt =  (PromptDefinitionInterface)p;
				    }
      	            if (dependentPrompt != null && !promptValues.isPromptValueAvailable(dependentPrompt)) {
					    return false;
					}    	
			    }
    	        return true;
		    }
	        return false;
		} 
		return true;
	} 
		
	/**
	 * The overloads from here down fill in a null view, a null context, start index 0 and the
	 * provider threshold as count where the caller gives none, then reach the full getValues or
	 * getValuesAsList.
	 */
	public Object getValues(Locale locale) throws ValueProviderException {
    	return getValues(locale,(PromptViewInterface)null, (DynamicPromptValueContextInterface )null, ValueType.LIST,0,getThreshold());
    }
	                                               
	public Object getValues(Locale locale, int index, int count) throws ValueProviderException {
    	return getValues(locale,  (PromptViewInterface)null, (DynamicPromptValueContextInterface )null, ValueType.LIST, index, count);
    }
	
	public Object getValues(Locale locale, SearchCriteria searchCriterion) throws ValueProviderException {
        return getValues(locale,  (PromptViewInterface)null, (DynamicPromptValueContextInterface )null, searchCriterion, 0, getThreshold());
    }
	
	public Object getValues(Locale locale, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {
        return getValues(locale,  (PromptViewInterface)null, (DynamicPromptValueContextInterface )null, searchCriteria, index, count);
    }
	
	public Object getValues(Locale locale, ValueType returnType, int index, int count) throws ValueProviderException {
			return getValues(locale,  (PromptViewInterface)null, (DynamicPromptValueContextInterface )null, returnType, index, count);
	}
					
	
	 public Object getValues(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext,  ValueType returnType) throws ValueProviderException {
         return getValues(locale,  (PromptViewInterface)null, dynamicPromptValueContext, returnType, 0, getThreshold());
     }
     

	public Object getValues(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext, ValueType returnType, int index, int count) throws ValueProviderException {
         return getValues(locale,  (PromptViewInterface)null, dynamicPromptValueContext, returnType, index, count);
    }
	
	
	
	public Object getValues(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext, SearchCriteria searchCriteria) throws ValueProviderException {
         return getValues(locale,  (PromptViewInterface)null, dynamicPromptValueContext, searchCriteria, 0, getThreshold());
    }
	
	public Object getValues(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext, SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {
         return getValues(locale,  (PromptViewInterface)null, dynamicPromptValueContext, searchCriteria, index, count);
    }

	 /**
	  * Search requests go straight to getValuesAsList with no return-type check.
	  */
	 public Object getValues(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, SearchCriteria searchCriterion, int index, int count) throws ValueProviderException {
        return getValuesAsList(locale, promptView, dynamicPromptValueContext, searchCriterion, index, count);
     }
	 
	 public Object getValues(Locale locale, PromptViewInterface promptView,  DynamicPromptValueContextInterface dynamicPromptValueContext, ValueType returnType ) throws ValueProviderException {
		return getValues(locale, promptView, dynamicPromptValueContext, returnType, 0, getThreshold());
     }

	public Object getValues(Locale locale, ValueType returnType) throws ValueProviderException {
		return getValues(locale, (DynamicPromptValueContextInterface)null, returnType);
	}
	
	/**
	 * Only LIST-style results are produced; a TREE request fails at once, before any connection is
	 * opened.
	 */
	public Object getValues(Locale locale, PromptViewInterface promptView,  DynamicPromptValueContextInterface dynamicPromptValueContext, ValueType returnType , 
	                                                                                                          int index, int count) throws ValueProviderException {
		if (returnType == ValueType.TREE) {
		    throw new ValueProviderException(RB.getStringResource("RelationalDataItemValueProvider.UnsupportedMethodError.log"));
		}	
		return getValuesAsList(locale, promptView, dynamicPromptValueContext, (SearchCriteria)null, index, count); 
	 }
	
	
    /**
     * Shared path for every lookup: gather prompt values, connect, build the query from the where
     * clause and search criteria, fetch a window of rows, and always release a provider-owned
     * connection in finally.
     */
    private Collection getValuesAsList(Locale locale,  PromptViewInterface promptView, 
    		DynamicPromptValueContextInterface dynamicPromptValueContext,   SearchCriteria searchCriteria, int index, int count) throws ValueProviderException {		
    	 
    	try {
  
    		 // A zero count returns an empty list before any prompt checks or connection work.
    		 if (count == 0 ) 
                 return Collections.EMPTY_LIST;
    		   	             
             // Null signals that some dependent prompt has no value yet, so no query is run and
             // the list is empty.
             PromptValuesInterface promptValues =  populateDefinitionValueMap(promptView, dynamicPromptValueContext);
             if (promptValues == null)
			     return  Collections.EMPTY_LIST;
	         
		     // The superclass query builder looks up the prompt values under this key to
		     // substitute values for PromptValueOperand references.
		     Map context = new HashMap(1);
			 context.put("PROMPT_VALUES_OPERAND_CONTEXT",promptValues);
				
			 setConnection(dynamicPromptValueContext);  
		     String query = super.buildQuery(context, searchCriteria);
		     // A negative threshold is passed through in place of the requested count; for
		     // example, threshold -1 with count 50 sends -1 to the server fetch, while threshold
		     // 200 with count 50 sends 50.
		     int serverCount =  getThreshold() < 0 ?  getThreshold(): count;
		     Object[] values = super.getValuesFromServer(locale,  query, index, serverCount); 		   
		     // Arrays.asList gives a fixed-size list backed by the fetched array, so callers
		     // cannot add to or remove from it.
		     List l = Arrays.asList(values);
	   		 return l;
		     
    	 } catch (SQLException se) {
    		LoggerRepository.getLogger(PromptColumnValueProvider.class.getName(), null).error(se.getMessage(), se);
   		    throw new ValueProviderException(se, se.getMessage());
    	 }  
    	 catch (InvalidPromptValueException me) {
     		LoggerRepository.getLogger(PromptColumnValueProvider.class.getName(), null).error(me.getMessage(), me);
    		    throw new ValueProviderException( me, me.getMessage());
         }   
    	 catch (CacheException ce) {
     		LoggerRepository.getLogger(PromptColumnValueProvider.class.getName(), null).error(ce.getMessage(), ce); 
    		    throw new ValueProviderException( ce, ce.getMessage());
         }   
    	 catch (ServerConnectionException ce) {
     		LoggerRepository.getLogger(PromptColumnValueProvider.class.getName(), null).error(ce.getMessage(), ce); 
    		    throw new ValueProviderException( ce, ce.getMessage());
         }   
    	 finally {
			try {
				// Only a connection this provider opened is closed here; a caller-supplied one
				// stays open across calls.
				if (!isUserConnection && connection != null && !connection.isClosed()) {
				     connection.close();
					 connection = null;
				 }
			} catch (SQLException se) {
			    // Even when close fails, the reference is dropped so the next setConnection opens
			    // a fresh connection.
			    connection = null;
				getLogger().error(se.getMessage(), se);
			}
		}
		
     }
    
    
   /**
    * Returns the prompt values used to bind where-clause operands, or null when a dependency is
    * unsatisfied. With no view, it checks the where-clause dependencies and reuses the context's
    * values. With a view, it copies each dependent view's current value into a fresh PromptValues.
    * With no context, it returns an empty fresh PromptValues.
    */
   private PromptValuesInterface populateDefinitionValueMap(PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext) throws InvalidPromptValueException {       
       
	      PromptGroupInterface promptGroup = new PromptGroup();
	      PromptValuesInterface promptValues  =  new PromptValues(promptGroup);
	      if (promptView == null && dynamicPromptValueContext != null) {
	         // Check that all the value for the dependent prompt are set.
       	     if (!isAllDependentPromptValuesSet(dynamicPromptValueContext, Locale.getDefault()))
			     return null;
	         // If the context has no prompt values, the empty fresh set built above is used
	         // instead.
	         PromptValuesInterface pv = dynamicPromptValueContext.getPromptValues();
	         if (pv != null)
			     promptValues = pv;				 
			 
	      } else if (promptView != null && dynamicPromptValueContext != null) {
          	 // Check that all the value for the dependent prompt are set.
	         if (!dynamicPromptValueContext.isValueSetForAllDependentPromptViews(promptView)) {
			     return null;            
			 }
             // Get the dependent prompt views for this prompt.
		     Collection dpv =  dynamicPromptValueContext.getDependentPromptViews(promptView);
			   
		     // Get the values for all the dependent prompt's value from the prompt page.
			 Iterator dpvItor = dpv.iterator();
			 // Every dependent definition is added to the group, but a value is set only for
			 // non-fixed ones, so a fixed prompt contributes its definition alone.
			 while (dpvItor.hasNext()) {
                 PromptViewInterface dependentPromptView = (PromptViewInterface)dpvItor.next();
                 promptValues.getPromptGroup().addPromptDefinition(dependentPromptView.getPromptDefinition());
                 if (!dependentPromptView.getPromptDefinition().isFixed()) { 
                    Object promptValue = dependentPromptView.getPromptValue();
                    promptValues.setPromptValue((PromptDefinitionInterface)dependentPromptView.getPromptDefinition(),promptValue);
                 }  
			 }
	     }
	     return promptValues;
	}   
   
    
    /**
     * Sizes the cache from the threshold. A RELATIONAL_LIST_THRESHOLD entry in the data provider's
     * threshold map overrides the provider's own value. Cache size and look-ahead both take that
     * number, so a threshold of 500 caches 500 rows and looks ahead 500.
     */
    protected void calculateThreshold(SequentialCache primaryCache, DynamicPromptValueContextInterface dyp) {
    	 int userThreshold = getThreshold();
    	 if (dyp != null) {
             DataProviderInterface dp = dyp.getDataProvider();
             if (dp instanceof DataProvider) {            	
                  Map thresholdMap = ((DataProvider)dp).getThresholdMap();
                  if (thresholdMap != null && thresholdMap.containsKey(DataProviderUtil.RELATIONAL_LIST_THRESHOLD)) {
            	     userThreshold =(Integer)thresholdMap.get(DataProviderUtil.RELATIONAL_LIST_THRESHOLD);
         	     }        
             }
    	 }        
    	 int maxCacheSize = userThreshold;
    	 int bufferLookAhead = userThreshold;
    	 
    	 try {
             // If configuration fails, the warning is logged and the cache keeps its prior
             // settings.
             primaryCache.configureCache(maxCacheSize,bufferLookAhead, -1, -1, -1);
    	 } catch (CacheException ce) {
    	    getLogger().warn("Error trying to configure cache, default lookahed and size will be used");
    	 }
    }
            
    /**
     * Opens a connection only when a context is supplied and there is no open connection. A table
     * URL takes precedence over a logical server name; with neither set, connection stays as it
     * was. Service, remote and SQL failures are wrapped in ServerConnectionException.
     */
    private void setConnection(DynamicPromptValueContextInterface dynamicPromptValueContext) throws ServerConnectionException, ValueProviderException {
    	try {
    	    if (dynamicPromptValueContext != null && (connection == null || connection.isClosed())) {
	            DataProviderInterface dataprovider =  dynamicPromptValueContext.getDataProvider();
		        if (dataprovider != null) { 
                    // The table-URL path also sets quoting, libref and tableName from the physical
                    // table metadata; the server-name path sets none of these.
                    if (!isEmpty(tableUrl) ) { 
		                connection = ((DataProvider)dataprovider).getConnectionForTableURL(tableUrl); 
			            PhysicalTableInterface physicalTable = ((DataProvider)dataprovider).getPhysicalTable(tableUrl);
			            setNeedQuoting(DataProviderUtil.needQuoting(physicalTable));
                        
                        // Formats are looked up only once per configuration; consumeAttributes
                        // clears the flag so a reloaded definition resolves them again.
                        if (!isFormatResolved) {
                            resolveColumnFormats(physicalTable);
                        }
                        
						SASLibraryInterface library = DataProviderUtil.getLibrary(physicalTable);
		                libref = library.getLibref();
		                tableName = physicalTable.getTableName();
		
						// use the SAS table name from the physical table attributes, if present
						PhysicalTableAttributes pa = physicalTable.getPhysicalTableAttributes();
		
						if (pa != null) {
							String sasTableName = pa.getSasTableName();
                            
							// A non-empty SAS table name from the physical attributes replaces the
							// metadata table name used in the query.
							if (sasTableName != null  && sasTableName.length() > 0 ) {
				                tableName = sasTableName;
				            }
			           	}
                    } else if (!isEmpty(getLogicalServerName())){		
	                    // Only the connection is obtained here, so libref, tableName and quoting
	                    // keep whatever values they already hold.
	                    connection = (Connection)((DataProvider)dataprovider).getConnection(getLogicalServerName());
                    }
		        }
	        }
    	} catch(ServiceException re) {	
    		getLogger().error(re.getMessage(), re);
		    throw new ServerConnectionException(re, re.getMessage());
	    } catch (RemoteException re) {
	    	getLogger().error(re.getMessage(), re);
		    throw new ServerConnectionException(re, re.getMessage());
	    } catch (SQLException re) {
			getLogger().error(re.getMessage(), re);
			throw new ServerConnectionException(re, re.getMessage());
		}
    }
    
        
    /**
     * The metadata-resolved format wins over the column's own format string; the result is null
     * when there is no label column.
     */
    protected String getLabelFormat() {
        String format = null;
        if (this.labelColumn != null) {
            if (resolvedLabelFormat != null) {
                format = resolvedLabelFormat;
            } else {
                format = labelColumn.getFormat();
            }
        }
        return format;
    }
    
    
    /**
     * Same precedence as getLabelFormat, applied to the value column.
     */
    protected String getValueFormat() {
        String format = null;
        if (this.valueColumn != null) {
            if (resolvedValueFormat != null) {
                format = resolvedValueFormat;
            } else {
                format = valueColumn.getFormat();
            }
        }
        return format;
    }   
    
    
    /* 
     * Attempt to resolve the default format information in the metadata 
     */
    private void resolveColumnFormats(PhysicalTableInterface physicalTable) 
        throws ServiceException, RemoteException, ValueProviderException {

        // Both columns must exist in the table metadata; a missing one raises a localized error
        // naming the column.
        List columns = physicalTable.getColumns();
        ColumnInterface lc = null;
            
        if (this.labelColumn != null) {
            String columnName = labelColumn.getName();

            // If the labelColumn has no name, then take the value column name
            if (columnName == null || columnName.length() == 0) {
                // A label column with a null or empty name is matched against the value column's
                // name instead.
                columnName = this.valueColumn.getName();
            }
            lc = getColumn(columns, columnName);
            
            if (lc == null) {
                String msg = MessageFormat.format(RB.getStringResource("PromptColumnValueProvider.invalidColumnError.fmt"), 
                                                  new String[]{columnName});
                throw new ValueProviderException(msg);
            }
        }

        ColumnInterface vc = getColumn(columns, this.valueColumn.getName());
        
        if (vc == null) {
            String msg = MessageFormat.format(RB.getStringResource("PromptColumnValueProvider.invalidColumnError.fmt"), 
                                               new String[]{this.valueColumn.getName()});
            throw new ValueProviderException(msg);
        }

        // A format is replaced from metadata only when formatting is enabled for that column and
        // its format string contains the DEFAULT_FORMAT marker; otherwise the resolved field stays
        // null and the column's own format is used.
        if (this.isFormatLabels() && this.labelColumn != null
            && this.labelColumn.getFormat().indexOf(ColumnInfo.DEFAULT_FORMAT) >= 0) {
            this.resolvedLabelFormat = getDefaultFormatFromMetadata(lc);
        }
                
        if (this.isFormatValues() && this.valueColumn.getFormat().indexOf(ColumnInfo.DEFAULT_FORMAT) >= 0) {
            this.resolvedValueFormat = getDefaultFormatFromMetadata(vc);
        }

        // Set only after both lookups succeed, so a thrown error leaves the flag false and
        // resolution is retried on the next table-URL connection.
        this.isFormatResolved = true;
    }

    
    // gets the default format string from the metadata
    private String getDefaultFormatFromMetadata(ColumnInterface c) 
        throws ServiceException, RemoteException {       
        // The default format is the SAS format recorded in the column's metadata attributes.
        ColumnAttributes ca = c.getColumnAttributes();
        return ca.getSasFormat();
    }
    
    
    /*
     * Get the metadata column from the specified columns
     */
    private ColumnInterface getColumn(List columns, String columnName) throws RemoteException {
        // Linear, case-insensitive name match where the first hit wins; null when no column
        // matches.
        ColumnInterface mc = null;
        Iterator iter = columns.iterator();
        while (iter.hasNext()) {
            ColumnInterface c = (ColumnInterface)iter.next();
            if (c.getName().equalsIgnoreCase(columnName)) {
                mc = c;
                break;
            }
        }
        
        return mc;
    }
    
    
	/**
	 * Copies the URL and server name onto the superclass clone; both are immutable strings, so
	 * sharing them between copies is harmless.
	 */
	public Object clone() throws CloneNotSupportedException {
		PromptColumnValueProvider clone = (PromptColumnValueProvider)super.clone();		
	    clone.tableUrl = tableUrl;
    	clone.logicalServerName = logicalServerName;
	    return clone;  
	} 
	
    
    /**
     * Reads the inherited attributes, then the table URL and server name. Cached format resolution
     * is reset so the next table-URL connection looks formats up again.
     */
    public void consumeAttributes(AttributesProvider provider) {

        super.consumeAttributes(provider);
        setTableUrl(PersistHelper.parseSBIPUrl(provider.consumeAttr("tableUrl")));
        getLogger().debug("Running consumeAttributes().");
        setLogicalServerName(provider.consumeAttr("logicalServerName"));
        this.isFormatResolved = false;
        this.resolvedLabelFormat = null;
        this.resolvedValueFormat = null;                    
    }

	/**
	 * The server name is always written. The table URL is written only when set, carrying a
	 * "URL::" prefix, and consumeAttributes passes that attribute through
	 * PersistHelper.parseSBIPUrl on reading.
	 */
	protected void writeDefinition(Element element, PromptsWritingContext writingContext) 
            throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        
		XmlUtil.setAttr(element, "logicalServerName", getLogicalServerName());
		if (null !=  getTableUrl()) {
		    XmlUtil.setAttr(element, "tableUrl", "URL::" +  getTableUrl());
		}
	}

	
	/**
	 * Registers the table as a PHYSICAL_TABLE metadata descriptor keyed by SBIP_URL, and only when
	 * a table URL is set.
	 */
	protected void writeMetadataDescriptor(PromptsWritingContext writingContext) {
	    if (null !=  getTableUrl()) {	
		    getLogger().debug("writing metadata descriptor for table URL");
		    MetadataDescriptor md = PersistenceFactory.newMetadataDescriptor(getLoggerFactory());
		    Map info = new HashMap();
		    info.put("SBIP_URL", getTableUrl());
		    md.setAdditionalInfo(info);
		    md.setType("PHYSICAL_TABLE");
		    writingContext.addMetadataDescriptor(md);
	    }
	}	
	
}
