package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.iq.InfoMapManager;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.ralnoro.apps.citation.util.Log;

/**
 * WRS utility methods
 * 
 */
public class WRSReportUtil {

    public static final String STYLE_PLATEAU = "Plateau";
    public static final String STYLE_SEASIDE = "Seaside";
    public static final String STYLE_MEADOW = "Meadow";
    public static final String STYLE_FESTIVAL = "Festival";
    
    public static String DEFAULT_STYLE;
    
    public static final String APP_NAME = "WebReportStudio";

    public static final String EG_APP_NAME = "EG";
    public static final String ODS_APP_NAME = "ODS";
    public static final String OLAP_ANALYZER_APP_NAME = "OLAPAnalyzer";
    public static final String VDE_APP_NAME = "VisualDataExplorer";
    
    public static final String APP_VERSION = "4.2";
    public static final String DEFAULT_ALIGNMENT = "left";
    private static final boolean _USE_CONTAINER_BASED_STOREDPROCESS_EXECUTION 
    								 = PropertyHelper.getPropertyAsBool("webreportstudio.container.based.stored.process.execution",true);
    
    static
    {                
        // the default style can be overridden by a configuration property
        String defaultScheme = com.ralnoro.apps.citation.util.PropertyHelper.getProperty("sas.wrs.style.defaultscheme");
        // The configured value is used exactly as given. Only a missing property falls back to
        // Plateau, so an empty setting is kept as empty.
        if (defaultScheme == null)
        {
            DEFAULT_STYLE = STYLE_PLATEAU;
        }
        else
        {
            DEFAULT_STYLE = defaultScheme;
        }
    }

    
    public static boolean isWRSReport(BaseReport report)
    {
        boolean rval = false;
        
        if (report != null)
        {
            rval = isWRSReport(report.getROM());
        }
        
        return rval;
    }
    
    
    
    public static boolean isWRSReport(SASReport report)
    {
        boolean rval = false;
        
        if (report != null)
        {
            // A report counts as a WRS report only when the application that last registered it is
            // WebReportStudio. A null report is false.
            rval = APP_NAME.equals(report.getLastRegisteredApplicationName());
        }
        
        return rval;        
    }    



    public static ReportDescription newDefaultReportDescriptionInstance
    	(SessionScopeManager sessionScopeManager)
    {                
        ReportDescription reportDescription = new ReportDescription();
        reportDescription.setType("Report");
        reportDescription.setOverwriteAllowed(false);
        reportDescription.setReadOnly(false);
        String defaultReportName = getDefaultReportName(sessionScopeManager);
        reportDescription.setReportName(defaultReportName);
        return reportDescription;
    }
    
    
    
    private static String getDefaultReportName(SessionScopeManager sessionScopeManager)
    {
    	return L10N.getL10N(sessionScopeManager).getDefaultReportName();
    }

    
    
    public static ReportElement getRomElement(CitationReportElement reportElement)
    {
        return reportElement.getROMElement();
    }
    
    
    
    /**
     * Assigns defaults to newly created reports
     * @param openReport
     * @param smgr
     */
    public static void setNewReportDefaults(final OpenReport openReport, final SessionScopeManager smgr)
    {
    	// Any failure while applying defaults is logged rather than thrown, so the caller
    	// continues with the report as it stands.
    	try
    	{
    		CitationReport citReport = openReport.getCitationReport();
    		setNewReportDefaults(citReport, smgr);
    	}
    	catch (Exception exc)
    	{
    		smgr.getLog(WRSReportUtil.class).log
    			(Log.WARN, 
    			 smgr.getL10N().getString("wrs.view.beans.reportbuilder.new.report.defaults.could.not.be.applied.report.access.failure.txt"), 
    			 exc);
    	}
    }
    
    /**
     * Assigns defaults to newly created reports.  
     * 
     * Rules:
     *  - Report Title / Type = default report name
     *  - Section Title / Type = "Section 1"
     *  - Header and footer from the user preferences
     *  - Report Style from the user preferences, otherwise the default style
     * @param report
     * @param smgr
     */
    public static void setNewReportDefaults(final CitationReport report, final SessionScopeManager smgr)
    {
        L10N rsrcBundle = L10N.getL10N(smgr);
        
        
        // Report Title & Type named after the default report name
        report.getOpenReportDescriptionInterface().setReportDescription(newDefaultReportDescriptionInstance(smgr));
        report.setName(report.getReportDescription().getReportName());            
        
        // default section name pattern: "Section 1", "Section 2", etc.
        CitationSection defaultSection = 
            report.addNewSection(rsrcBundle.processFormat("builder.section.name.fmt.txt", "1"));            

        // header and footer from user preferences
        UserPreferences prefs = smgr.getUserPreferences();
        defaultSection.getHeader().update(prefs.getHeaderBanner(), prefs.getHeaderText(), null);
        defaultSection.getFooter().update(prefs.getFooterBanner(), prefs.getFooterText(), null);
        
        // report scheme from user preferences
        String scheme = prefs.getStyleName();
        // An empty or whitespace-only preference falls back to the default style.
        if (CommonUtils.isEmptyOrWhiteSpace(scheme))
        {
            scheme = WRSReportUtil.DEFAULT_STYLE;
        }
        
        report.setSchemeName(scheme);
        
        // apply the default layout to the new section
        LayoutHelper.setNewSectionLayoutDefaults(defaultSection);
    }
    

    
    public static void createWRSReportFromStoredProcess
		(SessionScopeManager smgr, CitationUrl storedProcessUrl, CitationUrl reportDestUrl)
    	throws CitationRepositoryException, RendererException, CitationReportException
    {
        CitationRepositoryInterface repos = AdapterFactory.getRepository(smgr);
        CitationDirectoryInterface destDir = repos.getDirectory(reportDestUrl.getParent(), false);
        // An existing destination name, matched without regard to case, is rejected before any
        // report is opened, so no extra report is left open.
        if (destDir.entryExistsIngoreCase(reportDestUrl.getFileName()))
        {
            throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, 
            									  new StringBuffer().append("Destination already exists (").append(reportDestUrl).append(")").toString());
        }
        
        OpenReport report = _createWRSReportFromStoredProcess(smgr, storedProcessUrl);
        ReportDescription description = report.getReportDescription();
        description.setUrl(reportDestUrl.toUrlStr(), true);
        
        boolean asBatch = false;
        try
        {
            report.save(repos, asBatch, "Report");
        }
        catch (CitationReportException e)
        {
        	throw e;
        }
        catch (DataRetrievalException e)
        {
            throw new CitationReportException(e, "Unexpected");
        }
        catch (CitationRepositoryException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
            throw new CitationReportException(e, "Unexpected");
        }        
        finally
        {
            OpenReportManager reportManager = OpenReportManager.getOpenReportManager(smgr);
            reportManager.closeExtraReport(report);
        }    
    }
    
    
    
    private static OpenReport _createWRSReportFromStoredProcess(SessionScopeManager smgr, CitationUrl storedProcessUrl)
    	throws RendererException, CitationRepositoryException
    {
        // Only a stored-process URL is accepted. Any other URL throws before an extra report is
        // opened.
        if (!storedProcessUrl.isStoredProcess())
        {
            throw new IllegalArgumentException(new StringBuffer().append("Source expected to be Stored Process (").append(storedProcessUrl).append(")").toString());
        }
        
        OpenReportManager reportManager = OpenReportManager.getOpenReportManager(smgr);
        
        try
        {
            OpenReport openReport = reportManager.openExtraReport();
            CitationReport reportEditor = openReport.getCitationReport();      
            prepareStoredProcessReport(storedProcessUrl, reportEditor, smgr);            
            return openReport;
        }
        catch (RendererException e)
        {
        	throw e;
        }
        catch (CitationRepositoryException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
            throw new RendererException(e, RendererException.INITIALIZATION, "", new RendererException.RendererExceptionParams(smgr, null, storedProcessUrl));            
        }
    }    
    
    

    public static SASReport newStoredProcessReport(CitationUrl stdProcUrl, SessionScopeManager sessionScopeManager) 
    	throws CitationReportException
    {
        CitationReport report = new CitationReport(sessionScopeManager);
        prepareStoredProcessReport(stdProcUrl, report, sessionScopeManager);
        // The ROM is taken before disengage, and only the ROM is returned. The CitationReport is
        // not used afterwards.
        SASReport retval = report.getROM();
        report.disengage();
        return retval;
    }    
        
    
    
    private static void prepareStoredProcessReport(CitationUrl storedProcUrl, CitationReport report, SessionScopeManager sessionScopeManager)
		throws CitationReportException
    {
        // start with default values
    	report.removeAllSections();
       
        String storedProcName = storedProcUrl.getFileNameWOExtension();
        // The flag is read once when the class loads and defaults to true. It chooses between
        // placing a process container in a plain section and creating a dedicated stored-process
        // section.
        if(_USE_CONTAINER_BASED_STOREDPROCESS_EXECUTION)
        {
	        //create a default section
	        CitationSection section = report.addNewSection(storedProcName);
	        //add the process container to the section's view list.
	        CitationProcessContainer spContainer = section.newProcessContainer();
	        spContainer.setLabel(storedProcName);

	        section.addViewElement(spContainer);
	        //add the process model to the container.
	        spContainer.setStoredProcess(storedProcUrl);        	
        }
        else
        {
            report.addNewStoredProcessSection(storedProcUrl, storedProcName);
        }
        // A blank or whitespace-only style preference falls back to DEFAULT_STYLE, the same rule
        // used for new reports.
        String styleName = sessionScopeManager.getUserPreferences().getStyleName();
        if (CommonUtils.isEmptyOrWhiteSpace(styleName))
        {
            styleName = WRSReportUtil.DEFAULT_STYLE;
        }
        
        report.setSchemeName(styleName);
     }  
      
       
    
    public static SASReport newDataExplorationReport(CitationUrl vdeURL, SessionScopeManager ssm)
    {
    	// data exploration reports are not converted; always returns null
        SASReport wrsReport = null;
        return wrsReport;
    }         
       
    
    
    public static SASReport newInformationMapReport(CitationUrl url, SessionScopeManager ssm) 
    	throws CitationReportException
    {
    	CitationReport report = new CitationReport(ssm);
    	String urlName = url.toUrlStr();
    	prepareInformationMapReport(urlName, report, ssm);

        SASReport retval = report.getROM();
        report.disengage();
        return retval;
    }

    
    
	private static void prepareInformationMapReport(String infoMapUrl, CitationReport testReport, SessionScopeManager smgr) 
		throws CitationReportException
	{
		try
		{
	        setNewReportDefaults(testReport, smgr);
	        // setNewReportDefaults has just added a single section, so index 0 is that section.
	        CitationSection section1 = testReport.getSection(0);
	
	        DataSourceAcquisitionModel dataSourceHelper = new DataSourceAcquisitionModel(smgr);
	        InformationMap infoMap = dataSourceHelper.getInformationMap(infoMapUrl);
	        
	        // initialize the data selection model
	        SectionDataSelectionModel dataModel = new SectionDataSelectionModel(section1);
	        dataModel.initialize(infoMap, null, smgr);
	        boolean isOLAP = dataModel.isOLAP();
		    
		    // collect the exposable categories and measures of the map
		    MapTreeVisitor visitor = new MapTreeVisitor();

		    // kick off a recursive walk through the tree
	        MapFolder rootMapFolder = infoMap.getRootMapFolder();
	        
	        if (rootMapFolder != null)
	        {
	        	InfoMapManager.walk(rootMapFolder,visitor);
	        }
	        
		    // check for null, null
		    List mapCategories = CommonUtils.nonNull(visitor.getCategories(), 0);
		    List mapMeasures = CommonUtils.nonNull(visitor.getMeasures(), 0);
		              		    		     
		    List workingDibs = new ArrayList();
		    List workingDimensions = new ArrayList();
		    
		    // pull up to two categories and the first usable measure
		    DataItem mapItem = null;
		    DataItemBean dib = null;
		    int numCategories = 0;
		    
		    if (mapCategories != null) {
		    	// The iteration stops after two accepted categories. In the OLAP case, categories
		    	// skipped as duplicates do not count toward that limit.
		    	for (Iterator it = mapCategories.iterator(); it.hasNext() && numCategories<2;) {
		    		mapItem = (DataItem) it.next();		
		    		// for OLAP, skip categories from a dimension already used
		    		if(isOLAP)
		    		{
		    			String name = BusinessQueryOLAPUtil.getDimensionName(mapItem.getBusinessModel(), mapItem);
		    			boolean duplicate = false;
		    			
		    			for (int n=0;n<numCategories;n++)
		    			{
		    				String previous = (String)workingDimensions.get(n);
		    				// The dimension name is compared with equals, so a null name from
		    				// getDimensionName would throw here.
		    				if(name.equals(previous))
		    				{
		    					duplicate = true;
		    				}
		    			}
		    			
		    			if(!duplicate)
		    				workingDimensions.add(name);
		    			else continue;
		    		}
		    		
		    		// add the category
		    	   	dib = dataModel.newDataItemReferenceBean(mapItem.getID());		    	   	
		    	 	dib.setLabel(mapItem.getLabel());
		    	 	workingDibs.add(dib);
		    	 	
	    	 		numCategories++;
		        }
		    }
		    
		    // one measure
		    boolean haveMeasure = false;

		    if(mapMeasures != null) {
		    	// Only the first qualifying measure is taken. In the OLAP case that is simply the
		    	// first measure. Otherwise, beans are created for non-aggregated measures and then
		    	// dropped without being added.
		    	for (int i=0;i<mapMeasures.size();i++) {
		    		mapItem = (DataItem) mapMeasures.get(i);		    
				     dib = dataModel.newDataItemReferenceBean(mapItem.getID()); 
				     
				     // use the first measure for OLAP, otherwise the first aggregated measure
				     if(isOLAP || dib.isROLAPAggregated()) {
					     dib.setLabel(mapItem.getLabel());
					 	 workingDibs.add(dib);
				 	 	 haveMeasure = true;
					 	 break;
				     }			            			            
			  	}
		   	}
		    
		    // require a measure and a category for olap, otherwise
		    // require a measure or a category for all other data sources
		    
		    boolean haveCategory = numCategories>0;
		    boolean isOlap = dataModel.isOLAP();
		    // OLAP needs both a category and a measure, while other sources need either one. If
		    // the check fails, the section keeps only the defaults and gets no data model.
		    boolean okay = isOlap ? haveCategory && haveMeasure : haveCategory || haveMeasure;
		    
		    
			if(okay)
			{
				SectionDataRequest dataRequest = new SectionDataRequest();
			    dataRequest.getSectionResultItems().addAll(workingDibs);
			    // The data selection has to be resolved and set on the section before validation
			    // and synchronization, so those later steps see the chosen items.
			    dataModel.resolveDataSelection(dataRequest);
			    
			    section1.setDataModel(dataModel);
			       
			    // force a model validation so that the select and project models are populated			    
			    dataModel.validateDataSelectionModel();		    
			    section1.synchronizeWithData();
		    
			    // add a crosstab table when a measure was found
		    	if(mapCategories != null && haveMeasure)
		    	{
		    		CitationTable citTable = section1.newTable();
		    		section1.addViewElement(citTable);
			    	citTable.revertToDefaultScheme();
			    	citTable.setType("CROSSTAB_TYPE");
			    	citTable.complete(1,null);		
			    }	
			    
			    if(isOlap) 
			        section1.synchronize();
			}
		}
	    catch (DataSelectionException dse)
	    {
	    	throw new CitationReportException(dse,dse.getLocalizedMessage());
	    }
	    catch (MetadataException mde)
	    {
	    	throw new CitationReportException(mde,mde.getLocalizedMessage());
	    }
	}  
	
	
	   
    public static List getInfoMapReferencesFromAllSections(SASReport aSASReport)
    {
        List references = new ArrayList();
        List sections = AbstractVersionConverter.getSections(aSASReport);
        SectionInfoMapReference simr = null;

        for(int i=0; i < sections.size() ; i++)
        {
            simr =new SectionInfoMapReference((Section)sections.get(i));
            // Sections with no referenced information map are left out, so every returned entry
            // has a non-null current path.
            if (null != simr.getCurrentMapPath())
            {
                references.add(simr);
            }
        }
        return references;
    }       

    
    
    public static void replaceSectionInfoMap(List sectionInfoMapReferences)
    {
        Iterator itr = sectionInfoMapReferences.iterator();
        SectionInfoMapReference sectionInfoMapReference = null;
        while(itr.hasNext())
        {
            sectionInfoMapReference = (SectionInfoMapReference)itr.next();
            String updatedMapPath = sectionInfoMapReference.getUpdatedMapPath();
            // A section is replaced only when it has a current path, a non-empty new path, and a
            // new path that differs from the current one ignoring case.
            if((sectionInfoMapReference.getCurrentMapPath()!=null)  && (CommonUtils.isNotEmpty(updatedMapPath))   &&   (!sectionInfoMapReference.getCurrentMapPath().equalsIgnoreCase(updatedMapPath))            )
            {
                try
                {	
                    sectionInfoMapReference.getIQData().replaceReferenceInfoMapURLs(sectionInfoMapReference.getCurrentMapPath(),new PathUrl(updatedMapPath));
                }
                catch(MetadataException me)//	if we fail to set the info map reference, just don't do it
                {
                }            		
            }
        }
    }    
    
    
    
    /**
     * Returns the highest precision representation for a Double value in ROM.
     * @param value value to be converted.
     * @return Double value in string format.
     */
    static String doubleToROM(double value) {
        // US locale with grouping off keeps the stored form independent of the user's locale. For
        // example, 1234.5 becomes "1234.5" rather than "1,234.5".
        NumberFormat nf = getInstance(Locale.US);
        nf.setGroupingUsed(false);
        return nf.format(value);
    }
    
    
    
    /**
     * Returns the highest precision representation for a Double value in ROM.
     * @param value value to be converted.
     * @return Double value in string format.
     */
    public static String doubleToROM(Double value) {
        return doubleToROM(value.doubleValue());
    }
    
    
    
    /**
     * Converts a locale-specific number to ROM format.
     * @param magnitude a locale-specific number.  Must be convertible to a double.
     * @param locale the locale to use for formatting.
     * @return the ROM-formatted number.
     */
    public static String doubleToROM(String magnitude, Locale locale) {
        return convertMagnitude(magnitude, getInstance(locale), getInstance(Locale.US));
    }
    
    
    
    /**
     * Converts a locale-specific number to ROM format without grouping separators.
     * @param magnitude a locale-specific number.  Must be convertible to a double.
     * @param locale the locale to use for formatting.
     * @return the ROM-formatted number.
     */
    public static String doubleToROMWithoutGroupingSeparators(String magnitude, Locale locale) {
        // Grouping is turned off only for the output format, so the input may still use the
        // locale's grouping separators.
        NumberFormat nf = getInstance(Locale.US);
        nf.setGroupingUsed(false);
        return convertMagnitude(magnitude, getInstance(locale), nf);
    }
    
    
    
    /**
     * Converts a ROM formatted number into a double.
     * @param value ROM formatted number.
     * @return the parsed value, or 0 if it cannot be parsed.
     */
    public static Double doubleFromROM(String value) {
        double d;

        try {
            d = getInstance(Locale.US).parse(value).doubleValue();
        } catch (ParseException pe) {
            d = 0d;
        }

        return new Double(d);
    }
    
    
    
    /**
     * Converts a ROM-formatted number to a locale-specific number.
     * @param magnitude the ROM-formatted string.  Must be convertible to a double.
     * @param locale the destination locale.
     * @return a locale-specific number.
     */
    public static String doubleFromROM(String magnitude, Locale locale) {
        return convertMagnitude(magnitude, getInstance(Locale.US), getInstance(locale));
    }

    
    
    /**
     * This method returns a NumberFormat with certain properties
     * @param locale The locale of the format to be returned.
     * @return A format instance with properties set
     */
    private static NumberFormat getInstance(Locale locale) {
        NumberFormat nf = NumberFormat.getInstance(locale);
        nf.setMaximumFractionDigits(10);
        return nf;
    }
    
    
    
    /**
     * Returns the ROM representation for an integer
     * @param value value to be converted.
     * @return integer value in string format.
     */
    static String intToROM(int value) {
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }
    
    
    
    /**
     * Converts a locale-specific number to ROM format.
     * @param magnitude a locale-specific number.  Must be convertible to an int.
     * @param locale the locale to use for formatting.
     * @return the ROM-formatted number.
     */
    static String intToROM(String magnitude, Locale locale) {
        return convertMagnitude(magnitude, NumberFormat.getIntegerInstance(locale), NumberFormat.getIntegerInstance(Locale.US));
    }
    
    
    
    /**
     * Converts a ROM-formatted number to a locale-specific number.
     * @param magnitude the ROM-formatted string.  Must be convertible to an int.
     * @param locale the destination locale.
     * @return a locale-specific number.
     */
    static String intFromROM(String magnitude, Locale locale) {
        return convertMagnitude(magnitude, NumberFormat.getIntegerInstance(Locale.US), NumberFormat.getIntegerInstance(locale));
    }
    
    
    
    /**
     * Converts a number string between two formats and keeps any trailing text after the number,
     * such as a unit. Example with an en-US source: " 12.5 px" is trimmed, "12.5" is parsed, and
     * "px" is appended unchanged, giving "12.5px". A null input returns null and an empty string
     * returns "". A non-empty string with no leading number throws IllegalArgumentException, and
     * the original cause is not kept.
     */
    private static String convertMagnitude(String magnitude, NumberFormat fromNumberFormat, NumberFormat toNumberFormat) {
        if (magnitude == null) {
            return null;
        }

        if (magnitude.length() == 0) {
            return "";
        }

        try {
            // Trimming comes after the empty check, so an all-blank string is not returned as ""
            // and throws instead.
            magnitude = magnitude.trim();

            ParsePosition pos = new ParsePosition(0);

            Number n = fromNumberFormat.parse(magnitude, pos);

            // A parse position still at 0 means no character was consumed, so text such as "abc"
            // is rejected even if parse did not return null.
            if ((n == null) || (pos.getIndex() == 0)) {
                throw new Exception();
            }

            String value;

            // With an integer source format the value passes through intValue, so a fraction is
            // dropped and a value outside the int range wraps rather than failing.
            if (fromNumberFormat.isParseIntegerOnly()) {
                value = toNumberFormat.format(n.intValue());
            } else {
                value = toNumberFormat.format(n.doubleValue());
            }

            // The index is taken from the trimmed string, so the suffix lines up with what the
            // parser consumed.
            String unit = magnitude.substring(pos.getIndex()).trim();

            return new StringBuffer().append(value).append(unit).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }    
    
    
    
    private static class MapTreeVisitor implements VisitorInterface
    {
	    private List _categories = null;
	    private List _measures = null;
	
	    public MapTreeVisitor()
	    {
	    }           
	    
	    
	    
		/**
		 * Items that are not exposable, or that are neither measures nor categories, are ignored.
		 * Lists are created only on the first item added to them.
		 */
		public void visit(Object node)
		{   
		    if (node instanceof DataItem)
		    {
		        DataItem dataItem = (DataItem)node;
		        if (!DataItemBean.isExposable(dataItem))
		        {
		        	return;
		        }
		            
		        if (DataItemBean.isMeasure(dataItem))
		        {
		            _measures = CommonUtils.nonNull(_measures);
		            _measures.add(dataItem);
		        }
		        else if (DataItemBean.isCategory(dataItem))
		        {
		            _categories = CommonUtils.nonNull(_categories);
		            _categories.add(dataItem); 
		        }                         
		    }
		}
		
		
		
		public List getMeasures()
		{
		    return _measures;
		}
		
		
		
		public List getCategories()
		{
		    return _categories;
		}
    }    
    
    
    
    public static class SectionInfoMapReference
    {        
        private Section _section = null;
        private IQData _iqData = null;
        private String _oldMapPath = null;
        private String _newMapPath = null;
        
        
        
        private SectionInfoMapReference(Section section)
        {
            _section = section;
            _iqData = (IQData)section.getData();
            _oldMapPath = null;
            if(_iqData!= null)
            {
                try
                {
                    // Only the first referenced map URL is tracked. A section with several maps
                    // has the others ignored.
                    _oldMapPath = (String)_iqData.getReferenceInfoMapURLs().get(0);
                }
                catch(MetadataException me)
                {// no referenced information map path found; leave it null
                }           	
            }
        }
        
        
        
        public String getSectionLabel()
        {
            return _section.getLabel();
        }
        
        
        
        public int getReferenceInfoMapStatus(SessionContextInterface session)
        	throws MetadataException
        {
        	return IQData.getReferenceInfoMapStatus(getCurrentMapPath(), session);
        }
        
        
        
        public String getCurrentMapPath ()
        {
            return _oldMapPath;
        }
        
        
        
        public void setUpdatedMapPath(String url)
        {
        	_newMapPath = url;
        }
        
        
        
        public CitationUrl getCurrentMapUrl() throws CitationRepositoryException
        {
            return new CitationUrl(getCurrentMapPath());
        }
        
        
        
        private String getUpdatedMapPath()
        {
        	return _newMapPath;
        }
        
        
        
        private IQData getIQData()
        {
        	return _iqData;
        }            
    }    
}
