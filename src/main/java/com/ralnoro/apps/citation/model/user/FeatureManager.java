/*
 * Builds, once per singleton, a table of named roles in ascending rank, each holding a bit mask of
 * capabilities. Properties map each feature name to a role, and init() then widens each role's
 * mask to include the bits of every lower role. instance() creates the table and runs init()
 * before handing it out, and reset() drops it so the next call rebuilds it. Roles from the first
 * one up to a configured role start out autogranted. updateAutograntPossibleRoleNames later
 * narrows that set, and addToCapabilitiesAutograntRoles and addToCapabilities OR role masks into a
 * caller's Capabilities object.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.ralnoro.apps.citation.util.Log;

/**
 * Internal package help to track and enforce user rights
 */
class FeatureManager
{
    private static final String BASE = "wrs.rolemanager.";
    /**
     * A feature's property key is this prefix plus the feature name, so AllowPrint is read from
     * wrs.rolemanager.features.AllowPrint, and the value of that property is the name of the role
     * that receives the feature.
     */
    private static final String FEATURE_BASE = BASE + "features.";
    /**
     * Role names in ascending rank: index 0 is the lowest role and receives MinimumFunctionality,
     * and init() accumulates masks upward in this order.
     */
    private static final String[] ROLE_NAMES;
    /**
     * Name of the topmost role that starts out autogranted; if it is not one of ROLE_NAMES, no
     * role starts out autogranted.
     */
    private static final String HIGHEST_AUTOGRANT;
    private static final String PROHIBITED_USER_ROLE =
                          PropertyHelper.getProperty(BASE+"prohibitedUserRole");
    private static final String ADMIN_FEATURE_NAME = "WRS_Admin";

    /**
     * Runs once per class load. When the roleNames property yields an empty array, a single
     * fallback role is used and made the highest autogrant role, so ROLE_NAMES is not empty and
     * init() can still index element 0.
     */
    static
    {
        String[] names =
                PropertyHelper.getCommaDelimitedProperty(BASE + "roleNames");
        String highestAutoGrant =
               PropertyHelper.getProperty(BASE + "highestEmptyEqualsGrant");
        if (names.length == 0)
        {
            names = new String[1];
            names[0] = "ConfigErrorEmergencyRole";
            highestAutoGrant = names[0];
        }
        ROLE_NAMES = names;
        HIGHEST_AUTOGRANT = highestAutoGrant;
    }

    private static FeatureManager _instance;

    /**
     * Returns the singleton, building it on first use
     */
    static synchronized FeatureManager instance()
    {
        // Because the method is synchronized, other threads calling instance() wait until init()
        // has filled the table.
        if (_instance == null)
        {
            _instance = new FeatureManager();
            _instance.init();
        }
        return _instance;
    }

    /**
     * Resets the singleton; the next call to instance() rebuilds it.
     */
    static synchronized void reset()
    {
        // Only the role table is rebuilt. ROLE_NAMES, HIGHEST_AUTOGRANT and PROHIBITED_USER_ROLE
        // are static finals that keep the values read at class load, while the feature assignments
        // are read from properties again by the next init().
        _instance = null;
    }

    /**
     * The roles keyed by role name
     */
    private Map _roles = new HashMap();

    /**
     * Names of features whose configured role was empty or not among ROLE_NAMES; such features add
     * no bits to any role.
     */
    private List _disabledFeatures = new LinkedList();

    /**
     * Becomes true once updateAutograntPossibleRoleNames has run; reset() discards the instance
     * and with it this flag.
     */
    private boolean _autograntRolesAreInitted = false;


    /**
     * One rank in the role list. It keeps the features assigned directly to it, for display, and a
     * mask that starts as the OR of those features' bits; init() then replaces the mask with the
     * cumulative mask of this role and all lower roles.
     */
    private static class Role
    {
        private String _name;
        private List _explicitFeatures = new ArrayList();
        private long _capabilities;
        private boolean _isAutogrant;
        Role(String name) { _name = name;}

        void addFeature(Feature feature)
        {
            _explicitFeatures.add(feature);
            // OR keeps the mask correct when several features share bits or the same bits are
            // added twice.
            _capabilities |= feature.getCapabilities();
        }

        long getCapabilities() { return _capabilities;}
        void setCapabilities(long capabilities) { _capabilities = capabilities;}
        String getName() { return _name;}
        boolean isAutogrant() { return _isAutogrant; }
        void setAutogrant(boolean isAutogrant) { _isAutogrant= isAutogrant; }

        public String toString()
        {
            // Output is the name, the mask in hex, the localized autogrant label when the flag is
            // set, and then one tab-indented line per directly assigned feature; for example, a
            // role named R with mask 255 starts with R [0xff].
            StringBuffer rval = new StringBuffer(200);

            String hexCapabilities =Long.toHexString(_capabilities);
            rval.append(_name).append(" [0x").append(hexCapabilities).append("]");

            if (isAutogrant())
            {
                L10N l10n = L10N.getDefaultL10N();
                rval.append(" ").append(
                        l10n.getString("wrs.featuremanager.autogrant.txt"));
            }

            rval.append("\n");
            for (Iterator features = _explicitFeatures.iterator();
                 features.hasNext();)
            {
                Object feature = features.next();
                rval.append("\t").append(feature).append("\n");
            }
            return rval.toString();
        }
    }

    /**
     * A named capability mask. Its toString returns only the name, which is what Role.toString
     * lists.
     */
    private static class Feature
    {
        private String _name;
        private long _capabilities;

        Feature(String name, long capabilities)
        {
            _name = name;
            _capabilities = capabilities;
        }

        long getCapabilities() { return _capabilities;}
        String getName() { return _name;}
        public String toString() { return _name; }
    }


    private FeatureManager()
    {
    }

    /**
     * Builds the roles and assigns the configured features to them
     */
    private void init()
    {
        // Always define all of the roles first so we can catch bad features
        for (int i=0;i < ROLE_NAMES.length; i++)
        {
            _roles.put(ROLE_NAMES[i], new Role(ROLE_NAMES[i]));
        }


        // HashMap lookup returns null when HIGHEST_AUTOGRANT is null or names no configured role,
        // and then no role is flagged. Otherwise roles are flagged from index 0 upward until that
        // role is reached: with roles A, B and C and highest autogrant B, A and B are flagged and
        // C is not.
        if (_roles.get(HIGHEST_AUTOGRANT) != null)
        {
            // Roles up to and including the highest autogrant role
            // start out as autogranted.
            for (int i=0;i < ROLE_NAMES.length; i++)
            {
                String roleName = ROLE_NAMES[i];

                Role role = getRole(roleName);
                role.setAutogrant(true);

                if (HIGHEST_AUTOGRANT.equals(role.getName())) break;  // stop autogranting after
                // we reach the highest autogrant role
            }
        }

        // The lowest role receives this mask directly, without the property lookup that each
        // feature below goes through.
        addFeatureToRole(ROLE_NAMES[0], "MinimumFunctionality",
            867L);
        // Each call below reads from properties the role that gets the feature and ORs the given
        // mask into that role.
        processFeature("AllowComments",
                524288L);
        processFeature("AllowPrint",
                4194304L);
        processFeature("ChangeRepository",
                8L);
        processFeature("OpenMapsAsReports",
                1048576L);
        processFeature("PromoteWRVToWRS",
                131072L);
        processFeature("RefreshData",
                128L);
        processFeature("SaveAllowed",
                16L);
        processFeature("SelectAllData",
                68719476736L);
        processFeature("SelectDataInView",
                137438953472L);
        processFeature("OLAPDrill",
                1073741824L);
        processFeature("OLAPDrillToDetail",
                2147483648L);
        processFeature("OLAPExpandAndCollapse",
                268435456L);
        processFeature("CanEmail",
                8388608L);
        processFeature("CreateReport",
                4L);
        processFeature("Export",
                16777216L);
        processFeature("ScheduleOwnReport",
                4096L);
        processFeature("TableAndGraphBasicEdit",
                33554432L);
        processFeature("AggregateOrDetail",
                134217728L);
        processFeature("Distribute",
                16384L);
        processFeature("ExpandAndCollapseAll",
                536870912L);
        processFeature("OLAPExpandAndCollapseAll",
                536870912L);
        processFeature("ManageDistributionList",
                32768L);
        processFeature("OpenCubes",
                4294967296L);
        processFeature("ReportLinking",
                8589934592L);
        processFeature("SaveArchive",
                65536L);
        processFeature("ScheduleAnyReport",
                17179869184L);
        processFeature("ScheduleFolder",
                8192L);
        processFeature("TableAndGraphAdvancedEdit",
                34359738368L);
        processFeature("RepairReport",
                549755813888L);
        processFeature("CanCreateCascadePrompts",
                274877906944L);


        // -1L has all 64 bits set, so the role given this feature, and after accumulation every
        // role above it, holds every capability bit.
        processFeature(ADMIN_FEATURE_NAME,
            -1L);

        // now make each of the roles encompass the ones that
        // are below it. Do this in ascending order.
        long capabilities = 0;
        // This must follow every feature assignment, because bits added to a role afterwards would
        // not reach the roles above it. Example with three roles holding 0x3, 0x4 and 0x8: the
        // running OR gives them 0x3, 0x7 and 0xF.
        for (int i=0;i < ROLE_NAMES.length; i++)
        {
            String roleName = ROLE_NAMES[i];
            Role role = (Role) _roles.get(roleName);
            capabilities |= role.getCapabilities();
            role.setCapabilities(capabilities);
        }
    }

    /**
     * lookup in the properties the roles and then add to
     * the features for that role
     */
    private void processFeature(String featureName, long capabilities)
    {
        // The key is FEATURE_BASE plus the feature name, and the buffer is sized to exactly their
        // combined length.
        String propName =
                new StringBuffer(
                        FEATURE_BASE.length() + featureName.length()).append(
                        FEATURE_BASE).append(featureName).toString();

        // The property value is the role name. A value that CommonUtils.isEmpty reports as empty
        // leaves the feature disabled in addFeatureToRole.
        String roleName = PropertyHelper.getProperty(propName);
        addFeatureToRole(roleName, featureName, capabilities);
    }

    /**
     * Adds the feature with its capability bits to the named role. Features
     * without a role or with an unknown role are recorded as disabled.
     * @param roleName
     * @param featureName
     * @param capabilities
     */
    private void addFeatureToRole(String roleName, String featureName,
                                  long capabilities)
    {
        if (CommonUtils.isEmpty(roleName))
        {
            _disabledFeatures.add(featureName);
        }
        else
        {
            Role role = (Role) _roles.get(roleName);
            if (role == null)
            {
                // An unknown role name is also logged as an error that lists the configured role
                // names. The feature is still only recorded as disabled, and init() carries on
                // with the next feature.
                _disabledFeatures.add(featureName);

                L10N l10n = L10N.getDefaultL10N();


                String knownRoles = Formatter.toCSVString(ROLE_NAMES);

                String msg = l10n.processFormat(
                             "wrs.featuremanager.badRoleName.fmt.txt",
                             roleName, knownRoles);

                SessionScopeManager.getLogWOSession(this).log(Log.ERROR,
                                                              msg);
            }
            else
            {
                Feature feature = new Feature(featureName, capabilities);
                role.addFeature(feature);
            }
        }
    }

    /**
     * Returns the static array itself, so callers must not modify it.
     */
    String[] getRoleNames()
    {
        return ROLE_NAMES;
    }


    boolean getAutograntRolesAreInitted()
    {
        return _autograntRolesAreInitted;
    }

    /**
     * Returns the names of the roles that are still autogranted
     */
    String[] getAutograntPossibleRoleNames()
    {
        // Walks the roles in rank order, so the result lists autogranted roles from the lowest
        // upward. After init() these roles form a leading run of ROLE_NAMES, and
        // updateAutograntPossibleRoleNames only shortens that run.
        List targetRoleNames = new ArrayList();
        for (int i=0;i < getRoleNames().length; i++)
        {
            String roleName = getRoleNames()[i];
            Role role = (Role) _roles.get(roleName);
            if (role.isAutogrant())
            {
                targetRoleNames.add(roleName);
            }
        }

        String[] rval = new String[targetRoleNames.size()];
        rval = (String[]) targetRoleNames.toArray(rval);

        return rval;
    }

    /**
     * Removes the autogrant from the first autogranted role that is not
     * empty and from every role above it
     * @param emptyRoleNames
     */
    void updateAutograntPossibleRoleNames(String[] emptyRoleNames)
    {
        // emptyRoleNames must not be null, because it is read before the guarded block.
        Set emptyNames =
                new HashSet(Arrays.asList(emptyRoleNames));

        try
        {
            // Scans in rank order. The first autogranted role that is not listed as empty loses
            // its autogrant, and forceFalse then clears every autogranted role above it. With A, B
            // and C autogranted and empty roles {A, C}: A stays, B is cleared because it is not
            // empty, and C is cleared by forceFalse.
            boolean forceFalse = false;
            for (int i=0;i < ROLE_NAMES.length; i++)
            {
                String roleName = ROLE_NAMES[i];
                Role role = getRole(roleName);

                if (role.isAutogrant() && (forceFalse ||
                    !emptyNames.contains(roleName)))
                {
                    role.setAutogrant(false);
                    forceFalse = true; // once false - it has to remain false
                }
            }
        }
        catch (RuntimeException e)
        {
            // ignored
        }

        // Set even when the scan throws, so getAutograntRolesAreInitted reports the update as done
        // in either case.
        _autograntRolesAreInitted = true;
    }

    private Role getRole(String roleName) { return (Role) _roles.get(roleName); }

    /**
     * Describes the roles, their features and the disabled features
     */
    public String toString()
    {
        // A localized header is built from the role count, followed by each role's block in rank
        // order and, when there are any, the disabled feature names.
        String[] roleNames = getRoleNames();
        StringBuffer rval = new StringBuffer(500);
        L10N l10n = L10N.getDefaultL10N();
        rval.append(
             l10n.processFormat("wrs.featuremanager.roleOverview.fmt.txt",
                             new Integer(roleNames.length)));
        for (int i=0;i < roleNames.length; i++)
        {
            rval.append("\n").append(_roles.get(roleNames[i]));
        }

        if (!CommonUtils.isEmpty(_disabledFeatures))
        {
            rval.append(
                    l10n.processFormat("wrs.featuremanager.disabledFeatures.fmt.txt",
                            _disabledFeatures));
        }

        return rval.toString();
    }

    public static String getAdminFeatureName()
    {
        return ADMIN_FEATURE_NAME;
    }

    String getProhibitedUserRoleName()
    {
        return PROHIBITED_USER_ROLE;
    }

    /**
     * This method will add to the incoming capabilities the autogranted rights
     * @param capabilities
     * @return the name of the highest autogranted role, or "" if none
     */
    String addToCapabilitiesAutograntRoles(Capabilities capabilities)
    {
        // Stops at the first role that is not autogranted. Because masks are cumulative, the last
        // role merged already carries all earlier bits. With A and B autogranted, both masks are
        // ORed in and B is returned.
        String highestAutogrant = "";
        for (int i=0;i < ROLE_NAMES.length; i++)
        {
            String roleName = ROLE_NAMES[i];
            if (!getRole(roleName).isAutogrant()) break;

            // merge in set of capabilities for this user
            addToCapabilities(roleName, capabilities);
            highestAutogrant = roleName;
        }
        return highestAutogrant;
    }


    /**
     * Mutates the provided capabilities instance
     * @param roleName
     * @param capabilities
     */
    void addToCapabilities(String roleName, Capabilities capabilities)
    {
        // Unknown role names, including null, are ignored and leave capabilities unchanged.
        Role role = (Role) _roles.get(roleName);
        if (role != null)
        {
            capabilities.addCapabilities(role.getCapabilities());
        }
    }
}
