/*
 * Stores the options of one interpolation: its type and value, degree, sorting and parametric
 * flags, and regression settings with a confidence level and type. It also keeps a percentage, a
 * step placement and several display toggles. It does not override getChildren, so it contributes
 * no child elements of its own.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

public class Interpolation extends ViewElement
{

	public Interpolation() {
		// Defaults apply only through this constructor: regression type Linear, confidence level
		// 95 and step placement Left.
		_regressionType = "Linear";
		_confidenceLevel = 95;
		_stepPlacement = "Left";
	}
	
  public Interpolation( String type ) {
    // This constructor does not chain to the no-argument one. Regression type and step placement
    // therefore start null and the confidence level starts at 0; only the type is set.
    setInterpolationType( type );
  }
  
  public String getInterpolationType() {
    return _type;
  }
  
  public void setInterpolationType(String type) {
	  _type = type;
  }
  
  public void setValue( String value ) {
	  _value = value;
  }

  public String getValue( ) {
	  return _value;
  }
  
  /**
   * Degree, confidence level and percentage are shorts. Method arguments are not narrowed
   * automatically, so an int such as 3 must be cast to short. No range is enforced, so a
   * confidence level of 150 is stored as given.
   */
  public void setDegree(short degree) {
	  _degree = degree;
  }

  public short getDegree( ) {
	  return _degree;
  }

  public void setSortData(boolean sortData)
  {
    this._sortData = sortData;
  }

  public boolean getSortData()
  {
    return this._sortData;
  }

  public void setUseParametric(boolean useParametric)
  {
    this._useParametric = useParametric;
  }

  public boolean getUseParametric()
  {
    return this._useParametric;
  }

  
  public void setShowNeedles(boolean showNeedles)
  {
    this._showNeedles = showNeedles;
  }

  public boolean getShowNeedles()
  {
    return this._showNeedles;
  }

  public void setRegressionType(String regType)
  {
    this._regressionType = regType;
  }

  public String getRegressionType()
  {
    return this._regressionType;
  }

  
  public void setForceIntercept(boolean interceptForced)
  {
    this._forceIntercept = interceptForced;
  }

  public boolean getForceIntercept()
  {
    return this._forceIntercept;
  }

  public void setConfidenceLevel( short confidenceLevel )
  {
    this._confidenceLevel = confidenceLevel;
  }

  public short getConfidenceLevel()
  {
    return this._confidenceLevel;
  }

  
  public void setConfidenceType(String type)
  {
    this._confidenceType = type;
  }

  public String getConfidenceType()
  {
    return this._confidenceType;
  }

  
  public void setPercentage(short percent)
  {
    this._percentage = percent;
  }

  public short getPercentage()
  {
    return this._percentage;
  }

  
  public void setShowJoined(boolean showJoined)
  {
    this._showJoined = showJoined;
  }

  public boolean getShowJoined()
  {
    return this._showJoined;
  }

  
  public void setStepPlacement( String stepPlacement )
  {
    this._stepPlacement = stepPlacement;
  }

  public String getStepPlacement()
  {
    return this._stepPlacement;
  }

  
  public void setFilled(boolean isFilled)
  {
    this._isFilled = isFilled;
  }

  public boolean isFilled()
  {
    return this._isFilled;
  }

  
  public void setShowEquation( boolean showEquation)
  {
    this._showEquation = showEquation;
  }

  public boolean getShowEquation()
  {
    return this._showEquation;
  }

  
  /**
   * The booleans start false, and _degree and _percentage start at 0 under either constructor.
   */
  private String _type;
  private String _value;
  private short  _degree;
  private boolean  _sortData; 
  private boolean  _useParametric; 

  private boolean _showNeedles;
  
  private String  _regressionType;
  private boolean  _forceIntercept;
  
  private short _confidenceLevel;
  private String _confidenceType;
  private short  _percentage;
  
  private boolean _showJoined;
  private String  _stepPlacement;
  private boolean  _isFilled;
  
  private boolean _showEquation;

}
