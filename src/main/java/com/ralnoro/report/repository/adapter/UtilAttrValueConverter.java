/*
 * Converts attribute values between the repository API's Java forms and the web-service domain
 * types, with one static method for each direction. Going to the service, the attributes named
 * userids and keywords become list types built through ObjectFactory, and all other values pass
 * through unchanged. Coming back, XML calendars become Dates, user id lists become lists of
 * UserId, and keyword lists become an Iterator or a List depending on clientSide.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.UserId;
import com.ralnoro.svcs.reportrepository.client.domain.KeywordListType;
import com.ralnoro.svcs.reportrepository.client.domain.ObjectFactory;
import com.ralnoro.svcs.reportrepository.client.domain.UserIdListType;
import com.ralnoro.svcs.reportrepository.client.domain.UserIdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * A utility class to handle the conversion between the
 * attribute value types of the web service objects and
 * the value classes of the corresponding repository java apis.
 */
public class UtilAttrValueConverter {

	private static final Logger logger = Logger.getLogger(UtilAttrValueConverter.class);

	public static Object convertToServiceAttrValue(final String attrName, final Object attrValue, String entryPathUrl) {
		// Expects a List. Members that are not UserId are skipped with a warning naming
		// entryPathUrl, so [UserId, "x"] yields a single UserIdType. getName maps to name and
		// getUserId maps to loginId.
		if (attrName.equals("userids")) {
			UserIdListType userIdList = new ObjectFactory().createUserIdListType();
			for (Iterator iter = ((List)attrValue).iterator(); iter.hasNext();) {
				Object attrMemValue = iter.next();
				if (attrMemValue instanceof UserId) {
					UserId attrUserId = (UserId)attrMemValue;
					UserIdType userId = new ObjectFactory().createUserIdType();
					userId.setName(attrUserId.getName());
					userId.setLoginId(attrUserId.getUserId());
					userIdList.getUserId().add(userId);
				} else {
					logger.warn("Found non UserId value: " + attrMemValue + " in List attribute of Report: " + entryPathUrl);
				}
			}
			return userIdList;

		} else if (attrName.equals("keywords")) {
			KeywordListType keywordList = new ObjectFactory().createKeywordListType();
			Iterator iter = null;
			// Keywords may arrive as an Iterator or a List, the two shapes
			// convertFromServiceAttrValue produces. Each member is cast to String, so any other
			// type throws ClassCastException.
			if (attrValue instanceof Iterator) {
				iter = (Iterator)attrValue;
			} else {
				iter = ((List)attrValue).iterator();
			}
			while (iter.hasNext()) {
				String keyword = (String)iter.next();
				keywordList.getKeyword().add(keyword);
			}
		return keywordList;

		} else {

			return attrValue;
		}
	}

	public static Object convertFromServiceAttrValue(final Object attrValue, final boolean clientSide) {
		if (attrValue instanceof XMLGregorianCalendar) {
			// Goes through GregorianCalendar to produce a java.util.Date.
			return ((XMLGregorianCalendar)attrValue).toGregorianCalendar().getTime();

		} else if (attrValue instanceof UserIdListType) {
			List userIdList = new ArrayList();
			for (Iterator iter = ((UserIdListType)attrValue).getUserId().iterator(); iter.hasNext();) {
				UserIdType attrUserId = (UserIdType)iter.next();
				UserId userId = new UserId(attrUserId.getName(), attrUserId.getLoginId());
				userIdList.add(userId);
			}
			return userIdList;

		} else if (attrValue instanceof KeywordListType) {
			// With clientSide set, callers get a one-pass Iterator over the keywords; otherwise
			// they get the list returned by getKeyword itself.
			if (clientSide) {
				return ((KeywordListType)attrValue).getKeyword().iterator();
			} else {
				return ((KeywordListType)attrValue).getKeyword();
			}

		} else {

			return attrValue;
		}
	}

}
