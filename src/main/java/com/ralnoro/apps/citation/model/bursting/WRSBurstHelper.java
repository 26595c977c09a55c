/*
 * Gives one user session access to report bursting: finding, creating, loading and deleting burst
 * definitions, and listing or creating burst sets. Burst sets are the physical tables of one
 * configured metadata library. The library name is static state read once by isLibNameConfigOK()
 * and shared by every instance. getPhysicalTables() and getBurstMetadataManager() read LIB_NAME
 * directly, so they depend on that check having run first, which the constructor does through
 * establishSanity(). The burst metadata manager, persistence manager and log are created lazily
 * per instance and reused for its lifetime. Failures from the output-management layer are
 * converted to BurstException through BurstUtils.processException.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.services.configuration.ForeignSoftwareComponentProperties;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSet;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.util.Names;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance is bound to one session. Construction throws BurstException when the session lacks
 * the bursting capability. A missing library name does not throw; it only records a message that
 * checkSanity() returns.
 */
public class WRSBurstHelper {

    /**
     * via ForeignSoftwareComponentProperties. This is the library (or catalog) in the metadata
     * repository that the WRS bursting feature will use as its local data
     */
    private static final String WRS_PROP_LIBRARY_NAME = "wrs.bursting.override.libraryName";

    /**
     * Stays null until isLibNameConfigOK() first runs, and may stay empty afterwards when the
     * property is missing, so getLibName() wraps it with CommonUtils.nonNull.
     */
    private static String LIB_NAME = null;

    /** a null value means "not yet initialized", NOT "definitely not ok" */
    private static Boolean LIB_NAME_OK = null;

    /**
     * to determine the number of definitions to search for (to determine which number to use for
     * the new burst)
     */
    private static final int NUM_DEFS_TO_SCAN_FOR = PropertyHelper.getPropertyAsInt(
            "wrs.wrsbursthelper.numDefsToScanFor", 20);

    /** shared empty result */
    private static final NameAndDesc[] EMPTY_SET_NAMES = new NameAndDesc[0];

    /**
     * Fixed by the constructor; every capability, path, log and session-context lookup in this
     * class goes through it.
     */
    private SessionScopeManager _session = null;
    /**
     * Created on first use with whatever LIB_NAME holds at that moment, then cached, so later
     * property changes do not reach an existing instance.
     */
    private BurstMetadataManagerInterface _burstMetadataManager = null;
    /**
     * Used only as the fallback in deleteBurst(); created on first use from the session context.
     */
    private OMRPersistenceManager _persistenceManager = null;
    /**
     * Stays null while the library name is configured; otherwise holds a message localized for
     * this session.
     */
    private String _configNotSaneMsg = null;

    /**
     * Filled on first getLog() call so an instance that never logs does not request a log from the
     * session.
     */
    private com.ralnoro.apps.citation.util.Log _log = null;

    /**
     * ensure system is configured properly such that user attempts to create/prepare/schedule
     * bursts are helpful in detecting silly mistakes. This doesn't implicitly mean that an empty
     * array (in getAvailableBurstSetNames()) indicates any kind of error.
     */
    public static boolean isLibNameConfigOK() {
        // The property is read only while the flag is still null, so the outcome, including the
        // single error log, is fixed for the life of the loaded class.
        if (LIB_NAME_OK == null) {
            LIB_NAME = ForeignSoftwareComponentProperties.instance().getProperty(
                    ForeignSoftwareComponentProperties.SW_COMP_NAME_BI_REP_SERVICES,
                    "distributionLibrary", WRS_PROP_LIBRARY_NAME, true);
            if (CommonUtils.isNotEmpty(LIB_NAME)) {
                LIB_NAME_OK = Boolean.TRUE;
            } else {
                // The failure is cached too, so a missing property is logged once, not on every
                // call.
                LIB_NAME_OK = Boolean.FALSE;
                final String msg = L10N.getThreadL10N().processFormat(
                        "wrs.bursthelper.missingLibNameProperty.fmt.txt",
                        WRS_PROP_LIBRARY_NAME);
                // A session-independent log is used because this static method can run before any
                // session-bound helper exists.
                SessionScopeManager.getLogWOSession(WRSBurstHelper.class).log(
                        Log.ERROR, msg);
            }
        }
        // Safe to unbox here, because both branches above have just assigned a non-null Boolean.
        return LIB_NAME_OK.booleanValue();
    }

    public static String getLibName() {
        isLibNameConfigOK(); // ensure things have initialized before
                             // accessing static var...
        return CommonUtils.nonNull(LIB_NAME);
    }

    /**
     * The capability check runs first, so an unauthorized session fails before any configuration
     * is read. The sanity step then also sets LIB_NAME, which later metadata calls need.
     */
    public WRSBurstHelper(SessionScopeManager session) throws BurstException {
        _session = session;
        verifyBurstingAllowed();
        establishSanity(session);
    }

    /**
     * Static so callers can test a session's permission without constructing the helper and
     * risking its BurstException.
     */
    public static boolean isBurstingAllowed(SessionScopeManager session) {
        return session.getCapabilities().isBurstingAllowed();
    }

    /**
     * ensure system is configured properly such that user attempts to create/prepare/schedule
     * bursts are helpful in detecting silly mistakes. This doesn't implicitly mean that an empty
     * array (in getAvailableBurstSetNames()) indicates any kind of error.
     */
    private void establishSanity(SessionScopeManager session) {
        // Unlike the static check, this builds the message with the session's own L10N, so
        // checkSanity() returns text in the user's locale.
        if (!isLibNameConfigOK()) {
            _configNotSaneMsg = session.getL10N().processFormat(
                    "wrs.bursthelper.missingLibNameProperty.fmt.txt", WRS_PROP_LIBRARY_NAME);
        }
    }

    /**
     * Returns null if configuration is fine, otherwise a human readable message about how to fix
     * the current problem
     */
    public String checkSanity() {
        return _configNotSaneMsg;
    }

    /**
     * Asks the metadata manager for every definition attached to the report's metadata object and
     * wraps each one in a WRSBurstDef for this session. Any failure, including one from
     * report.getImpl(), is converted to a BurstException.
     */
    public WRSBurstDefInterface[] findExistingBurstDefinitions(CitationFileInterface report)
            throws BurstException {
        BurstDefinitionInterface[] existingBurstDefs = null;
        WRSBurstDefInterface[] rval = null;
        try {
            MetadataInterface reportMDObj = getReportMetadataInterface(report);
            existingBurstDefs = getBurstMetadataManager().getBurstDefinitionsForReport(reportMDObj);
            rval = new WRSBurstDefInterface[existingBurstDefs.length];
            for (int i = 0; i < existingBurstDefs.length; i++) {
                rval[i] = new WRSBurstDef(existingBurstDefs[i], _session);
            }
            return rval;
        } catch (Exception e) {
            throw BurstUtils.processException(e, "createBurstDefinition()");
        }
    }

    private MetadataInterface getReportMetadataInterface(CitationFileInterface report)
            throws CitationRepositoryException {
        // The report's repository entry supplies the metadata object; the cast assumes it
        // implements MetadataInterface.
        EntryInterface entry = report.getImpl();
        MetadataInterface rval = (MetadataInterface) entry.getMetadataObject();
        return rval;
    }

    /**
     * Builds a fresh definition, names it with the first free path for the report, and enables
     * diagnostic email by default.
     */
    public WRSBurstDefInterface createBurstDefinition(final CitationFileInterface report)
            throws BurstException {
        try {
            BurstMetadataManagerInterface manager = getBurstMetadataManager();
            BurstDefinitionInterface burstDef = manager.newBurstDefinition();
            WRSBurstDefInterface rval = new WRSBurstDef(burstDef, _session);

            PathUrl burstUrl = calcNewPathUrlForBurst(manager, report);

            rval.setReport(report);
            rval.setUrl(new CitationUrl(burstUrl));

            // ////////////////////////////////////////////////
            // default template setup
            rval.getMessageTemplate();
            rval.setSendDiagnosticEmail(true);

            return rval;
        } catch (Exception e) {
            throw BurstUtils.processException(e, "createBurstDefinition()");
        }
    }

    /**
     * Tries numbers 0 to NUM_DEFS_TO_SCAN_FOR - 1 and picks the first path for which retrieval
     * returns null. For report "Sales" with "Sales(Report)" and "Sales_1(Report)" already present,
     * it returns "Sales_2(Report)". With the default of 20, a report holding 20 taken numbers gets
     * a BurstException. A candidate whose lookup throws is skipped, not chosen.
     */
    private PathUrl calcNewPathUrlForBurst(BurstMetadataManagerInterface manager,
            CitationFileInterface report) throws BurstException {
        PathUrl rval = null;
        try {
            final CitationDirectoryInterface burstDefDir = getBurstDefDir();
            final CitationUrl reportUrl = report.getCitationUrl();
            PathUrl candidateBurstPathUrl = null;
            for (int i = 0; i < NUM_DEFS_TO_SCAN_FOR; i++) {
                candidateBurstPathUrl = calcPathUrl(burstDefDir, reportUrl, i);
                BurstDefinitionInterface raw_oldBurstDef = null;
                // a lookup failure is logged and the next number is tried
                try {
                    raw_oldBurstDef = manager.retrieveBurstDefinition(candidateBurstPathUrl);
                    if (raw_oldBurstDef == null) {
                        rval = candidateBurstPathUrl;
                        break;
                    }
                } catch (OutputManagementException e) {
                    getLog().log(Log.INFO, "Ignoring exception: ", e);
                }
            }
            // rval is still null only when the loop ran out of numbers without any lookup
            // returning null.
            if (rval == null) {
                String msg = new StringBuffer().append(
                        "too many burst definitions associated with report name (").append(
                        reportUrl.getFileNameWOExtension()).append(")").toString();
                // Thrown inside the try, so it passes through the catch below and
                // BurstUtils.processException before it reaches the caller.
                throw new BurstException(msg);
            }
            return rval;
        } catch (Exception e) {
            throw BurstUtils.processException(e, "calcNewPathUrlForBurst()");
        }
    }

    /**
     * Attempt 0 keeps the bare report name, and later attempts append "_attempt". Long names are
     * shortened from the middle, so the numeric suffix at the end survives truncation.
     */
    private PathUrl calcPathUrl(CitationDirectoryInterface burstDefDir, CitationUrl reportUrl,
            int attempt) throws CitationRepositoryException {
        String reportName = reportUrl.getFileNameWOExtension();
        if (attempt > 0) {
            reportName = new StringBuffer().append(reportName).append("_").append(attempt).toString();
        }

        // see if we have to abbreviate the original report name or if we are
        // safe to tack on the
        // "(Report)" label?
        if (reportName.length() > MAX_BURST_NAME_LEN) {
            StringBuilder buf = new StringBuilder(reportName);
            // Example with a 55-character name and a limit of 51: chop is 4 and lowMiddle is 27 -
            // 2 = 25, so characters 25 to 28 are removed, leaving exactly 51.
            int chop = reportName.length() - MAX_BURST_NAME_LEN;
            int lowMiddle = (reportName.length() / 2) - (chop / 2);
            buf.delete(lowMiddle, lowMiddle + chop);
            String origName = reportName;
            reportName = buf.toString();
            getLog().log(Log.INFO,
                    "Distribution name too long, removing characters from the middle.  Original (",
                    origName, ") new (", reportName, ")");
        }

        // The label is added after truncation, so a finished name can reach 51 + 8 = 59
        // characters.
        reportName = new StringBuffer().append(reportName).append("(Report)").toString();
        final CitationUrl url = new CitationUrl(burstDefDir.getCitationUrl(), reportName);
        PathUrl rval = url.toPathUrl();
        // The type must match BURST_URL_TYPE, which toUrlForLookup also applies, or retrieval by
        // this path would not find the definition.
        rval.setType(BURST_URL_TYPE);
        return rval;
    }

    private static final String BURST_URL_TYPE = "Transformation";

    /**
     * Evaluates to 51, which caps the report-derived part of a burst definition name.
     */
    private static final int MAX_BURST_NAME_LEN = 60 - "_BurstSet".length();

    /**
     * Definitions are kept per effective user, in a subdirectory of the bursting directory named
     * after that user.
     */
    private CitationDirectoryInterface getBurstDefDir() throws CitationRepositoryException {
        PathHelper helper = _session.getPathHelper();
        CitationUrl allBurstDefsDirUrl = helper.getWRSBurstingDir();
        String effectiveUserName = helper.getEffectiveUserName();
        CitationUrl myBurstDefDirUrl = new CitationUrl(allBurstDefsDirUrl, effectiveUserName);

        // ok to auto create
        CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
        // The true argument lets the repository create the user's directory when it does not yet
        // exist, per the note above.
        CitationDirectoryInterface rval = repos.getDirectory(myBurstDefDirUrl, true);
        return rval;
    }

    /**
     * Each physical table in the configured library becomes one NameAndDesc. An empty list returns
     * the shared empty array, which callers should not read as an error.
     */
    public NameAndDesc[] getAvailableBurstSetNames() throws BurstException {
        List info = new ArrayList();
        NameAndDesc[] rval = null;
        try {
            final List physicalTables = getPhysicalTables();
            for (Iterator iter = physicalTables.iterator(); iter.hasNext();) {
                PhysicalTable table = (PhysicalTable) iter.next();
                info.add(new NameAndDesc(table.getName(), table.getDesc()));
            }
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "getAvailableBurstSetNames()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected getAvailableBurstSetNames()");
        }
        if (info.isEmpty()) {
            rval = EMPTY_SET_NAMES;
        } else {
            // toArray allocates a new array of the right size and type, because the shared
            // zero-length array is too small to hold the entries.
            rval = (NameAndDesc[]) info.toArray(EMPTY_SET_NAMES);
        }
        getLog().log(Log.INFO, "getAvailableBurstSetNames() returns: ", rval);
        return rval;
    }

    public WRSBurstDefInterface getBurst(CitationUrl urlOfBurst) throws BurstException {
        // Rejects non-burst URLs before any metadata lookup is made.
        if (urlOfBurst.isBurst() == false) {
            throw new BurstException(new StringBuffer().append(
                    "Code bug - calling getBurst() w/ non-burst url (").append(urlOfBurst).append(
                    ")").toString());
        }
        PathUrl burstMetadataUrl = toUrlForLookup(urlOfBurst);
        try {
            BurstDefinitionInterface rawBurst = getBurstMetadataManager().retrieveBurstDefinition(
                    burstMetadataUrl);
            return new WRSBurstDef(rawBurst, _session);
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "getBurst()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected getBurst()");
        }
    }

    /**
     * Looks the definition up by entity key rather than by path, so no URL type needs to be set.
     */
    public WRSBurstDefInterface getBurst(String burstDefEntityKey) throws BurstException {
        try {
            BurstDefinitionInterface rawBurst = getBurstMetadataManager().retrieveBurstDefinitionByEntityKey(
                    burstDefEntityKey);
            return new WRSBurstDef(rawBurst, _session);
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "getBurst()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected getBurst()");
        }
    }

    private PathUrl toUrlForLookup(CitationUrl urlOfBurst) {
        PathUrl rval = urlOfBurst.toPathUrl();
        rval.setType(BURST_URL_TYPE);
        return rval;
    }

    /**
     * Deletion happens in two stages. It first loads the definition and deletes it through the
     * wrapper, quietly ignoring any failure or a false result. Only then does it ask the
     * persistence manager to delete the raw path. Exceptions from that second stage are converted;
     * a false result there is logged as a warning and returned.
     */
    public boolean deleteBurst(CitationUrl burstUrl) throws BurstException {
        boolean success = false;
        try {
            try {
                WRSBurstDefInterface wrsBurst = getBurst(burstUrl);
                success = wrsBurst.delete();
            } catch (Exception e) {
                // ignored, falls back to deleting through the persistence manager
            }
            if (success == false) {
                success = getPersistenceManager().delete(burstUrl.toPathUrl());
            }
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "deleteBurst()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected deleteBurst()");
        }
        if (!success) {
            getLog().log(Log.WARN, "Failed to delete burst: ", burstUrl);
        }
        return success;
    }

    /**
     * Lazily built from the session context and reused for this instance.
     */
    private OMRPersistenceManager getPersistenceManager() {
        if (_persistenceManager == null) {
            _persistenceManager = new OMRPersistenceManager(getSessionContext());
        }

        return _persistenceManager;
    }

    /**
     * Re-fetches the library's table list on every call and returns null when no table name equals
     * burstSetName exactly; the match is case-sensitive.
     */
    public WRSBurstSetInterface getBurstSet(String burstSetName) throws BurstException {
        WRSBurstSetInterface rval = null;
        try {
            final PhysicalTable table = findPhysicalTable(burstSetName);
            if (table != null) {
                BurstSetInterface burstSet = new BurstSet();
                burstSet.setBurstSetSource(table);
                rval = WRSBurstSet.createWRSBurstSet(_session, burstSet);
            }
            return rval;
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "getBurstSet()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected getBurstSet()");
        }
    }

    /**
     * Requires the separate create-burst-set capability. Without overwriteExisting, an existing
     * set with the same name aborts the call. With it, the old set's source is deleted before the
     * new one is built. The new source is created on the definition itself, and the resulting set
     * is wrapped and attached to the definition before it is returned.
     */
    public WRSBurstSetInterface createBurstSet(final WRSBurstDefInterface burstDef,
            final String burstSetName, boolean overwriteExisting) throws BurstException {
        final Log log = getLog();

        // This check sits outside the try, so its exception goes straight to the caller without
        // the re-processing done below.
        if (!_session.getCapabilities().isCreateBurstSetAllowed()) {
            throw BurstUtils.processException("You do not have permission to create a Burst Set [ this is an internal development feature only ]");
        }

        WRSBurstSetInterface rval = null;
        try {
            validateBurstSetName(burstSetName);
            WRSBurstSetInterface oldBurstSet = getBurstSet(burstSetName);
            if (oldBurstSet != null) {
                if (!overwriteExisting) {
                    final String msg = new StringBuffer().append(
                            "Create burst set would overwrite, ABORTING (").append(burstSetName).append(
                            ")").toString();
                    log.log(Log.WARN, msg);
                    // Thrown inside the try, so it also passes through the generic catch at the
                    // end of the method.
                    throw BurstUtils.processException(msg);
                }
                log.log(Log.WARN,
                        "Preparing to OVERWRITE (Delete original) BURST SET at user request: ",
                        burstSetName);
                // The old source is removed before the new one is created; if creation then fails,
                // the old set is already gone.
                oldBurstSet.deleteBurstSetSource();
                oldBurstSet = null;
            }

            BurstDefinitionInterface burstDefImpl = burstDef.getImpl();
            int numByGroups = getBurstMetadataManager().createNewBurstSetSourceOnBurstDefinition(
                    burstDefImpl, burstSetName, _session.getSessionContext());
            log.log(Log.INFO, "JUST CREATED a new burst set (", burstSetName,
                    "), resulting in (", String.valueOf(numByGroups), ") by-groups");

            // The metadata manager has just placed the new set on the raw definition, so it is
            // read back from there rather than looked up by name.
            final BurstSetInterface newBurstSetImpl = burstDefImpl.getBurstSet();
            burstDef.setBurstSet(WRSBurstSet.createWRSBurstSet(_session, newBurstSetImpl));
            rval = burstDef.getBurstSet();
            return rval;
        } catch (OutputManagementException e) {
            throw BurstUtils.processException(e, "createBurstSet()");
        } catch (Exception e) {
            throw BurstUtils.processException(e, "unexpected createBurstSet()");
        }
    }

    /**
     * helper for createBurstSet()
     * 
     */
    private void validateBurstSetName(String burstSetName) throws IllegalArgumentException {
        // Validation uses the name with "_BurstSet" appended, so length and character rules apply
        // to that full name. An IllegalArgumentException here becomes a BurstException through
        // createBurstSet's generic catch.
        final String finalName = new StringBuffer().append(burstSetName).append(
                "_BurstSet").toString();
        Names.validateOMRObjectName(finalName, true);
    }

    /**
     * A linear scan that returns the first table whose name exactly equals burstSetName, or null.
     */
    private PhysicalTable findPhysicalTable(String burstSetName) throws OutputManagementException,
            RemoteException {
        PhysicalTable table = null;
        final List physicalTables = getPhysicalTables();
        for (Iterator iter = physicalTables.iterator(); iter.hasNext();) {
            final PhysicalTable candidateTable = (PhysicalTable) iter.next();
            if (burstSetName.equals(candidateTable.getName())) {
                table = candidateTable;
                break;
            }
        }
        return table;
    }

    public MessageTemplateInterface newMessageTemplate() {
        return getBurstMetadataManager().newSmtpMessageTemplate();
    }

    /**
     * Copies only the subject, body, sender name and sender email; a null prototype yields the
     * manager's new blank SMTP template.
     */
    public MessageTemplateInterface newMessageTemplate(final MessageTemplateInterface prototype) {
        MessageTemplateInterface rval = newMessageTemplate();
        if (prototype != null) {
            rval.setSubject(prototype.getSubject());
            rval.setBody(prototype.getBody());
            rval.setFromName(prototype.getFromName());
            rval.setFromEmail(prototype.getFromEmail());
        }
        return rval;
    }

    /**
     * Reads LIB_NAME directly, relying on the constructor having run isLibNameConfigOK() earlier.
     */
    private List getPhysicalTables() throws OutputManagementException {
        List physicalTables = getBurstMetadataManager().getListOfBurstSetSources(getSessionContext(),
                LIB_NAME);
        return physicalTables;
    }

    private SessionContextInterface getSessionContext() {
        return _session.getSessionContext();
    }

    private BurstMetadataManagerInterface getBurstMetadataManager() {
        if (_burstMetadataManager == null) {
            // Bound to the library name at first creation; later calls reuse this manager.
            _burstMetadataManager = BurstMetadataManagerFactory.newBurstMetadataManager(
                    getSessionContext(), LIB_NAME);
        }
        return _burstMetadataManager;
    }

    /**
     * Final and called only from the constructor, so an unauthorized session never gets a usable
     * instance.
     */
    private final void verifyBurstingAllowed() throws BurstException {
        if (isBurstingAllowed(_session) == false) {
            throw BurstUtils.processException("Bursting is not allowed for this user or situation");
        }
    }

    private Log getLog() {
        if (_log == null) {
            _log = _session.getLog(this);
        }
        return _log;
    }

    /**
     * deletes bursting metadata entities whose report no longer exists
     */
    public static void doDailyMaintenanceNow(
            SessionScopeManager sessionForMetadataWrite) throws OutputManagementException {
        // Does nothing when scheduling is disabled product-wide, leaving orphaned bursting
        // metadata in place.
        if (Capabilities.getDisableSchedulingProductWide()) {
            // scheduling is disabled product-wide
            return;
        }
        // Uses the supplied session's context, which must be able to write metadata, to delete
        // entities whose report no longer exists.
        OutputManagementMetadataUtil.deleteMetadataEntitiesWithNoReport(sessionForMetadataWrite.getSessionContext());
    }
}
