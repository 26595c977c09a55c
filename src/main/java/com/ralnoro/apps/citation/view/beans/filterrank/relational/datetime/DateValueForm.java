/*
 * Holds one date operand of a filter form: explicit or relative category, the chosen relative
 * alias, and lazily built sub-forms for an explicit date and an N-period shift. The date type
 * fixed at construction sets the default alias and decides whether the alias is exposed.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;

public class DateValueForm {
  private int _dateType;

  public static final String VALUE_TYPE_CATEGORY_EXPLICIT = "VALUE_TYPE_CATEGORY_EXPLICIT";

  public static final String VALUE_TYPE_CATEGORY_RELATIVE = "VALUE_TYPE_CATEGORY_RELATIVE";

  private String _valueTypeCategory;

  private String _relativeDateValueType = null;

  private DateTimeFieldForm _explicitDate = null;

  private RelativeNPeriodForm _relativeNPeriodForm = null;

  public DateValueForm() {
    this(0);
  }

  public DateValueForm(int dateType) {
    _dateType = dateType;
    _valueTypeCategory = VALUE_TYPE_CATEGORY_EXPLICIT;
    // Type 1 defaults to CURRENT_HOUR, type 2 to CURRENT_DATE_TIME, and any other value, including
    // the no-argument constructor's 0, to TODAY.
    switch (_dateType) {
      case 1:
        _relativeDateValueType = RelativeDateValueAlias.CURRENT_HOUR.getValue();
        break;
      case 2:
        _relativeDateValueType = RelativeDateValueAlias.CURRENT_DATE_TIME.getValue();
        break;
      default:
        _relativeDateValueType = RelativeDateValueAlias.TODAY.getValue();
    }
  }

  public DateValueForm(DateValueForm dvForm) {
    _dateType = dvForm._dateType;
    _valueTypeCategory = dvForm.getValueTypeCategory();
    // Read through the getter, so for date type 1 the copy stores the explicit-category constant.
    _relativeDateValueType = dvForm.getRelativeDateValueType();

    // Only an explicit date the source already built is copied; the N-period form is not, and the
    // copy creates its own on first access.
    if (dvForm._explicitDate != null) {
      _explicitDate = new DateTimeFieldForm(dvForm.getExplicitDate());
    }
  }

  public void setRelativeDateValueType(String valueType) {
    _relativeDateValueType = valueType;
  }

  public String getRelativeDateValueType() {
    // The stored alias stays unchanged; only the returned value is replaced.
    if (!isRelativeTimeFilteringAllowed()) {
      return VALUE_TYPE_CATEGORY_EXPLICIT;
    }

    return _relativeDateValueType;
  }

  /**
   * Относительная фильтрация недоступна для типа даты 1.
   */
  public boolean isRelativeTimeFilteringAllowed() {
    return _dateType != 1;
  }

  public void setValueTypeCategory(String valueTypeCategory) {
    _valueTypeCategory = valueTypeCategory;
  }

  public String getValueTypeCategory() {
    return _valueTypeCategory;
  }

  public DateTimeFieldForm getExplicitDate() {
    if (_explicitDate == null) {
      _explicitDate = _newDateTimeFieldForm();
    }
    return _explicitDate;
  }

  /**
   * New explicit dates inherit this form's date type.
   */
  private DateTimeFieldForm _newDateTimeFieldForm() {
    DateTimeFieldForm dateValue = new DateTimeFieldForm();
    dateValue.setType(_dateType);
    return dateValue;
  }

  public RelativeNPeriodForm getRelativeNPeriodForm() {
    if (_relativeNPeriodForm == null) {
      _relativeNPeriodForm = new RelativeNPeriodForm();
    }
    return _relativeNPeriodForm;
  }

  public String toString() {
    StringBuffer outStr = new StringBuffer(500).append(getClass().getName()).append(
        " Content dump:\n");
    // Uses the getters, so date type 1 dumps the explicit-category constant as the relative type.
    outStr.append('\t').append("valueTypeCategory").append('\t').append("= ").append(
        getValueTypeCategory()) //$NON-NLS-1$
        .append('\n').append('\t').append("relativeDateValueType").append('\t').append("= ").append(
            getRelativeDateValueType()).append('\n');
    return outStr.toString();
  }

}
