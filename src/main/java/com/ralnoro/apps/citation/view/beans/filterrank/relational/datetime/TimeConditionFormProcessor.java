package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.TimeConditionHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common utility with specialized methods for reading and building filter
 * expressions for relative time conditions as defined by the APIs in
 * {@link AbstractRelativeTimeHelper}.
 */
public class TimeConditionFormProcessor {

    private RelationalTimeConditionFormInterface _timeConditionForm;

    private SessionScopeManager _smgr;

    /**
     * Instances are only created through getInstance, and each call returns a new processor bound
     * to one form and one session manager.
     */
    private TimeConditionFormProcessor(
            RelationalTimeConditionFormInterface timeConditionForm, SessionScopeManager smgr) {
        _timeConditionForm = timeConditionForm;
        _smgr = smgr;
    }

    /**
     * Get a <strong>new</strong> instance of the processor.
     * <p>Note that each instance
     * remains associated with the form until the instance is garbage collected. The
     * <strong>reset</strong> API, <i>readTimeCondition(FilterItem)</i>, can be
     * used to associate this instance with an existing filter.</p>
     * @param timeConditionForm A time condition form.
     * @param smgr An instance of SessionScopeManager.
     * @return TimeConditionFormProcessor instance.
     */
    public static TimeConditionFormProcessor getInstance(
            RelationalTimeConditionFormInterface timeConditionForm, SessionScopeManager smgr) {
        return new TimeConditionFormProcessor(timeConditionForm, smgr);
    }

    /**
     * Create a constant date expression representing the a datetime value
     * entered into the DateTimeFieldForm.
     * @param dateTimeForm A <strong>configured</strong> date/time/datetime form.
     * @param locale Locale of the source of the values entered on the datetime
     *      form.
     * @param timeZone TimeZone of the source of the values entered on the datetime
     *      form or the date/time may be interpreted upon moving to another
     *      system or TimeZone.
     * @return Iql constant date expression.
     * @throws FilterRankException if the date entered on the form cannot be parsed.
     */
    public static ExpressionInterface createConstantDateExpression(
            DateTimeFieldForm dateTimeForm, Locale locale, TimeZone timeZone) throws FilterRankException {
        try {
            Date exprDate = dateTimeForm.createDate(locale, timeZone);
            return RelationalFilterExpressionFactory.newConstantDateExpression(exprDate);
        } catch (ParseException exc) {
            // The ParseException is kept as the cause, so the failing input remains visible to
            // callers.
            throw new FilterRankException(30, exc);
        }
    }

    private RelationalTimeConditionFormInterface getTimeConditionForm() {
        return _timeConditionForm;
    }

    private SessionScopeManager getSessionScopeManager() {
        return _smgr;
    }

    /**
     * Builds a filter expression for a relative time condition from the
     * associated {@link RelationalTimeConditionFormInterface}.
     * <p>Only one relative time condition can be built at a time.</p>
     * @return Iql expression minus the top-node SimpleFilter expression.
     * @throws FilterRankException
     */
    public ExpressionInterface buildFilterExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

        // the selected operator controls which condition type is being built.
        String operator = tcForm.getOperatorSelector().getOperator();

        // The four operator groups share no key, so the order of these tests does not change the
        // result. A key in none of them ends in an unchecked UnsupportedOperationException rather
        // than a FilterRankException.
        if (isPeriodToDateOperator(operator))
            return buildPeriodToDateExpression();

        else if (isBetweenOperator(operator))
            return buildBetweenExpression();

        else if (isTestMissingOperator(operator))
            return buildIsMissingTestExpression();

        else if (isSimpleComparisonOperator(operator))
            return buildComparisonExpression();

        // else... we missed something.
        throw new UnsupportedOperationException("Unrecognized conditional operator detected. " +
                operator + " is not a valid operator.");
    }

    /**
     * These string keys must match the keys that the read methods write into the operator
     * selector, so that a read followed by a build reproduces the same condition type.
     */
    static boolean isBetweenOperator(String operator) {
        return "OPERATOR_BETWEEN".equals(operator) ||
        "OPERATOR_NOT_BETWEEN".equals(operator);
    }

    static boolean isPeriodToDateOperator(String operator) {
        return "MONTH_TO_DATE".equals(operator) ||
        "YEAR_TO_DATE".equals(operator);
    }

    static boolean isTestMissingOperator(String operator) {
        return "MISSING".equals(operator) ||
        "NOT_MISSING".equals(operator);
    }

    static boolean isSimpleComparisonOperator(String operator) {
        return "OPERATOR_EQUAL".equals(operator) ||
        "OPERATOR_NOT_EQUAL".equals(operator) ||
        "OPERATOR_GREATER_THAN".equals(operator) ||
        "OPERATOR_GREATER_THAN_OR_EQUAL".equals(operator) ||
        "OPERATOR_LESS_THAN".equals(operator) ||
        "OPERATOR_LESS_THAN_OR_EQUAL".equals(operator);
    }

    public ExpressionInterface buildIsMissingTestExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

        DataItemBean filterableDib = tcForm.getDataItemProvider().getDataItemBean();
        DataItem itemToFilterOn = filterableDib.getDataItem();

        String operatorId = tcForm.getOperatorSelector().getOperator();
        // Only NOT_MISSING negates. MISSING, and any other key reaching here directly, builds the
        // plain missing test.
        boolean isNegated = "NOT_MISSING".equals(operatorId);

        return IsMissingConditionHelper.newIsMissingCondition(itemToFilterOn, isNegated);
    }

    /**
     * Build a simple compare date expression with an unformatted
     * data item and a constant date value expression, or a relative
     * comparison if the date value is relative.
     * @return sas.iql.expr.ExpressionInterface
     * @throws FilterRankException
     */
    public ExpressionInterface buildComparisonExpression() throws FilterRankException {
            RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

            DataItemBean filterableDib = tcForm.getDataItemProvider().getDataItemBean();
            DataItem itemToFilterOn = filterableDib.getDataItem();

            String operatorId = tcForm.getOperatorSelector().getOperator();
            ComparisonOperator
            comparisonOperator = ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator(
                    operatorId);

            // The operator is validated before the relative/explicit split, so an unmapped key is
            // rejected even when the value is relative.
            if (comparisonOperator == null) {
                L10N msgSrc = L10N.getThreadL10N();
                throw new FilterRankException(30,
                        msgSrc.processFormat(
                                "wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                                operatorId));
            }
            // This flag is always false. Negation of a comparison is carried by the operator
            // itself, for example OPERATOR_NOT_EQUAL.
            boolean isNegated = false;

            DateValueForm dateValueForm = tcForm.getDateValue();

            /*
             * Fully formatted data item / unformatted data item -- can be tricky!
             * A) fully formatted data item is normal for filters, ranks, etc
             * B) unformatted data item is useful to compare to
             * literal values when middle-tier locale is not constrained to work
             * with a specific locale.
             */

            // use an unformatted data item with a constantDate expression.
            ExpressionInterface valueExpression = null;

            // The data item is compared unformatted and without character formatting. The constant
            // date is then matched against the raw value rather than against locale-dependent
            // formatted text.
            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(itemToFilterOn);
            // Not formatted, so the underlying date value is compared.
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);

            ExpressionInterface whatToCompare = diFormatRep;

            if ("VALUE_TYPE_CATEGORY_RELATIVE".equals(dateValueForm.getValueTypeCategory()))
                return tcForm.getRelativeTimeHelper().newRelativeComparison(whatToCompare,
                        operatorId,
                        dateValueForm,
                        getSessionScopeManager());

            // else convert date values to constant date expression
            else {

                // Building the expression takes the locale from the form's locale provider.
                // Reading it back (see read) uses the session manager's locale, while both
                // directions use FilterRankUtil's time zone.
                valueExpression = createConstantDateExpression(dateValueForm.getExplicitDate(),
                        tcForm.getLocaleProvider().getLocale(),
                        FilterRankUtil.getTimeZone());

                ExpressionInterface comparisonExpression =
                RelationalFilterExpressionFactory.newComparisonExpression(whatToCompare,
                        comparisonOperator,
                        valueExpression,
                        isNegated);

                return comparisonExpression;
            }
        }

    public ExpressionInterface buildPeriodToDateExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        String formOperator = tcForm.getOperatorSelector().getOperator();

        PeriodType periodType;
        // Any key other than MONTH_TO_DATE yields YEAR. The dispatcher only calls this after
        // isPeriodToDateOperator, but a direct call with another key also builds a year-to-date
        // filter.
        if ("MONTH_TO_DATE".equals(formOperator)) {
            periodType = PeriodType.MONTH;
        } else {
            periodType = PeriodType.YEAR;
        }

        DataItem itemToFilterOn = tcForm.getDataItemProvider().getDataItemBean().getDataItem();
        ExpressionInterface periodToDate =
                tcForm.getRelativeTimeHelper().newPeriodToDateExpression(itemToFilterOn, periodType);

        return periodToDate;
    }

    /**
     * Builds a filer expression which tests if a particular time value is
     * between two other values. The selected operator indicates if the truth
     * value of the test should be negated.
     * @return sas.iql.expr.relational.SimpleConditionalExpression_Between
     * @throws FilterRankException
     */
    public ExpressionInterface buildBetweenExpression() throws FilterRankException {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        DataItemBean filterableDib = tcForm.getDataItemProvider().getDataItemBean();
        DataItem itemToFilterOn = filterableDib.getDataItem();

        String operatorId = tcForm.getOperatorSelector().getOperator();
        boolean isBetweenNegated = "OPERATOR_NOT_BETWEEN".equals(operatorId);

        // This method is public and can be called outside the dispatcher, so the operator is
        // checked again here. Any key other than the two between keys raises FilterRankException.
        if (isBetweenNegated || "OPERATOR_BETWEEN".equals(operatorId)) {
            // left side of a between expression
            DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
            diFormatRep.setDataItem(itemToFilterOn);
            diFormatRep.setIsFormatted(false);
            diFormatRep.setIsCharacterFormattedWhenNoFormat(false);

            ExpressionInterface whatToCompare = diFormatRep;

            // The left operand is the unformatted data item, as in buildComparisonExpression. Both
            // boundaries come from the start and end date forms and are interpreted by the
            // relative time helper.
            return tcForm.getRelativeTimeHelper().newBetweenComparison(whatToCompare,
                    tcForm.getStartDate(),
                    tcForm.getEndDate(),
                    isBetweenNegated,
                    getSessionScopeManager());
        } else {
            L10N msgSrc = L10N.getThreadL10N();
            throw new FilterRankException(30,
                    msgSrc.processFormat(
                            "wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                            operatorId));
        }
    }

    /** Determine if the associated filterItem is a relative time condition. */
    public static boolean isTimeCondition(FilterItem filterItem) {
        // Delegates to TimeConditionHelper. It does not consult the form, so it can be called
        // without an instance.
        return TimeConditionHelper.isSimpleTimeCondition(filterItem);
    }

    public static boolean isTimeCondition(ExpressionInterface expression) {
        return TimeConditionHelper.isSimpleTimeCondition(expression);
    }

    /**
     * Method to reset the <i>associated</i> time condition form to reflect same
     * type and date values as a <strong>relative time condition</strong>
     * expression.
     * @param filterItem To read into the form.
     */
    public void readTimeCondition(FilterItem filterItem) {
        // The business model comes from the filter item itself and must be the same instance as
        // the form data item's model.
        readTimeCondition(filterItem.getExpression(), filterItem.getBusinessModel());
    }

    public void readTimeCondition(ExpressionInterface timeConditionExpression,
            BusinessQuery businessQuery) {
        // The business model is taken from the query and must be the same instance as the form
        // data item's model.
        readTimeCondition(timeConditionExpression, businessQuery.getBusinessModel());
    }

    /** Read the time condition expression into the form, dispatching on its kind. */
    private void readTimeCondition(ExpressionInterface timeConditionExpression,
            BusinessModel businessModel) {

        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

        DataItemBean itemToFilter = tcForm.getDataItemProvider().getDataItemBean();

        // The form must already have its data item, because the filter is validated against that
        // item's business model.
        if (itemToFilter == null)
            throw new IllegalStateException("DataItem must be set before invoking this method.");

        // This compares references, so two equal but distinct business model instances are still
        // rejected.
        if (itemToFilter.getDataItem().getBusinessModel() != businessModel)
            throw new IllegalArgumentException("Filters and the data items they are based on must be created by the same business model.");

        PeriodType applicablePeriodTypes[] = tcForm.getApplicablePeriodTypes();

        AbstractRelativeTimeHelper relativeTimeHelper = tcForm.getRelativeTimeHelper();
        // Missing tests are checked before the generic comparison branch, so an expression that
        // matches both is read as MISSING or NOT_MISSING. The non-negated form is tried first.
        if (IsMissingConditionHelper.isMissingCondition(timeConditionExpression, false)) {
            readIsMissingCondition(timeConditionExpression, false);
        } else if (IsMissingConditionHelper.isMissingCondition(timeConditionExpression, true)) {
            readIsMissingCondition(timeConditionExpression, true);
        } else if (timeConditionExpression instanceof SimpleConditionalExpression_Comparison) {
            read((SimpleConditionalExpression_Comparison) timeConditionExpression, businessModel);

        } else if (relativeTimeHelper.isPeriodToDate(timeConditionExpression,
                PeriodType.MONTH)) {
            readPeriodToDate(timeConditionExpression, PeriodType.MONTH);

        } else if (relativeTimeHelper.isPeriodToDate(timeConditionExpression,
                PeriodType.YEAR)) {
            readPeriodToDate(timeConditionExpression, PeriodType.YEAR);

            // in period cases (+,- n period), plain and negated.
        } else if (relativeTimeHelper.isInCurrentPeriod(timeConditionExpression, applicablePeriodTypes) ||
                relativeTimeHelper.isInCurrentPeriodYearAgo(timeConditionExpression, applicablePeriodTypes) ||
                relativeTimeHelper.isInRelativeNthPeriod(timeConditionExpression, applicablePeriodTypes)) {

            readInPeriodCondition(timeConditionExpression, false /*not negated*/);

        } else if (relativeTimeHelper.isNotInCurrentPeriod(timeConditionExpression, applicablePeriodTypes) ||
                relativeTimeHelper.isNotInCurrentPeriodYearAgo(timeConditionExpression, applicablePeriodTypes) ||
                relativeTimeHelper.isNotInRelativeNthPeriod(timeConditionExpression, applicablePeriodTypes)) {

            readInPeriodCondition(timeConditionExpression, true /*negated*/);

        } else if (timeConditionExpression instanceof SimpleConditionalExpression_Between) {
            read((SimpleConditionalExpression_Between) timeConditionExpression, businessModel);
        }
    }

    /**
     * The non-negated test comes first. Anything that fails it is read as NOT_MISSING without a
     * second check.
     */
    void readIsMissingCondition(ExpressionInterface expression) {
        if (IsMissingConditionHelper.isMissingCondition(expression, false))
            readIsMissingCondition(expression, false);
        else
            readIsMissingCondition(expression, true);
    }

    /**
     * Only the operator selector changes. A missing test carries no date value, so the date forms
     * keep whatever they held.
     */
    void readIsMissingCondition(ExpressionInterface expression, boolean isNegated) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        // map form operator
        String formOperatorKey =
                isNegated ? "NOT_MISSING" : "MISSING";

        // read expression operator to form's selector component
        tcForm.getOperatorSelector().setOperator(formOperatorKey);
    }

    void read(SimpleConditionalExpression_Comparison timeComparison, BusinessModel businessModel) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        DataItemBean itemToFilter = tcForm.getDataItemProvider().getDataItemBean();
        if (itemToFilter == null)
            throw new IllegalStateException("DataItem must be set before invoking this method.");

        // Only the immediate dependencies of the left operand are checked. The filter must
        // reference the form's own data item there, or it is rejected.
        List diRsrcDependencies =
                FilterRankUtil.findImmediateDataItemDependencies(timeComparison.getLeftExpression());

        // A null dependency list is treated the same as a list that lacks the filtered item. Both
        // are rejected.
        if (diRsrcDependencies == null ||
                diRsrcDependencies.contains(itemToFilter.getDataItem()) == false) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        ComparisonOperator iqOperator = timeComparison.getComparisonOperator();
        String formOperatorKey =
                ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey(
                        iqOperator);

        // An operator with no form key is rejected before any date form is changed.
        if (formOperatorKey == null)
            throw new IllegalArgumentException("Unrecognized filter operator");

        // for DateValueForm to read a constant time value:
        //  -- valueTypeCategory is VALUE_TYPE_CATEGORY_EXPLICIT;
        //  -- dateValueForm.explicitDate is DateTimeFieldForm
        // relative values are read by the relative time helper.
        ExpressionInterface rightExpr = timeComparison.getRightExpression();

        // An explicit constant sets the category to VALUE_TYPE_CATEGORY_EXPLICIT before the date
        // form is initialized from the value.
        if (rightExpr instanceof AbstractTimeValueExpression) {
            DateValueForm dateValueForm = tcForm.getDateValue();
            dateValueForm.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");

            DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();

            // initialize the explicit date form from the constant value
            explicitDateForm.initialize(((AbstractTimeValueExpression) rightExpr).getValue(),
                    explicitDateForm.getType(),
                    getSessionScopeManager().getLocale(),
                    FilterRankUtil.getTimeZone());
        } else if (tcForm.getRelativeTimeHelper().isRelativeDateExpression(rightExpr)) {

            // A relative value is handed to the helper together with the original operator, which
            // lets the helper interpret the relative date for that comparison.
            _readRelativeDateValueComparison(iqOperator, rightExpr, tcForm.getDateValue());

        } else {
            // Any other value expression is rejected before the operator selector is touched.
            throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
        }

        // read expression operator to form's selector component
        tcForm.getOperatorSelector().setOperator(formOperatorKey);
    }

    void read(SimpleConditionalExpression_Between betweenExpression, BusinessModel businessModel) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        DataItemBean itemToFilter = tcForm.getDataItemProvider().getDataItemBean();
        if (itemToFilter == null)
            throw new IllegalStateException("DataItem must be set before invoking this method.");

        List diRsrcDependencies =
                FilterRankUtil.findImmediateDataItemDependencies(betweenExpression.getWhatToCompare());

        if (diRsrcDependencies == null ||
                diRsrcDependencies.contains(itemToFilter.getDataItem()) == false) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        // read from left-hand side to right-hand side
        _readSideOfBetweenExpression(true /*minSide*/, betweenExpression);
        // The operator selector is set only after both sides were read without throwing. If either
        // side throws, the selector keeps its prior value.
        _readSideOfBetweenExpression(false /*maxSide*/, betweenExpression);

        // read expression operator to form's selector component
        tcForm.getOperatorSelector().setOperator(
                betweenExpression.isNegated() ? "OPERATOR_NOT_BETWEEN"
                        : "OPERATOR_BETWEEN");
    }

    private void _readSideOfBetweenExpression(boolean isMin, SimpleConditionalExpression_Between betweenExpr) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        // FilterRankUtil decides which operand is the max. The max side always uses that
        // expression directly.
        ExpressionInterface maxExpression = FilterRankUtil.getMaxExpression(betweenExpr);

        // the min side of a between expression is whichever operand is not
        // the max expression.
        ExpressionInterface boundaryPointExpression = maxExpression;
        if (isMin) {
            ExpressionInterface leftExpression = betweenExpr.getLeftExpression();
            // The min side is the operand that is not the max, compared by reference. For example,
            // if the left operand is the max, then the right operand is the min.
            if (leftExpression != maxExpression)
                boundaryPointExpression = leftExpression;
            else {
                boundaryPointExpression = betweenExpr.getRightExpression();
            }
        }

        if (boundaryPointExpression instanceof AbstractTimeValueExpression) {
            DateValueForm dateValueForm = isMin ? tcForm.getStartDate() : tcForm.getEndDate();
            // Min writes to the start date form and max to the end date form.
            DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();

            // initialize the explicit date form from the constant value
            explicitDateForm.initialize(((AbstractTimeValueExpression) boundaryPointExpression).getValue(),
                    explicitDateForm.getType(),
                    getSessionScopeManager().getLocale(),
                    FilterRankUtil.getTimeZone());

            // mark the boundary point form as holding an explicit value
            dateValueForm.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
        } else
            if (tcForm.getRelativeTimeHelper().isRelativeDateExpression(boundaryPointExpression)) {

                _readRelativeDateValueForBetweenBoundaryPoint(isMin, boundaryPointExpression);
            } else {
                // Both sides reject value expressions that are neither constant nor relative, so a
                // between filter with an unsupported bound is never half read into the form
                // without an error.
                throw new IllegalArgumentException("Unrecognized or unsupported value expression detected.");
            }
    }

    private void _readRelativeDateValueForBetweenBoundaryPoint(boolean isMin, ExpressionInterface relativeBoundaryPoint) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

        TimeShiftAlignment expectedAlignment;
        DateValueForm boundaryPointForm;
        if (isMin) {
            // The lower boundary of a relative between is expected to align to the beginning of
            // its period, and the upper boundary to the end of its period.
            expectedAlignment = TimeShiftAlignment.BEGINNING_OF;
            boundaryPointForm = tcForm.getStartDate();
        } else {
            expectedAlignment = TimeShiftAlignment.END_OF;
            boundaryPointForm = tcForm.getEndDate();
        }

        tcForm.getRelativeTimeHelper().readRelativeDateValue(expectedAlignment, relativeBoundaryPoint,
                boundaryPointForm,
                getSessionScopeManager());
    }

    public void readInPeriodCondition(ExpressionInterface inPeriodExpression, boolean isNegated) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        DataItemBean itemToFilter = tcForm.getDataItemProvider().getDataItemBean();

        List diRsrcDependencies =
                FilterRankUtil.findImmediateDataItemDependencies(inPeriodExpression);

        if (diRsrcDependencies == null ||
                diRsrcDependencies.contains(itemToFilter.getDataItem()) == false) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        PeriodType[] periodTypes =
                tcForm.getApplicablePeriodTypes();

        // The helper fills the single date value form, limited to the form's applicable period
        // types, before the operator is set.
        tcForm.getRelativeTimeHelper().readInPeriodCondition(
                inPeriodExpression,
                isNegated,
                tcForm.getDateValue(),
                periodTypes,
                getSessionScopeManager());

        // In-period conditions have no operator key of their own. They show as OPERATOR_EQUAL, or
        // OPERATOR_NOT_EQUAL when negated.
        String operatorKey;
        if (isNegated)
            operatorKey = "OPERATOR_NOT_EQUAL";
        else
            operatorKey = "OPERATOR_EQUAL";

        // read expression operator to form's selector component
        tcForm.getOperatorSelector().setOperator(operatorKey);
    }

    void readPeriodToDate(ExpressionInterface periodExpression, PeriodType periodType) {
        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();
        DataItemBean itemToFilter = tcForm.getDataItemProvider().getDataItemBean();
        List diRsrcDependencies =
                FilterRankUtil.findImmediateDataItemDependencies(periodExpression);

        if (diRsrcDependencies == null ||
                diRsrcDependencies.contains(itemToFilter.getDataItem()) == false) {
            throw new IllegalArgumentException("Filter expression is not based on item to filter");
        }

        // read expression operator to form's selector component
        String operatorKey = null;
        // Only MONTH and YEAR are mapped to a key.
        if (PeriodType.MONTH == periodType) {
            operatorKey = "MONTH_TO_DATE";

        } else if (PeriodType.YEAR == periodType) {
            operatorKey = "YEAR_TO_DATE";
        }

        tcForm.getOperatorSelector().setOperator(operatorKey);
    }

    private void _readRelativeDateValueComparison(ComparisonOperator iqOperator,
            ExpressionInterface relativeDate, DateValueForm dateValueForm) {

        RelationalTimeConditionFormInterface tcForm = getTimeConditionForm();

        tcForm.getRelativeTimeHelper().readRelativeDateValueComparison(iqOperator,
                relativeDate,
                dateValueForm,
                getSessionScopeManager());
    }
}
