/*
 * Holds a dynamic text request: a list of measure beans, a list of hidden beans, the parsed text
 * they come from, and a data-only flag. Both lists are created on first use by their getters, and
 * the getters return the stored list itself, so callers fill the request through them.
 * getResultItems merges the two lists into one new list, measures first. clone gives the copy its
 * own lists holding the same beans and shares the parsed text object.
 */
package com.ralnoro.apps.citation.model.iq.data2.text;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TextDataRequest implements DataRequest, Cloneable {
    private List _measures = null; //List<DataItemBean>
    private List _hiddenItems = null; //List<DataItemBean>

   private HTMLParserForTextReportElementsInterface _parsedText = null;

   private boolean _dataOnlyRequest = false;

   public boolean isDataOnlyRequest() {
       return _dataOnlyRequest;
   }

   public void setDataOnlyRequest(boolean dataOnlyRequest) {
       _dataOnlyRequest = dataOnlyRequest;
   }

   /**
    * Capacity is the sum of both list sizes; for example, 3 measures and 2 hidden items give 5.
    * Measures go in before hidden items. A null list counts as zero and is skipped, so this method
    * never creates the lists.
    */
   public Collection getResultItems() {
        int outSize = 0;
        if (_measures != null)
            outSize += _measures.size();
        if (_hiddenItems != null)
            outSize += _hiddenItems.size();
        List outList = new ArrayList(outSize);
        if (_measures != null)
            CommonUtils.addNonDuplicates(_measures, outList);
        if (_hiddenItems != null)
            CommonUtils.addNonDuplicates(_hiddenItems, outList);
        return outList;
   }

    /**
     * Creates the list on the first call and returns the stored list, so callers add measures to
     * it directly.
     */
    public final List getMeasures() {
        if (_measures == null) {
            _measures = new LinkedList();
        }
        return _measures;
    }

    public final List getHiddenItems() {
        if (_hiddenItems == null) {
            _hiddenItems = new LinkedList();
        }
        return _hiddenItems;
    }

    public HTMLParserForTextReportElementsInterface getParsedText() {
        return _parsedText;
    }

    public void setParsedText(HTMLParserForTextReportElementsInterface text) {
        _parsedText = text;
    }

    /**
     * Builds a new instance instead of calling super.clone, so each copied list is a new
     * LinkedList holding the same beans. Later adds or removes on one request's lists do not reach
     * the other, but the parsed text object is shared.
     */
    public Object clone() throws CloneNotSupportedException {
        TextDataRequest clone = new TextDataRequest();
        if (_measures != null)
            clone.getMeasures().addAll(_measures);
        if (_hiddenItems != null)
            clone.getHiddenItems().addAll(_hiddenItems);
        clone.setParsedText(this.getParsedText());
        clone.setDataOnlyRequest(this.isDataOnlyRequest());
        return clone;
    }
 }
