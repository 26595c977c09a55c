package com.ralnoro.report.services;

import com.ralnoro.report.models.data.Member;

/**
 * Holds the text and flags for one axis label. Generation is tracked by a flag rather than by the
 * text, so a user-edited label is still filtered correctly.
 */
public class AxisLabel {
  /**
   * Creates a new AxisLabel.
   * @param value  The text
   */
  public AxisLabel(String value) {
    _value = value;
  }

  /**
   * Gets the label text value.
   * @return a String containing the label text
   */
  public String getValue() {
    return _value;
  }
  
  /**
   * Sets the label text value.
   * @param value a String containing the label text
   */
  public void setValue(String value) {
    _value = value;
  }
  
  /**
   * A boolean indicating whether column is generated for the label This boolean allows "generated" column headers to be filtered out without having to match letter for 
   * letter the label text. The text is user editable after all, and something that looks like a generated column but 
   * actually isn't should not be filtered out. Conversely, something that doesn't look generated but 
   * actually is should be filtered out. 
   * @return boolean
   */
  public boolean isGenerated() {
    return _generated;
  }

  /**
   * A boolean indicating whether column is generated for the label This boolean allows "generated" column headers to be filtered out without having to match letter for 
   * letter the label text. The text is user editable after all, and something that looks like a generated column but 
   * actually isn't should not be filtered out. Conversely, something that doesn't look generated but 
   * actually is should be filtered out. 
   * @param bool boolean
   */
  public void setGenerated(boolean bool) {
    _generated = bool;
  }

  /**
   * A boolean indicating whether column header spans multiple columns. spanning headers should not be highlighted
   * @return boolean
   */
  public boolean isSpan() {
    return _span;
  }

  /**
   * A boolean indicating whether column label spans multiple columns
   * @param span boolean
   */
  public void setSpan(boolean span) {
    _span = span;
  }

  /**
   * The member that corresponds to the label
   * @return Member
   */
  public Member getMember() {
    return _member;
  }
  
  /**
   * The member that corresponds to the label
   * @param member Member
   */
  public void setMember(Member member) {
    _member = member;
  }
  
  private String _value;
  /**
   * Labels start as not generated; only setGenerated(true) marks one for filtering.
   */
  private boolean _generated = false;
  /**
   * Defaults to false, so a label is treated as a single-column header unless marked as spanning.
   */
  private boolean _span;
  /**
   * May be null when no member has been assigned; nothing here checks it.
   */
  private Member _member;
}
