/*
 * Hands out unique string keys. Registered keys are kept in a lazily created map, and
 * newKeyCandidate proposes an unused key built from a context's string form. It does not register
 * the key, so the caller must pass the chosen key to registerKey.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KeyManager implements KeyManagerInterface
{

	private Map _registeredKeys;
	
	public KeyManager()
	{
		
	}
	
	
	private Map _getRegisteredKeys()
	{
		return this._registeredKeys;
	}
	
	private Map _getRegisteredKeysNonNull()
	{
		if(this._registeredKeys == null) this._registeredKeys = new HashMap();
		return this._registeredKeys;
	}
	
	
	public void registerKey(String key)
	{
		if(!this.isRegisteredKey(key))
		{
			this._getRegisteredKeysNonNull().put(key, key);
		}
	}
	
	public boolean isRegisteredKey(String key)
	{
		if(this._getRegisteredKeys() == null) return false;
		return this._getRegisteredKeysNonNull().containsKey(key);
	}
	
	
	public String newKeyCandidate(Object context)
	{
		String prefixNonNull = null;
		if(context != null) prefixNonNull = context.toString();
		if(prefixNonNull == null) prefixNonNull = "";
		
		String candidate = prefixNonNull;

		// Tries the prefix alone, then prefix1, prefix2 and so on; for example, with "row" and
		// "row1" registered, "row2" is returned.
		for(int i = 0; i < Integer.MAX_VALUE; i++)
		{
			if(!this.isRegisteredKey(candidate)) return candidate;

			candidate = new StringBuffer().append(prefixNonNull).append(i + 1).toString();
		}

		// No luck, append the current time

		return new StringBuffer().append(prefixNonNull).append((new Date()).getTime()).toString();
	}
}
