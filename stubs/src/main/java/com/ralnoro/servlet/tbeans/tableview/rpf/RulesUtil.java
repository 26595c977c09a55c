// Stand-in for the platform's servlet.tbeans.tableview.rpf (web component library): puts table values into the data a rule is tested on.
package com.ralnoro.servlet.tbeans.tableview.rpf;

import java.util.Locale;

import javax.swing.table.TableModel;

import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;

public class RulesUtil {
	/** Puts the value of the table's cell (one-based row, column) into the data vector under the name. */
	public static void setValueOnDataVector(DataVector data, String name, TableModel model, int row, int column, Locale locale) {
		Object v = model.getValueAt(row - 1, column);
		ValueInterface value = v == null ? (ValueInterface) new MissingValue() : v instanceof Number ? new NumericValue(((Number) v).doubleValue()) : new CharacterValue(String.valueOf(v));
		data.setValue(name, value);
	}
}
