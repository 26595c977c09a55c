package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposNodeInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.JavaScriptNode2;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultComboBoxModel;

/**
 * Builds combo box models and views listing repository nodes, each entry indented by its depth and
 * tagged with an image chosen by node type.
 */
public class RepositoryHelper {

	/**
	 * Filled once on first use by getImageMap and then shared by every caller, so the image names
	 * resolved for the first session are the ones all later sessions get.
	 */
	private static Map _imageMap = null ;


	/**
	 * Returns null when the roots for the use case cannot be obtained; the error is logged at
	 * level 30000 instead of thrown, so callers must check for null.
	 */
	public static DefaultComboBoxModel createRepositoryModel( SessionScopeManager smgr, ReposRootsManager.ReposTypes useCaseType) {
		// small helper method to create a ComboBoxModel that holds JavaScriptNode' for the indention aspects.
		DefaultComboBoxModel model=null;
		try
		{
			// get the appropriate ReposRootsManager and ReposRootsInfo to use
			ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
			ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo(useCaseType);

			// create the combo box model
			model = createRepositoryModel(smgr, reposRootsInfo);
		}
		catch(CitationRepositoryException e)
		{
			// some type of error occured (warning, log it)
			Log log =  smgr.getLog( RepositoryHelper.class);
			log.log(Log.WARN, e);
		}
		return model;
	}

	/**
	 * Each node becomes one entry in listNodes order; the value is the node url without its path
	 * url type, which is the same form createRepositoryComboBoxView uses for the selection, so the
	 * two must stay in step.
	 */
	public static DefaultComboBoxModel createRepositoryModel( SessionScopeManager smgr, ReposRootsInfo reposRootsInfo) {
		// small helper method to create a ComboBoxModel that holds JavaScriptNode' for the indention aspects.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		// build the JavaScriptNodes
		ReposNodeInfo[] reposNodeArray = reposRootsInfo.listNodes();

		JavaScriptNode2 jsNode = null;
		ReposNodeInfo reposNode = null;
		// An empty node list yields an empty model, not null.
		for(int index=0;index<reposNodeArray.length;index++)
		{
			reposNode = reposNodeArray[index];
			jsNode = new JavaScriptNode2();
			jsNode.setText( reposNode.getName() );
			jsNode.setValue( getNodeValue(reposNode.getUrl()) );
			jsNode.setNoWrap(true);
			jsNode.setIndentionLevel( reposNode.getDepth() );
			// A node type missing from the image map gives a null image.
			jsNode.setImage( (String)getImageMap(smgr).get(reposNode.getType()) );

			model.addElement(jsNode);
		}

		return model;
	}

	private static String getNodeValue(CitationUrl url)
	{
		return url.toUrlStrWOPathUrlType();
	}

	/**
	 * Lazy, unsynchronized initialisation: two first calls at once can both build the map, and the
	 * last assignment wins.
	 */
	private static Map getImageMap(SessionScopeManager smgr)
	{
		if (_imageMap == null)
		{
			Map map = new HashMap();
			// The repository root uses the plain folder image, the same as FOLDER.
			map.put(ReposNodeInfo.REPOSITORY, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.FOLDER));
			map.put(ReposNodeInfo.PERSONAL_FOLDER, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.PERSONAL_FOLDER));
			map.put(ReposNodeInfo.SAS_FOLDER, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.SAS_FOLDER));
			map.put(ReposNodeInfo.FOLDER, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.FOLDER));
			// Info maps always get the generic image, whatever their kind.
			map.put(ReposNodeInfo.INFO_MAP, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.INFO_MAP_UNKNOWN));
			map.put(ReposNodeInfo.REPORT, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.REPORT));
			map.put(ReposNodeInfo.UNKNOWN, ThemeUtils.getImageFileNameAndSubFolders(smgr, RepositoryImages.UNKNOWN));

			// Assigned only after every entry is in, so a caller that sees the field non-null
			// never sees a partly filled map.
			_imageMap = map;
		}

		return _imageMap;
	}

	/**
	 * Returns null if anything fails while building the view; any exception is caught and logged
	 * at level 30000.
	 */
	public static ComboBoxView createRepositoryComboBoxView(String name,
			HttpServletRequest request, ReposRootsManager.ReposTypes useCaseType, String activeLocation)
	{
		// get the SessionScopeManager
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		ComboBoxView comboBoxView = null;

		// create the combo box view
		try
		{
			// get the appropriate ReposRootsManager and ReposRootsInfo to use
			ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
			ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo(useCaseType);

			// create the combo box model
			DefaultComboBoxModel model = createRepositoryModel(smgr, reposRootsInfo);

			// create the CitationUrl to use as the "default" selection
			CitationUrl selectedFolder = null;
			// An empty or null active location falls back to the root folder url.
			if( !CommonUtils.isEmpty(activeLocation) )
			{
				// tried to work with the active location
				selectedFolder = new CitationUrl(activeLocation);
			}
			else
			{
				// no location, need to seed with the root folder to start
				selectedFolder = reposRootsInfo.getRootFolderUrl();
			}

			// best fit the active location
			selectedFolder = reposRootsInfo.setCurrentBestFit(selectedFolder);

			// create the ComboBoxView
			comboBoxView = new ComboBoxView(name, model);
			// The selection is matched against entry values, so it goes through getNodeValue in
			// the same way as the model entries do.
			comboBoxView.setSelectedItem(getNodeValue(selectedFolder));
			comboBoxView.setEditable(false);
			comboBoxView.setRenderUsingIFrame(false);
		}
		catch(Exception e)
		{
			// some type of error occured (not good)
			Log log =  smgr.getLog( RepositoryHelper.class);
			log.log(Log.WARN, e);
		}

		return comboBoxView;
	}
}
