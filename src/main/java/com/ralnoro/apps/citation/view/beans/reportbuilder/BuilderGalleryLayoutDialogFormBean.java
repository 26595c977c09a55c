package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Holds the data values for the Gallery a.k.a. Document Layout dialog.
 */
public class BuilderGalleryLayoutDialogFormBean extends ActionForm {
    
    /**
     * Active tab constants
     */
    public static final String GENERAL_TAB = "general";
    public static final String SHARED_TAB = "shared";
    public static final String PERSONAL_TAB = "personal";

    /**
     * unique Gallery Key
     */
    private String _galleryKey = null;
    
    /**
     * Whether a layout has previously been applied.
     */
    private boolean _hasPreviousLayout = false;
    
    /**
     * The current active tab.
     */
    private String _activeTab = GENERAL_TAB;
    
    
    /**
     * the Gallery description
     */
    private String _description = "";

 
    /**
     * Sets the key.
     */
    public void setGalleryKey(final String key){
        _galleryKey = key;
    }
    
    /**
     * Returns the key.
     */
    public String getGalleryKey(){
        return _galleryKey;
    }
    
    
    /**
     * Sets the description
     */
    public void setDescription(final String description){
        _description = description;
    }
    
    /**
     * Returns the description
     */
    public String getDescription(){
    	return _description;
    }
    
    /**
     * Set the active tab.
     * @param tab The active tab.
     */
    public void setActiveTab(final String tab){
    	_activeTab = tab;
    }
    
    /**
     * Get the active tab.
     * @return The active tab.
     */
    public String getActiveTab(){
        return _activeTab;
    }

    /**
     * Set wether or not there is a previously applied layout.
     * @param hasPreviousLayout True if previous layout exists.
     */
    public void setHasPreviousLayout(final boolean hasPreviousLayout){
    	_hasPreviousLayout = hasPreviousLayout;
    }
    
    /**
     * Returns wether or not there is a previously applied layout.
     * @return True if a previous layout has been applied.
     */
    public boolean getHasPreviousLayout(){
    	return _hasPreviousLayout;
    }
    
    /**
     * Returns the list of templates that meet the criteria. 
     * @param smgr Used to find the context/locale.
     * @param queryKey Used to select from the repository.
     * @return A list of templates that meet the criteria.
     */
    public List getTemplateList(final SessionScopeManager smgr, final Object queryKey){
        // Throws a NullPointerException if smgr is null.
        return smgr.getTemplateManager().getTemplates(smgr, queryKey);
    }
    
    /**
     * Returns a description of the template.
     * @param template Must be a TemplateInfo.
     * @return Returns a description of the template.
     */
    public String getTemplateDescription(final Object template){
    	String description = "";
        // The template parameters are typed Object for page use; anything that is not a
        // TemplateInfo is rejected with IllegalArgumentException.
        if (template instanceof TemplateInfo) {
        	description = ((TemplateInfo)template).getDescriptionOrDisplayableFileName();
        }
        else {
        	throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }
    	return description;
    }
    
    /**
     * Returns the displayable name of the template.
     * @param template Must be a TemplateInfo.
     * @return Returns the displayable name of the template.
     */
    public String getTemplateDisplayableName(final Object template){
    	String description = "";
        if (template instanceof TemplateInfo) {
        	description = ((TemplateInfo)template).getDisplayableFileName();
        }
        else {
        	throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }
    	return description;
    }
   /**
     * Returns a name of the template.
     * @param template Must be a TemplateInfo.
     * @return Returns a name of the template.
     */
    public String getTemplateName(final Object template){
        String name = "";
        if (template instanceof TemplateInfo) {
            // Returns the same value as getTemplateDisplayableName.
            name = ((TemplateInfo)template).getDisplayableFileName();
        }
        else {
            throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }
        return name;
    }

    /**
     * Returns an id for the template. 
     * @param template Must be a TemplateInfo.
     * @return Returns an id for the template. 
     */
    public String getTemplateID(final Object template){
    	String id = "";
        if (template instanceof TemplateInfo) {
        	id = ((TemplateInfo)template).getKey();
        }
        else {
        	throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }
    	return id;
    }
    
    /**
     * Returns the image src path. 
     * @param template Must be a TemplateInfo.
     * @param smgr The session scope manager. Sets the proper context and locale.
     * @return Returns a src path to the image.
     */
    public String getTemplateImageSource(final Object template, final SessionScopeManager smgr){
    	String imageSource = "";
        if (template instanceof TemplateInfo) {
        	imageSource = ((TemplateInfo)template).getImageHttpRelativeUrl(smgr);
        }
        else {
        	throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }
    	return imageSource;
    }
    
    /**
     * Supports debugging a la com.ralnoro.apps.base.util.Stringizable.
     */
    public String toString() {
        final StringBuffer  outStr = new StringBuffer(500);
        outStr.append(this.getClass().getName()).append(" Content dump:");
        outStr.append("\n\t").append("gallery key\t= ").append(_galleryKey);
        outStr.append("\n\t");
        return (outStr.toString());
    }  
}
