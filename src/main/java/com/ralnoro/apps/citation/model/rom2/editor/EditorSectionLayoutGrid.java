package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.CitationSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout grid of a section in the report editor: the cells (each holding an element number,
 * or a negative special-zone number, or an empty mark), the drop zones in row order, the special
 * (merged empty) drop zones, and which drop zone holds each visual element.
 */
public class EditorSectionLayoutGrid {

    private final CitationSection _section;
    /**
     * Starts with no rows, so an unbuilt grid reads as empty, never null.
     */
    private int[][] _cellGrid = new int[0][0];
    private final ArrayList _dropZones = new ArrayList();
    private ArrayList _specialDropZones = new ArrayList();
    private int[] _elementsToDropZones = null;

    public EditorSectionLayoutGrid(CitationSection section) {
        _section = section;
    }

    public int[][] getCellGrid() {
        return _cellGrid;
    }

    public void setCellGrid(int[][] cellGrid) {
        // Kept as given, not copied.
        _cellGrid = cellGrid;
    }

    /** The drop zones, in row order (a modifiable list). */
    public ArrayList getDropZones() {
        return _dropZones;
    }

    public DropZone getDropZone(int index) {
        return (DropZone) _dropZones.get(index);
    }

    /** Sets the drop zone at the index; the index one past the end adds it. */
    public void setDropZone(int index, DropZone dropZone) {
        // An index beyond size() throws IndexOutOfBoundsException.
        if (index == _dropZones.size()) {
            _dropZones.add(dropZone);
        } else {
            _dropZones.set(index, dropZone);
        }
    }

    /** Adds the drop zone at its place in row order. */
    public void insertDropZone(DropZone dropZone) {
        int i = 0;
        // Stops at the first zone that is not less, so a new zone goes before any zone already at
        // the same row and column.
        while (i < _dropZones.size() && getDropZone(i).compareTo(dropZone) < 0) {
            i++;
        }
        _dropZones.add(i, dropZone);
    }

    /** The merged empty drop zones (a modifiable list). */
    public ArrayList getSpecialDropZones() {
        return _specialDropZones;
    }

    /** Replaces the special drop zones; null leaves none. */
    public void setSpecialDropZones(List specialDropZones) {
        // Copied, so later changes to the argument do not reach the grid.
        _specialDropZones = specialDropZones == null ? new ArrayList() : new ArrayList(specialDropZones);
    }

    /** For each visual element of the section (by index), the index of its drop zone. */
    public int[] getElementsToDropZones() {
        // Sized on first use to the section's visual element count; every entry starts at 0, which
        // is also drop zone index 0.
        if (_elementsToDropZones == null) {
            _elementsToDropZones = new int[_section.getVisualElementCount()];
        }
        return _elementsToDropZones;
    }

    public void setElementsToDropZones(int[] elementsToDropZones) {
        _elementsToDropZones = elementsToDropZones;
    }

    /** Records that the element (0-based index) is in the drop zone (index). */
    public void setElementToDropZone(int elementIndex, int dropZoneIndex) {
        int[] map = getElementsToDropZones();
        // Grows to fit. For example, a map of length 3 and index 5 give length 6, with entries 3
        // and 4 left at 0. A negative index throws.
        if (elementIndex >= map.length) {
            int[] bigger = new int[elementIndex + 1];
            System.arraycopy(map, 0, bigger, 0, map.length);
            map = bigger;
            _elementsToDropZones = map;
        }
        map[elementIndex] = dropZoneIndex;
    }

    /**
     * Drops the drop zones and cell assignments worked out while the layout was edited, so the
     * grid is rebuilt from the section's elements when next used.
     */
    public void clearLayoutEdits() {
        _cellGrid = new int[0][0];
        _dropZones.clear();
        _specialDropZones = new ArrayList();
        // Null, so the next read sizes the map again from the section.
        _elementsToDropZones = null;
    }
}
