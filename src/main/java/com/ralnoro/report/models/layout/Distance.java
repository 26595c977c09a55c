package com.ralnoro.report.models.layout;

import com.ralnoro.collection.AssociationListInterface;
import com.ralnoro.collection.StaticOrderedCollectionInterface;

/**
 * Distance measure used with the Report API.  Adds the percent and weight
 * units to those of com.ralnoro.measures.Distance and translates the report
 * pica id "pc" to the pica id of the measures package.
 * <p>
 * Supported units are:
 * <ul>
 * 	<li>px -- pixels.</li>
 *	<li>wt -- weight.</li>
 *	<li>% -- percent.</li>
 *	<li>in -- inches.</li>
 * 	<li>cm -- centimeters.</li>
 * 	<li>mm -- millimeters.</li>
 * 	<li>pt -- points.</li>
 * 	<li>pc -- picas.</li>
 * 	<li>em -- m-space.</li>
 * 	<li>ex -- x-space.</li>
 * </ul>
 */

public class Distance extends com.ralnoro.measures.Distance
{
   /**
	  *	 	Common unit names
	  */
	public final static String 	UNIT_PIXEL = "px",
								UNIT_WEIGHT = "wt",
								UNIT_PERCENT = "%";
																		

	public static final Object UNIT_NAMES[] = new Object[]
	{
		UNIT_PIXEL,
		UNIT_WEIGHT,
		UNIT_PERCENT,
		"in",
		"cm",
		"mm",
		"pt",
		"pc",
		"em",
		"ex"
	};

	
	public static final Object UNIT_LABELS[] = new Object[]
	{
	 	"pixel",	  // UNIT_PIXEL,
		"weight",	  // UNIT_WEIGHT,
		"%",		  // UNIT_PERCENT
		"in",
		"cm",
		"mm",
		"pt",
		"pica",
		"m-space",
		"x-space"
 	};

	public static final int	UNIT_PIXEL_INDEX = 0;
	public static final Object UNIT_PIXEL_NAME = UNIT_NAMES[UNIT_PIXEL_INDEX];
	public static final Object UNIT_PIXEL_LABEL = UNIT_LABELS[UNIT_PIXEL_INDEX];

	public static final int	UNIT_WEIGHT_INDEX = 1;
	public static final Object UNIT_WEIGHT_NAME = UNIT_NAMES[UNIT_WEIGHT_INDEX];
	public static final Object UNIT_WEIGHT_LABEL = UNIT_LABELS[UNIT_WEIGHT_INDEX];

	public static final int	UNIT_PERCENT_INDEX = 2;
	public static final Object UNIT_PERCENT_NAME = UNIT_NAMES[UNIT_PERCENT_INDEX];
	public static final Object UNIT_PERCENT_LABEL = UNIT_LABELS[UNIT_PERCENT_INDEX];

	public static final int	UNIT_INCH_INDEX = 3;
	public static final Object UNIT_INCH_NAME = UNIT_NAMES[UNIT_INCH_INDEX];
	public static final Object UNIT_INCH_LABEL = UNIT_LABELS[UNIT_INCH_INDEX];

	public static final int	UNIT_CENTIMETER_INDEX = 4;
	public static final Object UNIT_CENTIMETER_NAME = UNIT_NAMES[UNIT_CENTIMETER_INDEX];
	public static final Object UNIT_CENTIMETER_LABEL = UNIT_LABELS[UNIT_CENTIMETER_INDEX];

	public static final int	UNIT_MILLIMETER_INDEX = 5;
	public static final Object UNIT_MILLIMETER_NAME = UNIT_NAMES[UNIT_MILLIMETER_INDEX];
	public static final Object UNIT_MILLIMETER_LABEL = UNIT_LABELS[UNIT_MILLIMETER_INDEX];

	public static final int	UNIT_POINT_INDEX = 6;
	public static final Object UNIT_POINT_NAME = UNIT_NAMES[UNIT_POINT_INDEX];
	public static final Object UNIT_POINT_LABEL = UNIT_LABELS[UNIT_POINT_INDEX];

	public static final int	UNIT_PICA_INDEX = 7;
	public static final Object UNIT_PICA_NAME = UNIT_NAMES[UNIT_PICA_INDEX];
	public static final Object UNIT_PICA_LABEL = UNIT_LABELS[UNIT_PICA_INDEX];

	public static final int	UNIT_M_SPACE_INDEX = 8;
	public static final Object UNIT_M_SPACE_NAME = UNIT_NAMES[UNIT_M_SPACE_INDEX];
	public static final Object UNIT_M_SPACE_LABEL = UNIT_LABELS[UNIT_M_SPACE_INDEX];

	public static final int	UNIT_X_HEIGHT_INDEX = 9;
	public static final Object UNIT_X_HEIGHT_NAME = UNIT_NAMES[UNIT_X_HEIGHT_INDEX];
	public static final Object UNIT_X_HEIGHT_LABEL = UNIT_LABELS[UNIT_X_HEIGHT_INDEX];

	/**
	 * ROM uses a slightly different id for pica.  Distance uses this to support the translation between the two ids.
	 */
	private final static Object ROM_PICA       = "pc";
	private final static Object MEASURE_PICA   = "pica";
	     
    /**
     * The report pica id "pc" is mapped to the measures pica id before the superclass sees it. A
     * null unit throws NullPointerException here.
     */
    public Distance( double mag, String unt )
    {
         super(mag, unt.equals(ROM_PICA) ? (String) MEASURE_PICA : unt );
     }

    public Distance(String aMeasure)
    {
         super( aMeasure );
    }
	
	public double getMagnitude (Object unt)
	{
		if (unt.equals(ROM_PICA))
		{
			unt = MEASURE_PICA;
		}

		return (getMagnitude( unt, -1, -1 ));
	}

	public double getMagnitude (Object unt, double PercentOfLength)
	{
		if (unt.equals(ROM_PICA))
		{
			unt = MEASURE_PICA;
		}

		return (getMagnitude( unt, PercentOfLength, -1 ));
	}

	/**
	 * A negative one for PercentOfLength or TotalWeight means no reference value was given.
	 * Percent and weight only convert to themselves; for example 50% of 200 gives 100, and 2 wt
	 * with PercentOfLength 300 and TotalWeight 6 gives 100.
	 */
	public double getMagnitude (Object unt, double PercentOfLength, double TotalWeight)
	{
		if (unt.equals(ROM_PICA))
		{
			unt = MEASURE_PICA;
		}

		int du_index = parseUnit(unt);

		if (unit_index == -1 && du_index == -1)   // neither is percent or weight: let the superclass convert
		{
			return (super.getMagnitude( unt ));
		}

		// A percent or weight value cannot convert to an absolute unit, or the reverse, so this
		// yields 0.0 rather than throwing.
		if (unit_index == -1 || du_index == -1)
		{
			return (0.0);       // only one side is percent or weight; cannot convert
		}

		return (ilGetEquivalent (dunits[unit_index], dunits[du_index], magnitude, PercentOfLength, TotalWeight));
	}
		
	/**
	 * Maps the measures pica id back to "pc" so callers only ever see the report id.
	 */
	public Object getUnit()
	{
		if (unit_index != -1)       // DUnits?
		{
			return dunits[unit_index].name;
		}

		Object unit = super.getUnit();
		if (unit.equals(MEASURE_PICA))
		{
			unit = ROM_PICA;
		}

		return (unit);
	}

	public String getUnitName()
	{
		if (unit_index != -1)       // DUnits?
		{
			return dunits[unit_index].longName;
		}

		return (super.getUnitName());
	}

	/**
	 * Percent and weight are reported as FIXED_UNITS; every other unit gets its type from the
	 * superclass.
	 */
	public int getUnitType()
	{
		if (unit_index != -1 )       // DUnits?
		{
			return( FIXED_UNITS );
		}

		return( super.getUnitType());
	}

    /**
     *    Records the unit; units other than percent and weight are handled by the superclass.
     */
    protected void initializeUnit( Object unt )
    {
		if (unt.equals(ROM_PICA))
		{
			unt = MEASURE_PICA;
		}

		unit_index = parseUnit(unt);     // percent or weight?

		if (unit_index == -1)
		{
			super.initializeUnit( unt );  // default
		}
	}
	/**
	 * Returns true if this is the name of one of the units that this class implements or the superclass
	 * can implement. 
	 * 
	 * @see com.ralnoro.measures.Distance#validateUnit
	 */
	public boolean validateUnit (String unit)
	{
		if(unit.equals(ROM_PICA))
			unit = (String) MEASURE_PICA;
		
		if(parseUnit(unit) != -1)
			return(true);
		
		return super.validateUnit(unit);
	}

	/**
	 * Returns the index into dunits for percent or weight, matched by short or long name, and -1
	 * for any other unit. The == test is a fast path for interned constants before equals.
	 */
	private int parseUnit(Object unt)
	{
		if (unt.equals(ROM_PICA))
		{
			unt = MEASURE_PICA;
		}
	
		for (int ndx = 0; ndx < dunits.length; ++ndx)
		{
			int i = mostCommonlyUsed[ndx]; // first check the most commonly used items.
			
			String dUnit = dunits[i].name;

			if (dUnit == unt || dUnit.equals(unt ) )
			{
				return (i);
			}

			// check long name.

			dUnit = dunits[i].longName;
			if (dUnit == unt || dUnit.equals(unt))
			{
				return (i);
			}
		}

		return (-1);
	}


	private static final int UM_PERCENT = 0;
	private static final int UM_WEIGHT = UM_PERCENT + 1;

	/**
	 * Returns 0 whenever source and target units differ. A zero percent magnitude stays 0, and a
	 * zero TotalWeight falls back to the raw magnitude instead of dividing by zero.
	 */
	private double ilGetEquivalent (UnitInfo srcInfo, UnitInfo dstInfo, double magnitude, double PercentOfLength, double TotalWeight)
	{
			
		double mag = 0;

		if (dstInfo.name.equals(srcInfo.name))
		{
			if (srcInfo.id == UM_PERCENT)
			{
				if (PercentOfLength != -1 && magnitude != 0)
				{
					mag = (magnitude * PercentOfLength) / 100.0;
				}
				else
				{
					mag = magnitude;
				}
			}
			else if (srcInfo.id == UM_WEIGHT)
			{
				if (PercentOfLength == -1 || TotalWeight == -1 || TotalWeight == 0)
				{
					mag = magnitude;
				}
				else
				{
					mag = (magnitude * PercentOfLength) / TotalWeight;
				}
			}
		}

		return (mag);
	}

	/**
	 * Both list factories return null, so callers must handle a null result.
	 */
	public static AssociationListInterface makeUnitsAssociationList( int unitType )
	{
		return null;
	}

	public static StaticOrderedCollectionInterface makeUnitsList( int unitType )
	{
		return null;
	}

	/**
	 * Unit names are searched before labels, so a string that is both a name and a label, such as
	 * "%" or "in", resolves to its name index.
	 */
	public static int getIndex(Object search)
	{
		for (int ndx = 0; ndx < Distance.UNIT_NAMES.length; ++ndx )
		{
			if (Distance.UNIT_NAMES[ndx].equals(search))
			{
				return (ndx);
			}
		}
		for (int ndx = 0; ndx < Distance.UNIT_LABELS.length; ++ndx )
		{
			if (Distance.UNIT_LABELS[ndx].equals(search))
			{
				return (ndx);
			}
		}
		return (-1);
	}

	/**
	 * The order of this table must match UM_PERCENT and UM_WEIGHT, because those ids are used as
	 * indices into it.
	 */
	private static final UnitInfo dunits[] = new UnitInfo[]
	{
		new UnitInfo(UNIT_PERCENT, UM_PERCENT, 1.0, "percent" ),
		new UnitInfo(UNIT_WEIGHT, UM_WEIGHT, 1.0, "weight" )
	};
	
	private static int mostCommonlyUsed[] = new int[] {UM_PERCENT, UM_WEIGHT};  // most common first
	
	private int unit_index;
}
