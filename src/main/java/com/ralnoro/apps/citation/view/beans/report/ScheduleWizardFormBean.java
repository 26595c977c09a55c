/*
 * Holds the state of a multi-step Struts scheduling wizard for a report or folder entry, and turns
 * that state into scheduler recurrence objects and burst (distribution) definitions. initialize
 * loads the entry, reads any existing schedule over freshly computed defaults, caches the parsed
 * report, loads burst settings for distribution runs and builds the prompt processor.
 * setSessionScopeManager must run before initialize, because the defaults, locale and time zone
 * come from the stored manager. The step number set through updateStep drives findNextStep,
 * findPreviousStep, getDisplayStep and reset, which skip the prompts and destination pages for
 * folders, unprompted reports and regular runs. createRecurrence and parseRecurrence convert
 * between the form fields and the recurrence classes. commitPromptValuesToSchedule,
 * defineBurstDefinition and startTestDistribution push prompt and distribution settings to the
 * repository and the burst helpers.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.BurstTestResult;
import com.ralnoro.apps.citation.model.bursting.NameAndDesc;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstExecutionHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponse;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.scheduler.ScheduleData;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.DailyRecurrence;
import com.ralnoro.scheduler.model.DateList;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.MonthlyRecurrence;
import com.ralnoro.scheduler.model.WeeklyRecurrence;
import com.ralnoro.scheduler.model.YearlyRecurrence;
import com.ralnoro.swing.visuals.util.Util;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts binds request parameters through the setters below, so most numeric setters take strings
 * and convert them with Integer.parseInt. A blank or non-numeric parameter throws
 * NumberFormatException, and the matching getters turn the ints back into strings for the form
 * tags.
 */
public final class ScheduleWizardFormBean extends ActionForm
{

    /**
     * Action paths returned by the navigation methods; findNextStep and findCurrentStep return
     * them as they are, while findPreviousStep drops the leading slash.
     */
    public static final String executionTimeAction    = "/scheduleWizardExecutionTime.do";
    public static final String ACTION_GOTO_PROMPTS_PAGE = "/scheduleWizardPrompts.do";
    public static final String destinationAction      = "/scheduleWizardDestination.do";
    public static final String summaryAction          = "/scheduleWizardSummary.do";

    /**
     * Set to true only as the last statement of initialize, so an initialize that throws part way
     * leaves it false.
     */
    private boolean            _isWizardInitialized   = false;
    /**
     * Step the wizard was on before the current one; this class only stores it and reads it back
     * through its accessors.
     */
    private int                _previousStep          = 0;
    /**
     * Current wizard step: 0 start, 1 execution time, 2 prompts, 3 destination, 4 summary. It
     * stays -1 until updateStep is first called, and for -1 the navigation methods fall back to
     * the execution time page.
     */
    private int                _step                  = -1;
    /**
     * Prefix that getRequestedStep skips over to find the page name in a request path.
     */
    private static final String _SCHEDULE_WIZARD_REQUEST_PATH_BASE = "/scheduleWizard";
    private boolean            _reportScheduled       = false;
    private boolean            _errorSet              = false;
    private String             _errorMessage          = "";
    private SessionScopeManager _sessionScopeManager;
    private String             _reportName            = "";

    /**
     * Repository URL of the entry being scheduled; _readScheduleData reads the display name and
     * the regular schedule from it, so it must be set before that call.
     */
    private CitationUrl        _entryUrl              = null;
    /**
     * Null for folders; it is set before _readScheduleData and getSASReport, which both depend on
     * it.
     */
    private CitationFileInterface _reportFile         = null;
    /**
     * Built once by getSASReport and then reused by the prompt processor, checkDestination and the
     * test-result table.
     */
    private SASReport          _sasReport             = null;
    private WRSBurstDefInterface _burstDefinition     = null;
    private WRSBurstSetInterface _burstSet            = null;
    private WRSBurstExecutionHelper _burstExecutionHelper;
    /**
     * Owner reported by the existing scheduled entry; stays null when there is no existing
     * schedule.
     */
    private String             scheduleAuthor         = null;
    private Log                _log                   = null;
    /**
     * Copied from the session manager in setSessionScopeManager and not re-read afterwards.
     */
    private Locale             _locale;
    private TimeZone           _timezone;
    private PromptProcessor    _promptProcessor       = null;
    /**
     * When no prompt set name is stored, this flag makes _resetPromptProcessor reset default
     * responses instead of endorsing the prompts; it must be set before initialize to take effect.
     */
    private boolean            _storedProcessSchedule = false;

    private boolean            _isFolder              = false;

    // General execution time info
    public static final String INTERVAL_NOW           = "1";
    public static final String INTERVAL_ONE_TIME      = "2";
    public static final String INTERVAL_DAILY         = "3";
    public static final String INTERVAL_WEEKLY        = "4";
    public static final String INTERVAL_MONTHLY       = "5";
    public static final String INTERVAL_YEARLY        = "6";
    /**
     * Holds one of the INTERVAL_ codes; createRecurrence builds nothing for INTERVAL_NOW or an
     * unknown value and returns null.
     */
    private String             _interval              = "";
    /**
     * Hour (0 to 23) and minute of the run, kept as ints but exchanged with the form as strings.
     */
    private int                _hour                  = 0;
    private int                _minute                = 0;

    /**
     * Radio-button values that say whether a recurring schedule has an end date.
     */
    public static final String END_DATE_SPECIFIED     = "1";
    public static final String END_DATE_NOT_SPECIFIED = "2";
    /**
     * _populateFormDefaults points the start and end fields at the same Date object, so both show
     * the same default moment until one of them is replaced.
     */
    private Date               _startDate;
    private String             _endDateSetting        = "";
    /**
     * Derived from _endDateSetting by setEndDateSetting; setStartAndEndDates reads it to choose
     * between the end date and no end date.
     */
    private boolean            _endDateSpecified      = true;
    private Date               _endDate;

    // Daily recurrence
    public static final String WEEKDAYS_SPECIFIED     = "1";
    /**
     * WEEKDAYS_ codes choose between running every N days and running on weekdays only.
     */
    public static final String WEEKDAYS_NOT_SPECIFIED = "2";
    /**
     * Skip count copied into DailyRecurrence; when weekdays only is chosen, createRecurrence
     * replaces it with 0.
     */
    private int                _dailyInterval         = 1;
    private String             _weekdaysSpecified     = WEEKDAYS_NOT_SPECIFIED;

    // Weekly recurrence
    private int                _weeklyInterval        = 1;
    /**
     * One flag per weekday checkbox. createRecurrence ORs them into the weekly day bit mask, and
     * reset clears them at step 1 because unchecked boxes are not submitted.
     */
    private boolean            _sunday                = false;
    private boolean            _monday                = false;
    private boolean            _tuesday               = false;
    private boolean            _wednesday             = false;
    private boolean            _thursday              = false;
    private boolean            _friday                = false;
    private boolean            _saturday              = false;

    // Monthly recurrence
    public static final String LAST_DAY_OF_MONTH      = "32";
    /**
     * Shared by the monthly and yearly settings: DAY_SPECIFIED picks a fixed day number, and
     * DAY_OF_WEEK_SPECIFIED picks a weekday in a given week.
     */
    public static final String DAY_SPECIFIED          = "1";
    public static final String DAY_OF_WEEK_SPECIFIED  = "2";
    /**
     * Week codes passed to the recurrence classes; _populateFormDefaults maps
     * Calendar.WEEK_OF_MONTH values 1 to 4 directly and maps 5 to LAST_WEEK, whose value is 6.
     */
    public static final int    FIRST_WEEK             = 1;
    public static final int    SECOND_WEEK            = 2;
    public static final int    THIRD_WEEK             = 3;
    public static final int    FOURTH_WEEK            = 4;
    public static final int    LAST_WEEK              = 6;
    private int                _monthlyInterval       = 1;
    /**
     * Day of month from 1 to 31, or 32 (LAST_DAY_OF_MONTH) for the last day; it is 0 until the
     * defaults are filled.
     */
    private int                _dayOfMonthlyInterval  = 0;
    private int                _weekOfMonthlyInterval = 0;
    /**
     * Calendar day-of-week constant (Calendar.SUNDAY 1 through Calendar.SATURDAY 7); it is
     * converted to a recurrence day bit only when the recurrence is built.
     */
    private int                _weekdayOfMonthlyInterval = 0;
    private String             _monthlyIntervalSpecified = DAY_SPECIFIED;

    // Yearly recurrence
    private int                _yearlyInterval        = 1;
    /**
     * Zero-based like Calendar.MONTH. createRecurrence adds 1 and parseRecurrence subtracts 1, so
     * March is 2 here and 3 in YearlyRecurrence.
     */
    private int                _monthOfYearlyInterval = 0;
    private int                _dayOfYearlyInterval   = 0;
    private int                _weekOfYearlyInterval  = 0;
    private int                _weekdayOfYearlyInterval = 0;
    private String             _yearlyIntervalSpecified = DAY_SPECIFIED;

    /**
     * Last recurrence passed to setRecurrence, used for the summary text; createRecurrence builds
     * a new object from the fields rather than editing this one.
     */
    private IRecurrenceInfo    _recurrence            = null;

    // Schedule settings Advanced Options
    private boolean            _archiveAllowed        = false;
    /**
     * Kept as a string because it comes either from the report description or from the default
     * maximum formatted as text.
     */
    private String             _archiveMaximum        = "";
    /**
     * Used as the archive maximum when the report's description has archiving turned off.
     */
    private int                _archivedDefaultMaximum   = 10;
    private int                _archivedAbsoluteMaximum  = 99;
    private boolean            _publishToPortal          = false;
    private String             _portalChannel            = "";
    /**
     * Content age in days as text; it is filled from user preferences, then from the existing
     * schedule if there is one.
     */
    private String             _expirationLength         = null;

    // Prompt settings
    private PromptResponses    _promptResponses          = null;
    /**
     * Empty means no stored prompt set; in that case commitPromptValuesToSchedule asks the
     * repository for a free name.
     */
    private String             _promptSetName            = "";

    // Destination settings
    public static final String RUN_REGULAR           = "1";
    public static final String RUN_DISTRIBUTION      = "2";
    public static final String FORMAT_PDF            = "1";
    public static final String FORMAT_HTML           = "2";
    /**
     * RUN_REGULAR or RUN_DISTRIBUTION. It decides which scheduled entry is read, which pages the
     * wizard shows and which title key is used.
     */
    private String             _runType              = RUN_REGULAR;
    /**
     * Section hints from the report, indexed by _sectionIndex; getSectionName casts each element
     * to SectionHints.
     */
    private List               _sectionList          = new ArrayList();
    private int                _sectionIndex         = 0;
    private boolean            _includeAllSections   = true;
    private String             _outputType           = FORMAT_PDF;
    private String             _groupBreakName       = "";
    /**
     * Zero-based index into the section's group break names, with -1 meaning none; burst
     * definitions store this value plus one.
     */
    private int                _groupBreakLevel      = -1;
    private String             _recipientList        = "";
    private String             _subjectLineText      = "";
    private String             _fromAddress          = "";
    private String             _fromDisplayName      = "";
    private String             _burstMessage         = "";
    /**
     * True when named burst sets exist or the user may create one; it decides whether an empty
     * recipient list shows a notice.
     */
    private boolean            _burstSetsAvailable   = false;
    /**
     * Column names of the burst set's by-group columns. It is null before the defaults are filled
     * and an empty array after.
     */
    private String[]           _selectedColumnNames;
    /**
     * The production flag defaults to true and the two test flags default to false; reset clears
     * all three at step 4 so unchecked boxes arrive as false.
     */
    private boolean            _sendProductionDistribution = true;
    private boolean            _sendTestDistribution = false;
    private boolean            _viewTestDistribution = false;

    public ScheduleWizardFormBean()
    {
    }

    /**
     * Loads everything the wizard needs for one repository entry, and the order of steps matters.
     * The report file, burst definition and run type must be set before _readScheduleData, which
     * picks the scheduled entry by run type. _readScheduleData must set the prompt set name before
     * _resetPromptProcessor reads it. getBurstData runs after the defaults so its values replace
     * them. The stored session manager, not smgr, feeds the defaults and prompt processor, so
     * setSessionScopeManager must already have been called.
     */
    public void initialize(CitationEntryInterface entry, String scheduleSource, SessionScopeManager smgr)
                    throws CitationRepositoryException, WRSSchedulerException, PromptException, RendererException
    {
        if (entry.isFile())
        {
            CitationFileInterface file = (CitationFileInterface) entry;
            // The report hints supply the section list that the destination page and
            // getSectionName read.
            ReportHints hints = ReportHints.getResolvedHintsObjectUpdatingRepositoryIfNeeded(smgr, file, null, false);
            setSectionList(hints.getSections());
            setIsFolder(false);
            setReportFile(file);

            // A "burst" source switches the wizard to a distribution run and preloads the report's
            // first existing burst definition, so _readScheduleData can find the schedule attached
            // to it. With no definition, no distribution schedule is looked up.
            if ("burst".equals(scheduleSource))
            {
                try
                {
                    WRSBurstHelper burstHelper = new WRSBurstHelper(smgr);
                    WRSBurstDefInterface[] burstDefinitions = burstHelper.findExistingBurstDefinitions(file);
                    if (burstDefinitions.length > 0)
                    {
                        // For now chose the first definition out of the set
                        setBurstDefinition(burstDefinitions[0]);
                    }
                }
                catch (BurstException be)
                {
                    // Burst failures are rethrown as scheduler exceptions carrying only the
                    // message, so callers of initialize handle the exception types it declares.
                    throw new WRSSchedulerException(be.getMessage());
                }
                setRunType(ScheduleWizardFormBean.RUN_DISTRIBUTION);
            }
            else
            {
                // Regular runs take the archive settings from the report description; when
                // archiving is off, the maximum falls back to the default maximum (10 unless
                // changed) as text.
                ReportDescription reportDescription = file.getReportDescription();
                setArchiveAllowed(reportDescription.isArchiveActive());
                if (isArchiveAllowed())
                {
                    setArchiveMaximum(reportDescription.getArchiveMaxVersionsStr());
                }
                else
                {
                    setArchiveMaximum(Integer.toString(getArchivedDefaultMaximum()));
                }
                setRunType(ScheduleWizardFormBean.RUN_REGULAR);
            }
        }
        else
        {
            // Folders have no report file, so no sections, prompts or burst data are loaded, and
            // the run is always regular.
            setIsFolder(true);
            setReportFile(null);
            setRunType(ScheduleWizardFormBean.RUN_REGULAR);
        }
        setEntryUrl(entry.getCitationUrl());
        // Fills the defaults and then applies any existing schedule; it needs the entry URL set on
        // the previous line.
        _readScheduleData();

        if (!isFolder())
        {
            // Builds and caches the report now, so the later prompt and destination steps reuse
            // it. It is skipped for folders, which have no report file.
            getSASReport();
        }

        if (getRunType().equals(ScheduleWizardFormBean.RUN_DISTRIBUTION))
        {
            try
            {
                // Runs even when a definition was already set above, so the form fields are filled
                // from the definition's burst set, format, level and message template.
                getBurstData();
            }
            catch (BurstException be)
            {
                throw new WRSSchedulerException(be.getMessage());
            }
            catch (RemoteException re)
            {
                throw new WRSSchedulerException(re.getMessage());
            }
        }
        // Must come after _readScheduleData so that a stored prompt set name is applied to the new
        // prompt processor.
        _resetPromptProcessor();
        _isWizardInitialized = true;
    }

    /**
     * Read by _resetPromptProcessor, so the flag must be set before initialize to affect the
     * starting prompt values.
     */
    public boolean isStoredProcessSchedule()
    {
        return _storedProcessSchedule;
    }

    public void setStoredProcessSchedule(boolean flag)
    {
        _storedProcessSchedule = flag;
    }

    public boolean getWizardInitialized()
    {
        return this._isWizardInitialized;
    }

    /**
     * Maps a request path to a step number, or to -1 for null or unrecognised paths. The text
     * after "/scheduleWizard" must equal "ExecutionTime", "Destination" or "Summary" exactly,
     * while any text containing "Prompts" matches step 2. So "/scheduleWizardSummary" gives 4,
     * "/scheduleWizardSummary.do" gives -1, and "/scheduleWizardPrompts.do" gives 2.
     * "/startScheduleWizard" gives 0.
     */
    public static int getRequestedStep(String requestPath)
    {
        int retval = -1;
        if (requestPath != null)
        {
            if (requestPath.indexOf(_SCHEDULE_WIZARD_REQUEST_PATH_BASE) != -1)
            {
                // Cuts at the base length counted from the start of the path, so the base is
                // expected to be a prefix even though indexOf accepts it anywhere.
                String stepStr = requestPath.substring(_SCHEDULE_WIZARD_REQUEST_PATH_BASE.length(),requestPath.length());
                if (stepStr.equals("ExecutionTime"))
                {
                    retval = 1;
                }
                else if (stepStr.indexOf("Prompts") != -1)
                {
                    retval = 2;
                }
                else if (stepStr.equals("Destination"))
                {
                    retval = 3;
                }
                else if (stepStr.equals("Summary"))
                {
                    retval = 4;
                }
            }
            else if (requestPath.equals("/startScheduleWizard"))
            {
                retval = 0;
            }

        }
        return retval;
    }

    /**
     * Picks the next page from the current step. From step 1, a folder goes straight to the
     * summary; an unprompted report goes to the summary for regular runs or to the destination for
     * distributions; a prompted report goes to the prompts page. Step 2 skips the destination for
     * regular runs. Any other step, including 0 and -1, returns the execution time page.
     */
    public String findNextStep()
    {
        String link = executionTimeAction;
        switch (_step)
        {
            case 1 :
                if (this.isFolder())
                {
                    link = summaryAction;
                }
                else if (!this.hasPrompts())
                {
                    link =  (this.getRunType().equals(RUN_REGULAR) ? summaryAction : destinationAction);
                }
                else
                {
                    link = ACTION_GOTO_PROMPTS_PAGE;
                }
                break;
            case 2 :
                link = (this.getRunType().equals(RUN_REGULAR) ? summaryAction:destinationAction);
                break;
            case 3 :
                link = summaryAction;
                break;
            case 4 :
                link = "/scheduleWizardFinish.do";
                break;
        }
        return link;
    }

    /**
     * Mirrors findNextStep backwards and returns the path without its leading slash, e.g.
     * "scheduleWizardExecutionTime.do". From the summary, folders return to execution time,
     * distributions to the destination page, and regular reports to the prompts page if they have
     * prompts. Steps 0, 1 and -1 return execution time.
     */
    public String findPreviousStep()
    {
        String link = executionTimeAction;
        switch (_step)
        {
            case 2 :
                link = executionTimeAction;
                break;
            case 3 :
                link = (this.hasPrompts() ? ACTION_GOTO_PROMPTS_PAGE : executionTimeAction);
                break;
            case 4 :
                if (this.isFolder())
                    link = executionTimeAction;
                else if (this.getRunType().equals(RUN_DISTRIBUTION))
                    link = destinationAction;
                else
                    link = (this.hasPrompts() ? ACTION_GOTO_PROMPTS_PAGE : executionTimeAction);
                break;
        }

        return (link.substring(1));
    }

    /**
     * Returns the action path of the page the current step shows, defaulting to the execution time
     * page for steps outside 1 to 4.
     */
    public String findCurrentStep()
    {
        String link = executionTimeAction;
        switch (_step)
        {
            case 1 :
                link = executionTimeAction;
                break;
            case 2 :
                link = ACTION_GOTO_PROMPTS_PAGE;
                break;
            case 3 :
                link = destinationAction;
                break;
            case 4 :
                link = summaryAction;
                break;
        }
        return link;
    }

    /**
     * Compares the step parsed from the path with the current step; an unrecognised path parses to
     * -1, so it counts as backwards from any step of 0 or higher.
     */
    public boolean isBackwardsRequest(String requestPath)
    {
        return (getRequestedStep(requestPath)<getStep());
    }

    public boolean isForwardRequest(String requestPath)
    {
        return (getRequestedStep(requestPath)>getStep());
    }

    public int getStep()
    {
        return _step;
    }
    
    /**
     * Counts only the pages this entry will show: execution time and summary always, plus prompts
     * when the report has prompts and the destination for distribution runs. A folder gives 2, a
     * prompted regular report 3, and a prompted distribution 4.
     */
    public int getNumberOfSteps()
    {
        int steps = 4;
        if (this.isFolder())
            steps = 2;
        else if (this.getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR))
        {
            steps = (this.hasPrompts()?3:2);
        }
        else
        {
            steps = (this.hasPrompts()?4:3);
        }
            
        return steps;
    }
    
    /**
     * Returns a resource key, not text; the view resolves it in the user's locale.
     */
    public String getWizardTitleKey()
    {
        if (this.getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR))
        {
            return "schedule.report.title.txt";
        }
        else
        {
            return "schedule.wizard.distributeReport.title.txt";
        }
    }

    /**
     * Converts the internal step (1 to 4) into the position shown to the user once skipped pages
     * are removed. For example, on the summary (step 4), an unprompted distribution shows 3
     * because the prompts page was skipped, and a prompted regular run also shows 3 because the
     * destination was skipped.
     */
    public int getDisplayStep()
    {
        int displayStep = 1;
        switch (_step)
        {
            case 1 :
                displayStep = 1;
                break;
            case 2 :
                displayStep = 2;
                break;
            case 3 :
                displayStep = this.hasPrompts()?3:2;
                break;
            case 4 :
                if (this.isFolder())
                    displayStep = 2;
                else 
                {
                    if (this.hasPrompts())
                    {
                        displayStep = (this.getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR)?3:4);
                    }    
                    else
                        displayStep = (this.getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR)?2:3);
                }
                break;
          }
        return displayStep;
    }

    /**
     * Sets the step that navigation, display numbering and reset read; it has to be updated for
     * each page so reset clears the right checkboxes.
     */
    public void updateStep(int value)
    {
        _step = value;
    }

    public int getPreviousStep()
    {
        return _previousStep;
    }

    public void setPreviousStep(int value)
    {
        _previousStep = value;
    }

    public boolean isFolder()
    {
        return (_isFolder);
    }

    public void setIsFolder(boolean isFolder)
    {
        _isFolder = isFolder;
    }

    public boolean isReportScheduled()
    {
        return (_reportScheduled);
    }

    public void setIsReportScheduled(boolean isScheduled)
    {
        _reportScheduled = isScheduled;
    }

    public boolean isErrorSet()
    {
        return (this._errorSet);
    }

    public void setErrorSet(boolean errorSet)
    {
        this._errorSet = errorSet;
    }

    public String getErrorMessage()
    {
        return (this._errorMessage);
    }

    public void setErrorMessage(String errorMessage)
    {
        this._errorMessage = errorMessage;
    }

    /**
     * True only when every bit of flag is present in flags: flag 6 gives true with flags 7 and
     * false with flags 4, and flag 0 is always true.
     */
    protected boolean isFlagSet(int flag, int flags)
    {
        return ((flag & flags) == flag);
    }

    /**
     * Stores the manager and copies its locale and time zone, which the defaults, recurrence
     * building and messages later read from these copies; must be called before initialize.
     */
    public void setSessionScopeManager(SessionScopeManager sessionScopeManager)
    {
        this._sessionScopeManager = sessionScopeManager;
        this._locale = _sessionScopeManager.getLocale();
        this._timezone = _sessionScopeManager.getTimeZone();
    }

    public SessionScopeManager getSessionScopeManager()
    {
        return this._sessionScopeManager;
    }

    public CitationFileInterface getReportFile()
    {
        return (_reportFile);
    }

    /**
     * Creates the report from the report file on first use and caches it; it is package-private so
     * checkDestination shares the same instance. initialize does not call it for folders, whose
     * report file is null.
     */
    SASReport getSASReport() throws RendererException
    {
        if (_sasReport == null)
            _sasReport = ReportUtil.createSASReport(_reportFile,_sessionScopeManager);
        return(_sasReport);
    }

    public CitationUrl getEntryUrl()
    {
        return (this._entryUrl);
    }

    public void setEntryUrl(CitationUrl entryUrl)
    {
        this._entryUrl = entryUrl;
    }
    
    public void setBurstDefinition(WRSBurstDefInterface burstDefinition)
    {
        _burstDefinition = burstDefinition;
    }

    public WRSBurstDefInterface getBurstDefinition()
    {
        return _burstDefinition;
    }
    
    public void setBurstSet(WRSBurstSetInterface burstSet)
    {
        _burstSet = burstSet;
    }

    public WRSBurstSetInterface getBurstSet()
    {
        return _burstSet;
    }
    
    public void setBurstExecutionHelper(WRSBurstExecutionHelper burstExecutionHelper)
    {
        _burstExecutionHelper = burstExecutionHelper;
    }

    public WRSBurstExecutionHelper getBurstExecutionHelper()
    {
        return _burstExecutionHelper;
    }

    public void setBurstSetsAvailable(boolean available)
    {
        _burstSetsAvailable = available;
    }

    public boolean areBurstSetsAvailable()
    {
        return _burstSetsAvailable;
    }

    private void setReportFile(CitationFileInterface reportFile)
    {
        this._reportFile = reportFile;
    }

    /**
     * Caches the log on first use; without a session manager it falls back to the session-less
     * log.
     */
    private Log getLog()
    {
        if (_log == null)
        {
            SessionScopeManager smgr = this.getSessionScopeManager();
            _log = (smgr == null ? SessionScopeManager.getLogWOSession(this) : smgr.getLog(this));
        }

        return (_log);
    }

    public Locale getLocale()
    {
        return _locale;
    }

    public TimeZone getTimeZone()
    {
        return _timezone;
    }

    public void setScheduleAuthor(String author)
    {
        this.scheduleAuthor = author;
    }

    public String getScheduleAuthor()
    {
        return (this.scheduleAuthor);
    }

    public String getReportName()
    {
       return this._reportName;
    }

    public void setInterval(String interval)
    {
        this._interval = interval;
    }

    public String getInterval()
    {
        return _interval;
    }

    /**
     * Integer.parseInt throws NumberFormatException for empty or non-numeric text, so the form
     * must submit digits.
     */
    public void setHour(String hour)
    {
        this._hour = Integer.parseInt(hour);
    }

    public String getHour()
    {
        return Integer.toString(this._hour);
    }

    public void setMinute(String minute)
    {
        this._minute = Integer.parseInt(minute);
    }

    public String getMinute()
    {
        return Integer.toString(this._minute);
    }

    public void setStartDate(Date startDate)
    {
        this._startDate = startDate;
    }

    public Date getStartDate()
    {
        return _startDate;
    }

    public void setEndDate(Date endDate)
    {
        this._endDate = endDate;
    }

    public Date getEndDate()
    {
        return _endDate;
    }

    public void setEndDateSpecified(boolean endDateSpecified)
    {
        this._endDateSpecified = endDateSpecified;
    }

    public boolean getEndDateSpecified()
    {
        return _endDateSpecified;
    }

    /**
     * Keeps _endDateSpecified in step with the radio value: only END_DATE_SPECIFIED ("1") turns it
     * on, any other value turns it off, and null throws NullPointerException.
     */
    public void setEndDateSetting(String endDateSetting)
    {
        this._endDateSetting = endDateSetting;
        _endDateSpecified = _endDateSetting.equals(END_DATE_SPECIFIED);
    }

    public String getEndDateSetting()
    {
        return _endDateSetting;
    }

    public void setDailyInterval(String dailyInterval)
    {
        this._dailyInterval = Integer.parseInt(dailyInterval);
    }

    public String getDailyInterval()
    {
        return Integer.toString(this._dailyInterval);
    }

    public void setWeekdaysSpecified(String weekdaysSpecified)
    {
        this._weekdaysSpecified = weekdaysSpecified;
    }

    public String getWeekdaysSpecified()
    {
        return _weekdaysSpecified;
    }

    public void setWeeklyInterval(String weeklyInterval)
    {
        this._weeklyInterval = Integer.parseInt(weeklyInterval);
    }

    public String getWeeklyInterval()
    {
        return Integer.toString(this._weeklyInterval);
    }

    public void setSunday(boolean sunday)
    {
        this._sunday = sunday;
    }

    public boolean getSunday()
    {
        return _sunday;
    }

    public void setMonday(boolean monday)
    {
        this._monday = monday;
    }

    public boolean getMonday()
    {
        return _monday;
    }

    public void setTuesday(boolean tuesday)
    {
        this._tuesday = tuesday;
    }

    public boolean getTuesday()
    {
        return _tuesday;
    }

    public void setWednesday(boolean wednesday)
    {
        this._wednesday = wednesday;
    }

    public boolean getWednesday()
    {
        return _wednesday;
    }

    public void setThursday(boolean thursday)
    {
        this._thursday = thursday;
    }

    public boolean getThursday()
    {
        return _thursday;
    }

    public void setFriday(boolean friday)
    {
        this._friday = friday;
    }

    public boolean getFriday()
    {
        return _friday;
    }

    public void setSaturday(boolean saturday)
    {
        this._saturday = saturday;
    }

    public boolean getSaturday()
    {
        return _saturday;
    }

    public void setMonthlyInterval(String monthlyInterval)
    {
        this._monthlyInterval = Integer.parseInt(monthlyInterval);
    }

    public String getMonthlyInterval()
    {
        return Integer.toString(this._monthlyInterval);
    }

    public void setDayOfMonthlyInterval(String dayOfMonthlyInterval)
    {
        this._dayOfMonthlyInterval = Integer.parseInt(dayOfMonthlyInterval);
    }

    public String getDayOfMonthlyInterval()
    {
        return Integer.toString(this._dayOfMonthlyInterval);
    }

    public void setWeekOfMonthlyInterval(String weekOfMonthlyInterval)
    {
        this._weekOfMonthlyInterval = Integer.parseInt(weekOfMonthlyInterval);
    }

    public String getWeekOfMonthlyInterval()
    {
        return Integer.toString(this._weekOfMonthlyInterval);
    }

    public void setWeekdayOfMonthlyInterval(String weekdayOfMonthlyInterval)
    {
        this._weekdayOfMonthlyInterval = Integer.parseInt(weekdayOfMonthlyInterval);
    }

    public String getWeekdayOfMonthlyInterval()
    {
        return Integer.toString(this._weekdayOfMonthlyInterval);
    }

    public void setMonthlyIntervalSpecified(String monthlyIntervalSpecified)
    {
        this._monthlyIntervalSpecified = monthlyIntervalSpecified;
    }

    public String getMonthlyIntervalSpecified()
    {
        return _monthlyIntervalSpecified;
    }

    public void setYearlyInterval(String yearlyInterval)
    {
        this._yearlyInterval = Integer.parseInt(yearlyInterval);
    }

    public String getYearlyInterval()
    {
        return Integer.toString(this._yearlyInterval);
    }

    public void setDayOfYearlyInterval(String dayOfYearlyInterval)
    {
        this._dayOfYearlyInterval = Integer.parseInt(dayOfYearlyInterval);
    }

    public String getDayOfYearlyInterval()
    {
        return Integer.toString(this._dayOfYearlyInterval);
    }

    public void setWeekOfYearlyInterval(String weekOfYearlyInterval)
    {
        this._weekOfYearlyInterval = Integer.parseInt(weekOfYearlyInterval);
    }

    public String getWeekOfYearlyInterval()
    {
        return Integer.toString(this._weekOfYearlyInterval);
    }

    public void setWeekdayOfYearlyInterval(String weekdayOfYearlyInterval)
    {
        this._weekdayOfYearlyInterval = Integer.parseInt(weekdayOfYearlyInterval);
    }

    public String getWeekdayOfYearlyInterval()
    {
        return Integer.toString(this._weekdayOfYearlyInterval);
    }

    public void setMonthOfYearlyInterval(String monthOfYearlyInterval)
    {
        this._monthOfYearlyInterval = Integer.parseInt(monthOfYearlyInterval);
    }

    public String getMonthOfYearlyInterval()
    {
        return Integer.toString(this._monthOfYearlyInterval);
    }

    public void setYearlyIntervalSpecified(String yearlyIntervalSpecified)
    {
        this._yearlyIntervalSpecified = yearlyIntervalSpecified;
    }

    public String getYearlyIntervalSpecified()
    {
        return _yearlyIntervalSpecified;
    }

    /**
     * Also copies the recurrence into the individual form fields through parseRecurrence, which
     * overwrites the interval, dates and day settings; null selects INTERVAL_NOW.
     */
    public void setRecurrence(IRecurrenceInfo recurrence)
    {
        this._recurrence = recurrence;

        parseRecurrence(_recurrence);
    }

    public IRecurrenceInfo getRecurrence()
    {
        return _recurrence;
    }

    /**
     * Empty when no recurrence has been set; otherwise it is the recurrence's own text in the
     * user's locale.
     */
    public String getExecutionDate()
    {
        return (_recurrence == null ? "" : _recurrence.toString(this.getLocale()));
    }

    /**
     * Formats _hour and _minute as a short, locale-specific time, for example 14:05 as "2:05 PM"
     * in a US locale; it is empty when no recurrence is set.
     */
    public String getExecutionTime()
    {
        String executionTimeString = "";

        if (_recurrence == null)
            return executionTimeString;

        Calendar executionTime = Calendar.getInstance(this.getLocale());
        executionTime.set(Calendar.HOUR_OF_DAY, _hour);
        executionTime.set(Calendar.MINUTE, _minute);
        
        // The fields are set first and the zone is switched before the time is computed, so the
        // hour and minute are read in the user's zone; formatting in that same zone shows them
        // unchanged.
        TimeZone userTimeZone = _sessionScopeManager.getTimeZone();
        executionTime.setTimeZone(userTimeZone);
        Date execTime = executionTime.getTime();

        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, this.getLocale());
        df.setTimeZone(userTimeZone);
        executionTimeString = df.format(execTime);

        return executionTimeString;
    }

    /**
     * Shows archive options only when the user's capabilities allow saving archives, the run is
     * regular and the entry is a report rather than a folder.
     */
    public boolean showArchiveInfo()
    {
        boolean showArchiveInfo = false;
        showArchiveInfo = _sessionScopeManager.getCapabilities().isArchiveSaveAllowed();
        if (showArchiveInfo)
        {
            showArchiveInfo = getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR);
            if (showArchiveInfo)
                showArchiveInfo = !this.isFolder();
        }
        return showArchiveInfo;
        
    }

    public boolean isArchiveAllowed()
    {
        return _archiveAllowed;
    }

    public void setArchiveAllowed(boolean allowed)
    {
        this._archiveAllowed = allowed;
    }

    public String getArchiveMaximum()
    {
        return this._archiveMaximum;
    }

    public void setArchiveMaximum(String maximum)
    {
        this._archiveMaximum = maximum;
    }

    public int getArchivedAbsoluteMaximum()
    {
        return _archivedAbsoluteMaximum;
    }

    public void setArchivedAbsoluteMaximum(int absoluteMaximum)
    {
        this._archivedAbsoluteMaximum = absoluteMaximum;
    }

    public int getArchivedDefaultMaximum()
    {
        return _archivedDefaultMaximum;
    }

    public void setArchivedDefaultMaximum(int defaultMaximum)
    {
        this._archivedDefaultMaximum = defaultMaximum;
    }

    public void setPublishToPortal(boolean publishToPortal)
    {
        this._publishToPortal = publishToPortal;
    }

    public boolean getPublishToPortal()
    {
        return _publishToPortal;
    }

    public void setPortalChannel(String channel)
    {
        this._portalChannel = channel;
    }

    public String getPortalChannel()
    {
        return _portalChannel;
    }

    public void setExpirationLength(String expirationLength)
    {
        this._expirationLength = expirationLength;
    }

    public String getExpirationLength()
    {
        return this._expirationLength;
    }

    /**
     * Changing the run type after initialize does not reload schedule or burst data; those were
     * read for the run type set at that time.
     */
    public void setRunType(String runType)
    {
        this._runType = runType;
    }

    public String getRunType()
    {
        return _runType;
    }

    public void setSectionList(List sectionList)
    {
        this._sectionList = sectionList;
    }

    public List getSectionList()
    {
        return _sectionList;
    }

    public void setSectionIndex(int sectionIndex)
    {
        this._sectionIndex = sectionIndex;
    }

    public int getSectionIndex()
    {
        return _sectionIndex;
    }

    public void setIncludeAllSections(boolean include)
    {
        this._includeAllSections = include;
    }

    public boolean getIncludeAllSections()
    {
        return _includeAllSections;
    }

    /**
     * Returns the label of the section hint at that index; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getSectionName(int sectionIndex)
    {
        SectionHints sectionHints = (SectionHints) _sectionList.get(sectionIndex);
        return sectionHints.getLabel();
    }

    public void setGroupBreakName(String groupBreakName)
    {
        this._groupBreakName = groupBreakName;
    }

    public String getGroupBreakName()
    {
        return _groupBreakName;
    }

    public void setGroupBreakLevel(int groupBreakLevel)
    {
        this._groupBreakLevel = groupBreakLevel;
    }

    public int getGroupBreakLevel()
    {
        return _groupBreakLevel;
    }

    public void setRecipientList(String recipientList)
    {
        this._recipientList = recipientList;
    }

    public String getRecipientList()
    {
        return _recipientList;
    }

    /**
     * Returns the formatted recipient label when a recipient list is named. When none is named and
     * no burst sets are available, it returns a notice instead; when none is named but sets exist,
     * it returns an empty string.
     */
    public String getRecipientListMessage()
    {
        String recipientListMessage = "";
        String recipientList = this.getRecipientList();
        
        if (recipientList.trim().length() > 0)
        {
            Object[] args = new Object[] { recipientList};
            // The recipient list name is the only argument to the format.
            recipientListMessage = L10N.getL10N(this.getLocale()).processFormat("schedule.wizard.destination.recipientListLabel.fmt.txt", args);
        }
        else if (!areBurstSetsAvailable())
        {
            // If no recipients are defined and no recipient lists are present,
            // display an informative message.
            recipientListMessage = L10N.getL10N(this.getLocale()).getString("schedule.wizard.destination.noRecipientLists.txt");
        }

        return recipientListMessage;
    }

    public void setSelectedColumnNames(String[] columnNames)
    {
        this._selectedColumnNames = columnNames;
    }

    public String[] getSelectedColumnNames()
    {
        return _selectedColumnNames;
    }

    /**
     * The array must already be sized, as getBurstData does from the burst set's columns; an index
     * beyond it throws ArrayIndexOutOfBoundsException.
     */
    public String getSelectedColumnName(int index)
    {
        return _selectedColumnNames[index];
    }

    public void setSelectedColumnName(int index, String columnName)
    {
        _selectedColumnNames[index] = columnName;
    }

    public void setOutputType(String outputType)
    {
        this._outputType = outputType;
    }

    public String getOutputType()
    {
        return _outputType;
    }

    public void setSubjectLineText(String subjectLineText)
    {
        this._subjectLineText = subjectLineText;
    }

    public String getSubjectLineText()
    {
        return _subjectLineText;
    }

    public void setFromAddress(String fromAddress)
    {
        this._fromAddress = fromAddress;
    }

    public String getFromAddress()
    {
        return _fromAddress;
    }

    public void setFromDisplayName(String fromDisplayName)
    {
        this._fromDisplayName = fromDisplayName;
    }

    public String getFromDisplayName()
    {
        return _fromDisplayName;
    }

    public void setBurstMessage(String message)
    {
        this._burstMessage = message;
    }

    public String getBurstMessage()
    {
        return _burstMessage;
    }

    /**
     * Builds the summary text of prompt values, one "label: value" line per prompt component in
     * iterator order, joined by newlines with no trailing newline. A value whose display string is
     * null prints as empty, and the result is empty when the report has no prompts.
     */
    public String getPromptInfo()
    {
        if (hasPrompts())
        {
            PromptProcessor promptProcessor = getPromptProcessor();
    
        	if(promptProcessor != null)
        	{
        		Iterator promptComponentItor = promptProcessor.getPromptComponentModelIterator();

        		StringBuffer promptInfo = new StringBuffer();
        		int i = 0;
        		while (promptComponentItor.hasNext()) 
        		{
        			// The separator goes only between entries, so two prompts give "A: x" and "B:
        			// y" on two lines.
        			if (i > 0) 
        			{
        				promptInfo.append("\n");
        			}
        			WRSPromptComponentModelInterface promptComponent = (WRSPromptComponentModelInterface) promptComponentItor.next();
        			PromptDefinitionInterface promptDef = promptComponent.getPromptDefinition();
        			promptInfo.append(promptDef.getPromptLabel(this.getLocale())).append(": ");
        			Object pValue = promptComponent.getPromptValue();
        			String lsfValue = promptDef.getPromptDataType().getDisplayString(pValue, this.getLocale());
        			if (lsfValue == null)
        				lsfValue = "";
        			promptInfo.append(lsfValue);
        			i++;
        		}
        		return promptInfo.toString();
        	}
        }
        return "";
    }

    public void setSendProductionDistribution(boolean sendProductionDistribution)
    {
        this._sendProductionDistribution = sendProductionDistribution;
    }

    public boolean getSendProductionDistribution()
    {
        return _sendProductionDistribution;
    }

    public void setSendTestDistribution(boolean sendTestDistribution)
    {
        this._sendTestDistribution = sendTestDistribution;
    }

    public boolean getSendTestDistribution()
    {
        return _sendTestDistribution;
    }

    public void setViewTestDistribution(boolean viewTestDistribution)
    {
        this._viewTestDistribution = viewTestDistribution;
    }

    public boolean getViewTestDistribution()
    {
        return _viewTestDistribution;
    }

    /**
     * Struts calls reset before copying request parameters into the form, and browsers do not
     * submit unchecked checkboxes, so each page's boolean fields are cleared here for its step.
     * Without this, a box the user unchecked would keep its old true value. Step 1 clears the
     * weekday, portal and archive boxes, and step 4 clears the three distribution boxes.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        if (this.getStep() == 1)
        {
            _saturday = false;
            _friday = false;
            _thursday = false;
            _wednesday = false;
            _tuesday = false;
            _monday = false;
            _sunday = false;
            _publishToPortal = false;
            _archiveAllowed = false;
        }
        if (this.getStep() == 2)
        {

        }
        if (this.getStep() == 4)
        {
            _viewTestDistribution = false;
            _sendTestDistribution = false;
            this.setSendProductionDistribution(false);
        }
    }

    /**
     * Fills every field with defaults: a one-time run shortly after now in the user's zone and
     * locale, today's day, week and weekday for the recurring options, and the user's stored email
     * settings. _readScheduleData then overwrites whatever an existing schedule provides. The
     * session manager, locale and time zone must already be set.
     */
    private void _populateFormDefaults()
    {
        // General execution time info
        _interval = INTERVAL_ONE_TIME;

        Calendar currentCalendar = Calendar.getInstance(_timezone, _locale);
        _minute = currentCalendar.get(Calendar.MINUTE);

        // Rounds the current minute up to a multiple of 5 and adds 5 more. At 10:37, nextNearest
        // gives 40, so 45 with 8 extra minutes; at 10:40 it gives 45 with 5 extra; at 10:58 it
        // gives 65 with 7 extra, which Calendar.add carries to 11:05.
        int roundedMinute = nextNearest(_minute, 5) + 5;
        int extraMinutes = roundedMinute - _minute;

        // Round up to the next five-minute mark, then add five more minutes
        currentCalendar.add(Calendar.MINUTE, extraMinutes);

        _hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        _minute = currentCalendar.get(Calendar.MINUTE);
        // Both fields now refer to the same Date object.
        _startDate = _endDate = currentCalendar.getTime();
        _endDateSetting = END_DATE_NOT_SPECIFIED;
        _endDateSpecified = false;

        // Daily recurrence
        _dailyInterval = 1;

        // Set all days false
        _saturday = false;
        _friday = false;
        _thursday = false;
        _wednesday = false;
        _tuesday = false;
        _monday = false;
        _sunday = false;

        _weekdaysSpecified = WEEKDAYS_NOT_SPECIFIED;

        // Weekly recurrence
        _weeklyInterval = 1;

        // Monthly recurrence
        _monthlyInterval = 1;

        // Initialize to today's information
        _dayOfMonthlyInterval = _dayOfYearlyInterval = currentCalendar.get(Calendar.DATE);

        // Calendar.WEEK_OF_MONTH values 1 to 4 map straight to week codes, and 5 maps to
        // LAST_WEEK. Any other value, such as 0 or 6 under some first-day-of-week settings, leaves
        // both week fields as they were.
        int weekOfMonth = currentCalendar.get(Calendar.WEEK_OF_MONTH);
        switch (weekOfMonth)
        {
            case 1 :
                _weekOfYearlyInterval = ScheduleWizardFormBean.FIRST_WEEK;
                _weekOfMonthlyInterval = ScheduleWizardFormBean.FIRST_WEEK;
                break;
            case 2 :
                _weekOfYearlyInterval = ScheduleWizardFormBean.SECOND_WEEK;
                _weekOfMonthlyInterval = ScheduleWizardFormBean.SECOND_WEEK;
                break;
            case 3 :
                _weekOfYearlyInterval = ScheduleWizardFormBean.THIRD_WEEK;
                _weekOfMonthlyInterval = ScheduleWizardFormBean.THIRD_WEEK;
                break;
            case 4 :
                _weekOfYearlyInterval = ScheduleWizardFormBean.FOURTH_WEEK;
                _weekOfMonthlyInterval = ScheduleWizardFormBean.FOURTH_WEEK;
                break;
            case 5 :
                _weekOfYearlyInterval = ScheduleWizardFormBean.LAST_WEEK;
                _weekOfMonthlyInterval = ScheduleWizardFormBean.LAST_WEEK;
                break;
        }

        // Today's weekday is stored as a Calendar constant and also checked in the weekly boxes,
        // so a weekly schedule starts with today selected; the default branch falls into the
        // Monday case.
        _weekdayOfMonthlyInterval = _weekdayOfYearlyInterval = currentCalendar.get(Calendar.DAY_OF_WEEK);
        switch (_weekdayOfMonthlyInterval)
        {
            case Calendar.SUNDAY :
                setSunday(true);
                break;
            case Calendar.MONDAY :
            default :
                setMonday(true);
                break;
            case Calendar.TUESDAY :
                setTuesday(true);
                break;
            case Calendar.WEDNESDAY :
                setWednesday(true);
                break;
            case Calendar.THURSDAY :
                setThursday(true);
                break;
            case Calendar.FRIDAY :
                setFriday(true);
                break;
            case Calendar.SATURDAY :
                setSaturday(true);
                break;
        }

        _yearlyIntervalSpecified = DAY_SPECIFIED;
        _monthlyIntervalSpecified = DAY_SPECIFIED;
        _yearlyInterval = 1;

        // Zero-based month straight from Calendar, matching the form's convention.
        _monthOfYearlyInterval = currentCalendar.get(Calendar.MONTH);

        // Advanced options
        _expirationLength = Integer.toString(this._sessionScopeManager.getUserPreferences().getChannelContentAgeDays());
        _promptSetName = "";
        _burstSet = null;
        _burstSetsAvailable = false;
        _outputType = FORMAT_PDF;
        _groupBreakLevel = -1;
        _groupBreakName = "";
        _sectionIndex = 0;
        // The subject defaults to a localized text, and the from fields come from the user's
        // stored email preferences, which defineBurstDefinition later updates.
        _subjectLineText = L10N.getL10N(_locale).getString("schedule.wizard.destination.defaultSubjectText.txt");
        UserPreferences prefs = _sessionScopeManager.getUserPreferences();
        _fromAddress = prefs.getEmailAddress();
        _fromDisplayName = prefs.getEmailDisplayName();
        this.setBurstMessage("");
        // Starts as an empty array rather than null; getBurstData replaces it with an array sized
        // to the burst set's columns.
        _selectedColumnNames = new String[0];
        _sendProductionDistribution = true;
        _sendTestDistribution = false;
        _viewTestDistribution = false;
    }

    /**
     * Builds a fresh recurrence from the form fields for the chosen interval. A one-time run gets
     * a DateList holding the start date; the other intervals get a daily, weekly, monthly or
     * yearly recurrence with start and end dates and a skip count. INTERVAL_NOW and unknown codes
     * return null. Values are read through the string getters and parsed again here.
     */
    public IRecurrenceInfo createRecurrence()
    {
        IRecurrenceInfo recurrence = null;
        if (getInterval().equals(ScheduleWizardFormBean.INTERVAL_ONE_TIME))
        {
            recurrence = new DateList();
            Calendar runDate = Calendar.getInstance(this.getTimeZone(), this.getLocale());
            // The one-time run date is the start date as stored; this method does not combine the
            // hour and minute fields into it.
            runDate.setTime(this.getStartDate());
            ((DateList)recurrence).addDate(runDate);
        }
        else if (getInterval().equals(ScheduleWizardFormBean.INTERVAL_DAILY))
        {
            recurrence = new DailyRecurrence();
            DailyRecurrence dailyRecurrence = (DailyRecurrence)recurrence;
            setStartAndEndDates(dailyRecurrence);

            // Every-N-days uses the daily interval as the skip count; weekdays only sets the
            // weekday flag and replaces the skip count with 0.
            dailyRecurrence.setSkipCount(Integer.parseInt(getDailyInterval()));
            if (getWeekdaysSpecified().equals(WEEKDAYS_SPECIFIED))
            {
                dailyRecurrence.setWeekDays(true);
                dailyRecurrence.setSkipCount(0);
            }
        }
        else if (getInterval().equals(ScheduleWizardFormBean.INTERVAL_WEEKLY))
        {
            recurrence = new WeeklyRecurrence();
            WeeklyRecurrence weeklyRecurrence = (WeeklyRecurrence)recurrence;
            setStartAndEndDates(weeklyRecurrence);

            weeklyRecurrence.setSkipCount(Integer.parseInt(getWeeklyInterval()));

            // Recurrence day bits: Monday 1, Tuesday 2, ... Saturday 0x20, Sunday 0x40
            int daysToRun = 0;
            // Example: Monday, Wednesday and Friday give 1 | 4 | 0x10 = 21; parseRecurrence tests
            // the same bits to restore the boxes.
            if (getMonday())
                daysToRun = daysToRun | 1;
            if (getTuesday())
                daysToRun = daysToRun | 2;
            if (getWednesday())
                daysToRun = daysToRun | 4;
            if (getThursday())
                daysToRun = daysToRun | 8;
            if (getFriday())
                daysToRun = daysToRun | 0x10;
            if (getSaturday())
                daysToRun = daysToRun | 0x20;
            if (getSunday())
                daysToRun = daysToRun | 0x40;

            weeklyRecurrence.setDaysToRun(daysToRun);
        }
        else if (getInterval().equals(ScheduleWizardFormBean.INTERVAL_MONTHLY))
        {
            recurrence = new MonthlyRecurrence();
            MonthlyRecurrence monthlyRecurrence = (MonthlyRecurrence)recurrence;
            setStartAndEndDates(monthlyRecurrence);

            monthlyRecurrence.setSkipCount(Integer.parseInt(getMonthlyInterval()));

            // A fixed day uses the day number, except that day 32 (LAST_DAY_OF_MONTH) is sent as
            // recurring day 128 in week LAST_WEEK; parseRecurrence recognises day-of-week 128 and
            // restores 32.
            if (getMonthlyIntervalSpecified().equals(DAY_SPECIFIED))
            {
                if (getDayOfMonthlyInterval().equals(LAST_DAY_OF_MONTH))
                {
                    // 128 marks the last day of the month
                    monthlyRecurrence.setRecurringDay(128,
                                                        ScheduleWizardFormBean.LAST_WEEK);
                }
                else
                {
                    monthlyRecurrence.setDayOfMonth(Integer.parseInt(getDayOfMonthlyInterval()));
                }
            }
            else
            {
                // A weekday in a given week converts the stored Calendar weekday to its bit (for
                // example Calendar.TUESDAY, 3, becomes 2) and pairs it with the week code, such as
                // 2 for the second week.
                int weekday = convertCalendarDayToRecurrenceDay(Integer.parseInt(getWeekdayOfMonthlyInterval()));
                monthlyRecurrence.setRecurringDay(weekday, Integer.parseInt(getWeekOfMonthlyInterval()));
            }
        }
        else if (getInterval().equals(ScheduleWizardFormBean.INTERVAL_YEARLY))
        {
            recurrence = new YearlyRecurrence();
            YearlyRecurrence yearlyRecurrence = (YearlyRecurrence)recurrence;
            setStartAndEndDates(yearlyRecurrence);

            yearlyRecurrence.setSkipCount(Integer.parseInt(getYearlyInterval()));

            if (getYearlyIntervalSpecified().equals(DAY_SPECIFIED))
            {
                // The month is stored zero-based, so 1 is added: a form value of 2 (March) with
                // day 15 gives setDate(3, 15).
                yearlyRecurrence.setDate(Integer.parseInt(getMonthOfYearlyInterval()) + 1,
                                            Integer.parseInt(getDayOfYearlyInterval()));
            }
            else
            {
                int weekday = convertCalendarDayToRecurrenceDay(Integer.parseInt(getWeekdayOfYearlyInterval()));
                yearlyRecurrence.setFloatingDay(Integer.parseInt(getMonthOfYearlyInterval()) + 1, weekday,
                                                Integer.parseInt(getWeekOfYearlyInterval()));
            }
        }

        return recurrence;
    }

    /**
     * Copies the start date into the recurrence in the form's zone and locale, then sets either
     * the end date or null, depending on the end-date radio. The start date must not be null,
     * since Calendar.setTime(null) throws NullPointerException.
     */
    private void setStartAndEndDates(AbstractRecurrence recurrence)
    {
        Calendar startDate = Calendar.getInstance(this.getTimeZone(), this.getLocale());
        startDate.setTime(this.getStartDate());
        recurrence.setStartDate(startDate);

        // Set the end date based on the radio button
        if (this.getEndDateSpecified())
        {
            Calendar endDate = Calendar.getInstance(this.getTimeZone(), this.getLocale());
            endDate.setTime(this.getEndDate());
            recurrence.setEndDate(endDate);
        }
        else
        {
            recurrence.setEndDate(null);
        }
    }

    /**
     * Maps a Calendar day constant to its single recurrence day bit, from Monday 1 up to Saturday
     * 32, with Sunday 64; any other value maps to 0. convertRecurrenceDayToCalendarDay is its
     * inverse.
     */
    private int convertCalendarDayToRecurrenceDay(int calendarDay)
    {
        int weekday = 0;
        switch (calendarDay)
        {
            case Calendar.SUNDAY :
                weekday = 64;
                break;
            case Calendar.MONDAY :
                weekday = 1;
                break;
            case Calendar.TUESDAY :
                weekday = 2;
                break;
            case Calendar.WEDNESDAY :
                weekday = 4;
                break;
            case Calendar.THURSDAY :
                weekday = 8;
                break;
            case Calendar.FRIDAY :
                weekday = 16;
                break;
            case Calendar.SATURDAY :
                weekday = 32;
                break;
        }

        return weekday;
    }

    /**
     * Reverses createRecurrence by filling the form fields from a recurrence. Null means run now,
     * and a DateList sets a one-time run from its first date. The other types set the start and
     * end dates, the interval and their own day settings. Fields not touched keep their current
     * values.
     */
    private void parseRecurrence(IRecurrenceInfo recurrenceInfo)
    {
        if (recurrenceInfo == null)
        {
            setInterval(ScheduleWizardFormBean.INTERVAL_NOW);
            return;
        }

        if (recurrenceInfo instanceof DateList)
        {
            // This is for one-time scheduling. Get the date and time from the DateList.
            setInterval(ScheduleWizardFormBean.INTERVAL_ONE_TIME);

            List dates = ((DateList)recurrenceInfo).getDatesToRun();
            // An empty date list leaves the start date as it was.
            if (dates.size() > 0)
            {
                Calendar runDate = (Calendar) dates.get(0);
                setStartDate(runDate.getTime());
            }
            return;
        }

        // Get data from IRecurrenceInfo common to all implementations
        AbstractRecurrence abstractRecurrence = (AbstractRecurrence)recurrenceInfo;
        Calendar startDate = abstractRecurrence.getStartDate();
        Calendar endDate = abstractRecurrence.getEndDate();
        setStartDate(startDate.getTime());
        // A missing end date selects the no-end-date option and leaves _endDate at its previous
        // value.
        if (endDate != null)
        {
            setEndDate(endDate.getTime());
            setEndDateSetting(END_DATE_SPECIFIED);
        }
        else
        {
            setEndDateSetting(END_DATE_NOT_SPECIFIED);
        }

        int interval = abstractRecurrence.getSkipCount();

        // Daily recurrence
        if (recurrenceInfo instanceof DailyRecurrence)
        {
            DailyRecurrence dailyRecurrence = (DailyRecurrence)recurrenceInfo;

            setInterval(ScheduleWizardFormBean.INTERVAL_DAILY);
            setDailyInterval(Integer.toString(interval));

            // Weekdays-only recurrences are built with skip count 0, so the daily interval is
            // shown as 1 instead of 0.
            if (dailyRecurrence.isWeekDays())
            {
                setWeekdaysSpecified(WEEKDAYS_SPECIFIED);
                setDailyInterval("1");
            }
        }
        else if (recurrenceInfo instanceof WeeklyRecurrence)
        {
            WeeklyRecurrence weeklyRecurrence = (WeeklyRecurrence)recurrenceInfo;

            setInterval(ScheduleWizardFormBean.INTERVAL_WEEKLY);
            setWeeklyInterval(Integer.toString(interval));

            int daysToRun = weeklyRecurrence.getDaysToRun();
            setMonday((daysToRun & 1) != 0);
            setTuesday((daysToRun & 2) != 0);
            setWednesday((daysToRun & 4) != 0);
            setThursday((daysToRun & 8) != 0);
            setFriday((daysToRun & 0x10) != 0);
            setSaturday((daysToRun & 0x20) != 0);
            setSunday((daysToRun & 0x40) != 0);
        }
        else if (recurrenceInfo instanceof MonthlyRecurrence)
        {
            MonthlyRecurrence monthlyRecurrence = (MonthlyRecurrence)recurrenceInfo;

            setInterval(ScheduleWizardFormBean.INTERVAL_MONTHLY);
            setMonthlyInterval(Integer.toString(interval));
            // Day-of-week 128 marks a last-day-of-month schedule (see createRecurrence).
            // Otherwise, getWhichWeek of -1 means a fixed day of month, and any other week means a
            // weekday in that week.
            if (monthlyRecurrence.getDayOfWeek() == 128)
            {
                setMonthlyIntervalSpecified(DAY_SPECIFIED);
                setDayOfMonthlyInterval(LAST_DAY_OF_MONTH);
            }
            else if (monthlyRecurrence.getWhichWeek() == -1)
            {
                setMonthlyIntervalSpecified(DAY_SPECIFIED);
                setDayOfMonthlyInterval(Integer.toString(monthlyRecurrence.getDayOfMonth()));
            }
            else
            {
                setMonthlyIntervalSpecified(DAY_OF_WEEK_SPECIFIED);
                setWeekdayOfMonthlyInterval(Integer.toString(convertRecurrenceDayToCalendarDay(monthlyRecurrence.getDayOfWeek())));
                setWeekOfMonthlyInterval(Integer.toString(monthlyRecurrence.getWhichWeek()));
            }
        }
        else if (recurrenceInfo instanceof YearlyRecurrence)
        {
            YearlyRecurrence yearlyRecurrence = (YearlyRecurrence)recurrenceInfo;

            setInterval(ScheduleWizardFormBean.INTERVAL_YEARLY);
            setYearlyInterval(Integer.toString(interval));
            // Recurrence months start at 1 and the form's start at 0, so month 3 is stored as 2.
            setMonthOfYearlyInterval(Integer.toString(yearlyRecurrence.getMonth() - 1));
            if (yearlyRecurrence.getWhichWeek() == -1)
            {
                setYearlyIntervalSpecified(DAY_SPECIFIED);
                setDayOfYearlyInterval(Integer.toString(yearlyRecurrence.getDay()));
            }
            else
            {
                setYearlyIntervalSpecified(DAY_OF_WEEK_SPECIFIED);
                setWeekOfYearlyInterval(Integer.toString(yearlyRecurrence.getWhichWeek()));
                setWeekdayOfYearlyInterval(Integer.toString(convertRecurrenceDayToCalendarDay(yearlyRecurrence.getDayOfWeek())));
            }
        }
    }

    /**
     * Inverse of convertCalendarDayToRecurrenceDay; a value that is not one of the seven known
     * bits, such as 3 or 128, gives 0.
     */
    private int convertRecurrenceDayToCalendarDay(int recurrenceDay)
    {
        int weekday = 0;
        switch (recurrenceDay)
        {
            case 64 :
                weekday = Calendar.SUNDAY;
                break;
            case 1 :
                weekday = Calendar.MONDAY;
                break;
            case 2 :
                weekday = Calendar.TUESDAY;
                break;
            case 4 :
                weekday = Calendar.WEDNESDAY;
                break;
            case 8 :
                weekday = Calendar.THURSDAY;
                break;
            case 16 :
                weekday = Calendar.FRIDAY;
                break;
            case 32 :
                weekday = Calendar.SATURDAY;
                break;
        }

        return weekday;
    }

    /**
     * Builds a multi-line dump of the form's fields. Section and group break details are added
     * only for reports, since folders have no section list. getStartDate and getEndDate must be
     * non-null here because their toString is called.
     */
    public String toString()
    {
        StringBuffer outStr = new StringBuffer(100);

        outStr.append("\n").append(this.getClass().getName()).append(" Content dump:").append("\n--------------------------------------").append(
                        "\n\treport name: ").append(getReportName()).append("\n\tinterval: ").append(getInterval()).append(
                        "\n\thour: ").append(getHour()).append("\n\tminute: ").append(getMinute()).append(
                        "\n\tstart date: ").append(getStartDate().toString()).append("\n\tend date specified: ").append(
                        getEndDateSpecified()).append("\n\tend date: ").append(getEndDate().toString()).append(
                        "\n\tdaily interval: ").append(getDailyInterval()).append("\n\tweekly interval: ").append(
                        getWeeklyInterval()).append("\n\tSunday selected: ").append(getSunday()).append(
                        "\n\tMonday selected: ").append(getMonday()).append("\n\tTuesday selected: ").append(
                        getTuesday()).append("\n\tWednesday selected: ").append(getWednesday()).append(
                        "\n\tThursday selected: ").append(getThursday()).append("\n\tFriday selected: ").append(
                        getFriday()).append("\n\tSaturday selected: ").append(getSaturday()).append(
                        "\n\tmonthly interval: ").append(getMonthlyInterval()).append("\n\tday of monthly interval: ").append(
                        getDayOfMonthlyInterval()).append("\n\tweek of monthly interval: ").append(
                        getWeekOfMonthlyInterval()).append("\n\tweekday of monthly interval: ").append(
                        getWeekdayOfMonthlyInterval()).append("\n\tyearly interval: ").append(getYearlyInterval()).append(
                        "\n\tday of yearly interval: ").append(getDayOfYearlyInterval()).append(
                        "\n\tweek of yearly interval: ").append(getWeekOfYearlyInterval()).append(
                        "\n\tweekday of yearly interval: ").append(getWeekdayOfYearlyInterval()).append(
                        "\n\tmonth of yearly interval: ").append(getMonthOfYearlyInterval()).append(
                        "\n\tpublish to portal: ").append(getPublishToPortal()).append("\n\tportal channel: ").append(
                        getPortalChannel()).append("\n\tis folder: ").append(isFolder()).append(
                        "\n\tis prompted report: ").append(hasPrompts()).append("\n\trun type: ").append(getRunType());
        if (!this.isFolder())
        {
            outStr.append("\n\tsection index: ").append(getSectionIndex()).append("\n\tsection name: ").append(
                            getSectionName(getSectionIndex()));
            if (getGroupBreakLevel() == -1)
            {
                outStr.append("\n\tno group break level chosen");
            }
            else
            {
                outStr.append("\n\tgroup break name: ").append(getGroupBreakName()).append("\n\tgroup break level: ").append(
                                getGroupBreakLevel());
            }
        }

        outStr
                        .append("\n\trecipient list: ").append(getRecipientList()).append("\n\toutput type: ").append(
                                        getOutputType()).append("\n\tsubject: ").append(getSubjectLineText()).append(
                                        "\n\tfrom address: ").append(getFromAddress()).append("\n\tfrom display name: ").append(
                                        getFromDisplayName()).append("\n\tmessage: ").append(getBurstMessage()).append(
                                        "\n\tsend production distribution: ").append(getSendProductionDistribution()).append(
                                        "\n\tsend test distribution: ").append(getSendTestDistribution()).append(
                                        "\n\tview test distribution: ").append(getViewTestDistribution()).append(
                                        "\n--------------------------------------");

        return (outStr.toString());
    }

    /**
     * Rounds value up to the next multiple of number and leaves exact multiples alone: (37, 5)
     * gives 40 and (40, 5) gives 40.
     */
    private int nextNearest(int value, int number)
    {
        int remainder = value % number;
        if (remainder > 0)
            value = value - remainder + number;
        return value;
    }

    /**
     * Created on first use, so loading, committing and clearing prompt sets all work on the same
     * responses object.
     */
    private PromptResponses _getPromptResponses()
    {
        if (this._promptResponses == null)
        {
            this._promptResponses = new PromptResponses(_sessionScopeManager);
        }
        return this._promptResponses;
    }

    public String getPromptSetName()
    {
        return _promptSetName;
    }

    public void setPromptSetName(String promptSetName)
    {
        this._promptSetName = promptSetName;
    }

    /**
     * False when no prompt processor has been built, which is the case for folders and before
     * initialize; otherwise the processor decides.
     */
    public boolean hasPrompts()
    {
    	PromptProcessor promptProcessor = getPromptProcessor();
    	if(promptProcessor == null)
    		return false;
        return promptProcessor.hasPrompt();
    }

    /**
     * Null for folders and until initialize has built the processor.
     */
    public PromptProcessor getPromptProcessor()
    {
        return _promptProcessor;
    }

    /**
     * Builds a new prompt processor for the cached report and sets its starting values. With a
     * stored prompt set name, the set is loaded from the repository and each prompt gets its
     * stored value, or null when the set has no response for its identifier. Without a name,
     * prompts are endorsed and prepared for display, or reset to their defaults for stored-process
     * schedules. Folders get no processor at all.
     */
    private void _resetPromptProcessor() throws PromptException, RendererException, CitationRepositoryException
    {
    	if(isFolder())
    	{
    		_promptProcessor = null;
    		return;
    	}
    		
        PromptProcessor promptProcessor = PromptProcessorFactory.newPromptProcessor(this.getSASReport(),this._sessionScopeManager);
        PromptResponses promptResponses = this._getPromptResponses();

        String promptSetName = this.getPromptSetName();

        // Blank or whitespace-only names count as no prompt set.
        if (CommonUtils.isNotEmpty(promptSetName) && promptSetName.trim().length() > 0)
        {
            promptResponses.fillFromMementoInRepository(this.getReportFile(), promptSetName);
            this.setPromptSetName(promptSetName);
            Iterator promptComponentModelItor = promptProcessor.getPromptComponentModelIterator();
            while (promptComponentModelItor.hasNext())
            {
                ReportBasedPromptComponentModelInterface promptComponentModel = 
                    (ReportBasedPromptComponentModelInterface) promptComponentModelItor.next();
                String promptId = promptComponentModel.getReportScopedIdentifier();
                PromptResponse promptResponse = promptResponses.getPromptResponse(promptId); // from scheduled job
                Object pcmValue = null;
                // A prompt without a stored response gets no value
                if (promptResponse != null)
                {
                    pcmValue = _toPromptComponentModelValue(promptResponse);
                }
                // A value the component refuses is logged as a warning and the loop moves on, so
                // one bad stored value does not stop the remaining prompts from loading.
                try
                {
                    promptComponentModel.setPromptValue(pcmValue);
                }
                catch (Exception e)
                {
                    this.getLog().log(Log.WARN,e);
                }
            }
        }
        else if (!isStoredProcessSchedule())
        {

            promptProcessor.endorsePrompts(true);
            promptProcessor.preparePromptValuesForDisplay();
        }
        else
        {
            promptProcessor.resetDefaultResponses();
        }
        // The field is assigned only after setup completes, so an exception above leaves the
        // previous processor in place.
        _promptProcessor = promptProcessor;
    }

    private Object _toPromptComponentModelValue(PromptResponse promptResponse)
    {
        return promptResponse.getValue();
    }

    /**
     * Removes the report's stored prompt sets from the repository when a report file exists, then
     * empties the in-memory responses. A repository failure is logged, and the in-memory clear
     * still happens.
     */
    public void clearPromptSets()
    {
        PromptResponses promptResponses = this._getPromptResponses();
        try
        {
            CitationFileInterface reportFile = this.getReportFile();
            if (reportFile != null)
            {
                promptResponses.removeAllPromptSets(reportFile);
            }
        }
        catch (CitationRepositoryException e)
        {
            this._getLog().log(Log.ERROR,e);
        }
        promptResponses.clear();
    }
    
    /**
     * Rebuilds the prompt responses from the current prompt component values and stores them in
     * the repository under the prompt set name. When no name is set, it first asks the repository
     * for an available name and remembers it. Runs under the form's lock, so two requests cannot
     * interleave the clear and the rebuild. Returns null on success or when there is no prompt
     * processor, and an error message when storing fails.
     */
    public ActionMessage commitPromptValuesToSchedule()
    {
        ActionMessage outError = null;

        synchronized (this)
        {
            PromptProcessor promptProcessor = this.getPromptProcessor();
            if(promptProcessor == null)
            	return null;
            
            PromptResponses promptResponses = this._getPromptResponses();
            // Cleared first so that responses from a previous commit do not remain alongside the
            // new ones.
            promptResponses.clear();

            Iterator promptComponentModelItor = promptProcessor.getPromptComponentModelIterator();
            while (promptComponentModelItor.hasNext())
            {
                ReportBasedPromptComponentModelInterface promptComponentModel = 
                    (ReportBasedPromptComponentModelInterface) promptComponentModelItor.next();

                Object pcmValue = promptComponentModel.getPromptValue();
                
                PromptResponse schedResponse = new PromptResponse(
                    promptComponentModel.getReportScopedIdentifier(), pcmValue);
                promptResponses.addPromptResponse(schedResponse);
            }
    
            promptResponses.setDescription(this.getPromptSetDescription());

            try
            {
                String promptSetName = this.getPromptSetName();
                if (promptSetName.trim().length() < 1)
                {
                    // The generated name is kept in the form, so later commits and
                    // defineBurstDefinition reuse it.
                    promptSetName = promptResponses.determineAvailablePromptSetName(this.getReportFile());
                    this.setPromptSetName(promptSetName);
                }
                promptResponses.storeMementoToRepository(this.getReportFile(), promptSetName);
            }
            catch (CitationRepositoryException e)
            {
                this._getLog().log(Log.ERROR,e);
                outError = new ActionMessage("error.report.prompts.commit.failed.txt");
            }
            return outError;
        }
    }
    
    /**
     * Describes the set by the entry's absolute repository path, followed by a localized suffix
     * for distribution runs. If the path cannot be read, a warning is logged and the text is empty
     * or just the suffix.
     */
    private String getPromptSetDescription()
    {
        CitationUrl entryUrl = this.getEntryUrl();
        String promptSetDescription = "";
        if (entryUrl != null)
        {
            try
            {
                promptSetDescription = entryUrl.getAbsolutePath();
            }
            catch (CitationRepositoryException cre)
            {
                this.getLog().log(Log.WARN,cre);
            }
        }
        if (this.getRunType().equals(ScheduleWizardFormBean.RUN_DISTRIBUTION))
        {
            promptSetDescription = promptSetDescription + " " + L10N.getL10N(this._locale).getString("schedule.wizard.burstDefinition.txt");
        }
        return promptSetDescription;
    }

    /**
     * Fills the distribution fields from the report's first existing burst definition, or clears
     * the definition when there is none. The definition's format 1 becomes HTML and anything else
     * PDF. Its level is decremented to the form's zero-based group break level, so a stored level
     * of 0 means no group break (-1). The recipient list name and selected columns come from its
     * burst set when it has one.
     */
    public void getBurstData() throws RemoteException, BurstException
    {
        WRSBurstHelper burstHelper = new WRSBurstHelper(this._sessionScopeManager);

        NameAndDesc[] burstSets = burstHelper.getAvailableBurstSetNames();
        // Either condition makes sets count as available: some named sets already exist, or the
        // user is allowed to create one.
        this.setBurstSetsAvailable((burstSets.length > 0) || this._sessionScopeManager.getCapabilities().isCreateBurstSetAllowed());
        WRSBurstDefInterface[] burstDefinitionArray = burstHelper.findExistingBurstDefinitions(this.getReportFile());
        if (burstDefinitionArray.length > 0)
        {
            // For now chose the first definition out of the set
            WRSBurstDefInterface burstDefinition = burstDefinitionArray[0];
            this.setBurstDefinition(burstDefinition);

            // Get some of the burst definition data to prepopulate parts of the
            // form
            WRSBurstSetInterface burstSet = burstDefinition.getBurstSet();
            this.setBurstSet(burstSet);
            if (burstSet != null)
            {
                this.setRecipientList(burstSet.getName());
                Column[] columns = burstSet.getBygroupColumns();
                if (columns != null)
                {
                    this.setSelectedColumnNames(new String[columns.length]);
                    for (int i=0; i<columns.length; i++)
                    {
                        this.setSelectedColumnName(i, columns[i].getColumnName());
                    }
                }
            }

            // Burst definition format 1 maps to the HTML output type
            this.setOutputType((burstDefinition.getFormat() == 1
                                    ? ScheduleWizardFormBean.FORMAT_HTML
                                    : ScheduleWizardFormBean.FORMAT_PDF));
            // Reverse of defineBurstDefinition, which writes level + 1: a stored level of 2 gives
            // form level 1, the second group break name.
            this.setGroupBreakLevel(burstDefinition.getLevel() - 1);
            this.setSectionIndex(burstDefinition.getSection());
            this.setIncludeAllSections(burstDefinition.getAllSections());
            MessageTemplateInterface messageTemplate = burstDefinition.getMessageTemplate();
            this.setSubjectLineText(messageTemplate.getSubject());
            this.setFromAddress(messageTemplate.getFromEmail());
            this.setFromDisplayName(messageTemplate.getFromName());
            this.setBurstMessage(messageTemplate.getBody());

            // The production checkbox is loaded from the definition's diagnostic email flag, and
            // defineBurstDefinition writes it back there.
            this.setSendProductionDistribution(burstDefinition.getSendDiagnosticEmail());
        }
        else
        {
            this.setBurstDefinition(null);
        }
    }

    /**
     * Resets the form to defaults, then looks up the existing schedule. For distributions it uses
     * the schedule attached to the burst definition (none when there is no definition); otherwise
     * it uses the schedule for the entry URL. When a schedule exists, its author, time,
     * recurrence, portal channel, content age and prompt set name replace the defaults.
     */
    private void _readScheduleData() throws WRSSchedulerException, CitationRepositoryException
    {
        // Display name of the entry, shown on the summary; needs the entry URL to be set.
        this._reportName = this.getEntryUrl().getFileNameSuitableForHtmlDisplay();

        this._populateFormDefaults();

        ScheduleManager scheduleManager = _sessionScopeManager.getScheduleManager();
        ScheduledReportEntryInterface scheduledReportEntry = null;

        if (getRunType().equals(RUN_DISTRIBUTION))
        {
            if (this.getBurstDefinition() != null)
            {
                scheduledReportEntry = scheduleManager.getScheduledBurstEntry(this.getBurstDefinition());
            }
        }
        else
        {
            scheduledReportEntry = scheduleManager.getScheduledReportEntry(this.getEntryUrl());
        }

        if (scheduledReportEntry != null)
        {
            this.setScheduleAuthor(scheduledReportEntry.getOwnerIdIfNotMe());

            ScheduleData scheduleData = scheduledReportEntry.getScheduleData();
            if (scheduleData != null)
            {
                // Run-now schedules keep the default time computed by _populateFormDefaults.
                if (!scheduleData.isRunNow())
                {
                    int minutes = Integer.parseInt(scheduleData.getMinutesUserTZ());
                    int hours = Integer.parseInt(scheduleData.getHoursUserTZ());

                    // Round the minutes up to the next five-minute mark
                    if (minutes % 5 != 0)
                    {
                        minutes = nextNearest(minutes, 5);
                        // Rounding 58 gives 60, which becomes minute 0 of the next hour, so 9:58
                        // reads as 10:00.
                        if (minutes >= 60)
                        {
                            hours++;
                            minutes = minutes - 60;
                        }
                    }

                    this.setHour(Integer.toString(hours));
                    this.setMinute(Integer.toString(minutes));
                }

                // Also sets the interval and day fields through parseRecurrence; a null recurrence
                // marks the schedule as run now.
                this.setRecurrence(scheduleData.getRecurrence());

                // A channel name means the schedule publishes to the portal; otherwise portal
                // publishing is switched off and the channel text is left as it was.
                if (scheduleData.getChannelName() != null)
                {
                    this.setPublishToPortal(true);
                    this.setPortalChannel(scheduleData.getChannelName());
                }
                else
                {
                    this.setPublishToPortal(false);
                }

                this.setExpirationLength(Integer.toString(scheduleData.getChannelContentAgeInDaysOrDefault(this._sessionScopeManager)));

                String promptSetName = scheduleData.getPromptSetName();
                // A null name is stored as empty, so the later trim and emptiness checks have a
                // string to work on.
                this.setPromptSetName(promptSetName == null ? "" :promptSetName);
            }
        }
    }
    
    /**
     * Writes the form's distribution settings into the burst definition, creating one for the
     * report when none is loaded. Prompt values are committed first so the current prompt set name
     * is recorded; when the report has no prompts, its prompt sets are cleared instead. A
     * non-blank from address and display name are also saved as the user's preferences. Returns
     * null only if the helper creates no definition.
     */
    public WRSBurstDefInterface defineBurstDefinition() throws BurstException
    {
        if (hasPrompts())
        {
            this.commitPromptValuesToSchedule();
        }
        else 
        {
            this.clearPromptSets();
        }
    	// An existing definition, loaded by initialize or getBurstData, is updated in place.
    	WRSBurstDefInterface burstDefinition = getBurstDefinition();
    	if (burstDefinition == null)
    	{
        	WRSBurstHelper burstHelper = new WRSBurstHelper(_sessionScopeManager);
        	burstDefinition = burstHelper.createBurstDefinition(this.getReportFile());
    	}
    	
    	if (burstDefinition != null)
    	{
	        // The prompt set name is written only when the report has prompts; otherwise the name
	        // is empty.
	        burstDefinition.setPromptSetName(this.hasPrompts()?this.getPromptSetName():"");
	        burstDefinition.setBurstSet(this.getBurstSet());
	        // HTML is written as format 1 and everything else as 2, matching getBurstData's
	        // reading of 1 as HTML.
	        burstDefinition.setFormat((this.getOutputType().equals(
	                                        FORMAT_HTML)?
	                                        1:
	                                            2));
	        burstDefinition.setLevel(this.getGroupBreakLevel() + 1);
	        burstDefinition.setSection(this.getSectionIndex());
	        burstDefinition.setAllSections(this.getIncludeAllSections());
	        UserPreferences prefs = _sessionScopeManager.getUserPreferences();
	        MessageTemplateInterface messageTemplate = burstDefinition.getMessageTemplate();
	        messageTemplate.setSubject(this.getSubjectLineText());
            String address = this.getFromAddress();
            messageTemplate.setFromEmail(address);
            // Blank values are still written to the message template but are not saved as
            // preferences.
            if (address.trim().length() > 0)
            {
            	prefs.setEmailAddress(address);
            }

            String displayName = this.getFromDisplayName();
            messageTemplate.setFromName(displayName);
            if (displayName.trim().length() > 0)
            {
            	prefs.setEmailDisplayName(displayName);
            }
	        messageTemplate.setBody(this.getBurstMessage());
	
	        if (burstDefinition.getBurstSet() != null)
	        {
	            // The column names are applied to the burst set object that the definition refers
	            // to.
	            burstDefinition.getBurstSet().setBygroupColumnsByName(this.getSelectedColumnNames());
	        }
	
	        burstDefinition.setReport(this.getReportFile());
	        burstDefinition.setSendDiagnosticEmail(this.getSendProductionDistribution());
	        
	        this.setBurstDefinition(burstDefinition);
    	}
    	return burstDefinition;
    }

    /**
     * Rebuilds the burst definition from the form, attaches a new execution helper, and starts an
     * asynchronous test run unless that helper reports one already underway; sendEmail controls
     * the email summary.
     */
    public void startTestDistribution(boolean sendEmail) throws BurstException
    {
    	WRSBurstDefInterface burstDefinition = defineBurstDefinition();
    	WRSBurstExecutionHelper burstExecutionHelper = new WRSBurstExecutionHelper(_sessionScopeManager, burstDefinition);
        this.setBurstExecutionHelper(burstExecutionHelper);
        if (!burstExecutionHelper.asyncOperationIsCurrentlyUnderway())
        {
        	burstExecutionHelper.setSendEmailSummary(sendEmail);
            burstExecutionHelper.setTest(true);
    		burstExecutionHelper.startBurstAsync();
        }
    }

    /**
     * Returns the first group break level + 1 names of the chosen section's group items, so level
     * -1 gives an empty array and level 1 gives two names. It expects the level to fall within the
     * list, which checkDestination verifies. If the report cannot be built, the result is an empty
     * array.
     */
    public String[] getTestResultGroupBreakNames()
    {
        SASReport sasReport = null;
        try
        {
            sasReport = this.getSASReport();
        }
        catch (RendererException e)
        {
            return new String[0];
        }
        // Uses the same section index and lookup as checkDestination, so the names match the level
        // validated there.
        Section section = CitationReport.getSection(sasReport,this.getSectionIndex());
        String[] groupBreakList = CitationByGroups.getByGroupDataItemNames(section);
        String[] groupBreakNames = new String[this.getGroupBreakLevel() + 1];
        for (int i = 0; i < this.getGroupBreakLevel() + 1; i++)
        {
            groupBreakNames[i] = groupBreakList[i];
        }
        return groupBreakNames;
    }

    /**
     * Builds an HTML table with one column per group break name, then the email and channel
     * columns. Rows alternate CSS classes, starting with rr_tabledata2. Blank cells get &nbsp; so
     * the cell still renders. Data values are escaped.
     */
    public String getResultsTable(BurstTestResult[] burstTestResult)
    {
        StringBuffer tableBuffer = new StringBuffer("<table class=\"rr_maintable\" style=\"width:100%\" summary=\"\" >");
        String[] groupBreakNames = this.getTestResultGroupBreakNames();

        tableBuffer.append("<tr>");
        for (int i = 0; i < groupBreakNames.length; i++)
        {
            tableBuffer.append("<th class=\"rr_tablecolumnheader1\">");
            String columnHeader = groupBreakNames[i].trim();
            columnHeader = (columnHeader.length() > 0 ? _escapeHtml(columnHeader) : "&nbsp;");
            tableBuffer.append(columnHeader);
            tableBuffer.append("</th>");
        }
        String emailLabel = L10N.getL10N(this.getLocale()).getString("schedule.wizard.testResults.emailLabel.txt");
        tableBuffer.append("<th class=\"rr_tablecolumnheader1\">");
        tableBuffer.append(emailLabel);
        tableBuffer.append("</th>");

        String channelLabel = L10N.getL10N(this.getLocale()).getString("schedule.wizard.testResults.channelLabel.txt");
        tableBuffer.append("<th class=\"rr_tablecolumnheader1\">");
        tableBuffer.append(channelLabel);
        tableBuffer.append("</th>");
        tableBuffer.append("</tr>");

        boolean odd = true;
        for (int i = 0; i < burstTestResult.length; i++)
        {
            BurstTestResult burstTestResultRow = burstTestResult[i];
            List byGroupValues = burstTestResultRow.getByGroupValues();

            tableBuffer.append("<tr>");
            // The number of group value cells comes from each result row, not from the number of
            // header columns.
            for (int j = 0; j < byGroupValues.size(); j++)
            {
               if (odd)
                    tableBuffer.append("<td class=\"rr_tabledata2\">");
                else
                    tableBuffer.append("<td class=\"rr_tabledata\">");

                String byGroupValue = ((String) byGroupValues.get(j)).trim();
                byGroupValue = (byGroupValue.length() > 0 ? _escapeHtml(byGroupValue) : "&nbsp;");
                tableBuffer.append(byGroupValue);
                tableBuffer.append("</td>");
            }

            if (odd)
                tableBuffer.append("<td class=\"rr_tabledata2\">");
            else
                tableBuffer.append("<td class=\"rr_tabledata\">");
            String email = burstTestResultRow.getEmail().trim();
            email = (email.length() > 0 ? _escapeHtml(email) : "&nbsp;");
            tableBuffer.append(email);
            tableBuffer.append("</td>");

            if (odd)
                tableBuffer.append("<td class=\"rr_tabledata2\">");
            else
                tableBuffer.append("<td class=\"rr_tabledata\">");
            String channel = burstTestResultRow.getChannels().trim();
            channel = (channel.length() > 0 ? _escapeHtml(channel) : "&nbsp;");
            tableBuffer.append(channel);
            tableBuffer.append("</td>");

            tableBuffer.append("</tr>");
            odd = !odd;
        }
        tableBuffer.append("</table>");
        return tableBuffer.toString();
    }

    // Escapes markup characters so data values are shown as text in the results table
    private static String _escapeHtml(String value)
    {
        // Escaping goes one character at a time, so an existing entity is escaped again: "&lt;"
        // becomes "&amp;lt;", while "a<b" becomes "a&lt;b".
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '<' :
                    escaped.append("&lt;");
                    break;
                case '>' :
                    escaped.append("&gt;");
                    break;
                case '&' :
                    escaped.append("&amp;");
                    break;
                case '"' :
                    escaped.append("&quot;");
                    break;
                case '\'' :
                    escaped.append("&#39;");
                    break;
                default :
                    escaped.append(c);
                    break;
            }
        }
        return escaped.toString();
    }

    /**
     * Validates the chosen group break level against the group item names of the selected section
     * and, when it is valid, stores the matching name in the form. With names Region and Product,
     * level 1 stores Product, and level 2 fails with a localized mismatch message naming the
     * recipient rules button. No group break (-1) always passes. A report that cannot be built
     * adds a reason-coded message. Returns false whenever it adds a message.
     */
    public static boolean checkDestination(ScheduleWizardFormBean wizard, SessionScopeManager smgr, ActionMessages errors)
    {
        if (wizard.getGroupBreakLevel() > -1)
        {
            SASReport sasReport = null;
            try
            {
                sasReport = wizard.getSASReport();
            }
            catch (RendererException e)
            {
                errors.add(ActionMessages.GLOBAL_MESSAGE, 
                    new ActionMessage(RendererException.getReasonCodeMessageKey(e.getReasonCode())));
                return false;
            }
            Section section = CitationReport.getSection(sasReport,wizard.getSectionIndex());
            String[] groupBreakList = CitationByGroups.getByGroupDataItemNames(section);

            if (groupBreakList.length <= wizard.getGroupBreakLevel())
            {
                // The button label is fetched with its mnemonic marker removed, so the message
                // quotes the label as the user sees it.
                String buttonText = Util.getLabelWithoutMnemonic(smgr.getL10N().processFormat(
                                "schedule.wizard.destination.specifyRecipientRules.button.txt", ""));
                String errorMsg = smgr.getL10N().processFormat(
                                "schedule.wizard.message.groupBreakMismatch.fmt.txt", buttonText);
                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(errorMsg));
                return false;
            }

            wizard.setGroupBreakName(groupBreakList[wizard.getGroupBreakLevel()]);
        }
        return true;
    }

    /**
     * Like getLog, but not cached: it looks the log up on each call.
     */
    private Log _getLog()
    {
        return _sessionScopeManager == null ? 
        		SessionScopeManager.getLogWOSession(this) : 
        		_sessionScopeManager.getLog(this);
    }
}
