package com.ralnoro.report.render.batch.core;

import com.ralnoro.report.render.RenderTextResourceBundle;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ReportDescriptor encapsulates the parameter information for this report
 */
public class ReportDescriptor extends EntryDescriptor
{
    /**
     * Map of prompts defined by the report
     */
    private Map _parms = new HashMap();

    /**
     * Construct an empty ReportDescriptor object
     */
    public ReportDescriptor()
    {
        super();
    }

    /**
     * Construct a ReportDescriptor object for the specified report entry
     * 
     * @param report string containing the full report path name
     */
    public ReportDescriptor(String report)
    {
        super(report);
    }

    /**
     * Returns list of parameter names defined by this report.
     * 
     * @return Iterator over the parameter names
     */
    public Iterator getParameterNames()
    {
        // This iterates a HashMap, so parameter order is unspecified and the written order can
        // vary.
        return _parms.keySet().iterator();
    }

    /**
     * Add parameters to the report spec, creating a new entry in the parameter name list if name is unknown
     * 
     * @param name the entry name for the map element
     * @param prompt prompt used to persist the information
     */
    public void addParameter(String name, PromptDescriptorInterface prompt)
    {
        // Adding an existing name replaces the earlier prompt.
        _parms.put(name, prompt);
    }

    /**
     * Retrieve the prompt value for this parameter as a String object
     * 
     * @param name String the name of the parameter
     */
    public String getStringParameter(String name) {
        // An unknown name makes get() return null, which throws NullPointerException here.
        return ((PromptDescriptorInterface) _parms.get(name)).getStringValue();
    }
    
    /**
     * Writes the report repository location and parameter data as properties to the writer
     * 
     * @param writer Writer stream to output data
     * @param baseReport name of the report to use as the key 
     * @throws IOException
     */
    public void write(Writer writer, String baseReport) throws IOException
    {
        // First persist the information about the report entry
        super.write(writer, baseReport);
        StringBuffer output = new StringBuffer();
        
        if (_URL == null) {
            // With no URL, the prefix gains "WARNING.". The same prefixed name is then passed to
            // every prompt, so their keys carry it as well.
            baseReport = new StringBuffer("WARNING.").append(baseReport).toString(); 
            output.append(baseReport).append(".").append("report").append("=");
            output.append(RenderTextResourceBundle.getStringResource("ReportDescriptor.write.NoURL.txt"));
        } else {
            output.append(baseReport).append(".").append("report").append("=");
            output.append(getSBIPURL());
        }
        
        output.append("\n");

        writer.write(output.toString());
        
        // Loop thru all the prompt specs
        for (Iterator nameIter = getParameterNames(); nameIter.hasNext();) {
            String parmName = (String) nameIter.next();
            PromptDescriptorInterface promptSpec = (PromptDescriptorInterface) _parms.get(parmName);
            // Each prompt appends its own comment block and value line after the report line.
            promptSpec.write(writer, baseReport);
        }
        
        // A trailing blank line separates this report from the next one written to the same
        // writer.
        writer.write("\n");
    }

    /**
     * Return specified parameter object
     * 
     * @param name String name representing a valid parameter name for the report
     * 
     * @return PromptDescriptor object used to store metadata and value
     */
    public PromptDescriptorInterface getParameter(String name)
    {
        return (PromptDescriptorInterface) _parms.get(name);
    }
}
