package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

/**
 * Questions about the styles of text elements that decide the HTML written for them.
 */
public class TextUtil
{
    private TextUtil()
    {
    }

    /**
     * @return true when the style keeps white space as written (white-space pre or pre-wrap).
     */
    public static boolean isPreserveWhiteSpace(Style style)
    {
        String whiteSpace = style == null ? null : style.getProperty(Style.WHITE_SPACE);
        return whiteSpace != null && whiteSpace.toLowerCase().startsWith("pre");
    }

    /**
     * @return true when the effective style of the element keeps white space as written.
     */
    public static boolean isPreserveWhiteSpaceOn(ViewElement element)
    {
        return isPreserveWhiteSpace(element.getEffectiveStyle());
    }

    /**
     * @return true when the element is a paragraph: its effective style displays it as a block.
     */
    public static boolean isParagraph(ViewElement element)
    {
        Style style = element.getEffectiveStyle();
        return style != null && "block".equalsIgnoreCase(style.getProperty(Style.DISPLAY));
    }
}
