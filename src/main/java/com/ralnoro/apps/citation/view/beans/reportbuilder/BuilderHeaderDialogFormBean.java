/*
 * Supplies the header band, its effective style and its default text style to the shared
 * header/footer form. Unlike the footer form, it sets no extension attribute.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.report.models.Style;

/**
 * The form bean used by the Edit Header dialog.
 * This is virtually identical to BuilderFooterDialogFormBean.
 */
public final class BuilderHeaderDialogFormBean extends AbstractBuilderHeaderFooterDialogFormBean
{
    protected CitationRepeatingBand getBand(CitationSection section)
    {
        return section.getHeader();
    }
        
    protected Style getEffectiveStyle()
    {
      // Reads the inherited _section, which must be set before this hook runs.
      return _section.getHeader().getEffectiveStyle();
    }
    
    protected CitationStyle getDefaultTextStyle(CitationSection citationSection)
    {
        // The cast relies on getBand returning section.getHeader().
        CitationHeader citationHeader = (CitationHeader)getBand(citationSection);
        return citationHeader.getDefaultTextStyle();
    }

}
