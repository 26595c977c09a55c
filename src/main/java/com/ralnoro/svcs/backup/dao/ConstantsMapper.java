package com.ralnoro.svcs.backup.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * ConstantsMapper  
 * This class maps the constants to the user understandable constants
 */
public class ConstantsMapper
{
	/**
	 * Keys are matched case-sensitively, so "configdir" finds no readable name.
	 */
	private static Map<String, String> readableCmdParamsMap = new HashMap<String, String>();
	
	static{
		//Various command line keys mapped to user readable names
		//For example CONFIGDIR key will be mapped to ConfigDir
		//CONTENTSERVER will be mapped to ContentServer
		readableCmdParamsMap.put("CONTENTSERVER","ContentServer");
		readableCmdParamsMap.put("DATABASE","Database"); 
		readableCmdParamsMap.put("CONFIGDIR","ConfigDir");
		readableCmdParamsMap.put("CUSTOMDIR","UserDefinedFolders");
	}
	
	/**
	 * Returns null for a key that is not mapped; call hasReadablecmdParams first to tell a missing
	 * key apart from one with no name.
	 */
	public static String getReadablecmdParams(String paramKey){
		return readableCmdParamsMap.get(paramKey);
	}
	
	public static boolean hasReadablecmdParams(String paramKey){
		return readableCmdParamsMap.containsKey(paramKey);
	}
}
