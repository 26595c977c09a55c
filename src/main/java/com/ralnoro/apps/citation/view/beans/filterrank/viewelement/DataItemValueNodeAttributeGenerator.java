package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.tbeans.model.dataitem.AbstractDataItemValueNodeAttributeGenerator;

/**
 *  Implementation of {@link AbstractDataItemValueNodeAttributeGenerator} that returns customized
 *  attribute values based on an {@link CategoryBasedConditionOptions}.
 *  See {@link CategoryBasedConditionOptions#getMemberConditionAbstraction} (and related methods)
 *  for the members considered when assigning attribute values.
 *
 */
public class DataItemValueNodeAttributeGenerator extends AbstractDataItemValueNodeAttributeGenerator {

	/**
	 *  The category-based condition options from which the members are read.
	 */
	private CategoryBasedConditionOptions _categoryConditionOptions;

	/**
	 *  Flag used to indicate whether the formatted value nodes are being processed.
	 */
	private boolean _isFormattedValueNodes;

	/**
	 * Constructor.
	 *
	 * @param categoryConditionOptions the {@link CategoryBasedConditionOptions} from which the
	 *                                 category-based condition info is retrieved.
	 * @param isFormattedValueNodes if true, indicates that attribute values based on the formatted
	 *                              value of the member conditions being viewed in the tree; otherwise,
	 *                              attribute values will be based on the unformatted values of the
	 *                              member conditions.
	 */
	public DataItemValueNodeAttributeGenerator (CategoryBasedConditionOptions categoryConditionOptions,
			                                    boolean isFormattedValueNodes) {
		// Supplies tree value nodes with the members of the selected member condition, formatted
		// or unformatted depending on the mode fixed at construction.
		super ();

		if (categoryConditionOptions == null)
			throw new IllegalArgumentException ("The CategoryBasedConditionOptions parameter must be non-null");
		_categoryConditionOptions = categoryConditionOptions;
		_isFormattedValueNodes = isFormattedValueNodes;
	}


	/**
	 * Returns the appropriate {@link MemberConditionAbstraction} for the current attribute
	 * value generation mode (e.g., formatted or unformatted).
	 */
	private MemberConditionAbstraction getMemberConditionAbstraction () {
		// The mode chosen at construction decides the source: formatted selected members, or raw
		// members.
		MemberConditionAbstraction mcAbstraction =  _isFormattedValueNodes
			? _categoryConditionOptions.getFormattedSelectedMemberConditionAbstraction ()
			: _categoryConditionOptions.getMemberConditionAbstraction ();

		return (mcAbstraction);
	}


	/**
	 *  See {@link AbstractDataItemValueNodeAttributeGenerator#getEffectiveValues}.
	 */
	@Override
	protected String[] getEffectiveValues () {
		return (getMemberConditionAbstraction ().getMembers ());
	}

}
