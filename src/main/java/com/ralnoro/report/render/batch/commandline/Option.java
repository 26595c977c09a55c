/*
 * Holds one option's name, its ordered values and an OptionType bitmask; the parser adds values
 * one token at a time, and callers read them all or just the first.
 */
package com.ralnoro.report.render.batch.commandline;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a generalization of the concept of a command line option and may include arguments as well as file
 * names.
 */
public class Option
{
   private String _name = null;

   private List _values = new ArrayList();

   /**
    * Stays OPTIONAL, 8, unless a constructor taking a type sets it.
    */
   private int _type = OptionType.OPTIONAL;

   public Option(String name)
   {
      setName(name);
   }

   public Option(String name, int type)
   {
      setName(name);
      setType(type);
   }

   public Option(String name, Object value)
   {
      setName(name);
      addValue(value);
   }

   public Option(String name, Object value, int type)
   {
      setName(name);
      addValue(value);
      setType(type);
   }

   public Option(String name, List values)
   {
      setName(name);
      addValues(values);
   }

   public Option(String name, List values, int type)
   {
      setName(name);
      addValues(values);
      setType(type);
   }

   public String getName()
   {
      return _name;
   }

   public List getValues()
   {
      // Returns the live list, so the parser's size check and any caller edits see the same
      // values.
      return _values;
   }

   public String getValue()
   {
      // Null when nothing was added, otherwise the first value cast to String, e.g. "a" for [a,
      // b].
      String value = null;
      if(_values.size() > 0)
         value = (String)_values.get(0);
      return value;
   }

   public void setName(String name)
   {
      _name = name;
   }

   public int getType()
   {
      return _type;
   }

   public void setType(int type)
   {
      _type = type;
   }

   public void addValue(Object value)
   {
      this._values.add(value);
   }

   public void addValues(List values)
   {
      this._values.addAll(values);
   }
}
