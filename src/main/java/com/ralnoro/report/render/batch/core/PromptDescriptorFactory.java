package com.ralnoro.report.render.batch.core;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.rmi.RemoteException;
import java.util.NoSuchElementException;

/**
 * Builds PromptDescriptor instances either from a raw name and string, or from an entity and its
 * attribute descriptor.
 */
public class PromptDescriptorFactory
{
    /**
     * Factory method to create new PromptDescriptors
     * @param name Name of the prompt
     * @param value String representation of the value
     * 
     * @return PromptDescriptor instance for this prompt
     */
    public static PromptDescriptor newPromptDescriptor(String name, String value) {
        return new PromptDescriptor(name, value);
    }

    /**
     * Alternative factory method to create the correct PromptDescriptor based upon the
     * objects provided.
     * @param attributeDescriptor
     * @param spec
     * 
     * @return PromptDescriptor instance for this prompt
     */
    public static PromptDescriptor newPromptDescriptor(AttributeDescriptorInterface attributeDescriptor, EntityInterface spec) 
        throws RemoteException, NoSuchElementException 
    {
        // Look up the attribute's current value
        Object obj   = null;
        String name  = attributeDescriptor.getName();
        // This value becomes the explicit value that getValue() returns first, ahead of the
        // attribute default.
        Object value = spec.getAttribute(name);
        
        // Create and return a PromptDescriptor for this prompt
        return new PromptDescriptor(spec, attributeDescriptor, value);
    }
}
