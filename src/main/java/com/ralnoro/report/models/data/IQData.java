package com.ralnoro.report.models.data;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.iquery.util.PersistenceUtilities;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * IQData stores the name, type, business query, unpopulated data, and embedding.
 * Lazily loaded embedded data is held through a SoftReference. IQData ensures that the BusinessQuery is
 * instantiated when it is used.
 */
public class IQData extends DataElement 
{
	public static final String MD_EMBEDDED = "MDEmbedded";
	public static final String TYPE_2D_EMBEDDED = "2DEmbedded";
	public static final String MD = "MD";
	public static final String TYPE_2D = "2D";
	public static final String UNKNOWN = "Unknown";
	
	/**
	 * Both type and parent start as empty strings, so getDataType computes a type until one is
	 * set, and getBusinessQuery can call length() on the parent without a null check.
	 */
	public IQData()
	{
		_dataType = "";
        _dataParent = "";
	}
	
    /** Creates a new IQData holding the given data selection. */
    public IQData( DataSelection dsi ) 
    {
        _dataType = "";
        _dataParent = "";
        _businessQueryArray.add(0, dsi);
    }
    
    public void setName( String name )
    {
        super.setName( name );
    }
    
    /**
     * An empty or null type is derived on every call and never cached: embedded data at index 0
     * wins, then the result set structure of query 0, and UNKNOWN only when neither exists.
     */
    public String getDataType()
    {
    	if (_dataType == null || _dataType.equals(""))
        {
        	// If we have embedded data but no dataType was defined in the xml build up an type
        	EmbeddedData ed = getEmbeddedData(0);
        	if (ed != null)
        	{
        		// Embedded data that has dimensions is multidimensional; without dimensions it is
        		// taken as tabular.
        		if (ed.getDimensions() != null)
        			return MD_EMBEDDED;
        		return TYPE_2D_EMBEDDED;
        	}
        	
        	// otherwise retrieve the bsObject and check the result set structure
        	BusinessQuery bq = null;
        	try{
        		// A metadata failure is treated the same as having no query, so the result falls
        		// through to UNKNOWN.
        		bq = getBusinessQuery(0);
        	} catch (MetadataException e){
        	}
        	
        	if (bq != null)
        	{
        		// Starts empty so a failed structure lookup still reaches the comparison below and
        		// yields MD rather than throwing.
        		String resultSetType = "";
        		QueryConnector qc = new QueryConnector();
        		try {
					resultSetType = qc.getResultSetStructure(bq);
				} catch (IntelligentQueryException iqe) {
					iqe.printStackTrace();
				}
				
				// Only a "Tabular" structure, in any case, counts as two-dimensional; every other
				// answer is reported as MD.
				if (resultSetType.equalsIgnoreCase("Tabular"))
					return TYPE_2D;
				return MD;
        	}
        	// otherwise we found a bad query
        	return UNKNOWN;
        }
        return _dataType;
    }

    /**
     * A null dataType throws NullPointerException here.
     */
    public void setDataType(String dataType)
    {
        // Unknown is never stored; an unset type is computed by getDataType
        if (!dataType.equalsIgnoreCase(UNKNOWN))
            _dataType = dataType;
    }
    
    /** Get the business query associated with this data element. Failing that, will return null. */
    public BusinessQuery getBusinessQuery( int dataIndex ) throws MetadataException
    {        
        // Without an owning report no session is available, so the query is populated with a null
        // session.
        SASReport sasReport = getSASReport();
        if( sasReport == null )
            return getBusinessQuery( dataIndex, null );

        return getBusinessQuery( dataIndex, sasReport.getSession() );
    }
    
    /** Get the business query associated with this data element. Failing that, will return null. Returned
       business query will use the passed session and be populated if it was unpopulated.
        @param session The session the business query should use.
    */
    public BusinessQuery getBusinessQuery( int dataIndex, SessionContextInterface session )  throws MetadataException
    {
    	// A negative or out-of-range index returns null rather than throwing.
    	if (dataIndex >= 0)
    	{
	        if( _businessQueryArray.size() > dataIndex )
	        {
	            Object bsObject = _businessQueryArray.get(dataIndex);
	            if( bsObject instanceof UnpopulatedDataSelection )
	            {
	                // Check the parent to cache the bsObject if the dataParent refers to another IQData instance.
	                String dataParent = getDataParent();
	                // The parent reference is populated first so that its query reaches the shared
	                // map before this selection is resolved against that map.
	                if (dataParent.length() > 0)
	                {
	                    DataElement de = DataViewElement.resolveDataReference(dataParent, getSASReport());
	                    if (de instanceof IQData)
	                    {
	                        IQData iqd = (IQData) de;
	                        // The result is discarded; the call is made only for its effect of
	                        // populating the parent's query and map.
	                        iqd.getBusinessQuery(dataIndex, session);
	                    }
	                }
	                
	                // Sibling IQData elements under the same Data share one map; a new one is
	                // created only when no sibling has one.
	                HashMap bqMap = findBusinessQueryMap();
		        	if (bqMap == null)
		        	{
		        		_BusinessQueryMap = new HashMap();
		        		bqMap = _BusinessQueryMap;
		        	}

	            	// The _metadataService may be null. We will create one here if needed.
	            	
	            	if ( (_metadataService == null) && 
	            			(((UnpopulatedDataSelection) bsObject).getDataSelectionElement() != null) )
	            		_metadataService = IntelligentQueryMetadataServiceFactory.newService();

	            	// The metadata service may still be null here when the selection has no
	            	// element.
	            	BusinessQuery ds = ((UnpopulatedDataSelection) bsObject).getBusinessQuery(getMetadataService(), session, bqMap);

	                // if we did in fact get a datasource instance then we can go ahead and assign it to the Array List
	                try {
	                	if( ds != null )
	                	{
	                		// ID needs to be set for XMLIntelligentQuery - this should be the name of the IQData element.
                            if(ds instanceof XMLIntelligentQuery)
	                            ds.setID(getName());

	                		// The unpopulated entry is replaced so later calls return the
	                		// populated query directly.
	                		_businessQueryArray.set(dataIndex, ds);
	                	}
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                // A null result leaves the unpopulated selection in place, so a later call
	                // will try again.
	                return ds;
	            }
	            else if( bsObject instanceof BusinessQuery )
	                return (BusinessQuery) bsObject;
	        }
    	}
        
        return null;
    }
    
    /**
     * Returns this element's own map if it has one, otherwise the first sibling map found in the
     * parent Data, or null. A sibling's map is returned but not stored on this element.
     */
    private HashMap findBusinessQueryMap()
    {
    	HashMap bqMap = null;
		if (_BusinessQueryMap == null)
		{
			// find the BusinessQueryMap from any IQData sibling
			ReportElement e = this.getParent();
			if (e != null && e instanceof Data)
			{
				Data d = (Data) e;
				List l = d.getIQDataList();
				int size = l.size();
				for (int i = 0; i < size; i++)
				{
					// Assumes every entry in the IQData list is an IQData; any other type throws
					// ClassCastException.
					IQData iqd = (IQData) l.get( i );
					if (iqd._BusinessQueryMap != null)
					{
						bqMap = iqd._BusinessQueryMap;
						return bqMap;
					}
				}
			}
		}
		else
			bqMap = _BusinessQueryMap;
		
		return bqMap;
    }
    
    /**
        Sets the business query at the given index; a null query removes it.
    */
    public void setBusinessQuery( BusinessQuery bq, int dataIndex )
    {
        // An index at or past the end inserts; ArrayList.add throws when the index is greater than
        // the size or negative.
        if( bq != null )
        {
            if( dataIndex >= 0 && _businessQueryArray.size() > dataIndex )
                _businessQueryArray.set(dataIndex, bq);
            else
                _businessQueryArray.add(dataIndex, bq);
        }
        else
        {
            // bq is null in this branch, so this removes an entry only when the list already holds
            // a null.
            if( _businessQueryArray.contains(bq) )
                _businessQueryArray.remove(dataIndex);

            // Whenever a query is deleted from the array, ensure that all the data items dependent on it are populated
            ReportElement e = this.getParent();
            if (e != null && e instanceof Data)
            {
                Data d = (Data) e;
                List l = d.getIQDataList();
                int size = l.size();
                for (int i = 0; i < size; i++)
                {
                    IQData iqd = (IQData) l.get( i );
                    String dataParent = iqd.getDataParent();
                    // Only siblings whose parent name matches this element's name, ignoring case,
                    // are populated before the query is dropped.
                    if (dataParent != null && dataParent.length() > 0)
                    {
                    	if (dataParent.equalsIgnoreCase(getName()))
                    	{
	                    	try
							{
                    			// calling getBusinessQuery will resolve the data viewelement and populate the
                    			// that element... if this might cause any metadata exception then wrap it up
                    			iqd.getBusinessQuery(0);
							} catch (Exception ex)
							{}
                    	}
                    }
                }
            }
            
            if (_businessQueryArray != null && _businessQueryArray.size() > dataIndex)
            {
            	// A second removal at the same index; if the contains check above already removed
            	// one, this takes the entry that moved into its place.
            	Object removedEntry = _businessQueryArray.remove(dataIndex);
            	Map bqMap = findBusinessQueryMap();
            	if (removedEntry != null && removedEntry instanceof BusinessQuery && bqMap != null)
            	{
            		// the object being removed is a BusinessQuery
            		// and there is a businessQueryMap
            		// then if the businessQueryMap contains the value we should aggressively remove it
            		if (bqMap.containsValue(removedEntry))
            		{
            			// Map entries pointing at the removed query are dropped so the shared map
            			// does not hand it out again.
            			synchronized (bqMap)
            			{
            				Iterator itor = bqMap.entrySet().iterator();
            				while (itor.hasNext())
            				{
            					Map.Entry entry = (Map.Entry) itor.next();
            					Object value = entry.getValue();
            					if (removedEntry.equals(value))
            						itor.remove();
            				}
            			}
            		}
            	}
            }
        }
    }
    
    public int getBusinessQueryCount()
    {
    	return _businessQueryArray.size();
    }
    
    /**
     * As with setBusinessQuery, an index past the size throws rather than padding the list.
     */
    public void setUnpopulatedDataSelection( UnpopulatedDataSelection uds, int dataIndex )
    {
        if( dataIndex >= 0 && _businessQueryArray.size() > dataIndex )
            _businessQueryArray.set(dataIndex, uds);
        else
            _businessQueryArray.add(dataIndex, uds);
    }
    
    public UnpopulatedDataSelection getUnpopulatedDataSelection( int dataIndex )
    {
    	if (dataIndex >= 0)
        {
	    	if( _businessQueryArray.size() > dataIndex )
	        {
	            Object bsObject = _businessQueryArray.get(dataIndex);
	            if( bsObject instanceof UnpopulatedDataSelection )
	                return (UnpopulatedDataSelection) bsObject;
	        }
        }
        return null;
    }

    public com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface getMetadataService()
    {
        return _metadataService;
    }
    
    public void setMetadataService( com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface metadataService )
    {
        _metadataService = metadataService;
    }   
    
    public int getEmbeddedDataCount()
    {
    	return _embeddedDataArray.size();
    }
    
    /**
     * A non-null value sets the entry or inserts it; a null value removes an entry only when the
     * list already holds a null. In both cases lazy loading is switched off.
     */
    public void setEmbeddedData( EmbeddedData embeddedData, int dataIndex )
    {
        if( embeddedData != null  )
        {
            if( dataIndex >= 0 && _embeddedDataArray.size() > dataIndex )
                _embeddedDataArray.set(dataIndex, embeddedData);
            else
                _embeddedDataArray.add(dataIndex, embeddedData);
        }
        else
        {
            if( _embeddedDataArray.contains(embeddedData) )
                _embeddedDataArray.remove(dataIndex);
        }
        
        if( embeddedData != null  )
        	embeddedData.setParent(this);
        _lazyLoad = false;
    }
    
    public void setLazyLoadEmbeddedData()
    {
    	_lazyLoad = true;
    }
    
    /**
     * Entries may be either EmbeddedData or, after a lazy load, a SoftReference to it; only a
     * direct EmbeddedData is returned before the lazy path.
     */
    public EmbeddedData getEmbeddedData( int dataIndex )
    {
    	Object embeddedData = null;
    	
        if( dataIndex >= 0 && _embeddedDataArray.size() > dataIndex )
        {
            embeddedData = _embeddedDataArray.get(dataIndex);
            if( embeddedData instanceof EmbeddedData )
                return (EmbeddedData) embeddedData;
        }
        
        if( _lazyLoad )
        {
            // Use soft references to cache embedded data so that our memory model is a
            // 'sliding window' so that it doesn't grow and grow unchecked.
            EmbeddedData softEmbeddedData = null;
            // With lazy loading on, any non-EmbeddedData entry is assumed to be a SoftReference.
            if( embeddedData != null )
                softEmbeddedData = (EmbeddedData) ((SoftReference)embeddedData).get();
            
            if( softEmbeddedData == null )
            {
                // Reload the data if it was never loaded or has been collected.
                try
                {
                	softEmbeddedData = loadEmbeddedData( dataIndex);
                }
                catch (IOException e)
                {
                	e.printStackTrace();
                }
            }
            // Returns null if loading failed or there was no input stream to read.
            return softEmbeddedData;
        }
        return null;
    }
    
    /**
     * Creates an empty unpopulated selection at index 0 when none exists, because the XML reader
     * takes it as an argument.
     */
    private EmbeddedData loadEmbeddedData( int dataIndex ) throws IOException
    {
        // Ensure that the unpopulated data selection has been created.
    	UnpopulatedDataSelection uds = getUnpopulatedDataSelection(0);
    	if (uds == null)
    	{
    		uds = new UnpopulatedDataSelection();
    		setUnpopulatedDataSelection(uds, 0);
    	}

        // Route of entry will come from the viewobjects repos entry for this unpopulated
        // data element.
        String name = getOriginalName();
        // The original name is preferred, falling back to the current name.
        if( name == null )
            name = getName();
        
        ReposEntryHolderInterface entry = getReposEntryHolder();
        InputStream is = null;
        EmbeddedData embeddedData = null;
        if( entry != null)
        	is = entry.getInput();
        if( is != null )
        {
            try
            {
                embeddedData = XML.ReadEmbeddedData( is, name, getUnpopulatedDataSelection(0) );
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
            // Only a SoftReference is stored, so the loaded data can be collected and reloaded on
            // a later call.
            if( dataIndex >= 0 && _embeddedDataArray.size() > dataIndex )
                _embeddedDataArray.set(dataIndex, new SoftReference(embeddedData));
            else
                _embeddedDataArray.add(dataIndex, new SoftReference(embeddedData));
           
        }
        if( embeddedData != null )
            embeddedData.setParent(this);

        return embeddedData;          
    }
    
    public void setIncludeReference( Include newIncludeRef )
    {
       _include = newIncludeRef; 
       if( _include != null )
        _include.setParent( this );
    }
    
    public Include getIncludeReference()
    {
        return _include;
    }

    public void setDataParent( String parent )
    {
        _dataParent = parent;
    }
    
    public String getDataParent()
    {
        return _dataParent;
    }
    
    public void setTime(String time)
    {
        _time = time;
    }

    public String getTime()
    {
        return _time;
    }
    
    public String getLabel()
    {
        return _label;
    }
    
    public void setLabel(String label)
    {
       _label = label;
    }

    public void setDescription( String description )
    {
        _description = description;
    }
    
    public String getDescription()
    {
        return _description;
    }
    
    public void setOriginalName( String originalName )
    {
        _originalName = originalName;
    }
    
    public String getOriginalName()
    {
        return _originalName;
    }
    
    public List getChildren()
    {
        List children = super.getChildren();
        
        appendToList( children, _embeddedDataArray);

        return children;
    }

    /**
       Returns a list of the business information maps references by this IQData. Caller is responsible for detection
       if this list represents a reference to an information map or to a collection of information maps and to
       treat the list appropriately. 
    */
    public List getReferenceInfoMapURLs()
    	throws MetadataException
    {
    	List out = new ArrayList();
    	UnpopulatedDataSelection uds = getUnpopulatedDataSelection(0);
    	if( uds != null )
    	{
    		Element queryElement = uds.getDataSelectionElement();
    		if( queryElement != null )
    			out = PersistenceUtilities.getReferencesToInfoMapsForQueryElement( queryElement ); 
    	}
    	return out;
    }
    
    /**
        Replaces reference to existing information map within the unpopulated data selection of this IQData. This is
        NOT persisted until the IQData is written to the repository.
    */ 
    public void replaceReferenceInfoMapURLs( String oldMapPath, PathUrl newMapPath )
    	throws MetadataException
    {
    	UnpopulatedDataSelection uds = getUnpopulatedDataSelection(0);
    	if( uds != null )
    	{
    		Element queryElement = uds.getDataSelectionElement();
    		if( queryElement != null )
    			PersistenceUtilities.replaceReferencesToInfoMap( oldMapPath, newMapPath, queryElement ); 
    	}           
    }
    
    /**
        Checks the existence of given information map, returning the status from
        PersistenceUtilities.checkExistence.
    */
    public static int getReferenceInfoMapStatus( String mapPath, SessionContextInterface session )
            throws MetadataException
    {
    	return PersistenceUtilities.checkExistence( mapPath, session );
    }
    
    
    /**
        Collects a list of all the information maps referenced by the data queries, to be written
        at save time.
    */
    public void setBriefMapsReferenced( List briefInfoMaps )
    {
    	// A defensive copy is kept so later changes to the caller's list do not affect what is
    	// written; null is stored as null.
    	_briefInformationMapsReferencedWhenWriting = briefInfoMaps;
    	if( briefInfoMaps != null )
    		_briefInformationMapsReferencedWhenWriting = new ArrayList(briefInfoMaps);
    }

    /**
        Returns a copy of the list of information maps set with setBriefMapsReferenced.
    */    
    public List getBriefMapsReferenced()
    {
    	// Returns a copy, or null when null was set.
    	List out = _briefInformationMapsReferencedWhenWriting;
    	if( _briefInformationMapsReferencedWhenWriting != null )
    		out = new ArrayList(_briefInformationMapsReferencedWhenWriting);
    	return out;
    }
    
    private ArrayList _embeddedDataArray = new ArrayList();
    private Include _include;
    private String _description;
    private String _dataType;
    private String _label;
    private com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface _metadataService;
    private ArrayList _businessQueryArray = new ArrayList();
    private String _dataParent;
    private String _time;
    /**
     * Package-private so that sibling IQData instances can find and share this map.
     */
    HashMap _BusinessQueryMap;
    private boolean _lazyLoad;
    private String _originalName = null;
    /**
     * Public and mutable; defaults to true.
     */
    public boolean serializeForSASProcessSection = true;
    private List _briefInformationMapsReferencedWhenWriting = new ArrayList();

}
