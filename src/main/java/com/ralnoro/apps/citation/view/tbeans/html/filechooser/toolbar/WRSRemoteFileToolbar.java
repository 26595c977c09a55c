/*
 * Builds and renders the toolbar above a file chooser. At construction it sets a template and
 * fills named component slots: the location label, a location drop-down, new-folder and refresh
 * images, and a show-description checkbox with its label. setLocaleDependentProperties sets their
 * localized text. Each write first refreshes the drop-down entries and the two image URLs from the
 * current model, then lets the superclass render. To get each URL it registers an HttpAction for
 * the toolbar area and reads it back through a filter for that same area. The model must be a
 * FileChooser, and mode 0 is the only mode that enables refresh and new folder.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.ThemeDrivenImage;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooserTemplates;
import com.ralnoro.apps.citation.view.tbeans.model.JavaScriptNode2;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Image;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class WRSRemoteFileToolbar extends RemoteFileToolBar {
	private static final long serialVersionUID = 1L;

	/**
	 * The superclass constructor has to run first, because _init reads and restyles the location
	 * label component that already exists after super(fileChooser).
	 */
	public WRSRemoteFileToolbar(FileChooser fileChooser){
		super(fileChooser);
		_init();
	}
	
	private void _init(){
		// The template is set before any component is placed or looked up.
		this.setTemplate(ReportChooserTemplates.REPORT_CHOOSER_TOOLBAR_TEMPLATE);
		
		BaseLabel locationComponentLabel = (com.ralnoro.servlet.tbeans.BaseLabel)this.getComponent("RFS_TOOLBAR_LOCATION_LABEL");
		
		StyleInfo styleInfo = new StyleInfo();
		styleInfo.setClassid("header");
		locationComponentLabel.setStyleInfo(styleInfo);
		
		ComboBoxView locationDropDownCBV = new ComboBoxView();
		// The id is copied from the name so that the onChange script built in
		// _prepareLocationDropdownToRender can refer to the drop-down by this id.
		locationDropDownCBV.setName("TARGET_LOCATION");
		locationDropDownCBV.setId(locationDropDownCBV.getName());
		locationDropDownCBV.setEditable(false);
		locationDropDownCBV.setRenderUsingIFrame(false);
		

		
		StyleInfo locationDropdownStyleInfo = new StyleInfo("chooseReport_RFSSearch_locationDropdown");
		locationDropDownCBV.setStyleInfo(locationDropdownStyleInfo);
		
		// Both list styles below are shared immutable instances, so putting them into every
		// drop-down's style map needs no copy.
		Map locationStyleMap = locationDropDownCBV.getStyleMap();
		locationStyleMap.put("COMBOBOXVIEW_LIST_TEXT", _STYLE_LOCATION_DROPDOWN_TEXT);
		locationStyleMap.put("COMBOBOXVIEW_LIST_SELECTED", _STYLE_LOCATION_DROPDOWN_SELECTED_TEXT);
		
        setComponent(WRS_LOCATION_DROP_DOWN, locationDropDownCBV);
        
        
        //
        // Add the new folder option...
        //
        ThemeDrivenImage newFolderCtrl = new ThemeDrivenImage();
        newFolderCtrl.setUseAsFormElement(false);
        newFolderCtrl.setVisible(true);
        // The image starts in its enabled form; _prepareNewFolderControlToRender swaps it for the
        // disabled image outside mode 0.
        newFolderCtrl.setImageLogicalFileName("wrs_New_Folder");
        setComponent(COMPONENT_NEW_FOLDER, newFolderCtrl);
        
        
        //
        // Add the refresh folder data
        //
        ThemeDrivenImage refreshCtrl = new ThemeDrivenImage();
        refreshCtrl.setUseAsFormElement(false);
        refreshCtrl.setVisible(true);
        refreshCtrl.setImageLogicalFileName("wrs_refresh_list");
        setComponent(COMPONENT_REFRESH_FOLDER_DATA, refreshCtrl);
        
        //
        // The description checkbox 
        //
        CheckBox descCheckBox = new CheckBox();
        descCheckBox.setId("chooseReport.showDescCb");
        // The checkbox has no text of its own; its visible caption comes from the separate label,
        // which is linked to it through the checkbox id.
        descCheckBox.setText(null);
        setComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT", descCheckBox);
        //
        // ... and it's label
        //
        Label descCheckBoxLabel = new Label();
        // The label text is written unencoded; setLocaleDependentProperties fills it from
        // PagePropertyBean.toLabelWithMnemonic.
        descCheckBoxLabel.setEncodeText(false);
        descCheckBoxLabel.setFor(descCheckBox.getId());
        descCheckBoxLabel.setStyleInfo(new StyleInfo("label"));
        setComponent(COMPONENT_SHOW_DESCRIPTION_LABEL, descCheckBoxLabel);
		
	}
	
	/**
	 * A null model is passed through unchanged; any other model that is not a FileChooser is
	 * rejected, so the cast in getFileChooserModel holds.
	 */
	public void setModel(RemoteFileSelectorInterface model) {
	    if (model != null) {
	        if (model instanceof FileChooser == false) {
	            throw new IllegalArgumentException(
	                    "The model argument must be of type FileChooser.");
	        }
	    }
	    super.setModel(model);
	}
	
	/**
	 * Relies on setModel's type check and returns null while no model is set.
	 */
	private FileChooser getFileChooserModel(){
		return (FileChooser)getModel();
	}
	
	
	static L10N getL10N(Locale locale){
		return L10N.getL10N(locale);
	}
	
	/**
	 * Every component is looked up again by key and skipped when absent, since callers may replace
	 * or clear slots through setComponent.
	 */
	protected void setLocaleDependentProperties(Locale locale){
		super.setLocaleDependentProperties(locale);
		L10N resourceBundle = getL10N(locale);
		
		BaseLabel locationComponentLabel = (com.ralnoro.servlet.tbeans.BaseLabel)this.getComponent("RFS_TOOLBAR_LOCATION_LABEL");
		if(locationComponentLabel != null){
			locationComponentLabel.setText(resourceBundle.getString("choose.report.location.txt"));		
		}
		
		Image newFolderCtrl = (Image)this.getComponent(COMPONENT_NEW_FOLDER);
		if(newFolderCtrl != null){
			newFolderCtrl.setAlternateText(resourceBundle.getString("choose.Report.newFolder.txt"));
			// The tooltip title repeats the alternate text, so both show the same localized
			// string.
			newFolderCtrl.setTitle(newFolderCtrl.getAlternateText());
		}
		
		Image refreshCtrl = (Image)this.getComponent(COMPONENT_REFRESH_FOLDER_DATA);
		if(refreshCtrl != null){
			refreshCtrl.setAlternateText(resourceBundle.getString("chooseReport.refreshFolderContents.txt"));
			refreshCtrl.setTitle(refreshCtrl.getAlternateText());
		}
		
		BaseCheckBox showDescCb = (BaseCheckBox)getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
		if(showDescCb != null){
			String showDescTooltip = resourceBundle.getString("choose.report.label.showDescriptionRow.tooltip.txt"); 
			showDescCb.setTitle(showDescTooltip);
		}
		
		BaseLabel descCheckBoxLabel = (BaseLabel)getComponent(COMPONENT_SHOW_DESCRIPTION_LABEL);
		if(descCheckBoxLabel != null){
			    
			String rawDescCbLabel = resourceBundle.getString("choose.report.label.showDescriptionRow.txt");
			// The label text and the checkbox access key come from the same raw string, so the
			// mnemonic shown in the label matches the key that activates the checkbox.
			String descLabelText = PagePropertyBean.toLabelWithMnemonic(rawDescCbLabel);
			descCheckBoxLabel.setText(descLabelText);
			
			if(showDescCb != null){
				descCheckBoxLabel.setFor(showDescCb.getId());
				String descLabelAccessKey = PagePropertyBean.toMnemonic(rawDescCbLabel);
				showDescCb.setAccessKey(descLabelAccessKey);
			}
		}
	}

	/**
	 * The three preparation steps change component state that super.write then renders, so they
	 * must run before it. They re-register toolbar actions on every write.
	 */
	public void write(PrintWriter out) throws IOException {
		this._prepareLocationDropdownToRender();
		this._prepareRefreshFolderControlToRender();
		this._prepareNewFolderControlToRender();
		super.write(out);
	}

	/**
	 * Expects a model to be set, because rfs.getModel() is called without a null check.
	 */
	private void _prepareLocationDropdownToRender()throws IOException {
		RemoteFileSelectorInterface rfs = this.getModel();
		RemoteFileNavigationModelInterface rfsModel = rfs.getModel();
		
		ComboBoxView comboBoxView = (ComboBoxView)this.getComponent(WRS_LOCATION_DROP_DOWN);
		
		// Only an AbstractFileChooserModel can supply the location entries; with any other
		// navigation model the drop-down keeps whatever it had.
		if(comboBoxView != null && rfsModel instanceof AbstractFileChooserModel){
						
			AbstractFileChooserModel fcModel = (AbstractFileChooserModel)rfsModel;

			String locationChooserId = comboBoxView.getId();
			String onLocationChange = "wrs_onLocationDropDownChange('"+locationChooserId+"');";
			comboBoxView.setOnChange(onLocationChange);
			
			DefaultComboBoxModel comboBoxModel = _createLocationDropdownModel(fcModel);
			comboBoxView.setModel(comboBoxModel);
				
			String selectedFolder = fcModel.getLocation();
			
			// When a location is set, selection defaults to index 0 and then moves to the first
			// entry whose stored location URL equals it. For example, a match at entry 2 selects
			// index 2, while no match keeps index 0. If the location cannot be parsed, the
			// CitationRepositoryException is swallowed and index 0 stays selected. With an empty
			// location, no index is set.
			if(!CommonUtils.isEmpty(selectedFolder)){
				comboBoxView.setSelectedIndex(0);
				try{
					CitationUrl selectedFolderUrl = new CitationUrl(selectedFolder);
					int cbmSize = comboBoxModel.getSize();
					for(int i=0; i<cbmSize; i++){
						JavaScriptNode2 jsNode = (JavaScriptNode2)comboBoxModel.getElementAt(i);
						
						String nodeSbipUrl = (String)jsNode.getExtendedAttribrute(_WRS_LOCATION_NODE_SBIP_URL);
						if(selectedFolderUrl.equalsMe(nodeSbipUrl)){
							comboBoxView.setSelectedIndex(i);
							break;
						}
					}	
				}catch(CitationRepositoryException e){
					
				}
			}
		}
	}

	/**
	 * Rewrites each entry: its original value, a location URL, is moved into an extended
	 * attribute, and its value becomes the JavaScript URL of a registered change-location action.
	 * Without an action provider, each value becomes the empty string.
	 */
	private DefaultComboBoxModel _createLocationDropdownModel(AbstractFileChooserModel fcModel){
		DefaultComboBoxModel comboBoxModel = fcModel.createLocationDropDownModel();
		
		HttpActionProvider actionProvider = this.getActionProvider();
		
		int locationCount = comboBoxModel.getSize();
		for(int i=0; i<locationCount; i++){
			JavaScriptNode2 locationNode = (JavaScriptNode2)comboBoxModel.getElementAt(i);
			
			String sbipLocation = locationNode.getValue();
			String gotoLocationJs = "";
			
			if(actionProvider != null){
				//
				// register an action first. Aftr the action is registered, then we can
				// retrieve it.  The url is the direct url to actively go to the location
				//
				this._registerLocationDropdownAction(sbipLocation);

				// The URL is read right after this entry's action is registered, so it is taken
				// while this location's action is the latest one of this action type.
				ActionSupportFilter locationSupportFilter = _newExternalActionRequestFilter();
				HttpAction locationAction = (HttpAction)actionProvider.getAction(WRS_ACTION_LOCATION_DROP_DOWN, locationSupportFilter);

				gotoLocationJs = (String)locationAction.getValue("URL");
			}
			
			locationNode.setValue(gotoLocationJs);
			locationNode.setExtendedAttribrute(_WRS_LOCATION_NODE_SBIP_URL, sbipLocation);
		}
		return comboBoxModel;
	}
	
	/**
	 * Adds one toolbar-area action whose constant attributes carry the change-location command id
	 * and the target location. getAction can only find it after this call.
	 */
	private void _registerLocationDropdownAction(String gotoLocation){

		HttpActionProvider actionProvider = this.getActionProvider();
		HttpAction action = new HttpAction();
		action.setCustom(true);
		action.setExternal(true);

		action.setActionType(WRS_ACTION_LOCATION_DROP_DOWN);
		ActionUtil.assignConstantCustomAttribute(action, "EXTENDED_CMDID", "CMD_CHANGE_LOCATION_DROP_DOWN");
		ActionUtil.assignConstantCustomAttribute(action, "TARGET_LOCATION", gotoLocation);
		
		ActionUtil.addActionToViewer(action, "TOOLBAR_AREA", this, actionProvider);

	}

	/**
	 * There are three outcomes. In mode 0 with an action provider and a non-empty location, the
	 * control gets a refresh URL. In mode 0 without both, it keeps the enabled image but its URL
	 * is null. In any other mode, it gets the disabled image and a null URL.
	 */
	private void _prepareRefreshFolderControlToRender() {
		ThemeDrivenImage refreshCtrl = (ThemeDrivenImage)this.getComponent(COMPONENT_REFRESH_FOLDER_DATA);
	
		if(refreshCtrl != null){
			RemoteFileSelectorInterface rfs = this.getModel();
			
			//
			// Only set the URL when the selector is in mode 0 and
			// there is a location to refresh.
			//
			String onRefreshClick = null;
			if(0 == rfs.getMode()){
				//
				// refreshing is a HttpAction
				//
				refreshCtrl.setImageLogicalFileName("wrs_refresh_list");
				HttpActionProvider actionProvider = this.getActionProvider();
				RemoteFileNavigationModelInterface rfsModel = rfs.getModel();
				String locationToRefresh = rfsModel.getLocation();
				
				if(actionProvider != null && !CommonUtils.isEmpty(locationToRefresh)){
					//
					// register an action first. Aftr the action is registered, then we can
					// retrieve it.
					//
					this._registerRefreshFolderControlAction();
					ActionSupportFilter refreshSupportFilter = _newExternalActionRequestFilter();
					HttpAction refreshAction = (HttpAction)actionProvider.getAction(WRS_ACTION_REFRESH_FOLDER_DATA, refreshSupportFilter);
					
					onRefreshClick = (String)refreshAction.getValue("URL");
				}
			}else{
				refreshCtrl.setImageLogicalFileName("wrs_refresh_list_disabled");
			}
			
			refreshCtrl.setURL(onRefreshClick);
		}
	}
	

	/**
	 * The filter matches this viewer, the non-Swing toolbar area and the current locale. The area
	 * must match the one passed to ActionUtil.addActionToViewer, or getAction will not return the
	 * registered action.
	 */
	private ActionSupportFilter _newExternalActionRequestFilter() {
		ActionSupportFilter outFilter = new ActionSupportFilter();
		outFilter.setActionSupportType(this.getActionSupportType());
		outFilter.setAreaType("TOOLBAR_AREA");
		outFilter.setLocale(this.getLocale());
		outFilter.setSwing(false);
		outFilter.setViewer(this);
		return outFilter;
	}
	
	
	private void _registerRefreshFolderControlAction() {
		HttpActionProvider actionProvider = this.getActionProvider();

		HttpAction refreshAction = new HttpAction();		
		refreshAction.setCustom(true);
		refreshAction.setExternal(true);

		refreshAction.setActionType(WRS_ACTION_REFRESH_FOLDER_DATA);
		
		ActionUtil.assignConstantCustomAttribute(refreshAction, "EXTENDED_CMDID", "CMD_REFRESH_FOLDER_CONTENTS");
		

		// Reads the same location that _prepareRefreshFolderControlToRender has already checked to
		// be non-empty.
		String locationToRefresh = this.getModel().getModel().getLocation();

		//
		// TARGET_LOCATION is the location to refresh.
		//
		ActionUtil.assignConstantCustomAttribute(refreshAction, "TARGET_LOCATION", locationToRefresh);

		//
		// Add the action
		//
		ActionUtil.addActionToViewer(refreshAction, "TOOLBAR_AREA", this, actionProvider);
	}

	
	/**
	 * Returns false when no model is set, so the new-folder control is then rendered disabled.
	 */
	private boolean isNewFolderOptionRelevant(){
		RemoteFileSelectorInterface rfsModel = this.getModel();
		if(rfsModel != null && 0 == rfsModel.getMode()){
			return true;
		}
		return false;
	}
	
	private void _prepareNewFolderControlToRender() {
		ThemeDrivenImage newFolderCtrl = (ThemeDrivenImage)this.getComponent(COMPONENT_NEW_FOLDER);
	
		if(newFolderCtrl != null){
			String onNewFolder = null;
			
			if(isNewFolderOptionRelevant()){	
				newFolderCtrl.setImageLogicalFileName("wrs_New_Folder");
				FileChooser fileChooser = this.getFileChooserModel();
				
				// The new folder is created under the chooser's current location. That URL is
				// escaped because it is placed inside a single-quoted JavaScript string.
				String newFolderParentUrl = fileChooser.getModel().getLocation();
				
				//
				// The control calls createFolder on the file action context's javascript handle.
				//
				String fileActionContextJsHandle = fileChooser.getContext().getFileActionContextJavascriptHandle();
				onNewFolder = new StringBuilder("javascript:")
								.append(fileActionContextJsHandle)
								.append(".createFolder('")
								.append(Strings.escapeForJavaScript(newFolderParentUrl))
								.append("');").toString();
			}else{
				newFolderCtrl.setImageLogicalFileName("wrs_new_folder_disabled");
			}
			
			newFolderCtrl.setURL(onNewFolder);
		}
	}

	
	/**
	 * Public keys name component slots in the toolbar template; the private ones name action types
	 * and extended attributes used only here.
	 */
	public static final String WRS_LOCATION_DROP_DOWN = "WRS_LOCATION_DROP_DOWN";
	
	private static final String WRS_ACTION_LOCATION_DROP_DOWN = "WRS_ACTION_LOCATION_DROP_DOWN";
	
	/**
	 * Extended attribute key on each drop-down entry that keeps the entry's original location URL
	 * after its value is replaced by the action URL; selection matching reads it.
	 */
	private static final String _WRS_LOCATION_NODE_SBIP_URL = "WRS_LOCATION_NODE_SBIP_URL";
	
	
	/*
	 * The refresh folder control
	 */
	public static final String COMPONENT_REFRESH_FOLDER_DATA = "COMPONENT_REFRESH_FOLDER_DATA";
			
	private static final String WRS_ACTION_REFRESH_FOLDER_DATA = "WRS_ACTION_REFRESH_FOLDER_DATA";
	
	
	/*
	 * The new folder control
	 */
	public static final String COMPONENT_NEW_FOLDER = "COMPONENT_NEW_FOLDER";
			
	/*
	 * The show description label and checkbox
	 * RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT is the checkbox
	 */
	public static final String COMPONENT_SHOW_DESCRIPTION_LABEL = "COMPONENT_SHOW_DESCRIPTION_LABEL";

	//
	// These style info objects are immutable.  We can use them for default
	// styles that never need to vary.
	//
	static final ImmutableStyleInfo _STYLE_LOCATION_DROPDOWN_TEXT = new ImmutableStyleInfo("labelUnmargined");
	/**
	 * The selected entry uses the same style class as the plain list text, so the selected
	 * location is not styled differently.
	 */
	static final ImmutableStyleInfo _STYLE_LOCATION_DROPDOWN_SELECTED_TEXT = new ImmutableStyleInfo("labelUnmargined");
	
	

}
