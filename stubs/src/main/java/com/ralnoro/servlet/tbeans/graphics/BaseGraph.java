// Stand-in for the platform's servlet.tbeans.graphics (web component library): a chart bean that holds its chart model, data model and messages.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.ImageMapInfo;
import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.TextModel;

public class BaseGraph extends BaseGraphics {
	private static final java.util.concurrent.atomic.AtomicInteger _count = new java.util.concurrent.atomic.AtomicInteger();
	private GraphModel _graphModel;
	private GraphDataModel _dataModel;
	private final MessageModel _messageModel = new MessageModel();
	private GraphStyle _graphStyle;
	private ImageMapInfo _imageMapInfo;
	private final TextModel _title1 = new TextModel();
	private final TextModel _footnote1 = new TextModel();
	private String _tableProperties;
	private boolean _mapTabIndexEnabled;

	public BaseGraph() { this(new GraphModel()); }

	/** A chart starts with an id of its own (Graph1, Graph2, ...), which names its image when it is registered. */
	protected BaseGraph(GraphModel graphModel) {
		_graphModel = graphModel;
		setId("Graph" + _count.incrementAndGet());
	}

	public GraphModel getGraphModel() { return _graphModel; }
	/** The chart itself (the chart model). */
	public GraphModel getGraph() { return _graphModel; }
	public GraphDataModel getDataModel() { return _dataModel; }
	public void setDataModel(GraphDataModel dataModel) { _dataModel = dataModel; }
	public MessageModel getMessageModel() { return _messageModel; }
	public GraphStyle getGraphStyle() { return _graphStyle; }
	public void applyGraphStyle(GraphStyle style) { _graphStyle = style; }
	/** The zones of the last drawn image; the plain renderer draws none, so this is null until one is set. */
	public ImageMapInfo getImageMapInfo() { return _imageMapInfo; }
	protected void setImageMapInfo(ImageMapInfo info) { _imageMapInfo = info; }
	/** The chart's first title and first footnote (their texts are set on them). */
	public TextModel getTitle1() { return _title1; }
	public TextModel getFootnote1() { return _footnote1; }
	public String getTableProperties() { return _tableProperties; }
	public void setTableProperties(String properties) { _tableProperties = properties; }
	public boolean isMapTabIndexEnabled() { return _mapTabIndexEnabled; }
	public void setMapTabIndexEnabled(boolean enabled) { _mapTabIndexEnabled = enabled; }

	protected String getAlternateText() { return _title1.getText() != null ? _title1.getText() : super.getAlternateText(); }
}
