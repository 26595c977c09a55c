// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapComposite extends OLAPGraphComposite {
	public OLAPESRIMapComposite() {
		super(new OLAPESRIMapChart());
	}

	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;
	private boolean _resetMeasureModelAllowed;
	private String _templateFileName;
	private String _templateKey;
	private boolean _useSession;
	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() {
		return _model;
	}
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface value) {
		_model = value;
	}
	public void setResetMeasureModelAllowed(boolean value) {
		_resetMeasureModelAllowed = value;
	}
	public void setTemplateFileName(String value) {
		_templateFileName = value;
	}
	public void setTemplateKey(String value) {
		_templateKey = value;
	}
	public void setUseSession(boolean value) {
		_useSession = value;
	}
}
