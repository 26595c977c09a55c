package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice Role element.
 *
 */
public class Role  extends ViewElement {
    /**
     * Constructor of Role
     * (Generated) Parameterless constructor of Role
     */
    public Role () {
    }
    /**
     * Constructor of Role
     */
    public Role (String VariableID, String Type) {
        // The second argument is stored as the role type. All other properties keep their field
        // defaults.
        setVariableID(VariableID);
        setRoleType(Type);
    }

    /**
    * Returns the direct parent of the current element if it is a Section.
    * @return the parent Section, or null if the parent is not a Section
    */
    public Section getParentSection() {
        // Only the direct parent is checked, so a Section further up the tree still gives null.
        ReportElement parent = getParent();
        // check if parent is a Section
        if (parent instanceof Section) {
            return (Section) parent;
        }        
        return null;
    }

    /**
     * Setter of Role variableID Property
     * @param variableID
     */
    public void setVariableID(String variableID) {
        this._variableID = variableID;
    }

    /**
     * Getter of Role variableID Property
     * @return String variableID
     */
    public String getVariableID() {
        return _variableID;
    }

    private String _variableID;

    /**
     * Setter of Role type Property
     * @param roleType
     */
    public void setRoleType(String roleType) {
        this._roleType = roleType;
    }

    /**
     * Getter of Role type Property
     * @return String roleType
     */
    public String getRoleType() {
        return _roleType;
    }

    private String _roleType;

    /**
     * Setter of Role sasFormat Property
     * @param sasFormat
     */
    public void setSasFormat(String sasFormat) {
        this._sasFormat = sasFormat;
    }

    /**
     * Getter of Role sasFormat Property
     * @return String sasFormat
     */
    public String getSasFormat() {
        return _sasFormat;
    }

    private String _sasFormat;

    /**
     * Setter of Role missingEnabled Property
     * @param missingEnabled
     */
    public void setMissingEnabled(boolean missingEnabled) {
        this._missingEnabled = missingEnabled;
    }

    /**
     * Getter of Role missingEnabled Property
     * @return boolean missingEnabled
     */
    public boolean getMissingEnabled() {
        return _missingEnabled;
    }

    /**
     * Both flags start false until set.
     */
    private boolean _missingEnabled;

    /**
     * Setter of Role otherEnabled Property
     * @param otherEnabled
     */
    public void setOtherEnabled(boolean otherEnabled) {
        this._otherEnabled = otherEnabled;
    }

    /**
     * Getter of Role otherEnabled Property
     * @return boolean otherEnabled
     */
    public boolean getOtherEnabled() {
        return _otherEnabled;
    }

    private boolean _otherEnabled;

    /**
     * Setter of Role otherLabel Property
     * @param otherLabel
     */
    public void setOtherLabel(String otherLabel) {
        this._otherLabel = otherLabel;
    }

    /**
     * Getter of Role otherLabel Property
     * @return String otherLabel
     */
    public String getOtherLabel() {
        return _otherLabel;
    }

    /**
     * This default label stays until setOtherLabel is called. Neither constructor changes it.
     */
    private String _otherLabel = "Other";

    /**
     * Setter of Role otherType Property
     * @param otherType
     */
    public void setOtherType(String otherType) {
        this._otherType = otherType;
    }

    /**
     * Getter of Role otherType Property
     * @return String otherType
     */
    public String getOtherType() {
        return _otherType;
    }

    /**
     * This default type is a plain string and is not checked against any allowed values.
     */
    private String _otherType = "Percentage";

    /**
     * Setter of Role otherValue Property
     * @param otherValue
     */
    public void setOtherValue(double otherValue) {
        this._otherValue = otherValue;
    }

    /**
     * Getter of Role otherValue Property
     * @return double otherValue
     */
    public double getOtherValue() {
        return _otherValue;
    }

    /**
     * The default of 4 applies until setOtherValue is called.
     */
    private double _otherValue = 4;

    /**
     * Setter of Role sortOrder Property
     * @param sortOrder
     */
    public void setSortOrder(String sortOrder) {
        this._sortOrder = sortOrder;
    }

    /**
     * Getter of Role sortOrder Property
     * @return String sortOrder
     */
    public String getSortOrder() {
        return _sortOrder;
    }

    /**
     * Null until set; there is no default sort order.
     */
    private String _sortOrder;

    /**
     * Setter of Role statistic Property
     * @param statistic
     */
    public void setStatistic(String statistic) {
        this._statistic = statistic;
    }

    /**
     * Getter of Role statistic Property
     * @return String statistic
     */
    public String getStatistic() {
        return _statistic;
    }

    /**
     * Starts as "None" rather than null, so the getter returns null only if null is set
     * explicitly.
     */
    private String _statistic = "None";

    /**
     * Setter of Role categorization object Property
     * @param categorization
     */
    public void setCategorization (Categorization categorization) {
        // remove children from the existing parent
        if (_categorization != null) {
            // Detach the old categorization first so it no longer reports this Role as its parent.
            _categorization.setParent(null);
        }
        // Null is accepted and simply clears the categorization.
        _categorization = categorization;
        // let the child know its parent
        if (_categorization != null) {
            _categorization.setParent(this);
        }
    }

    /**
     * Getter of Role categorization object Property
     * @return Categorization
     */
    public Categorization getCategorization () {
        return _categorization;
    }
    private Categorization _categorization;

    /**
     * Setter of Role valueFittingOrder object Property
     * @param valueFittingOrder
     */
    public void setValueFittingOrder (ValueFittingOrder valueFittingOrder) {
        /// remove children from the existing parent
        if (_valueFittingOrder != null) {
            // Same hand-over as categorization: the old child loses its parent and the new one
            // gains this Role.
            _valueFittingOrder.setParent(null);
        }
        _valueFittingOrder = valueFittingOrder;
        // let the child know its parent
        if (_valueFittingOrder != null) {
            _valueFittingOrder.setParent(this);
        }
    }

    /**
     * Getter of Role valueFittingOrder object Property
     * @return ValueFittingOrder
     */
    public ValueFittingOrder getValueFittingOrder () {
        return _valueFittingOrder;
    }
    private ValueFittingOrder _valueFittingOrder;

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _categorization);
        // Superclass children come first, then categorization, then value fitting order.
        appendToList(children, _valueFittingOrder);
        return children;
    }
}
