/*
 * Owns a list of Comment children. Inserting into that list claims the element for this object,
 * first removing it from another Comments list, and getChildren exposes the list for tree walks.
 */
package com.ralnoro.report.models;

import java.util.List;

public class Comments extends ReportElement {

    public Comments() {
        _comment = new CommentList();
    }

    public List getCommentList() {
        return _comment;
    }

    private List _comment;

    private final class CommentList extends ReportElementList {

        public void add(int index, Object element) {
            ReportElement currentElement = (ReportElement)element;
            ReportElement re = currentElement.getParent();
            if(re != null && re != Comments.this && re instanceof Comments) {
                Comments comments = (Comments)re;
                currentElement.setParent(null);
                List tempList = comments.getCommentList();
                tempList.remove(element);
            }
            ((Comment)element).setParent(Comments.this);
            super.add(index, element);
        }
    }

    public List getChildren() {
        List children = super.getChildren();
        appendToList(children, _comment);
        return children;
    }
}
