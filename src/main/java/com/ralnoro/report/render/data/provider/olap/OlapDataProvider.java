package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.List;

/**
 * A data provider whose data is an OLAP data set.
 */
public interface OlapDataProvider extends DataProvider
{
    boolean hasDetails() throws ReportRenderException;

    /**
     * The measure names as a raw List.
     */
    List getMeasureNames() throws ReportRenderException;

    /**
     * Tells on which axis the measures lie: true for the columns.
     */
    boolean isMeasureOnColumns() throws ReportRenderException;

    /**
     * @return true when the text of the tuple element is to be HTML-encoded.
     */
    boolean isEncodeText(TupleElementInterface tupleElement);
}
