package com.ralnoro.report.render.models.batch;

import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the batch index ByGroup elements of a page.
 */
public class ByGroupFactory
{
    /**
     * @return the ByGroup for the by group of the page at the index: its id, value and label.
     */
    public ByGroup newByGroup(PageLocatorInterface pageLocator, int byGroupIndex)
    {
        ByGroup byGroup = new ByGroup();
        // The name is the by-group value id, not its label.
        byGroup.setName(pageLocator.getByGroupValueId(byGroupIndex));
        byGroup.setValue(pageLocator.getByGroupValue(byGroupIndex));
        Label label = new Label();
        label.setValue(pageLocator.getByGroupLabel(byGroupIndex));
        // A by group made here always has exactly one label, its label at the same index.
        List labels = new ArrayList();
        labels.add(label);
        byGroup.setLabels(labels);
        return byGroup;
    }
}
