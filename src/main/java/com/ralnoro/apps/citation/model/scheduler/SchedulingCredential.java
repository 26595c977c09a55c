/*
 * Holds a mutable user-name and password pair for scheduling. The public constructor sets both
 * fields, and only classes in the same package can change them later through the setters. Two
 * credentials are equal only when both the user name and the password match, and toString prints
 * the user name but hides the password.
 */
package com.ralnoro.apps.citation.model.scheduler;

public final class SchedulingCredential
{
   private String _userName;
   
   private String _pw;
   
   
   public SchedulingCredential( String userName, String pw )
   {
      _userName = userName;
      
      _pw = pw;
   }
   
   
   void setUserName( String userName )
   {
      _userName = userName;
   }
   
   
   /** @return the user name. */
   public String getUserName() { return _userName; }
   
   void setPw( String pw )
   {
      _pw = pw;
   }
   
   
   public String getPw()  { return _pw; }
   
   
   /** We hash on the user name alone, not use the password too. */
   public int hashcode() { return _userName.hashCode(); }
   
   
   /** @return true if \this\ and \him\ represent the same credential.*/
   public boolean equals( Object him )
   {
      // The identity check returns true first. Otherwise the argument must be a
      // SchedulingCredential, so null or any other type gives false, and then both the user name
      // and the password must be equal.
      if ( this == him )  return true;
      
      boolean rval = false; 
      if ( him instanceof SchedulingCredential )
      {
         final SchedulingCredential cred = (SchedulingCredential)him;
         
         rval =      getUserName().equals( cred.getUserName() ) 
                  && getPw()      .equals( cred.getPw() );
      }
      
      return rval;
   }
   
   
   public String toString()
   {
      // Only the user name is printed; the password is always replaced by "-suppressed-".
      return new StringBuffer().append( "UserName: " ).append( getUserName() )
                               .append( ", Password: -suppressed-" )
                               .toString();
   }
   
   
}
