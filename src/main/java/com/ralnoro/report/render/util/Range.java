package com.ralnoro.report.render.util;

/**
 * A range of indexes (of columns or rows) from a start to an end index.
 */
public class Range
{
    private final int _start;
    private final int _end;

    public Range(int start, int end)
    {
        _start = start;
        _end = end;
    }

    public int getStart()
    {
        return _start;
    }

    public int getEnd()
    {
        return _end;
    }

    /**
     * @return the end index less the start index.
     */
    public int getCount()
    {
        return _end - _start;
    }
}
