/*
 * Value keys that identify a by-group by the section data item it resolves to, so by-groups bound
 * to the same item compare equal and hash alike. The OLAP variant adds a level name, so by-groups
 * over one OLAP item but with different starting levels stay distinct. Instances are filled
 * through package-private setters, so only code in this package can build them.
 */
package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;

class ByGroupIdentifiers
{
    private ByGroupIdentifiers()
    {
    }

    static class ByGroupIdentifier
    {
        private DataItem _sectionDataItem;

        public DataItem getSectionDataItem()
        {
            return _sectionDataItem;
        }

        void setSectionDataItem(DataItem dataItem)
        {
            _sectionDataItem = dataItem;
        }

        public boolean equals(Object obj)
        {
            if (obj == this)
                return true;
            if (obj instanceof ByGroupIdentifier)
            {
                ByGroupIdentifier objCast = (ByGroupIdentifier) obj;
                // Identity comparison: equality holds only when both refer to the very same
                // DataItem instance, not merely to equal ones.
                return getSectionDataItem() == objCast.getSectionDataItem();
            }
            else
            {
                return false;
            }
        }

        public int hashCode()
        {
            DataItem dataItem = getSectionDataItem();
            if (dataItem == null)
                return super.hashCode();
            else
                return 7 + dataItem.hashCode();
        }
    }

    static class OLAPByGroupIdentifier extends ByGroupIdentifier
    {
        private String _levelName;

        public String getLevelName()
        {
            return _levelName;
        }

        void setLevelName(String level)
        {
            _levelName = level;
        }

        public boolean equals(Object obj)
        {
            // The parent check runs first, so both the section data item and the level name must
            // match; from this side a plain ByGroupIdentifier never equals an OLAP one.
            if (super.equals(obj) && obj instanceof OLAPByGroupIdentifier)
            {
                OLAPByGroupIdentifier objCast = (OLAPByGroupIdentifier) obj;
                return (CommonUtils.equalsConsiderNull(getLevelName(), objCast
                        .getLevelName()));
            }
            else
            {
                return false;
            }
        }

        public int hashCode()
        {
            // Adds the item and level hashes onto a base of 7, skipping null parts; for example, a
            // null level leaves 7 plus the item hash, the same value the parent gives.
            int rval = 7;
            DataItem dataItem = getSectionDataItem();
            if (dataItem != null)
                rval += dataItem.hashCode();
            String level = getLevelName();
            if (level != null)
                rval += level.hashCode();
            return rval;
        }
    }
}
