/*
 * An image map that holds a list of areas. Its list keeps each area's parent link pointing at the
 * map that owns it, and getChildren adds the areas after the inherited children.
 */
package com.ralnoro.report.models;

import java.util.List;

public class ImageMap extends ReportElement
{
    public List getAreaList()
    {
        return _areaList;
    }

    private final class AreaList extends ReportElementList
    {
        // Provide override of add to keep back link field (Parent) up to date.
        public void add(int index, Object element)
        {

            // An area still owned by another image map is first detached from it and removed from
            // that map's list, so each area sits in one map only. Every element must be an Area,
            // or the cast below fails.
            ReportElement currentElement = (ReportElement) element;
            // Make sure appropriate lists maintain parent reference.
            ReportElement re = currentElement.getParent();
            if (re != null && re != ImageMap.this && re instanceof ImageMap)
            {
                ImageMap map = (ImageMap) re;
                currentElement.setParent(null);
                List tempList = map.getAreaList();
                tempList.remove(element);
            }
            ((Area) element).setParent(ImageMap.this);
            super.add(index, element);

        }
    }

    public List getChildren()
    {
    	List children = super.getChildren();
    	appendToList(children, _areaList);
    	return children; 
  }

    private List _areaList = new AreaList();
}
