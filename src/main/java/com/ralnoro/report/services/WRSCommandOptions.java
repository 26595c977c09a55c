package com.ralnoro.report.services;

/**
*   This class contains options that are passed in to the command line
*   of the Web Report Studio implementation of RFC 
*/

public class WRSCommandOptions
{
    /**
    *  The flag that marks a job as a "BatchJob"
    */
    private boolean _isBatch;
    
    /**
    *  The flag that marks a job as a "BurstJob"
    */
    private boolean _isBurst;

    /**
    *  The FQID of the report.
    */
    private String _jfjobFQID_reportID; 
    /**
    *  The "key" which uniquely identifies a metadata object.
    */
    private String _scheduledItemEntityKey;
    /**
    *  A flag which indicates if the scheduled job should 
	* create a PDF
    */
    private boolean _generatePDF;
    /**
    *  The name of the promptset used by the scheduled job
    */
    private String _promptSetName;
    /**
    *  The metadata object String representation of the publication channel.
    */
    private String _channel;
    /**
    *  Alternate Channel semantics, which allows the user to specify
	* a channel dynamically.
    */
    private int _channelAgeInDays;
    
    /**
    *   The constructor.
    */
    public WRSCommandOptions()
    {
    }
    
    public String getScheduledItemEntityKey()
    {
        // Null is turned into "" on read, while equals compares the raw fields. An unset option
        // and one set to "" therefore read the same but are not equal.
        return nonNull( _scheduledItemEntityKey );
    }
    
    public void setScheduledItemEntityKey( String scheduledItemEntityKey )
    {
        _scheduledItemEntityKey = scheduledItemEntityKey;
    }

    public String getJfjobFQID_reportID()
    {
        return nonNull( _jfjobFQID_reportID );
    }
    
    public void setJfjobFQID_reportID( String reportId )
    {
        _jfjobFQID_reportID = reportId;
    }
    
    public String getChannel()
    {
        return nonNull( _channel );
    }

    public void setChannel( String channel )
    {
        this._channel = channel;
    }

    public int getChannelAgeInDays()
    {
        return _channelAgeInDays;
    }

    public void setChannelAgeInDays( int ageInDays )
    {
        _channelAgeInDays = ageInDays;
    }
    
    public boolean isGeneratePDF()
    {
        return _generatePDF;
    }
    
    public void setGeneratePDF( boolean generatePDF )
    {
        _generatePDF = generatePDF;
    }
    
    public boolean isBatch()
    {
        return _isBatch;
    }
    
    public void setBatch( boolean isBatch )
    {
        this._isBatch = isBatch;
    }
    
    public boolean isBurst()
    {
        return _isBurst;
    }
    
    public void setBurst( boolean isBurst )
    {
        this._isBurst = isBurst;
    }
    
    public String getPromptSetName()
    {
        return nonNull( _promptSetName );
    }
    
    public void setPromptSetName( String promptSetName )
    {
        this._promptSetName = promptSetName;
    }
    
    private static String nonNull( String s )
    {
        return s == null ? "" : s;
    }

    /**
     * Compares every field. The string fields are compared with null kept distinct from "".
     */
    public boolean equals( Object obj )
    {
        boolean rval = false;
        if( obj instanceof WRSCommandOptions )
        {
            WRSCommandOptions him = (WRSCommandOptions)obj;
            rval = _isBatch == him._isBatch
                && _isBurst == him.isBurst()
                && equalConsiderNull( _jfjobFQID_reportID, him._jfjobFQID_reportID )
                && equalConsiderNull( _scheduledItemEntityKey, him._scheduledItemEntityKey )
                && _generatePDF == him._generatePDF
                && equalConsiderNull( _promptSetName, him._promptSetName )
                && equalConsiderNull( _channel, him._channel )
                && _channelAgeInDays == him._channelAgeInDays;
        }
        return rval;
    }
    
    /**
     * Built from toString, which omits channel age and shows generatePDF and channel only for
     * batch jobs. Objects that are equal still hash the same, but some unequal objects collide,
     * and null and "" hash alike.
     */
    public int hashCode()
    {
        // just use toString's hash code
        return toString().hashCode();
    }
    
    /**
     * Returns true when both are null or a.equals(b) holds, so null never equals "".
     */
    private boolean equalConsiderNull( Object a, Object b )
    {
        if ( a == b )
        {
            return true;
        }
        if ( a == null )
        {
            return b == null;
        }
        return a.equals( b );
    }

    public String toString()
    {
        // The initial capacity of 200 is only a sizing hint. Longer output still grows the buffer.
        final StringBuffer rval = new StringBuffer( 200 );
        if ( isBatch() )
        {
            rval.append( "isBatch: " )
                .append( "isGeneratedPDF(" ).append( isGeneratePDF() )
                .append( "), getChannel(" ).append( getChannel() ).append( "), " );
        }

        if( isBurst() )
        {
            rval.append( "isBurst: " );
        }
            
        rval.append( "job FQID(" ).append( getJfjobFQID_reportID() ).append( ")," ).append( "\n\t" )
            .append( "promptSetName(" ).append( getPromptSetName() ).append( "), " )
            .append( "scheduledItemEntityKey(" ).append( getScheduledItemEntityKey() ).append( ")" );
        return rval.toString();
        
    }
}
