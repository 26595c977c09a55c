package com.ralnoro.apps.citation.model.repository.reportinfo;

/**
 * Represents the notion of positive, negative, or unknown.
 */
public final class Confidence
{
   /**
    * The numeric order NO < UNKNOWN < YES is what candidateIsGreater compares, and the same
    * numbers are the XML codes, so reordering or renumbering changes both the ranking and stored
    * hints.
    */
   public static final Confidence  NO      = new Confidence( 1 ),
                                   UNKNOWN = new Confidence( 2 ),
                                   YES     = new Confidence( 3 );
                        
   private int                     _value;
   private String                  _valueStr;
         
   private Confidence( int value ) 
   {
      _value    = value;
      _valueStr = String.valueOf( value );       
   }
   
   /**
    * Identity comparison works because the constructor is private and only these three instances
    * exist.
    */
   public boolean isNo() { return this == NO; }
   public boolean isYes() { return this == YES; }
   public boolean isUnknown() { return this == UNKNOWN; }
   
   /**
    * Indicates whether this object contains lower information than the
    * "candidate" object.
    * 
    * So <code>no.candidateIsGreater( unknown ) === true</code>, but
    * <code>unknown.candidateIsGreater( no ) === false.</code>
    */
   public boolean candidateIsGreater( Confidence candidate )
   {
      int candidateValue = candidate._value;
      return candidateValue > _value;
   }
   
   int getValue() { return _value; }
   
   /** Code used for this value in the XML form of the hints. */
   public String getXmlCode() { return _valueStr; }   
   
   public static Confidence fromXmlCode( String code )
      throws NumberFormatException, IllegalArgumentException
   {
      // A non-numeric code throws NumberFormatException before the range check; callers in the XML
      // parser treat both exceptions as a parse failure.
      int value = Integer.parseInt( code );
      
      switch( value )
      {
         case 1: return NO;
         case 2: return UNKNOWN;
         case 3: return YES;
      }
      
      throw new IllegalArgumentException( 
         "Cannot interpret code (" + code + "), expected 1, 2, or 3" );
   }
   
   public String toString()
   {
      String rval;
      if( isNo() )
      {
         rval = "No";
      }
      else if( isYes() )
      {
         rval = "Yes";
      }
      else
      {
         rval = "Unknown";
      }
      
      return rval;
   }
}
