// Stand-in for the platform's storage.iquery (query engine adapters): OLAP questions about items; a local table has no time dimensions and no MDX.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;

public class IQUeryUtil {
	public static boolean isTimeDimension(BusinessModel model, DataItem item) throws OLAPException {
		return false;
	}

	public static String getFirstLastMemberUniqueNameViaMDX(boolean last, String cubeName, String uniqueLevelName, Object connection)
			throws OLAPException {
		throw new OLAPException("MDX queries need an OLAP server, which this stand-in does not have.");
	}
}
