package com.ralnoro.apps.citation.util.servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Servlet helpers: forwards, cookies and checks of user input.
 */
public final class ServletUtils {

    /**
     * The cookie in which the browser keeps the application's small settings, as
     * URL-encoded name=value pairs joined by '&amp;'.
     */
    public static final String WRS_COOKIE_NAME = "sas_wrs_attributes";

    /** Characters that would let text placed in a page act as markup or script. */
    private static final String SECURITY_RISK_CHARACTERS = "<>()&#";

    private ServletUtils() {
    }

    /** A forward that shows the mapping's input page again. */
    public static ActionForward makeActionForward(ActionMapping mapping) {
        // The mapping needs an input path; a null one fails in the call below.
        return makeActionForward(mapping.getInput());
    }

    /** A (non-redirecting) forward to the given path, taken from the application's root. */
    public static ActionForward makeActionForward(String path) {
        // "page.jsp" becomes "/page.jsp". false means a forward inside the server, so the
        // browser's address does not change.
        return new ActionForward(path.startsWith("/") ? path : "/" + path, false);
    }

    /** A forward that redirects the browser to the given path. */
    public static ActionForward makeRedirectForward(String path) {
        // The path is used as given; no '/' is added.
        return new ActionForward(path, true);
    }

    /** The value of the named cookie of the request, or null. */
    public static String getCookieValue(String name, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                // With several cookies of the same name, the first one wins. The name must not be
                // null.
                if (name.equals(cookies[i].getName())) {
                    return cookies[i].getValue();
                }
            }
        }
        return null;
    }

    /** The value of the named attribute in the application's cookie, or null. */
    public static String getWRSCookieAttribute(String name, HttpServletRequest request) {
        String cookie = getCookieValue(WRS_COOKIE_NAME, request);
        if (cookie == null) {
            return null;
        }
        try {
            // "a=1&b=x%20y" gives "x y" for "b". Only the first '=' splits a pair, so a value may
            // hold '='.
            String[] pairs = cookie.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                // Pairs with no '=' or an empty name are skipped. A bad '%' escape in a name met
                // before the match, or in the matched value, makes the answer null.
                if (eq > 0 && name.equals(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"))) {
                    return URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // a damaged cookie holds no attribute
        }
        return null;
    }

    /** True when the text holds one of the characters &lt; &gt; ( ) &amp; #. */
    public static boolean containsSecurityRiskCharacter(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // Null text holds none of these characters.
                if (SECURITY_RISK_CHARACTERS.indexOf(text.charAt(i)) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
