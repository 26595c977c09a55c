package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of PromptedResourceState for use by a session item.
 */
public class DefaultPromptedResourceState implements PromptedResourceState {
    /**
     * Keys are HashablePCModel wrappers and the value is always TRUE; presence alone means
     * endorsed.
     */
    private Map _endorsementStatusMap = null;
    
    /**
     * Creates the endorsement status map on an "as needed" basis; that is,
     * as soon as the first endorsed prompt needs to be kept track of.
     * 
     * @return The endorsement status map.
     */
    private Map _getEndorsementStatusMapNonNull() {
        if (_endorsementStatusMap == null) {
            _endorsementStatusMap = Collections.synchronizedMap(new HashMap());
        }
        return _endorsementStatusMap;
    }
    
    /**
     * Returns whether a prompt is endorsed.
     * 
     * @param prompt The prompt to check.
     * 
     * @return <code>true</code> if the prompt is endorsed, otherwise
     * <code>false</code>.
     */
    public boolean isEndorsed(PromptComponentModelInterface prompt) {
        // A fresh wrapper works as the lookup key because equality goes by the contextual hash
        // code rather than by wrapper identity.
        if (_endorsementStatusMap != null) {
            HashablePCModel hpcModel =
                new HashablePCModel((WRSPromptComponentModelInterface)prompt);
            if (_endorsementStatusMap.containsKey(hpcModel)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sets whether a prompt is endorsed.
     * 
     * @param prompt The prompt for which to set endorsement status.
     * @param endorsed Whether the prompt should be endorsed. 
     */
    public void setEndorsed(PromptComponentModelInterface prompt, boolean endorsed) {
        HashablePCModel hpcModel =
            new HashablePCModel((WRSPromptComponentModelInterface)prompt);
        if (endorsed) {
            _getEndorsementStatusMapNonNull().put(hpcModel, Boolean.TRUE);
        }
        else if (_endorsementStatusMap != null) {
            _endorsementStatusMap.remove(hpcModel);
        }
    }
    
    /**
     * Remove PromptComponentModels from the endorsement status map that
     * are no longer bound.
     */
    public void cleanUnboundPromptEndorsements() {
        if (_endorsementStatusMap != null) {
            List unboundPrompts = null;
            Iterator pcmItor = _endorsementStatusMap.keySet().iterator();
            while (pcmItor.hasNext()) {
                HashablePCModel hpcm = (HashablePCModel)pcmItor.next();
                WRSPromptComponentModelInterface pcModel = hpcm.getDelegate();
                // Candidates are collected first and removed after the walk, because removing
                // through setEndorsed during iteration would modify the key set while it is being
                // iterated.
                if (!pcModel.isBound()) {
                    unboundPrompts =
                        CommonUtils.nonNull(unboundPrompts);
                    unboundPrompts.add(pcModel);
                }
            }
            if (!CommonUtils.isEmpty(unboundPrompts)) {
                Iterator upItor = unboundPrompts.iterator();
                while (upItor.hasNext()) {
                    PromptComponentModelInterface pcModel = 
                        (PromptComponentModelInterface)upItor.next();
                    setEndorsed(pcModel, false);
                }
                unboundPrompts.clear();
            }
        }
    }
    
    /**
     * Implements hashcode and equals based on the value returned by
     * an associated prompt component model. Prevents endorsement status
     * from being lost when prompts are synchronized.
     */
    private static class HashablePCModel {
        private WRSPromptComponentModelInterface _delegate;
        HashablePCModel(WRSPromptComponentModelInterface delegate) {
            _delegate = delegate;
        }
        
        /**
         * Two different prompts with the same contextual hash code count as the same key, so they
         * share one endorsement status.
         */
        public int hashCode() {
            if (getDelegate() == null) {
                return super.hashCode();
            }
            else {
                return getDelegate().getContextualHashCode();
            }
        }
        
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof HashablePCModel)) {
                return false;
            }
            HashablePCModel hpc = (HashablePCModel)obj;
            // Covers two wrappers that both hold null; a null delegate equals only another null
            // delegate.
            if (getDelegate() == hpc.getDelegate()) {
                return true;
            }
            if ((getDelegate() != null)) {
                WRSPromptComponentModelInterface hpcDelegate = hpc.getDelegate();
                if (hpcDelegate != null) {
                    return getDelegate().getContextualHashCode() == hpcDelegate.getContextualHashCode();
                }
            }
            return false;
        }
        
        WRSPromptComponentModelInterface getDelegate() {
            return _delegate;
        }
    }
}
