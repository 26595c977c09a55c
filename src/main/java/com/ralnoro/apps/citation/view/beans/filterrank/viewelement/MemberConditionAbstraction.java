package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.List;

/**
 * Encapsulates the user modifiable view state elements that can be applied to a
 * active data item-based condition which is NOT also derived from a measure
 * element. The condition is intended to result in restricting the values of the
 * member, either on or off. It puts a standard interface to these details that
 * make it possible to decouple the the specific condition abstract chosen by
 * the user from the screen flow backing stores that keep track of the selected
 * MeasureCondition type on the screen, and that otherwise must keep track of
 * more, and propose a potentially abritrarily large number of display elements,
 * as a result of whatever the model of a given backing store is.
 */
public class MemberConditionAbstraction extends ConditionAbstraction {
    private DataItem _dataItem = null;
    private String[] _memberUniqueNames = null;
    private String[] _memberLabels = null;
    private String[] _memberParentPaths = null;
    private boolean _isNegated = false;
    private List _availableMembers = null;
    private List _searchResultChoices = null;

    private boolean _availableMembersLoaded = false;
    private boolean _errorLoadingAvailableMembers = false;

    /**
     * Constructor
     */
    public MemberConditionAbstraction() {
        // nothing necessary in particular
    }

    /**
     * @return false in all cases
     */
    public boolean isRank() {
        return false;
    }

    /**
     * @return the data item backing this member-based condition
     */
    DataItem getDataItem() {
        return _dataItem;
    }

    /**
     * @return the isNegated
     */
    public boolean isNegated() {
        return _isNegated;
    }

    /**
     * @param isNegated
     *            the isNegated to set
     */
    public void setNegated(boolean isNegated) {
        this._isNegated = isNegated;
    }

    /**
     * @return array of the unique member name selected for this member-based
     *         condition
     */
    public String[] getMembers() {
        // A null selection is replaced by a shared empty array, so callers never receive null.
        if (_memberUniqueNames == null) {
            _memberUniqueNames = CommonUtils.EMPTY_STRING_ARRAY;
        }
        return _memberUniqueNames;
    }

    /**
     * @param members
     *            the members to set
     */
    public void setMembers(String[] members) {
        // The array is stored as given; passing null makes the next getMembers return an empty
        // array.
        this._memberUniqueNames = members;
    }

    /**
     * @return the memberParentPaths
     */
    public String[] getMemberParentPaths() {
        if (_memberParentPaths == null) {
            _memberParentPaths = CommonUtils.EMPTY_STRING_ARRAY;
        }
        return _memberParentPaths;
    }

    /**
     * @param parentPaths
     *            the parent paths to set
     */
    public void setMemberParentPaths(String[] parentPaths) {
        this._memberParentPaths = parentPaths;
    }

    /**
     * @return the memberLabels
     */
    public String[] getMemberLabels() {
        if (_memberLabels == null) {
            _memberLabels = CommonUtils.EMPTY_STRING_ARRAY;
        }
        return _memberLabels;
    }

    /**
     * @param memberLabels
     *            the memberLabels to set
     */
    public void setMemberLabels(String[] memberLabels) {
        this._memberLabels = memberLabels;
    }

    /**
     * Represent the unique names of all selected members as a list
     * 
     * @return array of member unique names as a list
     */
    public List getSelectedMembersAsList() {
        // Arrays.asList gives a fixed-size list backed by the member array, so writes through it
        // reach the array and add or remove throws.
        if (_memberUniqueNames == null) {
            return ListFactory.newList(0);
        }
        return (List)Arrays.asList(_memberUniqueNames);
    }

    /**
     * @return the search result as a list
     */
    public List getSearchResultsAsList() {
        if (_searchResultChoices == null) {
            return ListFactory.newList(0);
        }
        // Returns a new list each call, so callers cannot change the stored results through it.
        return ListFactory.newList(_searchResultChoices);
    }

    /**
     * @param results
     *            the results to set
     */
    public void setSearchResults(List results) {
        this._searchResultChoices = results;
    }

    /**
     * @return the availableMembers
     */
    public List getAvailableMembers() {
        // May return null until members are set; getAvailableMemberCount treats null as zero.
        return _availableMembers;
    }

    /**
     * @param availableMembers
     *            the availableMembers to set
     */
    public void setAvailableMembers(List availableMembers) {
        this._availableMembers = availableMembers;
    }
    /**
     * Loaded and error flags are set by the caller and are independent of whether the list is
     * non-null.
     */
    public boolean isAvailableMembersLoaded() {
        return _availableMembersLoaded;
    }
    public void setAvailableMembersLoaded(boolean value) {
        _availableMembersLoaded = value;
    }
    public boolean isErrorLoadingAvailableMembers() {
        return _errorLoadingAvailableMembers;
    }
    public void setErrorLoadingAvailableMembers(boolean value) {
        _errorLoadingAvailableMembers = value;
    }
    public int getAvailableMemberCount() {
        return ((this._availableMembers != null) ? _availableMembers.size() : 0);
    }
    public String getAvailableMemberAtIndex(int index) {
        // An index outside the list returns an empty string instead of throwing.
        if (index > -1 && index < _availableMembers.size()) {
            return (String)_availableMembers.get(index);
        }
        return "";
    }
}
