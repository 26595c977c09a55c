package com.ralnoro.report.render.data;

/**
 * The root of a tree of tuple elements; it holds the top-level elements and is not part of any
 * tuple itself.
 */
public class RootTreeTupleElement extends LabelledTupleElement
{
    public RootTreeTupleElement()
    {
        // As the root passed to buildAxisTuples, this element heads no path, so its name is in no
        // tuple.
        super("root");
    }
}
