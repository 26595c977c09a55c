/*
 * Holds the state of the time condition form on an OLAP time hierarchy and checks that it is
 * complete enough to use. The two sub-forms are final and created with the form, so whatever fills
 * them sets fields on these same objects. validate() looks only at the part that matches the
 * current condition type. A null validator makes it fall back to Integer.parseInt on the trimmed
 * text.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.olap;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;

import java.text.ParseException;

import org.apache.struts.action.ActionMessage;

/**
 * The time based condition on an OLAP time hierarchy: the condition type ("CT_RELATIVE_N_PERIODS",
 * "CT_PARALLEL_PERIODS" or "CT_PERIOD_RANGE") with the settings of relative periods and of a
 * period range, the condition's label and the filter it stands for.
 */
public class TimeConditionForm implements ConditionAbstractionInterface {

    private String _conditionType = null;
    private String _label = null;
    private Object _modelObject = null;
    private FieldTypeValidatorInterface _fieldTypeValidator = null;
    /**
     * These are never null and never replaced, so callers may fill them through the getters at any
     * time, even before the condition type is set.
     */
    private final RelativeNPeriodsForm _relativeNPeriodsForm = new RelativeNPeriodsForm();
    private final PeriodRangeForm _periodRangeForm = new PeriodRangeForm();

    public String getConditionType() { return _conditionType; }
    public void setConditionType(String conditionType) { _conditionType = conditionType; }

    public String getLabel() { return _label; }
    public void setLabel(String label) { _label = label; }

    public Object getModelObject() { return _modelObject; }
    public void setModelObject(Object modelObject) { _modelObject = modelObject; }

    /**
     * Optional; while it is null, validate() parses the period count with Integer.parseInt instead
     * of this locale-aware parser.
     */
    public void setFieldTypeValidator(FieldTypeValidatorInterface fieldTypeValidator) { _fieldTypeValidator = fieldTypeValidator; }

    public RelativeNPeriodsForm getRelativeNPeriodsForm() { return _relativeNPeriodsForm; }

    public PeriodRangeForm getPeriodRangeForm() { return _periodRangeForm; }

    /** @return the message to show if the condition is not complete, else null */
    public ActionMessage validate() {
        // An empty, unparsable or negative count gives the "no values entered" message; zero
        // passes. For example, "-2" parses to -2, which is below 0, so the message is returned.
        // "abc" fails to parse with either parser and ends up in the catch below.
        if ("CT_RELATIVE_N_PERIODS".equals(_conditionType)) {
            try {
                String periodCount = _relativeNPeriodsForm.getPeriodCount();
                if (CommonUtils.isEmpty(periodCount)
                    || (_fieldTypeValidator != null ? _fieldTypeValidator.parseInt(periodCount) : Integer.parseInt(periodCount.trim())) < 0) {
                    return new ActionMessage("wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt");
                }
            } catch (ParseException | NumberFormatException exc) {
                // Catches ParseException from the validator and NumberFormatException from
                // Integer.parseInt, so both kinds of bad input give the same message.
                return new ActionMessage("wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt");
            }
        } else if ("CT_PERIOD_RANGE".equals(_conditionType)) {
            // Both ends must be filled in, but nothing here checks that the start member comes
            // before the end member.
            if (CommonUtils.isEmpty(_periodRangeForm.getExplicitStartMemberIdentifier())
                || CommonUtils.isEmpty(_periodRangeForm.getExplicitEndMemberIdentifier())) {
                return new ActionMessage("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt");
            }
        }
        // Reached for CT_PARALLEL_PERIODS, for a null or unknown type, and for the complete cases
        // above; none of these needs further input here.
        return null;
    }

    /** A number of periods counted from a member, forward or backwards. */
    public static class RelativeNPeriodsForm {
        private String _periodCount = null;
        private String _shiftForwardFromMemberIdentifier = null;
        private String _shiftBackwardsFromMemberIdentifier = null;

        public String getPeriodCount() { return _periodCount; }
        public void setPeriodCount(String periodCount) { _periodCount = periodCount; }

        public String getShiftForwardFromMemberIdentifier() { return _shiftForwardFromMemberIdentifier; }
        public void setShiftForwardFromMemberIdentifier(String identifier) { _shiftForwardFromMemberIdentifier = identifier; }

        public String getShiftBackwardsFromMemberIdentifier() { return _shiftBackwardsFromMemberIdentifier; }
        public void setShiftBackwardsFromMemberIdentifier(String identifier) { _shiftBackwardsFromMemberIdentifier = identifier; }
    }

    /** The periods from a start member to an end member. */
    public static class PeriodRangeForm {
        private String _explicitStartMemberIdentifier = null;
        private String _explicitEndMemberIdentifier = null;

        public String getExplicitStartMemberIdentifier() { return _explicitStartMemberIdentifier; }
        public void setExplicitStartMemberIdentifier(String identifier) { _explicitStartMemberIdentifier = identifier; }

        public String getExplicitEndMemberIdentifier() { return _explicitEndMemberIdentifier; }
        public void setExplicitEndMemberIdentifier(String identifier) { _explicitEndMemberIdentifier = identifier; }
    }
}
