package com.ralnoro.apps.citation.view.tbeans.model.dataitem;

/**
 * AbstractDataItemValueNodeAttributeGenerator
 */
public abstract class AbstractDataItemValueNodeAttributeGenerator {
}
