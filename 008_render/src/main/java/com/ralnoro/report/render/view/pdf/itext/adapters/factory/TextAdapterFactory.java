package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.text.TextAdapter;

/**
 * Adapter Factory for text elements.
 * 
 */
public class TextAdapterFactory extends AbstractAdapterFactory
{

    public VisualAdapterInterface createAdapter(VisualElement visualElement)                            
    {                                                                                                   
        // The element is not inspected; every text element gets a fresh TextAdapter.
        return new TextAdapter();                                                                       
    }                     
    
}
