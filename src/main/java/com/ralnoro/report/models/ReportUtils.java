package com.ralnoro.report.models;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.net.ClassResourceLocator;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.prompteditem.PromptHelper;
import com.ralnoro.report.models.prompteditem.PromptInformation;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.OMRReportEntry;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.Util;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

public class ReportUtils {

	private static final HashMap COLORS = new HashMap();
	
	private static final Set INHERITABLE_STYLE_SET = new HashSet();
	private static final Set OVERRIDABLE_STYLE_SET = new HashSet();
	
	private static Map _defaultSchemeMap;
	private static final String[] _ODS_CSSFiles;
	private static String _resourcePath;
	
	static {
		COLORS.put("black", Color.black); // 0 0 0 //
		COLORS.put("blue", Color.blue); // 0 0 255 //
		COLORS.put("brown", new Color(160,50,0)); // 160 50 0 //
		COLORS.put("charcoal", new Color(79,79,79)); // 79 79 79 //
		COLORS.put("cream", new Color(232,216,152)); // 232 216 152 //
		COLORS.put("cyan", Color.cyan); // 0 255 255 //
		COLORS.put("fuschia", new Color(255,0,255)); // 255 0 255 //
		COLORS.put("gold", new Color(255,170,0)); // 255 170 0 //
		COLORS.put("gray", Color.gray); // 128 128 128 //
		COLORS.put("green", Color.green); // 0 255 0 //
		COLORS.put("lilac", new Color(224,96,144)); // 224 96 144 //
		COLORS.put("lime", new Color(192,255,129)); // 192 255 129 //
		COLORS.put("magenta", Color.magenta); // 255 0 255 //
		COLORS.put("maroon", new Color(112,0,0)); // 112 0 0 //
		COLORS.put("navy", new Color(0,0,128)); // 0 0 128 //
		COLORS.put("olive", new Color(42,131,7)); // 42 131 7 //
		COLORS.put("orange", new Color(255,128,0)); // 255 128 0 //
		COLORS.put("pink", new Color(255,0,128)); // 255 0 128 //
		COLORS.put("purple", new Color(112,48,112)); // 112 48 112 //
		COLORS.put("red", Color.red); // 255 0 0 //
		COLORS.put("rose", new Color(255,96,96)); // 255 96 96 //
		COLORS.put("salmon", new Color(255,0,85)); // 255 0 85 //
		COLORS.put("silver", new Color(192,192,192)); // 192 192 192 //
		COLORS.put("steel", new Color(56,131,168)); // 56 131 168 //
		COLORS.put("tan", new Color(224,168,96)); // 224 168 96 //
		COLORS.put("teal", new Color(0,128,128)); // 0 128 128 //
		COLORS.put("violet", new Color(176,144,208)); // 176 144 208 //
		COLORS.put("white", Color.white); // 255 255 255 //
		COLORS.put("yellow", Color.yellow); // 255 255 0 //
		      
		
		INHERITABLE_STYLE_SET.add("borderSpacing");
		INHERITABLE_STYLE_SET.add("captionSide");
		INHERITABLE_STYLE_SET.add("color");
		INHERITABLE_STYLE_SET.add("cursor");
		INHERITABLE_STYLE_SET.add("direction");
		INHERITABLE_STYLE_SET.add("emptyCells");
		INHERITABLE_STYLE_SET.add("fontFamily");
		INHERITABLE_STYLE_SET.add("fontSize");
		INHERITABLE_STYLE_SET.add("fontStretch");
		INHERITABLE_STYLE_SET.add("fontStyle");
		INHERITABLE_STYLE_SET.add("fontVariant");
		INHERITABLE_STYLE_SET.add("fontWeight");
		INHERITABLE_STYLE_SET.add("listStyleImage");
		INHERITABLE_STYLE_SET.add("listStylePosition");
		INHERITABLE_STYLE_SET.add("listStyleType");
		INHERITABLE_STYLE_SET.add("pageBreakInside");
		INHERITABLE_STYLE_SET.add("textAlign");
		INHERITABLE_STYLE_SET.add("textDecoration");
		INHERITABLE_STYLE_SET.add("textIndent");
		INHERITABLE_STYLE_SET.add("textTransform");
		INHERITABLE_STYLE_SET.add("whiteSpace");

		OVERRIDABLE_STYLE_SET.add("backgroundColor");
		OVERRIDABLE_STYLE_SET.add("backgroundImage");
		OVERRIDABLE_STYLE_SET.add("backgroundPosition");
		OVERRIDABLE_STYLE_SET.add("backgroundRepeat");
		OVERRIDABLE_STYLE_SET.add("borderColor");
		OVERRIDABLE_STYLE_SET.add("borderSpacing");
		OVERRIDABLE_STYLE_SET.add("borderStyle");
		OVERRIDABLE_STYLE_SET.add("borderTop");
		OVERRIDABLE_STYLE_SET.add("borderRight");
		OVERRIDABLE_STYLE_SET.add("borderBottom");
		OVERRIDABLE_STYLE_SET.add("borderLeft");
		OVERRIDABLE_STYLE_SET.add("borderTopColor");
		OVERRIDABLE_STYLE_SET.add("borderRightColor");
		OVERRIDABLE_STYLE_SET.add("borderBottomColor");
		OVERRIDABLE_STYLE_SET.add("borderLeftColor");
		OVERRIDABLE_STYLE_SET.add("borderTopStyle");
		OVERRIDABLE_STYLE_SET.add("borderRightStyle");
		OVERRIDABLE_STYLE_SET.add("borderBottomStyle");
		OVERRIDABLE_STYLE_SET.add("borderLeftStyle");
		OVERRIDABLE_STYLE_SET.add("borderTopWidth");
		OVERRIDABLE_STYLE_SET.add("borderRightWidth");
		OVERRIDABLE_STYLE_SET.add("borderBottomWidth");
		OVERRIDABLE_STYLE_SET.add("borderLeftWidth");
		OVERRIDABLE_STYLE_SET.add("borderWidth");
		
		_defaultSchemeMap=new HashMap();
		_ODS_CSSFiles=new String[]{
				"Festival"
				,"Meadow"
				,"Seaside"
				,"AMODefault"
				,"Analysis"
				,"Astronomy"
				,"Banker"
				,"BarrettsBlue"
				,"beige"
				,"blockPrint"
				,"brick"
				,"brown"
				,"Curve"
				,"d3d"
				,"Default"
				,"Education"
				,"EGDefault"
				,"Electronics"
				,"fancyprinter"
				,"Gears"
				,"HighContrast"
				,"Journal"
				,"Magnify"
				,"minimal"
				,"Money"
				,"nofontdefault"
				,"Plateau"
				,"printer"
				,"Rsvp"
				,"Rtf"
				,"sansprinter"
				,"sasdocPrinter"
				,"sasweb"
				,"Science"
				,"serifprinter"
				,"Sketch"
				,"statdoc"
				,"Statistical"
				,"Theme"
				,"Torn"
				,"Watercolor"
				};
		
		_resourcePath="com.ralnoro.report.models.Resources";
	}
	
	public static LoggerInterface getElementLogger(String context)
	{
		//Obtain the logger from the logging service rather than the session
		LoggerInterface logger = null;
		try{
			// Any failure to find the logging service, or to get a logger from it, gives null.
			// Callers must check for it.
			LoggingServiceInterface loggingService =  (LoggingServiceInterface)DiscoveryService.defaultInstance().findService(new ServiceTemplate(new Class[]{LoggingServiceInterface.class}));
			logger = loggingService.getLogger(context);
		}catch (Exception e) {
			logger = null;
		}
		return logger;
	}	
	
	public static List findElements(RichTextInterface richText, String type)
	{
		List findElementsList = new ArrayList();	
		
		// The search is depth-first and includes nested rich text elements after their parent.
		// Type equality goes through Util.equal, so a null type matches elements with a null type.
		List subElements = richText.getRichTextElements();
		if (subElements == null)
			return findElementsList;
		
		int cnt = subElements.size();
		for (int i = 0; i < cnt; i++){
			ReportElement e = (ReportElement)subElements.get(i);
			
			if (Util.equal(e.getType(), type))
				findElementsList.add(e);
			
			if (e instanceof RichTextInterface){
				RichTextInterface rt = (RichTextInterface)e;
				findElementsList.addAll(findElements(rt, type));
			}
		}
		return findElementsList;
	}
	
	/* Searches through report element re and all of the its children for elements that
	 * match the given type string.  Returns true if an element is found, false otherwise
	 */
	public static boolean containsElement(ReportElement re, String type)
	{
		boolean hasElement = false;
		List childrenList = re.getChildren();
		int i = 0, cnt = childrenList.size();
		// This stops at the first match at any depth. Children are checked before their subtrees.
		while (i < cnt && !hasElement)
		{
			ReportElement e = (ReportElement)childrenList.get(i);
			if (Util.equal(e.getType(), type))
			{
				hasElement = true;
				break;
			}
			hasElement = containsElement(e, type);
			i++;
		}
		return hasElement;
	}
	
		
	public static ReportElement copyElement(ReportElement reportElement) 
	{
		ReportElement clone = null;
		if (reportElement == null) {
			return clone;
		}
		
		// first copy the namespace map
		Map srcNamespaceMap = reportElement.getNamespace();
		// The namespace map is snapshotted before serialization because writing and reading the
		// report may change it. The source map is restored from the snapshot afterwards, and the
		// clone is given the same entries.
		Map originalNamespaceMap = new HashMap(srcNamespaceMap);
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The deep copy is made by writing the element to XML in memory and reading it back.
			// Only state that survives the XML round trip is copied.
			XML.writeReport(reportElement, baos);
			
			clone =XML.readReport(new ByteArrayInputStream(baos.toByteArray()));
        	
			
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // now reset namespace map to the original
		srcNamespaceMap.clear();
		srcNamespaceMap.putAll(originalNamespaceMap);
		Map cloneNamespaceMap = clone.getNamespace();
		cloneNamespaceMap.clear();
		cloneNamespaceMap.putAll(originalNamespaceMap);
		
		// A result package does not survive the XML round trip, so it is copied over by reference:
		// first for the report, then for each SAS process section, matched by position. The locale
		// is copied the same way.
		if (reportElement instanceof SASReport)	{
			SASReport originalReport = (SASReport) reportElement;
			SASReport clonedReport = (SASReport) clone;
			clonedReport.setResultPackage(originalReport.getResultPackage());
			View reView = originalReport.getView();
			View cView = clonedReport.getView();
			if (reView != null && cView != null)
			{
				List reSPs = reView.getSASProcessSections();
				List cSPs = cView.getSASProcessSections();
				// This relies on the clone having at least as many process sections as the
				// original, in the same order.
				for(int i = 0; i < reSPs.size(); i++)
				{
					((SASProcessSection) cSPs.get(i)).setResultPackage(((SASProcessSection) reSPs.get(i)).getResultPackage());
				}
			}	
			
			clonedReport.setLocale(originalReport.getLocale());
		}
        
       return clone;
	}
	
	
	public static String getReportConstantResource(String reportConstant){
		// Resources are looked up under the constant name with ".txt" appended.
		return RB.getStringResource(reportConstant+".txt");
	}
	
	public static String[] getReportConstantResources(String[] reportConstants){
		String[] resources=new String[reportConstants.length];
		
		for(int i=0;i<resources.length;i++){
			resources[i]=getReportConstantResource(reportConstants[i]);
		}
		
		return resources;
	}
	
	
	/**
	 * Loads default styles into a map on a locale basis during the first call to getDefaultSchemes that won't cause a null return value.
	 */
	private static void loadDefaultStyles(Locale locale){
		
		// Per-locale loading is done once. A locale that is already in the map is never reloaded,
		// and the merges below are never repeated for it.
		if(_defaultSchemeMap.containsKey(locale)){
			return;
		}
		
		//not in the map yet, so look up the default style file for this locale
		String styleString = "styles.xml";
		
        try {
        	final ResourceBundle rb = ResourceBundle.getBundle(_resourcePath,locale);
        	// If the bundle lacks the key, the MissingResourceException returns before anything is
        	// stored, so a later call will retry.
        	if(rb!=null){
        		styleString=rb.getString("ReportServices.DefaultStyle.url");
        	}
        } catch (MissingResourceException mre) {
           mre.printStackTrace();
           return;
        }
        
		
		// The resource path uses a backslash separator, relative to SASReport's class.
		String tempString = "xml\\"+styleString;
		ClassResourceLocator crl = new ClassResourceLocator(tempString, com.ralnoro.report.models.SASReport.class);
		
		InputStream is=null;
		
		SASReport sasReport = null;
	    
		try {
	    	URL url = crl.getResource();
	        is = url.openStream();
	        sasReport = (SASReport)XML.readReport(is,locale);
	    }catch (Exception e) {
	        System.out.println(e.getMessage());
	        return;
	    }
		    
	    List schemeList = sasReport.getSchemes();
	    
    	// The raw list is stored before the merges because mergeODSandROMScheme looks it up
    	// through getDefaultSchemes. Without this entry, that lookup would recurse into loading
    	// the same locale again.
    	_defaultSchemeMap.put(locale,schemeList);
	    
		// This merges the styles of the four built-in ODS schemes into the ROM schemes. Note that
		// the ODS "Seaside" styles go into the ROM scheme named "Normal".
		mergeODSandROMScheme("Festival","Festival",locale);
		mergeODSandROMScheme("Seaside","Normal",locale);
		mergeODSandROMScheme("Meadow","Meadow",locale);
		mergeODSandROMScheme("Plateau","Plateau",locale);
		
		
		// Each style map and then the list itself are wrapped as synchronized. The wrapped list
		// replaces the raw one under the same locale key, and later callers mutate it, for example
		// loadODSScheme and getDefaultSchemes(String, Locale).
		Iterator schemeIter = schemeList.iterator();
    
	    // Wrap each styles map in a synchronized map
	    while (schemeIter.hasNext()){
	        Scheme scheme = (Scheme)schemeIter.next();
	        Map styleMap = scheme.getStyles();
	        scheme.setStyles(Collections.synchronizedMap(styleMap));
	    }
	    
	    _defaultSchemeMap.put(locale,Collections.synchronizedList(schemeList));
	}
	
	/**
	 * Gets the default schemes on a locale basis, loading them on first use.
	 * @return List with the default schemes.
	 */
	public static synchronized List getDefaultSchemes(Locale locale){
		loadDefaultStyles(locale);

		return (List)_defaultSchemeMap.get(locale);
	}	
	
	public static List getDefaultSchemes(){
		Locale locale=Locale.getDefault();
		return getDefaultSchemes(locale);
	}
	
	    
    public static List getDefaultSchemes(String cssFilePath){
    	Locale locale=Locale.getDefault();
    	return getDefaultSchemes(cssFilePath,locale);
    }
	
	
	/**
	 * This is a convenience method.
	 * This method gets the default schemes list, reads the css file at cssFilePath
	 * (user css file that gets applied to the report) into a scheme named after the file,
	 * replaces any scheme of the same name and places it into the list at position 0.
	 * 
	 * If the file/URL cannot be read, the default schemes are returned unchanged.
	 * 
	 * Locally effects default schemes.
	 * 
	 * @param cssFilePath The css file to import.
	 * @return List with th default schemes plus the file.
	 */
	public static List getDefaultSchemes(String cssFilePath, Locale locale){
		//create scheme list
		List schemeList=getDefaultSchemes(locale);//creates list if has not been created previously
		
		//create scheme to add
		CSSScheme tempCSS=new CSSScheme();
		
		//try to read in css file, first as a URL, then as a file path
		try{
			try{
				// The path is first tried as a URL. Only a MalformedURLException falls through to
				// reading it as a file path. Any other read failure returns the defaults
				// unchanged, with no scheme added.
				URL url = new URL(cssFilePath);			
				tempCSS.readCSS(url.openStream());
			}catch(MalformedURLException mue){
				tempCSS.readCSS(cssFilePath);
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
			return schemeList;
		}
	    
		//use the file name without its extension as scheme name
		File theFile  = new File(cssFilePath); 
		// The scheme name is the last path segment with its last extension removed. For example,
		// "/a/b/my.theme.css" becomes "my.theme".
		String name = theFile.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex >= 0)
			name = name.substring(0, dotIndex); 	
		
		//finish by setting our temp scheme to the correct name
		tempCSS.setName(name);
	    
		//now we remove any identical scheme from the schemeList (it will be replaced be the scheme we are actually adding)
	    for( int i = 0; i < schemeList.size(); i++ ) {
            Scheme scheme = (Scheme) schemeList.get(i);
            if(scheme.getName().equalsIgnoreCase(tempCSS.getName())) {
            	schemeList.remove(i);
                break;
            }
	    }
        
        // now place at front of schemelist so it will win every style class
        // race where the styleclass is actually defined
		schemeList.add(0, tempCSS);
        return schemeList;
	}
	
	
	public static String getSchemeNameFromEffectiveLabel (String label) {
		// This returns the name of the first default scheme whose label or name matches, ignoring
		// case, or "" when there is none or the label is null.
		if (label == null) return "";
		
		List schemes = getDefaultSchemes();
		for (int i=0; i<schemes.size(); i++) {
			Scheme scheme = (Scheme) schemes.get(i);
			if (label.equalsIgnoreCase(scheme.getLabel()) ||
				label.equalsIgnoreCase(scheme.getName()))
			return scheme.getName();
		}
		return "";
	}
	
	
	
	/**
	 * Returns the style with the given name in the given scheme.  May return a link Style.
	 * May return an empty style if it could not be found.
	 */
	public static Style resolveStyleReference(List schemeList, String styleName, String scheme) {
		Locale locale=Locale.getDefault();
		return resolveStyleReference(schemeList,styleName,scheme,locale);
	}
	
	/**
	 * This returns null only for a null styleName. If the scheme is not found anywhere, including
	 * the ODS set, the result is an empty Style.
	 */
	public static Style resolveStyleReference(List schemeList, String styleName, String scheme, Locale locale) {
		if (styleName == null)
			return null;
		Style style = null;
		Scheme styleScheme = null;
		int size = 0;
		if (schemeList != null)
			size = schemeList.size();
		
		// Find the scheme with the given name and ask it for
		// the effective style.
		for (int i=0; i<size; ++i) {
			Scheme tempStyleScheme = (Scheme) schemeList.get(i);
			
			// Once a scheme matches, the loop asks that scheme for the effective style and stops.
			// The first matching name wins.
			if (tempStyleScheme.getName().equalsIgnoreCase(scheme)) {
			    styleScheme = tempStyleScheme;
			}
			if (styleScheme != null) {
				style = styleScheme.getEffectiveStyle(styleName);
				break;
			}
		}
		if (style == null)
		{
			List defaultSchemes = getDefaultSchemes(locale);
			// The lists are compared with equals, so a report list with the same content as the
			// defaults also stops this fallback. The fallback call uses the schemes of the given
			// locale, and the locale is still passed along for any further lookup.
			if (defaultSchemes != null && !defaultSchemes.equals(schemeList))
				// If we cannot find one in the reports styleScheme list
				// then we will look through the shipped list PROVIDED 
				// it is not already the list being searched
				style = resolveStyleReference(defaultSchemes,styleName,scheme,locale);
			else if (styleScheme == null)
			{
				// An ODS scheme, when one is found, is added to the front of the default schemes,
				// and the lookup is retried on the same list. The retry terminates because the ODS
				// scheme is only loaded when no scheme matched.
				Scheme newScheme = loadODSScheme(scheme,locale);
				if (newScheme != null)
					return resolveStyleReference(schemeList,styleName,scheme,locale);
				else
					return new Style();
			}
			else
				return style;
		}
		return style;
	}
	
	private static Scheme loadODSScheme(String schemeName, Locale locale)
	{
		// The scheme is read with the ODS transform and is inserted at position 0 of the shared
		// default list for the locale. Each call that reaches here adds another copy.
		Scheme scheme = readODSScheme(schemeName,true,locale);
		if (scheme != null)
		{
			List defaultSchemes = getDefaultSchemes(locale);
			// this adds the scheme read into the current scheme list
			defaultSchemes.add(0,scheme);
		}
		return scheme;
	}
	
	/**
	 * This compares case-insensitively against the ODS table. A null name fails.
	 */
	public static boolean isOdsSchemeName(String schemeName)
	{
		for(int i=0;i<_ODS_CSSFiles.length;i++){
			if(schemeName.equalsIgnoreCase(_ODS_CSSFiles[i])){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isWrsInternalSchemeName(String schemeName)
	{
		return (schemeName.equalsIgnoreCase("Seaside") ||
			   schemeName.equalsIgnoreCase("Festival") ||
			   schemeName.equalsIgnoreCase("Meadow") ||
			   schemeName.equalsIgnoreCase("Plateau"));
	}
	
	private static CSSScheme readODSScheme(String schemeName, boolean bTransform, Locale locale)
	{
		int i;
		// Names match case-insensitively, but the file is named with the table's spelling, so
		// "BANKER" loads "Banker.css". Names not in the table give null, and no resource is
		// opened.
		for(i=0; i < _ODS_CSSFiles.length && !schemeName.equalsIgnoreCase(_ODS_CSSFiles[i]); i++);
		
		if (i == _ODS_CSSFiles.length)
			return null;
		
		String CSSFilename = _ODS_CSSFiles[i] + ".css";

		String tempString = "css\\"+CSSFilename;
		ClassResourceLocator crl = new ClassResourceLocator(tempString, com.ralnoro.report.models.SASReport.class);
		
		InputStream is=null;
		
		try {
	    	URL url = crl.getResource();
	        is = url.openStream();
	    }catch (Exception e) {
	        System.out.println(e.getMessage());
	        return null;
	    }
		
		CSSScheme tempCSS=new CSSScheme();
		
		tempCSS.setName(schemeName);
		
		try{			
			if (bTransform)
				tempCSS.readODSCSS(is,locale);
			else
				tempCSS.readCSS(is,locale);
		}catch(MalformedURLException mue){
			System.out.println(mue.getMessage());
			return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
		// Only transformed schemes get the graph style and the table border adjustments. Those
		// steps need the "ODSTable" style that the ODS transform produces.
		if (bTransform)
		{
			readODSGraphScheme(_ODS_CSSFiles[i], tempCSS);
			updateSchemeWithStylesNormallyFoundInView(tempCSS, i);
		}
		
		return tempCSS;
	}
	
	private static void readODSGraphScheme(String schemeName, CSSScheme scheme)
	{
		InputStream is = null;
		
		String CSSFilename = schemeName + ".xml";
		
		String tempString = "css\\"+CSSFilename;
		ClassResourceLocator crl = new ClassResourceLocator(tempString, com.ralnoro.report.models.SASReport.class);
		

	    Scheme graphScheme = null;
		
	    try {
	    	URL url = crl.getResource();
	        is = url.openStream();
			graphScheme = (Scheme) XML.readReport(is);
	    }catch (Exception e) {
	        System.out.println(e.getMessage());
	        return;
	    }
	    // The graph scheme's "GraphSchemeIdx" style is renamed and stored as "Graph" in the target
	    // scheme. A missing resource or style leaves the scheme as it is.
	    Style graphStyle = graphScheme.getStyle("GraphSchemeIdx".intern());
	    if (graphStyle != null)
	    {
	    	graphStyle.setName("Graph".intern());
	    	scheme.getStyles().put(graphStyle.getName(), graphStyle);
	    }
	}
	
	/**
	 * Merges the styles of the named ODS scheme into the default (ROM) scheme with the given name.
	 * The ODS Header, Footer, Body and Table styles are stored as TableHeader, TableFooter,
	 * ReportBody and ODSTable; other styles are added only if the ROM scheme has no style of that name.
	 * @param odsSchemeName
	 * @param romSchemeName
	 * @param locale
	 */
	private static void mergeODSandROMScheme(String odsSchemeName, String romSchemeName, Locale locale)
	{
		// This is read untransformed, and table padding is adjusted before the styles are copied
		// across.
		CSSScheme odsScheme = readODSScheme(odsSchemeName,false,locale);
		
		odsScheme.adjustTablePadding();
		
		Scheme romScheme = null;
		// Find the ROM scheme by name
		List defaultSchemeList = getDefaultSchemes(locale);
		int size2 = defaultSchemeList.size();
		// If no name matches, romScheme is left as the last scheme in the list.
		for (int j = 0; j < size2; ++j)
		{
			romScheme = (Scheme)defaultSchemeList.get(j);
			if (romScheme.getName().equalsIgnoreCase(romSchemeName))
				break;
		}		
		
		// Now get the array of styles for the ODS scheme.
		// Loop through the ROM scheme and see if there
		// is already an entry by the same name.  If there
		// is then get key and reset or store the new mapping
		Iterator iterator = odsScheme.getStyles().values().iterator();
		Map schemeMap = romScheme.getStyles();
		Set set = schemeMap.entrySet();
		// The ROM entries are snapshotted once before the loop. Styles added during the loop are
		// not considered when later names are matched.
		Object[] array = set.toArray();
		while (iterator.hasNext())
		{
			Style style = (Style)iterator.next();				
			String styleName = style.getName();
			int i = array.length-1;
			
			if (!schemeMap.isEmpty())
			{
				while (i>=0)
				{
					Map.Entry entry = (Map.Entry)array[i];
					Style tempStyle = (Style)entry.getValue();
					//Because of upper/lower casing, the ODS style names sometimes differ
					//from the ROM style names. tempStyle is the ROM.
					if (tempStyle.getName().equalsIgnoreCase(styleName))
						break;
					i--;
				}
			}
			
			// These four ODS names are always stored under renamed ROM keys, replacing any
			// existing style, whether or not a match was found. Any other style is added only when
			// no ROM style has the same name ignoring case (i < 0). An empty ROM map also leaves i
			// at -1.
			if (style.getName().equalsIgnoreCase("Header"))
			{
				// This means select key from styles map and
				// reset the name then store this entry there
				style.setName("TableHeader".intern());
				romScheme.getStyles().put("TableHeader".intern(),style);
			}
			else if (style.getName().equalsIgnoreCase("Footer"))
			{
				// This means select key from styles map and
				// reset the name then store this entry there
				style.setName("TableFooter".intern());
				romScheme.getStyles().put("TableFooter".intern(),style);
			}
			else if (style.getName().equalsIgnoreCase("Body"))
			{
				style.setName("ReportBody".intern());
				romScheme.getStyles().put("ReportBody".intern(),style);
			}
			else if (style.getName().equalsIgnoreCase("Table"))
			{
				style.setName("ODSTable".intern());
				romScheme.getStyles().put("ODSTable".intern(),style);
			}
			else if (i < 0) 
				romScheme.getStyles().put(styleName, style);
		}
	}
	
	private static void updateSchemeWithStylesNormallyFoundInView(CSSScheme tempCSS, int i)
	{
		Style style = tempCSS.getStyle("ODSTable".intern());	
		
		// Only a few schemes get explicit border widths and colours. Every other scheme gets solid
		// borders on all four sides, with width and colour untouched.
		if (_ODS_CSSFiles[i].equalsIgnoreCase("Analysis"))
		{
			Table.updateStyleForTableBorders(style, "3px", style.getProperty("backgroundColor"));
		}
		else if (_ODS_CSSFiles[i].equalsIgnoreCase("Astronomy"))
		{
			Table.updateStyleForTableBorders(style, "2px", style.getProperty("backgroundColor"));
		}
		else if (_ODS_CSSFiles[i].equalsIgnoreCase("BarrettsBlue"))
		{
			Table.updateStyleForTableBorders(style, "0px", null);
		}
		else if (_ODS_CSSFiles[i].equalsIgnoreCase("Gears"))
		{
			Table.updateStyleForTableBorders(style, "2px", style.getProperty("backgroundColor"));
		}
		else if (_ODS_CSSFiles[i].equalsIgnoreCase("sasweb"))
		{
			Table.updateStyleForTableBorders(style, "1px", style.getProperty("backgroundColor"));
		}
		else
		{
			style.putProperty("borderBottomStyle", "solid");
			style.putProperty("borderTopStyle", "solid");
			style.putProperty("borderRightStyle", "solid");
			style.putProperty("borderLeftStyle", "solid");
		}
	}
	
	/**
	 * Returns the scheme with the given name, looking in the given list, then in the default
	 * schemes and finally in the ODS schemes.  Returns null if it could not be found.
	 */
	public static Scheme resolveSchemeReference(List schemeList, String scheme) {
		Locale locale = Locale.getDefault();
		return resolveSchemeReference(schemeList,scheme,locale);
	}
	
	public static Scheme resolveSchemeReference(List schemeList, String scheme, Locale locale) {
		Scheme styleScheme = null;
		if (schemeList != null) {
			int size1 = schemeList.size();
			for (int i=0; i<size1; ++i) {
				Scheme tempStyleScheme = (Scheme)schemeList.get(i);
				if (tempStyleScheme.getName().equalsIgnoreCase(scheme)) {
				    styleScheme = tempStyleScheme;
				    break;
				}
			}
		}
		if (styleScheme == null) {
			List defaultSchemeList = getDefaultSchemes(locale);
			if (defaultSchemeList != null) {
				int size2 = defaultSchemeList.size();
				for (int j=0; j<size2; ++j) {
					Scheme tempStyleScheme = (Scheme)defaultSchemeList.get(j);
					if (tempStyleScheme.getName().equalsIgnoreCase(scheme)) {
					    styleScheme = tempStyleScheme;
					    break;
					}
				}
			}
		}
		// A miss in the requested locale falls back to the default locale's schemes. When that is
		// the locale already searched, this step is skipped.
		if (styleScheme == null && !locale.equals(Locale.getDefault())) 
		{
			//look in the default locale if we can't find anything in the 
			//current locale
			List defaultSchemeList = getDefaultSchemes(Locale.getDefault());
			if (defaultSchemeList != null) {
				int size2 = defaultSchemeList.size();
				for (int j=0; j<size2; ++j) {
					Scheme tempStyleScheme = (Scheme)defaultSchemeList.get(j);
					if (tempStyleScheme.getName().equalsIgnoreCase(scheme)) {
					    styleScheme = tempStyleScheme;
					    break;
					}
				}
			}			
		}
		// As a last resort, the ODS set is tried, which also adds the scheme to the defaults. The
		// result is null if the name is not an ODS scheme.
		if (styleScheme == null) {
			styleScheme = loadODSScheme(scheme,locale);
		}
		return styleScheme;
	}
	
	public static AbstractAction resolveActionReference(List actionList, String actionName) {
		AbstractAction action = null;
		int size = actionList.size();
		for (int i = 0; i < size; ++i) {
			AbstractAction tempAction = (AbstractAction) actionList.get(i);
			// Action and condition names are matched case-sensitively. The first match wins, and
			// null comes back when nothing matches.
			if (tempAction.getName().equals(actionName)) {
				action = tempAction;
				break;
			}	
		}	
		return action;
	}
	
	public static Condition resolveConditionReference(List conditionList, String conditionName) {
		Condition condition = null;
		int size = conditionList.size();
		for (int i = 0; i < size; ++i) {
			Condition tempCondition = (Condition) conditionList.get(i);
			if (tempCondition.getName().equals(conditionName)) {
				condition = tempCondition;
				break;
			}	
		}	
		return condition;
	}
	
	public static Prompt resolvePromptReference(Prompts prompts, String name) {
		// An empty or null name never matches.
		if (prompts != null && name != null && name.length() > 0) {
			int size = prompts.getPrompts().size();
			for (int i = 0; i < size; ++i) {
				Prompt prompt = (Prompt) prompts.getPrompts().get(i);
				if (name.equals(prompt.getName())) {
					return prompt;
				}	
			}	
		}
		return null;
	}
	
	public static boolean isStyleInheritable(String styleName) {
		return (INHERITABLE_STYLE_SET.contains(styleName));
	}	
	
	public static boolean isStyleInheritable(String styleName, ReportElement re) {
		// Inside constraint and layout elements, the border and background properties inherit too.
		// Elsewhere, only the inheritable set applies.
		if ((re instanceof ConstraintElement || re instanceof LayoutElement) && 
				(OVERRIDABLE_STYLE_SET.contains(styleName))) {
			return true;
		}
		return isStyleInheritable(styleName);
	}
	
	
	public static void logMessage(SessionContextInterface session, String message) throws RemoteException {
		if (session != null) {
			LoggerInterface logInterface = session.getLogger();
			logInterface.info(message, "com.ralnoro.report.models");
		}
	}
	
	
	/**
	 * Lookup order: named colours (ignoring case), then a decimal RGB integer, then hex with an
	 * optional "#" or "CX" prefix. For example, "16711680", "#ff0000" and "CXff0000" all give red.
	 * The "CX" prefix is case-sensitive. The alpha bits of a parsed integer are ignored by
	 * Color(int). Anything else gives null.
	 */
	public static Color getColorForName(String colorName) {
		
		if (colorName == null)
			return null;
		
		Color c =(Color)COLORS.get(colorName.toLowerCase());
		if (c != null) {
			return c;
		}
		
		//Check for the case of an RGB integer like "16711680"
		try {
			int rgb = Integer.parseInt(colorName);
			return new Color(rgb);
		} catch (NumberFormatException ex) {
		}
		
		// Check for the case of "#ff0000" or "CXff0000"
		if (colorName.startsWith("#")) {
			colorName = colorName.substring(1);
		} else if (colorName.startsWith("CX")) {
			colorName = colorName.substring(2);
		}
		try {
			int rgb = Integer.parseInt(colorName, 16);
			return new Color(rgb);
		} catch (NumberFormatException ex) {
		}
		return null;
	}
	
	
	/********************************************************/
	/*														*/
	/* Reference resolution methods							*/
	/*														*/
	/********************************************************/
	
	private static final Map namespace = Collections.synchronizedMap(new HashMap());

	public static Map getNamespace(){
		return namespace;
	}
	
	
	/**
	 * Returns an input stream onto the contents of a Repository Entry
	 * Return null if no information was supplied to locate/authorize it
	 */
	public static InputStream getRepositoryEntry(SessionContextInterface session, String fileName) throws Exception{
		
		InputStream inputStream=null;
		// Only non-empty names with the "SBIP:" prefix are resolved. Anything else, or a null
		// session, gives null rather than an exception.
		if ((session != null)
				&&(fileName != null)
				&&(fileName.length() > 0)
				&&(fileName.startsWith("SBIP:"))){
			
			// A clone is used because the name, type and path are cleared below to derive the
			// directory URL.
			PathUrl pathUrl =(PathUrl)new PathUrl(fileName).clone();
			
			// compute entry Name
			String path = pathUrl.getPath();
			// The entry name is path + "/" + name, with "(type)" appended when there is a type.
			// For example, path "/Reports", name "Sales" and type "Report" give
			// "/Reports/Sales(Report)".
			String entryName = path+"/"+pathUrl.getName();
			String type = pathUrl.getType();
			if (type != null){
				entryName =entryName +"("+type+")";
			}
			
			// compute repository directory name
			pathUrl.setName(null);
			pathUrl.setType(null);
			pathUrl.setPath(null);
			String dirName = pathUrl.toString();
			
			// Open the report directory
			RepositoryFactory rf = new RepositoryFactory(session);
			pathUrl = new PathUrl(dirName);
			String repositoryName = pathUrl.getRepository();
			if (repositoryName == null)
				throw new RuntimeException();
				
			// Open the report repository
			Repository repository = rf.getReportRepository(repositoryName);
			if (repository == null)
				throw new RuntimeException(repositoryName);
				
			// get the root directory
			String dirPath = repository.getRootDirectory();
			DirectoryInterface rootDir = repository.getDirectory(dirPath);
			if (rootDir == null)
				throw new RuntimeException(dirPath);
			

			EntryInterface entry = rootDir.getEntry(entryName);
			inputStream =entry.getInputStream();
		}
		return inputStream;
	}	

  public static SASReport createNewSASReport(VisualElement object) {
    SASReport sasReport = null;
    if (object instanceof VisualElement) {
      VisualElement ve = object;
      SASReport currentSASReport = ve.getSASReport();
      sasReport = new SASReport();
      Data data = new Data();
      View view = new View();
      Section section = new Section();
      Body body = new Body();
      body.getVisualElements().add(ve);
      section.setBody(body);
      view.getSections().add(section);
      List iqDataList = currentSASReport.getData().getIQDataList();

      int size = iqDataList.size();
      for (int i = 0; i < size; ++i) {
        IQData iqData = (IQData) iqDataList.get(i);
        String name = iqData.getName();
        if (name != null && iqData.getName().equals(ve.getEffectiveData().getName())) {
          // now added the parent data elements
          String dataParent = iqData.getDataParent();
          IQData theParent = null;
          // This walks up the chain of data parents, adding each one before the data itself, so
          // the list runs from nearest parent outward and ends with the element's own data. The
          // walk stops on an empty parent name or on a name that does not resolve in the current
          // report.
          while (dataParent.length() > 0) {
            DataElement parent = DataViewElement.resolveDataReference(dataParent, currentSASReport);
            if (parent == null)
              break;
            theParent = (IQData) parent;
            data.getIQDataList().add(theParent);
            dataParent = theParent.getDataParent();
          }
          data.getIQDataList().add(iqData);
          sasReport.setData(data);
          break;
        }
      }

      sasReport.setView(view);
      // now we add the scheme(s) into this new report
      Scheme scheme = ve.getStyleScheme();
      if (scheme == null)
        scheme = ve.getEffectiveStyleScheme();
      // The scheme is resolved again by name against the current report's schemes, so the new
      // report gets the instance the report (or the defaults or ODS set) actually holds. Each
      // superscheme is then appended, giving an order from most specific to most general.
      scheme = resolveSchemeReference(currentSASReport.getSchemes(), scheme.getName());
      sasReport.getSchemes().add(scheme);
      scheme = scheme.getSuperscheme();
      while (scheme != null) {
        sasReport.getSchemes().add(scheme);
        scheme = scheme.getSuperscheme();
      }

      // and we process the conditions associated with the report as well
      Conditions csConditions = currentSASReport.getConditions();
      if (csConditions != null)
        sasReport.setConditions(csConditions);
      return sasReport;
    }
    return sasReport;
  }
	
	
	/********************************************************/
	/*														*/
	/* End Reference Resolution methods						*/
	/*														*/
	/********************************************************/
			
    public static Style mergeTwoStyles(Style style1, Style style2){
        PropertyBag propertyBag1 = null;
        PropertyBag propertyBag2 = null;

		if((style1!=null) && (style2!=null)){
			
	        propertyBag1 = style1.getNewPropertyBag();
	        propertyBag2 = style2.getNewPropertyBag();
	        
	        java.util.Properties style1Properties = new java.util.Properties();
	        style1.toProperties(style1Properties);
	        
	        Set style1Set = style1Properties.entrySet();
	        Object[] style1Array = style1Set.toArray();
	        
	        int size = style1Properties.size();
	        for (int i=0; i<size ; ++i){
	        	Map.Entry style1Entry = (Map.Entry)style1Array[i];
	        	String style1Key = (String)style1Entry.getKey();
	        	String style1Value = (String)style1Entry.getValue();
	        	// An "inherit" value in style1 is replaced by style2's value for the same key
	        	// before merging. The replacement writes through the entry into style1Properties,
	        	// which is what gets merged next.
	        	if(propertyBag2.containsKey(style1Key) && style1Value.equals("inherit"))
	        		style1Entry.setValue(propertyBag2.get(style1Key));
	        }
	        
	        // Merge properties from property bag #2 (style 2)
	        // into a new PropertyBag of #1 properties
	        // (style 1)
	        PropertyBag newPropertyBag = new PropertyBag();
	        // Style1's properties form the base. The merge with style2's bag then decides the
	        // final value per key.
	        newPropertyBag.addItems(propertyBag1.toProperties(style1Properties));
	        newPropertyBag.merge(propertyBag2);
	        
	        style1Properties = newPropertyBag.toProperties(style1Properties);
	        
	        return new Style(style1Properties); 
		}else{
			
            java.util.Properties styleProperties=new java.util.Properties();
			
            // If only one style is given, its properties are copied as they are. If both are null,
            // the result is an empty Style, never null.
            if(style1==null && style2!=null){
                styleProperties=style2.getPropertyBag().toProperties(styleProperties);
            }
			
            if(style1!=null && style2==null){
                styleProperties=style1.getPropertyBag().toProperties(styleProperties);
            }
			
            return new Style(styleProperties);
		}        
	}
	
	

	/**
	 * Resolves the data source description or label item of an expression from its effective data,
	 * falling back to the business models. Returns the trimmed value.
	 */
	public static String resolveExpressionReference(Expression expression) throws Exception {
		String retVal=null;
		
		boolean foundIt = false;
		String item = expression.getItem();
			
		IQData data=(IQData)expression.getEffectiveData();
		if(data!=null){
			// A blank description or label on the data falls back to the first non-empty one found
			// walking up from the first business query's model through its parents. The result is
			// trimmed, or null.
			if("DataSourceDescription".equals(item)){
				String description=data.getDescription();
				if(description==null || description.length()==0){
					BusinessQuery businessQuery = data.getBusinessQuery(0);
					BusinessModel businessModel=businessQuery.getBusinessModel();
					while (businessModel != null && !foundIt){
						description= businessModel.getDescription();
						
						foundIt =description != null && description.length() > 0;
						businessModel = businessModel.getParentBusinessModel();
					}
				}
				retVal=description;
			}else if("DataSourceLabel".equals(item)){
				String label=data.getLabel();
				if(label==null || label.length()==0){
					BusinessQuery businessQuery = data.getBusinessQuery(0);
					BusinessModel businessModel=businessQuery.getBusinessModel();
					while (businessModel != null && !foundIt){
						label= businessModel.getLabel();
						foundIt =label != null && label.length() > 0;
						businessModel = businessModel.getParentBusinessModel();
					}
				}
				retVal=label;
			}
		}
		
		return (retVal == null) ? null : retVal.trim(); 
	}
	
	
	public static String resolveReportValueReference(ReportValue reportValue,Locale locale) throws Exception {
		
		return resolveReportValueReference(reportValue, locale, null);
	}
	
	public static String resolveReportValueReference(ReportValue reportValue,Locale locale, TimeZone timezone) throws Exception {
		
		String resolvedValue = null;
		
		String value = reportValue.getValue();
		if (value != null) {
			SASReport report = reportValue.getSASReport();
			if (report != null) {
				
				//First check the list of user defined properties
				Properties props = report.getProperties();
				if(props!=null){
					List propList=props.getPropertyList();
					Property matchingProp=null;
					Iterator propItor = propList.iterator();
					// User-defined properties take precedence over the built-in names below. The
					// first property whose name matches is used, even if its value is null, in
					// which case the built-ins are tried.
					while(propItor.hasNext() && matchingProp==null){
						Property prop = (Property)propItor.next();
						if(value.equals(prop.getName())){
							matchingProp=prop;
						}
					}
					if(matchingProp!=null){
						resolvedValue=matchingProp.getValue();
					}
				}
				
				//Didn't find a value yet so now look at the metadata properties
				if(resolvedValue==null){
					ReportInfoInterface reportInfo=report.getReportInfo();
					// For the author, the report info is tried first, then the session user's
					// name.
					if(value.equals("Author")){
						if(reportInfo!=null){
							resolvedValue=reportInfo.getAuthor();
						}
						SessionContextInterface session=report.getSession();
						if(resolvedValue==null && session !=null){
							UserContextInterface uc=session.getUserContext();		
			  				if(uc!=null){
				  				IdentityInterface p= uc.getPerson();
					  			if(p!=null){
				  					resolvedValue=p.getName();
					  			}
			  				}
						}
					}else if(value.equals("ReportName")){
						if(reportInfo!=null){
							resolvedValue=reportInfo.getReportName();
						}
						// An empty report name from the report info falls back to the report's own
						// name.
						if(resolvedValue==null || resolvedValue.length()==0){
							resolvedValue=report.getName();
						}						
					}else if(value.equals("ReportDescription")){
						if(reportInfo!=null){
							resolvedValue= reportInfo.getReportDescription();
						}
					}else if(value.equals("ReportModifiedDate")){
						Date date=null;
						if(reportInfo!=null){
							date = reportInfo.getReportModifiedDate();
						}
						// The modified date comes from the report info, falling back to the
						// report. Both dates use the FULL date and time format of the locale, and
						// a null locale means the default one. The time zone is overridden only
						// when one is given.
						if(date==null){
							date=report.getDateModified();
						}
						if(date!=null){
							if(locale==null){
								locale = Locale.getDefault();
							}
						    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale); 
						    if (timezone != null)
						    	dateFormat.setTimeZone(timezone);
						    
						    resolvedValue = dateFormat.format(date);
						}
					}else if(value.equals("ReportCreatedDate")){
						Date date=report.getDateCreated();
						if(date!=null){
							if(locale==null){
								locale = Locale.getDefault();
							}
						    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale); 
						    if (timezone != null)
						    	dateFormat.setTimeZone(timezone);
						    
						    resolvedValue = dateFormat.format(date);
						}
					}
				}
			}
		}
		
		return resolvedValue;
	}
	
	/**
	 * Resolves a prompt id reference (also returned by getPromptIdReference).
	 * Parses the input string and returns a PromptIdReference.
	 * 
	 */
	public static PromptIdReference resolvePromptIdReference(String promptIdRefStr) throws IllegalArgumentException {
		return new PromptIdReference(promptIdRefStr);
	}

	/**
	 * Resolves a prompt id and name reference (also returned by getPromptIdReference).
	 * Parses the input string and returns a PromptIdReference.
	 * 
	 */
	public static PromptIdReference resolvePromptIdReference(String promptIdRefStr, String promptName) throws IllegalArgumentException {
		return new PromptIdReference(promptIdRefStr, promptName);
	}
	
	
	/**
	 * Given a prompt id reference (also returned by getPromptIdReference), this method will determine
	 * if the id reference matches.  If it does, a wrapper object containing the entity and prompt
	 * definition will be returned, or else null.  The prompt must be modifiable and visible.
	 * Prompts are only looked up at section scope; visual element scope is not supported.
	 */
	public static EntityPrompt resolvePromptRefToEntityPrompt(SASReport report, PromptIdReference promptIdRef)
			throws IllegalArgumentException, AttributeSetException, RemoteException {
		String reportName = promptIdRef.getReportName();
		String sectionName = promptIdRef.getSectionName();
		String elementName = promptIdRef.getVisualElement();
		String entityAttribId = promptIdRef.getEntityAttributeId();
		if (report == null)
			throw new IllegalArgumentException("report is null");
		// A null report name in the reference matches any report. A named one must equal the
		// report's name exactly.
		if (reportName != null && !reportName.equals(report.getName())) {
			return null;
		}
		View view = report.getView();
		Section section = getSectionByName(view, sectionName);
		if (section != null) {
			// With no element name, the lookup is made at section scope. Otherwise the first
			// matching visual element in the section tree is used.
			if (elementName == null) {
				return getEntityPromptByName(section, entityAttribId);
			} else {
				VisualElement ve = getElementByName(section, elementName);
				if (ve != null) {
					return getEntityPromptByName(ve, entityAttribId);
				}
			}
		}
		return null;
	}

	/**
	 * Given a prompt id reference (also returned by getPromptIdReference), this method will determine
	 * if the id reference matches.  If it does, a wrapper object containing the prompt definition and
	 * prompt values will be returned, or else null is returned.  The matching prompt definition
	 * must be neither hidden nor fixed, and is taken from the section or visual element scope
	 * named by the id reference.
	 */
	public static PromptDefinitionValues resolvePromptRefToPromptDefinition(SASReport report,
			PromptIdReference promptIdRef) throws IllegalArgumentException, AttributeSetException, RemoteException
	{
		String reportName = promptIdRef.getReportName();
		String sectionName = promptIdRef.getSectionName();
		String elementName = promptIdRef.getVisualElement();
		String entityAttribId = promptIdRef.getEntityAttributeId();
		if (report == null)
			throw new IllegalArgumentException("report is null");
		if (reportName != null && !reportName.equals(report.getName())) {
			return null;
		}
		View view = report.getView();
		Section section = getSectionByName(view, sectionName);
		if (section != null) {
			if (elementName == null) {
				return getPromptDefinitionByName(section, entityAttribId);
			} else {
				VisualElement ve = getElementByName(section, elementName);
				if (ve != null) {
					return getPromptDefinitionByName(ve, entityAttribId);
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Given a prompt id reference (also returned by getPromptIdReference), return the visual element
	 * associated with the id reference, or else null.
	 */
	public static VisualElement resolvePromptRefToReportElement(SASReport report, PromptIdReference promptIdRef)
			throws IllegalArgumentException, AttributeSetException, RemoteException
	{
		String reportName = promptIdRef.getReportName();
		String sectionName = promptIdRef.getSectionName();
		String elementName = promptIdRef.getVisualElement();
		if (report == null)
			throw new IllegalArgumentException("report is null");
		if (reportName != null && !reportName.equals(report.getName())) {
			return null;
		}
		View view = report.getView();
		Section section = getSectionByName(view, sectionName);
		if (section != null) {
			// A reference without an element name has no visual element to return, so null comes
			// back.
			if (elementName == null) {
				return null;
			} else {
				return getElementByName(section, elementName);
			}
		}
		return null;
	}
	
	/**
	 * The first section of the view (depth-first, subsections after their parent) with the given
	 * name; a null name matches the first section.
	 */
	private static Section getSectionByName(View view, String sectionName)
	{
		return getSectionByName(view.getSections(), sectionName);
	}

	private static Section getSectionByName(List sections, String sectionName)
	{
		Iterator secItor = sections.iterator();
		while (secItor.hasNext()) {
			Section section = (Section)secItor.next();
			if (sectionName == null || sectionName.equals(section.getName()))
				return section;
			Section subSection = getSectionByName(section.getSections(), sectionName);
			if (subSection != null)
				return subSection;
		}
		return null;
	}

	private static VisualElement getElementByName(Section section, String elementName)
	{
		Body body = section.getBody();
		List bodyVEs = body.getVisualElements();
		Iterator veItor = bodyVEs.iterator();
		while (veItor.hasNext()) {
			Object obj = veItor.next();
			if (obj instanceof VisualElement) {
				VisualElement ve = (VisualElement)obj;
				// A null elementName matches the first visual element. The body is searched before
				// the subsections, depth-first.
				if (elementName == null || elementName.equals(ve.getName()))
					return ve;
			}
		}
		// not found in the body, so search the subsections
		List subSections = section.getSections();
		Iterator subSecItor = subSections.iterator();
		while (subSecItor.hasNext()) {
			Section subSection = (Section)subSecItor.next();
			VisualElement ve = getElementByName(subSection, elementName);
			if (ve != null)
				return ve;
		}
		return null;
	}
	
	private static EntityPrompt getEntityPromptByName(Section section, String entityAttribId)
			throws AttributeSetException, RemoteException
	{
		Map entityMap = section.getPromptEntities();
		Set entrySet = entityMap.entrySet();
		Iterator iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iter.next();
			EntityInterface entity = (EntityInterface)mapEntry.getValue();
			AttributeDescriptorInterface[] attribs = entity.getAttributeDescriptors();
			int max = (attribs == null) ? 0 : attribs.length;
			for (int j = 0; j < max; ++j) {
				AttributeDescriptorInterface attrib = attribs[j];
				String name = attrib.getName();
				boolean modifiable = attrib.isModifiable();
				boolean visible = attrib.isVisible();
				// Attributes that are not modifiable or not visible are skipped even when the name
				// matches. The first match across the entity map wins.
				if (!modifiable || !visible)	// don't allow this method to hand back a prompt that is not modifiable or visible
					continue;
				if (entityAttribId.equals(name))
					return new EntityPrompt(entity, attrib);
			}
		}
		return null;	
	}

	private static PromptDefinitionValues getPromptDefinitionByName(Section section, String promptDefinitionName)
			throws AttributeSetException, RemoteException
	{
		Map entityMap = section.getPromptValuesMap();
		Set entrySet = entityMap.entrySet();
		Iterator iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iter.next();
			PromptValuesInterface promptValues = (PromptValuesInterface)mapEntry.getValue();
			if (promptValues != null) {
				// The true flag asks for hidden and fixed definitions too, which are then rejected
				// here. The first acceptable definition across the map wins.
				PromptDefinitionInterface promptDefinition = promptValues.getPromptDefinition(promptDefinitionName, true);	// may return hidden and fixed prompts
				if (promptDefinition != null && !promptDefinition.isFixed() && !promptDefinition.isHidden()) {
					return new PromptDefinitionValues(promptValues, promptDefinition);
				}
			}
		}	
		return null;
	}
	
	// Entity prompts are not supported at visual element scope.
	private static EntityPrompt getEntityPromptByName(VisualElement element, String entityAttribId)
	{
		return null;
	}
	
	private static PromptDefinitionValues getPromptDefinitionByName(VisualElement element, String promptDefinitionName)
	{
		PromptValuesInterface promptValues = element.getPromptValues();
		if (promptValues != null) {
			PromptDefinitionInterface promptDefinition = promptValues.getPromptDefinition(promptDefinitionName, true);	// may return hidden and fixed prompts
			if (promptDefinition != null && !promptDefinition.isFixed() && !promptDefinition.isHidden()) {
				return new PromptDefinitionValues(promptValues, promptDefinition);
			}
		}
		return null;
	}

	public static String getCurrentPromptsAsStringForEG(ReportElement report) {
	    // Non-report elements and null give null.
	    if (report == null || !(report instanceof SASReport)) return null;
	    
	    StringBuffer groupSB = new StringBuffer(PromptHelper.retrievePromptInfoAsString((SASReport)report));
    
	    // Remove from the string each
		// <ValueProvider>...</ValueProvider>
		// that contains no StaticValueProvider but contains
		// infoMapUrl="URL::null".
		
		int vpIndex = groupSB.indexOf("<ValueProvider>");
		int endIndex;		
		while (vpIndex >= 0) {
			// endIndex points just past the closing tag, so the replace below removes the whole
			// block, tags included. The next search starts from endIndex, which lands where the
			// following text now begins once a block has been cut out.
			endIndex = groupSB.indexOf("</ValueProvider>", vpIndex) + "</ValueProvider>".length();
			int staticIndex = groupSB.indexOf("StaticValueProvider", vpIndex);
			// A block is kept if it mentions StaticValueProvider anywhere before its end. A match
			// found beyond endIndex belongs to a later block, so it counts as no match for this
			// one.
			if ((staticIndex == -1) || (staticIndex > endIndex)) {
				int nullIndex = groupSB.indexOf("infoMapUrl=\"URL::null\"", vpIndex);
				// Both conditions must hold for a block to be dropped: no static provider inside
				// it, and the null info map URL inside it.
				if ((nullIndex != -1) && (nullIndex < endIndex)) {
					groupSB.replace(vpIndex, endIndex, "");
					endIndex = vpIndex;
				}
			}
			// Find next occurrence in possibly shortened string
			vpIndex = groupSB.indexOf("<ValueProvider>", endIndex);
		}       
        
	  return groupSB.toString();
	}

/**
 * Serializes the current prompt values of the report (see getCurrentPrompts) to an XML string.
 * 
 * @param report Reference to the WRS SASReport object
 * @return the XML string of the report parameters
 * 
 */
public static String getCurrentPromptsAsString(ReportElement report){
	ReportParameters parms = getCurrentPrompts(report);
	return XML.getXMLAsString (parms);
}


public static ReportParameters getCurrentPrompts(ReportElement report)
   {
	PromptAccummulator accummulator=new PromptAccummulator(report);
	Collection prompts=accummulator.retrievePrompts(report);

	ReportParameters parms= new ReportParameters();

	Iterator promptItr =prompts.iterator();
	while(promptItr.hasNext()){
		Object[] promptView=(Object[])promptItr.next();
		PromptIdReference idRef=(PromptIdReference)promptView[1];
		String idStr = idRef.getIdRefString();

		PromptDefinitionInterface def = (PromptDefinitionInterface)promptView[0];
		PromptValuesInterface pv = (PromptValuesInterface)promptView[2];
		Object value =null;
		// A missing value is recorded as a null-valued parameter. Other failures are printed and
		// also give null.
		try{
		  value= pv.getPromptValue(def);
		}
		catch(PromptValueNotFoundException neep){
			//Nothing found, leave the value null
		}
		catch(Exception e){
			e.printStackTrace();
		}
		ReportParameter parm = new ReportParameter(idStr,value);
		(parms.getParameterList()).add(parm);
	}
	return parms;
}

public static PromptInformation[] getPromptInformation(String url, SessionContextInterface session)
  throws ServiceException,RemoteException,RepositoryException,IOException
{
    String newfilepath = null;
    String serverName = null;
    // check for url type
    ServerInterface si = session.getUserContext().getAuthServer();
	  try {
		  PathUrl pathUrl = new PathUrl(url);
		  pathUrl = PathUrl.newPathUrlFromExistingUrl(si, pathUrl);
		  newfilepath = pathUrl.getAbsolutePath();
		  serverName = pathUrl.getServer();
	  }
	  catch (IllegalArgumentException iae) {
		  // perhaps this is not a SBIP URL, just try as is
		  newfilepath = url;
	  }
	List allServ = session.getUserContext().getServers();
	ServerInterface server = null;
	if (serverName != null) {
		Iterator serverIterator = allServ.iterator();
		while (serverIterator.hasNext()) {
			ServerInterface thisServer = (ServerInterface)serverIterator.next();
			if (serverName.equalsIgnoreCase(thisServer.getName())) {
				server = thisServer;
				break;
			}
		}
	}
	if (server == null) {
		// If the URL named no server, or no server matched, the first server of the user is used.
		// An empty server list fails here rather than returning null.
		server = (ServerInterface)allServ.get(0);
	}
	if (server == null)
		return null;
    PathUrl rootPath = server.getRootFolder().getPathUrl();
    PathUrl path = new PathUrl(rootPath, newfilepath);
	  // The metadata object is cast through Object to the report entry type.
	  OMRReportEntry metadata = (OMRReportEntry) (Object) server.getObjectByPath(path);

	  EntryInterface entry = null;
	  if ( metadata!=null ) {
        entry = (EntryInterface) metadata.newServiceObject();      
	  }
	  SASReport report = null;
      if (entry != null) {
		  report = (SASReport) XML.readReport(entry.getInputStream());
	  	  report.setSession(session);
      }
	  // If the entry cannot be found or read into a report, a null report is passed on, and the
	  // result is null.
	  return getPromptInformation(report);
}

public static PromptInformation[] getPromptInformation(ReportElement report) {
  if (report == null)
    return null;
  PromptAccummulator accummulator=new PromptAccummulator(report);
  Collection prompts=accummulator.retrievePrompts(report);
  int howMany = prompts.size();
  // The array has one slot per collected prompt, in pre-order tree order.
  PromptInformation[] promptInformationObjects = new PromptInformation[howMany];
  Iterator promptItr =prompts.iterator();
  int i=0;
  while(promptItr.hasNext()){
    Object[] promptView = (Object[])promptItr.next();
    promptInformationObjects[i] =
      new PromptInformation((PromptIdReference)promptView[1],(PromptDefinitionInterface)promptView[0]);
    i++;
  }
  return promptInformationObjects;
}

	/**
	 * Walks a report element tree in pre-order and collects, for every prompt definition of each
	 * prompted element, an array of the prompt definition, its prompt id reference, the prompt values
	 * and the element.
	 */

private static class PromptAccummulator
  {
	private List _prompts= new ArrayList();
	
	private PromptAccummulator(ReportElement reportElement) {
	}
	
	private List getPrompts(){
		return _prompts;
	}

	public Collection retrievePrompts(ReportElement reportElement)
	{
		//walk the tree and collect the prompts of each prompted element
		traversePreOrder(reportElement);
	    return getPrompts();
	}


	private void traversePreOrder(ReportElement reportElement) {

         // The parent is visited before its children, so prompts appear in document order.
         // Non-ReportElement children are skipped.
         visit(reportElement);
		 Iterator itr =reportElement.getChildren().iterator();
         while(itr.hasNext()){
				Object child=itr.next();
				if(child instanceof ReportElement){
					traversePreOrder((ReportElement)child);
				}
         }
   }

    public void visit(ReportElement reportElement){
	
		if(reportElement instanceof PromptedElementInterface){
			PromptedElementInterface promptedElement = (PromptedElementInterface)reportElement;
			PromptValuesInterface valueStore= promptedElement.getPromptValues();
			if(valueStore !=null ){
				PromptGroupInterface pGroup = valueStore.getPromptGroup() ;
				if(pGroup !=null){
					// The true flag asks for all definitions of the group. Each definition adds
					// one entry, laid out as described below.
					Collection promptDefinitions = pGroup.getPromptDefinitions(true);
					if(promptDefinitions != null){
						Iterator pdItor = promptDefinitions.iterator();
						while(pdItor.hasNext()){
							PromptDefinitionInterface promptDefinition = (PromptDefinitionInterface)pdItor.next();
							
							//Make a PromptIdReference for later processing by clients that might want to track the prompt later
							PromptIdReference promptViewIdRef=getPromptIdReference(reportElement,promptDefinition);
							
							// [0]=PromptDefinitionInterface, [1]=PromptIdReference, [2]=PromptValuesInterface [3]=ReportElement
							Object[] promptView={promptDefinition, promptViewIdRef, valueStore, reportElement};
							getPrompts().add(promptView);
							
						}
					}
				}
			}
		}
	}
  }


	/**
	 * The data for a successful prompt id lookup (see resolvePromptRefToPromptDefinition).
	 * In the case of a match, both the prompt values and the prompt definition are returned so that
	 * values can be read/written for the prompt.
	 */
	public static class PromptDefinitionValues {
		private PromptValuesInterface _promptValues;
		private PromptDefinitionInterface _prompt;
		
		public PromptDefinitionValues(PromptValuesInterface promptValues, PromptDefinitionInterface prompt)
		{
			_promptValues = promptValues;
			_prompt = prompt;
		}
		
		public PromptValuesInterface getPromptValues()
		{
			return _promptValues;
		}
		
		public PromptDefinitionInterface getPrompt()
		{
			return _prompt;
		}
	}	

	
	/**
	 * The data for a successful prompt id lookup (see resolvePromptRefToEntityPrompt).  In the case of a match,
	 * both the attribute descriptor and the enclosing entity must be returned so that values can be
	 * read/written for the attribute.
	 */
	public static class EntityPrompt {
		private EntityInterface _entity;
		private AttributeDescriptorInterface _prompt;
		
		public EntityPrompt(EntityInterface entity, AttributeDescriptorInterface prompt)
		{
			_entity = entity;
			_prompt = prompt;
		}
		
		public EntityInterface getEntity()
		{
			return _entity;
		}
		
		public AttributeDescriptorInterface getPrompt()
		{
			return _prompt;
		}
	}	

	/**
	 * Builds a prompt id reference from the names of the report, section and element enclosing
	 * the given element, and the name of the prompt.
	 * 
	 */
	public static PromptIdReference getPromptIdReference(ReportElement element, AttributeDescriptorInterface prompt) {
		String reportName = null;
		String sectionName = null;
		String elementName = null;
		String entityAttribId = prompt.getName();

		// Walking up the parents, the nearest Section sets sectionName first and later sections
		// overwrite it, so the outermost name is kept. The same holds for elementName. In this
		// variant any element that is neither a report nor a section counts as an element,
		// including the element itself.
		while (element != null) {
			if (element instanceof SASReport) {
				reportName = element.getName();
			}
			else if (element instanceof Section) {
				sectionName = element.getName();
			}
			else {
				elementName = element.getName();
			}
			element = element.getParent();
		}
		
		return new PromptIdReference(reportName, sectionName, elementName, entityAttribId);
	}
	
	/**
	 * Builds a prompt id reference from the names of the report, section and visual element
	 * enclosing the given element, and the name of the prompt definition.
	 * 
	 */
	public static PromptIdReference getPromptIdReference(ReportElement element, PromptDefinitionInterface prompt) {
		String reportName = null;
		String sectionName = null;
		String elementName = null;
		String promptId = null;

		if (prompt != null) {
			promptId = prompt.getPromptName();
		}

		// This variant names only VisualElement ancestors. Nested sections and visual elements
		// leave the outermost name.
		while (element != null) {
			if (element instanceof SASReport) {
				reportName = element.getName();
			}
			else if (element instanceof Section) {
				sectionName = element.getName();
			}
			else if (element instanceof VisualElement) {
				elementName = element.getName();
			}
			element = element.getParent();
		}
		
		return new PromptIdReference(reportName, sectionName, elementName, promptId);
	}	

    /**
     * Applies the style changes between oldVersion and newVersion on top of the edited inline style
     * in a copy of newVersion. The generatedID is cleared, the generated flag reset, and the
     * generated reference id, image scale type and constraint of the edited version are kept.
     * The copy is returned.
     *  
     * @param editedVersion
     * @param newVersion
     * @param oldVersion
     * @return VisualElement
     */
    public static VisualElement DefaultVisualUpdate(
        VisualElement editedVersion, 
        VisualElement newVersion, 
        VisualElement oldVersion)
    {
        VisualElement newVersionCopy = (VisualElement) applyStylePropertyChanges(editedVersion, newVersion, oldVersion);
        
        // The copy is marked as not generated and loses its generated id. It keeps the edited
        // version's generated reference id, and for images its scale type.
        if(newVersionCopy != null && editedVersion != null) {
	        newVersionCopy.setGeneratedID(null);
	        newVersionCopy.setGeneratedReferenceID(editedVersion.getGeneratedReferenceID());
	        newVersionCopy.setGenerated(false);
	
			//Make sure we keep the scaling information from the old report
	        if(editedVersion instanceof Image){
	        	  ((Image)newVersionCopy).setScaleType(((Image)editedVersion).getScaleType());
	        }
	        
		  	// The edited constraint is deep-copied so the two elements do not share one instance.
		  	// With no edited constraint, the copy's constraint is cleared.
		  	if (editedVersion.getConstraint() != null) {
		  		// preserve constraints
		  		newVersionCopy.setConstraint((ConstraintElement)copyElement(editedVersion.getConstraint()));
		  	} else {
		  		newVersionCopy.setConstraint(null);
		  	}
	        
        }
        
        return newVersionCopy;
    }

    public static ViewElement applyStylePropertyChanges(ViewElement editedVersion, ViewElement newVersion, ViewElement oldVersion) {
        // If any version is missing, no merge is done: null comes back when newVersion is null,
        // otherwise a plain copy of newVersion.
        if(oldVersion == null || newVersion == null || editedVersion == null) {
            if (newVersion == null) {
            	return null;
            }
        	
            return (ViewElement)copyElement(newVersion);
        }
        
        ViewElement newVersionCopy = (ViewElement)copyElement(newVersion);
        Style editedInline = (Style) copyElement(editedVersion.getInlineStyle());
        
        
        Style newStyle = newVersion.getInlineStyle();
        Style oldStyle = oldVersion.getInlineStyle();
        
        // Copy in new properties that changed between the old and the new version
        String[] newKeys= newStyle.getPropertyBag().listKeys();
        for(int i=0; i<newKeys.length;++i){
            // The "scheme" and "style" keys are skipped in both passes, so the edited inline style
            // keeps its own values for them.
            if( !newKeys[i].equals("scheme") &&
            	!newKeys[i].equals("style")) {
	            String oldProperty = oldStyle.getProperty(newKeys[i]);
	            String newProperty = newStyle.getProperty(newKeys[i]);
	            
	            // For images, properties that are equal as measures
	            // but not string equal are treated as unchanged
	        	if( !newProperty.equals(oldProperty) && 
	        		(!(newVersion instanceof Image)	||
	        		 !compareAsMeasures(newProperty, oldProperty))){
	                editedInline.putProperty(newKeys[i], newProperty);
	            }
            }
        }

        // Remove outdated properties
        String[] oldKeys= oldStyle.getPropertyBag().listKeys();
        for(int i=0; i<oldKeys.length;++i){
            if( !oldKeys[i].equals("scheme") &&
            	!oldKeys[i].equals("style")) {
	            String newProperty = newStyle.getProperty(oldKeys[i]);
	            if (newProperty == null) {
	            	editedInline.removeProperty(oldKeys[i]);
	            }
            }
        }
        

        newVersionCopy.setInlineStyle(editedInline);

        return newVersionCopy;
    }

    /**
     * This returns false whenever either string fails to parse as a Distance. Such values then
     * count as changed.
     */
    private static boolean compareAsMeasures(String a, String b)
    {
    	try{
    		Distance ad = new Distance(a);
    		Distance bd = new Distance(b);
    		return ad.equals(bd);
    	}
    	catch(Exception e){
    		return false;
    	}
    }
    
    /**
     * toAdd is appended at the end of the list, not put at toRemove's position. Nothing happens if
     * the parent is not a visual container.
     */
    public static void swapVisuals(VisualElement toAdd, VisualElement toRemove)
    {
    	ReportElement parent = toRemove.getParent();
    	if(parent instanceof VisualContainerInterface){
    		VisualContainerInterface vci=(VisualContainerInterface)parent;
    		List visuals = vci.getVisualElements();
    		visuals.remove(toRemove);
    		visuals.add(toAdd);
    	}
    	
    }

	/**
	 * This returns the live cache, keyed by Locale.
	 */
	public static Map getDefaultSchemeMap() {
		return _defaultSchemeMap;
	}

    public static boolean isInternalSASProcessExecutionParameter (PromptDefinitionInterface prompt) {
		// Names are compared in upper case, so the check ignores case. A null prompt name fails
		// here.
		String promptName = prompt.getPromptName().toUpperCase();
        if("METASERVER".equals(promptName)) {
			return true;
        }
        if("METAPORT".equals(promptName)) {
			return true;
        } 
        if("SESSION_CONTEXT_ID".equals(promptName)) {
			return true;
        } 
        if("_ODSOPTIONS".equals(promptName)) {
			return true;
        } 
        if("_RESULT".equals(promptName)) {
			return true;
        } 
        if("_ARCHIVE_PATH".equals(promptName)) {
			return true;
        }      
        if("_ODSDEST".equals(promptName)) {
			return true;
        } 
        if("_GOPT_DEVICE".equals(promptName)) {
            return true;
        } 
        if("_ODSSTYLE".equals(promptName)) {
            return true;
        } 
        if("_ENCODING".equals(promptName)) {
            return true;
        } 
        return false;
    }
    
}
