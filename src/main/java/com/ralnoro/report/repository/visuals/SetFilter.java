package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFilter;

/**
 * Accepts every directory entry and any other entry whose "type" attribute, as a string, equals
 * filterString ignoring case; an entry whose attribute cannot be read is rejected.
 */
class SetFilter implements RepositoryFilter
{
  String filterString;

  public SetFilter(String filterString)
  {
    this.filterString = filterString;
  }

  public boolean accept(EntryInterface entry)
  {
    String valueOfType;
    if (entry.isDirectory())
       return true;
    try
    {
        valueOfType = entry.getAttribute("type").toString();
    }
    catch (RepositoryException exc)
    {
      return false;
    }

    // With a null filterString equalsIgnoreCase returns false, so only directories pass.
    if (valueOfType.equalsIgnoreCase(filterString))
      return true;
    else
      return false;
  }
}
