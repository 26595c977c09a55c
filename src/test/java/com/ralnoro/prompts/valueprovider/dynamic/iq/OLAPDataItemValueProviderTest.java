/*
 * Checks that an OLAP data item whose expression is a Level lists that level's members by default.
 * Every collaborator is a dynamic proxy built by fake, so the chain from metadata to level to
 * member runs on one reflection rule at each step. Only the data item is answered by method name
 * instead.
 */
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import static org.junit.Assert.assertEquals;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.junit.Test;

public class OLAPDataItemValueProviderTest {

	/**
	 * Any method called on the proxy returns result when it fits the method's return type and null
	 * otherwise; for example, the level fake hands its MemberInterface[] to any method that
	 * returns that array type or Object.
	 */
	private static Object fake(final Object result, Class... types) {
		return Proxy.newProxyInstance(OLAPDataItemValueProviderTest.class.getClassLoader(), types,
				(proxy, method, args) -> method.getReturnType().isInstance(result) ? result : null);
	}

	@Test
	public void levelDataItemListsItsMembersByDefault() throws Exception {
		MemberInterface member = (MemberInterface) fake("[Geo].[Country].[France]", MemberInterface.class);
		LevelInterface level = (LevelInterface) fake(new MemberInterface[] { member }, LevelInterface.class);
		MetadataInterface metadata = (MetadataInterface) fake(new LevelInterface[] { level }, MetadataInterface.class);
		// Proxy implements only interfaces, so Level and OlapItem are interfaces here; one object
		// passes as expression, level and OLAP item, and any method returning String gets
		// [Geo].[Country].
		Object expression = fake("[Geo].[Country]", ExpressionInterface.class, Level.class, OlapItem.class);
		// Answers with an empty list wherever a List, Collection or Object is returned.
		BusinessModel model = (BusinessModel) fake(Collections.EMPTY_LIST, BusinessModel.class);
		// Only getExpression and getBusinessModel answer; every other method of the data item
		// returns null.
		DataItem dataItem = (DataItem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataItem.class },
				(proxy, method, args) -> method.getName().equals("getExpression") ? expression
						: method.getName().equals("getBusinessModel") ? model : null);

		// The fake level holds one member, so one value is expected back.
		assertEquals(1, new OLAPDataItemValueProvider(dataItem).getValuesAsList(metadata, null, 0, 10).size());
	}
}
