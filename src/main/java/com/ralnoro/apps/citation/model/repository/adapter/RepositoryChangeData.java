package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.Date;

public final class RepositoryChangeData 
{
  /**
   * Valid codes run from C_MIN_CODE to C_MAX_CODE inclusive; C_MAX_CODE must change if a new code
   * is added above C_TIME_EVENT.
   */
  private static final int C_MIN_CODE        = 0;

  /**
   * source event is add
   */
  public static final int C_ADD              = 0;
  /**
   * source event is delete
   */
  public static final int C_DELETE           = 1;
  /** 
   * source event rename 
   */
  public static final int C_RENAME           = 2;
  /** 
   * source event move 
   */
  public static final int C_MOVE             = 3;
  /** 
   * source event change 
   */
  public static final int C_CHANGE           = 4;

  /** 
   * Does not cover the case where a folder is deleted. This deletes an individual element in a folder 
   * (report/infomap/etc)
   */
  public static final int C_PARTIAL_DELETE   = 5;
  
  /** 
   * instructs listeners to forget the current cache - THIS ISN'T A CHANGE 
   * triggered by the repository; it is system generated
   */
  public static final int C_TIME_EVENT 	  = 6;

  private static final int C_MAX_CODE         = 6;// set to max code


  private CitationUrl _url;
  private CitationUrl _parentUrl;

  private CitationUrl _movedDestUrl  = null;
  private CitationUrl _movedDestDirUrl = null;

  private boolean _isFile;
  private int _changeCode;
  private int _sourceSessionId;

  private boolean _isFromAnotherSession;
  /**
   * shall not be sent to the repository as it's not a repository request
   */
  private boolean _isLocalEventOnly;
  private long _creationTime;

  /**
   * Only time events may have a null URL. Fields are set before the check so the exception message
   * can show the rejected values through toString.
   */
  RepositoryChangeData(CitationUrl url, boolean isFile,int changeCode, int sourceSessionId) throws IllegalArgumentException
  {
    _url = url;
    _isFile = isFile;
    _changeCode = changeCode;
    _sourceSessionId = sourceSessionId;

    _creationTime = now();      

    if( (url==null && changeCode!=C_TIME_EVENT) || changeCode<C_MIN_CODE || changeCode>C_MAX_CODE )
    {
      throw new IllegalArgumentException( "either url is null, or change code is illegal: " + this );
    }
  }

  /**
   * Copy used to pass a change on with a different origin flag. The local-only flag is not copied,
   * so the copy starts with it false.
   */
  public RepositoryChangeData( RepositoryChangeData source, boolean isFromAnotherSession )
  {
    _isFromAnotherSession  = isFromAnotherSession;
    _url                   = source.getUrl();
    _parentUrl             = source._parentUrl;

    _movedDestUrl          = source.getMoveDestUrl();
    _movedDestDirUrl       = source.getMoveDestDirUrl();

    _isFile                = source.isFile();
    _changeCode            = source.getChangeCode();
    _sourceSessionId       = source.getSourceSessionId();

    _creationTime          = source.getCreationTime();
  }
  
  /**
   * Creates a system-generated change that makes listeners forget the current cache.
   * A negative session id marks the event as coming from another session.
   */
  public static RepositoryChangeData newTimerEvent(int sessionId)
  {
     // For example, a session id of -1 yields an event marked as coming from another session.
     RepositoryChangeData rval = new RepositoryChangeData(null,false,C_TIME_EVENT, sessionId );
     rval._isFromAnotherSession  = sessionId<0;
     return rval;
  }
  

  public CitationUrl getUrl()
  {
    return _url;
  }

  /**
   * Computed lazily and cached. For a time event the URL is null, so this throws
   * NullPointerException.
   */
  public CitationUrl getParentUrl() throws CitationRepositoryException
  {
    if( _parentUrl ==null )
    {
      _parentUrl = getUrl().getParent();
    }

    return _parentUrl;
  }

  public boolean isFile()
  {
    return _isFile;
  }

  public int getChangeCode()
  {
    return _changeCode;
  }

  void setMoveDestDirUrl( CitationUrl destDir )
  {
    _movedDestDirUrl = destDir;
  }

  /**
   * Derived from the move destination when not set explicitly. Can be null.
   */
  public CitationUrl getMoveDestDirUrl()
  {
    // A failure getting the parent is ignored and null is returned; the next call tries again.
    if( _movedDestDirUrl==null && _movedDestUrl!=null )
    {
      try
      {
        _movedDestDirUrl = _movedDestUrl.getParent();
      }
      catch (Exception e) 
      {
        /* ignore */
      }
    }

    return _movedDestDirUrl;
  }


  /**
   * may be null if no move or rename event.
   */
  void setMoveDestUrl( CitationUrl dest )
  {
    _movedDestUrl = dest;
  }

  /**
   * may be null if no move or rename event
   */
  public CitationUrl getMoveDestUrl()
  {
    return _movedDestUrl;
  }

  public int getSourceSessionId()
  {
    return _sourceSessionId;
  }

  public boolean isFromAnotherSession()
  {
    return _isFromAnotherSession;
  }


  /**
   * Marks this change as local only, so it is not sent to the repository.
   */
  void setLocalEventOnly( boolean isLocal )
  {
    _isLocalEventOnly = isLocal;
  }

  public boolean isLocalEventOnly()
  {
    return _isLocalEventOnly;
  }


  public String getChangeCodeAsStr()
  {
    switch( getChangeCode() )
    {
      case C_ADD     :  return "Add";
      case C_CHANGE  :  return "Change";
      case C_DELETE  :  return "Delete";
      case C_RENAME  :  return "Rename";
      case C_MOVE    :  return "Move";
      case C_TIME_EVENT: return "TimeEvent";
        // C_PARTIAL_DELETE has no case of its own, so it falls through to this message.
        default        : return "INTERNAL ERROR...Illegal code set(" + getChangeCode() + ")";
    }
  }

  /**
   * Time the change was created
   */
  public long getCreationTime()
  {
    return _creationTime;
  }

  /**
   * ms
   */
  private static long now()
  {
    return System.currentTimeMillis();
  }

  public String toString()
  {
    StringBuffer rval = new StringBuffer(200);
    rval.append("RepositoryChange: (");

    if( isFromAnotherSession() )
      rval.append( "**From Session #").append( getSourceSessionId() ).append(" **), (");

    rval.append( getChangeCodeAsStr() ).append(")");
    rval.append( ", isFile(")
        .append( isFile() )
        .append( ")")
        .append( ", URL(")
        .append( getUrl() );


    if( getMoveDestUrl()!=null )
      rval.append( "), Move/Rename Dest URL(").append( getMoveDestUrl() );

 	
    rval.append( "), eventTime(").append( new Date(getCreationTime()) )
         .append( ").");

    return rval.toString();
  }

}
