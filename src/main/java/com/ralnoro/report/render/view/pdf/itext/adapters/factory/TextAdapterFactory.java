/*
 * Gives back a new TextAdapter for any text element, without looking at the element.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.text.TextAdapter;

/**
 * Adapter Factory for text elements.
 * 
 */
public class TextAdapterFactory extends AbstractAdapterFactory
{

    public Object createAdapter(ViewElement visualElement)                            
    {                                                                                                   
        return new TextAdapter();                                                                       
    }                     
    
}
