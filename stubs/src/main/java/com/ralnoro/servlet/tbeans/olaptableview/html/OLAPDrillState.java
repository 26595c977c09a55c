// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): writes the drill path of OLAP data ("label > label", one line per hierarchy).
package com.ralnoro.servlet.tbeans.olaptableview.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;

public class OLAPDrillState extends BaseActionTransformation {
	private DrillStateProvider _provider;
	private String _separator = " > ";
	private boolean _useCachedTuples;
	private List _drillState = new ArrayList();

	public DrillStateProvider getDrillStateProvider() { return _provider; }
	public void setDrillStateProvider(DrillStateProvider provider) { _provider = provider; }
	public void setSeparator(String separator) { _separator = separator; }
	public void setUseCachedTuples(boolean use) { _useCachedTuples = use; }

	/** Takes the drill state from the provider now (it is written as taken). */
	public void captureDrillState() { _drillState = _provider == null ? new ArrayList() : _provider.getDrillStateInfo(false, _useCachedTuples); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || _drillState.isEmpty()) return;
		out.print("<div" + idAttributes() + getStyleInfo("DRILLSTATE", "drillState").toAttributes() + ">");
		for (Iterator it = _drillState.iterator(); it.hasNext();) {
			List labels = ((DrillStateInfo) it.next()).getDrillStateLabels();
			out.print("<div>");
			for (int i = 0; i < labels.size(); i++) out.print((i > 0 ? escape(_separator) : "") + escape(String.valueOf(labels.get(i))));
			out.print("</div>");
		}
		out.print("</div>");
	}
}
