package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;

/**
 * The action of a condition that replaces the text of a Text element by the condition's text.
 */
public class TextAction implements ActionInterface
{
    /**
     * Null until setText is called.
     */
    private String _text;

    public String getText()
    {
        return _text;
    }

    public void setText(String text)
    {
        _text = text;
    }
}
