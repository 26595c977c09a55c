package com.ralnoro.apps.citation.view.tbeans.html.datetime;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeUtil;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.MutableComboBoxModel;

/**
 * This is a basic class contains different sub-controls for rendering a datetime
 * editor.  The selector can be prepared in one of three configurations to display
 * for editing a Date, a Timestamp or a Time.  If defined, each state backs against
 * its own template so that the layout can be created with relative positions and
 * sizes as needed.
 */
public class DateTimeFieldSelector extends BaseCompositeLayout  {

    /** Component key for the composite label */
    public static final String COMPOSITE_LABEL   = "COMPOSITE_LABEL";
    /** Component key for the date field */
    public static final String DATE_FIELD        = "DATE_FIELD";
    /** Component key for the label of the date field */
    public static final String DATE_FIELD_LABEL  = "DATE_FIELD_LABEL";
    /** Component key for the label of the time field */
    public static final String TIME_FIELD_LABEL  = "TIME_FIELD_LABEL";
    /** Component key for the hour field */
    public static final String HOUR_FIELD        = "HOUR_FIELD";
    /** Component key for the minute field */
    public static final String MINUTE_FIELD      = "MINUTE_FIELD";
    /** Component key for the second field */
    public static final String SECOND_FIELD      = "SECOND_FIELD";

    /** Configuration indicating for a date editor */
    public static final int CONFIG_SIMPLE_DATE = 0;
    /** Configuration indicating value is a Timestamp */
    public static final int CONFIG_TIMESTAMP   = 1;
    /** Configuration indicating value is a Time */
    public static final int CONFIG_TIME        = 2;

    private int   _editorConfig = CONFIG_SIMPLE_DATE;

    DateTimeFieldForm _dateTimeInfo = null;

    private Log _logger = null;
    private SessionScopeManager _smgr = null;

    private String[] _defaultConfigTemplates = new String[3];

    /**
     * Constructs a new selector for the given date/time form bean.
     */
    public DateTimeFieldSelector(
            DateTimeFieldForm dateTimeForm, SessionScopeManager smgr, String name) {
        _init(dateTimeForm, smgr, name);
    }

    private void _init(
            DateTimeFieldForm dateTimeForm, SessionScopeManager smgr, String name) {
        setName(name);
        _setDateTimeInfo(dateTimeForm);
        _smgr = smgr;
        // The order matters. Components must exist before _initEditorControls can give the choice
        // boxes models, and the models must exist before _resetCtrlValues selects values in them.
        _createEditorComponents();
        _initEditorControls();
        // The choice models are still empty at this point, so only the date picker gets a value.
        // Hour, minute and second selections take effect after updateLocaleSensitiveInfo fills the
        // models and the values are reset again.
        _resetCtrlValues(null);

        // One template per configuration, indexed by the CONFIG_* value. The templates are copied
        // out of the shared StringBuilders as strings.
        setDefaultTemplate(DATE_VALUE_TEMPLATE.toString(), CONFIG_SIMPLE_DATE);
        setDefaultTemplate(TIME_VALUE_TEMPLATE.toString(), CONFIG_TIME);
        setDefaultTemplate(TIMESTAMP_VALUE_TEMPLATE.toString(), CONFIG_TIMESTAMP);
    }


    private void _createEditorComponents() {
        setComponent(COMPOSITE_LABEL, new Label());

        // Derive the date picker name from the selector name
        String datePickerName =
                new StringBuffer().append(getName().replace('.', '_')).append("_datePicker").toString();
        setComponent(DATE_FIELD, new WRSDatePicker(datePickerName));

        // Create the labels
        setComponent(DATE_FIELD_LABEL, new Label());
        setComponent(TIME_FIELD_LABEL, new Label());

        // Choice controls for the time parts
        setComponent(HOUR_FIELD, new ChoiceBox());
        setComponent(MINUTE_FIELD, new ChoiceBox());
        setComponent(SECOND_FIELD, new ChoiceBox());
    }


    /**
     * Plumb in the fact that the date picker requires time zone info
     */
    @Override
    public TransformationInterface setComponent(String componentKey, TransformationInterface tbean) {
        TransformationInterface rval = super.setComponent(componentKey, tbean);

        // The date picker gets the fixed zone only when super.setComponent returns a non-null
        // bean. Any WRSDatePicker placed under DATE_FIELD this way ends up on the same zone that
        // _resetCtrlValues uses.
        if (rval != null && DATE_FIELD.equals(componentKey)) {
            // This cast assumes whatever is stored under DATE_FIELD is a WRSDatePicker. Any other
            // bean type here throws ClassCastException.
            WRSDatePicker datePicker = (WRSDatePicker)rval;
            datePicker.setTimeZone(_getTimeZone());
        }
        return rval;
    }

    public void resetCtrlValues() {
        _resetCtrlValues(null);
    }

    /**
     *  Updates the controls from the underlying Date/Time value.
     */
    private void _resetCtrlValues(HttpServletRequest request) {
        DateTimeFieldForm dateTimeInfo = getDateTimeInfo();

        WRSDatePicker dateEditor = (WRSDatePicker)getComponent(DATE_FIELD);
        if (dateEditor != null) {
            try {
                TimeZone tz = _getTimeZone();
                dateEditor.setTimeZone(tz);
                // If the form value cannot be parsed, the picker falls back to the current date
                // rather than staying empty.
                Date editorDate = dateTimeInfo.createDate(getLocale(), tz);
                dateEditor.setDate(editorDate);
            }
            catch (ParseException e) {
                dateEditor.setDate(new Date());
            }
        }

        BaseChoiceBox hourEditor = (BaseChoiceBox)getComponent(HOUR_FIELD);
        if (hourEditor != null) {
            // The form supplies time parts as strings, which must equal the formatted choice
            // labels to be selected.
            _setSelection(hourEditor, dateTimeInfo.getHour());
        }

        BaseChoiceBox minuteEditor = (BaseChoiceBox)getComponent(MINUTE_FIELD);
        if (minuteEditor != null) {
            _setSelection(minuteEditor, dateTimeInfo.getMinute());
        }

        BaseChoiceBox secondEditor = (BaseChoiceBox)getComponent(SECOND_FIELD);
        if (secondEditor != null) {
            _setSelection(secondEditor, dateTimeInfo.getSecond());
        }
    }

    private void _initEditorControls() {
        // Every choice box gets an empty DefaultComboBoxModel. This is what lets
        // updateLocaleSensitiveInfo cast the models to MutableComboBoxModel later.
        Iterator subComps = getComponents().values().iterator();
        while (subComps.hasNext()) {
            Object component = subComps.next();
            if (component instanceof BaseChoiceBox) {
                ((BaseChoiceBox)component).setModel(new DefaultComboBoxModel());
            }
        }
    }

    /**
     * The first item whose value equals selectedValue is selected. A null value matches an item
     * whose value is null. When nothing matches, the current selection is left unchanged.
     */
    private void _setSelection(BaseChoiceBox choiceBox, String selectedValue) {
        ComboBoxModel model = choiceBox.getModel();
        for (int i=0; i<model.getSize(); i++) {
            Item item = (Item)model.getElementAt(i);
            if (!CommonUtils.equalsConsiderNull(selectedValue, item.getValue()))
                continue;
            try {
                choiceBox.setSelectedIndex(i);
            }
            catch (IOException exc) {
                // A failed selection is only logged, and the loop still stops at this match.
                _getLog().log(Log.ERROR, exc);
            }
            break; // Stop at the first match
        }
    }

    public void setCtrlNames(String rootName) {
        // A null rootName falls back to the selector's own name.
        String root = rootName != null ? rootName : getName();
        BaseChoiceBox hourEditor = (BaseChoiceBox)getComponent(HOUR_FIELD);
        if (hourEditor != null) {
            hourEditor.setName(
                    new StringBuffer().append(root).append(".hour").toString());
        }

        BaseChoiceBox minuteEditor = (BaseChoiceBox)getComponent(MINUTE_FIELD);
        if (minuteEditor != null) {
            minuteEditor.setName(
                    new StringBuffer().append(root).append(".minute").toString());
        }

        BaseChoiceBox secondEditor = (BaseChoiceBox)getComponent(SECOND_FIELD);
        if (secondEditor != null) {
            secondEditor.setName(
                    new StringBuffer().append(root).append(".second").toString());
        }
    }

    public String getDefaultTemplate() {
        // If no template is registered for the current configuration, a plain one-column table
        // holding all four fields is built instead.
        String template = getDefaultTemplate(getEditorConfiguration());
        if (template == null) {
            StringBuilder sbTemplate = new StringBuilder();
            sbTemplate.append("\n<table  summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
              .append("\n\t<tr><td>%").append(DATE_FIELD).append("</td></tr>")
              .append("\n\t<tr><td>%").append(HOUR_FIELD).append("</td></tr>")
              .append("\n\t<tr><td>%").append(MINUTE_FIELD).append("</td></tr>")
              .append("\n\t<tr><td>%").append(SECOND_FIELD).append("</td></tr>")
            .append("\n</table>");
            template = sbTemplate.toString();
        }
        return template;
    }

    public void setDefaultTemplate(String template, int editorConfig) {
        // The configuration is used directly as an array index. Values outside 0..2 throw
        // ArrayIndexOutOfBoundsException, which matters here because, unlike
        // setEditorConfiguration, nothing maps them to a known value.
        _defaultConfigTemplates[editorConfig] = template;
    }

    public String getDefaultTemplate(int editorConfig) {
        return _defaultConfigTemplates[editorConfig];
    }


    /**
     * Returns the current editor configuration
     */
    public int getEditorConfiguration() {
        return _editorConfig;
    }

    /**
     *  Sets the current editor configuration to use; unknown values fall back to a simple date
     */
    public void setEditorConfiguration(int config) {
        // For example, setEditorConfiguration(7) stores CONFIG_SIMPLE_DATE.
        _editorConfig = _isKnownConfig(config) ? config : CONFIG_SIMPLE_DATE;
    }

    private static boolean _isKnownConfig(int config) {
        return config == CONFIG_SIMPLE_DATE ||
               config == CONFIG_TIMESTAMP   ||
               config == CONFIG_TIME;
    }



    /**
     * Returns the default configuration to use for the object
     */
    public static int getDefaultConfig(Date date) {
        // Default to a simple date
        int retval = CONFIG_SIMPLE_DATE;
        // Time and Timestamp both extend java.util.Date, so a plain Date, another subclass or null
        // gives CONFIG_SIMPLE_DATE.
        if ( date instanceof Time )
            retval = CONFIG_TIME;
        else if ( date instanceof Timestamp )
            retval = CONFIG_TIMESTAMP;

        return retval;
    }


    /**
     * Returns the default configuration to use for the object
     */
    public static int getDefaultConfig(DateTimeFieldForm dateTimeInfo) {
        int retval = CONFIG_SIMPLE_DATE;
        // Type 1 maps to time and type 2 to timestamp, and every other type means a simple date. A
        // null form throws NullPointerException.
        switch( dateTimeInfo.getType() ) {
        case 1: // time
            retval = CONFIG_TIME;
            break;
        case 2: // timestamp
            retval = CONFIG_TIMESTAMP;
            break;
        default:
            retval = CONFIG_SIMPLE_DATE;
        }
        return retval;
    }

    /**
     * Returns the default labels template for the date time editor
     * @param editorConfig date time editor configuration
     * @return the default labels template for the date time editor
     */
    public static String getDefaultLabelsTemplate(int editorConfig) {
        String retval = null;
        switch( editorConfig ) {
        case CONFIG_TIME:
            retval = TIME_VALUE_LABELS_TEMPLATE.toString();
            break;
        case CONFIG_SIMPLE_DATE:
            retval = DATE_VALUE_LABELS_TEMPLATE.toString();
            break;
        // Any configuration other than time or simple date, including unknown values, gets the
        // timestamp labels.
        default:
            // Default is a timestamp
            retval = TIMESTAMP_VALUE_LABELS_TEMPLATE.toString();
        }
        return retval;
    }

    public static int testConfig(int config, Date date) {
        // An unknown config becomes CONFIG_SIMPLE_DATE, and the result is then forced to agree
        // with the value's type. For example, (CONFIG_TIMESTAMP, a Time) gives CONFIG_TIME,
        // (CONFIG_TIME, a Timestamp) gives CONFIG_SIMPLE_DATE, and (CONFIG_TIMESTAMP, a Timestamp)
        // stays CONFIG_TIMESTAMP.
        int retval = _isKnownConfig(config) ? config : CONFIG_SIMPLE_DATE;

        boolean configValid = true;
        if ( date instanceof Time ) {
            configValid = config == CONFIG_TIME;
            if ( !configValid )
                retval = CONFIG_TIME;
        }
        else {
            // A null date or a Timestamp takes this branch, so either date configuration is
            // accepted for it.
            configValid = config == CONFIG_SIMPLE_DATE ||
                          config == CONFIG_TIMESTAMP;
            if ( !configValid )
                retval = CONFIG_SIMPLE_DATE;
        }

        return retval;
    }

    /**
     * Returns the data structure for holding create/edit info.
     * @return the data structure
     */
    public DateTimeFieldForm getDateTimeInfo() {
        return _dateTimeInfo;
    }

    /** Caches form bean for rendering. */
    private void _setDateTimeInfo(DateTimeFieldForm bean) {
        _dateTimeInfo = bean;
    }

    private Log _getLog() {
        if (_logger == null) {
            // The logger is created on first use and requires a non-null session manager.
            _logger = _smgr.getLog(this);
        }

        return _logger;
    }


    /**
     * Retrieve Locale so that it can be completely accessed
     */
    public Locale getLocale() {
        // The locale always comes from the session manager, so a selector built with a null
        // manager fails here.
        return _smgr.getLocale();
    }

    // The time zone used for the date picker is fixed to GMT
    private TimeZone _getTimeZone() {
        return _timeZone;
    }
    /**
     * Instance field initializers run before the constructor body, so this zone is already set
     * when _init and the setComponent override call _getTimeZone, even though it is declared below
     * them.
     */
    private TimeZone _timeZone = TimeZone.getTimeZone("GMT");

    // Simple template for a date
    public static final StringBuilder DATE_VALUE_TEMPLATE = new StringBuilder();
    static {
        DATE_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
            .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
            .append("\n<tr><td style=\"height: 15px;\">%").append(DATE_FIELD).append("</td></tr>")
        .append("\n</table>");
    }

    // Simple template consisting of labels only for a date
    public static final StringBuilder DATE_VALUE_LABELS_TEMPLATE = new StringBuilder();
    static {
        DATE_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
            .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
            .append("\n<tr><td style=\"height: 15px;\">%").append(DATE_FIELD_LABEL).append("</td></tr>")
        .append("\n</table>");
    }

    // Simple template for a time
    public static final StringBuilder TIME_VALUE_TEMPLATE = new StringBuilder();
    static {
        TIME_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
           .append("\n<tr><td class=\"linePadding\" >&nbsp;</td></tr>")
           .append("\n<tr><td style=\"height: 15px;\">").append("%").append(HOUR_FIELD)
                  .append("\n<span class=\"label\">:</span>")
                  .append("\n").append("%").append(MINUTE_FIELD)
                  .append("\n<span class=\"label\">:</span>")
                  .append("\n").append("%").append(SECOND_FIELD).append("</td></tr>")
           .append("\n</table>");

    }

    // Simple template consisting of labels only for a time
    public static final StringBuilder TIME_VALUE_LABELS_TEMPLATE = new StringBuilder();
    static {
        TIME_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
            .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
            .append("\n<tr><td style=\"height: 15px;\">%").append(TIME_FIELD_LABEL).append("</td></tr>")
        .append("\n</table>");
    }

    // Simple template for a date and time based timestamp
    public static final StringBuilder TIMESTAMP_VALUE_TEMPLATE = new StringBuilder();
    static {
        TIMESTAMP_VALUE_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
           .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
           .append("\n<tr><td style=\"height: 15px;\">%").append(DATE_FIELD).append("</td></tr>")

           .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
           .append("\n<tr><td style=\"height: 15px;\">").append("%").append(HOUR_FIELD)
                  .append("\n<span class=\"label\">:</span>")
                  .append("\n").append("%").append(MINUTE_FIELD)
                  .append("\n<span class=\"label\">:</span>")
                  .append("\n").append("%").append(SECOND_FIELD).append("</td></tr>")
            .append("\n</table>");

    }

    // Simple template consisting of labels only for a timestamp
    public static final StringBuilder TIMESTAMP_VALUE_LABELS_TEMPLATE = new StringBuilder();
    static {
        TIMESTAMP_VALUE_LABELS_TEMPLATE.append("\n<table summary=\"\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">")
            .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
            .append("\n<tr><td style=\"height: 15px;\">%").append(DATE_FIELD_LABEL).append("</td></tr>")
            .append("\n<tr><td class=\"linePadding\">&nbsp;</td></tr>")
            .append("\n<tr><td style=\"height: 15px;\">%").append(TIME_FIELD_LABEL).append("</td></tr>")
        .append("\n</table>");
    }


    /**
     * Writes out labels as may be required by the editor
     * based on the currently defined configuration object
     * @param out output stream to write to
     * @param template template for the layout used
     * @throws IOException thrown if the components cannot be written
     */
    public void writeComponentLabels(Writer out, String template) throws IOException {
        // Only label visibilities are updated here. The field visibilities keep whatever the last
        // write set.
        _updateEditorFieldLabelVisibilities(getEditorConfiguration());
        BaseCompositeLayout labelLayout = new BaseCompositeLayout();
        labelLayout.setTemplate(template);
        Iterator componentEntries = getComponents().entrySet().iterator();
        while ( componentEntries.hasNext() ) {
            Map.Entry componentEntry = (Map.Entry)componentEntries.next();
            String entryKey = (String)componentEntry.getKey();
            // Labels are chosen by key suffix, so any new label component must use a key ending in
            // "FIELD_LABEL" to appear in this layout.
            if ( entryKey.endsWith("FIELD_LABEL") ) {
                labelLayout.setComponent(
                        entryKey, (TransformationInterface)componentEntry.getValue());
            }
        }
        labelLayout.write(out);
    }

    /**
     * Updates component visibilities consistent with the editor
     * configuration currently defined for the object.
     * @param editorConfig unused; the current editor configuration is applied
     */
    private void _updateComponentVisibilities(int editorConfig) {
        // The parameter is not used; both updates always apply the current configuration.
        _updateEditorFieldLabelVisibilities(getEditorConfiguration());
        _updateEditorFieldVisibilities(getEditorConfiguration());
    }

    /**
     * Updates time/date component visibilities consistent with the
     * given editor configuration.
     * @param editorConfig editor configuration to apply
     */
    private void _updateEditorFieldVisibilities(int editorConfig) {
        // The date picker shows for a simple date or a timestamp, and the hour, minute and second
        // boxes show for a time or a timestamp.
        boolean ctrlsVisible = editorConfig == CONFIG_SIMPLE_DATE ||
                               editorConfig == CONFIG_TIMESTAMP;
        TransformationInterface editComponent = getComponent(DATE_FIELD);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);

        ctrlsVisible =  editorConfig == CONFIG_TIME ||
                        editorConfig == CONFIG_TIMESTAMP;
        editComponent = getComponent(HOUR_FIELD);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);
        editComponent = getComponent(MINUTE_FIELD);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);
        editComponent = getComponent(SECOND_FIELD);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);
    }

    /**
     * Updates visibilities for labels consistent with the given
     * editor configuration.
     * @param editorConfig editor configuration to apply
     */
    private void _updateEditorFieldLabelVisibilities(int editorConfig) {
        boolean ctrlsVisible = editorConfig == CONFIG_SIMPLE_DATE ||
                               editorConfig == CONFIG_TIMESTAMP;
        TransformationInterface editComponent = getComponent(DATE_FIELD_LABEL);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);

        ctrlsVisible =  editorConfig == CONFIG_TIME ||
                        editorConfig == CONFIG_TIMESTAMP;
        editComponent = getComponent(TIME_FIELD_LABEL);
        if ( editComponent != null )
            editComponent.setVisible(ctrlsVisible);
    }

    /**
     * Writes the selector after updating visibilities and control values.
     */
    public  void write(PrintWriter out) throws IOException {
        // Set visibilities based on configuration
        _updateComponentVisibilities(getEditorConfiguration());

        // Refresh the control values when a request is present
        HttpServletRequest request = getRequest();
        // The control values are refreshed only when a request has been set, as _prepareEditor
        // does.
        if ( request != null )
            _resetCtrlValues(request);

        super.write(out);
    }

    /**
     * Applies localized label texts and time choices.
     */
    public void updateLocaleSensitiveInfo() {
        // The session locale is pushed into this component before the superclass applies its
        // locale-sensitive updates.
        setLocale(getLocale());

        super.updateLocaleSensitiveInfo();

        L10N rsrcBundle = L10N.getL10N(getLocale());

        // Set the values for all the labels
        String compositeLabelKey =
            (CONFIG_TIME == getEditorConfiguration()) ?
                "filter.time.comparison.value.editor.label.txt" :
                "filter.date.comparison.value.editor.label.txt";

        String[][] labelMsgKeyPairs =
        { { COMPOSITE_LABEL,  compositeLabelKey},
          { DATE_FIELD_LABEL, "filter.date.comparison.value.editor.label.txt"},
          { TIME_FIELD_LABEL, "filter.time.comparison.value.editor.label.txt"}
        };
        int nPairs = labelMsgKeyPairs.length;
        for (int i=0; i<nPairs; i++) {
            String labelMsgKeyPair[] = labelMsgKeyPairs[i];
            BaseLabel objLabel = (BaseLabel)getComponent(labelMsgKeyPair[0]);
            // Missing label components are skipped, and the others get their localized text.
            if (objLabel != null) {
                String labelText = rsrcBundle.getString(labelMsgKeyPair[1]);
                objLabel.setText(labelText);
            }
        }

        // Formatter for the time choices
        DateFormat dateFormatter =
            DateTimeFieldForm.newDateFormat(2, getLocale());
        // The time choices are formatted in the JVM default zone, while the date picker is pinned
        // to GMT.
        dateFormatter.setTimeZone(TimeZone.getDefault());

        // Reset the date field
        WRSDatePicker dateEditor = (WRSDatePicker)getComponent(DATE_FIELD);
        // There is no null check here, so a DATE_FIELD component must exist before this method is
        // called.
        dateEditor.setLocale(getLocale());

        BaseChoiceBox hourEditor = (BaseChoiceBox)getComponent(HOUR_FIELD);
        if (hourEditor != null) {
            MutableComboBoxModel hourModel =
                (MutableComboBoxModel)hourEditor.getModel();
            // The existing model is reused only when it exists and is empty. A filled model is
            // replaced, so calling this method again rebuilds the choices instead of appending a
            // second copy of the hours.
            hourModel =
                _isNullOrNonEmpty(hourModel) ? new DefaultComboBoxModel() : hourModel;

            int[] hours = DateTimeUtil.getHourChoices(getLocale());
            int nHours = hours.length;
            for (int i=0; i<nHours; i++) {
                int hourAsInt = hours[i];
                String label = DateTimeUtil.formatHour(hourAsInt, dateFormatter, _smgr);
                // The label also serves as the item value. _setSelection matches the form's hour
                // string against it, so both must use the same formatting.
                Item hourItem = new Item(label, label);
                hourModel.addElement(hourItem);
            }
            hourEditor.setModel(hourModel);
        }

        BaseChoiceBox minuteEditor = (BaseChoiceBox)getComponent(MINUTE_FIELD);
        if (minuteEditor != null) {
            MutableComboBoxModel minuteModel =
                (MutableComboBoxModel)minuteEditor.getModel();
            minuteModel =
                _isNullOrNonEmpty(minuteModel) ? new DefaultComboBoxModel() : minuteModel;

            int[] minutes = DateTimeUtil.getMinuteChoices(getLocale());
            int nMinutes = minutes.length;
            for (int i=0; i<nMinutes; i++) {
                int minuteAsInt = minutes[i];
                String label = DateTimeUtil.formatMinute(minuteAsInt, dateFormatter, _smgr);
                Item minuteItem = new Item(label, label);
                minuteModel.addElement(minuteItem);
            }
            minuteEditor.setModel(minuteModel);
        }

        BaseChoiceBox secondEditor = (BaseChoiceBox)getComponent(SECOND_FIELD);
        if (secondEditor != null) {
            MutableComboBoxModel secondModel =
                (MutableComboBoxModel)secondEditor.getModel();
            secondModel =
                _isNullOrNonEmpty(secondModel) ? new DefaultComboBoxModel() : secondModel;

            int[] seconds = DateTimeUtil.getSecondChoices(getLocale());
            int nSeconds = seconds.length;
            for (int i=0; i<nSeconds; i++) {
                int secondsAsInt = seconds[i];
                String label = DateTimeUtil.formatSecond(secondsAsInt, dateFormatter, _smgr);
                Item secondItem = new Item(label, label);
                secondModel.addElement(secondItem);
            }
            secondEditor.setModel(secondModel);
        }
    }

    /**
     * True if the model is missing or already filled, so a fresh model is needed.
     */
    private boolean _isNullOrNonEmpty(ComboBoxModel comboModel) {
        // A null model or one that already holds items both call for a fresh DefaultComboBoxModel.
        return comboModel == null || comboModel.getSize() > 0;
    }

    /**
     * Prepare for displaying a between ui control
     * @param startDateTimeEditor the editor for the start value
     * @param endDateTimeEditor the editor for the end value
     */
    public static void prepareBetweenDateTimeEditors(
        DateTimeFieldSelector startDateTimeEditor,
        DateTimeFieldSelector endDateTimeEditor,
        HttpServletRequest request,
        HttpServletResponse response) {

        L10N startRsrcBundle = L10N.getL10N(startDateTimeEditor.getLocale());
        String editorLabel =
            startRsrcBundle.getString("filter.datetime.between.min.value.editor.label.txt");
        // Each end of the between range uses its own editor's locale for its label text.
        _prepareEditor(startDateTimeEditor, editorLabel, request, response);

        L10N endRsrcBundle = L10N.getL10N(endDateTimeEditor.getLocale());
        editorLabel =
            endRsrcBundle.getString("filter.datetime.between.max.value.editor.label.txt");
        _prepareEditor(endDateTimeEditor, editorLabel, request, response);
    }

    /**
     * Prepare for displaying a single date time editor
     * @param dateTimeEditor the date time editor to setup
     */
    public static void prepareDateTimeEditor(
        DateTimeFieldSelector dateTimeEditor,
        HttpServletRequest request,
        HttpServletResponse response) {

        _prepareEditor(dateTimeEditor, request, response);
    }

    /**
     * Sets up the editor for display
     */
    private static void _prepareEditor(
            DateTimeFieldSelector dateTimeEditor,
            String dateTimeEditorLabelText,
            HttpServletRequest request,
            HttpServletResponse response) {
        _prepareEditor(dateTimeEditor, request, response);
        BaseLabel editorLabel = (BaseLabel)dateTimeEditor.getComponent(COMPOSITE_LABEL);
        // If the composite label has been removed, it is recreated so that the between-editor text
        // always has a place to go.
        if ( editorLabel == null ) {
            editorLabel = new Label();
            dateTimeEditor.setComponent(COMPOSITE_LABEL, editorLabel);
        }
        editorLabel.setText(dateTimeEditorLabelText);
    }


    /**
     * Sets up the editor for display
     */
    private static void _prepareEditor(
            DateTimeFieldSelector dateTimeEditor,
            HttpServletRequest request,
            HttpServletResponse response) {
        DateTimeFieldForm dateTimeInfo = dateTimeEditor.getDateTimeInfo();
        // The configuration is taken from the form's type, so any configuration set earlier is
        // overwritten on every preparation.
        dateTimeEditor.setEditorConfiguration(getDefaultConfig(dateTimeInfo));

        // Create the styles for labels and entry fields
        StyleInfo labelStyle = new StyleInfo("header");
        StyleInfo entryFieldStyle = new StyleInfo();
        entryFieldStyle.setStyle("width:45px;background-color:white;color:black;font-size:9pt;");

        // Passing null makes the controls use the selector name, for example "start.hour",
        // "start.minute" and "start.second" for a selector named "start".
        dateTimeEditor.setCtrlNames(null);

        Iterator subComps = dateTimeEditor.getComponents().values().iterator();
        while (subComps.hasNext()) {
            Object component = subComps.next();
            // Choice boxes and text entries share one entry style, and labels get the "header"
            // style. The date picker receives neither unless it is one of these types.
            if (component instanceof BaseChoiceBox || component instanceof BaseTextEntry) {
                BaseFormElement formElement = (BaseFormElement)component;
                formElement.setStyleInfo(entryFieldStyle);
            }
            else if (component instanceof BaseLabel) {
                BaseLabel label = (BaseLabel)component;
                label.setStyleInfo(labelStyle);
            }
        }


        // Locale-sensitive setup fills the choice models before resetCtrlValues runs. Reversing
        // these two calls would leave the hour, minute and second boxes unselected.
        dateTimeEditor.updateLocaleSensitiveInfo();
        dateTimeEditor.resetCtrlValues();

        // The request and response are set last. write then sees a non-null request and refreshes
        // the control values before rendering.
        dateTimeEditor.setRequest(request);
        dateTimeEditor.setResponse(response);
    }


}
