/*
 * Keeps the registry of HTML visual adapters used while rendering a report view: an id-to-adapter
 * index, a list of currently visible adapters, and two groupings of adapter ids, one by linked
 * container and one by view element for adapters that sit under a flattened-by-group parent.
 * Adapter proxies are unwrapped to their delegate before being stored, so both the list and the
 * index hold delegates. Group membership is decided by walking from an adapter's view element to
 * its parent, so the adapter must already be in the index for the membership checks to answer
 * true.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.ViewElementProcessor;
import com.ralnoro.report.render.view.html.adapters.band.ExecutionStateSupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdapterManager implements AdapterManagerInterface
{
    /**
     * Visible adapters in insertion order; duplicates are kept, since the add method does not
     * check for them.
     */
    private List _adapters = new ArrayList();
    /**
     * Adapter id to resolved adapter, keyed by the id read before any proxy is unwrapped.
     */
    private Map _adapterMap = new HashMap();
    /**
     * Linked container id to the list of adapter ids registered inside it, in the order they were
     * added.
     */
    private Map _linkedContainerMap = new HashMap();
    
    // maps a view element id to the adapter ids in a flattened by group
    private Map _flattenedByGroupMap = new HashMap();   
    
    private ExecutionStateSupplier _executionStateSupplier = null;
    
    
    public void addInLinkedContainer(String linkedContainerId, String adapterId)
    {
        List linkedContainerItems = ( List ) this._linkedContainerMap.get(linkedContainerId);
        if (linkedContainerItems == null)
        {
            linkedContainerItems = new ArrayList();
            _linkedContainerMap.put(linkedContainerId, linkedContainerItems);
        }
        
        linkedContainerItems.add(adapterId);
    }

    /**
     * Scans containers in hash map order and stops at the first whose list holds the id. For
     * example, with {"c1": ["a","b"]}, asking for "b" yields the adapters for "c1", "a", "b". The
     * container itself leads the result. An id missing from the index becomes a null entry, and an
     * unknown adapter id gives an empty list.
     */
    public List getLinkedContainerAndContent( String adapterId )
    {
        List list = new ArrayList();        
        Iterator iter = this._linkedContainerMap.keySet().iterator();
        while (iter.hasNext())
        {
            String linkedContainerId = (String) iter.next();
            List siblings = ( List ) this._linkedContainerMap.get(linkedContainerId);
            if (siblings.contains(adapterId))
            {
                list.add(linkedContainerId);
                list.addAll(siblings);
                break;
            }
        }
        return convertListOfAdapterIdsToAdapterObjects(list);
    }

    public List getLinkedContainerAndContent( VisualAdapterInterface adapter )
    {
        return getLinkedContainerAndContent( adapter.getAdapterId() );
    }

    /**
     * Add an adapter object to the currently visible list. It is up to the caller to ensure that we aren't
     * adding duplicate instances of an adapter object.
     * 
     * @param adapter
     */
    public void addCurrentlyVisibleAdapter( VisualAdapterInterface adapter )
    {
        // The proxy is unwrapped so that removal with either the proxy or its delegate matches the
        // same stored object.
        this._adapters.add(resolveAdapter(adapter));
    }

    /**
     * Removes the adapter from the list
     */
    public void removeCurrentlyVisibleAdapter( VisualAdapterInterface adapter )
    {
        this._adapters.remove(resolveAdapter(adapter));
    }

    /**
     * Returns a copy of the list of currently visible adapters.
     */
    public List getCurrentlyVisibleAdapters()
    {
        // Callers may change the returned copy without affecting the visible list.
        return new ArrayList(this._adapters);
    }

    /**
     * clear the content of the current adapter's list
     */
    public void clearAdapterList()
    {
        this._adapters.clear();
    }

    /**
     * get a adapter object by the id
     */
    public VisualAdapterInterface getAdapterById( String id )
    {
        return ( VisualAdapterInterface ) this._adapterMap.get(id);
    }

    /**
     * remove a adapter by the id
     */
    public void removeAdapterById( String adapterId )
    {
        VisualAdapterInterface adapter = getAdapterById(adapterId);
        // This check must run before the index entry is removed, because the membership test looks
        // the adapter up by id and would answer false afterwards.
        if (inFlattenedByGroup(adapterId))
        {
           removeAdapterIdToFlattenedByGroupMap(adapter);         
        }
        this._adapterMap.remove(adapterId);
           
        
    }
    

    /**
     * add a adapter to the index
     */
    public void addAdapter( VisualAdapterInterface adapter )
    {
        String adapterId = adapter.getAdapterId();
        // The id is taken from the original object first, so a proxy's id is the key while the
        // stored value is its delegate.
        adapter = resolveAdapter(adapter); 
        this._adapterMap.put(adapterId, adapter);
        // The index entry is added first because the membership test below finds the adapter
        // through the index.
        if (inFlattenedByGroup(adapterId))
        {
            addAdapterIdToFlattenedByGroupMap(adapter);
        }
        
    }
    
    private VisualAdapterInterface resolveAdapter(VisualAdapterInterface adapter)
    {
        if ( adapter instanceof AdapterProxy )
        {
           adapter = ((AdapterProxy)adapter).getDelegateAdapter();
        }
        
        return adapter;
        
    }

    private void addAdapterIdToFlattenedByGroupMap(VisualAdapterInterface adapter)
    {   
        String viewElementId = adapter.getViewElementId();
        List flattenedByGroupItems = ( List ) this._flattenedByGroupMap.get(viewElementId); 
        if ( flattenedByGroupItems == null )
        {
            flattenedByGroupItems = new ArrayList();
            this._flattenedByGroupMap .put( viewElementId, flattenedByGroupItems);
        }      
        flattenedByGroupItems.add(adapter.getAdapterId());
        
    }
    
    private void removeAdapterIdToFlattenedByGroupMap(VisualAdapterInterface adapter)
    {
        String viewElementId = adapter.getViewElementId();
        List flattenedByGroupItems = ( List ) this._flattenedByGroupMap.get(viewElementId); 
        if ( flattenedByGroupItems == null )
        {
            return;
        }      
        // Only the first matching id is dropped, and an emptied list stays in the map.
        flattenedByGroupItems.remove(adapter.getAdapterId());
    }

    public boolean inFlattenedByGroup(String adapterId)
    {
        // The processor receives the parent chain and records whether a flattened-by-group parent
        // was seen.
        FlattenedByGroupProcessor flattenedByGroupProcessor = new FlattenedByGroupProcessor();
        lookUpAdapterAndFindParentRelations( adapterId, flattenedByGroupProcessor );        
        return flattenedByGroupProcessor.inFlattenedByGroup();
    }

    public boolean inFlattenedByGroup( VisualAdapterInterface adapter )
    {
       return inFlattenedByGroup( adapter.getAdapterId());           
    }

    
    public boolean inLinkedContainer( String adapterId )
    {
        LinkedContainerProcessor linkedContainerProcessor = new LinkedContainerProcessor();
        lookUpAdapterAndFindParentRelations( adapterId, linkedContainerProcessor );        
        return linkedContainerProcessor.inLinkedContainer();
    }

    public boolean inLinkedContainer( VisualAdapterInterface adapter )
    {
        return inLinkedContainer( adapter.getAdapterId() );        
    }   
    
    /**
     * if there is not an adapter with the indicated adapterId, then no parents will be returned.
     *    
     * @param adapterId
     * @param viewElementProcessor
     */
    private void lookUpAdapterAndFindParentRelations( String adapterId, ViewElementProcessor viewElementProcessor)
    {
        VisualAdapterInterface adapter = getAdapterById( adapterId );
        if ( adapter != null )
        {
            ViewElement viewElement = adapter.getViewElement();
            ReportElement parentReportElement = viewElement.getParent();
            // A parent that is only a report element, not a view element, leaves the processor
            // untouched, so both membership tests answer false.
            if (parentReportElement instanceof ViewElement)
            {
                AdapterUtils.processParent(( ViewElement ) parentReportElement,viewElementProcessor);
            }
        }
    }     

    /**
     * The adapter must be registered, since its view element id selects the sibling list. The
     * requested id is moved to the front: siblings ["x","y","z"] asked for "y" give "y", "x", "z".
     * With no list for that view element, the result is empty.
     */
    public List getFlattenedByGroupSiblings( String adapterId )
    {
        List adapterList = new ArrayList();
        VisualAdapterInterface adapter = getAdapterById(adapterId);

        List siblings = ( List ) this._flattenedByGroupMap.get(adapter.getViewElementId());
        if (siblings != null)
        {
            adapterList.addAll(siblings);
            adapterList.remove(adapterId);
            adapterList.add(0, adapterId);
        }
        return convertListOfAdapterIdsToAdapterObjects(adapterList);
    }

    public List getFlattenedByGroupSiblings( VisualAdapterInterface adapter )
    {
        return getFlattenedByGroupSiblings(adapter.getAdapterId());
    }

    private List convertListOfAdapterIdsToAdapterObjects(List listOfAdapterIds)
    {
        List list = new ArrayList();
        Iterator iter = listOfAdapterIds.iterator();
        while (iter.hasNext())
        {
            String adapterId = (String) iter.next();
            VisualAdapterInterface adapter = getAdapterById( adapterId );
            list.add(adapter);
        }
        return list;
    }

    /**
     * @return Returns the _adapters.
     */
    public List getAdapters()
    {
        // Unlike the copying getter above, this returns the live list, so changes made through it
        // alter the visible set.
        return this._adapters;
    }

    /**
     * @return Returns the _executionStateSupplier.
     */
    public ExecutionStateSupplier getExecutionStateSupplier()
    {
        // Created once on first request and bound to this manager, so later calls share one
        // supplier.
        if(_executionStateSupplier == null){
            _executionStateSupplier = new ExecutionStateSupplier(this);
        }
        return _executionStateSupplier;
    }
}
