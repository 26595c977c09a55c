package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DoubleType;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.DynamicPromptValueContext;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.MemberValueValidatorInterface;
import com.ralnoro.prompts.OLAPPromptViewInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.prompts.valueprovider.dynamic.DataProviderUtil;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;
import com.ralnoro.storage.olap.tree.LevelNode;
import com.ralnoro.storage.olap.tree.MetadataEntityTreeNode;
import com.ralnoro.storage.olap.tree.MetadataTreeModel;
import com.ralnoro.storage.valueprovider.OLAPSearchCriteria;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.BackingStoreException;

import javax.swing.tree.TreeModel;

import org.w3c.dom.Element;

/**
 * A value provider for value retrieval from OLAP sources
 *
 */
public class OLAPDataItemValueProvider extends DataItemValueProvider
  implements MemberValueValidatorInterface {
  /** Unique Serial Version ID */
  private static final long serialVersionUID = -1797295015981586441L;

  private transient int valueType;
  private int descendentLevel;
  private TupleInterface[] tupleArray;
  private int searchTupleCount;
  private SearchCriteria lastSearchCriteria;
  private MetadataInterface _metadata;
  private MetadataInterface _userMetadata;

  /**
   * Default Constructor
   */
  public OLAPDataItemValueProvider()
  {
    this(null);
  }

  /**
   * Constructor
   * @param dataItem The value data item for this Value Provider
   */
  public OLAPDataItemValueProvider(DataItem dataItem)
  {
    setDataItem(dataItem);
    // New instances build member trees. The threshold defaults to the OLAP default, and
    // descendentLevel is -1, meaning plain hierarchy paging.
    valueType = MetadataEntityTreeNode.MEMBER_TREE;
    setThreshold(DataProviderUtil.DEFAULT_OLAP_THRESHOLD);
    setDescendentLevel(-1);
    lastSearchCriteria = null;
  }
  /**
   * Sets the metadata object used for value retrieval.
   */
  public void setUserMetadata(MetadataInterface metadata)
  {
    _userMetadata = metadata;
  }

  /**
   * Returns whether this value provider is searchable.
   */
  public boolean isSearchable (Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext)
          throws ValueProviderException {
    return isSearchable ();
  }
  
  public String getDefinitionElementName()
  {
    return "OLAPDataItemValueProvider"; //$NON-NLS-1$
  }

  private MetadataInterface getMetadataFromDynamicPromptValue(DynamicPromptValueContextInterface dynamicPromptValueContext)
    throws IQueryServicesException
  {
    MetadataInterface metadata = null;
    if(dynamicPromptValueContext != null)
    {
      if(dynamicPromptValueContext instanceof DynamicPromptValueContext)
        metadata = ((DynamicPromptValueContext)dynamicPromptValueContext).getMetadata();
      // When the context has no metadata of its own, metadata is derived from its data provider
      // for this item's business model.
      if(dynamicPromptValueContext != null && metadata == null)
      {
        DataProvider dp = (DataProvider)dynamicPromptValueContext.getDataProvider();
        if(dp != null)
          metadata = dp.getOLAPMetadataFromIQ(getDataItem().getBusinessModel());
      }
    }
    return metadata;
  }
  
  private MetadataInterface getMetadataFromPromptView(PromptViewInterface promptView)
  {
    MetadataInterface metadata = null;
    if(promptView != null)
    {
      if(promptView instanceof OLAPPromptViewInterface)
        metadata = ((OLAPPromptViewInterface)promptView).getMetadata();
    }
    return metadata;
  }

  private MetadataInterface getMetadataFromDataItem(DataItem di) 
  throws IQueryServicesException
  {
    MetadataInterface metadata = null;
    if(di != null)
    {
       metadata = BusinessQueryOLAPUtil.getMetadataInterface(di.getBusinessModel());
    }
    return metadata;
  }
  private void releaseMetadataFromIQ(MetadataInterface metadata)
  {
    if(metadata != null)
    {
       BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
    }
  }
  public void close()
  {
     clearConnection();
  }
  /**
   * Returns true indicating memberName is same as the OLAP Data Item value
   * @throws ValueProviderException 
   */
  public boolean isValid (String memberName, DynamicPromptValueContextInterface dynamicPromptValueContext)
      throws ValueProviderException
  {
     boolean isValid = false;
     boolean iqCreatedMetadata = false;
     MetadataInterface metadata = null;
     if (memberName!= null)
     {
        try
        {
           metadata = getMetadataFromDynamicPromptValue(dynamicPromptValueContext);
           // When no context metadata is found, metadata is requested from the business model and
           // flagged, so that finally releases only what this method obtained.
           if(metadata == null)
           {
              // should never happen, but ..
              // ask iq supply, and remember that we created.
              metadata = getMetadataFromDataItem(getDataItem());
              iqCreatedMetadata = true;
           }
           // same code as get values list
           String cubeName = getCubeName();
           Filter f = new Filter();
           f.setCubeName(cubeName);

           f.setUniqueMemberName(memberName);

           MemberInterface member = null;
           try
           {
             // A member lookup that throws counts as "not a member", so isValid returns false
             // instead of raising an error.
             member = metadata.getMembers(f, 0, 1)[0];
           }
           catch (OLAPException oe)
           {
             return isValid;
           }
           
           // The unique name is compared ignoring case. The member must also belong to the data
           // item's hierarchy, or to its level when the item is a level.
           if (memberName.equalsIgnoreCase(member.getUniqueName()))
           {
             ExpressionInterface exp = ((DataItem)getDataItem()).getExpression();
       
             if(exp instanceof ResourceAwareStringExpression)
             {
               String hierarchyName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
               f.reset();
               f.setCubeName(cubeName);
               f.setUniqueHierarchyName(hierarchyName);
               HierarchyInterface hierarchy = metadata.getHierarchy(f);
               if (member.getLevel().getHierarchy().equals (hierarchy))
               {
                 isValid = true;
               }
             }
             else if(exp instanceof Hierarchy && exp instanceof OlapItem)
             {
               f.reset();
               f.setCubeName(cubeName);
               f.setUniqueHierarchyName(((Hierarchy)exp).getHierarchyUniqueName());
               HierarchyInterface hierarchy = metadata.getHierarchy(f);
       
               if (member.getLevel().getHierarchy().equals (hierarchy))
               {
                 isValid = true;
               }
           
             }
             
       
             // This is a separate if, not an else. An expression that is a Level is also checked
             // against the member's level, and a match there also makes the member valid.
             if(exp instanceof Level)
             {
               f.reset();
               f.setCubeName(cubeName);
               f.setUniqueLevelName(((OlapItem)exp).getUniqueName());
               LevelInterface level = metadata.getLevel(f);
       
               if (member.getLevel().equals (level))
               {
                 isValid = true;
               }
             }
           }
        }
        catch (IQueryServicesException se)
        {
           LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
                .error(se.getMessage());
           throw new ValueProviderException(se, se.getMessage());
        }
        catch (OLAPException se)
        {
           LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
                .error(se.getMessage());
           throw new ValueProviderException(se, se.getMessage());
        }
        finally
        {
          // Only metadata created here is released. Metadata from the context belongs to the
          // caller.
          if(iqCreatedMetadata && metadata != null)
            releaseMetadataFromIQ(metadata);
        }
     }
     LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
        .debug("isValid:memberName="+memberName);
     return isValid;
  }

  private boolean isSameQuery(SearchCriteria sc)
  {
    boolean isSameSearchCriteria = false;
    // Criteria are also treated as the same query when only the operator and the match text agree.
    // Any other difference between the objects does not force a new query.
    if (Util.equal(lastSearchCriteria, sc))
    {
      isSameSearchCriteria = true;
    }
    else if ((lastSearchCriteria != null) && (sc!= null))
    {
      if (lastSearchCriteria.getOperator().equals(sc.getOperator()))
      {
        String txt1 = lastSearchCriteria.getTextToMatch();
        String txt2 = sc.getTextToMatch();

        if (Util.equal(txt1, txt2))
          isSameSearchCriteria = true;
      }
    }
    return isSameSearchCriteria;
  }

  public DataTypeInterface getDataType()
  throws ValueProviderException {
    if (getDataItem() == null)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
        .error(RB.getStringResource("OLAPDataItemValueProvider.ValueDataItemNotSetError.txt"));
      throw new ValueProviderException(RB.getStringResource("OLAPDataItemValueProvider.ValueDataItemNotSetError.txt"));
    }
    // compute the data type when it is not cached
    if (dataType == null)
      dataType = convertExpressionTypeToDataType(getDataItem());
    return dataType;
  }

  /** {@inheritDoc} */
  public DataTypeInterface getDataType (
          DynamicPromptValueContextInterface dynamicContext)
  throws ValueProviderException
  {
    return getDataType();
  }

  private DataTypeInterface convertExpressionTypeToDataType(DataItem dataItem)
  {
    StructureOfDataItem expType = dataItem.getStructure();
    DataTypeInterface dt = null;
    // A measure structure maps to Double and every other structure maps to String. The result is
    // cached in dataType by getDataType.
    if (expType.equals(StructureOfDataItem.STRUCTURE_MEASURE))
    {
      // OLAP level to IQ measure is always numeric
      dt = DoubleType.DEFAULT_INSTANCE;
    }
    else
    {
      // OLAP Level to IQ dimension is always String
      dt = StringType.DEFAULT_INSTANCE;
    }
    return dt;
  }

  public boolean isSearchable() throws ValueProviderException
  {
    boolean isSearchable = false;
    // Only string (dimension) data can be searched. Measure items are typed as Double and are
    // reported as not searchable.
    if (getDataType() instanceof StringType)
      isSearchable = true;
    LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
        .debug("isSerchable=" + isSearchable);
    return isSearchable;
  }

  public void setDescendentLevel(int levelDepth)
  {
    descendentLevel = levelDepth;
  }

  public int getDescendentLevel()
  {
    return descendentLevel;
  }

  public int count()
  {
    LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
    .debug("Count is Not Supported yet");

    return 0;
  }

  protected Object getValues(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, ValueType returnType, SearchCriteria searchCriteria, int index, int count)
          throws ValueProviderException
  {
          // Resolve the data item from the data provider when it is not set
          if ((getDataItem() == null) && (dynamicPromptValueContext != null))
          {
                  try {
                          final DataProviderInterface dp = dynamicPromptValueContext.getDataProvider();
                          if ((dp != null) && (dp instanceof DataProvider))
                          {
                                  setDataItem(((DataProvider) dp).getDataItemFromId(getInfoMapUrl(), getDataItemId()));
                          }
                  }
                  catch (ServerConnectionException se)
                  {
                          throw new ValueProviderException(se, se.getMessage());
                  }
          }

      // If values are not set for all dependent prompt views, return an empty list
      if (promptView != null && !dynamicPromptValueContext.isValueSetForAllDependentPromptViews(promptView))
              return Collections.EMPTY_LIST;
      if (getDataItem() != null)
      {
              // if a threshold has been set by the data provider, use
              // that instead of the information item one.
              calculateThreshold(dynamicPromptValueContext);
              MetadataInterface metadata = null;
              boolean iqCreatedMetadata = false;
              try {
                      // can use same logic as earlier. just gettings 
                      // metadata at this level.
                      if (_userMetadata != null)
                      {
                              // supplied by the user
                              metadata = _userMetadata;
                      }
                      if(promptView != null && metadata == null)
                      {
                              metadata = getMetadataFromPromptView(promptView);
                      }

                      if(dynamicPromptValueContext != null && metadata == null)
                      {
                              metadata = getMetadataFromDynamicPromptValue(dynamicPromptValueContext);
                      }
                      Object returnObject = null;
                      if (returnType == ValueType.TREE || returnType == ValueType.TREETHENLIST)
                      { 
                              returnObject = getValuesAsTree(metadata);
                      }
                      // TREETHENLIST falls back to a list when no tree could be built, for example
                      // when the hierarchy has no levels.
                      if (returnObject == null || returnType == ValueType.LIST)
                      {
                              if(metadata == null)
                              {
                                      metadata = getMetadataFromDataItem(getDataItem());
                                      iqCreatedMetadata = true;
                              }

                              returnObject = getValuesAsList(metadata, searchCriteria, index, count);
                      }
                      return returnObject;
              }
              catch (IQueryServicesException ie)
              {
                      throw new ValueProviderException(ie, ie.getMessage());

              }
              finally
              {
                      // Only metadata created for the list path is released here. Tree-path
                      // metadata is kept in _metadata until clearConnection.
                      if(iqCreatedMetadata && metadata != null)
                              releaseMetadataFromIQ(metadata);
              }
      }
      else
      {
              getLogger().error(RB.getStringResource("OLAPDataItemValueProvider.ValueDataItemNotSetError.txt"));
              throw new ValueProviderException(RB.getStringResource("OLAPDataItemValueProvider.ValueDataItemNotSetError.txt"));
      }
  }

  private void calculateThreshold(DynamicPromptValueContextInterface dyp)
  {
          // The data provider's OLAP_LIST_THRESHOLD, when present, replaces the item's own
          // threshold and is stored with setThreshold. It is assumed to be an Integer.
          int userThreshold = getThreshold(); // information item one.

          if (dyp != null)
          {
                  final DataProviderInterface dp = dyp.getDataProvider();
                  if (dp instanceof DataProvider)
                  {
                          Map thresholdMap = ((DataProvider)dp).getThresholdMap();
                          if (thresholdMap.containsKey(DataProviderUtil.OLAP_LIST_THRESHOLD))
                          {
                                  userThreshold = ((Integer)thresholdMap.get(DataProviderUtil.OLAP_LIST_THRESHOLD)).intValue();
                                  getLogger().debug("Using dataprovider threshold:", String.valueOf(userThreshold));
                          }
                  }
          }
          setThreshold(userThreshold);
  }

  protected void clearConnection()
  {
     // reset the state so it doesnt use old metadata.
     _userMetadata = null;
     if(_metadata != null)
     {
       releaseMetadataFromIQ(_metadata);
     }

     _metadata = null;
  }
  
  protected Object getValues(Locale locale, DynamicPromptValueContextInterface dynamicPromptValueContext, ValueType returnType, SearchCriteria searchCriteria, int index, int count)
    throws ValueProviderException
  {
     return getValues(locale, null, dynamicPromptValueContext, returnType, searchCriteria, index, count);
  }





  private TreeModel getValuesAsTree(MetadataInterface metadata)
    throws ValueProviderException
  {
    if (!getDataItem().getStructure().isOLAP())
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error("OLAPDataItemValueProvider.UnsupportedOperationError.txt");
      throw new UnsupportedOperationException(RB.getStringResource("OLAPDataItemValueProvider.UnsupportedOperationError.txt"));
    }


    MetadataEntityTreeNode me = null;
    MetadataTreeModel model = null;
    try
    {
       if(metadata == null)
       {
         metadata = getMetadataFromDataItem(getDataItem());
         // Metadata obtained here is kept in _metadata and released in clearConnection, not at the
         // end of this call.
         _metadata = metadata;
       }
       String cubeName = getCubeName();

       ExpressionInterface exp = (ExpressionInterface)getDataItem().getExpression();

       Filter f = new Filter();
       f.setCubeName(cubeName);
       // An OMAHierarchy roots the tree at the first level of its hierarchy. A Level is checked
       // separately and, when it matches, replaces that model with a tree rooted at the level
       // itself.
       if (exp instanceof OMAHierarchy)
       {
         f.setUniqueHierarchyName(((OMAHierarchy)exp).getHierarchyUniqueName());
         HierarchyInterface hier = metadata.getHierarchy(f);
         LevelInterface[] levels = hier.getLevels();
         if (levels !=null && levels.length > 0)
         {
           me = new LevelNode(levels[0], valueType);
           model = new MetadataTreeModel(me);
         }
       }

       if(exp instanceof Level)
       {
         f.setUniqueLevelName(((OlapItem)exp).getUniqueName());
         LevelInterface level = metadata.getLevel(f);

         me = new LevelNode(level, valueType);
         model = new MetadataTreeModel(me);
       }
       else if(exp instanceof ResourceAwareStringExpression)
       {
         String hierarchyName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
         f.setUniqueHierarchyName(hierarchyName);

         HierarchyInterface hier = metadata.getHierarchy(f);
         LevelInterface[] levels = hier.getLevels();
         if (levels !=null && levels.length > 0)
         {
           LevelInterface level = levels[0];
           me = new LevelNode(level, valueType);
           model = new MetadataTreeModel(me);
         }
       }
    }
    catch (OLAPException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
      throw new ValueProviderException(e, e.getMessage());
    }
    catch (MetadataException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
      throw new ValueProviderException(e, e.getMessage());
    }
    catch (IQueryServicesException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
      throw new ValueProviderException(e, e.getMessage());
    }
    return model;
  }

  private void clearPreviousQueryResults()
  {
    lastSearchCriteria = null;
    tupleArray = null;
    // -1 marks "no search run yet", which lets the same-query path still try the cache.
    searchTupleCount = -1;
  }

  public void reset()
  {
    clearPreviousQueryResults();
  }
  
  protected Collection getValuesAsList(MetadataInterface metadata, SearchCriteria searchCriteria,int index,int count)
   throws ValueProviderException
  {
    Collection values = Collections.EMPTY_LIST;
    if ( searchCriteria != null && searchCriteria instanceof OLAPSearchCriteria)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null).
        debug("Member Search Criteria specified");

      String memberName =
        ((OLAPSearchCriteria)searchCriteria).getUniqueMemberName();

      if (memberName != null)
        values = getMemberSearchValues(metadata, memberName, index, count);
    }
    else if (searchCriteria != null)
    {
      // verify the search criteria, throws ValueProviderException if searchCriteria is not verified
      verifySearchCriteria (searchCriteria);

      // first see, if user has requested for similar search criteria.
      if (isSameQuery(searchCriteria))
      {
        // set the last search criteria irrespective of buffer size.
        try
        {
          // The criteria are stored before the cache lookup, so a miss falls through and the query
          // is re-run under the same criteria.
          lastSearchCriteria = searchCriteria;
          // A negative searchTupleCount means no search has run since the last reset, so the cache
          // is tried anyway. Once an index is at or past the known result count, an empty list is
          // returned without running a query.
          if ((searchTupleCount<0) || (index < searchTupleCount))
          {
            Collection c = getList (tupleArray, index, count);
            if (c != null)
              return c;
          }
          else
          {
            return values;
          }
        }        
        catch(OLAPException ve)
        {
          //Just Throw a value provide Exception
          throw new ValueProviderException(ve, ve.getLocalizedMessage());
        }
      }
      lastSearchCriteria = searchCriteria;
      String searchQuery = buildSearchQuery(searchCriteria);
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .debug("SearchQuery= "+searchQuery);
      values = _executeQuery(metadata, searchQuery, index, count);
    }
    else
    {
      // A plain list request drops any cached search results, so a later search with the previous
      // criteria is not answered from stale tuples.
      clearPreviousQueryResults();
      values = getListValues(metadata, index, count);
    }
    return values;
  }

  private Collection getMemberSearchValues(MetadataInterface metadata, String memberName, int index, int count)
    throws ValueProviderException
  {
    Collection values = new ArrayList(32);
    try
    {
      String cubeName = getCubeName();
      Filter f = new Filter();
      f.setCubeName(cubeName);

      f.setUniqueMemberName(memberName);
      MemberInterface[] members = metadata.getMembers(f, 0, 1);
      // Only the children of the first matching member are listed. An OLAPException is logged and
      // gives an empty list, not an error.
      MemberInterface[] mem = members[0].getChildren();

      if (mem != null && mem.length > 0)
      {
        ValueItem vi = null;
        Object path = null;
        for (int i=0; i<mem.length; i++)
        {
          vi = new ValueItem(mem[i].getName(), mem[i].getUniqueName());
          path = ValueProviderUtil.splitOLAPName(mem[i].getUniqueName());
          vi.setAttribute(ValueItem.PARENT, path);
          values.add(vi);
        }
      }
    }
    catch (OLAPException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
    }
    return values;
  }

  private Collection getListValues(MetadataInterface metadata, int index, int count) 
  throws ValueProviderException
  {
    Collection values = new Vector();

    try
    {

      String cubeName = getCubeName();

      ExpressionInterface exp = (ExpressionInterface)getDataItem().getExpression();

      Filter f = new Filter();
      f.setCubeName(cubeName);


      if(exp instanceof ResourceAwareStringExpression)
      {
        String hierarchyName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
        f.setUniqueHierarchyName(hierarchyName);
        getMembers(metadata, f, values, index, count);
      }
      else if(exp instanceof Hierarchy && exp instanceof OlapItem)
      {
        f.setUniqueHierarchyName(((Hierarchy)exp).getHierarchyUniqueName());
        getMembers(metadata, f, values, index, count);
      }

      // This is a separate if. For a Level, the hierarchy branches do not apply unless the
      // expression is also a Hierarchy.
      if(exp instanceof Level)
      {
        f.setUniqueLevelName(((OlapItem)exp).getUniqueName());
        LevelInterface[] levels = metadata.getLevels(f);
        getMembers(levels, values, index, count);
      }
    }
    catch (OLAPException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
      throw new ValueProviderException(e, e.getMessage());
    }
    catch (MetadataException e)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error(e.getMessage());
      throw new ValueProviderException(e, e.getMessage());
    }



    return values;
  }

  private void getMembers(MetadataInterface metadata, Filter filter, Collection values, int index, int count) 
    throws OLAPException
  {
    // A negative descendentLevel lists the hierarchy members with paging. Otherwise members are
    // collected level by level from the top level down to descendentLevel.
    if (descendentLevel < 0) // no descendent level specified
    {
      MemberInterface[] members = metadata.getMembers(filter, index, count);

      if(members != null && members.length > 0)
      {
        ValueItem vi = null;
        Object path = null;
        for (int i=0; i<members.length; i++)
        {
          vi = new ValueItem(members[i].getName(), members[i].getUniqueName());
          path = ValueProviderUtil.splitOLAPName(members[i].getUniqueName());
          vi.setAttribute(ValueItem.PARENT, path);
          values.add(vi);
        }
      }
    }
    else
    {
      LevelInterface[] levels = metadata.getHierarchy(filter).getLevels();
      getMembers(levels, values, index, count);
    }
  }

  private void getMembers(LevelInterface[] levels, Collection values, int index, int count) 
    throws OLAPException
  {
    if (levels != null && levels.length > 0)
    {
      for (int i=0; i<levels.length; i++)
      {
        // Levels 0 through descendentLevel are included, with each level paged by the same index
        // and count. A negative value (none specified) includes every level given.
        if (descendentLevel < 0 || i<= descendentLevel)
        {
          MemberInterface[] members = levels[i].getMembers(index, count);
          if (members != null && members.length > 0)
          {
            for (int j=0; j<members.length; j++)
            {
              ValueItem vi = new ValueItem(members[j].getName(), members[j].getUniqueName());
              Object path = ValueProviderUtil.splitOLAPName(members[j].getUniqueName());
              vi.setAttribute(ValueItem.PARENT, path);
              values.add(vi);
            }
          }
        }
      }//end for
    }
  }

  private String getCubeName() throws ValueProviderException
  {
    BusinessModel bm = getDataItem().getBusinessModel();
    String cubeName = null;
    try {
      // If several OLAP cube sources are present, the last one found wins. If none is found, the
      // cube name stays null.
      List dataSourceList = bm.getObjects(true, DataSource.class);
      Iterator iter = dataSourceList.iterator();
      while(iter.hasNext())
      {
        DataSource ds = (DataSource)iter.next();

        if(ds.getStructure().isOLAP() && ds instanceof DataSourceCube)
          cubeName = ((DataSourceCube)ds).getCube().getCubeName();
      }
    }
    catch(MetadataException me)
    {
      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .debug(me.getMessage());
      throw new ValueProviderException(
            RB.getStringResource("OLAPDataItemValueProvider.QueryFailedError.txt"));
    }
    LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
      .debug("CubeName="+cubeName);
    return cubeName;
  }


  public Object clone () throws CloneNotSupportedException
  {
    // Only the data item, query and value type are set again. The cached search state and metadata
    // fields are copied as they are by super.clone.
    OLAPDataItemValueProvider clone = (OLAPDataItemValueProvider)super.clone();
    clone.businessQuery = businessQuery;
    clone.setDataItem (getDataItem());
    clone.valueType = valueType;
    return clone;
  }

  protected static boolean isEmpty(String s)
  {
    return (s == null || s.length() == 0);
  }


  // ***********************************
  //   SearchCriteria related methods
  // ***********************************

  protected void verifySearchCriteria (SearchCriteria searchCriteria)
          throws IllegalArgumentException, ValueProviderException
  {
      // check for SearchCriteria cap
      if (searchCriteria.isCaseSensitiveSearch())
      {
        // case sensitive searching is not supported: log an error msg and throw
        LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error("Case sensitive search is not supported for OLAP");

        throw new ValueProviderException(
          RB.getStringResource("OLAPDataItemValueProvider.CaseSensitiveSearchNotSupportedError.txt"));
      }
  }
  
  protected String buildSearchQuery(SearchCriteria searchCriteria)
  throws ValueProviderException
  {
     if (searchCriteria == null)
     {
       return "";
     }
     SearchCriteria odSearchCriteria = searchCriteria;
     String searchFilterMDX = null;
     Object operator = odSearchCriteria.getOperator();
  
     // Contains and not-contains with empty text are both sent to the starts-with builder, which
     // matches every member.
     if(_isContainsSearch(odSearchCriteria))
     {
       String textToMatch = odSearchCriteria.getTextToMatch();
       if (textToMatch != null && textToMatch.length() != 0)
       {
         searchFilterMDX = _buildContainsSearchQuery(odSearchCriteria);
       }
       else
       {
         // there is no difference between OPERATOR_CONTAINS and OPERATOR_Starts_WITH because of the search string is empty.
         searchFilterMDX = _buildStartsWithSearchQuery(odSearchCriteria);
       }
     }
     else if (_isEqualsSearch(odSearchCriteria))
     {
       searchFilterMDX = _buildEqualsSearchQuery(odSearchCriteria);
     }
     else if (SearchCriteria.OPERATOR_STARTS_WITH.equals(operator))
     {
       searchFilterMDX = _buildStartsWithSearchQuery(odSearchCriteria);
     }
     else if (SearchCriteria.OPERATOR_ENDS_WITH.equals(operator))
     {
       searchFilterMDX = _buildEndsWithSearchQuery(odSearchCriteria);
     }
     else if (SearchCriteria.OPERATOR_MATCH_PATTERN.equals(operator))
     {
       searchFilterMDX = _buildMatchPatternSearchQuery(odSearchCriteria);
     }
  
     // For an operator that none of these branches handles, null is returned as the query.
     return searchFilterMDX;
  }

  
 
   private Collection _executeQuery(MetadataInterface metadata,String mdxQuery, int index, int count)
     throws ValueProviderException
     {
       boolean returnEmptyCollection = false ;
       OLAPDataSetInterface olapDataSet = null;
       try
       {
         olapDataSet = new OLAPDataSet(metadata.getConnection(), mdxQuery, 1);
         PerformanceTuning pf = olapDataSet.getPerformanceTuning();
         
         if (pf == null)
         {
           pf = new PerformanceTuning();
         }
         
         ResultSetMetadataInterface resultSetMeta = olapDataSet.getResultSetMetadata();
         AxisInterface colAxis = resultSetMeta.getAxes(0,1)[0];
         // The result count is remembered here because isSameQuery paging and getList use it to
         // decide whether an index is past the end.
         searchTupleCount = colAxis.getTupleCount();
         
         // The buffer is made at least as large as the whole result, so every matching tuple is
         // fetched at once. Later pages of the same search can then be served from tupleArray
         // without another query.
         int bufferSize = Math.max(getThreshold() , searchTupleCount);               
         pf.setBufferSize(PerformanceTuning.COLUMNS_AXIS_TYPE, bufferSize);
         pf.setPageSize(PerformanceTuning.COLUMNS_AXIS_TYPE, getThreshold() );
         pf.setPageCount(PerformanceTuning.COLUMNS_AXIS_TYPE, 1);
         olapDataSet.setPerformanceTuning(pf);
         
         Collection c = null;
         if (index < 0)
         {
           throw new ValueProviderException("Invalid Index specified " + index);
         }
         else if( index >= searchTupleCount)
         {            
           //Search index is beyond the tuple count. return emptyCollection
            returnEmptyCollection = true;
         }
         else
         {
          // count is widened to the full tuple count, not to the remainder. getList clips it again
          // to searchTupleCount - index.
          if ( index + count > searchTupleCount)
            count = searchTupleCount;          
          // The tuples are read before the data set is closed in finally. They are cached so that
          // a repeated search can page through them.
          tupleArray = resultSetMeta.getTuples(0, 0, bufferSize);
          c = getList(tupleArray, index, count);
         } 
         return ( returnEmptyCollection ? Collections.EMPTY_LIST: c);
       }
       catch (OLAPException e)
       {
         LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
            .error(e.getMessage());
         throw new ValueProviderException(e,
           RB.getStringResource("OLAPDataItemValueProvider.SearchFailedError.txt"));
       }
       finally
       {
         if (olapDataSet != null)
         {
            try
            {
              olapDataSet.close ();
            }
            catch (OLAPException e)
            {
              LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
                .error(RB.getStringResource("OLAPDataItemValueProvider.ResultSetCloseError.txt"));
            }  
         }
       }
     
     }
   
   private Collection getList(TupleInterface[] tuples, final int index, final int count) throws OLAPException
   {
    // This assumes tuples is non-null and non-empty. The same-query path reaches here only after
    // _executeQuery has filled tupleArray.
    int firstTupleIndex = tuples[0].getTupleIndex();
    int lastTupleIndex = tuples[tuples.length -1].getTupleIndex();    
    // Returning null tells the caller that the buffer cannot serve this slice. getValuesAsList
    // then runs the query again instead of returning a partial page.
    if (count > tuples.length || ( index < firstTupleIndex) || (index > lastTupleIndex) || index >= searchTupleCount)
    {
      // Requested count is more than buffer size. and index is outside buffered range 
      return null;
    }
   
    // return the cached tuples that match the requested slice
    final int outputCount = count < 0 ||
                      index + count > searchTupleCount ?
                        searchTupleCount - index :
                        count;
    final List l = new ArrayList(outputCount);
    // This is the offset of the requested index inside the buffered tuples. For example, if the
    // buffer starts at tuple 0 and index is 25, reading begins at tuples[25]. The bounds check
    // above guarantees that index is at least firstTupleIndex.
    int startIndex = Math.abs(firstTupleIndex - index);
    for (int i = startIndex; i < startIndex + outputCount; i++)
    {
      TupleElementInterface[] tupleElement = tuples[i].getElements(0,1);
      //Create a new item with the label and name
      ValueItem vi = new ValueItem(tupleElement[0].getLabel(), tupleElement[0].getName());
      List path = Collections.EMPTY_LIST;
      if (tupleElement[0].getLevelDepth() > 1)
        path = ValueProviderUtil.splitOLAPName(tupleElement[0].getName());

      vi.setAttribute(ValueItem.PARENT, path);
      l.add(vi);
    }
    return l;
  }
   private boolean _isContainsSearch (SearchCriteria searchCriteria)
   {
     Object operator= searchCriteria.getOperator();
     return SearchCriteria.OPERATOR_CONTAINS.equals(operator) ||
                    SearchCriteria.OPERATOR_NOT_CONTAINS.equals(operator); 
   }

   private boolean _isEqualsSearch (SearchCriteria searchCriteria)
   {
     Object operator= searchCriteria.getOperator();
     return SearchCriteria.OPERATOR_EQUAL.equals(operator) ||
        SearchCriteria.OPERATOR_NOT_EQUAL.equals(operator); 
   }

 
  /**
   *  MatchPattern search. The text to match may contain the wildcards question mark (?), which matches
   *  exactly one character, and asterisk (*), which matches any characters. A back slash (\) before a
   *  wildcard matches it literally. Other special characters are escaped for the Perl regular expression.
   */
  private String _buildMatchPatternSearchQuery (SearchCriteria searchCriteria)
    throws ValueProviderException
  {
    String textToMatch = searchCriteria.getTextToMatch();

    // Double quotes are doubled so that the text stays inside the quoted MDX string literal.
    textToMatch=textToMatch.replaceAll("\"","\"\"");

    // if there is no text to match - then it will simply return everything .
    if (textToMatch.length()!=0 && !textToMatch.equals("*"))
    {
      // for wildecard
      textToMatch=processForWildCardSymbols(textToMatch);

      // The pattern is anchored at both ends, so a match-pattern search has to match the whole
      // member name.
      textToMatch = '^' + textToMatch;
      textToMatch = textToMatch + '$';

      return buildSearchQuery(textToMatch);
    }
    else
    {
      //$ - This is end of String in perl. since the string here is empty we will return
      // always true. (with zero length string).
      return buildSearchQuery("$");
    }

  } // end _buildMatchPatternSearchQuery

  /**
   * StartsWith search means - the matched text should be substring of the startsWith of the data.
   * Special characters in the text to match are escaped for the Perl regular expression,
   * so they match literally.
   */
  private String _buildStartsWithSearchQuery (SearchCriteria searchCriteria)
    throws ValueProviderException
  {
    String textToMatch = searchCriteria.getTextToMatch();
    // An empty prefix is converted into the regex "$", which matches every name. This avoids
    // building "^" alone.
    if(textToMatch.length() == 0)
    {
      //$ - This is end of String in perl. since the string here is empty we will return
      // always true. (with zero length string).
      return buildSearchQuery("$");
    }
    else
    {
      // The text is escaped first, so that user characters such as '.' or '(' are matched
      // literally under the '^' anchor.
      textToMatch = processSpecialSymbolsForPerl(searchCriteria.getTextToMatch());
      textToMatch = '^' + textToMatch;

      return buildSearchQuery(textToMatch);
    }
  } // end buildStartsWithSearchQuery

  /**
       * EndsWith search means  - the matched text should be substring of the endsWith of the data.
           * Special characters in the text to match are escaped for the Perl regular expression,
           * so they match literally.
       */
      private String _buildEndsWithSearchQuery (SearchCriteria searchCriteria)
        throws ValueProviderException
      {
        String textToMatch = searchCriteria.getTextToMatch();
        if(textToMatch.length() == 0)
        {
          //$ - This is end of String in perl. since the string here is empty we will return
                // always true. (with zero length string).
          return buildSearchQuery("$");
        }
        else
        {
                // $ - for endswith
          textToMatch = processSpecialSymbolsForPerl(searchCriteria.getTextToMatch());
          // The '$' anchor is added after escaping, so it stays a regex anchor and is not escaped
          // itself.
          textToMatch = textToMatch + '$';

          return buildSearchQuery(textToMatch);
        }
      } // end buildEndsWithSearchQuery


    /**
     * Contains search means - the matched text should be subset of the  data.
     * The text is found case insensitively in the member name.
     */
    private String _buildContainsSearchQuery (SearchCriteria searchCriteria)
      throws ValueProviderException
    {
      String searchFilterMDX = null;

      try
      {
              String expName = null;
              String dimensionName = null;
              ExpressionInterface exp = (ExpressionInterface)getDataItem().getExpression();           
             
              if(exp instanceof ResourceAwareStringExpression)
              {
                expName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
                dimensionName = expName;
              }
              else if(exp instanceof Hierarchy)
              {
                 expName = ((OlapItem)exp).getUniqueName();
                 dimensionName = expName;
              }


              if(exp instanceof Level)
              {
                 expName = ((OlapItem)exp).getUniqueName();
                 dimensionName = ((OlapItem)exp).getDimensionName();
              }

              String textToMatch = searchCriteria.getTextToMatch();

              // for replacing the double quote in the text with two double quotes
              // to escape the double quote for mdx.
              textToMatch=textToMatch.replaceAll("\"","\"\"");

              StringBuffer sb = new StringBuffer();

              // filter and class names/dimension names are present in the expression
              sb.append("SELECT FILTER (");
              // When the expression is neither a hierarchy, a level nor a resource string, only
              // "SELECT FILTER (" is returned and no usable query is built.
              if (expName != null && dimensionName != null)
              {
                      sb.append ('{').append(expName).append(".MEMBERS }, ");
                sb.append(SearchCriteria.OPERATOR_NOT_CONTAINS.equals(searchCriteria.getOperator()) ? "NOT FIND( " : "FIND( ")
                  .append(dimensionName).append(".currentMember.name,  ");
                // FIND is given the 'i' flag, so a contains search ignores case. The text has
                // already had its double quotes doubled for the MDX literal.
                sb.append('"').append(textToMatch).append("\", ")
                .append("'i')) ");
                sb.append("ON COLUMNS FROM ").append(getCubeName());
              }
              searchFilterMDX = sb.toString();
      } // end try
      catch(MetadataException oe)
      {
        LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
          .error("Error generating contians search query");

        throw new ValueProviderException(
          RB.getStringResource("OLAPDataItemValueProvider.SearchFailedError.txt"));
      }

      return searchFilterMDX;
    } // end _buildContainsSearchQuery


    private String buildEqualsSearchQuery (SearchCriteria searchCriteria, boolean isNegated)
                   throws ValueProviderException
           {
             String searchFilterMDX = null;

             try
             {
                     String expName = null;
                     String dimensionName = null;
                     ExpressionInterface exp = (ExpressionInterface)getDataItem().getExpression();           

                     if(exp instanceof ResourceAwareStringExpression)
                     {
                       expName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
                       dimensionName = expName;
                     }
                     else if(exp instanceof Hierarchy)
                     {
                        expName = ((OlapItem)exp).getUniqueName();
                        dimensionName = expName;
                     }


                     if(exp instanceof Level)
                     {
                        expName = ((OlapItem)exp).getUniqueName();
                        dimensionName = ((OlapItem)exp).getDimensionName();
                     }

                     String textToMatch = searchCriteria.getTextToMatch();

                     // for replacing the double quote in the text with two double quotes
                     // to escape the double quote for mdx.
                          textToMatch=textToMatch.replaceAll("\"","\"\"");

                     StringBuffer sb = new StringBuffer();

                     sb.append("SELECT FILTER (");
                     if (expName != null && dimensionName != null)
                     {
                             // filter and class names/dimension names are present in the expression
                             sb.append ('{').append(expName).append(".MEMBERS }, ");

                             // use the SUBSTR to get the substring of the property and then
                             // compare with that.
                     sb.append("SUBSTR( UPCASE( ").append(dimensionName).append(".currentMember.name),");
                             // The substring starts at position 1. Both sides are upper-cased, so
                             // the comparison ignores case.
                             sb.append("1 ");
                     sb.append(isNegated ? ") <> " : ") = ");
                        //make the comparison of the substring case insensitive by converting
                        // value to UPCASE
                     sb.append('"').append(textToMatch.toUpperCase()).append("\") ").append("ON COLUMNS FROM ").append(getCubeName());
                     }
                     
                     searchFilterMDX = sb.toString();
             } // end try
             catch(MetadataException oe)
             {
               LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
                 .error("Error creating equals search query");

               throw new ValueProviderException(
                 RB.getStringResource("OLAPDataItemValueProvider.SearchFailedError.txt"));
             }

             return searchFilterMDX;
           } // end buildEqualsSearchQuery


  private String _buildEqualsSearchQuery (SearchCriteria searchCriteria)
    throws ValueProviderException
  {
    Object operator = searchCriteria.getOperator();

    boolean isNegated = SearchCriteria.OPERATOR_NOT_EQUAL.equals(operator);

    return buildEqualsSearchQuery(searchCriteria, isNegated);
  } // end _buildEqualsSearchQuery


  private String processSpecialSymbolsForPerl(String textToMatch)
  {
    String processedText = textToMatch;

    // Double quotes are doubled before the regex escaping, so the result can be embedded in the
    // quoted MDX PRXMATCH argument.
    processedText = textToMatch.replaceAll("\"","\"\"");

    // for escaping the back slash.
    processedText = processedText.replaceAll("\\\\","\\\\\\\\");

    // for escaping the ?
    processedText = processedText.replaceAll("\\?","\\\\?");

    // for escaping the *
    processedText = processedText.replaceAll("\\*","\\\\\\*");

    // for escaping an escaped &
    processedText = processedText.replaceAll("\\\\&","\\\\\\&");

    // for escaping the $
    processedText = processedText.replaceAll("\\$","\\\\\\$");

    // for escaping '
    processedText = processedText.replaceAll("\\'","\\\\'");

    // for escaping !
    processedText = processedText.replaceAll("\\!","\\\\!");

    // for escaping ~
    processedText = processedText.replaceAll("\\~","\\\\~");

    // for escaping `
    processedText = processedText.replaceAll("\\`","\\\\`");

    // for escaping @
    processedText = processedText.replaceAll("\\@","\\\\@");

    // for escaping #
    processedText = processedText.replaceAll("\\#","\\\\#");

    //for escaping ^
    processedText = processedText.replaceAll("\\^","\\\\^");

    // for escaping +
    processedText = processedText.replaceAll("\\+","\\\\+");

    // for escaping |
    processedText = processedText.replaceAll("\\|","\\\\|");

    // for escaping .
    processedText = processedText.replaceAll("\\.","\\\\.");

    // for escaping (
    processedText = processedText.replaceAll("\\(","\\\\(");

    // for escaping )
    processedText = processedText.replaceAll("\\)","\\\\)");

    // for the strings with the nextline, we need to remove all the "\n" from the string.
    // For removing all the new lines, first replacing all the CR LF with the empty string.
    // then, removing all the new lines.
    processedText = processedText.replaceAll("\r\n","");
    // CR LF pairs are removed first, then any lone LF or CR, so that no line break remains in the
    // one-line MDX string.
    processedText = processedText.replaceAll("\n","");
    processedText = processedText.replaceAll("\r","");

    return processedText;
  } // end processSpecialSymbolsForPerl


  private String processForWildCardSymbols(String textToMatch)
  {
    // special characters to be taken care in Completely Specified Filter.

    String processedText = textToMatch;

    // for escaping an escaped &
    processedText = processedText.replaceAll("\\\\&","\\\\\\&");

    // for escaping the $
    processedText = processedText.replaceAll("\\$","\\\\\\$");

    // for escaping '
    processedText = processedText.replaceAll("\\'","\\\\'");

    // for escaping !
    processedText = processedText.replaceAll("\\!","\\\\!");

    // for escaping ~
    processedText = processedText.replaceAll("\\~","\\\\~");

    // for escaping `
    processedText = processedText.replaceAll("\\`","\\\\`");

    // for escaping @
    processedText = processedText.replaceAll("\\@","\\\\@");

    // for escaping #
    processedText = processedText.replaceAll("\\#","\\\\#");

    // for escaping space
    processedText = processedText.replaceAll("\\ ","\\\\ ");

    //for escaping ^
    processedText = processedText.replaceAll("\\^","\\\\^");

    // for escaping +
    processedText = processedText.replaceAll("\\+","\\\\+");

    // for escaping |
    processedText = processedText.replaceAll("\\|","\\\\|");

    // for escaping .
    processedText = processedText.replaceAll("\\.","\\\\.");

    // for escaping (
    processedText = processedText.replaceAll("\\(","\\\\(");

    // for escaping )
    processedText = processedText.replaceAll("\\)","\\\\)");

    // for the strings with the nextline, we need to remove all the "\n" from the string.
    // For removing all the new lines, first replacing all the CR LF with the empty string.
    // then, removing all the new lines.
    processedText = processedText.replaceAll("\r\n","");
    processedText = processedText.replaceAll("\n","");
    processedText = processedText.replaceAll("\r","");

    StringBuffer sb = new StringBuffer();

    // The first character is handled apart from the loop so that the loop can always look back at
    // i-1 without a bounds check. The caller never passes an empty string here, since charAt(0)
    // would throw on it.
    if (processedText.charAt(0) == '?')
    {
      sb.append('.');
    }
    else if (processedText.charAt(0) == '*')
    {
      sb.append(".*");
      // if text starts with *, append a $ to the text
      processedText =  processedText + '$';
    }
    else if (processedText.charAt(0) == '\\')
    {
      if ( processedText.length() == 1)
      {
        sb.append("\\\\"); // we have only the back slash to be checked.
      }
      else
      {
        // since the string has more elements, we need to look for
        // ?, * to be taken care
        if ( (processedText.charAt(1) == '?') || (processedText.charAt(1) == '*'))
        {
          // do nothing here, this will be taken care and checked in the following for loop.
        }
        else
        {
          // for back slash in the beginning of the string.
          sb.append(isEscapedSymbol(processedText.charAt(1)) ? "\\" : "\\\\");
        }
      }
    }
    else
    {
      //append the first character
      sb.append(processedText.charAt(0));
    }

    // second char to end for each match

    for (int i =1; i< processedText.length(); i++) {

      if(processedText.charAt(i) == '?')
      {
        // A '?' preceded by a backslash is kept as a literal question mark and is not turned into
        // the one-character wildcard '.'.
        if(processedText.charAt(i-1) == '\\')
        {
          /// check the previous char if text has previous
          sb.append("\\\\?");
        }
        else
        {
          sb.append('.');
        }
      }
      else if(processedText.charAt(i) == '*')
      {
        // check the previous char if text has previous
        if(processedText.charAt(i-1) == '\\')
        {
          //last and first elements are taken care seperately, no need to check if size is 0
          sb.append("\\*");
        }
        else
        {
          // if last index...
          if (i == processedText.length()-1)
          {
            // A trailing unescaped '*' re-anchors the pattern at the start, so "ab*" becomes
            // "^ab.*"; the caller's own '^' is then added in front as well.
            sb = new StringBuffer('^'+sb.toString());
          }
          sb.append(".*");
        }
      }
      else if(processedText.charAt(i) == '\\')
      {
        // check for index: if last char
        if ( i == processedText.length()-1)
        {
          //append the one back slash.
          sb.append("\\\\");
        }
        else
        {
          // A lone backslash is emitted as an escaped literal backslash, or kept as a single escape
          // when it precedes a special character escaped above. A backslash that comes
          // before '?', '*' or another backslash is skipped here, because the next iteration
          // decides what it means.
          if ((i!= processedText.length()-1) && ((processedText.charAt(i+1) != '?')
                  && (processedText.charAt(i+1) != '*')
                  && (processedText.charAt(i-1) != '\\')
                  && (processedText.charAt(i+1) != '\\')
                     )
                  ) {
            {
              // this refers to two cases when we have only the back slash.
              sb.append(isEscapedSymbol(processedText.charAt(i+1)) ? "\\" : "\\\\");
            }

          }
          else
          {
            // nothing to do. this will be taken care by next iteration.
          }
        }

      }
      else
      {
        sb.append(processedText.charAt(i));
      }
    } // end for all characters of the string

    return sb.toString();
  } // end processForWildCardSymbols

  private static boolean isEscapedSymbol(char c)
  {
    return "$'!~`@# ^+|.()".indexOf(c) >= 0;
  }


      /**
       * Builds the search query for the value provider.
       * Query is of the form :
       *
       * SELECT FILTER ({EXPRESSION.MEMBERS }, PRXMATCH( "'Perl Regular Expression'i",
       *                     DIMENSION.currentMember.name)) ON COLUMNS
       *                       FROM CubeName
       *
       */
      private String buildSearchQuery(String textToMatch) throws ValueProviderException
      {
              try
              {
                      String expName = null;
                      String dimensionName = null;
                      ExpressionInterface exp = (ExpressionInterface)getDataItem().getExpression();           

                      // A resource string expression is resolved to its hierarchy name. A Level
                      // uses its own unique name and is filtered on its dimension's current
                      // member.
                      if(exp instanceof ResourceAwareStringExpression)
                      {
                        expName = BusinessQueryOLAPUtil.getHierarchyName(((DataItem)getDataItem()).getBusinessModel(), (DataItem)getDataItem());
                        dimensionName = expName;
                      }
                      else if(exp instanceof Hierarchy)
                      {
                         expName = ((OlapItem)exp).getUniqueName();
                         dimensionName = expName;
                      }


                      if(exp instanceof Level)
                      {
                         expName = ((OlapItem)exp).getUniqueName();
                         dimensionName = ((OlapItem)exp).getDimensionName();
                      }

                      StringBuffer sb = new StringBuffer();

                      // filter and class names/dimension names are present in the expression
                      sb.append("SELECT FILTER (");
                      if (expName != null && dimensionName != null)
                      {
                              sb.append ('{').append(expName).append(".MEMBERS }, ");
                              // This produces PRXMATCH("'<regex>'i",
                              // <dimension>.currentMember.name). The 'i' flag makes every regex
                              // search ignore case, which is why verifySearchCriteria rejects
                              // case-sensitive criteria.
                              sb.append("PRXMATCH( ").append('"').append('\'').append(textToMatch).
                              append("'i").append('"').append(", ").
                              append(dimensionName).append(".currentMember.name)) ").
                              append("ON COLUMNS FROM ").append(getCubeName());
                      }
                      return sb.toString();

              } // end try
              catch(MetadataException oe)
              {
                      LoggerRepository.getLogger(OLAPDataItemValueProvider.class.getName(), null)
                       .error("Error generating  search query");

                      throw new ValueProviderException(RB.getStringResource("OLAPDataItemValueProvider.SearchFailedError.txt"));
              }

      } // end buildSearchQuery
  
  /**
   * Consume attributes.
   * 
   * @param attributesProvider
   *          the Attributes provider.
   */
  @Override
  public void consumeAttributes(AttributesProvider attributesProvider)
  {
    super.consumeAttributes(attributesProvider);
    // A missing descendentLevel attribute defaults to -1, which means no descendant levels and
    // plain hierarchy paging.
    setDescendentLevel(attributesProvider.consumeIntAttr("descendentLevel",
        -1));
  }
  
  /**
   * Write the definition.
   * 
   * @param element
   *          The element for adding the attributes/elements
   * @param writingContext
   *          PromptsWritingContext to write data
   */
  @Override
  protected void writeDefinition(Element element,
      PromptsWritingContext writingContext) throws BackingStoreException
  {
    super.writeDefinition(element, writingContext);
    
    
    XmlUtil.setIntAttr(element, "descendentLevel", getDescendentLevel());
  }
  
  protected boolean validateAndStoreFilters(List filters, List allFiltersList)
  {
    if(filters == null || filters.isEmpty())
      return true;
    Iterator iter = filters.iterator();
    
    while(iter.hasNext())
    {
      Object fi = iter.next();
      // Anything that is not a FilterItem stops processing with IllegalArgumentException. Filters
      // added before it stay in allFiltersList.
      if(!(fi instanceof FilterItem))
        throw new IllegalArgumentException("Should be a Filter Item object"); //$NON-NLS-1$
      try
      {
          BusinessModel bm = getDataItem().getBusinessModel();
          FilterItem nfi = bm.newFilterItem();
          bm.addBusinessItem(nfi);
          // Each filter is cloned into a new filter item of this item's business model. A clone or
          // metadata failure is logged and that filter is skipped.
          nfi.setExpression((ExpressionInterface)((FilterItem)fi).getExpression().clone());
          allFiltersList.add(nfi);
      }
      catch(CloneNotSupportedException se)
      {
        getLogger().warn(se.getMessage(), se);
      }
      catch(MetadataException me)
      {
      	getLogger().warn(me.getMessage(), me);      	
      }
    }
    return true;
  }
  
}
