// Stand-in for the platform's servlet.tbeans.html (web component library): writes a tree model's nodes as nested lists (links, images, check marks for selection; an expand link for a node loaded on expand; a leaf that calls the post-select function with its URL).
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ListModel;
import javax.swing.tree.TreeModel;

import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;
import com.ralnoro.servlet.tbeans.models.TreeNode;

public class TreeView extends BaseTreeView {
	/** Writes all nodes at once. */
	public static final int LOAD_ALL = 1;
	/** Writes a node's children when it is expanded (see servletInvocationMethod). */
	public static final int LOAD_ON_EXPAND = 2;
	/** The request parameter with the path (child indexes from the root, comma-separated) of the node to expand. */
	public static final String NODE_PATH_PARAMETER = "treeNodePath";

	private static final ThreadLocal _trimURL = new ThreadLocal();

	private AttributeGeneratorInterface _attributeGenerator;
	private final Map _imageMap = new HashMap();
	private String _imageLocation = "";
	private boolean _imageVisible = true;
	private int _nodeLoading = LOAD_ALL;
	private int _selectionMode = 1;
	private String _onChange;
	private String _preExpandNodeFunctionName;
	private String _postExpandNodeFunctionName;
	private String _preSelectNodeFunctionName;
	private String _postSelectNodeFunctionName;
	private boolean _renderUsingDivs;
	private boolean _usePlusMinus;
	private boolean _usingURLLinks = true;
	private String _target;
	private final Set _selectedNodes = new HashSet();
	private Form _remoteScriptForm;

	public TreeView() {
	}

	public TreeView(String id) { super(id); }

	public AttributeGeneratorInterface getAttributeGenerator() { return _attributeGenerator; }
	public void setAttributeGenerator(AttributeGeneratorInterface generator) { _attributeGenerator = generator; }
	/** Image file names by image key ("LEAF_ICON", ...). */
	public Map getImageMap() { return _imageMap; }
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location == null ? "" : location; }
	public void setImageVisible(boolean visible) { _imageVisible = visible; }
	/** LOAD_ALL or LOAD_ON_EXPAND. */
	public int getNodeLoading() { return _nodeLoading; }
	public void setNodeLoading(int loading) { _nodeLoading = loading; }
	/** 1 for one selected node, 2 for several. */
	public int getSelectionMode() { return _selectionMode; }
	public void setSelectionMode(int mode) { _selectionMode = mode; }
	public void setOnChange(String script) { _onChange = script; }
	public void setPreExpandNodeFunctionName(String name) { _preExpandNodeFunctionName = name; }
	public void setPostExpandNodeFunctionName(String name) { _postExpandNodeFunctionName = name; }
	public void setPreSelectNodeFunctionName(String name) { _preSelectNodeFunctionName = name; }
	public void setPostSelectNodeFunctionName(String name) { _postSelectNodeFunctionName = name; }
	public void setRenderUsingDivs(boolean divs) { _renderUsingDivs = divs; }
	public void setUsePlusMinus(boolean plusMinus) { _usePlusMinus = plusMinus; }
	public boolean isUsingURLLinks() { return _usingURLLinks; }
	public void setUsingURLLinks(boolean links) { _usingURLLinks = links; }
	public void setTarget(String target) { _target = target; }

	public void setSelectedNode(TreeNode node) {
		_selectedNodes.clear();
		if (node != null) _selectedNodes.add(node);
	}

	/** Selects the nodes in the list. */
	public void setSelectedNodes(ListModel nodes) {
		_selectedNodes.clear();
		for (int i = 0; nodes != null && i < nodes.getSize(); i++) _selectedNodes.add(nodes.getElementAt(i));
	}

	/** Whether links written in this thread are written without their query string. */
	public static void setThreadLocalTrimURL(boolean trim) { _trimURL.set(Boolean.valueOf(trim)); }

	/** The form that requests nodes from the server. */
	public Form getRemoteScriptForm() {
		if (_remoteScriptForm == null) _remoteScriptForm = new TreeViewFull.RemoteScriptForm(getId() == null ? "treeForm" : getId() + "_Form");
		return _remoteScriptForm;
	}

	/** Writes the children of the node the request names (NODE_PATH_PARAMETER) to the response. */
	public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response, TreeView tree) throws IOException {
		Object node = tree.getModel() == null ? null : tree.getModel().getRoot();
		String path = request.getParameter(NODE_PATH_PARAMETER);
		if (path != null && path.length() > 0) {
			String[] steps = path.split(",");
			for (int i = 0; node != null && i < steps.length; i++) {
				int index = Integer.parseInt(steps[i].trim());
				node = index < tree.getModel().getChildCount(node) ? tree.getModel().getChild(node, index) : null;
			}
		}
		if (node == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no tree node " + path);
			return;
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		tree.writeChildren(out, node, path == null ? "" : path, true);
		out.flush();
	}

	/** The tree's HTML (the viewer writes its table of contents so). */
	public String toString() { return getHTML(); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		TreeModel model = getModel();
		out.print("<div" + idAttributes() + getStyleInfo("TREEVIEW_PANE", "treeview").toAttributes() + (_onChange != null ? " onchange=\"" + escape(_onChange) + "\"" : "") + ">");
		if (model != null && model.getRoot() != null) {
			if (isRootNodeVisible()) {
				out.print("<ul>");
				writeNode(out, model.getRoot(), "");
				out.print("</ul>");
			} else writeChildren(out, model.getRoot(), "", false);
		}
		out.print("</div>");
	}

	private void writeChildren(PrintWriter out, Object node, String path, boolean all) {
		TreeModel model = getModel();
		out.print("<ul>");
		for (int i = 0; i < model.getChildCount(node); i++) writeNode(out, model.getChild(node, i), path.length() == 0 ? String.valueOf(i) : path + "," + i);
		out.print("</ul>");
	}

	private static String encode(String s) {
		return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
	}

	private void writeNode(PrintWriter out, Object node, String path) {
		TreeModel model = getModel();
		TreeNode tn = node instanceof TreeNode ? (TreeNode) node : null;
		boolean selected = _selectedNodes.contains(node);
		out.print("<li data-path=\"" + escape(path) + "\"" + getStyleInfo(selected ? "TREEVIEW_SELECTED" : "TREEVIEW_TEXT", selected ? "selected" : "text").toAttributes());
		if (_attributeGenerator != null) {
			List attrs = _attributeGenerator.getAttributes(node);
			if (attrs != null) for (Iterator it = attrs.iterator(); it.hasNext();) {
				Attribute a = (Attribute) it.next();
				out.print(" data-" + escape(a.getName()) + "=\"" + escape(a.getValue()) + "\"");
			}
		}
		out.print(">");
		// A node whose children are loaded on expand gets a link that asks the server for them (the remote script form's
		// parameters and the node's path; the form's action, else the page's own address).
		if (!model.isLeaf(node) && _nodeLoading == LOAD_ON_EXPAND && (tn == null || !tn.isExpanded()) && _remoteScriptForm instanceof TreeViewFull.RemoteScriptForm) {
			StringBuilder href = new StringBuilder(_remoteScriptForm.getAction() == null ? "" : _remoteScriptForm.getAction()).append('?');
			for (Object o : ((TreeViewFull.RemoteScriptForm) _remoteScriptForm).getParms().entrySet()) {
				Map.Entry e = (Map.Entry) o;
				href.append(encode(String.valueOf(e.getKey()))).append('=').append(encode(String.valueOf(e.getValue()))).append('&');
			}
			out.print("<a href=\"" + escape(href.append(NODE_PATH_PARAMETER).append('=').append(encode(path)).toString()) + "\">+</a>");
		}
		String image = tn == null ? null : tn.getDefaultImage();
		if (image == null) image = (String) _imageMap.get(model.isLeaf(node) ? "LEAF_ICON" : "FOLDER_ICON");
		String location = tn != null && tn.getImageLocation() != null ? tn.getImageLocation() : _imageLocation;
		if (_imageVisible && image != null) out.print("<img src=\"" + escape(location + image) + "\" alt=\"\"/>");
		String text = escape(tn != null ? tn.getNodeText() : String.valueOf(node));
		String url = tn == null ? null : tn.getURL();
		if (url != null && _usingURLLinks) {
			if (Boolean.TRUE.equals(_trimURL.get()) && url.indexOf('?') >= 0) url = url.substring(0, url.indexOf('?'));
			out.print("<a href=\"" + escape(url) + "\"" + (_target != null ? " target=\"" + escape(_target) + "\"" : "")
					+ (tn.getTitle() != null ? " title=\"" + escape(tn.getTitle()) + "\"" : "") + ">" + text + "</a>");
		} else if (url != null && model.isLeaf(node) && _postSelectNodeFunctionName != null) {
			// a leaf is selected by a click: the page's post-select function gets the node's URL
			out.print("<a href=\"#\" data-url=\"" + escape(url) + "\" onclick=\"" + escape(_postSelectNodeFunctionName) + "(this.getAttribute('data-url')); return false;\">" + text + "</a>");
		} else out.print(text);
		if (!model.isLeaf(node) && (_nodeLoading == LOAD_ALL || (tn != null && tn.isExpanded()))) writeChildren(out, node, path, true);
		out.print("</li>");
	}
}
