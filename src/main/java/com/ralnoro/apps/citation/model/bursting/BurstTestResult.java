/*
 * Holds where one burst record would go: its by-group values, email recipients and channels.
 * Package-private setters trim the values they store. generateSample builds fake results with
 * varying recipients.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  Java Bean which encapsulates information about where a particular record in a burst
 *  Will go.
 */
public class BurstTestResult
{
  /**
   * Null values are skipped and duplicates are kept. The getter hands back this list itself.
   */
  private List _byGroupValues = new ArrayList(2);
  private String _email;
  private String _channels;




  BurstTestResult()
  {
  }

  public List getByGroupValues()
  {
    return _byGroupValues;
  }

  void addByGroup(String byGroupValue)
  {
    if(byGroupValue != null)
    {
      byGroupValue = byGroupValue.trim();
      _byGroupValues.add(byGroupValue);
    }
  }

  public String getEmail()
  {
    return _email;
  }

  void setEmail(String emailRecipients)
  {
    if(emailRecipients != null)
    {
      emailRecipients = emailRecipients.trim();
    }
    _email = emailRecipients;
  }

  public String getChannels()
  {
    return _channels;
  }

  void setChannels(String channels)
  {
    if(channels != null)
    {
      channels = channels.trim();
    }

    _channels = channels;
  }


  /**
   * True when either email or channels is non-empty by CommonUtils.isNotEmpty.
   */
  public boolean containsAtLeastOneRecipient()
  {
    return (CommonUtils.isNotEmpty(_email) || CommonUtils.isNotEmpty(_channels));
  }


  /**
   * Empty email or channel values are omitted, but the by-group line is always written.
   */
  public String toString()
  {
    StringBuffer rval = new StringBuffer(100);
    rval.append("ByGroup(s): ").append(_byGroupValues).append("\n");
    if(CommonUtils.isNotEmpty(_email))
    {
      rval.append("email: ").append(_email).append("\n");
    }

    if(CommonUtils.isNotEmpty(_channels))
    {
      rval.append("Channel(s): ").append(_channels).append("\n");
    }

    return rval.toString();
  }

  /**
   * Recipients follow the index. For example, i=0 and i=2 get both, i=1 gets neither, i=3 gets
   * only email, and i=4 gets only channels. A numToReturn of 0 returns an empty array.
   */
  public static BurstTestResult[] generateSample(int numToReturn, int numByGroups)
  {
    BurstTestResult[] rval = new BurstTestResult[numToReturn];

    for(int i = 0; i < numToReturn; i++)
    {
      BurstTestResult current = new BurstTestResult();

      for(int j = 0; j < numByGroups; j++)
      {
        // For example, j=0 and i=2 give "By group_0 # 2".
        current.addByGroup("By group_" + j + " # " + i);
      }

      if(i % 3 != 1)
      {
        // sometimes email is populated
        current.setEmail("fakeemail@mail.example; fakeemail2");
      }

      if(i % 2 == 0)
      {
        // sometimes info about recipient channels is populated
        current.setChannels("channel1; channel2");
      }

      rval[i] = current;
    }

    return rval;
  }


}
