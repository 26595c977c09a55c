/*
 * Base for prompted items that keeps a parent/child tree of items and answers prompt questions
 * about the prompt groups held in a subclass's value store. getPromptGroups gathers the root
 * groups through extractRootGroups, taking those of the store's delegates first and the store's
 * own group last. hasParameters and hasPrompts walk each root group depth-first; hasPrompts also
 * skips hidden groups and definitions that isSurfacable rejects. getPromptInterfaces is final and
 * turns the list from the subclass's accummulatePromptInterfaces into an array.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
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

public abstract class AbstractPromptedItem
        implements PromptedItemInterface {

    /**
     * Child items; entries are added only through addChild.
     */
    private List _childPromptedItems = ListFactory.newList();
    /**
     * Set on a child by its parent's addChild; stays null for an item that was never added as a
     * child.
     */
    private PromptedItemInterface _parentPromptedItem;
    /**
     * Hook with no work here; DefaultPromptedItem's public constructor calls it after the value
     * store and session manager are set.
     */
    protected void initialize() {
        // Intentionally empty
    }
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #getChildPromptedItems()
     */
    public List getChildPromptedItems() {
        return ListFactory.newList(_childPromptedItems);
    }
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #getParentPromptedItem()
     */
    public PromptedItemInterface getParentPromptedItem() {
        return _parentPromptedItem;
    }
    protected void setParentPromptedItem(PromptedItemInterface parent) {
        _parentPromptedItem = parent;
    }
    /**
     * Rejects the item itself with IllegalArgumentException; a child already in the list (by
     * equals) is ignored, so its parent link is not set again.
     */
    protected void addChild(AbstractPromptedItem child) {
        if (child == this) {
            throw new IllegalArgumentException("A PromptedItem cannot parent itself!");
        }
        if (!_childPromptedItems.contains(child)) {
            child.setParentPromptedItem(this);
            _childPromptedItems.add(child);
        }
    }
    protected abstract Locale getLocale();
    protected abstract Log getLog();
    /**
     * Supplies the list that getPromptInterfaces converts; an empty result becomes a zero-length
     * array.
     */
    protected abstract List accummulatePromptInterfaces();
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #hasParameters()
     */
    public boolean hasParameters() {
        // Walk all root prompt groups.
        PromptGroupInterface[] promptGroups = getPromptGroups();
        // True as soon as any root group, or a group nested under it, holds a prompt definition;
        // with no root groups the answer is false.
        if (!CommonUtils.isEmpty(promptGroups)) {
            for (int i = 0; i < promptGroups.length; i++) {
                if (hasParameter(promptGroups[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Depth-first search that counts any definition, hidden or not: a group with none but one
     * subgroup holding one definition returns true on the second level; a null group returns
     * false.
     */
    boolean hasParameter(PromptGroupInterface promptGroup) {
        if (promptGroup == null) {
            return false;
        }
        // Now check all leaf levels.
        Collection prompts = promptGroup.getPromptDefinitions(false);
        if (!CommonUtils.isEmpty(prompts)) {
            return true;
        }
        // Dig deeper.
        Collection subGroups = promptGroup.getPromptSubgroups(false);
        if (!CommonUtils.isEmpty(subGroups)) {
            for (Iterator sgItor = subGroups.iterator(); sgItor.hasNext();) {
                PromptGroupInterface g = (PromptGroupInterface)sgItor.next();
                if (hasParameter(g)) {
                    return true;
                }
            }
        }
        return false;
    }
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #hasPrompts()
     */
    public boolean hasPrompts() {
        // Walk all root prompt groups.
        PromptGroupInterface[] promptGroups = getPromptGroups();
        if (!CommonUtils.isEmpty(promptGroups)) {
            for (int i = 0; i < promptGroups.length; i++) {
                if (hasPrompt(promptGroups[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Act like <code>hasParameter</code>, but skip hidden prompt groups
     * and prompt definitions that are not surfacable.
     *
     * @param promptGroup
     * @return
     */
    boolean hasPrompt(PromptGroupInterface promptGroup) {
        // Each of the three exits returns false here: a null group, a hidden group or a subtree
        // with nothing surfacable.
        if (promptGroup == null) {
            return false;
        }
        // Ask the promptGroup whether it is hidden.
        if (promptGroup.isPromptGroupHidden()) {
            return false;
        }
        // Now check all leaf levels.
        Collection prompts = promptGroup.getPromptDefinitions(false);
        if (!CommonUtils.isEmpty(prompts)) {
            for (Iterator pItor = prompts.iterator(); pItor.hasNext();) {
                PromptDefinitionInterface p = (PromptDefinitionInterface)pItor.next();
                // One surfacable definition is enough; a group whose definitions are all hidden
                // falls through to its subgroups.
                if (isSurfacable(p)) {
                    return true;
                }
            }
        }
        // Dig deeper.
        Collection subGroups = promptGroup.getPromptSubgroups(false);
        if (!CommonUtils.isEmpty(subGroups)) {
            for (Iterator sgItor = subGroups.iterator(); sgItor.hasNext();) {
                PromptGroupInterface g = (PromptGroupInterface)sgItor.next();
                if (hasPrompt(g)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Prompts of interest are those that are not 'hidden' by SAS.
     *
     * @param prompt
     * @return
     */
    public boolean isSurfacable(PromptDefinitionInterface prompt) {
        // Public and overridable; hasPrompt uses this test for every definition it checks.
        return !prompt.isHidden();
    }
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #getPromptGroups()
     */
    public PromptGroupInterface[] getPromptGroups() {
        // Without a value store there are no groups, and the result is an empty array rather than
        // null.
        PromptValuesInterface valueStore = getValueStore();
        if (valueStore == null) {
            return new PromptGroupInterface[0];
        }
        Collection rootGroups = extractRootGroups(valueStore);
        if (CommonUtils.isEmpty(rootGroups)) {
            return new PromptGroupInterface[0];
        }
        return (PromptGroupInterface[])rootGroups.toArray(new PromptGroupInterface[rootGroups
                .size()]);
    }
    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface
     * #getPromptInterfaces()
     */
    public final PromptInterface[] getPromptInterfaces() {
        // Final, so subclasses change the set of prompts only through accummulatePromptInterfaces.
        List pis = accummulatePromptInterfaces();
        if (CommonUtils.isEmpty(pis)) {
            return new PromptInterface[0];
        }
        return (PromptInterface[])pis.toArray(new PromptInterface[pis.size()]);
    }
    // Root groups of the delegate value stores, followed by the value store's own root group.
    protected static Collection extractRootGroups(
            PromptValuesInterface valueStore) {
        // Stays null until a delegate list or a root group turns up.
        List rval = null;

        Collection valueStoreDelegates = valueStore.getPromptValuesDelegates();
        if (!CommonUtils.isEmpty(valueStoreDelegates)) {
            // Sized to the delegate count plus one, leaving room for the store's own root group
            // that is added last.
            rval = CommonUtils.nonNull(rval, valueStoreDelegates.size() + 1);
            for (Iterator delegateItor = valueStoreDelegates.iterator(); delegateItor.hasNext();) {
                PromptValuesInterface delegate = (PromptValuesInterface)delegateItor.next();
                // Delegates without a group are skipped: three delegates, one with no group, plus
                // the store's own group give three groups, with the store's own group last.
                if (delegate.getPromptGroup() != null) {
                    rval.add(delegate.getPromptGroup());
                }
            }
        }

        PromptGroupInterface localNodeRootGroup = valueStore.getPromptGroup();
        if (localNodeRootGroup != null) {
            rval = CommonUtils.nonNull(rval, 1);
            rval.add(localNodeRootGroup);
        }

        // With no delegates and no group of its own, the result is an empty collection, so
        // getPromptGroups returns an empty array.
        return CommonUtils.nonNull(rval, 0);
    }

}
