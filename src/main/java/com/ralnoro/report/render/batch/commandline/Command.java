package com.ralnoro.report.render.batch.commandline;

/**
 * Class used to encapsulate the command given in the arguments list.
 * NODEFAULTCOMMAND stands for no command and has no name.
 */

public class Command
{
   /**
    * Shared instance with a null name, so it is never lowercased.
    */
   public static final Command NODEFAULTCOMMAND = new Command(null);

   private String _name = null;
   /**
    * Constructor.
    * @param name   name of the command
    */
   public Command(String name)
   {
      setName(name);
   }

   public String getName()
   {
      return _name;
   }

   /**
    * Sets the value of the name property.
    *
    * @param name   command name
    */
   public void setName(String name)
   {
      _name = name;
   }
}
