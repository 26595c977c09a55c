package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.framework.webapp.servlet.SanitizingRequestFilter;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * This is a WRS Sanitizer for URL input.  
 * Create a WRSSanitizingRequestFilter
 */
public class WRSSanitizingRequestFilter extends OncePerRequestFilter {
    /**
     * The logger is registered under the framework SanitizingRequestFilter's name, so this
     * filter's messages appear under that category rather than this class.
     */
    private static final Logger _logger = Logger.getLogger(SanitizingRequestFilter.class);
    private List _allowedPostNames = new ArrayList();
    private Sanitizer _sanitizer = new DefaultCrossSiteScriptingSanitizer();

    // curId cookie check variables
    private Pattern _cookieExpressionPattern = null;
    
    //regex safety check for the dialog APIs
    private static final int NUM_EXPRESSIONS = 3;
	/** The <code>Pattern</code> object that stores the regular expressions */
	private Pattern[] _expressionPatternTextDialog = new Pattern[NUM_EXPRESSIONS];
      

    /**
     * Initialize all the filter properties. 
     * 
     * @param config the filter's config information.
     */
    public void init(FilterConfig config) throws ServletException {
        super.init(config);
        
        // comma separated list of names that are never sanitized
        final String allowedPostNames = config.getInitParameter("allowedPostNames");
        // A missing init-param leaves the list empty, so every name is sanitized.
        if (allowedPostNames != null) {
            // A single name without a comma is added whole; with commas, StringTokenizer skips
            // empty tokens, so "a,,b" yields just "a" and "b". Spaces are kept, so "a, b" adds "
            // b", which never equals a parameter named "b".
            if (allowedPostNames.contains(",")) {
                StringTokenizer st = new StringTokenizer(allowedPostNames, ",");
                while (st.hasMoreTokens()) {
                    _allowedPostNames.add(st.nextToken());
                }
            } else {
                _allowedPostNames.add(allowedPostNames);
            }
        }
        
        // curId cookie check
       final String cookieExpression = ("(?i)((%3C)|<)[^\n]+((%3E)|>)");
       // Matches a "<" or "%3C" followed on the same line by ">" or "%3E", in either case,
       // anywhere in the value.
       _cookieExpressionPattern = Pattern.compile(cookieExpression);
       
       //regex safety check for the dialog APIs
		final String[] expressions = new String[NUM_EXPRESSIONS];
	      //<script> or <script ...>
	      expressions[0] = "(?i)(<script.*?>)";
	      //javascript:
	      expressions[1] = "(?i)(javascript:)";
	      //style="...expression(..."
	      expressions[2] = "(?i)style.*?:\\s*e(/\\*.*?\\*/)*x(/\\*.*?\\*/)*p(/\\*.*?\\*/)*r(/\\*.*?\\*/)"
	    		+ "*e(/\\*.*?\\*/)*s(/\\*.*?\\*/)*s(/\\*.*?\\*/)*i(/\\*.*?\\*/)"
	    		+ "*o(/\\*.*?\\*/)?n(/\\*.*?\\*/)*\\(";
		
        // The three patterns are compiled once here and shared by every request;
        // matchTextDialogExpressions relies on init having run before any request arrives.
        for (int i = 0; i < NUM_EXPRESSIONS; i++) {
            _expressionPatternTextDialog[i] = Pattern.compile(expressions[i]);
        }
    }


    /**
     * If you don't like the RequestValidator in the config params you can set your own here.
     * 
     * @param validator the validator.
     */
    public void setRequestSanitizer(Sanitizer validator) {
        // Replaces both the check on the query string and the sanitizer handed to every wrapper
        // created afterwards.
        _sanitizer = validator;
    }


    /**
     * Create a validation wrapper and see if the request is valid. 
     * 
     * @param req the request.
     * @param resp the response.
     * @param chain the chain.
     * @throws IOException can happen.
     * @throws ServletException can happen.
     */
    public void onDoFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        
        // SHOULD_SKIP_WIP is set by WRSSecurityFilter for trivial and passthrough pages; those
        // requests go on unwrapped, with no query string or cookie check.
        Object skipFlag = request.getAttribute(WRSSecurityFilter.SHOULD_SKIP_WIP);
        if (skipFlag == null) {
            ValidatingRequestWrapper requestWrapper = new ValidatingRequestWrapper(request);
            requestWrapper.setRequestSanitizer(_sanitizer);
    
            String queryString = null;
            try
            {
                // The query string is URL-decoded and then HTML-unescaped, and the filler
                // characters are then stripped, so encoded or entity-disguised markup is seen in
                // plain form by the sanitizer.
                queryString = requestWrapper.decode(request.getQueryString());
                if (queryString != null)
                {
           		 	queryString = replaceFillers(queryString);
                }
            }
            catch (Exception unableToDecodeQueryString) {
                //the undecoded query string is then checked instead
                queryString = replaceFillers(request.getQueryString());
            }
            // If decoding throws, the undecoded query string is passed to matches; a bad
            // cookie alone is also enough to reject the request with 403.
            if (_sanitizer.matches(queryString) || rejectCookie(request)) {
                _logger.error("Requested rejected due to input sanitization requirements: '" + queryString + "'.");
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
            else {
                // Later filters and servlets receive the wrapper, so every parameter they read
                // goes through doSanitize.
                chain.doFilter(requestWrapper, resp);
            }
        }
        else {
            chain.doFilter(request, response);
        }
    }
    
    /**
     * Check the wider list of cookies.
     * @param request the request whose cookies are checked
     * @return true if the progress id cookie looks like markup
     */
    private boolean rejectCookie(HttpServletRequest request)
    {
    	boolean hasDangerousCookie = false;
   	 	Cookie[] cookies = request.getCookies();
   	 	if (cookies != null)
   	 	{
   	 		for (int i = 0; i < cookies.length; i++)
   	 		{
   	 			Cookie cookie = cookies[i];
   	 			// Only the cookie named sas_wrs_currentUniqueProgressID is examined; all other
   	 			// cookies are ignored.
   	 			if ((cookie.getName() != null) && (cookie.getName().equals("sas_wrs_currentUniqueProgressID")))
   	 			{
   	 				String value = cookie.getValue();
   	 				if (value != null)
   	 				{
   	 					//Is cookie parms disguised as html entities?
   	 					value = replaceFillers(value);
   	 					//now check expressions
   	 					if (_cookieExpressionPattern.matcher(value).find())
   	 					{
   	 						// The first matching cookie is enough to reject the request, so the
   	 						// scan stops there.
   	 						hasDangerousCookie = true;
   	 						break;
   	 					}
   	 				}
   	 			}
   	 		}
   	 	}
    	return hasDangerousCookie;
    }

    /**
     * Take known &,#,; characters out of String values when they
     * are disguised as html entities.
     * 
     * @param valueIn the value to clean
     * @return the value without the filler characters
     */
    private String replaceFillers(String valueIn)
    {
    	// Every "%26", "%23", "&", "#" and ";" is removed. For example "&#60;" becomes "60", and
    	// "%3C" stays intact, so the "<" and ">" patterns still see encoded angle brackets.
    	String valueOut = valueIn;
    	 if (valueOut != null)
         {
        	 //hexadecimal coded: & = %26
        	 if (valueOut.indexOf("%26") != -1) valueOut = valueOut.replaceAll("%26","");
        	 //hexadecimal coded: # = %23
        	 if (valueOut.indexOf("%23") != -1) valueOut = valueOut.replaceAll("%23","");
        	 
        	//plain &
        	 if (valueOut.indexOf("&") != -1) valueOut = valueOut.replaceAll("&","");
        	 //plain #
        	 if (valueOut.indexOf("#") != -1) valueOut = valueOut.replaceAll("#","");
        	 //plain ;
        	 if (valueOut.indexOf(";") != -1) valueOut = valueOut.replaceAll(";","");
         }
    	
    	return valueOut;
    }
    
	/**
	 * Match the string against the regex patterns for script injection safety to
	 * the dialog APIs (Note, Text, Call Out, Ink records)<br />.
	 * <ol type='a'>
	 * <li>&lt;script.*?&gt;</li>
	 * <li>javascript:</li>
	 * <li>style=":e x P r e S s i o n("</li>
	 * </ol>
	 * @param param
	 *            The parameter String.
	 * @return <code>true</code> if they injection string if found, 
	 * and <code>false</code> otherwise.
	 */
	public boolean matchTextDialogExpressions(String param) {
		// A null parameter never matches; the first pattern that finds a hit stops the search.
		boolean retval = false;
		if (param != null) {
			for (int i = 0; i < _expressionPatternTextDialog.length; i++) {
				retval = _expressionPatternTextDialog[i].matcher(param).find();
				if (retval) {
					break;
				}
			}
		}
		return retval;
	}
    
    /**
     * Wrapper to sanitize the parameters of the request.
     * 
     */
    class ValidatingRequestWrapper extends HttpServletRequestWrapper {
        private Sanitizer wrapperSanitizer;

        /**
         * Constructor which just gets sent to the parent.
         * 
         * @param request the request.
         */
        public ValidatingRequestWrapper(HttpServletRequest request) {
            super(request);
        }


        /**
         * Add a validator for this request.
         * 
         * @param validator the validator.
         */
        public void setRequestSanitizer(Sanitizer validator) {
            wrapperSanitizer = validator;
        }

        /**
         * Validate that the attribute is permitted then forward the request.
         * 
         * @param name the name of the input param
         * @param obj the object which contains the value of the param
         */
        public void setAttribute(String name, Object obj) {
            // String attributes are sanitized only on POST requests; other attribute values and
            // other methods are stored unchanged.
            if ((obj instanceof String) && (getMethod().equalsIgnoreCase("POST"))) {
                obj = doSanitize(name, (String) obj);
            }
            super.setAttribute(name, obj);
        }

        /**
         * Return the query string after it's sanitized.  This method obtains the query string
         * and then passes it to doSanitize().  Because this requires a decoding of the query string
         * the RequestValidator may not flag a valid request it if gets enocded.
         * 
         * @return the sanitized query string (unchanged if doSanitize does not detect patterns).
         */
        public String getQueryString() {
            String retval = null;
            // The name "QueryString" goes through the allowedPostNames list, so listing that name
            // turns off sanitizing of the query string.
            retval = doSanitize("QueryString", super.getQueryString());
            return retval;
        }
        
        /**
         * Return the parameter after running it thru the sanitizer.
         * 
         * @param name the name of the input to search for.
         * @return the value of the input associated with name.
         */
        public String getParameter(String name) {
            return doSanitize(name, super.getParameter(name));
        }
        
        /**
         * Return the parameterValues after running them thru the sanitizer.
         * 
         * @param name the name of the input to search for.
         * @return the value of the input associated with name.
         */
        public String[] getParameterValues(String name) {
            // Values are replaced inside the array returned by the wrapped request.
            String[] retval = super.getParameterValues(name);
            if (retval != null) {
                for (int i = 0; i < retval.length; i++) {
                    retval[i] = doSanitize(name, retval[i]);
                }
            }
            return retval;
        }
        
        private String doSanitize(String name, String value) {
            String retval = value;
            // Names in allowedPostNames are returned exactly as received, without decoding.
            if (!(_allowedPostNames.contains(name))) {
                String decodedValue = null;
                try
                {
                    // If decoding fails, the checks below get the undecoded value with the
                    // filler characters stripped.
                    decodedValue = decode(value);
                	if (decodedValue != null)
                	{
                    	decodedValue = replaceFillers(decodedValue);
                	}
                }
                catch (Exception unableToDecodeValue) {
                    decodedValue = replaceFillers(value);
                    //log it but discard it
                	_logger.info("Could not decode the value for POST name: [" + name + "]. "
                			+ " Consider adding " + name 
                			+ " to web.xml allowedPostNames init-param for the SanitizingRequestFilter");
                }
                // These three names, in any case, are checked only against the dialog patterns,
                // not the general sanitizer, so text with ordinary markup can pass.
                if ("dynamicText".equalsIgnoreCase(name) 
                		|| "dynamicTextButton".equalsIgnoreCase(name)
                		|| "text".equalsIgnoreCase(name)) {
                    // text dialog values are only checked against the dialog expressions
                    if (matchTextDialogExpressions(decodedValue)) {
                        // When a value is sanitized, the decoded and filler-stripped form is what
                        // gets sanitized and returned, not the original encoding.
                        retval = wrapperSanitizer.sanitize(name, decodedValue);
                        _logger
                                .info(value
                                        + " was sanitized to "
                                        + retval
                                        + " based on the configured regular expression");
                    }
                } else if (_sanitizer.matches(decodedValue)) {
                    retval = wrapperSanitizer.sanitize(name, decodedValue);
                    _logger.info(value + " was sanitized to " + retval
                            + " based on the configured regular expression");
                }
            }
            return retval;
        }
        
        private String decode(String value) throws Exception
        {
        	String retval = value;
	        if (value != null)
	        {
		        // URL decoding runs before HTML unescaping, so "%26lt%3B" becomes "&lt;" and then
		        // "<". An invalid "%" sequence throws, and the callers catch that.
		        retval = URLDecoder.decode(value, "UTF-8");
		        retval = StringEscapeUtils.unescapeHtml(retval);
	        }
	        return retval;
        }
    }
}
