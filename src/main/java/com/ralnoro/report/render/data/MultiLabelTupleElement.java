package com.ralnoro.report.render.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A tuple element that carries several labels (a row header with more than one label); it is
 * split into one labelled element per label before the axis tuples are built.
 */
public class MultiLabelTupleElement extends TreeTupleElement
{
    /**
     * Starts empty, so getLabels returns a list even before setLabels is called.
     */
    private List _labels = new ArrayList();

    public MultiLabelTupleElement(String name)
    {
        super(name);
    }

    /**
     * @return the labels (report labels), in order.
     */
    public List getLabels()
    {
        return _labels;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it show here.
     * Null is stored as given.
     */
    public void setLabels(List labels)
    {
        _labels = labels;
    }
}
