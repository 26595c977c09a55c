package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.data.ReportDataModelByGroupProxyFactory;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for a by-group section. It keeps one list of section adapters per by-group key.
 */
public class ByGroupSectionAdapter extends SectionAdapter
{
   /**
    * Starts true so a section without a "no" break is keyed by viewport; createTransformationBean
    * clears it before the first createSectionAdapter call, which reads it.
    */
   protected boolean _pageBreak = true;
   /**
    * Maps Integer key to a List of SectionAdapter. Without page breaks only key 0 is used and
    * holds one adapter per by-group; with page breaks each viewport ID holds a one-element list.
    */
   private Map _sectionPerByGroupMap = new HashMap();
   /**
    * Only set when the break is "no"; in page-break mode it stays null and is never read.
    */
   ReportDataModelByGroupProxyFactory _proxyFactory;
   
   /**
    * <code>createTransformationBean</code> is called by AbstractTransformationBeanAdapter.prepareAdapter() 
    * 
    * createTransformationBean will create our represensation of the object we are going to generate.
    * @exception TransformationBeanCreationException if an error occurs
    */
   protected void createTransformationBean() throws TransformationBeanCreationException
   {
      Integer byGroupId;
      
      // getBreak() must not return null, since equalsIgnoreCase is called on it directly.
      ByGroupSection bgSection = (ByGroupSection)(Object)getViewElement();
      
      String pageBreak = bgSection.getBreak();
      
      // Set the page break flag for by group
      if(pageBreak.equalsIgnoreCase("no"))
      {
         // Must precede createSectionAdapter below, which picks the proxy data model only when
         // isPageBreak() is false.
         setPageBreak(false);
         _proxyFactory = new ReportDataModelByGroupProxyFactory(getViewElement());
         // The factory needs the data model before prepareData calls initialize and newProxy uses
         // it.
         _proxyFactory.setReportDataModel(getReportDataModel());
         
         // Without page breaks every by-group adapter lives under this single key 0, which
         // prepareData, write, refreshStyles and prepareActions all read.
         byGroupId = new Integer(0);
         
      }
      else
      {  
         // With page breaks the adapter is keyed by the current viewport
         byGroupId = getReportDataModel().getViewPortID();
      }

      // Just create the SectionAdapter 
      SectionAdapter sa = createSectionAdapter(0);
      
      List sectionAdapterList = new ArrayList(1);
      sectionAdapterList.add(0, sa);

      // In page-break mode this pre-seeds the entry for the viewport current at creation, so
      // prepareData reuses it instead of creating a second adapter.
      _sectionPerByGroupMap.put(byGroupId, sectionAdapterList);

   }
   
   
   
   /**
    * <code> prepareData </code> will call initialize on all of the data models according
    *         to if we need to create data models on the fly or on page breaks   
    *         
    */
   public void prepareData() throws DataException
   {
      SectionAdapter sectionAdapter;
      if(!isPageBreak())
      {
         try 
         {
            // Must run before retrieveByGroupValueCount so the count reflects the connected data.
            _proxyFactory.initialize();
         } 
         catch (DataConnectionException e) 
         {
            throw new DataException(e,RenderTextResourceBundle.getStringResource(
                  "ByGroupSectionAdapter.prepareData.initialize.txt"));//$NON-NLS-1$
         }
      
         int byGroupCount = _proxyFactory.retrieveByGroupValueCount();
         List sectionAdapterList = (List)_sectionPerByGroupMap.get(new Integer(0));

         // With zero by-groups even the adapter made in createTransformationBean is dropped, so
         // write outputs nothing for this section.
         if(byGroupCount == 0)
            sectionAdapterList.clear();
         
         // Create enough by group viewports to support all available viewport
         
         for(int x = 0; x < byGroupCount; x++)
         {
            // Check to see if the viewport already exists
            sectionAdapter = null;
            // Slot 0 is normally already filled from createTransformationBean; only indexes past
            // the list size get new adapters, so repeated calls reuse existing ones.
            if(sectionAdapterList.size() > x)
            {
               sectionAdapter = (SectionAdapter)sectionAdapterList.get(x);
            }

            // If not, then go ahead and create one
            if(sectionAdapter == null)
            {
               try 
               {
                  sectionAdapter = createSectionAdapter(x);
               } 
               catch (TransformationBeanCreationException e) 
               {
                  throw new DataException(e,RenderTextResourceBundle.getStringResource(
                        "ByGroupSectionAdapter.prepareData.createSectionAdapter.txt"));//$NON-NLS-1$
               }
               
               // Appends at x; since slots fill in order 0..count-1, x always equals the current
               // size here.
               sectionAdapterList.add(x, sectionAdapter);
            }
            
//          Initialize the report data model clone.
            sectionAdapter.getReportDataModel().initialize();
         }
         
         // Call prepareData on the SectionAdapter which will cascade the call
         for(int x = 0; x < byGroupCount; x++)
         {
            // Second pass runs only after every proxy clone is initialized; the first loop
            // completes before any child prepareData runs.
            SectionAdapter adapter = (SectionAdapter)sectionAdapterList.get(x);
            adapter.prepareData();
         }
      }
      else // page breaks
      {
         // Get the ViewPort ID to make sure we are culling the adapters with the right
         // view port id.  This makes it so we don't have to create data models on the fly.
         Integer vpId = getReportDataModel().getViewPortID();
         
         // Check to see if the viewport already exists
         if(_sectionPerByGroupMap.containsKey(vpId))
         {
            // Reuses the adapter for a viewport already seen, so a revisited page keeps its
            // adapter rather than building another.
            sectionAdapter = (SectionAdapter)((List)_sectionPerByGroupMap.get(vpId)).get(0);
         }
         else
         {
            try 
            {
               sectionAdapter = createSectionAdapter(0);
            } 
            catch (TransformationBeanCreationException e) 
            {
               throw new DataException(e,RenderTextResourceBundle.getStringResource(
                     "ByGroupSectionAdapter.prepareData.createSectionAdapter.txt"));//$NON-NLS-1$
            }
            
            List sectionAdapterList = new ArrayList(1);
            sectionAdapterList.add(0, sectionAdapter);

            _sectionPerByGroupMap.put(vpId, sectionAdapterList);
         }
         
         // Only the current viewport's adapter is prepared; adapters for other viewports stay as
         // last prepared.
         sectionAdapter.prepareData();
      }
   }
   
   /**
    * The default value of this variable is <b>true</b>.
    * 
    * @return false if the by-group proxy data models are used,
    *         true if the current viewport's data model is used
    */
   public boolean isPageBreak()
   {
      return _pageBreak;
   }
   
   /**
    * 
    * @param pageBreak true if page breaks are used for the by groups
    */
   public void setPageBreak(boolean pageBreak)
   {
      _pageBreak = pageBreak;
   }
   
   
   /**
    * Create a SectionAdapter with given reportdatamodel to take care of the section
    * @param viewPortId index of the by-group proxy to use when there are no page breaks
    * @return SectionAdapter a SectonAdapter instance
    */
   private SectionAdapter createSectionAdapter(int viewPortId) throws TransformationBeanCreationException
   {
      // Copies this adapter's data model, factory mapper, image handler, locale, time zone, parent
      // and session onto the child, then runs prepareAdapter, which builds its bean.
      SectionAdapter sectionAdapter;
      sectionAdapter = new SectionAdapter();

      if (isPageBreak())
      {
         // With page breaks every child shares this adapter's data model, which moves between
         // viewports.
         sectionAdapter.setReportDataModel(this.getReportDataModel());
      }
      else
      {
         // Without page breaks each child gets its own proxy for by-group index viewPortId, e.g.
         // index 2 for the third by-group.
         sectionAdapter.setReportDataModel(_proxyFactory.newProxy(viewPortId));
      }
      
      // copy this adapter's settings to the new adapter
      sectionAdapter.setAdapterFactoryMapper(this.getAdapterFactoryMapper());
      sectionAdapter.setImageHandler(this.getImageHandler());
      sectionAdapter.setLocale(this.getLocale());
      sectionAdapter.setTimeZone(this.getTimeZone());
      // The child takes this adapter's parent, not this adapter, so it sits at the same level in
      // the tree.
      sectionAdapter.setParent(this.getParent());
      sectionAdapter.prepareAdapter(this.getViewElement(),this.getReportSession());
      return sectionAdapter;
   }
   
   /**
    * write to the output stream what to output for this
    * section by each child element that makes up the section
    * 
    * @param writer
    * @exception ReportRenderException if an error occurs
    */
   public void write(Writer writer) throws ReportRenderException
   {
      // Registers this adapter before any child output is written.
      addToAdapterManager();
      
      // With page breaks write the current viewport's adapters,
      // otherwise write all by-group adapters.
      List sectionAdapterList;
      if (isPageBreak())
      {
         Integer vpId = getReportDataModel().getViewPortID();
         // Null if prepareData never ran for this viewport ID, in which case the loop below
         // throws.
         sectionAdapterList = (List)_sectionPerByGroupMap.get(vpId);
      }
      else
      {
         sectionAdapterList = (List)_sectionPerByGroupMap.get(new Integer(0));
      }

      for (Iterator iter = sectionAdapterList.iterator(); iter.hasNext();)
      {
         SectionAdapter adapter = (SectionAdapter)iter.next();
         adapter.write(writer);
      }
   }

   public void refreshStyles() throws TransformationBeanCreationException
   {

      // Without page breaks every by-group adapter is restyled; with page breaks only the current
      // viewport's, and only if it exists.
      if (!isPageBreak())
      {
         List sectionAdapterList = (List)_sectionPerByGroupMap.get(new Integer(0));
         for (Iterator iter = sectionAdapterList.iterator(); iter.hasNext();)
         {
            SectionAdapter adapter = (SectionAdapter)iter.next();
            adapter.refreshStyles();
         }
      }
      else
      {
         Integer vpId = getReportDataModel().getViewPortID();
         
         // Check to see if the viewport already exists
         if(_sectionPerByGroupMap.containsKey(vpId))
         {
            SectionAdapter sectionAdapter = (SectionAdapter)((List)_sectionPerByGroupMap.get(vpId)).get(0);
            sectionAdapter.refreshStyles();
         }
      }
   }
   
   public void prepareActions()
   {
      if(!isPageBreak())
      {
         List sectionAdapterList = (List)_sectionPerByGroupMap.get(new Integer(0));
         for (Iterator iter = sectionAdapterList.iterator(); iter.hasNext();)
         {
            SectionAdapter adapter = (SectionAdapter)iter.next();
            adapter.prepareActions();
         }
      }
      else
      {
         Integer vpId = getReportDataModel().getViewPortID();
         
         // Check to see if the viewport already exists
         if(_sectionPerByGroupMap.containsKey(vpId))
         {
            SectionAdapter sectionAdapter = (SectionAdapter)((List)_sectionPerByGroupMap.get(vpId)).get(0);
            sectionAdapter.prepareActions();
         }         
      }
      // The parent's actions are prepared after all child adapters.
      super.prepareActions();
   }
}
