package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecorator;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorInterface;

import java.text.MessageFormat;

/**
 * The base for the visual adapters: it holds the session, style and parent, and write enforces
 * both the space limit and the stuck-retry count.
 */
public abstract class AbstractAdapter implements VisualAdapterInterface {

	/**
	 * ViewElement from the DocumentModel
	 */
	private ViewElement _viewElement = null;

	private ReportSession _reportSession = null;

	/**
	 * Parent Adapter instance (not the parent ViewElement!).
	 */
	private VisualAdapterInterface _parent = null;

	/**
	 * AdapterFactoryMapper used to get Adapter Factories.
	 */
	private AdapterFactoryMapperInterface _adapterFactoryMapper = null;

	private ImageHandler _imageHandler;

	/**
	 * Wrapper for the amount of space left that constrains processing.
	 */
	private GriddedLayoutDecorator _layoutDecorator;

	/**
	 * True if the Adapter has completed rendering the data in the contents.
	 */
	protected boolean _done = false;

	/**
	 * Whether this Adapter was rendered as part of a wide or a long page.
	 */
	private boolean _partOfWidePage = false;
	private boolean _partOfLongPage = false;
	
	/**
	 * Counts the number of times an adapter has shown it is too big to be
	 * printed.
	 */
	protected int _didNotFitCount = 0;

	protected Style _style;

	protected boolean _isScaled;

	protected float _scaleFactor = 1;

	/**
	 * The number of times an adapter tries to do a partial print. If it tries
	 * more than this many times without printing anything it will be assumed
	 * that the adapter is stuck.
	 */
	public static final int MAX_WRITE_TRIES = 3;

	public ReportSession getReportSession() {
		return _reportSession;
	}

	protected void setReportSession(ReportSession reportSession) {
		_reportSession = reportSession;
	}

	protected void setDone(boolean done) {
		_done = done;
	}

	/**
	 * Indicates whether this adapter is done rendering its data.
	 * 
	 * @return Boolean.
	 */
	public boolean isDone() {
		return _done;
	}


	/**
	 * Indicates whether this component was placed on a wide page.
	 * 
	 * @return boolean
	 */
	public boolean isPartOfWidePage() {
		return _partOfWidePage;
	}

	protected void setPartOfWidePage(boolean isWide) {
		_partOfWidePage = isWide;
	}
	
	protected void setPartOfLongPage(boolean isPartOfLongPage) {
		_partOfLongPage = isPartOfLongPage;		
	}

	public boolean isPartOfLongPage() {
		return _partOfLongPage ;
	}
	
	protected ImageHandler getImageHandler() {
		if (_imageHandler == null) {
			// Resolved lazily from the session, so prepareAdapter must have set the session before
			// this is called.
			_imageHandler = getReportSession().getImageHandler();
		}
		return _imageHandler;
	}

	/**
	 * Prepares an Adapter for rendering by storing the session, the view
	 * element and its effective style. Does nothing further if the session
	 * has been cancelled.
	 * 
	 * @param viewElement
	 *            Model object represented by this adapter
	 * @param reportSession
	 *            The Report Session
	 */
	public void prepareAdapter(ViewElement viewElement,
			ReportSession reportSession) throws ReportRenderException {
		setReportSession(reportSession);

		// The session is stored even when cancelled, but the view element and style are not set,
		// so getViewElement stays null or keeps its old value.
		if (getReportSession().getCancellation().isCancelled()) {
			return;
		}

		setViewElement(viewElement);

		Style style = viewElement.getEffectiveStyle();
		setStyle(style);

	}


	private void setStyle(Style style) {
		_style = style;
	}

	protected Style getStyle() {
		return _style;
	}

	/**
	 * Gets the ViewElement.
	 * 
	 * @return the ViewElement
	 */
	public ViewElement getViewElement() {
		return _viewElement;
	}

	/**
	 * sets the ViewElement.
	 * 
	 * @param mUI_
	 *            The ViewElement to set.
	 */
	public void setViewElement(ViewElement mUI_) {
		_viewElement = mUI_;
	}

	/**
	 * Gets the Parent Adapter.
	 * 
	 * @return Returns the Parent Adapter
	 */
	public VisualAdapterInterface getParent() {
		return _parent;
	}

	/**
	 * Set the parent Adapter.
	 * 
	 * @param parent_
	 *            The Parent Adapter to set.
	 */
	public void setParent(VisualAdapterInterface parent_) {
		_parent = parent_;
	}

	/**
	 * Get the effective Style of the passed ViewElement.
	 * 
	 * @return Returns the effective Style of the ViewElement.
	 */
	protected Style getViewElementStyle(ViewElement viewElement_) {
		return viewElement_.getEffectiveStyle();
	}

	/**
	 * Prepares the data rendered by this adapter.
	 */
	public abstract void prepareData() throws DataException;

	/**
	 * Gets the LayoutDecorator
	 * 
	 * @return the LayoutDecorator
	 */
	public GriddedLayoutDecoratorInterface getLayoutDecorator() {
		return _layoutDecorator;
	}

	/**
	 * Sets the LayoutDecorator
	 * 
	 * @param gridLayoutDecorator_
	 *            The layout decorator to set.
	 */
	public void setLayoutDecorator(
			GriddedLayoutDecorator gridLayoutDecorator_) {
		_layoutDecorator = gridLayoutDecorator_;

		// the layout decorator
		// needs to wrap the adapter it applies to.

		_layoutDecorator.setContents(this);
	}

	/**
	 * What are the dimensions of this adapter's content.
	 */
	public abstract Rectangle getDimensions(Rectangle dimensionsToUpdate)
			throws ReportRenderException;

	/**
	 * Does this adapter have a page break?
	 * 
	 * @return Boolean indicating whether this adapter has a page break.
	 */
	public boolean hasPageBreak() {
		String pageBreak = getViewElement().getEffectiveStyle().getProperty(
				"pageBreakAfter");
		// Only the value "always" in any case counts as a break; a missing property counts as no
		// break.
		return ("always".equalsIgnoreCase(pageBreak));
	}

	/**
	 * Render this element and return what we wrote. Many write methods rely on
	 * the width and height of what is printed so we constrain it to an integral
	 * size so that the width and height will be integral.
	 * 
	 * @see #write(RenderingContextInterface, Rectangle)
	 */
	public abstract Rectangle writeAdapter(RenderingContextInterface renderContext,
			Rectangle freeSpace) throws ReportRenderException;

	/**
	 * Render the content to the passed in Render Context. All the actual work
	 * is done by the write methods. This method makes sure that what is written
	 * doesn't exceed the bounds of the Rectangle passed in. This is a wrapper
	 * for the writeAdapter method. It does not do any of the actual writing but
	 * simply calls writeAdapter and then performs a check. If too much room was
	 * reported used then a RuntimeException is thrown. This class counts the
	 * number of times in a row that a write has printed nothing. If that
	 * happens more than MAX_WRITE_TRIES times in a row an exception is thrown.
	 * 
	 * @param freeSpace
	 *            Boundaries. The origin location of the Rectangle can be used
	 *            to manipulate the location of the the coordinate system when
	 *            writing.
	 * @return Rectangle that was used in printing. This may be a sub-rectangle.
	 */
	public Rectangle write(RenderingContextInterface renderContext,
			Rectangle freeSpace) throws ReportRenderException {

		// Flooring gives writeAdapter whole-number sizes: a free width of 300.6 is passed as 300.
		Rectangle usedSpace = writeAdapter(renderContext, freeSpace.floor());

		// The check is against the original free space, not the floored one, so an overrun of up
		// to the dropped fraction is not caught.
		if (usedSpace.getHeight() > freeSpace.getHeight()
				|| usedSpace.getWidth() > freeSpace.getWidth()) {
			Object[] args = { getClass() };
			String message = RB
					.getStringResource("AbstractAdapter.pdf.write.TooMuchSpace.exception.fmt.txt");
			String msg = MessageFormat.format(message, args);
			throw new RuntimeException(msg);
		}

		// An empty result is counted only while the adapter still has data to write; a done
		// adapter may write nothing.
		if (usedSpace.isEmpty() && !isDone()) {
			_didNotFitCount++;

			String[] arg = { this.getClass().getName() };
			Logger.debug(MessageFormat.format(RB
					.getStringResource("AbstractAdapter.pdf.write.noprint.fmt"),
					arg), getClass());
			// The count must go past MAX_WRITE_TRIES, so the fourth empty write in a row throws.
			if (_didNotFitCount > MAX_WRITE_TRIES) {
				String stringResource = RB
						.getStringResource("AbstractAdapter.pdf.write.nofit.fmt");
				throw new ReportRenderException(MessageFormat.format(
						stringResource, arg));
			}

		} else {
			// Any write that places something, or any write after the adapter is done, clears the
			// run of failures.
			_didNotFitCount = 0;
		}

		// The used space is rounded up, so a height of 12.3 is reported as 13. This can exceed the
		// free space that was passed in.
		return usedSpace.ceil();
	}


	/**
	 * Permits a container to reset an Adapter.
	 */
	public void resetAdapter() throws ReportRenderException {
		// A finished adapter reloads its data through resetRenderingState, which clears _done.
		resetRenderingState();
	}

	public void resetRenderingState() throws ReportRenderException {
		// Data is prepared again only if the adapter had finished; a partial write keeps its
		// current position.
		if (isDone()) {
			_done = false;
			prepareData();
		}

		_didNotFitCount = 0;

		
		_partOfLongPage = false;
		_partOfWidePage = false;

	}
	

	/**
	 * Lets the adapter release expensive objects that it cached. This
	 * implementation does nothing.
	 */
	public void dispose() throws ReportRenderException {
	}

	/**
	 * Gets the nearest ViewAdapter among this adapter's ancestors.
	 * 
	 * @return the ViewAdapter, or null if there is none.
	 */
	public ViewAdapter getViewAdapter() {
		ViewAdapter viewAdapter = null;

		// A ViewAdapter parent ends the search. The walk also stops at a parent that is neither a
		// ViewAdapter nor an AbstractAdapter and then returns null.
		if (_parent instanceof ViewAdapter) {
			viewAdapter = (ViewAdapter) _parent;
		} else if (_parent instanceof AbstractAdapter) {
			viewAdapter = ((AbstractAdapter) _parent).getViewAdapter();
		}

		return viewAdapter;

	}

	/**
	 * Gets the AdapterFactoryMapper used to get Adapter Factory for this
	 * Adapter.
	 * 
	 * @return AdapterFactoryMapper
	 */
	public AdapterFactoryMapperInterface getAdapterFactoryMapper() {
		return _adapterFactoryMapper;
	}

	/**
	 * Sets the AdapterFactoryMapper.
	 * 
	 * @param adapterFactoryMapper_
	 *            AdapterFactoryMapper.
	 */
	public void setAdapterFactoryMapper(
			AdapterFactoryMapperInterface adapterFactoryMapper_) {
		_adapterFactoryMapper = adapterFactoryMapper_;
	}
}
