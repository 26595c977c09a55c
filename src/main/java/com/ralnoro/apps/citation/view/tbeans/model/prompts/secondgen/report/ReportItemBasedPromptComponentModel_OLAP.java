/*
 * Specializes the report-item prompt model for prompts whose definition is an OLAP member-name
 * definition backed by a DataItem. The static isOLAPDataBased check gates construction, which lets
 * the private helpers cast the definition and data item without testing again. Cube metadata is
 * checked out lazily from the prompt context's OLAP metadata manager for the data item's business
 * model, then cached. Coerced transport values are normalized by replacing members that carry a
 * data source with new OLAPMemberName objects that hold only the label and unique name.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.models.OLAPMemberName;
import com.ralnoro.models.OLAPMemberNameInterface;
import com.ralnoro.prompts.OLAPPromptViewInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.OLAPMemberNameDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class ReportItemBasedPromptComponentModel_OLAP
   extends ReportItemBasedPromptComponentModel
   implements OLAPPromptViewInterface {
    // ///////////////////
    // Member Variables
    // ///////////////////
    private MetadataInterface _metadataInterface = null;
    
    
    // //////////////////
    // Static helpers
    // //////////////////
    static boolean isOLAPDataBased (ResolvedPromptInterface prompt) {
        // Returns true only when both instanceof tests pass. A definition whose data item is null
        // fails the second test.
        PromptDefinitionInterface pDef = prompt.getPromptDefinition();
        if (pDef instanceof OLAPMemberNameDefinitionInterface) {
            OLAPMemberNameDefinitionInterface oDef
                = (OLAPMemberNameDefinitionInterface)pDef;
            Object dataItemAsObj = oDef.getDataItem();
            if (dataItemAsObj instanceof DataItem)
                return true;
        }
        return false;
    }

    // ////////////////
    // Boilerplate construction.
    // ///////////////
    ReportItemBasedPromptComponentModel_OLAP (
        ResolvedPromptInterface resolvedPrompt, PromptGroupPanelModelInterface parentGroup,
        PromptedReportItem promptedReportItem, PromptedSessionReportItem promptedSessionItem
        ) {
        // The parent constructor runs first, so annotations are already copied when a non-OLAP
        // prompt is rejected with IllegalArgumentException.
        super(resolvedPrompt, parentGroup, promptedReportItem, promptedSessionItem);
        
        if (!isOLAPDataBased(resolvedPrompt))
                throw new IllegalArgumentException(
                        "ResolvedPrompt not recognized as an OLAP prompt");
    }
    
    
    // /////////////////
    // Helpers
    // /////////////////
    private DataItem getDataItem () {
        // These casts cannot fail, because the constructor rejected any prompt that did not pass
        // isOLAPDataBased.
        OLAPMemberNameDefinitionInterface oDef
                = (OLAPMemberNameDefinitionInterface)getPromptDefinition();
        return (DataItem)oDef.getDataItem();
    }
    
    private BusinessModel getDataItemBusinessModel () {
        return getDataItem().getBusinessModel();
    }
    
    // //////////////////
    // API
    // //////////////////
    public MetadataInterface getMetadata () {
        // Caches the first successful checkout. If the checkout throws, the error is logged and
        // the field stays null, so this returns null and the next call tries again.
        if (_metadataInterface == null) {
            try {
                // set the metadata for the cube
                WRSPromptContext context
                = getWRSDynamicPromptValuesContext();
                BusinessModel diBusinessModel = getDataItemBusinessModel();
                _metadataInterface
                    = context.getOLAPMetadataManager().checkOutUnfilteredMetadata(
                                diBusinessModel);
            }
            catch (Exception exc) {
                getLog().log(Log.ERROR, exc);
            }
        }
        return _metadataInterface;
    }

    /* 
     * Converts OLAP members that carry a data source into plain
     * OLAPMemberName values (label and unique name only).
     */
    protected Object normalizeCoercedTransportValue (Object value) {
        // A single member is normalized directly. A non-member, non-list value is returned as is.
        if (value instanceof OLAPMemberNameInterface) {
            return _normalizeOLAPMember((OLAPMemberNameInterface)value);
        }
        else if (value instanceof List) {
            // normalize the whole list if any element is an OLAP member
            List vList = (List)value;
            // The scan stops at the first OLAP member. For example, ["a", memberWithSource]
            // becomes a new list ["a", plainMember]. A list with no members comes back as the same
            // instance.
            Iterator vItor = vList.iterator();
            while (vItor.hasNext()) {
                Object v = vItor.next();
                if (v instanceof OLAPMemberNameInterface) {
                    return _normalizeOLAPMembers(vList);
                }
            }
        }
        return value;
    }
    
    private List _normalizeOLAPMembers (Collection members) {
        // Builds a new list presized to the input and keeps order and non-member elements; the
        // input collection is not modified.
        List outList = ListFactory.newList(members.size());
        Iterator mItor = members.iterator();
        while (mItor.hasNext()) {
            Object m = mItor.next();
            if (m instanceof OLAPMemberNameInterface) {
                outList.add(
                    _normalizeOLAPMember((OLAPMemberNameInterface)m));
            }
            else outList.add(m);
        }
        return outList;
    }

    private Object _normalizeOLAPMember (OLAPMemberNameInterface member) {
       // Members without a data source are returned as the same instance. Otherwise the label is
       // copied only when non-null, while the unique name is always copied, even when null.
       if (member.getDataSource() != null) {
           OLAPMemberName normedOmn = new OLAPMemberName();
           if (member.getLabel() != null)
               normedOmn.setLabel(member.getLabel());
           normedOmn.setUniqueName(member.getUniqueName());
           return normedOmn;
       }
       else return member;
    }

}
