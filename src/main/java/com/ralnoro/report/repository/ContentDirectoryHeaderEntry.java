/*
 * Holds one listing entry's name, kind, size, modification date and description for a content
 * directory. The full constructor validates name, kind and size before storing anything, and
 * read-only getters expose the values to subclasses and callers.
 */
package com.ralnoro.report.repository;

import java.util.Date;

abstract class ContentDirectoryHeaderEntry
{


protected String    name;

/**
 * Holds ISDIRECTORY (1) or ISFILE (2); the full constructor rejects any other value with a
 * localized ContentException.
 */
protected int       type;
  public final static int ISDIRECTORY = 1;
  public final static int ISFILE      = 2;

protected long      size;

protected Date      lastModifiedDate;

protected String    description;


/**
 * Yields an empty directory entry of size zero with a null date, a state the checking constructor
 * would refuse because its name is empty.
 */
public
ContentDirectoryHeaderEntry ()
{
    this.name               = "";
    this.type               = ISDIRECTORY;
    this.size               = 0;
    this.lastModifiedDate   = null;
    this.description        = "";
}

public
ContentDirectoryHeaderEntry (String name,
                        int    type,
                        long   size,
                        Date   lastModifiedDate,
                        String description)
        throws
            ContentException
{
    // Checks run name, then type, then size, so a name of "" with a type of 3 reports only the
    // name problem; date and description are stored unchecked and may be null.
    if ((name != null) && (name.length() != 0))
    {
        if ((type == ISDIRECTORY) || (type == ISFILE))
        {
            if (size >= 0)
            {
                this.name               = name;
                this.type               = type;
                this.size               = size;
                this.lastModifiedDate   = lastModifiedDate;
                this.description        = description;
            }
            else
            {
                String _message = RBUtil.getStringResource("ContentDirectoryHeaderEntrybadDirSize.txt",
                                                                new Long(size));
                throw new ContentException (_message);
            }
        }
        else
        {
            String _message = RBUtil.getStringResource("ContentDirectoryHeaderEntrybadDirType.txt",
                                                            new Integer(type));
            throw new ContentException (_message);
        }
    }
    else
    {
        throw new ContentException (RBUtil.getStringResource("ContentDirectoryHeaderEntrydirNull.txt"));
    }
}

public String
getName ()
{
    return (this.name);
}

public int 
getType ()
{
    return (this.type);
}

public long 
getSize ()
{
    return (this.size);
}

public Date
getLastModifiedDate()
{
    return (this.lastModifiedDate);
}

public String 
getDescription ()
{
    return (this.description);
}
}
