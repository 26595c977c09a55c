/*
 * Edits which group break of a section feeds each mappable parameter of a stored process.
 * initialize must run first: it gets the value passing helper for the container, the section's
 * group breaks and the prompts, and fills one int slot per parameter from the existing mappings.
 * The page reads labels and sets slots by index. commit turns each slot holding a valid group
 * break index into a new mapping and replaces the helper's mappings with that list.
 */
package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupToParameter;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog that passes the values of the section's group breaks to the parameters
 * (prompts) of a stored process: for each parameter the index of the group break that gives its
 * value, or -1 for none.
 */
public class AssignGroupBreaksToStoredProcessForm extends ActionForm {

    /**
     * The model references are transient, so a serialized form keeps only the assignments and
     * initialize must run again before commit.
     */
    private transient ByGroupValuePassingHelper _valuePassingHelper = null;
    private transient CitationByGroups _byGroups = null;
    private transient PromptDefinitionInterface[] _parameters = new PromptDefinitionInterface[0];
    private int[] _assignedGroupBreaks = new int[0];

    /** Reads the stored process's parameters, the section's group breaks and the current assignments. */
    public void initialize(CitationProcessContainer processContainer, SessionScopeManager smgr) throws CitationReportException {
        _valuePassingHelper = ByGroupValuePassingHelper.getInstance(processContainer);
        _byGroups = processContainer.getSection().getCitationByGroups();
        _parameters = _valuePassingHelper.getMappablePrompts();
        // Every slot starts at -1, so a parameter without a matching mapping stays unassigned.
        _assignedGroupBreaks = new int[_parameters.length];
        for (int p = 0; p < _parameters.length; p++) {
            _assignedGroupBreaks[p] = -1;
        }
        for (Iterator mItor = _valuePassingHelper.getByGroupToParameterMappings().iterator(); mItor.hasNext(); ) {
            ByGroupToParameter mapping = (ByGroupToParameter) mItor.next();
            // A mapping whose prompt is not among the mappable prompts gives -1 here, and the loop
            // guard then skips it.
            int p = _indexOfParameter(mapping.getPrompt());
            for (int g = 0, n = getGroupBreakCount(); p >= 0 && g < n; g++) {
                // Group breaks are matched by identity; if two mappings name the same prompt, the
                // later one wins.
                if (_byGroups.getCitationByGroup(g) == mapping.getByGroup()) {
                    _assignedGroupBreaks[p] = g;
                }
            }
        }
    }

    public int getParameterCount() {
        return _parameters.length;
    }

    public String getParameterLabel(int index) {
        return _parameters[index].getPromptLabel(null);
    }

    public int getGroupBreakCount() {
        // With no group breaks the count is 0, so commit drops every assignment.
        return (_byGroups == null) ? 0 : _byGroups.getByGroupCount();
    }

    public String getGroupBreakLabel(int index) {
        return _byGroups.getByGroupLabel(index);
    }

    /** @return the index of the group break giving the parameter's value, or -1 */
    public int getAssignedGroupBreak(int parameterIndex) {
        // The index must lie in 0 to getParameterCount() - 1, or the array access throws.
        return _assignedGroupBreaks[parameterIndex];
    }

    public void setAssignedGroupBreak(int parameterIndex, int groupBreakIndex) {
        // Not range-checked here; commit filters. With three group breaks, 2 becomes a mapping
        // while 5 or -1 are dropped.
        _assignedGroupBreaks[parameterIndex] = groupBreakIndex;
    }

    /** Writes the assignments into the stored process container. */
    public void commit() throws CitationReportException {
        List mappings = ListFactory.newList(_parameters.length);
        for (int p = 0; p < _parameters.length; p++) {
            int g = _assignedGroupBreaks[p];
            if (g >= 0 && g < getGroupBreakCount()) {
                ByGroupToParameter mapping = new ByGroupToParameter();
                mapping.setByGroup(_byGroups.getCitationByGroup(g));
                mapping.setPrompt(_parameters[p]);
                mappings.add(mapping);
            }
        }
        // Replaces all mappings, so a parameter set back to -1 loses its former mapping.
        _valuePassingHelper.setByGroupToParameterMappings(mappings);
    }

    private int _indexOfParameter(PromptDefinitionInterface prompt) {
        for (int p = 0; p < _parameters.length; p++) {
            // Identity comparison, the same as used for group breaks in initialize.
            if (_parameters[p] == prompt) {
                return p;
            }
        }
        return -1;
    }
}
