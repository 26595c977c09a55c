package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAltImageAdapter;

/**
 * A factory mapper for obtaining the set of adapter factories used to create
 * HTML views. This factory sets default adapter factories for Lines, Images,
 * Spans, Text, Tables, Graphs, Containers, LinkedContainers, Sections,
 * SASProcessSections and SASProcessContainers.
 */
public class HtmlAdapterFactoryMapper extends AdapterFactoryMapper {

	/**
	 * Creates a new HTML adapter factory mapper.
	 */
	public HtmlAdapterFactoryMapper() {
		super();

		// Each key comes from a fresh model instance, so it always equals that model's own type
		// value.
		setMapping(new Span().getType(), SpanAdapterFactory.class);
		setMapping(new Image().getType(), ImageAdapterFactory.class);
		setMapping(new Text().getType(), TextAdapterFactory.class);
		setMapping(new Line().getType(), LineAdapterFactory.class);
		setMapping(new Table().getType(), TableAdapterFactory.class);
		setMapping(new Graph().getType(), GraphAdapterFactory.class);
		setMapping(new Container().getType(), ContainerAdapterFactory.class);
		setMapping(new LinkedContainer().getType(), LinkedContainerAdapterFactory.class);
		setMapping(new Section().getType(), SectionAdapterFactory.class);
		// ByGroupSection shares SectionAdapterFactory, which chooses between the by-group and
		// plain section adapters.
		setMapping(new ByGroupSection().getType(), SectionAdapterFactory.class);
		// Both SASProcessSection and SASProcessContainer get their own factories here.
		setMapping(new SASProcessSection().getType(), SasProcessSectionAdapterFactory.class);
		setMapping(new SASProcessContainer().getType(), SASProcessContainerAdapterFactory.class);

		// This sets the adapter class used for alternate graph images, separately from the
		// per-type mappings above.
		setGraphAltImageAdapterType(GraphAltImageAdapter.class);
	}
}
