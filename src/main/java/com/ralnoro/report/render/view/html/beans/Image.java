package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;

import java.util.Collection;

/**
 * An HTML image bean that passes all action-provider calls on to an HttpViewerSupport bound to
 * this instance.
 */
public class Image
    extends com.ralnoro.servlet.tbeans.form.html.Image 
    implements HttpActionProviderViewInterface
{

	private static final long serialVersionUID = -7182589147849279770L;

	/**
	 * The action provider support implementation.
	 */
	protected final HttpViewerSupport _viewerSupport = new HttpViewerSupport(this);
	
	/**
	 * The HttpActionProvider used by this view.
	 */
	protected HttpActionProvider _actionProvider;

	public Image() {
		// Runs after the field initializers, so _viewerSupport already exists when the support
		// type is set.
		this.setActionSupportType("CUSTOM_SUPPORT");
	}
	
	/**
	* Returns unique identifier used for keying the correct Iframe parameters on a JSP containing multiple viewer instances
	*/
	public Object getUniqueId() {
		      // Used to keep per-viewer iframe parameters apart when one JSP holds several
		      // viewers.
		      return _viewerSupport.getUniqueId();
    }

	/**
	 * Set/assign a unique identifier keying the correct Iframe parameters on a JSP containing multiple viewer instances
	 * @param uniqueId
	 */
	public void setUniqueId(Object uniqueId) {
		_viewerSupport.setUniqueId(uniqueId);
	}
	
    /**
     * Get the HttpActionProvider associated with this view
     * @return HttpActionProvider
     */
    public HttpActionProvider getActionProvider() {
    	return _actionProvider;
    }
	
	/**
	 * Set the actionProvider used by this view
	 */
	@Override
	public void setActionProvider(HttpActionProvider provider) {
		// The provider is stored in two places: the support object uses it for action handling,
		// and the local field serves getActionProvider.
		_viewerSupport.setActionProvider(provider);
		_actionProvider = provider;
	}
	
	/**
	 * @see com.ralnoro.actionprovider.ActionProviderViewInterface#setActionVisible(String actionType, String areaType, boolean visible)
	 */
	public void setActionVisible(String actionType, String areaType, boolean visible) {
		_viewerSupport.setActionVisible(actionType, areaType, visible);
	}
	
	/**
	 * @see com.ralnoro.actionprovider.ActionProviderViewInterface#isActionVisible(String actionType, String areaType)
	 */
	public boolean isActionVisible(String actionType, String areaType) {
		return _viewerSupport.isActionVisible(actionType, areaType);
	}
	
	
	/**
	 * @see com.ralnoro.actionprovider.ActionProviderViewInterface#listAreaTypes()
	 */
	public Collection listAreaTypes() {
		return _viewerSupport.listAreaTypes();
	}
	
	/**
	 * @see com.ralnoro.actionprovider.ActionProviderViewInterface#listActionTypes(String areaType)
	 */
	public Collection listActionTypes(String areaType) {
		return _viewerSupport.listActionTypes(areaType);
	}
	
    /**
     * Set the actionSupport type for this Image instance.
     * 
     * @param actionSupportType the action support type
     **/
    public void setActionSupportType(String actionSupportType) {
        // Stored only in the support object; there is no local copy.
        _viewerSupport.setActionSupportType(actionSupportType);
    }
    
    /**
     * Get the action support type for this Image instance.
     * @return the actionSupportType
     */
    public String getActionSupportType() {
        return _viewerSupport.getActionSupportType();
    }
}
