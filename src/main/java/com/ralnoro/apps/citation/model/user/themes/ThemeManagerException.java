/*
 * Exception for theme manager failures that carries a numeric code, whose localized text forms its
 * message; INITIALIZATION_FAILED is the one code defined.
 */
package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

public final class ThemeManagerException extends CitationException
{
  /**
   * Initialization of ThemeManager failed.
   */
  public static final int INITIALIZATION_FAILED = 0;
    
  private int _code;
  
  public ThemeManagerException(int code)
  {
    super(codeAsStr(code));
    _code = code;
  }
  
  public ThemeManagerException(int code, Exception origException)
  {
    super(origException, codeAsStr(code));
    _code = code;
  }

  public int getCode()
  {
    return _code;
  }

  /**
   * Returns the wrapped cause when it is an Exception or absent, and null when it is another kind
   * of Throwable, such as an Error.
   */
  public Exception getOrigException()
  {
    Throwable target = getTargetException();
    if (target != null && !(target instanceof Exception))
      return null;
    else
      return (Exception) target;
  }
  
  private static String codeAsStr(int code)
  {
    L10N l10n = L10N.getL10N((Locale)null);
    // Unknown codes get a fixed text: for example, code 7 gives "INTERNAL ERROR(bug) unknown
    // exception code (7)".
    switch(code)
    {
      case INITIALIZATION_FAILED:
        return l10n.getString("wrs.util.wrs.util.themes.initialization.failure.txt.txt");
      default:
        StringBuffer sb = new StringBuffer();
        sb.append("INTERNAL ERROR(bug) unknown exception code (");
        sb.append(code);
        sb.append(")");
        return sb.toString();
    }
  }
  
  public String getMessage()
  {
    StringBuffer rval = new StringBuffer();
    String superMsg   = super.getMessage();
    // A non-empty superclass message comes first, followed by ": " and then the code text.
    if( ! CommonUtils.isEmpty( superMsg ) )
    {
      rval.append( superMsg ).append( ": " );
    }
    rval.append( codeAsStr( getCode() ) );
    return rval.toString();
  }
  
  public String getTerseMessage()
  {
    // The code text alone, without the superclass message.
    return codeAsStr( getCode() );
  }
}
