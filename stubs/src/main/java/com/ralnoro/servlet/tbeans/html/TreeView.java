// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class TreeView extends com.ralnoro.servlet.tbeans.BaseTreeView {
	private Object _attributeGenerator;
	private String _imageLocation;
	private Object _imageMap;
	private boolean _imageVisible;
	private javax.swing.tree.TreeModel _model;
	private int _nodeLoading;
	private String _onChange;
	private String _postExpandNodeFunctionName;
	private String _postSelectNodeFunctionName;
	private String _preExpandNodeFunctionName;
	private String _preSelectNodeFunctionName;
	private com.ralnoro.servlet.tbeans.form.html.Form _remoteScriptForm;
	private boolean _renderUsingDivs;
	private boolean _rootNodeVisible;
	private Object _selectedNode;
	private javax.swing.ListModel _selectedNodes;
	private int _selectionMode;
	private String _target;
	private boolean _threadLocalTrimURL;
	private boolean _usePlusMinus;
	private boolean _usingURLLinks;
	public boolean getAttributeGenerator() {
		return (boolean) _attributeGenerator;
	}
	public Object getImageMap() {
		return _imageMap;
	}
	public javax.swing.tree.TreeModel getModel() {
		return _model;
	}
	public com.ralnoro.servlet.tbeans.form.html.Form getRemoteScriptForm() {
		return _remoteScriptForm;
	}
	public static void servletInvocationMethod(javax.servlet.http.HttpServletRequest arg0, javax.servlet.http.HttpServletResponse arg1, com.ralnoro.servlet.tbeans.html.TreeView arg2) {
		throw new UnsupportedOperationException("servletInvocationMethod");
	}
	public void setAttributeGenerator(Object value) {
		_attributeGenerator = value;
	}
	public void setImageLocation(String value) {
		_imageLocation = value;
	}
	public void setImageVisible(boolean value) {
		_imageVisible = value;
	}
	public void setModel(javax.swing.tree.TreeModel value) {
		_model = value;
	}
	public void setNodeLoading(int value) {
		_nodeLoading = value;
	}
	public void setOnChange(String value) {
		_onChange = value;
	}
	public void setPostExpandNodeFunctionName(String value) {
		_postExpandNodeFunctionName = value;
	}
	public void setPostSelectNodeFunctionName(String value) {
		_postSelectNodeFunctionName = value;
	}
	public void setPreExpandNodeFunctionName(String value) {
		_preExpandNodeFunctionName = value;
	}
	public void setPreSelectNodeFunctionName(String value) {
		_preSelectNodeFunctionName = value;
	}
	public void setRenderUsingDivs(boolean value) {
		_renderUsingDivs = value;
	}
	public void setRootNodeVisible(boolean value) {
		_rootNodeVisible = value;
	}
	public void setSelectedNode(com.ralnoro.servlet.tbeans.models.TreeNode value) {
		_selectedNode = value;
	}
	public void setSelectedNodes(javax.swing.ListModel value) {
		_selectedNodes = value;
	}
	public void setSelectionMode(int value) {
		_selectionMode = value;
	}
	public void setTarget(String value) {
		_target = value;
	}
	public static void setThreadLocalTrimURL(boolean value) {
		throw new UnsupportedOperationException("setThreadLocalTrimURL");
	}
	public void setUsePlusMinus(boolean value) {
		_usePlusMinus = value;
	}
	public void setUsingURLLinks(boolean value) {
		_usingURLLinks = value;
	}
}
