package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import org.apache.struts.util.LabelValueBean;

/**
 *  Instances of this class are used to capture the filterable axes
 *  in a view element (e.g., table or graph).  Each axis consists of
 *  one or more levels, with each level consisting of a set of entries.
 *  The axis information is used to provide data to a selection mechanism
 *  so that a user can indicate the specific level that is to be used as
 *  the data for some filtering operation.
 *
 */
public class FilterAxisInfo {

	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//               S T A T I C   M E M B E R S                        //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////

	/**
	 *  Contains the standard value a client-side agent (such as JavaScript)
	 *  can use to indicate a special "entry" for "Total".
	 */
	public static final String TOTAL_ENTRY_VALUE = AxisLevel.class.getName ()+".TOTAL_ENTRY_VALUE";

	/**
	 *  Contains the value used for the {@link FilterAxisInfo.AxisLevel#getLevelUniqueName}
	 *  in those instances where the set of "entries" under consideration are actually
	 *  measures (i.e., the entry labels are measure labels and the values are the measure
	 *  ids).
	 */
	public static final String LEVEL_UNIQUE_NAME_MEASURES = AxisLevel.class.getName ()+".LEVEL_UNIQUE_NAME_MEASURES";


	/**
	 *  Returns true if and only if the {@link FilterAxisInfo.AxisLevel}
	 *  indicates the special case where the entries are measures.
	 */
	public static final boolean isMeasureLevel (AxisLevel axisLevel) {
		// Matches by the reserved unique name, so a level counts as a measure level only if its
		// unique name was set to exactly LEVEL_UNIQUE_NAME_MEASURES. A null axisLevel throws
		// NullPointerException.
		return (LEVEL_UNIQUE_NAME_MEASURES.equals (axisLevel.getLevelUniqueName ()));
	}

	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////


	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//              I N S T A N C E   M E M B E R S                     //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////
	/**
	 *  The ID of the axis being described.
	 */
	private int _axisId = -1;

	/**
	 *  The array of AxisLevel instances.
	 */
	private AxisLevel[] _axisLevels = null;


	/**
	 *  Getter for the axis id of the axis described by an instance
	 *  of this class.
	 */
	public int getAxisId () { return (_axisId); }
	/**  See {@link #getAxisId}. */
	public void setAxisId (int axisId) { _axisId = axisId; }

	/**
	 *  Allows the {@link AxisLevel} array to be set.
	 */
	public void setAxisLevels (AxisLevel[] axisLevels) { _axisLevels = axisLevels; }
	/**
	 *  Getter for the list of {@link AxisLevel} instances
	 *  contained in an axis.
	 */
	public AxisLevel[] getAxisLevels () {
		// Never returns null: an unset array becomes a stored empty array, so callers can loop
		// over it without checking.
		if (_axisLevels == null)
			_axisLevels = new AxisLevel[0];
		return (_axisLevels);
	}

	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////


	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//                  I N N E R   C L A S S E S                       //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////

	/**
	 *  Instances of this class capture the information needed to represent a single level in
	 *  an axis described by an instance of {@link FilterAxisInfo}.  See
	 *  {@link FilterAxisInfo#getAxisLevels} and {@link FilterAxisInfo#setAxisLevels}.
	 */
	public class AxisLevel {

		//////////////////////////////////////////////////////////////////////
		//                                                                  //
		//              I N S T A N C E   M E M B E R S                     //
		//                                                                  //
		//////////////////////////////////////////////////////////////////////
		/**
		 *  The unique name that identifies an {@link AxisLevel} instance that
		 *  is managed within its containing {@link FilterAxisInfo} instance.
		 */
		private String _levelUniqueName = null;

		/**
		 *  The label for this axis level.
		 */
		private String _label = null;

		/**
		 *  The value of the entry that is currently selected for the level.
		 */
		private String _selectedEntryValue = null;

		/**
		 *  The array of LabelValueBean instances that define all of the
		 *  selectable entries for this axis level.
		 */
		private LabelValueBean[] _entries = null;


		/**
		 *  Sets the label to use when describing the AxisLevel contained
		 *  in an instance of this class.
		 */
		public void setLabel (String label) {
			_label = label;
		}
		/**
		 *  Gets the label to use when describing the AxisLevel contained
		 *  in an instance of this class.
		 */
		public String getLabel () { return (_label); }

		/**
		 *  Setter for value of the selected entry within the {@link AxisLevel}.
		 */
		public void setSelectedEntryValue (String selectedValue) {
			_selectedEntryValue = selectedValue;
		}

		/**
		 *  Getter for value of the selected entry within the {@link AxisLevel}.
		 */
		public String getSelectedEntryValue () { return (_selectedEntryValue); }

		/**
		 *  Sets the unique name associated with this {@link AxisLevel} instance.
		 */
		public void setLevelUniqueName (String uniqueName) {
			// For measure levels this must be LEVEL_UNIQUE_NAME_MEASURES, or isMeasureLevel will
			// not recognize the level.
			_levelUniqueName = uniqueName;
		}
		/**
		 *  Returns the unique name associated with this {@link AxisLevel} instance.
		 */
		public String getLevelUniqueName () { return (_levelUniqueName); }


		/**
		 *  Sets the {@link AxisLevel} entries on this instance.
		 */
		public void setEntries (LabelValueBean[] entries) {
			_entries = entries;
		}
		/**
		 *  Getter for the {@link AxisLevel} instance's entries.
		 */
		public LabelValueBean[] getEntries () {
			// Like getAxisLevels, this lazily stores an empty array so callers never see null.
			if (_entries == null)
				_entries = new LabelValueBean[0];
			return (_entries);
		}

		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////

	}

}
