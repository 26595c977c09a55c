package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.StyleAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract class for the all the table adapters
 */
abstract public class AbstractTableAdapter extends AbstractAdapter {

  /** The resultSetInterface for this adapter */
  private ResultSetInterface _resultSetInterface = null;
  
  /** The adapter for the title in this table */
  protected TitleAdapterInterface _titleAdapter;

  /** BusinessQuery for this table (parent only) */
  private BusinessQuery _businessQuery = null;

  /** The set of conditional adapters for this table */
  protected List _conditionAdapters = new ArrayList();

  /** Column widths of the parent table */
  protected float[] _colWidths;

  /** Width of the contents of each nested table*/
  protected float[][] _subColWidths;

  /** Minimum width of the contents of each nested table*/
  protected float[][] _minSubColWidths;

  /** The maximum width creates by all the styles on a column*/
  protected float[] _colStyleWidthContribution;

  /** Message to display in table if there is no data. */
  protected String _emptyTableMessage = 
    RenderTextResourceBundle.getStringResource("AbstractTableAdapter.pdf.nodata.returned.txt");

  /** Total height used in making multi-table brake on a table row. */
  protected float _usedHeight = -1;

  /**
   * Empty label used as the starting longest word and as the text of empty condition cells.
   */
  public static final String EMPTY_LABEL = "";

  /**
   * The methods takes the cell text as well as border and padding widths of
   * the cell to determine how much space the text will need. If wrapping is
   * allowed in the cell then the width of the longest string is returned,
   * otherwise the entire string length is returned.
   * 
   * @param cell
   *          PdfPCell this contains the padding + border info of the cell
   * @param text
   *          String the cell label
   * @return float the width necessary to display the cell label.
   */
  public static float calculateTextWidth(PdfPCell cell, Chunk chunk, String text) {
    // Wrapping is allowed unless the cell is set to no-wrap.
    return calculateTextWidth(cell, chunk, text, !cell.isNoWrap());
  }

  /**
   * Executes all the logic for calculating the text width for the cell
   * 
   * @param cell
   *          PdfPCell this contains the padding + border info of the cell
   * @param text
   *          String the cell label
   * @param wrap
   *          boolean true of the text can wrap, false otherwise
   * @return float the width necessary to display the cell label.
   */
  private static float calculateTextWidth(PdfPCell cell, Chunk chunk, String text, boolean wrap) {
    // If there is no text set the string to nothing.
    if (text == null)
      text = "";

    // With wrapping, text breaks at whitespace and the characters - \ / % _ < >, so only the
    // longest piece must fit on one line. Without wrapping, only line breaks split it.
    String[] tokens = null;
    if (wrap)
      // If the text can wrap then return the split string. The split string
      // in the non-wrap case would have to be joined later.
      tokens = SplitCharacter.split(text, "\\s|-|\\\\|/|%|_|<|>");
    else
      // get rid of the CR/LFs b/c we are going to calculate the text width.
      tokens = SplitCharacter.split(text, "\\n|\\r");

    // Pieces of equal length keep the first one found. Null text measures as the empty string plus
    // one character.
    String longWord = EMPTY_LABEL;
    String token;
    for (int i = 0; i < tokens.length; i++) {
      token = tokens[i];
      if (longWord.length() < token.length()) {
        longWord = token;
      }

    }

    // figure out the size of the text based on the font
    Font font = chunk.font();
    BaseFont bf = font.getBaseFont();
    float spaceNeeded;

    // add padding, borders and an extra character of room
    spaceNeeded = cell.getPaddingLeft()
        + bf.getWidthPoint(longWord + ".", font.size()) + cell.getPaddingRight()
        + cell.borderWidth() * 2f;

    return spaceNeeded;
  }

  /**
   * Fetches the ResultSet for the Table. Calls all the conditional adapters to do
   * the same, and then calls the Title adapter.
   * 
   * @param reportDataModel
   *          The DataAccess factory for the report
   * @throws DataException
   */
  public void prepareData(ReportDataModelInterface reportDataModel)
      throws DataException {

    // A cancelled session returns before any data is retrieved. The result set, condition adapters
    // and title are then left unprepared.
    if (getReportSession().getCancellation().isCancelled())
      return;

    _reportDataModel = reportDataModel;

    // Retrieve the RsetInterface from the result model.
    try {
      // The business query must already be set, by initializeBusinessQuery or setBusinessQuery,
      // before data is prepared.
      setResultSetInterface(reportDataModel.retrieveModel(getBusinessQuery()));
    } catch (DataConnectionException edce) {
      throw new DataException(edce, RenderTextResourceBundle
          .getStringResource("AbstractTableAdapter.pdf.prepareData.DataConnection.txt"));
    }

    // Call prepareData on any conditional adapters.
    try {
      // Condition adapters are filled by initializeRules, so rules must be built before
      // prepareData for their images to get data.
      for (Iterator iter = _conditionAdapters.iterator(); iter.hasNext();) {
        AbstractAdapter adapter = (AbstractAdapter) iter.next();
        adapter.prepareData(reportDataModel);
      }
    } catch (ReportRenderException e) {
      throw new DataException(e, RenderTextResourceBundle
          .getStringResource("AbstractTableAdapter.pdf.prepareData.ReportRender.txt"));
    }

    // done after the retrieval
    _titleAdapter.prepareData(reportDataModel);
  }

  /**
   * Returns the result set associated with the table.
   * 
   * @return resultSetInterface associated with rendering adapter
   */
  public ResultSetInterface getResultSetInterface() {
    return _resultSetInterface;
  }

  /**
   * Sets the result set for the Table.
   * 
   * @param foo
   *          The result set for the table
   */
  public void setResultSetInterface(ResultSetInterface foo) {
    this._resultSetInterface = foo;
  }

  /**
   * Sets the 'done' flag
   * 
   * @param done
   *          Table is complete. True if complete, false otherwise.
   */
  protected void setDone(boolean done) {

    // Close the result set when done.
    if (done && (_reportDataModel != null)) {
      // A failure to close is only logged, so the table is still marked done.
      try {
        _reportDataModel.closeResult(getResultSetInterface());
      } catch (DataRetrievalException edrt) {
        Logger
            .warn(
                RenderTextResourceBundle.getStringResource("AbstractTableAdapter.pdf.setDone.txt"),
                getClass().getName(), edrt);
      }
    }
    super.setDone(done);
  }

  /**
   * Gets the businessQuery associated with the table.
   * 
   * @return The businessQuery associated with the rendering adapter
   */
  public BusinessQuery getBusinessQuery() {
    return _businessQuery;
  }

  /**
   * Creates a businessQuery associated with this table
   * 
   * @param viewElem
   *          The viewElement associated with the table
   * @throws DataException
   */
  protected void initializeBusinessQuery(final ViewElement viewElem) throws DataException {
    // The query is built only once. Later calls keep the first query or one set by
    // setBusinessQuery.
    if (_businessQuery == null) {
      try {
        final DataViewElement dvElem = (DataViewElement) viewElem;
        final IQData iqDataElem = (IQData) dvElem.getEffectiveData();
        // Only the first business query of the data element is used.
        _businessQuery = iqDataElem.getBusinessQuery(0);
      } catch (MetadataException merb) {
        throw new DataException(merb,
            RenderTextResourceBundle.getStringResource("AbstractTableAdapter.pdf.getBusinessQuery.MetaData.txt"));
      }
    }
  }

  /**
   * Sets the businessQuery associated with this table.
   * 
   * @param theBQ
   *          The businessQuery associated with this rendering adapter.
   */
  public void setBusinessQuery(BusinessQuery theBQ) {
    this._businessQuery = theBQ;
  }

  /**
   * Writes the message to display when there is no data in the table
   * 
   * @param rendCon
   *          The context we are writing to
   * @param maxSpace
   *          The space to be used to draw in
   * @return The space used on the page
   * @throws ReportRenderException
   */
  public abstract Rectangle writeEmptyData(RenderingContextInterface rendCon,
      Rectangle maxSpace) throws ReportRenderException;

  /**
   * Compiles the conditional logic contained in a condition element into a
   * list of rules.
   * 
   * @param cond
   *          The condition Element
   * @param leftItemTargets
   *          Table cell targets from a previous attachRule call that attempted
   *          to attach an item to the left of the cell.
   * @param spanningCellsOnPage
   *          Table cell targets that are spanning the current page
   * @param rightItemTargets
   *          Table cell targets from a previous attachRule call that attempted
   *          to attach an item to the right of the cell.
   * @param startColumnSpanning
   *          The only column to target, or -1 to target all columns
   * @throws ParseException
   * @throws ReportRenderException
   */
  protected List initializeRules(final Condition cond,
      final TargetInterface[] leftItemTargets,
      final TargetInterface[] spanningCellsOnPage,
      final TargetInterface[] rightItemTargets, int startColumnSpanning)
      throws ParseException, ReportRenderException {

    // The three target arrays are indexed by the same column number, so their lengths must match.
    assert leftItemTargets.length == spanningCellsOnPage.length : "leftItemTargets is not the same size as columnTargets";

    assert rightItemTargets.length == spanningCellsOnPage.length : "rightItemTargets is not the same size as columnTargets";

    int leftI = 0, rightI = 0;
    // Worked example: startColumnSpanning 2 targets only column 2, while -1 with 5 columns targets
    // columns 0 to 4.
    if (startColumnSpanning > -1) {
      leftI = rightI = startColumnSpanning;
    } else {
      leftI = 0;
      rightI = spanningCellsOnPage.length - 1;
    }

    // make the rule list
    List rules = new ArrayList();

    If ifModel;
    TargetInterface[] appropriateTargetsForRule = null;
    for (Iterator iter = cond.getIfList().iterator(); iter.hasNext();) {

      ifModel = (If) iter.next();
      // determine where the nested element says it should go
      appropriateTargetsForRule = findTargets(ifModel, leftItemTargets,
          spanningCellsOnPage, rightItemTargets, leftI, rightI);

      // One rule is made for each If, in list order, and the rules come back in that order.
      Rule aRule = new Rule(ifModel.getTest());
      
      // add the target to the rule
      int i;

      Style newStyle = ifModel.getInlineStyle();
      StyleAction action = new StyleAction(newStyle);
      // The style action always goes on the spanning cells, whatever target the nested element
      // uses.
      for (i = leftI; i <= rightI; i++) {
        // columns need to be targeted to be updated.
        aRule.add(spanningCellsOnPage[i], action);
      }

      // attach the necessary nested element into the targets
      VisualElement nestedElem = ifModel.getVisualElement();

      // getnestedElementAlign must not be null. Only the exact value "yes" counts as aligned.
      boolean align = ifModel.getnestedElementAlign().equals("yes");

      if (nestedElem instanceof Image) {
        // Create the image Adapter and add it to the list of adapters
        ImageAdapter imageAdapter = new ImageAdapter();
        imageAdapter.setImageHandler(this.getImageHandler());
        imageAdapter.prepareAdapter(nestedElem, getReportSession());
        // Each image If adds a new ImageAdapter. Calling this again for the same condition adds
        // duplicate adapters.
        _conditionAdapters.add(imageAdapter);

        // add the action to the rule.
        ImageAction imageAction = new ImageAction(imageAdapter, align, ifModel
            .getnestedElementPosition());

        for (i = leftI; i <= rightI; i++) {
          aRule.add(appropriateTargetsForRule[i], imageAction);
        }
      }

      if (nestedElem instanceof Text) {
        // add the text action to the rule.
        TextAction textAction = new TextAction((Text) nestedElem, align, ifModel
            .getnestedElementPosition());
        for (i = leftI; i <= rightI; i++) {
          aRule.add(appropriateTargetsForRule[i], textAction);
        }
      }

      rules.add(aRule);

    }

    return rules;
  }

  /**
   * Finds out where the nested element should be attached given what the If
   * element requires.
   * 
   * @param ifModel
   * @param leftItemTargets
   * @param spanningCellsOnPage
   * @param rightItemTargets
   * @param leftI
   * @param rightI
   * @return the targets the nested element is attached to
   */
  protected TargetInterface[] findTargets(final If ifModel,
      final TargetInterface[] leftItemTargets,
      final TargetInterface[] spanningCellsOnPage,
      final TargetInterface[] rightItemTargets, int leftI, int rightI) {

    TargetInterface[] appropriateTargetsForRule;

    // When aligned, "left" and any position other than "replace" create missing item targets in
    // the chosen column range and return that array. Only indexes leftI to rightI are filled.
    if (ifModel.getnestedElementAlign().equals("yes")) {
      if (ifModel.getnestedElementPosition().equals("left")) {
        // attach to left
        for (int i = leftI; i <= rightI; i++) {
          if (leftItemTargets[i] == null) {
            leftItemTargets[i] = new CellItemTarget();
          }
        }
        appropriateTargetsForRule = leftItemTargets;
      } else if (ifModel.getnestedElementPosition().equals("replace")) {
        // use spanningCellsOnPage
        appropriateTargetsForRule = spanningCellsOnPage;
      } else {
        for (int i = leftI; i <= rightI; i++) {
          if (rightItemTargets[i] == null) {
            rightItemTargets[i] = new CellItemTarget();
          }
        }
        appropriateTargetsForRule = rightItemTargets;
      }
    }
    // the aligned element and the targets
    else {
      // Elements that are not aligned go straight into the spanning cells.
      appropriateTargetsForRule = spanningCellsOnPage;
    }
    return appropriateTargetsForRule;
  }

  /**
   * Updates the desired width of a sub-table at the given column. If the
   * table has not been seen before then the widths are stored in
   * _subColWidths. If it is the second or more time for a table, then the new
   * widths are compared with the stored value and the greater values are
   * stored.
   * 
   * @param aCol
   *          the column of the nested table
   * @param widths
   *          the widths the table has contributed
   */
  protected float updateMaxSubColWidths(int aCol, float widths[]) {

    // there are 2 cases to handle here:
    // 1. it is the first time here (stored info is null)
    // 2. the column has been seen before (stored info is not null)

    float mySum = 0.0f;
    // The first array passed in is stored as given and updated later. The caller must not reuse
    // it.
    float[] subColW = _subColWidths[aCol];
    if (subColW == null) {
      // first time here, store the array
      _subColWidths[aCol] = widths;
      mySum = TableUtil.sum(widths);
    } else {
      // go ask for a compare of the widths
      mySum = updateWidths(widths, subColW);
    }
    return mySum;
  }

  /**
   * Updates the minimum widths of the sub-table at the given column.
   * 
   * @param aCol
   *          the column of the table in the nesting
   * @param widths
   *          the line widths to compare
   */
  protected void updateMinSubColWidths(int aCol, float widths[]) {

    // The first array is stored as given, just as in updateMaxSubColWidths.
    float arr[] = _minSubColWidths[aCol];
    if (arr == null) {
      _minSubColWidths[aCol] = widths;
    } else {
      updateWidths(widths, arr);
    }
  }

  /**
   * Compares and updates array of widths with the larger values. The values
   * are stored in the second array
   * 
   * @param newW
   *          New Widths
   * @param oldW
   *          Old Widths
   * @return the sum of oldWidths
   */
  private static float updateWidths(float[] newW, float[] oldW) {
    float aSum = 0.0f;
    // Each index keeps the larger value. Worked example: old {3,5} and new {4,2} become {4,5},
    // which sums to 9.
    assert oldW.length == newW.length : "Lengths of width arrays do not correspond.";
    for (int i = 0; i < oldW.length; i++) {
      oldW[i] = Math.max(oldW[i], newW[i]);
      aSum += oldW[i];
    }

    return aSum;
  }

  /**
   * updateColWidthContribution
   * 
   * @param aCol
   *          the column of the cell to check
   * @param aWidth
   *          the width to compare with the stored contribution of the column
   * @return the larger of the two
   */
  protected float updateColStyleWidthContribution(int aCol, float aWidth) {

    // The stored value only ever grows, so it holds the widest style seen for the column.
    _colStyleWidthContribution[aCol] = Math.max(_colStyleWidthContribution[aCol],
        aWidth);

    return _colStyleWidthContribution[aCol];
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // A missing class is turned into an Error, so callers need no checked handler.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
