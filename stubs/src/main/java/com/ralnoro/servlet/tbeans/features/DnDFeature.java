// Stand-in for the platform's servlet.tbeans.features (web component library): drag and drop on a bean: its drop zones and the script that handles a drop.
package com.ralnoro.servlet.tbeans.features;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

public class DnDFeature implements Feature {
	private final TransformationInterface _bean;
	private boolean _dragEnabled = true;
	private boolean _dropEnabled = true;
	private String _dropHandler;
	private String _actionURL;
	private String _type;
	private int _insertMode;
	private final Map _dropZones = new LinkedHashMap();

	public DnDFeature(TransformationInterface bean) { _bean = bean; }

	public TransformationInterface getBean() { return _bean; }
	public boolean isDragEnabled() { return _dragEnabled; }
	public void setDragEnabled(boolean enabled) { _dragEnabled = enabled; }
	public boolean isDropEnabled() { return _dropEnabled; }
	public void setDropEnabled(boolean enabled) { _dropEnabled = enabled; }
	/** The script function called with a drop. */
	public String getDropHandler() { return _dropHandler; }
	public void setDropHandler(String function) { _dropHandler = function; }
	public String getActionURL() { return _actionURL; }
	public void setActionURL(String url) { _actionURL = url; }
	/** The drag type of the items dragged from the bean. */
	public String getType() { return _type; }
	public void setType(String type) { _type = type; }
	public int getInsertMode() { return _insertMode; }
	public void setInsertMode(int mode) { _insertMode = mode; }

	/** Makes the drop zones of the bean, each accepting the bean's own items of the type. */
	public void initializeTypes(String type) {
		for (Iterator it = _dropZones.values().iterator(); it.hasNext();) ((DropZone) it.next()).setAcceptedTypes(new String[] { type });
	}

	/** The named drop zone (made when first asked for). */
	public DropZone getDropZone(String name) {
		DropZone z = (DropZone) _dropZones.get(name);
		if (z == null) _dropZones.put(name, z = new DropZone(name));
		return z;
	}

	public Map getDropZones() { return _dropZones; }

	/** Hides the zones given as {name, label, image} rows (they show as a button with the label and image). */
	public void _setHidden(String[][] zones) {
		for (int i = 0; i < zones.length; i++) {
			DropZone z = getDropZone(zones[i][0]);
			z.setHidden(true);
			if (zones[i].length > 1) z.setLabel(zones[i][1]);
			if (zones[i].length > 2) z.setImage(zones[i][2]);
		}
	}

	/** Writes a script object that describes the drag and drop settings of the bean. */
	public void write(HttpServletRequest request, Writer out) throws IOException {
		StringBuilder sb = new StringBuilder("<script type=\"text/javascript\">registerDnD({bean:'").append(js(_bean.getId())).append("',drag:").append(_dragEnabled)
				.append(",drop:").append(_dropEnabled).append(",type:'").append(js(_type)).append("',handler:'").append(js(_dropHandler)).append("',url:'")
				.append(js(_actionURL)).append("',insertMode:").append(_insertMode).append(",zones:{");
		for (Iterator it = _dropZones.values().iterator(); it.hasNext();) {
			DropZone z = (DropZone) it.next();
			sb.append('\'').append(js(z.getName())).append("':{hidden:").append(z.isHidden()).append(",types:[");
			String[] t = z.getAcceptedTypes();
			for (int i = 0; i < t.length; i++) sb.append(i > 0 ? "," : "").append('\'').append(js(t[i])).append('\'');
			sb.append("]}").append(it.hasNext() ? "," : "");
		}
		out.write(sb.append("}});</script>").toString());
	}

	private static String js(String s) {
		return s == null ? "" : BaseTransformation.escape(s).replace("\\", "\\\\");
	}
}
