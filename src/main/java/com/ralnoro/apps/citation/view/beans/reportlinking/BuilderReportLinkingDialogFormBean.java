/*
 * Holds the state of a Struts dialog form that defines a link from a report element to another
 * report, to another section of the same report, or to a web site, and converts that state to and
 * from report-model link actions. readAction loads an existing action into the fields, and
 * createAction builds a new one from them; the link-type string decides which kind of action is
 * read or built. For report links, prepareDestinationOptionsFormForDisplay opens the target report
 * and builds one prompt set per section, listing the prompts that can receive a value and the
 * source by-group data items each prompt accepts. It rebuilds the prompt sub-form from that, and
 * toEffectivePromptRules turns the edited sub-form back into rules stored on the action. Other
 * methods build the repository tree used to pick the target report, and the dialog's OK, Cancel,
 * Help and prompt buttons.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;

/**
 * As a Struts ActionForm, its setters are filled from request parameters. reset clears only the
 * link flags and the link type, so URLs, section name, tooltip, prompt rules, data items and the
 * prompt sub-form keep their values across requests on the same instance.
 */
public class BuilderReportLinkingDialogFormBean extends ActionForm {

  /**
   * The string to indicate the link type for another report
   */
  public static final String ANOTHER_REPORT_STR = "ANOTHER_REPORT";
  /**
   * The string to indicate the link type for another section within the same report
   */
  public static final String ANOTHER_SECTION_STR = "ANOTHER_SECTION";
  /**
   * Link type for an external web address. createAction turns it into a URLAction with show "new",
   * and never attaches prompt parameters to it.
   */
  public static final String WEB_SITE_STR = "WEB_SITE";
  
  /**
   * Value the report selection tree's remote script form sends under APPLY_CMD_TYPE, which marks
   * an apply request as coming from the tree.
   */
  public static final String APPLY_CMD_TREEVIEW = "APPLY_CMD_TREEVIEW";
  
  /**
   * Parameter name under which the tree's remote script form sends the tree's id.
   */
  public static final String APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";
  /**
   * Parameter name whose value tells which control issued an apply command; the report selection
   * tree sends APPLY_CMD_TREEVIEW under it.
   */
  public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";

  // Properties...
  
  private boolean _linked = false;
  
  /**
   * Set when the destination changes. processLinkChangeStatus then drops the section name and
   * prompt rules, which belonged to the earlier destination, and clears this flag again.
   */
  private boolean _linkChanged = false;
  
  /**
   * Holds one of the three link-type strings. createAction treats any value other than the report
   * and section strings as a web link.
   */
  private String _linkType = ANOTHER_REPORT_STR;
  
  /**
   * Repository URL of the target report, kept as text. It is parsed with CitationUrl only when a
   * name, a tree selection or the target report is needed.
   */
  private String _reportUrl = null;
  
  /**
   * Target section name. In a report link, null means no nested section link is added. In a
   * section link, createAction substitutes a formatted default name for null.
   */
  private String _sectionName = null;
  
  /**
   * Source by-group data items offered as value sources for target prompts. Starts as the shared
   * empty array, not null.
   */
  private DataItemInfo[] _dataItems = DataItemInfo.EMPTY_DATA_ITEMS;
  
  /**
   * Rules that map target prompt ids to source data items. Null until read or set;
   * processLinkChangeStatus replaces it with the shared empty array.
   */
  private PromptRule[] _effectivePromptRules = null;
  
  private String _webUrl = null;
  
  /**
   * Looked up from the thread's localization bundle when the form is constructed, so the default
   * follows the locale of the constructing thread.
   */
  private String _tooltipText = L10N.getThreadL10N().getString("reportLinking.dialog.default.tooltip.txt");

  /**
   * Source section whose by-group model supplies the counts and labels below.
   */
  private CitationSection _citationSection = null;
  
  // Destination Options Framing Sub Form Support...
  
  private BuilderDefinePromptsBean _builderDefinePromptsBean = null;
  
  /**
   * The tree view used to select the report
   */
  protected TreeView _reportSelectionTree;
  
  /**
   * The help topic to use for this form.
   */
  private int _helpTopic;
  
  private String _formAction = null;
  
  public String getFormAction() {
    return _formAction;
  }
  
  public void setFormAction( String formAction ) {
    _formAction = formAction;
  }

  /**
   * Return the help topic ID associated with this form.
   * 
   * @return The help topic ID
   */
  public int getHelpTopic() {
    return _helpTopic;
  }

  /**
   * Sets the help topic ID for this form.
   * 
   * @param helpTopic the help topic ID.
   */
  public void setHelpTopic( int helpTopic ) {
    _helpTopic = helpTopic;
  }
  
  // By Group Support... (methods)
  
  protected String getEffectiveDataIdForLinkSource() {
    // Returns null in this class. Because the method is protected, a subclass can return the data
    // id of the link source.
    return null;
  }
  
  public int getByGroupCount() {
    // Returns 0 when no section is set or the section has no by-group model, so a page can loop
    // over by groups without null checks.
    CitationSection section = getSection( );
    
    if( section != null ) {
      CitationByGroups cbg = section.getCitationByGroups( );
      
      if( cbg != null ) {
        return cbg.getByGroupCount( );
      }
    }
    
    return 0;
  }
  
  public String getByGroupLabel( int index ) {
    // Returns null in the same cases where getByGroupCount returns 0. Range checking of index is
    // left to the by-group model.
    CitationSection section = getSection( );
    
    if( section != null ) {
      CitationByGroups cbg = section.getCitationByGroups( );
      
      if( cbg != null ) {
        return cbg.getByGroupLabel( index );
      }
    }
    
    return null;
  }
  
  /**
   * Returns a boolean value indicating whether there exists a 
   * link action for this object.
   * 
   * @return If there exists a link action for this object.
   */
  public boolean isLinked() {
    return _linked;
  }
  
  /**
   * Returns a boolean value indicating whether the link's presence has been changed.
   * 
   * @return If the link has been changed.
   */
  public boolean isLinkChanged() {
    return _linkChanged;
  }
  
  /**
   * Allows the link's presence changed flag to be modified.
   * 
   * @param value The new value for the flag.
   */
  public void setLinkChanged( boolean value ) {
    _linkChanged = value;
  }
  
  /**
   * Gets the type of the link, identified as one of WEB_SITE_STR, 
   * ANOTHER_SECTION_STR, or ANOTHER_REPORT_STR.
   * 
   * @return The type of the link.
   */
  public String getLinkType() {
    return _linkType;
  }
  
  /**
   * Gets the URL of the report to link to.
   * 
   * @return The URL of the report to link to.
   */
  public String getReportUrl() {
    return _reportUrl;
  }

  public String getReportName() {
    // Returns the target report's file name without its extension. An empty URL, an unparsable URL
    // or any other exception yields null instead of an error, so callers must handle a null name.
    String rn = null;
    try { // Best-effort basis at finding report name and nothing else.
      String reportUrlStr = getReportUrl();
      if( !CommonUtils.isEmpty( reportUrlStr ) ) {
        CitationUrl reportUrl = new CitationUrl( reportUrlStr );
        
        rn = reportUrl.getFileNameWOExtension();
      }
    } catch( Exception e ) {
      // Report name shall remain null.
    }
    
    return rn;
  }
  
  /**
   * Gets the name of the section to link to.
   * 
   * @return The name of the section to link to.
   */
  public String getSectionName() {
    return _sectionName;
  }
  
  /**
   * Gets the URL to link to.
   * 
   * @return The URL to link to.
   */
  public String getWebUrl() {
    return _webUrl;
  }
  
  /**
   * Gets the tooltip for the link.
   * 
   * @return The tooltip for the link.
   */
  public String getTooltipText() {
    return _tooltipText;
  }
  
  public void setLinked( boolean value ) {
    _linked = value;
  }
  
  public void setLinkType( String linkType ) {
    _linkType = linkType;
  }
  
  public void setReportUrl( String value ) {
    _reportUrl = value;
  }
  
  public void setSectionName( String value ) {
    _sectionName = value;
  }
  
  public void setWebUrl( String value ) {
    _webUrl = value;
  }
  
  public void setTooltipText( String value ) {
    _tooltipText = value;
  }
  
  public CitationSection getSection() {
    return _citationSection;
  }
  
  public void setSection( CitationSection section ) {
    _citationSection = section;
  }
  
  public BuilderDefinePromptsBean getBuilderDefinePromptsBean( ) {
    // Created lazily so callers never receive null. _prepareDestinationOptionsForm replaces it
    // with a freshly built form when that succeeds.
    if( _builderDefinePromptsBean == null ) {
      _builderDefinePromptsBean = new BuilderDefinePromptsBean();
    }
    return _builderDefinePromptsBean;
  }
  
  public PromptRule[] getEffectivePromptRules() {
    return _effectivePromptRules;
  }
  
  public void setEffectivePromptRules( PromptRule[] effectivePromptRules ) {
    _effectivePromptRules = effectivePromptRules;
  }
  
  protected DataItemInfo getDataItem( int index ) {
    // No bounds or null check here: an index outside 0 to getDataItemCount()-1 throws
    // ArrayIndexOutOfBoundsException.
    return _dataItems[ index ];
  }
  
  protected int getDataItemCount( ) {
    return _dataItems == null ? 0 : _dataItems.length;
  }
  
  protected List getDataItemsAsList() {
    // Arrays.asList gives a fixed-size view backed by the array. Callers can read it, but add or
    // remove throws UnsupportedOperationException.
    return _dataItems == null ? Collections.EMPTY_LIST : Arrays.asList( _dataItems );
  }

  // Life Cycle Methods...
  
  /**
   * Resets the state of this object.
   * 
   * @param mapping The ActionMapping used to select this instance.
   * @param request The HTTPServletRequest object for this request.
   */
  public void reset( ActionMapping mapping, HttpServletRequest request ) {
    // Struts calls reset before populating the form from the request. A flag absent from the
    // request would otherwise keep an old true value, so these go back to defaults.
    _linked = false;
    _linkChanged = false;
    _linkType = ANOTHER_REPORT_STR;
  }
 
  /**
	 * Extracts the list of data items available based on the section's by groups.
	 * 
	 * @param section
	 *            The citation section model object.
	 * @return The data item infos for the by groups.
	 */
  protected DataItemInfo[] extractByGroups( CitationSection section ) {
    // The section must have a by-group model; a null one throws NullPointerException here.
    CitationByGroups byGrps = section.getCitationByGroups(); 
    int byGroupCount = byGrps.getByGroupCount();

    if( byGroupCount < 1 ) {
      return DataItemInfo.EMPTY_DATA_ITEMS;
    }
    
    L10N l10n = L10N.getThreadL10N();
    List outItems = ListFactory.newList( byGroupCount );
    
    // For each by group, extract the data item into outItems
    for( int i = 0; i < byGroupCount; ++i ) {
      // Label, variable id and effective data name are read outside the try. Only the data item
      // and level lookups below can cause a by group to be skipped.
      String  byGroupLabel  = byGrps.getByGroupLabel( i );
      String  byGroupID     = byGrps.getByGroup( i ).getVariable();
      String  byGroupDataID = byGrps.getByGroup( i ).getEffectiveData().getName();
      
      // A CitationReportException from either lookup silently skips this by group, so the result
      // can be shorter than byGroupCount.
      try {
        DataItem byGroupDataItem = byGrps.getByGroupDataItem( i );
        List     levels          = byGrps.getByGroupLevels( i );
        
        // An empty level list marks non-OLAP data, which yields exactly one info with no level.
        if( CommonUtils.isEmpty( levels ) ) {
          // non-OLAP
          DataItemInfo dataItemInfo = new DataItemInfo( byGroupLabel, byGroupID, byGroupDataID );
          
          String displayName = DataItemInfo.createDisplayName( dataItemInfo, true, l10n );
          dataItemInfo.setDisplayName( displayName );
          dataItemInfo.setDataItem( byGroupDataItem );
          outItems.add( dataItemInfo );
        } else {
          // Takes the first level whose name equals the data item's starting level. Example:
          // levels Year, Quarter, Month with starting level Quarter; j=0 does not match, j=1
          // matches, so one info carries Quarter's unique level name and the loop breaks. If no
          // level matches, this by group adds nothing.
          for( int j = 0; j < levels.size(); j++ ) {
            try {
              // A null starting level matches no level. A MetadataException on one level skips
              // only that level.
              if( byGroupDataItem.getStartingLevelName() != null
                  && byGroupDataItem.getStartingLevelName().equals( ( (Level) levels.get( j ) ).getLevelName() ) ) {
                // OLAP
                DataItemInfo dataItemInfo = new DataItemInfo( byGroupLabel, byGroupID, byGroupDataID,
                    ( (Level) levels.get( j ) ).getLevelUniqueName() );
                
                String displayName = DataItemInfo.createDisplayName( dataItemInfo, true, l10n );
                dataItemInfo.setDisplayName( displayName );
                dataItemInfo.setDataItem( byGroupDataItem );
                outItems.add( dataItemInfo );
                break;
              }
            } catch (MetadataException me) {
              // caught and ignored
            }
          }
        }
      } catch (CitationReportException e) {
      }
    }
    
    return (DataItemInfo[]) outItems.toArray( new DataItemInfo[outItems.size()] );
  }
  
  protected void setDataItems( DataItemInfo[] dataItems ) {
    _dataItems = dataItems;
  }

  /**
   * URLAction is tested first, then SectionLinkAction. Every other action, including a
   * ReportLinkAction, maps to the report string.
   */
  protected String translateLinkType( AbstractAction action ) {
    String type = ANOTHER_REPORT_STR;
    
    if( action instanceof URLAction ) {
      type = WEB_SITE_STR;
    } else if( action instanceof SectionLinkAction ) {
      type = ANOTHER_SECTION_STR;
    }
    
    return type;
  }
  
  /**
   * Reads the link settings from the given action into this form.
   */
  protected void readAction( AbstractAction action ) {
    // The branch and the cast inside it both rest on translateLinkType. Any action that is neither
    // a URL nor a section link must be a ReportLinkAction, or the cast throws ClassCastException.
    String linkType = translateLinkType( action );
    
    setLinkType( linkType );
    // In every branch, the action's label becomes the tooltip, matching what createAction writes.
    setTooltipText( action.getLabel() );

    if( ANOTHER_REPORT_STR.equals( linkType ) ) {
      ReportLinkAction rla = (ReportLinkAction)action;
      String destinationReportUrlString = rla.getURL().getValue( );
      String targetSectionId = null;
      
      // The nested section link is optional. A missing nested action or name leaves the target
      // section null, which means the report as a whole.
      if( ( rla.getSectionLinkAction() != null ) && ( rla.getSectionLinkAction().getSectionName() != null ) ) {
        targetSectionId = rla.getSectionLinkAction().getSectionName().getValue( );
      }
      // Only report links read prompt rules here. The section and web branches leave the rules and
      // the other URL fields as they were.
      PromptRule[] promptRules = _extractPromptRules( action );

      setReportUrl( destinationReportUrlString );
      setSectionName( targetSectionId );
      setEffectivePromptRules( promptRules );
    } else if( ANOTHER_SECTION_STR.equals( linkType ) ) {
      SectionLinkAction sla = (SectionLinkAction)action;
      
      setSectionName( sla.getSectionName().getValue( ) );
    } else {
      URLAction ua = (URLAction)action;
      
      setWebUrl( ua.getURL().getValue() );
    }
  }
  
  private static PromptRule[] _extractPromptRules( AbstractAction romAction ) {
    // Each action parameter becomes one rule, in list order. A null or empty parameter list gives
    // a new zero-length array, never null.
    PromptRule[] outRules = null;
    List romParameterList = romAction.getParameterList( );
    
    if( !CommonUtils.isEmpty( romParameterList ) ) {
      outRules = new PromptRule[ romParameterList.size( ) ];
      int pIndex = 0;
      for ( Iterator rpItor = romParameterList.iterator( ); rpItor.hasNext( ); ) {
        Parameter romParameter = (Parameter) rpItor.next();
        outRules[ pIndex ] = _toPromptRule( romParameter );
        pIndex++;
      }
    }
    if( outRules == null ) {
      outRules = new PromptRule[ 0 ];
    }
    return outRules;
  }
  
  private static PromptRule _toPromptRule( Parameter romActionParameter ) {
    // The parameter name becomes the receiver prompt id. The value list must hold at least one
    // entry, because get(0) on an empty list throws.
    PromptRule outRule = new PromptRule( );
    
    outRule.setReceiverPromptId( romActionParameter.getName( ) );
    
    // Only the first value is used.
    
    Parameter.Value parameterValue = (Parameter.Value)romActionParameter.getValueList().get( 0 );
    
    // The first value's variable, data and variable level become the rule's value-source item id,
    // data id and OLAP level.
    outRule.setValueSourceDataItemId( parameterValue.getVariable( ) );
    outRule.setDataIdForValueSourceDataItem( parameterValue.getData( ) );
    outRule.setOLAPValueSourceLevel( parameterValue.getVariableLevel( ) );
    
    return outRule;
  }
  
  /**
   * Builds a new action from the current fields on each call. Reading the result back with
   * readAction restores the link type, tooltip, URL or section, and prompt rules.
   */
  protected AbstractAction createAction( ) {
    AbstractAction action = null;
    // url and sla are created for every link type. sla is used by report and section links, and
    // url by report and web links.
    URLValue url = new URLValue();
    String linkType = getLinkType();
    SectionLinkAction sla = new SectionLinkAction();
    
    String tempSectionName = getSectionName();
    
    if ( linkType.equals( ANOTHER_REPORT_STR ) ) {
      url.setValue( getReportUrl() );

      ReportLinkAction rla = new ReportLinkAction( url );

      // The nested section link is attached only when a section name exists, so a null name links
      // to the target report as a whole.
      if (tempSectionName != null) {
        // If the new SectionLinkAction already holds a name value, it is renamed in place.
        // Otherwise a new value wraps the name.
        SectionNameValue tempValue = sla.getSectionName();

        if (tempValue == null) {
          tempValue = new SectionNameValue(tempSectionName);
        } else {
          tempValue.setName(tempSectionName);
        }
        sla.setSectionName(tempValue);

        rla.setSectionLinkAction(sla);
      }
      action = rla;
      // Report and section links use show "replace"; only web links use "new".
      action.setShow( "replace" );
    } else if ( linkType.equals( ANOTHER_SECTION_STR ) ) {
      L10N rsrcBundle = L10N.getThreadL10N();

      if (tempSectionName == null) {
        // With no section chosen, the localized section-name pattern is formatted with "1" and
        // used as the target name.
        tempSectionName = rsrcBundle.processFormat( "builder.section.name.fmt.txt", "1");
      }
      SectionNameValue tempValue = sla.getSectionName();

      if (tempValue == null) {
        tempValue = new SectionNameValue(tempSectionName);
      } else {
        tempValue.setName(tempSectionName);
      }
      sla.setSectionName(tempValue);
      action = sla;
      action.setShow( "replace" );
    } else { // Web site
      url.setValue(getWebUrl());
      URLAction ua = new URLAction(url);
      action = ua;
      action.setShow( "new" );
    }
    // The action name is generated from the link type. The label carries the tooltip, which
    // readAction reads back.
    action.setName( CitationReport.generateID( linkType ) );
    action.setLabel( this.getTooltipText( ) );
    // Prompt parameters are added only for report and section links, and only when rules exist.
    // ActionHelper converts the rules, and the result is appended to the action's own parameter
    // list.
    if( !WEB_SITE_STR.equals(linkType) ) {
      PromptRule[] effectivePromptRules = this.getEffectivePromptRules();
      
      if( !CommonUtils.isEmpty( effectivePromptRules ) ) {
        List parameterList = ActionHelper.createParameterList( effectivePromptRules );
        
        action.getParameterList().addAll( parameterList );
      }
    }
    return action;
  }
  
  /**
   * Always true in this class.
   */
  public boolean isDestinationOptionsAvailable( ) {
    return true;
  }
  
  /**
   * Must run before the define-prompts sub-form is shown. It first drops stale section and rule
   * state if the destination changed, then rebuilds the sub-form for the current report URL.
   * Returns null on success, or the messages to display.
   */
  public ActionMessages prepareDestinationOptionsFormForDisplay( SessionScopeManager mgr ) {
    // This method is called prior to entry on the Define Rules sub-form.
    
    // Process any link change status and run other pre-display logic...
    
    processLinkChangeStatus();
    
    // Perform any additional rule prep for display...
    
    return _prepareDestinationOptionsForm( getReportUrl(), mgr );
  }
  
  public void processLinkChangeStatus() {
    // The flag is cleared after the reset, so the reset runs once per change. Later calls do
    // nothing until setLinkChanged(true) is called again.
    if( isLinkChanged() ) {
      // Reset current report model settings...
      
      setSectionName( null );
      // Uses the shared empty array, so the later isEmpty check skips rule restoration.
      setEffectivePromptRules( PromptRule.EMPTY_PROMPT_RULES );
      
      // The link has been processed, so reset the link's modification flag...
      
      setLinkChanged( false );
    }
  }
    
  private ActionMessages _prepareDestinationOptionsForm( String destinationLocation, SessionScopeManager sessionManager ) {
    // Built separately and assigned to _builderDefinePromptsBean only after every step succeeds. A
    // failure keeps the previous sub-form.
    BuilderDefinePromptsBean destinationOptionsForm = new BuilderDefinePromptsBean( );
        
    /*
     * Establish the prompt and mappable data items used to build
     * the form before the submit occurs.
     */
    OpenReportManager reportManager
       = OpenReportManager.getOpenReportManager( sessionManager );
    // Declared outside the try so the finally block can close the extra report, including after
    // the early return on lookup errors.
    OpenReport targetResource = null;
    
    try {
      // With no destination URL, nothing is looked up, and the empty new form still replaces the
      // old one.
      if( !CommonUtils.isEmpty( destinationLocation ) ) {
        // Identify the initial section to display (if none is selected, 1st section displays):
        destinationOptionsForm.setTargetReportSectionId(getSectionName( ));
        CitationUrl targetUrl = new CitationUrl( destinationLocation );
        
        destinationOptionsForm.setLinkDestination( destinationLocation );

        // openExtraReport records lookup problems in this collection. A non-empty collection is
        // returned as is, since ActionErrors is a kind of ActionMessages.
        ActionErrors targetLookupErrors = new ActionErrors();
        
        targetResource = reportManager.openExtraReport( targetUrl, targetLookupErrors );
        
        if( !targetLookupErrors.isEmpty() ) {
          // unable to open the target report and/or section to attach prompts, so return errors
          return targetLookupErrors;
        }
         
        // No section labels when linking to a stored process
        if( !targetUrl.isStoredProcess() ) {
          // Stored-process targets get no section choices, so their sub-form has no section list
          // set here.
          LabelValueBean[] sectionLabelValues = _extractSectionLabelValues( targetResource );
          
          destinationOptionsForm.setSectionLabelValues( sectionLabelValues );
        }
        
        // One prompt set per target section, each listing its mappable prompts and the source data
        // items they accept.
        PromptSet[] reportPromptSets = _extractPromptSets( targetResource, sessionManager );
        
        _setMappablePromptSets( reportPromptSets, destinationOptionsForm );
        
        // Restores saved rules onto the new editors. For each rule, the editor with the same
        // receiver prompt id is found, then the candidate data item with the rule's item id and
        // OLAP level, and the editor receives that item's guid. Example: rule {prompt P1, item
        // Region, level null} finds P1's editor and the level-less Region candidate, so the
        // editor's value is Region's guid. Rules whose prompt or item has vanished leave the
        // editor unset.
        PromptRule[] effectivePromptRules = getEffectivePromptRules();
        int eprIndex = 0;
        
        if( !CommonUtils.isEmpty( effectivePromptRules ) ) {
          for( eprIndex = 0; eprIndex < effectivePromptRules.length; ++eprIndex ) {
            PromptRule effectiveRule = effectivePromptRules[ eprIndex ];
            PromptRule ruleEditor = _lookupRuleForPrompt( destinationOptionsForm, effectiveRule.getReceiverPromptId() );
            
            if( ruleEditor != null ) {
              DataItemInfo dataItem = _lookupDataItemMappedToEffectiveRule( effectiveRule, reportPromptSets );
              
              if( dataItem != null ) {
                // Populate the found rule...
                
                ruleEditor.setValueSourceDataItemId( dataItem.getGuid() );
              }
            }
          }
        }
      }

      // Enable the new settings...

      _builderDefinePromptsBean = destinationOptionsForm;
    } catch( Exception re ) {
      // Any exception, such as a URL parse or prompt extraction failure, becomes a single global
      // message built from the exception's localized message text.
      ActionMessages outMessages = new ActionMessages();
      ActionMessage message = new ActionMessage( re.getLocalizedMessage( ) );

      outMessages.add( ActionMessages.GLOBAL_MESSAGE, message );
      return outMessages;
    } finally {
      // Closes the target even when errors were returned or an exception was caught.
      if( targetResource != null ) {
        reportManager.closeExtraReport( targetResource );
      }
    }
        
    // Null tells the caller the sub-form was built without errors.
    return null;
  }
  
  /**
   * Matches by guid, the identifier rule editors hold. Effective rules hold item id and level
   * instead. Returns the first match, or null.
   */
  private static DataItemInfo _lookupDataItemMappedToRuleEditor( PromptRule ruleEditor, PromptInfo promptInfo ) {
    int dataItemCount = promptInfo.getMappableDataItemCount();
    
    if( dataItemCount > 0 ) {
      for( int i = 0; i < dataItemCount; ++i ) {
        DataItemInfo diInfo = promptInfo.getMappableDataItem( i );
        
        if( CommonUtils.equalsConsiderNull( diInfo.getGuid(), ruleEditor.getValueSourceDataItemId() ) ) {
          return diInfo;
        }
      }
    }
    
    return null;
  }
  
  private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule rule, PromptSet[] promptSets ) {
    // Searches the sets in order and returns the first match. The same prompt id in several
    // sections resolves to the earliest section that has a suitable item.
    if( !CommonUtils.isEmpty( promptSets ) ) {
      for( int psIndex = 0; psIndex < promptSets.length; ++psIndex ) {
        PromptSet promptSet = promptSets[ psIndex ];
        DataItemInfo rval = _lookupDataItemMappedToEffectiveRule( rule, promptSet );
        
        if( rval != null ) {
          return rval;
        }
      }
    }
    
    return null;
  }
  
  /**
   * Tries each prompt whose id equals the rule's receiver id. If one such prompt has no matching
   * item, later prompts with the same id are still tried.
   */
  private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule rule, PromptSet promptSet ) {
    int pCount = promptSet.getPromptCount();
    
    if( pCount > 0 ) {
      for( int p = 0; p < pCount; ++p ) {
        PromptInfo promptInfo = promptSet.getPrompt( p );
        
        if( CommonUtils.equalsConsiderNull( rule.getReceiverPromptId(), promptInfo.getId() ) ) {
          DataItemInfo rval = _lookupDataItemMappedToEffectiveRule( rule, promptInfo );
          
          if( rval != null ) {
            return rval;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Both item id and OLAP level must match, with null equal to null. The same item at a different
   * level is therefore not matched.
   */
  private static DataItemInfo _lookupDataItemMappedToEffectiveRule( PromptRule effectivePromptRule, PromptInfo promptInfo ) {
    int dataItemCount = promptInfo.getMappableDataItemCount();
    
    if( dataItemCount > 0 ) {
      for( int i = 0; i < dataItemCount; ++i ) {
        DataItemInfo diInfo = promptInfo.getMappableDataItem( i );
        
        if( CommonUtils.equalsConsiderNull( diInfo.getId(), effectivePromptRule.getValueSourceDataItemId() )
            && CommonUtils.equalsConsiderNull( diInfo.getOLAPLevel(), effectivePromptRule.getOLAPValueSourceLevel() ) ) {
          return diInfo;
        }
      }
    }
    
    return null;
  }
  
  /**
   * Returns the first editor whose receiver id equals promptId, in set order. It relies on each
   * set holding one editor per prompt, indexed like the prompts.
   */
  private static PromptRule _lookupRuleForPrompt( BuilderDefinePromptsBean destinationOptionsForm,
                                                  String promptId ) {
    int promptSetCount = destinationOptionsForm.getPromptSetCount();
    
    for( int promptSetIndex = 0; promptSetIndex < promptSetCount; ++promptSetIndex ) {
      PromptSet promptSet = destinationOptionsForm.getPromptSet( promptSetIndex );
      int ruleCount = promptSet.getPromptCount();
      
      for( int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex ) {
        PromptRule ruleCandidate = promptSet.getPromptRule( ruleIndex );
        
        if( CommonUtils.equalsConsiderNull( promptId, ruleCandidate.getReceiverPromptId() ) ) {
          return ruleCandidate;
        }
      }
    }
    
    return null;
  }
  
  /**
   * Inverse of the restoration in _prepareDestinationOptionsForm. Each editor whose guid matches a
   * candidate of the prompt at the same index yields an effective rule with the receiver id, data
   * id, item id and OLAP level. Editors without a match yield nothing.
   */
  public static PromptRule[] toEffectivePromptRules( BuilderDefinePromptsBean destinationOptions ) {
    PromptRule[] outRules = null;
    int promptSetCount = destinationOptions.getPromptSetCount( );
    
    if( promptSetCount > 0 ) {
      List ruleList = null;
      
      for( int promptSetIndex = 0; promptSetIndex < promptSetCount; ++promptSetIndex ) {
        PromptSet promptSet = destinationOptions.getPromptSet( promptSetIndex );
        int promptCount = promptSet.getPromptCount( );
        
        for( int r = 0; r < promptCount; ++r ) {
          PromptRule ruleEditor = promptSet.getPromptRule( r );
          DataItemInfo dataItem = _lookupDataItemMappedToRuleEditor( ruleEditor, promptSet.getPrompt( r ) );
          
          if( dataItem != null ) {
            PromptRule effectiveRule = new PromptRule( );
            
            effectiveRule.setReceiverPromptId( ruleEditor.getReceiverPromptId() );
            effectiveRule.setDataIdForValueSourceDataItem( dataItem.getDataId() );
            effectiveRule.setValueSourceDataItemId( dataItem.getId() );
            effectiveRule.setOLAPValueSourceLevel( dataItem.getOLAPLevel() );
            ruleList = CommonUtils.nonNull( ruleList );
            ruleList.add( effectiveRule );
          }
        }
      }
      if( ruleList != null ) {
        outRules = (PromptRule[])ruleList.toArray( new PromptRule[ ruleList.size() ] );
      }
    }
    // ruleList stays null when no editor matched. The result is then the shared empty array, never
    // null.
    if( outRules == null ) {
      outRules = PromptRule.EMPTY_PROMPT_RULES;
    }
    return outRules;
  }
  
  /**
   * One label/value pair per section, with the label shown and the section id as value. A null
   * report gives a zero-length array. Both source arrays are read up to getSectionCount.
   */
  private LabelValueBean[] _extractSectionLabelValues( OpenReport report ) {
    LabelValueBean[] outSections = null;
    
    if( report != null ) {
      outSections = new LabelValueBean[ report.getSectionCount( ) ];
    
      String[] sectionIds = report.getSectionIdentifiers( );
      String[] sectionLabels = report.getSectionLabels( );
      
      for( int i = 0; i < report.getSectionCount( ); ++i ) {
        outSections[ i ] = new LabelValueBean( sectionLabels[ i ], sectionIds[ i ] );
      }
    }
    if( outSections == null ) {
      outSections = new LabelValueBean[ 0 ];
    }
    return outSections;
  }
  
  private void _setMappablePromptSets( PromptSet[] reportPromptSets, BuilderDefinePromptsBean destinationOptionsForm ) {
    // Cleared first so sets from an earlier call do not accumulate.
    destinationOptionsForm.clearMappablePromptSets( );
    
    if( !CommonUtils.isEmpty( reportPromptSets ) ) {
      for( int psIndex = 0; psIndex < reportPromptSets.length; ++psIndex ) {
        destinationOptionsForm.addMappablePromptSet( reportPromptSets[ psIndex ] );
      }
    }
  }
  
  protected boolean isMappablePrompt( PromptComponentModelInterface prompt ) {
    // Excludes prompts that cannot receive a background data item value; only the rest appear in
    // the sub-form.
    return !RomBasedPromptServices.cannotReceiveBackgroundDataItemValue( prompt.getPromptDefinition() );
  }
  
  /**
   * A null or batch-saved report gives a zero-length array. Otherwise there is exactly one set per
   * section, and a section without mappable prompts gets an empty set.
   */
  private PromptSet[] _extractPromptSets( OpenReport report, SessionScopeManager sessionManager ) throws PromptException {
    PromptSet[] outSets = null;
    
    // Batch reports don't have prompts
    if( report != null && !report.isSavedAsBatch( ) ) {
      CitationUrl reportUrl = report.getUrl();
      int sectionCount = report.getSectionCount( );
      String[] sectionLabels = report.getSectionLabels( );
      
      outSets = new PromptSet[ sectionCount ];
      
      for( int s = 0; s < sectionCount; ++s ) {
        PromptProcessor sectionPromptProcessor = report.newPromptProcessor( s );
        List sectionPromptInfos = new ArrayList();
        
        for( Iterator sectionPromptItor = sectionPromptProcessor.getPromptComponentModelIterator();
             sectionPromptItor.hasNext(); ) {
          ReportBasedPromptComponentModelInterface prompt
              = (ReportBasedPromptComponentModelInterface)sectionPromptItor.next( );
          
          if( isMappablePrompt( prompt ) )  {
            String promptLabel = prompt.getPromptDefinition( ).getPromptLabel( sessionManager.getLocale( ) );
            // Stored-process prompts are identified by prompt name, report prompts by their
            // report-scoped identifier. This id is what rules store as the receiver prompt id.
            String promptId = reportUrl.isStoredProcess() ? 
                              prompt.getPromptDefinition().getPromptName( ) : // For STP prompts use prompt name as ID rather than representation hyphenated
                              prompt.getReportScopedIdentifier( ); // {Identifier-Representation} identifies the receiving prompt.
            // Candidates are the source by-group items whose data item this prompt's parameter can
            // accept.
            DataItemInfo[] dataItemMappingCandidates = _getDataItemMappingCandidates( prompt, getDataItemsAsList( ) );
            PromptInfo pInfo = new PromptInfo( promptLabel, promptId );
            
            pInfo.setMappableDataItems( dataItemMappingCandidates );
            sectionPromptInfos.add( pInfo );
          }
        }
        
        // Each section's prompt processor is closed once its prompts have been read.
        sectionPromptProcessor.close( );
        
        PromptInfo[] sectionPromptArray = (PromptInfo[])sectionPromptInfos.toArray( new PromptInfo[ sectionPromptInfos.size( ) ] );
        
        outSets[ s ] = new PromptSet( sectionLabels[ s ], sectionPromptArray );
      }
    }
    return ( outSets == null ) ? ( new PromptSet[ 0 ] ) : outSets;
  }
  
  private DataItemInfo[] _getDataItemMappingCandidates( ReportBasedPromptComponentModelInterface prompt, List dataItemInfos ) {
    // Returns null, not an empty array, when the form has no data items. Otherwise accepted items
    // keep their original order.
    if( !CommonUtils.isEmpty( dataItemInfos ) ) {
      List diInfos = ListFactory.newList( dataItemInfos.size( ) );
      
      for( Iterator dItor = dataItemInfos.iterator( ); dItor.hasNext( ); ) {
        DataItemInfo dInfo = (DataItemInfo)dItor.next( );
        DataItem dataItem = dInfo.getDataItem( );
        
        if( canParameterAcceptDataItemValue( prompt, dataItem ) ) {
          diInfos.add( dInfo );
        }
      }
      
      return (DataItemInfo[])diInfos.toArray( new DataItemInfo[ diInfos.size() ] );
    }
    return null;
  }
  
  /**
   * Protected, so a subclass can change which data items count as acceptable for a prompt.
   */
  protected boolean canParameterAcceptDataItemValue( ReportBasedPromptComponentModelInterface prompt,
                                                     DataItem dataItem ) {
    return RomBasedPromptServices.canParameterAcceptDataItemValue( prompt.getPromptDefinition(), dataItem );
  }
  
  protected boolean isTextParameter( ReportBasedPromptComponentModelInterface prompt ) {
    return prompt.getPromptDefinition( ) instanceof TextDefinitionInterface;
  }

  protected boolean isTextDataItem( DataItem dataItem ) {
    return ( 3 == dataItem.getExpressionTypeIgnoringFormattingForced( ) );
  }
  
  /**
   * Builds a tab-separated dump of the link fields. Calling it creates the prompts sub-form
   * through the lazy getter if none existed, and appends that sub-form's own string.
   */
  public String toString() {
    StringBuffer outStr = new StringBuffer( 500 ) .append( getClass().getName() )
                                             .append( " Content dump:" )
                                             .append( "\n\t" )
                                             .append( "IsLinked\t\t= " )
                                             .append( isLinked( ) )
                                             .append( "\n\t" )
                                             .append( "LinkDestination\t\t= " )
                                             .append( getLinkType( ) )
                                             .append( "\n\t" )
                                             .append( "ReportUrl\t\t= " )
                                             .append( getReportUrl() )
                                             .append( "\n\t" )
                                             .append( "SectionName\t\t= " )
                                             .append( getSectionName() )
                                             .append( "\n\t" )
                                             .append( "WebUrl\t\t= " )
                                             .append( getWebUrl( ) )
                                             .append( "\n\t" )
                                             .append( "TooltipText\t\t= " )
                                             .append( getTooltipText() )
                                             .append( "\n\t" );
    BuilderDefinePromptsBean destinationOptsForm = getBuilderDefinePromptsBean();
    
    if( destinationOptsForm != null ) {
      outStr .append( "\n\t### Destination Settings ###\n\n" )
             .append( destinationOptsForm );
    }
    
    return outStr.toString();
  }

  public void updateModel() throws CitationReportException {    
  }
  
  // Report selection tree support.
  
  public TreeView getReportSelectionTree( ) {
    return _reportSelectionTree;
  }
  
  /**
   * The public entry point; the model is built by the progressive builder below.
   */
  public TreeModel createReportSelectionTreeModel( SessionScopeManager smgr ) throws CitationRepositoryException {
    return _createProgressiveReportSelectionTreeModel( smgr );
  }
  
  /**
   * The tree is rooted at the server's root folder URL, and its nodes are filtered by the mid-tier
   * filter for the report-linking repository types.
   */
  private TreeModel _createProgressiveReportSelectionTreeModel( SessionScopeManager smgr ) throws CitationRepositoryException {
    Server server = Server.getServer( smgr );
    CitationUrl rootUrl = server.getRootFolderUrl();
    ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager( smgr );
    ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo( ReposRootsManager.REPOS_TYPES_FOR_REPORT_LINKING );
    BrowseMetadataFilterInterface reportLinkingFilter = reposRootsInfo.getMidtierFilter();
    BrowseMetadataFolderNode rootNode = new BrowseMetadataFolderNode( rootUrl, smgr, true, reportLinkingFilter );
    return new DefaultTreeModel( rootNode );
  }
  
  public TreeView createReportSelectionTree( TreeModel treeModel ) {
    // Stored in the field so getReportSelectionTree and setupReportSelectionTreeUI use the same
    // instance. It must be called before setupReportSelectionTreeUI, which dereferences it.
    _reportSelectionTree = new TreeView( "reportSelectionTree" );
    _reportSelectionTree.setModel( treeModel );
    _reportSelectionTree.setSelectionMode( 2 );
    return _reportSelectionTree;
  }
  
  public void setupReportSelectionTreeUI( HttpServletRequest request,
                                          HttpServletResponse response ) {
    TreeView reportSelectionTree = getReportSelectionTree( );
    
    // Request and response are attached on each setup, so the tree renders against the current
    // request.
    reportSelectionTree.setRequest( request );
    reportSelectionTree.setResponse( response );
    reportSelectionTree.setRenderUsingDivs( true );
    reportSelectionTree.setNodeLoading( 2 );
    reportSelectionTree.setId( "reportSelectionTree" );
    reportSelectionTree.setStyleClassPrefix( "reportLinking_" );
    reportSelectionTree.setImageLocation( ThemeUtils.getImageDir(request) );
    // Leaf nodes use the theme's report image.
    reportSelectionTree.getImageMap().put( "LEAF_ICON",
                                           ThemeUtils.getImageFileNameAndSubFolders( request, "wrs_report" ) );
    // Selection runs the named client-side functions before and after a node is selected, instead
    // of following URL links.
    reportSelectionTree.setUsingURLLinks( false );
    reportSelectionTree.setPreSelectNodeFunctionName( "preReportSelectionTreeNodeSelection" );
    reportSelectionTree.setPostSelectNodeFunctionName( "onReportTreeNodeSelected" );
    {
      TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)reportSelectionTree.getRemoteScriptForm();
      
      // These parameters travel with requests the tree sends back. They let the dialog tell that
      // an apply command came from this tree and which tree it was.
      rsForm.addParm( "dialogCommand", "applyDialog" );
      rsForm.addParm( APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW );
      rsForm.addParm( APPLY_CMD_TREEVIEW_ID, reportSelectionTree.getId( ) );
    }
    
    // Run last, after the model and id are set, so selection works on the configured tree.
    _establishTreeSelection( reportSelectionTree );
  }
  
  private void _establishTreeSelection( TreeView reportSelectionTree ) {
    CitationUrl destinationCitationURL = null;
    String destinationLocation = getReportUrl( );
    
    // A blank or unparsable URL means no preselection, and the tree shows without expansion.
    if( !CommonUtils.isEmptyOrWhiteSpace( destinationLocation ) ) {
      try {
        destinationCitationURL = new CitationUrl( destinationLocation );
      } catch( CitationRepositoryException cre ) {
        // Ignore...
      }
    }
    if( destinationCitationURL == null ) {
      return;  // No initial tree selection setup.
    }
    {
      BrowseMetadataFolderNode rootFolderNode =
            (BrowseMetadataFolderNode)reportSelectionTree.getModel().getRoot();
      
      try {
        // Loads children along the path to the URL so findNodeByUrl can reach a deep node. Any
        // exception is ignored, leaving the tree without a selection.
        BrowseMetadataFolderNode.ensureNodePopulatedToSBIPLocation( rootFolderNode, destinationCitationURL );
        
        AbstractFileNode selectedNode =
            BrowseMetadataFolderNode.findNodeByUrl( rootFolderNode, destinationCitationURL );
        
        if( selectedNode != null ) {
          // Ancestors are marked expanded so the selected node is visible when rendered.
          TreeUtil.markNodesInPathAsExpanded( selectedNode );
          reportSelectionTree.setSelectedNode( selectedNode );
        }
      } catch( Exception pathElExc ) {
        // Ignore...
      }
    }
  }
  
  // Dialog layout support...
  
  public void setupOKCancelHelpButtons( PageContext pageContext,
                                        String formName,
                                        int helpTopic ) {
    // The buttons are stored as request attributes for the page to render. OK calls
    // onDefaultOkButtonClick with the form name quoted, and Cancel closes the window.
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest( );
    String onClickString = new StringBuffer() .append( "onDefaultOkButtonClick('" )
                                              .append( formName )
                                              .append( "');" )
                                              .toString( );
    CitationButton okButton = CitationButton.createStandaloneButton( request,
                                                                     "okButton",
                                                                     PagePropertyBean.getLabelWithMnemonic( pageContext,
                                                                                                            "ok.button.txt" ),
                                                                     onClickString );
    
    request.setAttribute( "sas_wrs_OK_dialog_button", okButton );
    
    CitationButton cancelButton = CitationButton.createStandaloneButton( request,
                                                                         "cancelButton",
                                                                         PagePropertyBean.getLabelWithMnemonic( pageContext,
                                                                                                                "cancel.button.txt" ),
                                                                         "window.close();" );
    
    request.setAttribute( "sas_wrs_CANCEL_dialog_button", cancelButton );
    
    // The help script runs only when cwOpenHelpDocDialog is defined, and passes the topic path
    // resolved for helpTopic.
    String helpLink = new StringBuffer() .append( "if( cwOpenHelpDocDialog != null ) " )
                                         .append( "{ cwOpenHelpDocDialog(event,'" )
                                         .append( HelpUtils.getHelpTopicPath( request, helpTopic ) )
                                         .append( "'); }" )
                                         .toString( );
    
    HelpUtils.createHelpButton( (HttpServletRequest)pageContext.getRequest( ), helpLink );
  }
  
  /**
   * cwName is inserted without quotes, so it must be a valid script expression, while formName is
   * quoted as a string literal.
   */
  public CitationButton createPromptButton( String cwName, String formName, PageContext pageContext ) {
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest( );
    CitationButton promptButton = 
      CitationButton.createStandaloneButton( request,
                                             "definePromptButton",
                                             PagePropertyBean.getLabelWithMnemonic( pageContext, "reportLinking.dialog.definePrompts.label.txt" ),
                                             new StringBuffer() .append( "onPromptButtonClick(" )
                                                                .append( cwName )
                                                                .append( ", '" )
                                                                .append( formName )
                                                                .append( "')" )
                                                                .toString() );
    return promptButton;
  }
  
  public boolean isTooltipAllowed( ) {
    // Always true here, so the dialog offers tooltip editing.
    return true;  // In-place ROM link tooltip editing support.
  }

}
