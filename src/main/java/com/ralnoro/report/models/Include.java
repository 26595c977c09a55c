/*
 * A report element that refers to a file and carries a context name plus flags for packaging,
 * handling and serialization. The packaging flag starts true and the other two booleans start
 * false.
 */
package com.ralnoro.report.models;

import com.ralnoro.util.Util;

public class Include extends ReportElement
{
    public void setFile(String file)
    {
        if (Util.equal(_file, file))
        {
            return;
        }
        _file = file;
    }

    public String getFile()
    {
        return _file;
    }

    /**
     * Whether a report package holding this element also holds its file (true unless set off).
     */
    public boolean isIncludeInPackage()
    {
    	return _includeInPackage;
    }

    public void setIncludeInPackage(boolean includeInPackage)
    {
    	_includeInPackage = includeInPackage;
    }

    public void setContextName(String contextName)
    {
        // A null name is ignored, so once a context name is set this setter cannot clear it back
        // to null.
        if (contextName == null)
        {
            return;
        }
        _contextName = contextName;
    }

    public String getContextName()
    {
        return _contextName;
    }

    public void setHandled(boolean handle)
    {
        _handle = handle;
    }

    public boolean isHandled()
    {
        return _handle;
    }
  
    public void setSerialize(boolean serialize)
    {
    	_serialize = serialize;
    }
    
    public boolean isSerialize()
    {
    	return _serialize;
    }

    private String _file;

    private boolean _includeInPackage = true;
    private String _contextName;
    private boolean _handle;
    private boolean _serialize;
}
