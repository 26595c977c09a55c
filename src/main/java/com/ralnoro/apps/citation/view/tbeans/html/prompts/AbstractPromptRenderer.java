package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Defines the functionality required by other prompt renderer classes.
 */
abstract class AbstractPromptRenderer
	extends BaseCompositeLayout
	implements PromptRendererInterface
{   
	public static final String PROMPT_DESCRIPTION = "PROMPT_DESCRIPTION";
	
	/**
	 * Component constants (public as they are used publicly)
	 */
	public static final String
	    PROMPT_RESPONSE_EDITOR = "PROMPT_EDITOR",
	    PROMPT_LABEL = "PROMPT_LABEL",
	    PROMPT_LOAD_VALUE_BUTTON = "PROMPT_LOAD_VALUE_BUTTON";

    /**
     * The prompt being modeled by this renderer.
     */
    private PromptInterface m_prompt;
    
    /**
     * The name of the form on the page that contains
     * this prompt data.
     */
    private String m_formName = null;

    /**
     * Identifies this instance in the set of prompt-renderer
     * instances for use in the FORM that will be submitted.
     */
    private static final String _BASE_NAME = "PROMPT_RENDERER_";
    
    /**
     * Used only to provide names that are guaranteed to be distinct within
     * each page request.
     */
    private int _instanceId;
    
    /**
     * The number of instances of a PromptRenderer that have
     * been created.
     */
    private static int _INSTANCE_COUNT = 0;
    static boolean FORCE_INSTANTIATION_OF_INNER_CLASS = false;
    
    /**
	 * Constructors
	 */
	AbstractPromptRenderer(PromptInterface prompt)
	{
		super();
		m_prompt = prompt;
		// Each instance takes the next counter value, so names run PROMPT_RENDERER_0,
		// PROMPT_RENDERER_1 and so on, and the name becomes the form field name used by the
		// subclasses.
		_instanceId = _generateInstanceId();
		setName(_BASE_NAME + _instanceId);
		// The marker class is only instantiated when this flag is set; its only role shown here is
		// as the key in the include mapping below.
		if( FORCE_INSTANTIATION_OF_INNER_CLASS )
			new CitationEventsJScriptDependencyClass();
	}

    /**
     * Returns a unique id to be used for naming this instance.
     */
    private synchronized static int _generateInstanceId()
    {
        // The counter wraps to 0 after Integer.MAX_VALUE instead of overflowing to a negative
        // number, so ids stay non-negative; synchronized keeps two renderers from taking the same
        // id.
        int retval = _INSTANCE_COUNT;
        if( _INSTANCE_COUNT == Integer.MAX_VALUE )
            _INSTANCE_COUNT = 0;
        else
            _INSTANCE_COUNT += 1;
        return retval;
    }
    
	/**
	 * @return Name of form on page where this prompt data is included.
	 */
	public String getFormName()
	{
	    return m_formName;
	}
	
	/**
	 * @param formName Name of form on HTML page where this prompt data is included.
	 */
	public void setFormName(String formName)
	{
	    m_formName = formName;
	}

	
	public PromptInterface getPrompt()
	{
		return m_prompt;
	}

	public void setUserResponses(String[] responses)
	{
		m_prompt.setUserResponses(responses);
	}
	
	public String getUserText()
	{
		return getPrompt().getDetails();
	}

	public String getResponseEditorLabel()
	{
		return getPrompt().getLabel();
	}


	public BaseTransformation getResponseEditorComponent()
	{
		return (BaseTransformation) getComponent(PROMPT_RESPONSE_EDITOR);
	}

	public CitationButton getLoadDynamicValuesButton()
	{
		return (CitationButton)getComponent(PROMPT_LOAD_VALUE_BUTTON);
	}
	
	public void setLoadDynamicValuesButton(CitationButton loadValuesButton)
	{
		// Removes any previous button first so only the passed button stays registered under the
		// name.
		removeComponent(PROMPT_LOAD_VALUE_BUTTON);
		setComponent(PROMPT_LOAD_VALUE_BUTTON, loadValuesButton);
	}
	
	/**
	 * Renders the user-interface for the prompt.
	 * @param request
	 * @param response
	 * @param out The writer receiving the rendered markup.
	 */
	public abstract void render(
		HttpServletRequest request,
		HttpServletResponse response,
		Writer out)
		throws IOException;

	/**
	 * @see com.ralnoro.servlet.tbeans.BaseTransformation#getDefaultTemplate()
	 */
	public String getDefaultTemplate()
	{
		// Default template is just "%PROMPT_EDITOR", placing only the response editor.
		return new StringBuffer("%")
			.append(PROMPT_RESPONSE_EDITOR)
			.toString();
	}
	
	/**
	 * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.PromptRendererInterface#updateLocaleSensitiveInfo(java.util.Locale)
	 */
	public void updateLocaleSensitiveInfo(Locale locale)
	{
		setLocale(locale);
		// Set the locale-sensitive strings based on the constructor-specified prompt.  Then update all
		// component strings.
		updateLocaleSensitiveInfo();
	}

	public void moveDataToView()
	{
	
	}
	
	/**
	 * Returns the prompt-value from the specified collection of PromptValue's that
	 * has the specified value.
	 * @param promptValues
	 * @param targetValue
	 * @return
	 */
	protected static PromptValue getPromptValueByValue(
	    List promptValues, Object targetValue)
	{
	    // Empty or null list yields null, the same as no match.
	    if( CommonUtils.isEmpty(promptValues) )
	        return null;
	    
	    Iterator pvItor = promptValues.iterator();
	    while( pvItor.hasNext() )
	    {
	        PromptValue pv = (PromptValue)pvItor.next();
	        // Comparison goes through equalsConsiderNull, so a null target can match a prompt
	        // value whose value is null; the first match wins on duplicates.
	        if( CommonUtils.equalsConsiderNull(targetValue, pv.getValue()) == true )
	            return pv;
	    }
	    
	    return null;
	}
	
	/**
	 * Creates a new load values button scoped to the provided prompt and formName, hooked up to send the request to the servlet with the correct context
	 * @param buttonText
	 * @param formName
	 * @param actionContext
	 * @return
	 */
	public CitationButton makeNewLoadValuesButton(String buttonText, 
			                                    String formName, 
			                                    String actionContext)
	{
		CitationButton loadValuesButton = null;
		PromptInterface prompt = getPrompt();
		// Returns null when the prompt's values are not generated dynamically; callers must handle
		// a missing button.
		if (prompt.isValueGenerationDynamic())
		{
			PromptSessionInterface promptSession = prompt.getPromptSession();
			String promptId = promptSession.getSessionId(prompt);
			loadValuesButton = CitationButton.createStandaloneButton(
				null,
				"loadValuesButton",
				buttonText);
			// Builds a call like submitLoadDynamicValuesRequest('form1', 'ctx','id');. The three
			// values are inserted without encoding.
			StringBuffer loadOnClick =
				new StringBuffer("submitLoadDynamicValuesRequest('")
					.append(formName)
					.append("', '")
					.append(actionContext)
					.append("','")
					.append(promptId)
					.append("');");
			loadValuesButton.setOnClick(loadOnClick.toString());
		}		
		return loadValuesButton;
	}
	
	protected String filterHtmlAttribute(String attributeValue)
	{
	    return CommonUtils.htmlEncode(attributeValue);
	}

	private class CitationEventsJScriptDependencyClass
	{
		
	}
	/**
	 * Registers two script includes: citation_events.js keyed by the empty marker class, and
	 * citation_reportPrompts.js keyed by this class with the marker class as a dependency, so
	 * writing this class's includes also brings in the events script.
	 */
	static
	{
		JavaScriptIncludeHandler.addMapping(
				CitationEventsJScriptDependencyClass.class,
				"citation_events.js"
		);
		JavaScriptIncludeHandler.addMapping(
				AbstractPromptRenderer.class,
				"citation_reportPrompts.js",
				new Class[] {CitationEventsJScriptDependencyClass.class}
		);        
	}

}
