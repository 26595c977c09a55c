/*
 * Holds a tile's data item beans by slot: lists of categories and auxiliary tips, single size and
 * color beans, and a hidden list created on first use. List getters create a missing list and
 * return the stored one, so the add methods and callers change the settings directly. deleteItems
 * removes beans from every slot. maybeHideItem builds on it to move a bean into the hidden list
 * only if it was found somewhere. getResultItems collects the slots in a fixed order.
 */
package com.ralnoro.apps.citation.model.iq.data2.tile;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TileDataSettings extends GraphElementDataSettings {

    /**
     * Both lists start empty, but the setters accept null, which is why the getters and the other
     * methods check for null again.
     */
    private List _categories = new ArrayList();
    private List _auxDataTips = new ArrayList();
    private DataItemBean _size;
    private DataItemBean _color;
    private List _hiddenItems = null;
    
    public TileDataSettings() {
    }
    
    /**
     * Stores the caller's list itself, not a copy, so the caller's later changes show through.
     */
    public void setCategories(List categories) {
        _categories = categories;
    }
    
    public void setAuxDataTips(List auxDataTips) {
        _auxDataTips = auxDataTips;
    }
    
    public void setSize(DataItemBean size) {
        _size = size;
    }
    
    public void setColor(DataItemBean color) {
        _color = color;
    }
    
    public DataItemBean getSize() {
        return _size;
    }
    
    public DataItemBean getColor() {
        return _color;
    }

    public final List getCategories() {
        if (_categories == null) {
            _categories = new ArrayList();
        }
        return _categories;
    }
    
    public final List getAuxDataTips() {
        if (_auxDataTips == null) {
            _auxDataTips = new ArrayList();
        }
        return _auxDataTips;
    }

    public final List getHiddenItems() {
        if (_hiddenItems == null) {
            _hiddenItems = new ArrayList();
        }
        return _hiddenItems;
    }
    
    public void addCategory(DataItemBean dib) {
        List cats = getCategories();
        cats.add(dib);
    }
    
    public void addAuxDataTip(DataItemBean dib) {
        List aux = getAuxDataTips();
        aux.add(dib);
    }
    
    /**
     * Order is categories, tips, size, color, then hidden items when requested. Duplicates are
     * kept and null slots skipped; for example, 2 categories plus a color give 3 items.
     */
    protected Collection getResultItems(boolean includeHiddenItems) {
        List outList = new ArrayList();
        if (_categories != null)
            outList.addAll(_categories);
        if (_auxDataTips != null)
            outList.addAll(_auxDataTips);
        if (_size != null)
            outList.add(_size);
        if (_color != null)
            outList.add(_color);
        if (includeHiddenItems && _hiddenItems != null) {
            outList.addAll(_hiddenItems);
        }
        return outList;
    }

    /**
     * Returns true if any slot changed. Matching uses equals through removeAll and contains, and a
     * null argument changes nothing.
     */
    public boolean deleteItems(Collection itemsToDelete) {
        if (itemsToDelete == null)
            return false;
        boolean modified = false;
        if (_categories != null && _categories.removeAll(itemsToDelete))
            modified = true;
        if (_auxDataTips != null && _auxDataTips.removeAll(itemsToDelete))
            modified = true;
        if (_size != null && itemsToDelete.contains(_size)) {
            _size = null;
            modified = true;
        }
        if (_color != null && itemsToDelete.contains(_color)) {
            _color = null;
            modified = true;
        }
        if (_hiddenItems != null
            && _hiddenItems.removeAll(itemsToDelete))
            modified = true;
        return modified;
    }

    /**
     * A bean found in no slot is not added, so hiding an unknown bean does nothing. A bean that is
     * already hidden is removed from the hidden list by deleteItems and then added back at the
     * end.
     */
    public boolean maybeHideItem(DataItemBean dib) {
        List lis = new ArrayList();
        lis.add(dib);
        boolean hidden = deleteItems(lis);
        if (hidden)
            getHiddenItems().add(dib);
        return hidden;
    }
    
    /**
     * Returns the first category, or null when there are none.
     */
    public DataItemBean getOutermostHorizontalCategoryItem() {
        List categoryItems = getCategories();
        if (CommonUtils.isNotEmpty(categoryItems))
            return (DataItemBean)categoryItems.get(0);
        return null;
    }
    
}
