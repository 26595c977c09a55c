/*
 * Turns the application actions the repository reports as granted to the session's user into a
 * capability bit mask. Each action key is looked up in a static table from action name to bit
 * value, the bits found are ORed onto a fixed base mask, and the result is added to the
 * Capabilities in one call. The action names are read from properties, with defaults, when the
 * class loads, and the table is built lazily on first use and then shared by all instances.
 * Unknown actions are logged and skipped, while any exception before the mask is added leaves the
 * Capabilities untouched.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.WRSApplicationAuthorization;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of RoleManager uses the metadata to determine
 * if a user has a capability, mapping the application actions granted
 * to the user onto capability bits.
 */
final class RoleManagerMetadataImpl implements RoleManager.InternalImpl {
    /**
     * Each action name below can be renamed through a property named PREFIX plus a suffix; the
     * second argument is the default used when the property is absent.
     */
    private static final String PREFIX= "wrs.rolemanager.capability"; // property key prefix for the action names
    private static final String CAPABILITY_COMMENTS             = PropertyHelper.getProperty(PREFIX + ".comments", "Comments");
    private static final String CAPABILITY_PRINT                = PropertyHelper.getProperty(PREFIX + ".print", "Print");
    private static final String CAPABILITY_OPEN_MAPS_AS_REPORTS = PropertyHelper.getProperty(PREFIX + ".openMapsAsReports", "OpenMapsAsReports");
    private static final String CAPABILITY_MODIFY_REPOSITORY    = PropertyHelper.getProperty(PREFIX + ".modifyRepository", "ModifyRepository");
    private static final String CAPABILITY_PROMOTE_WRV_TO_WRS   = PropertyHelper.getProperty(PREFIX + ".promoteWRVToWRS", "PromoteWRVToWRS");
    private static final String CAPABILITY_REFRESH_DATA         = PropertyHelper.getProperty(PREFIX + ".refreshData", "RefreshData");
    private static final String CAPABILITY_SELECT_ALL_DATA      = PropertyHelper.getProperty(PREFIX + ".selectAllData", "SelectAllData");
    private static final String CAPABILITY_SELECT_DATA_IN_VIEW  = PropertyHelper.getProperty(PREFIX + ".selectDataInView", "SelectDataInView");

    private static final String CAPABILITY_OLAP_EXPAND_AND_COLLAPSE      = PropertyHelper.getProperty(PREFIX + ".olapExpandAndCollapse", "OLAPExpandAndCollapse");
    /**
     * Fixed names, not configurable, kept in the table so actions granted under these names still
     * map to bits.
     */
    private static final String OBSOLETE_CAPABILITY_EXPAND_AND_COLLAPSE_ALL       = "ExpandAndCollapseAll";
    private static final String CAPABILITY_OLAP_EXPAND_AND_COLLAPSE_ALL  = PropertyHelper.getProperty(PREFIX + ".olapExpandAndCollapseAll", "OLAPExpandAndCollapseAll");
    private static final String OBSOLETE_CAPABILITY_OLAP_BASIC_NAVIGATION        = "OLAPBasicNavigation";
    private static final String CAPABILITY_OLAP_DRILL_TO_DETAIL          = PropertyHelper.getProperty(PREFIX + ".olapDrillToDetail", "OLAPDrillToDetail");
    private static final String CAPABILITY_OLAP_DRILL                    = PropertyHelper.getProperty(PREFIX + ".olapDrill", "OLAPDrill");

    private static final String CAPABILITY_SAVE                 = PropertyHelper.getProperty(PREFIX + ".save", "Save");
    private static final String CAPABILITY_EMAIL                = PropertyHelper.getProperty(PREFIX + ".email", "Email");
    private static final String CAPABILITY_EXPORT               = PropertyHelper.getProperty(PREFIX + ".export", "Export");
    private static final String CAPABILITY_SCHEDULE_OWN_REPORT  = PropertyHelper.getProperty(PREFIX + ".scheduleOwnReport", "ScheduleOwnReport");

    private static final String CAPABILITY_CREATE_REPORT        = PropertyHelper.getProperty(PREFIX + ".createReport", "CreateReport");
    private static final String CAPABILITY_BASIC_EDIT           = PropertyHelper.getProperty(PREFIX + ".BasicEdit", "BasicEdit");
    private static final String CAPABILITY_AGGREGATE_OR_DETAIL  = PropertyHelper.getProperty(PREFIX + ".aggregateOrDetail", "AggregateOrDetail");
    private static final String CAPABILITY_CREATE_CASCADE_PROMPTS     = PropertyHelper.getProperty(PREFIX + ".createCascadePrompts", "CreateCascadePrompts");
    private static final String CAPABILITY_REPORT_LINKING       = PropertyHelper.getProperty(PREFIX + ".createReportLinks", "CreateReportLinks");
    private static final String CAPABILITY_REPAIR_REPORT        = PropertyHelper.getProperty(PREFIX + ".repairReports", "RepairReport"); // yes, one Report and any number of Reports
    private static final String CAPABILITY_ADVANCED_EDIT        = PropertyHelper.getProperty(PREFIX + ".AdvancedEdit", "AdvancedEdit");

    private static final String CAPABILITY_DISTRIBUTE           = PropertyHelper.getProperty(PREFIX + ".distribute", "Distribute");
    private static final String CAPABILITY_SAVE_ARCHIVE         = PropertyHelper.getProperty(PREFIX + ".saveArchive", "SaveArchive");

    private static final String CAPABILITY_SCHEDULE_ANY_REPORT  = PropertyHelper.getProperty(PREFIX + ".scheduleAnyReport", "ScheduleAnyReport");
    private static final String CAPABILITY_SCHEDULE_FOLDER      = PropertyHelper.getProperty(PREFIX + ".scheduleFolder", "ScheduleFolder");

    private static final String CAPABILITY_MANAGE_DISTRIBUTION_LIST = PropertyHelper.getProperty(PREFIX + ".manageDistributionList", "ManageDistributionList");

    /**
     * Built once by getCapabilitiesMappings and then only read; keys are action names and values
     * are Long bit masks.
     */
    private static Map _capabilitiesMappings;
    /**
     * Session whose user's granted actions are read and whose log and localisation are used.
     */
    private SessionScopeManager _session;

    /**
     * Takes only the session from the owning RoleManager; no other state of it is kept.
     */
    RoleManagerMetadataImpl(RoleManager roleManager) {
        _session = roleManager.getSession();
    }

    private Log getLog() {
        return _session.getLog(this);
    }

    
    public void populateCapabilities(Capabilities capabilities) {
        try {
            Server server = Server.getServer(_session);
            WRSApplicationAuthorization[] grantedActions = server.getApplicationActions(true);
            getLog().log(Log.INFO, "Granted actions: ", grantedActions);
            Map capabilitiesMappings = getCapabilitiesMappings();
            // Every user starts from this base mask, so these bits are added even with no granted
            // actions or only unknown ones.
            long mask = 867L; // base capabilities, granted regardless of the actions
            // With the default names, granted actions Print and Save give 867 | 4194304 | 16 =
            // 4195187.
            for (int i = 0; i < grantedActions.length; i++) {
                // Lookup is by exact key string, so an action whose name differs from the
                // configured name, even only in case, counts as unknown.
                Long current = (Long)capabilitiesMappings.get(grantedActions[i].getKey());
                if (current != null) {
                    mask |= current.longValue();
                } else {
                    // An unknown action does not stop the loop; the remaining actions are still
                    // mapped.
                    String msg = _session.getL10N().processFormat("wrs.model.user.rolemanager.unexpectedCapability.fmt.txt", grantedActions[i]);
                    getLog().log(Log.WARN, msg);
                }
            }
            // Only reached when every step above succeeded; all bits are added in this single
            // call.
            capabilities.addCapabilities(mask);
        } catch (Exception e) {
            String msg = _session.getL10N().getString("wrs.model.user.rolemanager.metadataLoadFailure.txt");
            getLog().log(Log.ERROR, msg, e);
        }
    }
    
    /**
     * Builds the name-to-bit table on the first call and caches it in the static field. Values go
     * past the int range, up to 549755813888, which is why values and the mask are long. If two
     * configured names are equal, the later put replaces the earlier bit for that name.
     */
    private static Map getCapabilitiesMappings() {
        if (_capabilitiesMappings == null) {
            Map c = new HashMap(53);
            c.put(CAPABILITY_COMMENTS            ,new Long(524288L));
            c.put(CAPABILITY_PRINT               ,new Long(4194304L));
            c.put(CAPABILITY_OPEN_MAPS_AS_REPORTS,new Long(1048576L));
            c.put(CAPABILITY_MODIFY_REPOSITORY   ,new Long(8L));
            c.put(CAPABILITY_PROMOTE_WRV_TO_WRS  ,new Long(131072L));
            c.put(CAPABILITY_REFRESH_DATA        ,new Long(128L));
            c.put(CAPABILITY_SELECT_ALL_DATA     ,new Long(68719476736L));
            c.put(CAPABILITY_SELECT_DATA_IN_VIEW ,new Long(137438953472L));

            c.put(CAPABILITY_OLAP_EXPAND_AND_COLLAPSE          ,new Long(268435456L));
            c.put(CAPABILITY_OLAP_EXPAND_AND_COLLAPSE_ALL      ,new Long(536870912L));
            // The obsolete name maps to the same bit as OLAPExpandAndCollapseAll.
            c.put(OBSOLETE_CAPABILITY_EXPAND_AND_COLLAPSE_ALL  ,new Long(536870912L));
            // This value is the OLAPDrill bit 1073741824 plus the OLAPExpandAndCollapse bit
            // 268435456, so the obsolete name grants both.
            c.put(OBSOLETE_CAPABILITY_OLAP_BASIC_NAVIGATION ,new Long(1342177280L));
            c.put(CAPABILITY_OLAP_DRILL               ,new Long(1073741824L));
            
            c.put(CAPABILITY_OLAP_DRILL_TO_DETAIL,new Long(2147483648L));
            
            c.put(CAPABILITY_SAVE                ,new Long(16L));
            c.put(CAPABILITY_EMAIL               ,new Long(8388608L));
            c.put(CAPABILITY_EXPORT              ,new Long(16777216L));
            c.put(CAPABILITY_SCHEDULE_OWN_REPORT ,new Long(4096L));

            c.put(CAPABILITY_CREATE_REPORT       ,new Long(4L));
            c.put(CAPABILITY_BASIC_EDIT          ,new Long(33554432L));
            c.put(CAPABILITY_AGGREGATE_OR_DETAIL ,new Long(134217728L));
            c.put(CAPABILITY_CREATE_CASCADE_PROMPTS ,new Long(274877906944L));
            
            c.put(CAPABILITY_REPORT_LINKING      ,new Long(8589934592L));
            c.put(CAPABILITY_REPAIR_REPORT       ,new Long(549755813888L));
            c.put(CAPABILITY_ADVANCED_EDIT       ,new Long(34359738368L));            

            c.put(CAPABILITY_DISTRIBUTE           ,new Long(16384L));
            c.put(CAPABILITY_SAVE_ARCHIVE         ,new Long(65536L));
            c.put(CAPABILITY_SCHEDULE_ANY_REPORT  ,new Long(17179869184L));
            c.put(CAPABILITY_SCHEDULE_FOLDER      ,new Long(8192L));

            c.put(CAPABILITY_MANAGE_DISTRIBUTION_LIST  ,new Long(32768L));

            _capabilitiesMappings = c;
        }
        return _capabilitiesMappings;
    }

}
