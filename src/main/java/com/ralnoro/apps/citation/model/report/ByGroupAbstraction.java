package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/***********************************************************************
 * ByGroupAbstraction - instances of this class encapsulate a list
 * of names for the by groups defined within a report. It also maintains
 * the linear orderings that are determined by these lists.
 */
final class ByGroupAbstraction {
   private String[] _names = null;
   private LinkedList _nameList = new LinkedList();
   private ReportTarget _target;
   private ByGroupAbstraction _previous;
   private ByGroupAbstraction _next;

   ByGroupAbstraction(ReportTarget target) {
      _target = target;
      _previous = null;
      _next = null;
   }

   /*******************************************************************
    * Adds the next by group name.
    *
    * Note: you can't add any more names after this abstraction
    * has been queried via the getNames operation, which stops the
    * acceptance of names.
    */
   final void addName(String name) throws IllegalStateException {
      if (null == _nameList) {
         throw new IllegalStateException();
      }
      // Each name is trimmed; a blank name is kept as a MissingName placeholder so its position in
      // the list is preserved.
      _nameList.add(makeByGroupName(name));
   }

   /*******************************************************************
    * Returns a TOCEntry with the name specific to this byGroup
    * and the associated report Target.
    */
   final TOCEntry getEntry() {
      // getNames guarantees at least one element, so the last index is always valid.
      getNames();
      return new TOCEntry(_names[_names.length -1], _target);// last element.
   }

   /*******************************************************************
    * Returns - and caches - the by group names as an array of String objects.
    */
   final String[] getNames() {
      if (null == _names) {
         if (_nameList.size() == 0) {
            // Empty lists become a single "_" so the array and getEntry never see zero names.
            _nameList.add("_");
         }
         _names = new String[_nameList.size()];
         Iterator iter = _nameList.iterator();
         for (int j=0 ; j < _names.length; j++) {
            _names[j] = iter.next().toString();
         }
         // discard the list now.
         _nameList.clear();
         // Nulling the list freezes the names; addName then throws, and removeMissingNameElements
         // would throw as well, so missing names must be processed before getNames.
         _nameList = null;
      }
      return _names;
   }

   /*******************************************************************
    * Links this ByGroupAbstraction after the given one in the
    * quasi-linear order implied by the name lists.
    * 
    * @return this ByGroupAbstraction.
    */
   final ByGroupAbstraction link(ByGroupAbstraction byGroup) {
      if (null != byGroup) {
         this._previous = byGroup;
         // Two-way link; a later link with the same predecessor overwrites its _next.
         byGroup._next = this;
      }
      return this;
   }

   final void processMissingNames() {
      // collect this by group and all of its predecessors, then
      // process each of them.
      List byGroups = new ArrayList();
      // Walks backwards from this node only; later groups are not processed.
      for (ByGroupAbstraction current=this;
         null != current;
         current=current._previous)
      {
         byGroups.add(current);
      }
      Iterator iter = byGroups.iterator();

      while (iter.hasNext()) {
          ByGroupAbstraction byGroup = (ByGroupAbstraction)iter.next();

          byGroup.removeMissingNameElements();
      }
   }

   private void removeMissingNameElements() {
      if (_nameList.size() == 0) {
         return;
      }
      // strip trailing missing names unless an adjacent by group matches
      while (_nameList.getLast() instanceof MissingName) {
         if (matchesAdjacentByGroup(_next)
            || matchesAdjacentByGroup(_previous))
         {
            return;
         }
         _nameList.removeLast();
         if (_nameList.size() == 0) {
            return;
         }
      }
   }

   private boolean matchesAdjacentByGroup(ByGroupAbstraction adjacent) {
      if (null == adjacent) {
         return false;
      }
      // Different lengths never match; a neighbour whose list has already been trimmed can
      // therefore stop matching.
      if (_nameList.size() != adjacent._nameList.size()) {
         return false;
      }
      // compares all elements except the last one
      int index = _nameList.size()-1;
      // Starting at size-1 and walking back skips the last element, e.g. for 3 names only indices
      // 1 and 0 are compared.
      ListIterator ownIter = _nameList.listIterator(index);
      ListIterator adjacentIter = adjacent._nameList.listIterator(index);

      while (ownIter.hasPrevious()) {
         if (!(ownIter.previous().equals(adjacentIter.previous()))) {
            return false;
         }
      }
      return true;
   }

   // blank names become MissingName instances
   private ByGroupName makeByGroupName(String name) {
      return CommonUtils.isEmptyOrWhiteSpace(name)?
         new MissingName() : new ByGroupName(name);
   }
   
   private class ByGroupName {
      private String _name;

      ByGroupName(String name) {
         // take care of leading or trailing whitespace here - every group 
         // name instance gets it done!
         _name = name.trim();
      }

      public boolean equals(Object o) {
         if (null == o) {
            return false;
         }
         if (this == o) {
            return true;
         }
         // Exact class check keeps a MissingName from ever equalling a ByGroupName, even when both
         // hold the same text.
         if (o.getClass() != getClass()) {
            return false;
         }
         return (_name.equals(((ByGroupName)o)._name));
      }

      public int hashCode() {
         return _name.hashCode();
      }

      /* 
       * Returns the contents of the _name element.
       */
      public String toString() {
         return _name;
      }
   }

   private class MissingName extends ByGroupName {
      MissingName() {
         super("");
      }

      public String toString() {
         // Display text is localized per thread at call time, while equality still uses the empty
         // name.
         return L10N
            .getThreadL10N()
            .getString("wrs.model.report.missing.bygroup.txt");
      }
   }
}
