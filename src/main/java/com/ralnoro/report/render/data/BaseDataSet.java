/*
 * Gives every method of OLAPDataSetInterface a default body, so a concrete data set only overrides
 * the calls it supports. All but two methods throw UnsupportedOperationException; setLocale
 * ignores its argument and getCubeName returns null. The class holds no state, so a subclass that
 * supports a setter must also override the matching getter to keep the pair consistent.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;

import java.util.Locale;

/**
 * Helper base class for OLAPDataSetInterface implementation
 * implements all interface methods, methods throw UnsupportedOperationException unless some default implementation exists
 * 
 * 
 */
public abstract class BaseDataSet implements OLAPDataSetInterface
{

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setContextType(int)
     */
    public void setContextType(int type) throws OLAPException
    {
        // UnsupportedOperationException is unchecked, so it passes through callers that catch only
        // the declared OLAPException.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getContextType()
     */
    public int getContextType() throws OLAPException
    {
        // Context type is unsupported in both directions, so a subclass using it must override the
        // getter and the setter.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getConnection()
     */
    public Object getConnection() throws OLAPException
    {
        // Connection getter and setter both throw; a subclass that keeps a connection must
        // override both.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setConnection(java.lang.Object)
     */
    public void setConnection(Object connection) throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getLocale()
     */
    public Locale getLocale() throws OLAPException
    {
        // getLocale throws even though setLocale accepts a value without error, so a locale set
        // here cannot be read back.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setLocale(java.util.Locale)
     */
    public void setLocale(Locale locale) throws OLAPException
    {
        // no-op
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#executeQuery(java.lang.String)
     */
    public void executeQuery(String queryStatement) throws OLAPException
    {
        // Both executeQuery overloads are unsupported, with or without a statement argument.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#executeQuery()
     */
    public void executeQuery() throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setQueryStatement(java.lang.String)
     */
    public void setQueryStatement(String queryStatement) throws OLAPException
    {
        // The statement setter and getQueryStatement both throw, so no statement is kept by the
        // base class.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setReadOnly(boolean)
     */
    public void setReadOnly(boolean isReadOnly) throws OLAPException
    {
        // The read-only flag is unsupported: the setter and isReadOnly both throw.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getPerformanceTuning()
     */
    public PerformanceTuning getPerformanceTuning() throws OLAPException
    {
        // Performance tuning is unsupported for both the getter and the setter.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setPerformanceTuning(com.ralnoro.storage.olap.PerformanceTuning)
     */
    public void setPerformanceTuning(PerformanceTuning tuning) throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getDatabaseMetadata()
     */
    public MetadataInterface getDatabaseMetadata() throws OLAPException
    {
        // No database metadata is available from the base class.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getCubeName()
     */
    public String getCubeName() throws OLAPException
    {
        // Returns null instead of throwing, so a subclass that does not override this reports no
        // cube name rather than failing.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getQueryStatement()
     */
    public String getQueryStatement() throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#isReadOnly()
     */
    public boolean isReadOnly() throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setCells(long, long, java.lang.Object[])
     */
    public void setCells(long ordinalAxis, long ordinalCoordinate, Object[] cells) throws OLAPException
    {
        // Cell writes, raw or formatted, are addressed by axis ordinal and coordinate, and both
        // are unsupported here.
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#setFormattedCells(long, long, java.lang.String[])
     */
    public void setFormattedCells(long ordinalAxis, long ordinalCoordinate, String[] formattedCells) throws OLAPException
    {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface#getCells(long, long)
     */
    public Object[] getCells(long ordinalAxis, long ordinalCoordinate) throws OLAPException
    {
        // Cell reads at an axis ordinal and coordinate are unsupported as well.
        throw new UnsupportedOperationException();

    }

}
