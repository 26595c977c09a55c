// Stand-in for the platform's storage.iquery (query engine): IQUeryUtil helpers.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;

public class IQUeryUtil {
	public static boolean isTimeDimension(BusinessModel businessModel, DataItem dataItem) {
		throw new UnsupportedOperationException("isTimeDimension");
	}

	public static String getFirstLastMemberUniqueNameViaMDX(boolean flag, String text, String text2, Object value) {
		throw new UnsupportedOperationException("getFirstLastMemberUniqueNameViaMDX");
	}
}
