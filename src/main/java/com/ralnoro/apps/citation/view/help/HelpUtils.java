/*
 * Resolves help ids and page types into help topic paths, and turns those paths into JavaScript
 * actions for help buttons and the help menu. A static map filled at class load links integer ids
 * to topic names. getHelpTopic looks for a result in the HelpDirectiveManager cache first, then
 * uses an explicit tag, then the map, and finally a switch that handles help-menu ids and derives
 * topics from the page path. Most results become a help web-app URL that ends in a configured help
 * section plus the topic. Entries for external pages and the about dialog come back as WEBPAGE| or
 * DIALOG| prefixed strings, and getHelpDialogItemAction uses that prefix to pick the client-side
 * function that opens them.
 */
package com.ralnoro.apps.citation.view.help;

import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.HelpDirectiveManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.MenuButton;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Holds only static members, so every caller shares the one topic map and the two section names
 * that are read at class load.
 */
public class HelpUtils {
	
	/* Matches the default wrs help section name */
	private static final String WRS_HELP_SECTION = PropertyHelper.getProperty("wrs.help.wrsSection", "citweb.hlp");
	
	/* Matches the default wrv help section name */
    private static final String WRV_HELP_SECTION = PropertyHelper.getProperty("wrs.help.wrvSection", "citview.hlp");
	
    // Constants for help menu items.
    public static final int HELP_MENU_CONTENTS = 50;
    /**
     * The index id uses the same topic as contents; only the directive passed to the help web app
     * differs, as set in getHelpTopic.
     */
    public static final int HELP_MENU_INDEX    = 51;
    
    /**
     * The help-menu ids 50 to 59 have no entry in simpleHelpPageIdMap, so lookups for them always
     * reach the switch in getHelpTopic, where their topics are fixed.
     */
    public static final int HELP_MENU_OVERVIEW = 52;
    /**
     * Feedback, support, home and product-site ids resolve to WEBPAGE-prefixed strings rather than
     * help URLs, so getHelpDialogItemAction opens them through openHelpWebPageDialog instead of
     * the help document dialog.
     */
    public static final int HELP_MENU_FEEDBACK = 55;
    public static final int HELP_MENU_SUPPORT  = 56;
    public static final int HELP_MENU_SAS      = 57;
    public static final int HELP_MENU_CITATION = 58;
    /**
     * Resolves to a DIALOG-prefixed page name; getHelpDialogItemAction tests for this id before it
     * looks at the prefix, so it opens openAboutDialog rather than the generic dialog.
     */
    public static final int HELP_MENU_ABOUT    = 59;
    	
    // Constants for page action popmenu help.
    public static final int HELP_PRINT_OPTIONS      = 90;
    /**
     * The print ids 90 and 91 are keys in simpleHelpPageIdMap, just like page types, so they must
     * not share a number with any page type used as a key.
     */
    public static final int HELP_PRINT_PAGE_SETUP   = 91;
    
    // Constants for Filters help.
    public static final int HELP_FILTER_CATEGORY_NUMERIC   = 98;
    /**
     * Maps to the same topic as the category filter path fallback in the -1 branch of
     * getHelpTopic.
     */
    public static final int HELP_FILTER_CATEGORY   		   = 99;

    /**
     * Format dialog ids run from 100 to 109, with gaps; each one shown here has its own map entry.
     */
    public static final int HELP_FORMAT_NONE       = 100;
    public static final int HELP_FORMAT_NUMBER     = 101;
    public static final int HELP_FORMAT_CURRENCY   = 102;
    public static final int HELP_FORMAT_DATE       = 103;
    public static final int HELP_FORMAT_TIME       = 104;
    public static final int HELP_FORMAT_PREDEFINED = 109;
    
    /**
     * Folder and report management ids 110 to 119 follow; 117 and 118 are builder property ids
     * placed inside this range.
     */
    public static final int HELP_FOLDER_COPY       = 110;
    public static final int HELP_FOLDER_MOVE       = 111;
    public static final int HELP_FOLDER_RENAME     = 112;
    public static final int HELP_REPORT_COPY       = 113;
    public static final int HELP_REPORT_MOVE       = 114;
    public static final int HELP_REPORT_RENAME     = 115;
    public static final int HELP_REPORT_SCHEDULE   = 116;
    public static final int HELP_BUILDER_SECTION_TEXT_PROP 		  = 117;
    public static final int HELP_BUILDER_SECTION_TOTALS_PROP 	  = 118;
    /**
     * Any new id must be checked against the whole list and the bare page-type keys in the static
     * block, because both share one key space in simpleHelpPageIdMap.
     */
    public static final int HELP_REPORT_ACCESS_VERSIONS		  	  = 119;
    
    // Constants for report builder online help IDs
    public static final int HELP_BUILDER_DATA_NEW                = 200;
    public static final int HELP_BUILDER_DATA_REORDER            = 201;
    public static final int HELP_BUILDER_DATA_STANDARD           = 202;
    public static final int HELP_BUILDER_DATA_CUSTOM             = 203;
    public static final int HELP_BUILDER_DATA_ADVANCED           = 204;
    public static final int HELP_BUILDER_DATA_IMPORT             = 205;
    public static final int HELP_BUILDER_DATA_EXPORT             = 206;
    public static final int HELP_BUILDER_SECTION_HEADER          = 207;
    public static final int HELP_BUILDER_SECTION_GROUP           = 208;
    public static final int HELP_BUILDER_SECTION_CHANGE_LAYOUT   = 209;
    public static final int HELP_BUILDER_SECTION_GALLERY_LAYOUT  = 210;
    public static final int HELP_BUILDER_SECTION_TABLE_DATA      = 211;
    public static final int HELP_BUILDER_SECTION_TABLE_PROP      = 212;
    public static final int HELP_BUILDER_SECTION_GRAPH_DATA      = 213;
    public static final int HELP_BUILDER_SECTION_GRAPH_PROP      = 214;
    public static final int HELP_BUILDER_SECTION_EDIT            = 215;
    public static final int HELP_BUILDER_DATA_SEARCH      		 = 216;
    public static final int HELP_BUILDER_DATA_RENAME    		 = 217;
    public static final int HELP_BUILDER_SECTION_FOOTER          = 218;
    public static final int HELP_BUILDER_DATA_SORT        		 = 219;
    public static final int HELP_BUILDER_SECTION_IMAGE 			 = 220;
    public static final int HELP_EXCEPTION_HIGHLIGHTING             = 221;
    public static final int HELP_EXCEPTION_HIGHLIGHTING_GRAPH       = 223;
    public static final int HELP_FILTER_RANK_CATEGORY            = 224;
    public static final int HELP_FILTER_RANK_MEASURE             = 225;
    public static final int HELP_BUILDER_RENAME_SECTION          = 227;    
    public static final int HELP_EXCEPTION_HIGHLIGHTING_RULE        = 228;
    public static final int HELP_EXCEPTION_HIGHLIGHTING_COLOR       = 229;
    public static final int HELP_EXCEPTION_HIGHLIGHTING_IMAGE       = 230;
    public static final int HELP_BUILDER_TABLE_DATA_CROSSTAB     = 231;
    public static final int HELP_BUILDER_GRAPH_DATA_PIE     		 = 232;
    public static final int HELP_BUILDER_GRAPH_DATA_PROGRESSIVE  = 233;
    public static final int HELP_BUILDER_GRAPH_DATA_SCATTER      = 234;
    public static final int HELP_BUILDER_GRAPH_DATA_LINE     	 = 235;
    public static final int HELP_BUILDER_GRAPH_DATA_BARLINE      = 236;
    public static final int HELP_BUILDER_FILTER_COMBINATION      = 237;
    
    public static final int HELP_REPORT_PROPERTIES_GENERAL           = 250;
    public static final int HELP_REPORT_PROPERTIES_FORMAT            = 251;
    public static final int HELP_OPEN_DIALOG                       = 252; 
    public static final int HELP_REPORT_TEMPLATE_GENERAL           = 253; 
    public static final int HELP_REPORT_TEMPLATE_SHARED            = 254; 
    public static final int HELP_REPORT_TEMPLATE_PERSONAL          = 255; 
    public static final int HELP_PAGE_SETUP                        = 256; 
    
    /**
     * Numbered 249, apart from the other linking ids 257 to 260, which are mapped to sibling
     * topics in the static block.
     */
    public static final int HELP_BUILDER_TEXT_LINKING = 249; 
    public static final int HELP_BUILDER_GRAPH_LINKING = 257; 
    public static final int HELP_BUILDER_TABLE_LINKING = 258; 
    public static final int HELP_BUILDER_IMAGE_LINKING = 259; 
    public static final int HELP_BUILDER_GROUP_BREAKS_LINKING = 260; 
    public static final int HELP_PERCENT_TOTAL = 261; 
    public static final int HELP_BUILDER_PREVIEW_DATA = 262; 
    public static final int HELP_SELECT_DATA_SOURCE = 263; 
    
    public static final int HELP_BUILDER_DEFINE_PROMPTS = 264; 
    public static final int HELP_BUILDER_SECTION_DYNAMIC = 265; 
    
    public static final int HELP_REPORT_SCHEDULE_MANAGER = 266; 
    
    // Graph specific
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_AXIS = 267;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_BAR = 268;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_BARLINE = 269;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_GRAPH = 270;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_LEGEND = 271;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_LINE = 272;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_MARKERS = 273;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_PIE = 274;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_PROGRESSIVE = 275;
    
    // Table specific
    public static final int HELP_BUILDER_TABLE_TOTALS = 276; 
    
    // Generic
    public static final int HELP_TABLE_INFORMATION = 277; 
    public static final int HELP_GRAPH_INFORMATION = 278; 
    
    public static final int HELP_BUILDER_MAP_PROPERTIES_MAP = 279; 
    public static final int HELP_BUILDER_MAP_PROPERTIES_LAYERS = 280;
    
    public static final int HELP_REPORT_SCHEDULE_TIME = 282;
    public static final int HELP_REPORT_SCHEDULE_PROMPTS = 283;
    public static final int HELP_REPORT_SCHEDULE_DESTINATION = 284;
    public static final int HELP_REPORT_SCHEDULE_SUMMARY = 285;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENTS = 286;
    public static final int HELP_REPORT_SCHEDULE_TEST_SUMMARY = 287;
    
    public static final int HELP_REPORT_DISTRIBUTE_TIME = 288;
    public static final int HELP_REPORT_DISTRIBUTE_PROMPTS = 289;
    public static final int HELP_REPORT_DISTRIBUTE_SUMMARY = 290;
    public static final int HELP_BUILDER_MAP_REGION_INFORMATION = 291;
    
    public static final int HELP_REPORT_DISTRIBUTE_LIST_CREATE = 292;
    public static final int HELP_EMAIL_REPORT_SECTION_PROMPTS = 293;
    public static final int HELP_MEMBER_PROPERTIES = 294;
    public static final int HELP_BUILDER_APPLIED_FILTERS_STYLE = 295;
    /**
     * No map entry or switch case refers to this id in the code shown.
     */
    public static final int HELP_MANAGE_PASSWORDS = 296;
    public static final int HELP_REPAIR_REPORT = 297;
    
    public static final int HELP_SELECT_INFORMATION_MAP = 298;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENT_ADD = 299;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENT_EDIT = 300;
    public static final int HELP_ASSIGN_GROUP_BREAKS_TO_STP = 301;
    
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_REFERENCE = 302;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_TILE = 303;
    public static final int HELP_FILTER_SECTION_FILTERS = 304;
    public static final int HELP_FILTER_MANAGE_PROMPTS = 305;
    public static final int HELP_SELECT_FOLDER = 306;
    
    
    public static final int HELP_SELECT_IMAGE = 307;
    public static final int HELP_BUILDER_MAP_DATA = 308;
    public static final int HELP_BUILDER_GEOMAP_DATA = 309;
    /**
     * The highest id in use is 310; a new id placed above it cannot collide with the values here,
     * but it still needs its own put in the static block to resolve to a topic.
     */
    public static final int HELP_BUILDER_TILE_DATA = 310;

    /**
     * Maps page types and help ids to help topic names.
     */
    public static final HashMap simpleHelpPageIdMap = new HashMap(150);

    /**
     * Every log call in getHelpTopic asks SessionScopeManager for a logger under this context
     * name, so debug and error output for help lookups is grouped together.
     */
    private static final String LOGGING_CONTEXT_ONLINE_HELP = "com.ralnoro.apps.citation.On-Line Help";

    static {
        // Runs once when the class loads, before any lookup. HashMap.put replaces the value for a
        // key that is already present, so a second put with the same number would quietly override
        // the first.
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_CATEGORY_NUMERIC), "uidlg_fltdtictgnumnew"); 
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_CATEGORY), "uidlg_fltdtictgnew"); 
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_SECTION_FILTERS), "uidlg_sectionfilters");
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_MANAGE_PROMPTS), "uidlg_manageprompts");
         
        // Each format id has its own topic; HELP_FORMAT_PREDEFINED uses a differently spelled
        // prefix from its neighbours, and it is stored and matched exactly as written.
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_NONE), "uidlg_fmtnonefef");
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_PREDEFINED), "uildg_formatuserdef");
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_NUMBER), "uidlg_fmtnumfef");
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_CURRENCY), "uidlg_fmtcncydef");
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_DATE), "uidlg_fmtdtedef");
        simpleHelpPageIdMap.put(new Integer(HELP_FORMAT_TIME), "uidlg_fmttimdef");
        
        // The folder and report move, copy and rename ids each get a distinct topic, keyed by
        // their Integer value.
        simpleHelpPageIdMap.put(new Integer(HELP_FOLDER_COPY), "uidlg_fldrcpy");
        simpleHelpPageIdMap.put(new Integer(HELP_FOLDER_MOVE), "uidlg_fldrmov");
        simpleHelpPageIdMap.put(new Integer(HELP_FOLDER_RENAME), "uidlg_fldrnamchg");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_COPY), "uidlg_rptcpy");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_MOVE), "uidlg_rptmov");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_RENAME), "uidlg_rptnamchg");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE), "uidlg_rptsch");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_ACCESS_VERSIONS), "uidlg_accessversions");
  
    	// Report Builder Help Topics
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_NEW), "uidlg_sctnew");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_REORDER), "uidlg_sctordchg");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_STANDARD), "uidlg_dtiaddtabexist");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_CUSTOM), "uidlg_dtiaddtabnew");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_ADVANCED), "uidlg_qryoptadv");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_IMPORT), "uidlg_qryimpt");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_EXPORT), "uidlg_qryexpt");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_HEADER), "uidlg_hdrftr");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_GROUP), "uidlg_gbrkcrt");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_CHANGE_LAYOUT), "uidlg_lytcst");
         
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_TABLE_DATA), "uidlg_tblprptabdta");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_TABLE_PROP), "uidlg_tblprptabprp"); // ** see uidlg_tableproptext & uidlg_tableproptotal
        // The text and totals property ids are the separate topics that the note on the line above
        // refers to.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_TEXT_PROP), "uidlg_tableproptext");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_TOTALS_PROP), "uidlg_tableproptotal");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_GRAPH_DATA), "uidlg_grfprptabdta");
        // HELP_BUILDER_GRAPH_PROPERTIES_GRAPH later maps to this same topic, so both ids open the
        // same page.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_GRAPH_PROP), "uidlg_grfprptabprp");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_EDIT), "uidlg_txtedt");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_GALLERY_LAYOUT), "uidlg_lytslct");
         
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_SEARCH), "uidlg_dtisrch");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_RENAME), "uidlg_dtinamchg");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_FOOTER), "uidlg_footerdialog");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DATA_SORT), "uidlg_sort");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_IMAGE), "uidlg_selectimage");

        
        // Report properties, open dialog, templates and page setup ids each map to a single topic.
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_PROPERTIES_GENERAL), "uidlg_reptpropgeneral");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_PROPERTIES_FORMAT), "uidlg_reptpropformat");
        
        simpleHelpPageIdMap.put(new Integer(HELP_OPEN_DIALOG), "uitab_chswlcm");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_TEMPLATE_GENERAL), "uidlg_templatesgeneral");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_TEMPLATE_SHARED), "uidlg_templatesshared");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_TEMPLATE_PERSONAL), "uidlg_templatesmy");
        simpleHelpPageIdMap.put(new Integer(HELP_PAGE_SETUP), "uidlg_pagesetup");
        // The linking ids 257 to 260 and 249 map to one topic per kind of linked element.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_LINKING), "uidlg_linkgraph");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_TABLE_LINKING), "uidlg_linklist");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_IMAGE_LINKING), "uidlg_linkimage");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_TEXT_LINKING), "uidlg_linktext");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GROUP_BREAKS_LINKING), "uidlg_linkbreaks");
        simpleHelpPageIdMap.put(new Integer(HELP_PERCENT_TOTAL), "uidlg_percenttotal");

        // Preview, data source, prompt and dynamic section ids; HELP_SELECT_DATA_SOURCE uses the
        // same topic as the dataSourceProperties path fallback in getHelpTopic.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_PREVIEW_DATA), "uidlg_previewdata");
        simpleHelpPageIdMap.put(new Integer(HELP_SELECT_DATA_SOURCE), "uidlg_dtsinfo");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_DEFINE_PROMPTS), "uidlg_defineprompts");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_SECTION_DYNAMIC), "uidlg_groupbrdynamic");
        
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_MANAGER), "uidlg_schedulelist");
        
        // Graph property ids 267 to 275, plus 302 and 303 further down, each get a graph property
        // topic.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_AXIS), "uidlg_graphpropaxis");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_BAR), "uidlg_graphpropbar");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_BARLINE), "uidlg_graphpropbarline");
        // Deliberately the same value as HELP_BUILDER_SECTION_GRAPH_PROP, so two ids lead to one
        // topic.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_GRAPH), "uidlg_grfprptabprp");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_LEGEND), "uidlg_graphproplegend");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_LINE), "uidlg_graphpropline");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_MARKERS), "uidlg_graphpropmarker");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_PIE), "uidlg_graphproppie");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_PROGRESSIVE), "uidlg_graphpropprog");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_REFERENCE), "uidlg_graphpropreflines");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_PROPERTIES_TILE), "uidlg_graphproptile");

        // Page type 25 is later mapped to this same totals topic.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_TABLE_TOTALS), "uidlg_ttl");
        
        
        // Conditional formatting ids 221 and 228 to 230; 223 maps to a graph variant.
        simpleHelpPageIdMap.put(new Integer(HELP_EXCEPTION_HIGHLIGHTING), "uidlg_conditionformat");
        simpleHelpPageIdMap.put(new Integer(HELP_EXCEPTION_HIGHLIGHTING_RULE), "uidlg_conditionformatrule");
        simpleHelpPageIdMap.put(new Integer(HELP_EXCEPTION_HIGHLIGHTING_COLOR), "uidlg_conditionformatcolor");
        simpleHelpPageIdMap.put(new Integer(HELP_EXCEPTION_HIGHLIGHTING_IMAGE), "uidlg_conditionformatimage");
        simpleHelpPageIdMap.put(new Integer(HELP_EXCEPTION_HIGHLIGHTING_GRAPH), "uidlg_conditionformatgraph");
        
        	        
        // Page type 27 is later mapped to the same rank topic as this id.
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_RANK_CATEGORY), "uidlg_ctbfltrnk");
        simpleHelpPageIdMap.put(new Integer(HELP_FILTER_RANK_MEASURE), "uidlg_grfmddbfltrnk");
        
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_RENAME_SECTION), "uidlg_renamesection");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_TABLE_DATA_CROSSTAB), "uidlg_tabledatacrosstab");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_DATA_PIE), "uidlg_graphdatapie");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_DATA_PROGRESSIVE), "uidlg_graphdataprogressive");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_DATA_SCATTER), "uidlg_graphdatascatter");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_DATA_LINE), "uidlg_graphdataline");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GRAPH_DATA_BARLINE), "uidlg_graphdatabarline");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_FILTER_COMBINATION), "uidlg_filtercombine");

        // Map property and map data ids; HELP_BUILDER_GEOMAP_DATA shares the topic of
        // HELP_BUILDER_MAP_DATA.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_MAP_PROPERTIES_MAP), "uidlg_mappropmap");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_MAP_PROPERTIES_LAYERS), "uidlg_mapproplayers");
        
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_MAP_DATA), "uidlg_mapdata");
        // Shares its value with the line above, so map and geographic map data open the same page.
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_GEOMAP_DATA), "uidlg_mapdata");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_TILE_DATA), "uidlg_graphdatatile");
        
        // Schedule wizard ids 282 to 287 and distribute ids 288 to 290 mix dialog and wizard
        // topics.
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_TIME), "uidlg_schedulereport");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_PROMPTS), "uiwiz_scheduleprompt");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_DESTINATION), "uiwiz_distributedestination");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_SUMMARY), "uiwiz_schedulesummary");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_RECIPIENTS), "uidlg_recipientrules");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_TEST_SUMMARY), "uidlg_viewtestresults");

        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_DISTRIBUTE_TIME), "uiwiz_distributetime");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_DISTRIBUTE_PROMPTS), "uiwiz_distributeprompt");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_DISTRIBUTE_SUMMARY), "uiwiz_distributesummary");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_MAP_REGION_INFORMATION), "uidlg_regioninformation");
        
        // Recipient, prompt value, member property and filter style ids, each with a topic of its
        // own.
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_DISTRIBUTE_LIST_CREATE), "uidlg_newrecipient");
        simpleHelpPageIdMap.put(new Integer(HELP_EMAIL_REPORT_SECTION_PROMPTS), "uidlg_defsectionpromptval");
        simpleHelpPageIdMap.put(new Integer(HELP_MEMBER_PROPERTIES), "uidlg_memproperties");
        simpleHelpPageIdMap.put(new Integer(HELP_BUILDER_APPLIED_FILTERS_STYLE), "uidlg_appfilterstyle");
        
        simpleHelpPageIdMap.put(new Integer(HELP_REPAIR_REPORT), "uidlg_repairreport");
        simpleHelpPageIdMap.put(new Integer(HELP_SELECT_INFORMATION_MAP), "uidlg_selectinfomap");

        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_RECIPIENT_ADD), "uidlg_addrecipientlst");
        simpleHelpPageIdMap.put(new Integer(HELP_REPORT_SCHEDULE_RECIPIENT_EDIT), "uidlg_editrecipientlst");
        
        // Folder and image selection ids, added at the end of the id list.
        simpleHelpPageIdMap.put(new Integer(HELP_SELECT_FOLDER), "uidlg_selectfolder");

        // After this, bare page-type numbers rather than HELP_* ids are used as keys, so each must
        // stay below the lowest HELP_* id, which is 50, or be checked against the constants.
        simpleHelpPageIdMap.put(new Integer(HELP_SELECT_IMAGE), "uidlg_image");

        
        // WRV Help Topics
         // Page Type 0
    	simpleHelpPageIdMap.put(new Integer(0), "ht_logon");    
    	// Page Type 18
    	simpleHelpPageIdMap.put(new Integer(18), "mserr_lgndupcrddif");
    	// Page Type 17
    	simpleHelpPageIdMap.put(new Integer(17), "uidlg_welcome");
    	// Page Type 1 
    	simpleHelpPageIdMap.put(new Integer(1), "uidlg_lgf");
    	// Page Type 5
    	simpleHelpPageIdMap.put(new Integer(5), "uitab_vu");
    	
    	// -------------------------------------------------------------------------------------------- //
         // WRS Specific Page Type Help Mappings 
    	// -------------------------------------------------------------------------------------------- //

    	simpleHelpPageIdMap.put(new Integer(19), 
    								"uitab_crtwizpagdtafltsrtfmt");

    	// Page types 8 to 15, 19, 21 to 27, 29 to 32 and 35 to 39 are keyed directly by number;
    	// the switch in getHelpTopic also handles 2, 7 and -1, which have no entries.
    	simpleHelpPageIdMap.put(new Integer(8),
    								"uitab_crtwizpaggbrkcrt");

    	// Page types 9 and 10 map to one shared topic.
    	simpleHelpPageIdMap.put(new Integer(9),
    								"uitab_crtwizpagpvu");
 
    	// Same topic as page type 9; a lookup cannot tell the two apart.
    	simpleHelpPageIdMap.put(new Integer(10),
    								"uitab_crtwizpagpvu");

    	simpleHelpPageIdMap.put(new Integer(11),
    								"ui_editrptpage");

    	simpleHelpPageIdMap.put(new Integer(12),
    								"uidlg_prefopt");

    	// Page Type 22

    	simpleHelpPageIdMap.put(new Integer(22),
    								"uidlg_prefgen");

    	// Page Type 23

    	simpleHelpPageIdMap.put(new Integer(23),
    								"uidlg_prefrptcrt");

    	// Page Type 24

    	simpleHelpPageIdMap.put(new Integer(24),
    								"uidlg_prefprnt");
    	// Page Type 44

    	simpleHelpPageIdMap.put(new Integer(44),
    								"uidlg_preftimezone");

    	// Page types 13, 14 and 15 all resolve to the same topic.
    	simpleHelpPageIdMap.put(new Integer(13),
    								"uidlg_sav");// Save File Dialog

    	simpleHelpPageIdMap.put(new Integer(14),
    								"uidlg_sav");// Save File Dialog

    	simpleHelpPageIdMap.put(new Integer(15),
    								"uidlg_sav");// Save File Dialog

    	// Keyed by the print popup ids 90 and 91 and not by page types, alongside the page-type
    	// entries.
    	simpleHelpPageIdMap.put(new Integer(HELP_PRINT_OPTIONS),
    								"uidlg_prntopt");

    	simpleHelpPageIdMap.put(new Integer(HELP_PRINT_PAGE_SETUP),
    								"uidlg_prntpgstup");

    	// Page type 21 gets its own tabular report topic.
    	simpleHelpPageIdMap.put(new Integer(21), 
    								"uitab_crttabrptbldpvu"); // tabular report

    	// Common Create Filter Dialogues
    	simpleHelpPageIdMap.put(new Integer(25), 
    								"uidlg_ttl");    	

    	// Page types 26, 27, 36 and 37 cover the rank filter dialogs; 27 shares its topic with
    	// HELP_FILTER_RANK_CATEGORY.
    	simpleHelpPageIdMap.put(new Integer(26), 
    								"uidlg_tblfltrnk");

    	simpleHelpPageIdMap.put(new Integer(27),
    								"uidlg_ctbfltrnk");

    	simpleHelpPageIdMap.put(new Integer(36),
    								"uidlg_grfsqlfltrnk");

    	simpleHelpPageIdMap.put(new Integer(37),
    								"uidlg_grfmddbfltrnk");

    	// Page types 29 to 32 map to dialogs grouped under the create filter heading.
    	simpleHelpPageIdMap.put(new Integer(29), 
    								"uidlg_climsrlstbthctbdtr");

    	simpleHelpPageIdMap.put(new Integer(30),
    								"uidlg_climsrctbmddb");

    	simpleHelpPageIdMap.put(new Integer(31), 
    								"uidlg_grfxpt");

    	simpleHelpPageIdMap.put(new Integer(32), 
    								"uidlg_tblxpt");


    	// Common Dialogues

    	simpleHelpPageIdMap.put(new Integer(HELP_TABLE_INFORMATION),
    								"uidlg_fltinfo");

    	// HELP_TABLE_INFORMATION and HELP_GRAPH_INFORMATION are ids 277 and 278, mixed in with the
    	// page types here.
    	simpleHelpPageIdMap.put(new Integer(HELP_GRAPH_INFORMATION), 
    								"uidlg_graphinformation");
    	
    	// Page type 35 has a single topic of its own.
    	simpleHelpPageIdMap.put(new Integer(35), "uidlg_drldtl");

        // Data Sources 

    	simpleHelpPageIdMap.put(new Integer(38),"uidlg_prcsstoradd");

    	// Page types 38 and 39 map to data source related topics.
    	simpleHelpPageIdMap.put(new Integer(39),"ht_enterprompts");

        // Mode Management Page 43
    	simpleHelpPageIdMap.put(new Integer(43), "mode_manage");
        // Manage Group Breaks Save Dialogue
    	simpleHelpPageIdMap.put(new Integer(HELP_ASSIGN_GROUP_BREAKS_TO_STP), "uidlg_groupbreakssp");

    }
      
    /**
     * Creates the help dialog button for the help topic of the current page.
     * @param request
     */
    public static void createHelpButton(HttpServletRequest request) {

    	// The topic comes from the current page type and path found on the request, so the button
    	// opens help for whatever page is rendering.
    	String helpLink = new StringBuffer().append("cwOpenHelpDocDialog(event,'")
    											.append(getHelpTopicPath(request))
    											.append("');").toString();    			
    	// Hands the finished JavaScript to the overload that builds the button and stores it on
    	// the request.
    	createHelpButton(request, helpLink);
    }
 
    /**
     * Creates the help dialog button for the given page type.
     * @param request
     * @param propertyId
     */
    public static void createHelpButton(HttpServletRequest request, int propertyId) {

    	// Uses propertyId as a page type or help id for a map lookup, or for the switch when no
    	// entry exists.
    	String helpLink = new StringBuffer().append("cwOpenHelpDocDialog(event,'")
    											.append(getHelpTopicPath(request, propertyId))
    											.append("');").toString();
    	// Delegates to the shared builder, so all three button variants end up in the same request
    	// attribute.
    	createHelpButton(request, helpLink);
    }
    	    
    
    /**
      * Utility method which creates a CitationButton for
      * launching the help dialog and puts it into the request
      * using a well known name: "sas_wrs_HELP_dialog_button" for later
      * retrieval and rendering.
      * @param request
      * @param helpLink
      */
     public static void createHelpButton(HttpServletRequest request, String helpLink) {
         // Label and mnemonic both come from the same localized text, so the shown label and the
         // access key always agree.
         L10N resourceBundle = ViewUtils.getResourceBundle(request);
         String baseHelpLabel = resourceBundle.getString("help.button.txt");  
         String helpLabel = PagePropertyBean.toLabelWithMnemonic(baseHelpLabel);
         String accessKey = PagePropertyBean.toMnemonic(baseHelpLabel);
         // The onclick JavaScript is exactly helpLink; callers are responsible for wrapping the
         // topic path in the client call.
         CitationButton helpButton = CitationButton.createStandaloneButton(request, "helpButton", helpLabel, helpLink); 
         helpButton.setAccessKey(accessKey);
         
         // setAttribute replaces any value already stored under this name, so if several buttons
         // are created during one request, only the last one is stored there.
         request.setAttribute("sas_wrs_HELP_dialog_button", helpButton);
     }
    
    /**
     * Creates the help dialog button for the given help topic tag.
     * @param request
     * @param pageContext
     * @param helpTopicTag
     */
    public static void createHelpButtonTopic(ServletRequest request, PageContext pageContext, String helpTopicTag) {

    	// Passes the tag through getHelpTopicPath, which sends page type 0 with the tag; a
    	// non-null tag takes precedence over any map entry for 0.
    	String helpLink = new StringBuffer().append("cwOpenHelpDocDialog(event,'")
    											.append(getHelpTopicPath(request, helpTopicTag))
    											.append("');").toString();
    	
         // The cast requires the request to be an HttpServletRequest; any other ServletRequest
         // raises ClassCastException here.
         CitationButton helpButton = CitationButton.createStandaloneButton((HttpServletRequest)request, 
        		 												"helpButton", 
        		 												PagePropertyBean.getLabelWithMnemonic(pageContext, "help.button.txt"),
        		 												helpLink); 
         // Label and access key are read through the page context here, whereas the other builder
         // uses the request's resource bundle.
         helpButton.setAccessKey(PagePropertyBean.getMnemonic(pageContext, "help.button.txt"));
         // Stored under the same attribute as the other createHelpButton variants, so this
         // replaces any button already created for the request.
         request.setAttribute("sas_wrs_HELP_dialog_button", helpButton);
    }

    /**
     * Looks up a page type or help id with no tag and no path, so the -1 and 7 switch cases always
     * keep "unknown" on this route.
     */
    public static String getHelpTopicPath(ServletRequest request, int pageType) {
    	return getHelpTopic(request, pageType, null, null);
    }
 
    /**
     * Sends page type 0 with the tag; because the tag is used directly, the map entry for page
     * type 0 does not apply on this route.
     */
    public static String getHelpTopicPath(ServletRequest request, String topicTag) {
    	return getHelpTopic(request, 0, topicTag, null);
    }
 
    /**
     * Reads the current page type and page path from the request, which is the only overload that
     * lets the path-based cases in the switch work.
     */
    public static String getHelpTopicPath(ServletRequest request) {
    	return getHelpTopic(request, PagePropertyBean.findPageType(request), null,
    									PagePropertyBean.findPagePath(request));
    }
    
    /**
     * Returns the label for the given key with its mnemonic, with quotes escaped.
     * 
     * @param pageContext
     * @param labelKey
     * @return
     */
    public static String getHelpTopicLabel( PageContext pageContext , String labelKey) {
    	// The value is escaped for quotes so it can sit inside a quoted JavaScript or HTML string;
    	// the 2 is passed through to getLabelMnemonic unchanged.
    	return PagePropertyBean.escapeQuotesOnly( PagePropertyBean.getLabelMnemonic( pageContext , labelKey , 2 ) );
    }

    /**
     * Resolves a help topic path: a cached value first, otherwise topicTag, then the map entry for
     * pageType, then the switch. The result is logged, cached under the same pageType, topicTag
     * and pagePath, and then returned.
     */
    private static String getHelpTopic(ServletRequest request, int pageType, String topicTag, String pagePath) {

    	// Collects the trace for a single debug message at the end; cache hits return before it is
    	// ever logged.
    	StringBuilder debugStr = new StringBuilder("\n\tHelp Doc Topic:");
    	debugStr.append("\n\tpagePath=").append(pagePath)
    		.append(", pageType=").append(pageType);
    	
    	// Looked up with the same arguments that insertIntoCache receives at the end, so a
    	// repeated lookup skips both the map and the switch.
    	String cachedValue = HelpDirectiveManager.checkCache(request, pageType, topicTag, pagePath);
    	if ( cachedValue != null ) {
    		// Found cached value
    		Log logger = SessionScopeManager.getLog(request, HelpUtils.LOGGING_CONTEXT_ONLINE_HELP);
    		logger.log(Log.DEBUG, "Help from cache (", cachedValue, ")");
    		return cachedValue;
    	}

        // Stays true unless a help-menu case for an external page or the about dialog returns a
        // prefixed value that must not be turned into a web-app URL.
        boolean useHelpWebApp = true;
        
		// Becomes null for a non-HTTP request, and is passed as null to the URL and capability
		// calls below.
		HttpServletRequest httpRequest = ( request instanceof HttpServletRequest ) ? (HttpServletRequest)request : null;	    		

        // The default directive; only the contents and index menu cases replace it.
        String directiveName = HelpDirectiveManager.DIRECTIVE_SHOW_IN_CONTENTS;
		Integer lookupKey =  new Integer(pageType);
		// An explicit tag always wins. Otherwise the page type is boxed and looked up, so a key
		// missing from the map gives null and falls through to the switch.
		String helpTopic = ( topicTag != null ) ? topicTag : (String)simpleHelpPageIdMap.get(lookupKey);
		
		// No topic given and none mapped: derive it from the page type and path
		if ( helpTopic == null || helpTopic.length() == 0 ) {
		    // Placeholder kept when the switch has no case for the page type or a case assigns
		    // nothing. For example, page type 7 with path reportWizardStep6 matches no branch and
		    // stays "unknown".
		    helpTopic = "unknown";
		 
			// Reached only when no tag or mapped topic exists, so help ids and page types that are
			// in the map never get here.
			switch (pageType)
			{
				/////////////////////////////////////////////////////////////////////////////////////////
				// Help Menu items
				/////////////////////////////////////////////////////////////////////////////////////////
				case HELP_MENU_CONTENTS:   
					// The contents and index entries share one topic, and the directive decides
					// which view of the help the web app shows.
					directiveName = HelpDirectiveManager.DIRECTIVE_CONTENTS;
					helpTopic = "ov_wrs";
					break;
				
				case HELP_MENU_INDEX:
					directiveName = HelpDirectiveManager.DIRECTIVE_INDEX;
					helpTopic = "ov_wrs";
					break;
				
				// The overview keeps the default directive and uses the web-app URL like a mapped
				// topic.
				case HELP_MENU_OVERVIEW:   
					helpTopic = "ov_Top";
					break;
				case HELP_MENU_FEEDBACK:   
				    // The WEBPAGE| prefix marks an external page; getHelpDialogItemAction splits
				    // on the first | to recover the target.
				    helpTopic = "WEBPAGE|"+PagePropertyBean.FEEDBACK_HELP_PAGE;
				    useHelpWebApp = false;
					break;
				case HELP_MENU_SUPPORT:    
				    helpTopic = "WEBPAGE|"+PagePropertyBean.SUPPORT_HELP_PAGE;
				    useHelpWebApp = false;
					break;
				case HELP_MENU_SAS:        
				    helpTopic = "WEBPAGE|"+PagePropertyBean.SAS_HOME_HELP_PAGE;
				    useHelpWebApp = false;
					break;
				case HELP_MENU_CITATION:   
				    helpTopic = "WEBPAGE|"+PagePropertyBean.WRS_HOME_HELP_PAGE;
				    useHelpWebApp = false;
					break;
				case HELP_MENU_ABOUT:      
				    // Returned as DIALOG|aboutDialog.jsp; the about check in
				    // getHelpDialogItemAction passes the part after the | to openAboutDialog.
				    helpTopic = "DIALOG|aboutDialog.jsp";
				    useHelpWebApp = false;
				    break;

				// Page type 2 has no map entry, so its topic is fixed here.
				case 2:
					helpTopic = "uitab_chswlcm";
					break;
					
				/////////////////////
				// unknown
				/////////////////////
				/*
				 * fallback logic where no page type was provided
				 * 
				 */
				case -1:		
					{
						// Handles pages that report no page type by matching the start of their
						// page path.
						Log logger = SessionScopeManager.getLog(request, HelpUtils.LOGGING_CONTEXT_ONLINE_HELP);
						// With no path there is nothing to match, so a localized error is logged
						// and the topic stays "unknown".
						if( pagePath == null ) {
							logger.log(Log.ERROR, L10N
									.getL10N(SessionScopeManager
											.getSessionScopeManager(request))
									.getString("wrs.view.beans.errorNoWebPage.txt"));
						} else {						
							// Get path
		
							if (pagePath.startsWith("createFilter")) {
								// Each break leaves the whole switch, so the first matching prefix
								// decides the topic and the checks after it are skipped.
								helpTopic = "uidlg_fltdtictgnew";
								break;
							}
							if (pagePath.startsWith("dataItemProperties")) {
								helpTopic = "uidlg_itminfo";
								break;
							}
							if (pagePath.startsWith("dataSourceProperties")) {
								helpTopic = "uidlg_dtsinfo";
								break;
							}
							if (pagePath.startsWith("defineFormat")
									|| pagePath.startsWith("builderDefineFormat")) {
								// Both the plain and builder forms of the page share one topic,
								// and the same holds for the filter summary, preview and search
								// pairs below.
								helpTopic = "uidlg_fmtdef";
								break;
							}
							if (pagePath.startsWith("filterSummary")
									|| pagePath.startsWith("builderFilterSummary")) {
								helpTopic = "uidlg_fltsmry";
								break;
							}
							if (pagePath.startsWith("previewData")
									|| pagePath.startsWith("builderPreviewData")) {
								helpTopic = "uidlg_dtapvu";
								break;
							}
							if (pagePath.startsWith("wizardSearchDataItems")
									|| pagePath.startsWith("builderSearchDataItems")) {
								helpTopic = "uidlg_dtisrch";
								break;
							}
							if (pagePath.startsWith("filterInformation")) {
								helpTopic = "uidlg_fltinfo";
								break;
							}
							// Reached only when no prefix matched; the topic stays "unknown" and
							// the path is logged as an error.
							logger.log(Log.ERROR, new StringBuffer()
									.append("Unknown page path found with path = ")
									.append(pagePath).toString());
						}					
					}
					break;
					
				/////////////////////
				// wizard pages
				/////////////////////
				case 7:
					// Wizard steps share page type 7, so the step is read from the path. A null
					// path or an unknown step leaves "unknown".
					if( pagePath != null ) {
						if( pagePath.startsWith("reportWizardStep1")) {
							helpTopic = "uitab_crtwizpagdtaslct";
						}
						else if( pagePath.startsWith("reportWizardStep2")) {
							helpTopic = "uitab_crtwizpagdtafltsrtfmt";
						}
					
						else if( pagePath.startsWith("reportWizardStep3")) {
							helpTopic = "uitab_crtwizpaggbrkcrt";
						}
					
						else if( pagePath.startsWith("reportWizardStep4")) {
							helpTopic = "uitab_crtwizpagslcttbl";
						}
 					
						else if( pagePath.startsWith("reportWizardStep5")) {
							helpTopic = "uitab_crtwizpaghdrftrdef";
						}
					
					} 
			   		// Ends case 7; page types with no case skip the switch body and keep
			   		// "unknown".
			   		break;			
				   
			}
		}

		String helpTopicPath;
		// Web-app topics become a full URL, while prefixed external and dialog values are passed
		// through as they are.
		if ( useHelpWebApp ) {
			StringBuilder buf = new StringBuilder();
			// The base URL carries the directive chosen above, and the topic is appended as a
			// query parameter.
			buf.append( HelpDirectiveManager.calcUrlNoTopic(httpRequest, directiveName) );
			if ( null != helpTopic ) {
				buf.append("&selectedTopic=");
				// The viewer capability selects the section, so the same topic resolves under a
				// different help section in viewer and full modes.
				boolean wrv = SessionScopeManager.getCapabilities(httpRequest).isViewerProductForHelp();

				if( wrv ) {
					buf.append(WRV_HELP_SECTION);
				}
				else {
					buf.append(WRS_HELP_SECTION);
				}
				// %2F is the URL encoding of a slash. With the default section and topic
				// uidlg_sav, this gives selectedTopic=citweb.hlp%2Fuidlg_sav.htm.
				buf.append("%2F").append(helpTopic).append(".htm");
			}

			helpTopicPath = buf.toString();
		}
		else {
			// Keeps values such as WEBPAGE|… or DIALOG|aboutDialog.jsp intact, prefix included,
			// for getHelpDialogItemAction to split.
			helpTopicPath = helpTopic; 
		}
		
    	debugStr.append("\n\tHelp Topic=").append(helpTopic)
    		.append("\n\tFull Help Topic Path=").append(helpTopicPath); 

    	// Logs the full trace at debug level only for results computed here, not for cache hits.
    	Log logger = SessionScopeManager.getLog(request, HelpUtils.LOGGING_CONTEXT_ONLINE_HELP);
    	logger.log(Log.DEBUG, debugStr);
    	
    	// Insert into help directive cache
		HelpDirectiveManager.insertIntoCache(helpTopicPath, httpRequest, pageType, topicTag, pagePath);
    	
    	// Whatever was computed, including "unknown"-based URLs and prefixed values, has already
    	// been cached, so a later call with the same arguments returns it unchanged.
    	return helpTopicPath;
    }

    
    /**
     * Builds an inline handler that relies on an event variable in the calling script's scope.
     */
    public static String getLaunchHelpJavascript( HttpServletRequest request, int pageType ) {

    	
    	// The null check skips the call in pages where the help dialog function is not defined;
    	// the path is inserted without regard to any WEBPAGE| or DIALOG| prefix.
    	StringBuilder openHelpJs = new StringBuilder("if( cwOpenHelpDocDialog != null ) { cwOpenHelpDocDialog(event,'")
    											.append(getHelpTopicPath(request, pageType))
    											.append("'); }");
        // The topic path is resolved when this string is built, not when the handler runs.
        return openHelpJs.toString(); 
 
    }

    
    /**
     * Builds the items of the help menu as popup menu items.
     * 
     * @param pageContext
     * @return
     */
    public static List getHelpMenuPopupMenuItems( PageContext pageContext ) {

    	// Returns a new list of PopupMenuItem objects in display order, so callers can render them
    	// without writing directly to output.
    	List helpMenuItemList = new ArrayList();
    		
        // Assumes the page context holds an HttpServletRequest; any other request type fails at
        // this cast.
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);        
	    L10N resourceBundle = smgr.getL10N();
        // The viewer product never sees the view-log item or the help window item, because the
        // mode checks below are skipped there.
        boolean inViewerProduct = ViewUtils.isInViewerProduct(request);
        boolean isViewActive = false;
        boolean reportIsOpen = false;


        if( !inViewerProduct ) {
        	// Check mode  
        	int reportSessionMode = OpenReportManager.getReportSessionMode( smgr);	 
        	// The view counts as active only when a report is open and the session mode equals 1.
        	reportIsOpen = (OpenReportManager.getCurrentOpenReport(smgr)!= null);
        	isViewActive = reportIsOpen && (1 == reportSessionMode);

        	// Check if it's on Prompt Page
        	if( ViewUtils.isPromptPageRequest(request) ) {
        		// The prompt page forces the view state on even when no report is open.
        		isViewActive = true;
        	}
        }
        
        // We turn off the view log on the prompt page.
        WebReportInterface webReportInterface = null;
		// Starts false so the view-log item stays hidden unless the open report reports stored
		// process content.
		boolean bHasStoredProcessContent = false;
        // Because the prompt page forces isViewActive, this extra check is what keeps the report
        // lookup from running there, so the view-log item cannot be added on that page.
        if( isViewActive && !ViewUtils.isPromptPageRequest(request) ){
            OpenReportManager openReportManager = OpenReportManager.getOpenReportManager(smgr);
            OpenReport openReport = openReportManager.getCurrentOpenReport();
            // Each step is null-checked, so a missing report or web report leaves
            // bHasStoredProcessContent false.
            if (openReport != null) {
            	webReportInterface = openReport.getWebReport();
            	if (webReportInterface != null) {
            		bHasStoredProcessContent = webReportInterface.hasStoredProcessContent();
            	}
            }
        
        }
        
        // Reused for every item; each entry gets its own action from getHelpDialogItemAction,
        // except the view log, which uses a fixed call.
        String itemAction = null;
       
    	// Help Contents
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_CONTENTS );
		// Contents is always the first item, with the contents directive carried in its URL.
		PopupMenuItem helpContentsMenuItem = new PopupMenuItem();
		helpContentsMenuItem.setText(resourceBundle.getString("help.contents.txt"));
		helpContentsMenuItem.setJavascript(itemAction);
		helpContentsMenuItem.setDisabled(false);
		helpMenuItemList.add(helpContentsMenuItem);

    	// Topic 0 in getHelpDialogItemAction means the current page, so this item opens help for
    	// the page being shown.
    	if( !inViewerProduct ) {   
    		// Help Window
    		itemAction = getHelpDialogItemAction( request, 0 );
			PopupMenuItem helpWindowMenuItem = new PopupMenuItem();
			helpWindowMenuItem.setText(resourceBundle.getString("help.window.txt"));
			helpWindowMenuItem.setJavascript(itemAction);
			helpWindowMenuItem.setDisabled(false);
			helpMenuItemList.add(helpWindowMenuItem);
    	}
        
				
		// Insert line separator
		PopupMenuItem menuItemSeparator = new PopupMenuItem();
		// One separator instance is created and then added at two positions in the list.
		menuItemSeparator.setSeparator(true);
		helpMenuItemList.add(menuItemSeparator);
    		
   		// Customer Support
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_SUPPORT );
		PopupMenuItem helpSupportMenuItem = new PopupMenuItem();
		helpSupportMenuItem.setText(resourceBundle.getString("help.support.txt"));
		helpSupportMenuItem.setJavascript(itemAction);
		helpSupportMenuItem.setDisabled(false);
		helpMenuItemList.add(helpSupportMenuItem);
				
		// Feedback
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_FEEDBACK );    			
		PopupMenuItem helpFeedbackMenuItem = new PopupMenuItem();
		helpFeedbackMenuItem.setText(resourceBundle.getString("help.feedback.txt"));
		helpFeedbackMenuItem.setJavascript(itemAction);
		helpFeedbackMenuItem.setDisabled(false);
		helpMenuItemList.add(helpFeedbackMenuItem);
	    
        // SAS Home 
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_SAS );
		PopupMenuItem helpHomeMenuItem = new PopupMenuItem();
		helpHomeMenuItem.setText(resourceBundle.getString("help.sas.txt"));
		helpHomeMenuItem.setJavascript(itemAction);
		helpHomeMenuItem.setDisabled(false);
		helpMenuItemList.add(helpHomeMenuItem);

        // Appears only between the home item and the second separator, and only when the open
        // report has stored process content.
        if( isViewActive && webReportInterface !=null  && bHasStoredProcessContent) {
            // View log
            itemAction = "openViewLogDialog()";
			PopupMenuItem helpLogsMenuItem = new PopupMenuItem();
			helpLogsMenuItem.setText(resourceBundle.getString("view.log.menu.txt"));
			helpLogsMenuItem.setJavascript(itemAction);
			helpLogsMenuItem.setDisabled(false);
			helpMenuItemList.add(helpLogsMenuItem);
        } 
    	
		// Insert line separator
		helpMenuItemList.add(menuItemSeparator);
	        
        // Get the product and add it to the string
        String productLegalName = ViewUtils.getProductLegalName();
        String[] helpAboutArgs = new String[]{productLegalName};
        // The product legal name fills the first placeholder of the localized about label.
        String itemLabel = MessageFormat.format(PagePropertyBean.getLabelMnemonic(pageContext, "help.about.fmt.txt", 2), 
        									(Object[]) helpAboutArgs);

        // About
        itemAction = getHelpDialogItemAction( request, HELP_MENU_ABOUT );
		PopupMenuItem helpAboutMenuItem = new PopupMenuItem();
		helpAboutMenuItem.setText(itemLabel);
		helpAboutMenuItem.setJavascript(itemAction);
		helpAboutMenuItem.setDisabled(false);
		helpMenuItemList.add(helpAboutMenuItem);

		// Items: contents, help window when not in the viewer, separator, support, feedback, home,
		// optional view log, separator, about.
		return helpMenuItemList;
    }

    /**
     * Builds the help menu and writes it to the given writer.
     * 
     * @param pageContext
     * @param out
     * @throws IOException
     */
    public static void createHelpMenu(PageContext pageContext, Writer out) throws IOException {
    	
        // Renders the same entries as getHelpMenuPopupMenuItems, but as a MainMenu that is written
        // straight to the output.
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        boolean inViewerProduct = ViewUtils.isInViewerProduct(request);
        boolean isViewActive = false;
        boolean reportIsOpen = false;


        // The viewer product skips the mode check, so isViewActive stays false and the view-log
        // item is never added.
        if( !inViewerProduct ) {
        	// Check mode  
        	int reportSessionMode = OpenReportManager.getReportSessionMode( smgr);	 
        	reportIsOpen = (OpenReportManager.getCurrentOpenReport(smgr)!= null);
        	// Active view again means an open report plus session mode 1.
        	isViewActive = reportIsOpen && (1 == reportSessionMode);

        	// Check if it's on Prompt Page
        	if( ViewUtils.isPromptPageRequest(request) ) {
        		// The prompt page forces an active view; unlike the popup builder, the report
        		// lookup below still runs on that page.
        		isViewActive = true;
        	}
        }
        
        WebReportInterface webReportInterface = null;
		boolean bHasStoredProcessContent = false;
        // Here only isViewActive decides whether the open report is inspected.
        if( isViewActive ){
            OpenReportManager openReportManager = OpenReportManager.getOpenReportManager(smgr);
            OpenReport openReport = openReportManager.getCurrentOpenReport();
            if (openReport != null) {
            	webReportInterface = openReport.getWebReport();
            	if (webReportInterface != null) {
            		bHasStoredProcessContent = webReportInterface.hasStoredProcessContent();
            	}
            }
        
        }
        
        // Get the product and add it to the string
        String windowTitleText = ViewUtils.getProductText(pageContext);
        String[] helpArgs = new String[]{windowTitleText};

        // Creates the menu button from the help button label key; its style root name is then
        // changed so the menu gets its own styling.
        MainMenu helpMenu = new MainMenu(pageContext,"Plain","citationHelpButton", "help.button.txt", null );
        MenuButton helpMenuButton = helpMenu.getMenuButton();
        helpMenuButton.setStyleClassRootName("helpMenuButton");
       
        String itemAction = null;
       
    	// Help Contents		
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_CONTENTS );
		// addJavascriptMenuItem takes a resource key, while the about entry further down passes a
		// finished label.
		helpMenu.addJavascriptMenuItem( "help.contents.txt" , itemAction , false );

    	// As in the popup builder, the help window item uses topic 0, which resolves the current
    	// page's help.
    	if( !inViewerProduct ) {   
    		// Help Window
    		itemAction = getHelpDialogItemAction( request, 0 );
    		helpMenu.addJavascriptMenuItem( "help.window.txt" , itemAction , false );
    	}
        
				
		// Insert line separator
		helpMenu.addSeparatorMenuItem();
    		
   		// Customer Support
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_SUPPORT );
		helpMenu.addJavascriptMenuItem( "help.support.txt" , itemAction , false );
				
		// Feedback
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_FEEDBACK );    			
		helpMenu.addJavascriptMenuItem( "help.feedback.txt" , itemAction , false );
	    
        // SAS Home 
    	itemAction = getHelpDialogItemAction( request, HELP_MENU_SAS );
		helpMenu.addJavascriptMenuItem( "help.sas.txt" , itemAction , false );
    	
		// Insert line separator
		helpMenu.addSeparatorMenuItem();

        // Added only for an active view whose report has stored process content.
        if( isViewActive && webReportInterface !=null  && bHasStoredProcessContent) {
            // View log
            itemAction = "openViewLogDialog()";
    		helpMenu.addJavascriptMenuItem( "view.log.menu.txt" , itemAction , false );
        } 
	        
        // Get the product and add it to the string
        String itemLabel = MessageFormat.format(PagePropertyBean.getLabelMnemonic(pageContext, "help.about.fmt.txt", 2), 
        									(Object[]) helpArgs);

        // About, labelled with the product name
        itemAction = getHelpDialogItemAction( request, HELP_MENU_ABOUT );
		// The raw variant is used because the label has already been formatted with the product
		// text, not looked up by key.
		helpMenu.addRawJavascriptMenuItem( itemLabel, itemAction, false );
    	
        // Nothing is written until every item has been added, so all entries appear in a single
        // write.
        helpMenu.write(out);
	
    }
    
    /**
     * Returns the JavaScript action that opens the given help topic.
     * Topic 0 stands for the help topic of the current page.
     * 
     * @param request
     * @param topic
     * @return
     */
    public static String getHelpDialogItemAction( HttpServletRequest request , int topic ) {

    	// Topic 0 is special here: it selects the current page's help, not the map entry for page
    	// type 0.
    	String prefixedHelpUrl = null;
    	if( 0 == topic ) { 
    		prefixedHelpUrl = getHelpTopicPath(request);
    	} 
    	else {
    		prefixedHelpUrl = getHelpTopicPath(request, topic);
        	
    	}

	    // break the url into pieces
	    String[] parts = prefixedHelpUrl.split("\\|",2);
	    // split with limit 2 cuts only at the first |. For example, "WEBPAGE|x" gives helpType
	    // "WEBPAGE|" and helpUrl "x", while a plain URL gives one part and a null helpType.
	    String helpType = ( parts.length > 1 ) ? parts[0]+"|" : null; //Prefix removed
	    // When there is no prefix, the whole path, which is usually the web-app URL, is used as
	    // the target.
	    String helpUrl = ( parts.length > 1 ) ? parts[1] : parts[0];
	    StringBuilder sb = new StringBuilder();
		// The about test must come before the DIALOG| test, because the about value also carries
		// the DIALOG| prefix and would otherwise open the generic dialog.
		if ( null == helpType ) {
			// Support *.htm topics retrieved from the WebApp
			sb.append("cwOpenHelpDocDialog(event, '").append(helpUrl).append("');");
		} else if ( topic == HELP_MENU_ABOUT ) { 
			// Passes only the part after the prefix, such as aboutDialog.jsp, to the about dialog.
			sb.append("openAboutDialog('").append(helpUrl).append("');");
		} else if ( helpType.equals("WEBPAGE|") ) {
			sb.append("openHelpWebPageDialog('WebPage','").append(helpUrl).append("');");
		} else if ( helpType.equals("DIALOG|") ) {
			sb.append("openGenericDialog('PopupDialog','").append(helpUrl).append("');");
		}
	    // A prefix other than WEBPAGE| or DIALOG| matches no branch, so the returned action is an
	    // empty string.
	    String itemAction = sb.toString();
	    return itemAction;
    
    }

}
