package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ViewElement;

/**
 * The when element enables a rendering application to conditionally execute 
 * a block of elements based on a filter predicate (test), but only if another 
 * condition was not previously met. 
 *
 */
public class When extends ViewElement
{

    /**
     * The filter predicate is kept as an unparsed string. It may be null.
     */
    public void setTest(String test)
    {
    	_test = test;
    }
    
    public String getTest()
    {
    	return _test;
    }
    
    private String _test;
}
