/*
 * Instance wrapper around the static fraction-of-total check of the same-named class in another
 * package, so callers can substitute it.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;

public class FractionOfTotalUtil implements FractionOfTotalInterface
{
	public boolean isFractionOfTotalItem(DataItem dataItem)
	{
		return com.ralnoro.iquery.strategies.sas.oma.FractionOfTotalUtil.isFractionOfTotalItem(dataItem);
	}
}
