package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Form for renaming a data item node in the select-data dialog.
 */
public class BuilderSelectDataRenameDialogFormBean extends ActionForm {
	
	private String _currentName;
	private String _newName;
	private String _nodeID;

	
	public BuilderSelectDataRenameDialogFormBean() {
	    super();
	}
	
	/**
	 * @param currentName the currentName to set
	 */
	public void setCurrentName(String currentName) {
		_currentName = currentName;
	}
	/**
	 * @return the currentName
	 */
	public String getCurrentName() {
	    return _currentName;
	}
	/**
	 * @param newName the newName to set
	 */
	public void setNewName(String newName) {
		_newName = newName;
	}
	/**
	 * @return the newName
	 */
	public String getNewName() {
	    return _newName;
	}
	/**
	 * @param nodeID the nodeID to set
	 */
	public void setNodeID(String nodeID) {
		_nodeID = nodeID;
	}
	/**
	 * @return the nodeID
	 */
	public String getNodeID() {
	    return _nodeID;
	}
	
	/**
	 * The new name starts equal to the current name, so submitting unchanged gives a no-op rename.
	 */
	public void initialize(String currentName, String nodeID) {
	    setCurrentName(currentName);
		setNewName(currentName);
		setNodeID(nodeID);
	}
	 
	/**
	 * Intentionally empty; the new name is read from the form by the caller.
	 */
	public void commit() {
		
	}
	
	// Returns values in string format
	public String toString() {
        
        StringBuffer outStr = new StringBuffer().append(this.getClass().getName()).append(" Content dump:").append("\n\t");
        outStr.append("current Name\t= ").append(getCurrentName()).append("\n\t");
		outStr.append("new Name\t= ").append(getNewName()).append("\n\t");
		outStr.append("node ID\t\t= ").append(getNodeID()).append("\n");
		
        return outStr.toString();
    }
	
} // BuilderSelectDataRenameDialogFormBean
