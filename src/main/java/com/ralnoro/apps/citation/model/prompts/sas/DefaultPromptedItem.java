/*
 * Concrete prompted item backed by a prompt value store and a session manager.
 * extractResolvedPrompts wraps every definition from the root groups in a ResolvedPrompt. It then
 * links each prompt to the prompts its definition names as dependent, and assignDependents inverts
 * those links so each prompt also knows which prompts depend on it. accummulatePromptInterfaces
 * adapts each root group's definitions to WRS prompts for getPromptInterfaces. getLog and
 * getLocale read the session manager; only getLog has a fallback when none is set.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.PromptedStoredProcessContainer;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DefaultPromptedItem extends AbstractPromptedItem {

    /**
     * Source of all prompt groups; while null, getPromptGroups yields an empty array and every
     * extraction result is empty.
     */
    private PromptValuesInterface _valueStore;
    private SessionScopeManager _sessionManager;
    private Log _log = null;



    /**
     * Sets the session manager and value store before calling initialize, so a subclass override
     * of initialize sees both.
     */
    public DefaultPromptedItem(PromptValuesInterface valueStore, SessionScopeManager sessionManager) {
        super();
        _sessionManager = sessionManager;
        setValueStore(valueStore);
        initialize();
    }

    /**
     * Does not call initialize; a subclass using this constructor must set the value store itself.
     */
    protected DefaultPromptedItem() {
        // Subclasses set the value store using
        // the {@link #setValueStore(PromptValuesInterface valueStore)} method.
    }

    /**
     * No label for this item.
     */
    public String getLabel() {
        return null;
    }

    protected void setValueStore(PromptValuesInterface valueStore) {
        _valueStore = valueStore;
    }

    public PromptValuesInterface getValueStore() {
        return _valueStore;
    }

    protected void setSessionManager(SessionScopeManager sessionManager) {
        _sessionManager = sessionManager;
    }

    protected final SessionScopeManager getSessionManager() {
        return _sessionManager;
    }

    /**
     * The log is cached only when a session manager exists; without one, each call fetches a
     * sessionless log and stores nothing, so a manager set later still takes effect.
     */
    protected Log getLog() {
        if (_log == null) {
            SessionScopeManager smgr = getSessionManager();
            if (smgr == null) {
                return SessionScopeManager.getLogWOSession(this);
            } else {
                _log = smgr.getLog(this);
            }
        }
        return _log;
    }

    /**
     * Needs a session manager; unlike getLog there is no fallback here.
     */
    protected Locale getLocale() {
        return getSessionManager().getLocale();
    }
    private PromptValuesInterface _getValueStore() {
        return _valueStore;
    }


    /**
     * Return the resolved prompts of all root prompt groups of this item's value store,
     * with their direct dependencies and dependents attached.
     *
     * @return
     *     a List containing the ResolvedPrompts.
     */
    public Collection extractResolvedPrompts() {
        // Links must be attached before assignDependents runs, because it reads each prompt's
        // direct dependencies to derive the dependents.
        PromptValuesInterface valueStore = getValueStore();
        PromptGroupInterface[] promptGroups = getPromptGroups();
        List resolvedPromptAccummulator = extractResolvedPrompts(promptGroups, valueStore);
        assignDependents(resolvedPromptAccummulator);

        return resolvedPromptAccummulator;
    }

    protected static List extractResolvedPrompts(PromptGroupInterface[] promptGroups, PromptValuesInterface valueStore) {
        List resolvedPromptAccummulator = ListFactory.newList();
        // The first pass wraps every definition before any links are resolved, so a dependency can
        // be found whichever group or position it sits in.
        if (!CommonUtils.isEmpty(promptGroups) && valueStore != null) {
            for (int i = 0; i < promptGroups.length; i++) {
                _extractResolvedPrompts(promptGroups[i],  valueStore, resolvedPromptAccummulator);
            }
        }

        if (!CommonUtils.isEmpty(resolvedPromptAccummulator)) {
            for (Iterator rpItor = resolvedPromptAccummulator.iterator(); rpItor.hasNext();) {
                ResolvedPrompt resolvedPrompt = (ResolvedPrompt)rpItor.next();

                /* attach ResolvedPrompt dependencies */
                try {
                    // The definition's dependent prompts, asked for in the default locale, become
                    // this prompt's direct dependencies.
                    Collection definitionDependencies =
                        resolvedPrompt.getPromptDefinition().getDependentPrompts(Locale.getDefault(), null);

                    if (!CommonUtils.isEmpty(definitionDependencies)) {
                        Collection rpDependencies = ListFactory.newList(definitionDependencies.size());
                        for (Iterator ddItor = definitionDependencies.iterator();ddItor.hasNext();) {
                            Object dd = ddItor.next();
                            // Entries that are not definitions are skipped; a null lookup result
                            // or a repeated match is not added.
                            if (dd instanceof PromptDefinitionInterface) {
                                PromptDefinitionInterface definitionDependency = (PromptDefinitionInterface)dd;
                                ResolvedPromptInterface rpDependency =
                                    ResolvedPrompt.findResolvedPrompt(resolvedPromptAccummulator, definitionDependency, valueStore);
                                if ( (rpDependency != null) && !rpDependencies.contains(rpDependency)) {
                                    rpDependencies.add(rpDependency);
                                }
                            }
                        }
                        resolvedPrompt.addDirectPromptDependencies(rpDependencies);
                    }
                }
                catch(Exception exc) {
                    SessionScopeManager.getLogWOSession(PromptedStoredProcessContainer.class).log
                        (Log.ERROR, exc);
                }
            }
        }
        return resolvedPromptAccummulator;
    }

    /**
     * Each element must be a ResolvedPrompt, since the outer loop casts to that class.
     */
    protected static void assignDependents(List resolvedPrompts) {
        if (!CommonUtils.isEmpty(resolvedPrompts)) {
            // For each prompt, find all prompts that depend on it and add those as its dependents
            for (Iterator rpItor = resolvedPrompts.iterator();rpItor.hasNext();) {
                ResolvedPrompt dependency = (ResolvedPrompt)rpItor.next();
                List dependents = null;
                // Quadratic scan: if A lists B among its direct dependencies, then when B is the
                // outer prompt, A is collected and added to B's dependents.
                for (Iterator candidateDependents = resolvedPrompts.iterator();candidateDependents.hasNext();) {
                    ResolvedPromptInterface candidateDependent = (ResolvedPromptInterface)candidateDependents.next();
                    Collection cdDependencies = candidateDependent.getDirectPromptDependencies();
                    if (!CommonUtils.isEmpty(cdDependencies) && cdDependencies.contains(dependency)) {
                        dependents = CommonUtils.nonNull(dependents);
                        dependents.add(candidateDependent);
                    }
                }
                if (!CommonUtils.isEmpty(dependents)) {
                    dependency.addDirectPromptDependents(dependents);
                    dependents.clear();
                }
            }
        }
    }
    private static void _extractResolvedPrompts(PromptGroupInterface group, PromptValuesInterface valueStore, List accummulator) {
        // 1 - get all promptdefinitions from this promptgroup
        // 2 - wrap up each into a resolvedPrompt, add to our list
        List allPromptDefs = ListFactory.newList();
        // Every element placed in the list is cast to PromptDefinitionInterface below, so it must
        // hold only definitions.
        group.getPromptDefinitionsAndSubgroups(allPromptDefs, true, true, false);
        if (!CommonUtils.isEmpty(allPromptDefs)) {
            for (Iterator defItor = allPromptDefs.iterator();defItor.hasNext();) {
                PromptDefinitionInterface promptDef = (PromptDefinitionInterface)defItor.next();
                // All resolved prompts share the item's one value store.
                ResolvedPrompt resolvedPrompt =
                    new ResolvedPrompt(promptDef, valueStore);
                accummulator.add(resolvedPrompt);
            }
        }
    }

    protected List accummulatePromptInterfaces() {
        List outPrompts = null;
        // Output follows the group order and then each group's definition order.
        PromptGroupInterface[] promptGroups = getPromptGroups();
        if (CommonUtils.isEmpty(promptGroups)) {
            return CommonUtils.nonNull(null, 0);
        }
        for (int groupIndex = 0; groupIndex < promptGroups.length; groupIndex++) {
            PromptGroupInterface promptGroup = promptGroups[groupIndex];
            Collection sasPrompts = promptGroup.getPromptDefinitions(true);
            if (!CommonUtils.isEmpty(sasPrompts)) {
                outPrompts = CommonUtils.nonNull(outPrompts, sasPrompts.size());
                PromptValuesInterface valueStore = _getValueStore();
                for (Iterator sasPromptItor = sasPrompts.iterator(); sasPromptItor.hasNext();) {
                    PromptDefinitionInterface pd = (PromptDefinitionInterface)sasPromptItor.next();
                    // Adapt the SAS prompt definition to a WRS prompt
                    PromptInterface wrsPrompt = SASPromptToWRSPromptAdapterFactory.toWRSPrompt(pd, valueStore,
                            getSessionManager());
                    outPrompts.add(wrsPrompt);
                }
            }
        }
        // With groups but no definitions, the result is an empty list rather than null.
        return CommonUtils.nonNull(outPrompts, 0);
    }

}
