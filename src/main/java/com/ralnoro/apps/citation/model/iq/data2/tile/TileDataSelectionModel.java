/*
 * Turns a tile's data settings into role assignments on its data selection. Under a lock on the
 * request, it first purges the selection. It then passes categories, auxiliary tips, color, size
 * and hidden items, in that order, to _preProcessAndAddDataItem, which fills a role map and a list
 * of effective beans. Both are then handed to finishGraphElementUpdate. The request must be a
 * TileDataSettings, or the cast fails.
 */
package com.ralnoro.apps.citation.model.iq.data2.tile;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TileDataSelectionModel extends GraphElementDataSelectionModel {

    public TileDataSelectionModel(CitationTile tile) {
        super(tile);
    }

    CitationTile getTile() {
        return (CitationTile) getViewElement();
    }

    protected void updateDataSelection(DataRequest dataRequest) throws DataSelectionException {
        synchronized(dataRequest) {
            DataSelection dataSelection = getDataSelection();
            List effectiveDibs = new ArrayList();
            purgesBeforeGraphElementUpdate(dataRequest, dataSelection);
            Map risByRole = new LinkedHashMap();
            TileDataSettings tileDataSettings = (TileDataSettings)dataRequest;
            List categories = tileDataSettings.getCategories();
            List auxDataTips = tileDataSettings.getAuxDataTips();
            DataItemBean color = tileDataSettings.getColor();
            DataItemBean size = tileDataSettings.getSize();
            // Categories always get COLUMN, while tips, color and size get ROW for OLAP sources
            // and COLUMN otherwise. For example, a size measure in an OLAP tile is assigned ROW.
            Role measureRole = isOLAP() ? Role.ROW : Role.COLUMN;
            Iterator it = categories.iterator();
            while(it.hasNext()) {
                DataItemBean dib = (DataItemBean)it.next();
                _preProcessAndAddDataItem(dib, Role.COLUMN, risByRole, effectiveDibs);
            }
            it = auxDataTips.iterator();
            while(it.hasNext()) {
                DataItemBean dib = (DataItemBean)it.next();
                _preProcessAndAddDataItem(dib, measureRole, risByRole, effectiveDibs);
            }
            // Color and size are optional single slots, so a null bean is skipped rather than
            // passed on.
            if(color != null)
                _preProcessAndAddDataItem(color, measureRole, risByRole, effectiveDibs);
            if(size != null)
                _preProcessAndAddDataItem(size, measureRole, risByRole, effectiveDibs);
            // Restore any previously hidden items
            Role hiddenRole = getHiddenRole();
            List requestedHiddenDibs = tileDataSettings.getHiddenItems();
            // Also locks the hidden list itself, because getHiddenItems returns the stored
            // ArrayList that maybeHideItem adds to.
            synchronized(requestedHiddenDibs)
            {
	            Iterator hiddenDibItor = requestedHiddenDibs.iterator();
	            while(hiddenDibItor.hasNext()) {
	                DataItemBean hiddenDib = (DataItemBean)hiddenDibItor.next();
	                _preProcessAndAddDataItem(hiddenDib, hiddenRole, risByRole, effectiveDibs);
	            }
            }
            finishGraphElementUpdate(dataSelection, effectiveDibs, risByRole);
        }
    }

}
