package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Holds a set of dynamic value generation settings.
 *
 */
public class DynamicValueGenerationSettings implements Cloneable {

  private DataItem _valueGenerationDataItem = null;
  
  /**
   * Specifies that the unformatted value should be used.
   */
  public static final int VALUE_TYPE_UNFORMATTED = 0;
  
  /**
   * Specifies that the formatted value should be used. 
   */
  public static final int VALUE_TYPE_FORMATTED = 1;
  
  /**
   * Specifies that both formatted and unformatted values should be used.
   */
  public static final int VALUE_TYPE_FORMATTED_UNFORMATTED = 2;
  
  /**
   * Defaults to unformatted values.
   */
  private int _valueType = VALUE_TYPE_UNFORMATTED;
  
  /**
   * Returns the data item to use when querying for dynamic values.
   * 
   * @return the data item to use when querying for dynamic values.
   */
  public DataItem getValueGenerationDataItem() {
    return _valueGenerationDataItem;
  }
  
  /**
   * Specifies the data item to use when querying for dynamic values.
   * 
   * @param valueGenerationDataItem The data item to use when querying for dynamic values.
   */
  public void setValueGenerationDataItem(DataItem valueGenerationDataItem) {
    this._valueGenerationDataItem = valueGenerationDataItem;
  }
  
  /**
   * Returns the value type (formatted or unformatted) to assign to the generted values.
   * 
   * @return the value type (one of the VALUE_TYPE_xyz constants).
   */
  public int getValueType() {
    return _valueType;
  }
  
  /**
   * Specifies the value type (formatted or unformatted) to assign to the generted values.
   * 
   * @param valueType The new value type (one of the VALUE_TYPE_xyz constants).
   */
  public void setValueType(int valueType) {
    // Values other than 0, 1 or 2 are rejected, so _valueType always holds one of the three
    // constants.
    if (!isValidValueType(valueType))
      throw new IllegalArgumentException("Invalid value type specified!");
    this._valueType = valueType;
  }
  
  /**
   * Indicates whether the specified value type is valid.
   * 
   * @param valueType The value type to validate.
   * 
   * @return <code>true</code> if the specified value type has a VALUE_TYPE_xyz constant matching it, <code>false</code> otherwise.
   */
  private boolean isValidValueType(int valueType) {
    switch(valueType) {
      case VALUE_TYPE_FORMATTED:
      case VALUE_TYPE_FORMATTED_UNFORMATTED:
      case VALUE_TYPE_UNFORMATTED:
        return true;
      default:
        return false;
    }
  }
  
  protected Object clone() throws CloneNotSupportedException {
    DynamicValueGenerationSettings clone = (DynamicValueGenerationSettings)
        super.clone();
    // The data item reference is shared with the original, not copied. Only the settings object
    // itself is new.
    clone.setValueGenerationDataItem(getValueGenerationDataItem());
    // This goes through the validating setter, which cannot fail here because the source value was
    // already valid.
    clone.setValueType(getValueType());
    return clone;
  }
}
