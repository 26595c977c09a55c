/*
 * Supplies the footer-specific hooks to the shared header/footer dialog form: the section's footer
 * band, the footer's effective style and its default text style. It also sets the footer's
 * pdfSectionFooter extension attribute to pageFooter when that attribute is missing.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Style;

public class BuilderFooterDialogFormBean extends AbstractBuilderHeaderFooterDialogFormBean
{

    /**
     * Returns the footer band from the given section.
     */
    protected CitationRepeatingBand getBand(CitationSection section)
    {
        return section.getFooter();
    }
    
    protected Style getEffectiveStyle()
    {
      // Reads the inherited _section, so that field must be set before this hook runs.
      return _section.getFooter().getEffectiveStyle();
    }
    
    protected void createExtendedAttributes(CitationSection citationSection)
    {
        Footer footer = citationSection.getFooter().getFooter();
        // Fills the attribute only when it is absent, so a value already stored on the footer is
        // kept.
        if (footer.getAttributeExtensions().getProperty("reportStudio:pdfSectionFooter") == null)
        {
            footer.getAttributeExtensions().setProperty("reportStudio:pdfSectionFooter", "pageFooter");
        }
    }
    
    protected CitationStyle getDefaultTextStyle(CitationSection citationSection)
    {
        // The cast relies on getBand returning section.getFooter(), so changing getBand to another
        // band would make it fail.
        CitationFooter citationFooter = (CitationFooter)getBand(citationSection);
        return citationFooter.getDefaultTextStyle();
    }

}
