/*
 * Holds a parsed command line: one Command plus an ordered list of Option objects, with a
 * name-to-index map kept beside the list so lookups by name need no scan. addOption, setOption and
 * removeOption keep the list and the map in step. When case-insensitive, option and command names
 * are lowercased in place on the objects passed in, and lookup keys are lowercased too, so
 * "UserName" finds "username".
 */
package com.ralnoro.report.render.batch.commandline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments
{
   private Command _command = Command.NODEFAULTCOMMAND;

   /**
    * Private map used for uniqueness lookup to speed up command line argument processing;
    * it maps each option name to its index in _optionList
    */
   private Map _options = new HashMap();
   private List _optionList = new ArrayList();
   private boolean _caseSensitive = false;

   public Arguments(Command command)
   {
      this(command, false);
   }

   public Arguments(Command command, boolean caseSensitive)
   {
      setCommand(command);
      setCaseSensitive(caseSensitive);
   }

   public Command getCommand()
   {
      return _command;
   }

   public void setCommand(Command command)
   {
      if(!isCaseSensitive() && command.getName() != null)
         command.setName(command.getName().toLowerCase());
      _command = command;
   }

   public Option createOption(String name)
   {
      // Reuses an existing option of that name, so a repeated flag such as "-f a -f b" collects
      // both values in one Option.
      Option o = getOption(name);
      if(o == null)
      {
         o = new Option(name);
         addOption(o);
      }
      return o;
   }

   public Option addOption(String name, Object value)
   {
      Option o = new Option(name, value);
      addOption(o);
      return o;
   }

   public void addOption(String name, List values)
   {
      addOption(new Option(name, values));
   }

   public void addOption(Option o)
   {
      if (o != null)
      {
         if(!isCaseSensitive() && o.getName() != null)
            o.setName(o.getName().toLowerCase());
         _optionList.add(o);
         // The new option's index is the last list position, e.g. 0 after the first add; a second
         // option with the same name points the map at the newer entry.
         _options.put(o.getName(), new Integer(_optionList.size() - 1));
      }
   }

   public void removeOption(Option o)
   {
      if (o != null)
      {
         int index = _optionList.indexOf(o);
         if (index >= 0)
         {
            _optionList.remove(index);
            //indexes after the removed option move down by one
            Iterator it = _options.entrySet().iterator();
            while (it.hasNext())
            {
               Map.Entry entry = (Map.Entry)it.next();
               int mapped = ((Integer)entry.getValue()).intValue();
               // Only entries above the removed index move down; with options at 0, 1 and 2 and
               // index 1 removed, the entry that held 2 becomes 1.
               if (mapped > index)
                  entry.setValue(new Integer(mapped - 1));
            }
         }
         _options.remove(o.getName());
      }
   }

   public void setOption(String name, Object value)
   {
      setOption(new Option(name, value));
   }

   public void setOption(String name, List values)
   {
      setOption(new Option(name, values));
   }

   public void setOption(Option o)
   {
      if (o != null)
      {
         String name = o.getName();
         if(!isCaseSensitive())
            name = name.toLowerCase();
         // A hit replaces the option in its existing slot, so its list position is kept; a miss
         // appends it.
         Integer i = (Integer)_options.get(name);
         if (i != null)
            _optionList.set(i.intValue(), o);
         else
            addOption(o);
      }
   }

   public Option getOption(String name)
   {
      Option option = null;
      if (name!=null)
      {
         if(!isCaseSensitive())
            name = name.toLowerCase();
         Integer i = (Integer)_options.get(name);
         if (i!=null)
            option = getOption(i.intValue());
      }
      return option;
   }

   public Option getOption(int i)
   {
      return (Option)_optionList.get(i);
   }

   public int getOptionCount()
   {
      return _optionList.size();
   }

   public boolean isCaseSensitive()
   {
      return _caseSensitive;
   }

   public void setCaseSensitive(boolean caseSensitive)
   {
      _caseSensitive = caseSensitive;
   }

   public void merge(Arguments oldArgs)
   {
      // The given command replaces this one whenever it is non-null; each given option then
      // overwrites a same-named one in place or is appended, sharing the Option object rather than
      // copying it.
      Command oldCommand = oldArgs.getCommand();
      //only take over the given command if there is one
      if(oldCommand != null)
         setCommand(oldCommand);

      //merge the given option/value pairs into these ones;
      //options with the same name are replaced by the given ones
      for(int i = 0; i < oldArgs.getOptionCount(); i++)
         setOption(oldArgs.getOption(i));

   }
}
