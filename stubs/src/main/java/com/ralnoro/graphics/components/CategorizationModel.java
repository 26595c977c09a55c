// Stand-in for the platform's graphics.components (chart library): how a map's values are put into classes (method and number of classes).
package com.ralnoro.graphics.components;

public class CategorizationModel {
	private final int _categorization;
	private final int _intervalCount;

	protected CategorizationModel(int categorization, int intervalCount) {
		_categorization = categorization;
		_intervalCount = intervalCount;
	}

	/** A model for a GraphConstants.CATEGORIZATION value and a number of classes. */
	public static CategorizationModel newCategorizationModel(int categorization, int intervalCount) { return new CategorizationModel(categorization, intervalCount); }

	public int getCategorization() { return _categorization; }
	public int getIntervalCount() { return _intervalCount; }
}
