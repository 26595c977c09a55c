package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.layout.CalculationUtil;

import java.util.Iterator;

/**
 * This class is used as a container for other view elements. 
 * It will write a combination of all elements below it.
 *
 */
public class ContainerAdapter extends VisualElementContainerAdapter
{

    public ContainerAdapter()
    {
    }

    /**
     * Encapsulates the "content width" scenario which allows a Container to
     * maintain a width specified by a fixed measurement while allowing its
     * contents to grow (horizontally).
     *
     * @param availableSpace The available space into which this "band" is to be written.
     * @return A rectangle representing the dimensions of this container
     * @throws ReportRenderException if the dimensions cannot be calculated
     */
    @Override
    public Rectangle getDimensions(Rectangle availableSpace) throws ReportRenderException {
        //  reserve space in which to fit our container.
        float widthPoints = fetchWidthPointsSpecifiedByDecorator(availableSpace.getWidth());
        // The available space is narrowed to the decorator width, keeping the original height.
        Rectangle widthRestrictedAvailableSpace = Rectangle
            .newRectangleBasedOn(availableSpace, widthPoints, availableSpace.getHeight());
        Rectangle result = super.getDimensions(widthRestrictedAvailableSpace);
        //  See what size is "needed", given the width restriction we put on the available space.
        if (
            (widthPoints != availableSpace.getWidth()) &&
            (result.getWidth() > widthPoints)
        ) {
            //  Uh-oh.  The rendering grew "too wide".  Try again with unrestricted width.
            result = super.getDimensions(availableSpace);
        }
        return result;
    }

    /**
     * Gets the number of points the layout decorator specifies for the adapter's
     * width.
     *
     * @param availableWidth The maximum width available to this container
     * @return The width specified by the layout decorator.
     */
    private float fetchWidthPointsSpecifiedByDecorator(
        float availableWidth
    ) {
        //  If the decorator specifies a container width, use that.
        //  Otherwise assume we have all of the available width.
        float result = availableWidth;
        //  See if the layout specifies a container width.
        Length width = getLayoutDecorator().getWidth();
        //  The width may be a percentage, so we must translate it to points.
        if (width != null) {
            // A percentage width is resolved against the available width, so 50% of 400 points
            // gives 200 points.
            result = CalculationUtil.getPoints(width, availableWidth);
        }
        return result;
    }

	/**
	 * Writes the container and updates the long/wide page state from its children.
	 *
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface#write(com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface, com.ralnoro.report.render.view.pdf.itext.Rectangle)
	 */
	public Rectangle writeAdapter(RenderingContextInterface renderer, Rectangle availableSpace)
		throws ReportRenderException
	{
		Rectangle retVal = super.writeAdapter(renderer, availableSpace);
		
		//Our adapter part-of-long-page values should always reflect the spannedness of our children.
		boolean isPartOfLongPage = false;
		boolean isPartOfWidePage = false;
		// The flags are ORed over all children, so a single spanning child marks the whole
		// container.
		for (Iterator iter=getElements().iterator();iter.hasNext();) {
			VisualAdapterInterface vAdapter = (VisualAdapterInterface) iter.next();
			isPartOfLongPage |= vAdapter.isPartOfLongPage();
			isPartOfWidePage |= vAdapter.isPartOfWidePage();
		}
		
		//If we did not finish, mark this adapter as also being part of a long page.
		setPartOfLongPage(isPartOfLongPage | !isDone());
		setPartOfWidePage(isPartOfWidePage);											
		
		return retVal;
	}




}
