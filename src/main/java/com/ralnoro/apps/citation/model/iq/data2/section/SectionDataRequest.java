/*
 * Two mutable lists, the section result items and the hidden items, which callers fill through the
 * references they get back.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The data items a section's query should hold (DataItemBeans).
 */
public class SectionDataRequest implements DataRequest {

    private final List _sectionResultItems = new ArrayList();
    private final List _hiddenItems = new ArrayList();

    public List getSectionResultItems() {
        return _sectionResultItems;
    }

    public List getHiddenItems() {
        return _hiddenItems;
    }

    /**
     * Returns the live section list, not a copy, and leaves out the hidden items.
     */
    public Collection getResultItems() {
        return _sectionResultItems;
    }
}
