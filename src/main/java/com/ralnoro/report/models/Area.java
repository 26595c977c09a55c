/*
 * Holds six string properties and one boolean flag, each read and written through a matching
 * getter and setter with no checks or conversion; the rest of its state and behaviour come from
 * ViewElement.
 */
package com.ralnoro.report.models;

public class Area extends ViewElement
{
    public String
    getShape()
    {
        return _shape;
    }

    public void
    setShape(String newShape)
    {
        _shape = newShape;
    }

    public String
    getCoords()
    {
        return _coords;
    }

    public void
    setCoords(String newCoords)
    {
        _coords = newCoords;
    }


    public String
    getHref()
    {
        return _href;
    }

    public void
    setHref(String newHref)
    {
        _href = newHref;
    }

    /**
     * @return the reportLink
     */
    public String
    getReportLink()
    {
        return _reportLink;
    }

    /**
     * @param newReportLink the reportLink to set
     */
    public void
    setReportLink(String newReportLink)
    {
        _reportLink = newReportLink;
    }

    public boolean
    isNohref()
    {
        return _nohref;
    }

    public void
    setNohref(boolean newNohref)
    {
        _nohref = newNohref;
    }

    public String
    getAlt()
    {
        return _alt;
    }

    public void
    setAlt(String newAlt)
    {
        _alt = newAlt;
    }

    public String
    getTitle()
    {
        return _title;
    }

    public void
    setTitle(String newTitle)
    {
        _title = newTitle;
    }

    private String _shape;
    private String _coords;
    /**
     * Starts false, so isNohref reports false until setNohref is called; every string field starts
     * null instead.
     */
    private boolean _nohref = false;
    private String _href;
    /**
     * Kept apart from _href; nothing in this class links the two values or requires that only one
     * be set.
     */
    private String _reportLink;
    private String _alt;
    private String _title;
}
