// Stand-in for the platform's servlet.tbeans.tableview.rpf (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview.rpf;

public class RulesUtil {
	public static Object setValueOnDataVector(com.ralnoro.rpf.data.DataVector arg0, String arg1, javax.swing.table.TableModel arg2, int arg3, int arg4, Object arg5) {
		throw new UnsupportedOperationException("setValueOnDataVector");
	}
}
