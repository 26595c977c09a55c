package com.ralnoro.report.render.data.md;

import com.ralnoro.report.models.data.Axis;

/**
 * Index arithmetic between the cells a crosstab shows (virtual cells, row by row) and the values
 * the report holds (real cells). Virtual rows (header-only rows) have no values; a visible column
 * may stack several values.
 */
public class MDROMUtil
{
    private MDROMUtil()
    {
    }

    /**
     * @return 0 for the column axis, 1 for the row axis, -1 for any other axis type.
     */
    public static int getAxisIndex(String axisType)
    {
        // The constant is compared first, so a null axisType gives -1.
        if (Axis.COLUMN_AXIS.equals(axisType))
        {
            return 0;
        }
        if (Axis.ROW_AXIS.equals(axisType))
        {
            return 1;
        }
        return -1;
    }

    /**
     * @return the index of the value of the virtual cell, or -1 when the cell lies in a virtual
     *         row.
     */
    public static int realCellIndex(int virtualIndex, int columnCount, int[] virtualRowIndices)
    {
        // columnCount must be above zero. For example, with 3 columns and virtual rows {1},
        // virtual index 7 is row 2, real row 1, column 1, so the result is 4. Virtual index 4 lies
        // in row 1 and gives -1.
        int realRow = realRow(virtualIndex / columnCount, virtualRowIndices);
        return realRow < 0 ? -1 : realRow * columnCount + virtualIndex % columnCount;
    }

    /**
     * @return the index of the first value under the visible cell, where the visible column c
     *         stacks dataColumnSpans[c] values.
     */
    public static int realDataOrdinal(int virtualOrdinal, int[] dataColumnSpans)
    {
        // With no virtual rows, every visible row holds values.
        return realDataOrdinal(virtualOrdinal, dataColumnSpans, new int[0]);
    }

    /**
     * @return the index of the first value under the visible cell, or -1 when the cell lies in a
     *         virtual row.
     */
    public static int realDataOrdinal(int virtualOrdinal, int[] dataColumnSpans, int[] virtualRowIndices)
    {
        int columnCount = dataColumnSpans.length;
        int realRow = realRow(virtualOrdinal / columnCount, virtualRowIndices);
        if (realRow < 0)
        {
            return -1;
        }
        int rowSpan = 0;
        int columnOffset = 0;
        for (int c = 0; c < columnCount; c++)
        {
            // With spans {2, 1, 3} and ordinal 4, the cell is in row 1, column 1. The offset is 2
            // and rowSpan is 6, so the result is 1 * 6 + 2 = 8.
            if (c < virtualOrdinal % columnCount)
            {
                columnOffset += dataColumnSpans[c];
            }
            rowSpan += dataColumnSpans[c];
        }
        return realRow * rowSpan + columnOffset;
    }

    // The row among the rows that hold values, or -1 for a virtual row.
    private static int realRow(int row, int[] virtualRowIndices)
    {
        // The order of virtualRowIndices does not matter. For example, row 5 with virtual rows {1,
        // 3} is real row 3.
        int virtualRowsBefore = 0;
        for (int i = 0; i < virtualRowIndices.length; i++)
        {
            if (virtualRowIndices[i] == row)
            {
                return -1;
            }
            if (virtualRowIndices[i] < row)
            {
                virtualRowsBefore++;
            }
        }
        return row - virtualRowsBefore;
    }
}
