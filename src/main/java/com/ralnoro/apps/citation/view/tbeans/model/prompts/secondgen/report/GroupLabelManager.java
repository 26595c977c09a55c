/*
 * Produces unique group labels for prompt groups. A prompted report item with a non-empty label
 * passes that label to the inherited candidate logic. Without a label, a localized label is
 * formatted from a resource key chosen by the report element's exact class and numbered 1, 2, 3
 * and so on until a label that is not yet registered turns up. Any other context, and any element
 * class without a key, falls back to the superclass candidate. Localized text comes from the
 * session manager's L10N bundle.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManager;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.util.HashMap;
import java.util.Map;

public class GroupLabelManager extends KeyManager {
    private SessionScopeManager _sessionManager;
    /**
     * Maps an exact report element class to a resource key; lookups use getClass, so a subclass of
     * one of these classes finds no entry and falls back to the superclass candidate.
     */
    private static Map _LABEL_PREFIXES_BY_TYPE;

    static {
        Map labelPrefixMap = new HashMap();
        labelPrefixMap.put(SASReport.class, "prompts.root.prompt.group.label.prefix.report.txt");
        labelPrefixMap.put(Section.class, "prompts.root.prompt.group.label.prefix.section.fmt.txt");
        labelPrefixMap.put(LinkedContainer.class, "prompts.root.prompt.group.label.prefix.linked.container.fmt.txt");
        labelPrefixMap.put(Table.class, "prompts.root.prompt.group.label.prefix.table.fmt.txt");
        labelPrefixMap.put(Graph.class, "prompts.root.prompt.group.label.prefix.graph.fmt.txt");
        labelPrefixMap.put(SASProcessContainer.class, "prompts.root.prompt.group.label.prefix.stored.proc.container.fmt.txt");
        _LABEL_PREFIXES_BY_TYPE = labelPrefixMap;
    }

    public GroupLabelManager(SessionScopeManager sessionManager) {
        super();
        this._sessionManager = sessionManager;
    }

    private L10N getResourceBundle() {
        return this._sessionManager.getL10N();
    }

    public String newKeyCandidate(Object context) {
        String keyCandidate = null;
        if (context instanceof PromptedReportItem) {
            PromptedReportItem pri = (PromptedReportItem)context;
            String priLabel = pri.getLabel();
            // Emptiness as judged by CommonUtils.isEmpty; an empty label is treated like a missing
            // one.
            if(!CommonUtils.isEmpty(priLabel)) {
                keyCandidate = super.newKeyCandidate(priLabel);
            }
            else {
                keyCandidate = this.newTypeBasedKeyCandidate(pri.getReportElement());
            }
        }
        else {
            keyCandidate = super.newKeyCandidate(context);
        }
        return keyCandidate;
    }

    String newTypeBasedKeyCandidate(ReportElement reportElement) {
        L10N resourceBundle = this.getResourceBundle();

        String keyCandidate = null;
        // reportElement must not be null, since getClass on null throws a NullPointerException.
        String labelPatternKey = (String)_LABEL_PREFIXES_BY_TYPE.get(reportElement.getClass());

        if (labelPatternKey != null) {
            int i;
            // i starts at 0 but the number formatted is i + 1; if labels numbered 1 and 2 are
            // already registered, the third pass returns the label numbered 3. The bound keeps i +
            // 1 within int range.
            for (i = 0; i < Integer.MAX_VALUE; ++i) {

              keyCandidate = resourceBundle.processFormat(labelPatternKey, new Integer(i + 1));
                // This only checks the key; this method does not register the candidate it
                // returns.
                if(!this.isRegisteredKey(keyCandidate)) {
                    return keyCandidate;
                }
            }
        }
        // Reached only when the element's class has no format key.
        keyCandidate = super.newKeyCandidate(reportElement);
        return keyCandidate;
    }
}
