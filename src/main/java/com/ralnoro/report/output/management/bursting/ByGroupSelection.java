package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class should describe which bygroups a bygroup defnition should hold..
 */
public class ByGroupSelection
{

  /**
   * Holds the beginning of a bygroup. The byGroup variable level tells which of the by-group levels this part of a by-group belongs to.
   * Example: this part could be Sweden, Path could be 2,5
   * From the beginning of this part the model could step and fetch all page location parts that forms this part of the bygroup.
   */
  private final PageLocatorInterface _begin;

  private final PageLocatorInterface _end;
  private final int _selectedLevel; //Actually the level in byGroupSelection is the depth of bygroupvalues to be included.

  public ByGroupSelection (final PageLocatorInterface begin, final PageLocatorInterface end, final int selectedLevel)
  {
    // Zero is allowed and means the selection carries no by-group values.
    if (selectedLevel < 0)
    {
      throw new IllegalArgumentException(MessageFormat.format(RB.getStringResource("ByGroupSelection.SelectedLevel.fmt.txt"), new Object[] { Integer.toString(selectedLevel)}));
    }
    // A selection must cover one section only, because begin and end are read as a range inside a
    // single page navigation.
    if (begin.getSectionIndex() != end.getSectionIndex())
    { //These belong to different sections, which is quite strange.
      throw new IllegalArgumentException(RB.getStringResource("ByGroupSelection.SectionIndex.txt"));
    }
    _begin = begin;
    _end = end;
    _selectedLevel = selectedLevel;
  }

  public PageLocatorInterface getBegin()
  {
    return _begin;
  }

  public PageLocatorInterface getEnd()
  {
    return _end;
  }

  public String toString()
  {
    //[EMEA][Europe][Italy]
    final StringBuffer result = new StringBuffer();
    // The loop stops at both the selected depth and the number of values the locator holds, so a
    // locator with fewer levels never indexes past its count.
    for (int i = 0; i < _selectedLevel && i < _begin.count(); i++)
    {
      result.append("[").append(_begin.getByGroupValue(i)).append("]");
    }
    return result.toString();
  }

  public int getSelectedLevel()
  {
    return _selectedLevel;
  }

  public List getByGroupValues()
  {
    final List result = new ArrayList();
    for (int i = 0; i < _selectedLevel && i < _begin.count(); i++)
    {
      // Labels are returned here, while toString uses the raw values, so the two can differ.
      result.add(_begin.getByGroupLabel(i));
    }
    return result;
  }

}
