/*
 * Works out, for each 1-based page of the final document, the page number to print and the total
 * it is shown against. Values for all pages are computed together on the first lookup and cached.
 * With no changed offsets, every page is shifted by the document offset. Otherwise each map key is
 * a document page where a new numbering rule starts, and its value is that rule's starting number,
 * or -1 to fall back to the document offset. The keys are read in set iteration order and must
 * come out ascending.
 */
package com.ralnoro.report.render.view.pdf.itext;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class PageNumberCalculator
{

    /**
     * Changed document offset values as a map
     */
    private Map _changedPageOffsets;

    /**
     * Document offset value
     */
    private int _documentPageOffset;

    /**
     * Number of pages in a document
     */
    private int _documentPageCount;

    /**
     * Pre calculated page count values
     */
    private PageNumberValues[] _calculatedPageNumbers;

    /**
     * Initializes a page number value calculator
     * 
     * @param changedPageOffSet Changed page offset map
     * @param documentPageOffset Document page offset value
     * @param documentPageCount number of pages in a document
     */
    public PageNumberCalculator (Map changedPageOffSet, int documentPageOffset, int documentPageCount)
    {
        this._documentPageCount = documentPageCount;
        this._documentPageOffset = documentPageOffset;
        this._changedPageOffsets = changedPageOffSet;
    }

    /**
     * Returns page number values for given page number
     * @param documentPageNumber Current document Page number
     * @return Page Number values for the page
     */
    public PageNumberValues getPageNumberValues (int documentPageNumber)
    {
        // Valid pages are 1 through the document page count; a count of zero makes every call
        // throw.
        if (documentPageNumber <= _documentPageCount && documentPageNumber >= 1)
        {
            if (_calculatedPageNumbers == null)
            {
                calculatePageNumbers();
            }

            // The cache is 0-based, so document page 1 is entry 0.
            return _calculatedPageNumbers[documentPageNumber - 1];
        }
        else
        {
            String message = MessageFormat.format(
                    RB.getStringResource("PageNumberCalculator.getPageNumberValues.exception.fmt.txt"), new Object[] {
                            new Integer(_documentPageCount), new Integer(documentPageNumber) });
            throw new IllegalStateException(message);
        }
    }

    /**
     * Calculates pagenumber values
     */
    private void calculatePageNumbers ()
    {
        // Requires a non-null changed-offsets map, since its key set is read straight away.
        _calculatedPageNumbers = new PageNumberValues[_documentPageCount];
        Set changedPositions = _changedPageOffsets.keySet();
        if (!changedPositions.isEmpty())
        {
            calculateAdjustedPageNumbers(changedPositions);
        }
        else
        {
            calculateDefaultPageNumbers();
        }
    }

    /**
     * @param changedPositions
     */
    private void calculateAdjustedPageNumbers (Set changedPositions)
    {
        Integer[] changedPositionsArray = (Integer[]) changedPositions.toArray(new Integer[changedPositions.size()]);
        int changeRule = 0;
        Integer changePosition = changedPositionsArray[changeRule];
        Integer nextChangePosition = changePosition;
        Integer startingPageNumber = (Integer) _changedPageOffsets.get(changePosition);
        // The first rule's offset is taken as if it starts at document page 1; a starting number
        // of 1 gives offset 0.
        int currentOffset = calculateOffSet(startingPageNumber, 1);
        int pageCount = calculatePageCount(changedPositionsArray, changeRule, nextChangePosition, startingPageNumber);
        for (int i = 0; i < _documentPageCount; i++)
        {
            if (changedPositionsArray.length > changeRule + 1)
            {
                nextChangePosition = changedPositionsArray[changeRule + 1];
                // Section change has occured.
                if (i + 1 >= nextChangePosition.intValue())
                {
                    changeRule++;
                    startingPageNumber = (Integer) _changedPageOffsets.get(nextChangePosition);
                    currentOffset = calculateOffSet(startingPageNumber, nextChangePosition);
                    pageCount = calculatePageCount(changedPositionsArray, changeRule, nextChangePosition,
                            startingPageNumber);
                    changePosition = nextChangePosition;
                }
            }

            // Update page number
            int pageNumber = (i + 1 - currentOffset);
            // Only checked when assertions are enabled; otherwise zero or negative values are
            // stored as they are.
            assert pageNumber > 0 && pageCount > 0;

            _calculatedPageNumbers[i] = new PageNumberValues(pageNumber, pageCount);
        }
    }

    /**
     * Calculates page numbers using only the document page offset
     */
    private void calculateDefaultPageNumbers ()
    {

        // For example, 10 pages with offset 2 gives a count of 8, and page 3 prints as 1 of 8.
        int pageCount = _documentPageCount - _documentPageOffset;
        for (int i = 0; i < _calculatedPageNumbers.length; i++)
        {
            int pageNumber = (i + 1 - _documentPageOffset);
            assert pageNumber > 0 && pageCount > 0;

            _calculatedPageNumbers[i] = new PageNumberValues(pageNumber, pageCount);
        }
    }

    /**
     * @param changedPositionsArray
     * @param changeRule
     * @param changePosition
     * @param startingPageNumber
     * @return
     */
    private int calculatePageCount (Integer[] changedPositionsArray, int changeRule, Integer changePosition,
            Integer startingPageNumber)
    {

        int pageCount = _documentPageCount - _documentPageOffset;
        // A starting number of -1 keeps the document-wide count.
        if (startingPageNumber.intValue() != -1)
        {
            if (changedPositionsArray.length > changeRule + 1)
            {
                // This is the number printed on the rule's last page, e.g. rule at page 5, next
                // rule at page 12, start 1 gives 12-1-5+1 = 7.
                pageCount = changedPositionsArray[changeRule + 1].intValue() - 1 - changePosition.intValue()
                        + startingPageNumber.intValue();
            }
            else
            {
                // The last rule runs to the document end, e.g. 20 pages, rule at page 12, start 1
                // gives 9.
                pageCount = _documentPageCount - changePosition.intValue() + startingPageNumber.intValue();
            }
        }
        return pageCount;
    }

    /**
     * @param startingPageNumber
     * @param currentPageNumberInDoc
     * @return
     */
    private int calculateOffSet (int startingPageNumber, int currentPageNumberInDoc)
    {

        int offsetPageNumber = _documentPageOffset;
        if (startingPageNumber > -1)
        {
            // For example, a rule starting numbering at 1 on document page 5 gives offset 4, so
            // page 7 prints as 3.
            offsetPageNumber = currentPageNumberInDoc - startingPageNumber;
        }
        return offsetPageNumber;
    }

}
