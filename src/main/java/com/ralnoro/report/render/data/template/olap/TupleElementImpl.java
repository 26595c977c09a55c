/*
 * A read-only header cell on a tuple axis that holds a label, its position in the tuple, a level
 * name, a coordinate range, an element type and a flag that marks user-warning filler text. It is
 * built either from explicit values or by copying another TupleElementInterface and binding the
 * copy to an owning tuple. The setters do nothing, so the values from construction stay in effect.
 * Span and span depth always report 1, level depth and child count 0, and properties and format
 * null.
 */
package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Map;

/**
 * This class mimics the com.ralnoro.storage.olap.TupleElementInterface interface used by
 * the Render classic template framework.
 * <p>
 * For class documentation, see the superclass' method javadocs.
 * @see TupleElementInterface
 */
public class TupleElementImpl implements TupleElementInterface {
	private final String _label;
	private final TupleInterface _tuple;
	private final int _tupleElementIndex;
	private final String _uniqueLevelName;
	private final int _minCoord;
	private final int _maxCoord;
	private final TupleElementType _tupleElementType;
	private final boolean _userWarning;
	
	/**
	 * Builds a free-standing filler header with no owning tuple, so getTuple returns null for
	 * elements made this way.
	 */
	public TupleElementImpl(String label, int tupleElementIndex,
			String uniqueLevelName, int minimumCoordinate, int maximumCoordinate,
			TupleElementType tupleElementType, boolean userWarning) {
		_label = label;
		_tupleElementIndex = tupleElementIndex;
		_uniqueLevelName = uniqueLevelName;
		_minCoord = minimumCoordinate;
		_maxCoord = maximumCoordinate;
		_tupleElementType = tupleElementType;
		_tuple = null;
		_userWarning = userWarning;
	}
	
	/**
	 * Copies each value from the given element and records the owning tuple. The warning flag is
	 * carried over only when the source is itself a TupleElementImpl, because other
	 * implementations have no such flag; otherwise it is false.
	 */
	public TupleElementImpl(TupleInterface tuple, TupleElementInterface tupleElementToBaseUpon) {
		_tuple = tuple;
		try {
			_label = tupleElementToBaseUpon.getLabel();
			_tupleElementIndex = tupleElementToBaseUpon.getTupleElementIndex();
			_uniqueLevelName = tupleElementToBaseUpon.getUniqueLevelName();
			_minCoord = tupleElementToBaseUpon.getMinimumCoordinate();
			_maxCoord = tupleElementToBaseUpon.getMaximumCoordinate();
			_tupleElementType = tupleElementToBaseUpon.getType();
			if (tupleElementToBaseUpon instanceof TupleElementImpl) {
				_userWarning = ((TupleElementImpl)tupleElementToBaseUpon).getUserWarning();
			}
			else {
				_userWarning = false;
			}
		} catch (OLAPException e) {
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	public TupleInterface getTuple() {
		return _tuple;
	}
	
	public boolean getUserWarning() {
		return _userWarning;
	}
	
	public int getTupleElementIndex() {
		return _tupleElementIndex;
	}
	
	public String getLabel() {
		return _label;
	}
	
	/**
	 * Returns the same value as getUniqueLevelName.
	 */
	public String getName() {
		return _uniqueLevelName;
	}
	
	public String getUniqueLevelName() {
		return _uniqueLevelName;
	}
	
	public boolean isDrilledDown() {
		return false;
	}
	
	public boolean isContinued() {
		return false;
	}
	
	public boolean isContextual() {
		return false;
	}
	
	public int getLevelDepth() {
		return 0;
	}
	
	public int getChildCount() {
		return 0;
	}
	
	public Map getProperties() {
		return null;
	}
	
	public int getMinimumCoordinate() {
		return _minCoord;
	}

	public int getMaximumCoordinate() {
		return _maxCoord;
	}

	
	public int getSpan() {
		return 1;
	}

	public int getSpanDepth() {
		return 1;
	}

	
	public String getFormat() {
		return null;
	}
	
	/**
	 * The coordinate and span setters ignore their argument.
	 */
	public void setMinimumCoordinate(int minimumCoordinate) {};
	
	public void setMaximumCoordinate(int maximumCoordinate) {};
	
	public TupleElementType getType() {
		return _tupleElementType;
	}
	
	public void setSpan(int span) {};
	
	public void setSpanDepth(int depth) {};
	
	/**
	 * Returns the label, so a header prints as its display text.
	 */
	public String toString() {
		return _label;
	}


}
