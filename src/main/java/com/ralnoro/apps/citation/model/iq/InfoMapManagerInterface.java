package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;

/**
 * Interface is used to handle an information maps.
 * 
 */
public interface InfoMapManagerInterface {
	/**
	 * Readable names for the recursive flag of getInfoMapsAsTree.
	 */
	boolean RECURSIVE = true;
	boolean NON_RECURSIVE = false;


	/**
	 * Gives the session this manager serves; InfoMapManager never returns null here because its
	 * constructor rejects a null session.
	 */
	public SessionScopeManager getSessionScopeManager();

	/**
	 * Returns the Default InfoMap_Key for the workspace
	 */
	public String getDefaultInfoMapKey() throws CitationIQException, CitationRepositoryException;

	/**
	 * Returns a tree node representing a folder of
	 * InfoMaps in the Metadata Repositiory.
	 */
	public BrowseMetadataTreeNode getInfoMapsAsTree(CitationUrl infoMapsUrl,
			boolean recursive) throws CitationRepositoryException;

	/**
	 * Gets an existing Information Map Instance using the Information Map Key
	 */
	public InformationMap getInformationMap(String pathUrl)
			throws CitationIQException;
	
	/**
	 * Returns true when the map at the path URL can be loaded. InfoMapManager caches the first
	 * result per path URL, so repeated calls give the same answer.
	 */
	public boolean isInfoMapValid(String pathUrl) throws CitationIQException;

	/**
	 * Gets an existing Information Map Instance using a Brief Information Map
	 */
	public InformationMap getInformationMap(BriefInformationMap briefInfoMap)
			throws CitationIQException;

	/**
	 * Gets a Citation Tree that represents an Information Map Using a Brief
	 * Information Map
	 */
	public CitationTree getInformationMapTree(BriefInformationMap briefInfoMap)
			throws CitationIQException;

	/**
	 * Gets a Citation Tree that represents an Information Map Using an
	 * Information Map
	 */
	public CitationTree getInformationMapTree(InformationMap infoMap)
			throws CitationIQException;

	/**
	 * Gets a Citation Tree that represents an Information Map Using an
	 * Information Map Key
	 */
	public CitationTree getInformationMapTree(String pathUrl)
			throws CitationIQException;

}
