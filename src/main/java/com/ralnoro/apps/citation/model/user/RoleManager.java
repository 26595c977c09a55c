/*
 * Decides which capabilities a session's user gets, through one of two strategies picked when a
 * RoleManager is built: RoleManagerMetadataImpl, which maps granted application actions to bits,
 * or the inner PropertiesImpl, which maps the user's roles through FeatureManager. The first
 * construction runs a one-time check that the repository's Software Component can be reached, and
 * a failure there can switch this and every later RoleManager to the properties strategy.
 * populateCapabilities delegates to whichever strategy was chosen. EmptyGroupChecker runs the
 * repository group-membership queries that both the autogrant-role pruning and
 * getMemberNamesOfGroup rely on.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Query the repository to decide what the current user is allowed to do. This
 * is done either by
 * <pre>
 * 1. looking at the application actions (capabilities) granted to the user, or
 * 2. looking at the roles granted to the user and mapping them to
 *    capabilities through the FeatureManager (properties based).
 * </pre>
 */
public final class RoleManager {
    /**
     * Session this manager works for; PropertiesImpl reads its user context and log, and
     * RoleManagerMetadataImpl takes it through getSession().
     */
    private SessionScopeManager _session;
    /**
     * Chosen once in the constructor and never replaced afterwards.
     */
    private InternalImpl _impl;

    /**
     * Read once at class load, default true; validateSoftwareComponent may set it to false, which
     * changes the strategy of the RoleManager being built and of every one built afterwards.
     */
    private static boolean USE_METADATA_IMPL = PropertyHelper.getPropertyAsBool("wrs.rolemanager.useMetadataImpl", true);
    /**
     * Only consulted when the Software Component check fails while the metadata strategy is
     * selected; the default false keeps the metadata strategy and just logs the error.
     */
    private static boolean FALLBACK_ON_SETUP_ERROR = PropertyHelper.getPropertyAsBool("wrs.rolemanager.fallbackOnConfigError", false);
    /**
     * Set true after the first validation attempt whatever its outcome, so the check and its log
     * output happen once per class load.
     */
    private static boolean INIT_COMPLETED_ONCE = false;
    
    RoleManager(SessionScopeManager session) {
        // This unsynchronized pre-check avoids taking the class lock on every construction once
        // validation has run; the synchronized method checks again.
        if (!INIT_COMPLETED_ONCE) {
            // Must run before USE_METADATA_IMPL is read below, because a fallback flips that flag
            // for this very instance.
            validateSoftwareComponent(session);
        }
        _session = session;
        if (USE_METADATA_IMPL) {
            _impl = new RoleManagerMetadataImpl(this);
        } else {
            _impl = new PropertiesImpl();
        }
    }

    // If this does not find the required Software Component, then
    // it will either log an error or, if the appropriate property is set,
    // fall back to the previous mechanism for deciding capabilities.
    private static synchronized void validateSoftwareComponent(SessionScopeManager session) {
        // Second check inside the lock: another thread may have finished validation between the
        // caller's check and acquiring the lock.
        if (INIT_COMPLETED_ONCE) {
            return; // somebody else has done it for us
        }
        
        Log log = session.getLog(RoleManager.class);
        Exception failure = null;
        try {
            // Only whether this call throws matters; the component it returns is discarded.
            Server.getServer(session).getSoftwareComponent();
            log.log(Log.INFO, "Setup looks OK - using Software Component based roles/capabilities");
        } catch (Exception e) {
            failure = e;
        }
        if (failure != null) {
            // When the properties strategy is already configured, a failure here is not logged at
            // all.
            if (USE_METADATA_IMPL) {
                if (FALLBACK_ON_SETUP_ERROR) {
                    String msg = "\n***\n***"
                            + " ROLE MANAGER FALLBACK MODE"
                            + "\n*** The Software Component needed for roles is missing,"
                            + "\n*** but a property allows me to fall back to the previous solution."
                            + "\n***";
                    log.log(Log.ERROR, msg, failure);
                    // Switching the static flag makes this RoleManager and all later ones use
                    // PropertiesImpl.
                    USE_METADATA_IMPL = false;
                } else {
                    String msg = session.getL10N().getString("wrs.model.user.rolemanager.missingSoftwareComponent.txt");
                    // Without the fallback property the metadata strategy stays selected despite
                    // the failure, and only the localised error is logged.
                    log.log(Log.ERROR, msg, failure);
                }
            }
        }
        INIT_COMPLETED_ONCE = true;
    }

    void populateCapabilities(Capabilities capabilities) {
        _impl.populateCapabilities(capabilities);
    }

    SessionScopeManager getSession() {
        return _session;
    }

    private Log getLog() {
        return _session.getLog(this);
    }
    
    public static String getAdminFeatureName() {
        return FeatureManager.getAdminFeatureName();
    }

    /**
     * Returns the names of the members of the named group, read from the repository; the session
     * argument is only used to reach the repository. Any exception, including one raised while
     * obtaining the repository, yields an empty list, so callers cannot tell a failure from a
     * group with no members.
     */
    public static List getMemberNamesOfGroup(String schedulingAdminGroupName, SessionScopeManager adminUser) {
        List rval;
        try {
            rval = new EmptyGroupChecker().getMemberNamesOfGroup(schedulingAdminGroupName, adminUser);
        } catch (Exception e) { // we might get back a null pointer exception, whatever the problem just return empty
            rval = new ArrayList(0);
        }
        return rval;
    }

    // Properties based implementation: capabilities come from the
    // FeatureManager's role definitions and the user's metadata roles.
    private class PropertiesImpl implements InternalImpl {
        /**
         * Only authenticated sessions get anything: the prohibited flag is set if the user holds
         * the configured prohibited role, then the autogrant roles are added, then each configured
         * role the user actually holds is added in FeatureManager's role-name order.
         */
        public void populateCapabilities(Capabilities capabilities) {
            if (_session.isLoggedOn()) { // skip test if user has not been authenticated
                FeatureManager featureManager = getFeatureManager();
                String prohibitedRole = featureManager.getProhibitedUserRoleName();
                // An unset or empty prohibited-role property skips the check, so no user is marked
                // prohibited.
                if (CommonUtils.isNotEmpty(prohibitedRole)) {
                    try {
                        if (_session.getUserContext().isInRole(prohibitedRole)) {
                            capabilities.setProhibited(true);
                        }
                    } catch (Exception ignored) {
                        // treat like we are not in role
                    }                    
                }
                // Roles granted to everyone are applied first, before any of the user's own roles.
                String highestRole = featureManager.addToCapabilitiesAutograntRoles(capabilities);
                // Only role names FeatureManager knows are checked, so a role the user holds
                // without a feature definition contributes nothing.
                String[] thisUsersRoles = checkMetadataRoles(featureManager.getRoleNames());
                for (int i = 0; i < thisUsersRoles.length; i++) {
                    // the last one wins
                    highestRole = thisUsersRoles[i];
                    featureManager.addToCapabilities(highestRole, capabilities);
                }
            }
        }

        /**
         * Returns the subset of roleNamesToCheck the user holds, in the order of roleNamesToCheck
         * rather than of the user's roles; checking [Viewer, Author, Admin] for a user holding
         * Admin and Viewer gives [Viewer, Admin]. If the user's roles cannot be read, the result
         * is empty and the user gets no roles from this step.
         */
        private String[] checkMetadataRoles(String[] roleNamesToCheck) {
            List rval = new ArrayList(roleNamesToCheck.length);
            try {
                List usersActualRoles = _session.getUserContext().getRoles();
                // A set makes each membership test constant time instead of a scan of the role
                // list.
                Set actualRolesSet = new HashSet(usersActualRoles);
                for (int i = 0; i < roleNamesToCheck.length; i++) {
                    if (actualRolesSet.contains(roleNamesToCheck[i])) {
                        rval.add(roleNamesToCheck[i]);
                    }
                }
            } catch (Exception ignored) {}
            return (String[])rval.toArray(new String[rval.size()]);
        }

        /**
         * Returns the shared FeatureManager, pruning its autogrant role list the first time it is
         * found uninitialised. Locking on the singleton means only one session at a time can run
         * the repository scan and update the list.
         */
        private FeatureManager getFeatureManager() {
            FeatureManager rval = FeatureManager.instance();
            synchronized(rval) {
                // try to remove from list any empty roles we are granted automatically
                // (roles that say "ALL users" but not in strict Metadata parlance).
                if (!rval.getAutograntRolesAreInitted()) {
                    String[] rolesToCheck = rval.getAutograntPossibleRoleNames();
                    String[] emptyRoleNames = scanForEmptyRoles(rolesToCheck);
                    rval.updateAutograntPossibleRoleNames(emptyRoleNames);
                    _session.getLog(this).log(Log.WARN, rval);
                }
            }
            return rval;
        }

        /**
         * Starts by assuming every role is empty and lets the checker remove those with members;
         * for roles {A, B, C} where the query finds A with members, B with none and C not at all,
         * the result is {B, C}. The order of the returned array follows the HashSet and is
         * unspecified.
         */
        private String[] scanForEmptyRoles(String[] roleNames) {
            Set emptyRoles = new HashSet(Arrays.asList(roleNames));
            EmptyGroupChecker checker = new EmptyGroupChecker();
            try {
                checker.scanForEmptyRoles(emptyRoles, _session);
            } catch (Exception e) {
                // The checker already clears the set on its own query errors; this catch covers
                // failing to obtain the repository, with the same outcome of no empty roles.
                emptyRoles.clear();
                getLog().log(Log.WARN, "Error scanning for empty 'roles', assuming NO empty roles", e);
            }
            String[] rval = new String[emptyRoles.size()];
            int i=0;
            for (Iterator iter = emptyRoles.iterator(); iter.hasNext();) {
                rval[i] = (String)iter.next();
                i++;
            }
            return rval;
        }
    }
    
    /**
     * Stateless helper running a repository browse search over identity groups by name; a fresh
     * instance is created for each use.
     */
    private static class EmptyGroupChecker {
        /**
         * Browse template for IdentityGroup objects with their MemberIdentities association;
         * results are read under KEY_MEMBER_IDENTITIES and each member's name through getName().
         */
        private static final String TOP_GROUP_MEMBERS_TEMPLATE = 
            "<Templates>\n" +
            "  <IdentityGroup  Name=\"\">" +
            "      <MemberIdentities/>\n" +
            "  </IdentityGroup>\n" +
            "  <Person Name=\"\"/>" +
            " </Templates>"; 
        private static final String KEY_MEMBER_IDENTITIES = "MemberIdentities"; 

        /**
         * Shrinks emptyRoles in place to the groups found without members; it throws only if the
         * repository cannot be obtained, since query errors are handled inside.
         */
        public void scanForEmptyRoles(Set emptyRoles, SessionScopeManager session) throws CitationRepositoryException {
            RepositoryInterface realRepos = getRealRepos(session);
            metadataQueryToSeeIfGroupsAreEmpty(emptyRoles, realRepos);
        }
        
        private static RepositoryInterface getRealRepos(SessionScopeManager session) throws CitationRepositoryException {
            return Server.getServer(session).getFoundationRepository();
        }
        
        /**
         * Removes from the given set every group found with members; what is left is treated as
         * empty. On error the set is cleared, so no group counts as empty, and the error is logged.
         */
        private void metadataQueryToSeeIfGroupsAreEmpty(Set groupsToCheckForUsers, RepositoryInterface realRepos) {
            try {
                List browseResults = metadataQueryListingGroupsMembers(groupsToCheckForUsers, realRepos);
                if (browseResults != null) {
                    for (Iterator iter = browseResults.iterator(); iter.hasNext();) {
                        BrowseMetadataInterface browse = (BrowseMetadataInterface)iter.next();
                        
                        // A group absent from the results never reaches this point, so it stays in
                        // the set and is treated as empty.
                        List groupMembers = (List)browse.get(KEY_MEMBER_IDENTITIES);
                        if (!CommonUtils.isEmpty(groupMembers)) {
                            // not empty
                            String groupName = browse.getName();
                            groupsToCheckForUsers.remove(groupName);
                        }
                    }
                }
            } catch (Exception e) { // we might get back a null pointer exception, whatever the problem just log it
                String msg = L10N.getThreadL10N().getString("wrs.model.user.rolemanager.groupScanException.txt");
                SessionScopeManager.getLogWOSession(RoleManager.class).log(Log.WARN, msg, e);
                // The set starts with every group, so clearing it means an error yields no empty
                // groups rather than all of them.
                groupsToCheckForUsers.clear();
            }
        }

        /**
         * Collects the member names of every group the query returns for targetGroupName, in
         * result order. Query errors are logged and the names collected before the error are
         * returned; only failing to obtain the repository throws.
         */
        public List getMemberNamesOfGroup(String targetGroupName, SessionScopeManager session) throws CitationRepositoryException {
            RepositoryInterface realRepos = getRealRepos(session);
            Set groupsToCheckForUsers = new HashSet(4);
            groupsToCheckForUsers.add(targetGroupName);
            List rval = new ArrayList();
            try {
                List browseResults = metadataQueryListingGroupsMembers(groupsToCheckForUsers, realRepos);
                if (browseResults != null) {
                    for (Iterator iter = browseResults.iterator(); iter.hasNext();) {
                        BrowseMetadataInterface browse = (BrowseMetadataInterface)iter.next();
                        List groupMembers = (List)browse.get(KEY_MEMBER_IDENTITIES);
                        for (Iterator iterator = groupMembers.iterator(); iterator.hasNext();) {
                            BrowseMetadataInterface groupMembersBrowse = (BrowseMetadataInterface)iterator.next();
                            String memberName = groupMembersBrowse.getName(); 
                            rval.add(memberName);
                        }
                    }
                }
            } catch (Exception e) { // we might get back a null pointer exception, whatever the problem just log it
                String msg = L10N.getThreadL10N().getString("wrs.model.user.rolemanager.groupScanException.txt");
                SessionScopeManager.getLogWOSession(RoleManager.class)
                    .log(Log.WARN, msg, e);
            }
            
            return rval;
        }

        /**
         * Builds one OR filter over all the given names so a single browse search covers every
         * group; with {A, B} it matches IdentityGroup objects named A or B. Any exception from the
         * search is wrapped in a CitationRepositoryException.
         */
        private List metadataQueryListingGroupsMembers(Set groupsToCheckForUsers, RepositoryInterface realRepos) throws CitationRepositoryException {
            FilterInterface filter = new Filter();
            filter.setOMRTemplate(TOP_GROUP_MEMBERS_TEMPLATE);            
            FilterComponent anyOf = new FilterComponent();
            anyOf.setAggregation(1); // match any of the group names
            for (Iterator iter = groupsToCheckForUsers.iterator(); iter.hasNext();) {
                FilterComponent subComp = new FilterComponent("Name", 0, (String)iter.next());
                anyOf.addComponent(subComp);
            }

            filter.setFilterComponent(anyOf);
            // Restricts the search to IdentityGroup objects, matching the root element of the
            // template.
            filter.setType("IdentityGroup");
            int queryFlags = -2080373884;
            filter.setOMRFlags(queryFlags);

            List browseResults;
            try {
                browseResults = realRepos.browseSearch(filter);
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
            }
            return browseResults;
        }
    }

    /**
     * Strategy contract for filling a Capabilities object; RoleManagerMetadataImpl and
     * PropertiesImpl both implement it.
     */
    interface InternalImpl {
        void populateCapabilities(Capabilities capabilities);
    }    
    
}
