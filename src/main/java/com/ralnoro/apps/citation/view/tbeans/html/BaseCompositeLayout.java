package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The {@code BaseCompositeLayout}
 * <p>
 * The default template the BaseCompositeLayout uses looks like so:
 * 
 * {@code <table border="0" cellpadding="0" cellspacing="0" summary="" >}<br>
 * {@code <tr><td>%component1</td></tr>}<br>
 * {@code </table>}
 * <p>
 * Only the first component is placed in the default template. You must provide your own template if you want
 * to use others.
 */
public class BaseCompositeLayout extends BaseCompositeTransformation {
	
	// JavaBeans
	private String _name = null;
	private String _id = null;
	
	/*
	 * Default Constructor.
	 */
	public BaseCompositeLayout() {
		// Resources are kept after write by default, so the request and response stay set unless
		// cleanup is switched on.
		super();
		setCleanUpResourcesOn(false);
		Date now = new Date();
		// The millisecond clock is truncated to an int, so the suffix can be negative, and two
		// layouts made in the same millisecond get the same name.
		setName("BaseCompositeLayout" + new Long(now.getTime()).intValue());
		
	}
	
	/**
	 * The getDefaultTemplate method gets the composite layout template.
	 * 
	 * @return The template for this layout in the form of 
	 * a string.
	 */
	public String getDefaultTemplate() {

		StringBuilder template = new StringBuilder();
		
		// The template wraps at most one component, so components other than the first are not
		// laid out unless a caller supplies its own template.
		template.append("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >");		
        Map subComps = getComponents();
        // The component map is locked while its key set is iterated, so other code that locks the
        // same map cannot change it halfway through.
        synchronized (subComps) {
            Iterator componentKeys = subComps.keySet().iterator();
            
            // Handle empty composite layout
            if (!componentKeys.hasNext()) {
            	// An empty composite still yields one empty row and cell, so the table is never
            	// left without rows.
            	template.append("\n<tr><td></td></tr>");
            }
            // Handle non-empty composite layout
            else {
                // Only the first key the map iterator returns is used; which one that is depends
                // on the map's ordering.
                String key = componentKeys.next().toString();
                // The "%key" token is the placeholder that applyTemplate replaces with that
                // component's output.
                template.append("\n<tr><td>%").append(key).append("</td></tr>");
            }
        }
        template.append("\n</table>");      	
		
    	return template.toString();
	}
	
	
	public void updateLocaleSensitiveInfo () {
	}
	
	
	/**
	 * This method finalizes the setup of the composite transformation and writes out the Transformed HTML.
	 * @param out
	 * @throws IOException
    */
	public void write (PrintWriter out) throws IOException{
		// The template is applied to this layout itself, so any template set by the caller
		// replaces the default one.
		out.print (applyTemplate(this));
		if (isCleanUpResourcesOn()) {
			cleanUpResources();
		}
	}

	/**
	 * The setName method sets the name of the element.
	 * 
	 * @param name   Name of the object.
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * The getName method gets the name of the element.
	 * 
	 * @return name of the object.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * The setId method sets the id of the element. It is used to identify the element in the document.
	 * 
	 * @param id   Id of the object.
	 */
	public void setId(String id) {
		_id = id;
	}

	/**
	 * The getId method gets the id of the element.
	 * 
	 * @return id of the object.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * The prefixSubFormElementNames method is responsible prepending a String to all the name instance variable of 
	 * all BaseFormElements in the container.
	 * 
	 * @param prefix   Prepending String.
	 */
	public void prefixSubFormElementNames(String prefix) {
		prefixSubFormElementNames(this, prefix);
	}	
	
	/**
	 * The prefixSubFormElementNames method is responsible prepending a String to all the name instance variable of 
	 * all BaseFormElements in the composite container.
	 * 
	 * @param composite Composite container to prefix form elements.
	 * @param prefix   Prepending String.
	 */
	public static void prefixSubFormElementNames(BaseCompositeTransformation composite, String prefix) {
		// With no component map there is nothing to prefix, so the method just returns.
		Map subComps = composite.getComponents();
		if (subComps == null){

			return;
		}
		Iterator subCompItor = subComps.values().iterator();
		// For a prefix "p_" and an element named "x", the new name is "p_x". Each call prefixes
		// again, so calling twice gives "p_p_x".
		int prefixLen = prefix.length();
		while(subCompItor.hasNext()){
			Object subComp = subCompItor.next();
			
			if(subComp instanceof BaseFormElement){
				BaseFormElement bfe = (BaseFormElement)subComp;
				// The 13 extra chars only size the buffer for a typical name. A longer name still
				// fits, since the builder grows.
				StringBuilder nameBuffer = new StringBuilder(prefixLen + 13);
				nameBuffer.append(prefix).append(bfe.getName());
				bfe.setName(nameBuffer.toString());
			}
			// The self-check stops a composite that holds itself from recursing forever. A deeper
			// cycle is not caught.
			if (subComp instanceof BaseCompositeTransformation && subComp != composite){
				prefixSubFormElementNames((BaseCompositeTransformation)subComp, prefix);
			}
		}
	}
	
	/**
	 * The prefixSubElementIds method is responsible prepending a String to all the id instance variable of 
	 * all BaseTransformations in the container.
	 * 
	 * @param prefix   Prepending String.
	 */
	public void prefixSubElementIds(String prefix) {
		prefixSubElementIds(this, prefix);
	}	
	
	/**
	 * The prefixSubElementIds method is responsible prepending a String to all the id instance variable of
	 * all BaseTransformations contained in the composite, recursing into nested composites.
	 * 
	 * @param composite Composite container to prefix containing element ids.
	 * @param prefix  String to prepend to the id.
	 */
	public static void prefixSubElementIds(BaseCompositeTransformation composite, String prefix) {
		Map subComps = composite.getComponents();
		if (subComps == null){

			return;
		}
		Iterator subCompItor = subComps.values().iterator();
		int prefixLen = prefix.length();
		while(subCompItor.hasNext()){
			// Every component must be a BaseTransformation, or this cast throws ClassCastException
			// partway through, leaving earlier ids already prefixed.
			BaseTransformation subComp = (BaseTransformation)subCompItor.next();
			
			StringBuilder idBuffer = new StringBuilder(prefixLen + 13);
			// A component with a null id becomes prefix + "null", because StringBuilder appends
			// null as that text.
			idBuffer.append(prefix).append(subComp.getId());
			subComp.setId(idBuffer.toString());
			
			// A nested composite is itself prefixed above and then has its children prefixed as
			// well, with the same prefix at each level.
			if (subComp instanceof BaseCompositeTransformation && subComp != composite){
				prefixSubElementIds((BaseCompositeTransformation)subComp, prefix);
			}
		}
	}	
	/**
	 * This cleanUpResources method sets the HttpRequest and HttpResponse to null.
	 * It is performed at the end of write when clean-up of resources is on.
	 */
	
	 
	public void cleanUpResources() {
		setRequest(null);
		setResponse(null);
	}
	
	/**
	 * The removeAllComponents function removes all the components.
	 */
	public synchronized void removeAllComponents() {
		Map components = getComponents();
		if (components == null) {
			return;
		}
		
		// Each key is removed through removeComponent while the key set is being iterated. This
		// only works if removeComponent does not change the map behind this iterator's back.
		Iterator cItor = components.keySet().iterator();
		while (cItor.hasNext()) {
			String key = (String)cItor.next();
			this.removeComponent(key);
		}
	}
	

}
