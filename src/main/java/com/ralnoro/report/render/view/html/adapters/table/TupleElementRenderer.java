/*
 * Renders header cells for table views. write dispatches on the cell object. A
 * LabelledTupleElement is rendered through a TableHeaderLabelAdapter, with the session's Span
 * mapping temporarily swapped. A TupleElementInterface has its label string written by a
 * DefaultOLAPTableLabelCellContentsRenderer. In both branches setStyleFrom installs the cell's
 * style info before writeBeginCell, and writeEndCell closes the cell with the same whitespace
 * flag. The shared state is the ReportSession and the contents renderer.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.data.LabelledTupleElement;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.style.InlineStyleUtil;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.text.TextUtil;
import com.ralnoro.report.render.view.html.style.DefaultStyleFormatter;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.olaptableview.html.DefaultOLAPTableLabelCellContentsRenderer;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;

public class TupleElementRenderer extends PreformattingCapableCell
	implements TableCellRenderer
	{
	/**
	 * used to do the actual work of rendering the label text string
	 */
	private TableCellContentsRenderer _tableCellContentsRenderer;

	/**
	 * The session providing services such as HttpActionProvider, Styles, etc.
	 */
	private final ReportSession _reportSession;

	/**
	 * The cell is marked as a header, and a default contents renderer is installed.
	 * writeStringCell casts the component returned by that renderer to
	 * DefaultOLAPTableLabelCellContentsRenderer, so a replacement set through the setter must
	 * produce that type.
	 */
	public TupleElementRenderer(final ReportSession rs)
	{
		_reportSession = rs;

		setHeader(true);
		setTableCellContentsRenderer(
			new DefaultOLAPTableLabelCellContentsRenderer());
	}

	public void write(
		final PrintWriter out,
		final AbstractBaseTableView tv,
		final Object object,
		final String id,
		final ActionList actionSpecs)
		throws IOException
		{
		final boolean preserveWhiteSpaces;

		setLocale(tv.getLocale());

		if (object instanceof LabelledTupleElement)
			{
			final Label label = ((LabelledTupleElement)object).getROMLabel();
			// The label branch passes a null style info, because setStyleFrom reads style info
			// only for tuple elements.
			setStyleFrom(label, null);
			preserveWhiteSpaces = TextUtil.isPreserveWhiteSpace(
				label.getEffectiveStyle());

			writeBeginCell(out, preserveWhiteSpaces);

			final HtmlRenderingContext context = new HtmlRenderingContext();
			context.setWriter(out);
			context.setHttpServletRequest(tv.getRequest());
			writeLabelCell(context, tv, label, actionSpecs);
			}
		else if (object instanceof TupleElementInterface)
			{
			// The tuple branch requires an OLAPTableView whose model is a
			// CrosstabRenderableInterface with MdEmbeddedTableStyleClassInfo style info, or the
			// casts fail.
			final OLAPTableView otv = (OLAPTableView)tv;
			final CrosstabRenderableInterface model =
				(CrosstabRenderableInterface)otv.getModel();

			final MdEmbeddedTableStyleClassInfo styleInfo =
				(MdEmbeddedTableStyleClassInfo)(model.getMdTableStyleInfo());

			setStyleFrom(object, styleInfo);

			try
				{
				preserveWhiteSpaces = isPreserveWhiteSpace(
					(TupleElementInterface)object, styleInfo);
				writeBeginCell(out, preserveWhiteSpaces);

				writeStringCell(
					out,
					tv,
					((TupleElementInterface)object).getLabel(),
					actionSpecs);
				}
			catch (OLAPException xOLAPExcpetion)
				{
				// OLAP failures, including an unsupported axis from isPreserveWhiteSpace, are
				// rethrown as IOException to fit this method's signature.
				throw newIOException(xOLAPExcpetion);
				}
			}
		else
			{
			// Any other object type raises an IOException naming its class, and no cell is opened.
			Object[] args = new Object[] {
				object.getClass().toString() };
			throw new IOException(MessageFormat.format(
				RB.getStringResource(
					"TupleElementRenderer.write.IO.exception.fmt.txt"),
				args));
			}

		writeEndCell(out, preserveWhiteSpaces);
		}

	/**
	 * Merges the tuple element's inline style with the first group-values style of its axis and
	 * tests the result. Axis 0 uses the column group styles and axis 1 the row group styles, so a
	 * tuple on axis 1 is checked against row group style [0]. Any other axis number throws
	 * OLAPException.
	 */
	private boolean isPreserveWhiteSpace(
		final TupleElementInterface tupleElement,
		final MdEmbeddedTableStyleClassInfo styleInfo)
		throws OLAPException
	{
		final Style style =
			InlineStyleUtil.getTupleElementInlineStyle(tupleElement);
		final Style delayed;
		switch (tupleElement.getTuple().getAxis().getAxisNumber())
		{
		case 0:
			delayed = styleInfo.getColumnGroupValuesStyles()[0];
		break;
		case 1:
			delayed = styleInfo.getRowGroupValuesStyles()[0];
		break;
		default:
			throw new OLAPException(
				RB.getStringResource(
					"TupleElementRenderer.isPreserveWhiteSpace.unsupported.axis.exception.txt"));
		}

		return TextUtil.isPreserveWhiteSpace(
			ReportUtils.mergeTwoStyles(style, delayed));
	}

	protected void writeLabelCell(
		final RenderingContextInterface context,
		final AbstractBaseTableView tv,
		final Label label,
		final ActionList actionSpecs)
		throws IOException
	{
		// During rendering, the session's adapter factory mapper sends Span elements to
		// InlineStyleSpanFactory. The mapper belongs to the session, so the original mapping is
		// saved and then restored in the finally block, even when preparing or writing fails.
		final TableHeaderLabelAdapter labelAdapter =
			new TableHeaderLabelAdapter();
		/*
		 * While the label is written, spans are handled by the
		 * InlineStyleSpanFactory instead of the current span mapping.
		 */
		final AdapterFactoryMapperInterface afm =
			_reportSession.getAdapterFactoryMapper();
		/*
		 * save existing mapping
		 */
		final Class originalSpanRenderer = afm.getMapping(new Span().getType());

		/*
		 * set the mapping to our new simpler span renderer
		 */
		afm.setMapping(new Span().getType(), InlineStyleSpanFactory.class);

		try
			{
			// The adapter is prepared with the label and session, its data is prepared, and only
			// then is it written.
			labelAdapter.prepareAdapter(label, _reportSession);
			labelAdapter.prepareData();
			labelAdapter.write(context);
			}
		catch (TransformationBeanCreationException xRCE)
			{
			throw newIOException(xRCE);
			}
		catch (DataException xDE)
			{
			throw newIOException(xDE);
			}
		catch (ReportRenderException xRRE)
			{
			throw newIOException(xRRE);
			}
		finally
			{
			/*
			 * restore original Span model class to HTML factory mapping
			 */
			afm.setMapping(new Span().getType(), originalSpanRenderer);
			}
	}

	protected void writeStringCell(
		final PrintWriter out,
		final AbstractBaseTableView tv,
		final String s,
		final ActionList actionSpecs)
		throws IOException
		{
		// The component returned for the label string gets the table view's request and response
		// and this cell's locale before writing.
		DefaultOLAPTableLabelCellContentsRenderer renderer =
			(DefaultOLAPTableLabelCellContentsRenderer)
			_tableCellContentsRenderer.getCellContentsRendererComponent(
				tv, s, actionSpecs);

		renderer.setRequest(tv.getRequest());
		renderer.setResponse(tv.getResponse());
		renderer.setLocale(getLocale());
		renderer.write(out);
		}

	public TableCellContentsRenderer getTableCellContentsRenderer()
	{
		return _tableCellContentsRenderer;
	}

	/**
	 * Sets the component that will render the cell contents
	 *
	 * @param contentsRenderer the renderer to use to format the cell contents
	 */
	public void setTableCellContentsRenderer(
		final TableCellContentsRenderer contentsRenderer)
	{
		_tableCellContentsRenderer = contentsRenderer;
	}

	/**
	 * Tuple elements take their inline style properties and the default style class for their
	 * axis. Labels take the view element style with transparent border colours corrected, and no
	 * class. Any other object gets empty style content and a null class. A new ImmutableStyleInfo
	 * is installed in each case and the style class prefix is cleared.
	 */
	protected void setStyleFrom(
		final Object object,
		final MdTableStyleInfoInterface styleInfo)
		throws IOException
		{
		Properties cellStyle = null;
		String default_style = null;
		if (object instanceof TupleElementInterface)
			{
			final TupleElementInterface tupleElement =
				(TupleElementInterface)object;
			final Style style =
				InlineStyleUtil.getTupleElementInlineStyle(tupleElement);
			if (style != null)
				cellStyle = style.toProperties(null);

			try
				{
				// styleInfo is read only in this branch. For labels it may be null.
				default_style = styleInfo.getDefaultStyleClassForAxis(
					tupleElement.getTuple().getAxis().getAxisNumber());
				}
			catch (OLAPException xExc)
				{
				throw newIOException(xExc);
				}
			}
		else if (object instanceof Label)
			{
			final Label label = (Label)object;
			final Style style = StyleUtility.fetchViewElementStyle(label);
			cellStyle =
				StyleUtility.correctTransparentBorderColors(style);
			}

		final StringBuffer sbTmp = new StringBuffer();
		if ( cellStyle != null ) {
		DefaultStyleFormatter.createStyleContent(sbTmp, cellStyle);
		}
		this.setStyleInfo(new ImmutableStyleInfo(default_style, sbTmp.toString()));
		setStyleClassPrefix(null);
		}
	}
