package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.render.batch.AbstractGenerationDirective;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>GenerationDirectiveImpl</code> is an implementation of 
 * <code>GenerationDirectiveInterface</code>.
 * 
 */
public class GenerationDirectiveImpl extends AbstractGenerationDirective {
	private Map _statusMap = new HashMap();

	public void success(GenerationDirectiveInterface.Key key) {
	    // If a Key is marked fail at any point it will stay fail
	    if (!_statusMap.containsKey(key))
			_statusMap.put(key, Boolean.TRUE);
	}

	public void fail(GenerationDirectiveInterface.Key key) {
		_statusMap.put(key, Boolean.FALSE);
	}

	public boolean getStatus(GenerationDirectiveInterface.Key key) {
		Boolean status = (Boolean)_statusMap.get(key);
		
		// With assertions off, an unused key throws NullPointerException on the next line.
		assert status != null : "Tried to get status on unused instruction.";
		
		return status.booleanValue();
	}
}
