/*
 * Implements a renderer that owns a single rendered report model, built either from a repository
 * file or from an in-memory SAS report object. The renderer counts as closed exactly when that
 * model is null, so close and isClosed both hinge on it under the shared rendering lock. Partial
 * page refresh is always reported as unused.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.report.models.SASReport;

import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

final class SimpleRenderer extends RenderingImpl
{

	private RenderedReportModel _model;
	private ImageServerInterface _imageProcessor;

	/**
	 * Shared setup for both public constructors: the model starts null, and the output hint is set
	 * to a report fragment only if no hint is already present, so an existing hint is kept.
	 */
	private SimpleRenderer(final SessionScopeManager scopeManager, final ImageServerInterface imageProcessor)
	{
		super(scopeManager);
		_imageProcessor = imageProcessor;
		setModel(null);

		final Object currentHint = scopeManager.getRendererOutputHint();
		if (null == currentHint)
		{ // No hint set yet, so instruct renderer to build a report fragment
			scopeManager.setRendererOutputHint("ReportFragment_FacadeRenderer.html");
		}
	}

	SimpleRenderer(final SessionScopeManager scopeManager, final ImageServerInterface imageProcessor, final CitationFileInterface file, final Map adapterMap, final Map printAdapterMap,
		final RenderingStatus status)
		throws RendererException
	{
		this(scopeManager, imageProcessor);

		// The report name is set before the model is built, so it is already in place if model
		// creation fails.
		setReportName(file.getName());

		try
		{
			setModel(RenderingFactory.makeFileBasedRenderedReportModel(getSessionScopeManager(), adapterMap, printAdapterMap, file, imageProcessor, status));
		}
		catch (final RendererException e)
		{
			// Failures are logged at DEBUG and rethrown unchanged, and the half-built renderer
			// keeps a null model.
			getLog().log(Log.DEBUG, e);
			throw e;
		}
	}

	SimpleRenderer(final SessionScopeManager scopeManager, final ImageServerInterface imageProcessor, final SASReport rom, final Map adapterMap, final Map printAdapterMap, final QueryConnector qc,
		final RenderingStatus status)
		throws RendererException
	{
		this(scopeManager, imageProcessor);
		try
		{
			setModel(RenderingFactory.makeROMBasedRenderedReportModel(getSessionScopeManager(), _imageProcessor, rom, adapterMap, printAdapterMap, qc, null, status, false));
		}
		catch (final RendererException e)
		{
			getLog().log(Log.DEBUG, e);
			throw e;
		}
	}

	protected boolean isPartialPageRefreshInUse()
	{
		return false;
	}

	/**
	 * The null model is set in a finally block, so the renderer ends up closed even if super.close
	 * throws. A second call does nothing.
	 */
	public final void close()
	{
		synchronized (getReportRenderingLock())
		{
			if (!isClosed())
			{
				try
				{
					super.close();
				}
				finally
				{
					setModel(null);
				}
			}
		}
	}

	/**
	 * Throws a CLOSED RendererException rather than returning null once close has run.
	 */
	protected RenderedReportModel getRenderedReportModel()
		throws RendererException
	{
		if (isClosed())
		{
			throw new RendererException(false, RendererException.CLOSED, null, new RendererException.RendererExceptionParams(getSessionScopeManager()));
		}
		return getModel();
	}

	private RenderedReportModel getModel()
	{
		return _model;
	}

	public final boolean isClosed()
	{
		synchronized (getReportRenderingLock())
		{
			return null == getModel();
		}
	}

	private void setModel(final RenderedReportModel model)
	{
		_model = model;
	}
}
