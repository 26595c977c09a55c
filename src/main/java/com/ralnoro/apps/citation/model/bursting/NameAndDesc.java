/*
 * Pairs a name with a description and offers no setters. Both values pass through
 * CommonUtils.nonNull at construction, and toString joins them with ": ".
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CommonUtils;

/**
 *  Simple class to store basic information
 */
public class NameAndDesc
{
  private String _name;
  private String _description;


  public NameAndDesc(String name, String description)
  {
    _name = CommonUtils.nonNull(name);
    _description = CommonUtils.nonNull(description);
  }

  public String getName()
  {
    return _name;
  }

  public String getDescription()
  {
    return _description;
  }

  public String toString()
  {
    return getName() + ": " + getDescription();
  }
}
