package com.ralnoro.report.repository;

import java.io.PrintWriter;
import java.io.StringWriter;

/** This class provides the message bundle lookups for the report repository
 */
abstract class AbstractRRLog
{
   //--- fields ---
   private String myOwnerName;

   //--- constructors ---
   public AbstractRRLog(Object owner) {
      // A null owner is rejected up front, because the owner's class name becomes the prefix of
      // every message key.
      if (owner == null)
      {
         throw new IllegalArgumentException(RB.getStringResource
            ("AbstractRRLogOwnerNull.txt"));
      }
      String fullName = owner.getClass().getName();
      // Keeps only the simple class name. For example, "com.ralnoro.x.Foo" becomes "Foo", and a class
      // in the default package keeps its whole name because lastIndexOf returns -1.
      myOwnerName = fullName.substring(fullName.lastIndexOf('.') + 1);
   }

   //--- helper methods ---

   /** Get the classname of the class passed into the logger
    */
   protected String getOwnerName()
   {
      return myOwnerName;
   }

   /** Get the stack trace as a string
    *  @param t The throwable object that has a stack trace
    *  @return The stack trace placed into a String
    */
   public String getTraceAsString(Throwable t)
   {
      if (t == null)
      {
         // A null throwable gives the literal text "null" instead of a NullPointerException, so
         // callers can log without checking first.
         return "null";
      }
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      return writer.toString();
   }

   //--- public methods for localization support ---

   /** get the localised log message corresponding to the given key
    * @param key log message key
    * @param args log message replacement arguments (can be null)
    * @return localized log message
    */
   public String getMessage(String key, Object[] args)
   {
      // Message keys are looked up as the owner's simple class name followed by the key. For
      // example, owner Foo and key ".open" look up "Foo.open".
      return RepositoryResource.getMessageString(myOwnerName + key, args);
   }
   public String getMessage(String key)
   {
      // An empty array, not null, is passed, so the lookup always receives an argument array.
      return getMessage(key, new Object[0]);
   }
   public String getMessage(String key, Object arg0)
   {
      Object[] args = new Object[1];
      args[0] = arg0;
      return getMessage(key, args);
   }
   public String getMessage(String key, Object arg0, Object arg1)
   {
      Object[] args = new Object[2];
      args[0] = arg0;
      args[1] = arg1;
      return getMessage(key, args);
   }
   public String getMessage(String key, Object arg0, Object arg1, Object arg2)
   {
      Object[] args = new Object[3];
      args[0] = arg0;
      args[1] = arg1;
      args[2] = arg2;
      return getMessage(key, args);
   }

}
