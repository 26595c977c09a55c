// Stand-in for the platform's iquery.metadata.business.impl (query business model): a prompt of a model: its definition and attribute descriptor;
// as an operand of a filter's condition it stands for the prompt's value (see dataretrieval.RowFilter).
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

class PromptImpl extends BusinessItemBase implements Prompt, ExpressionInterface {
	private String _intraModelID;
	private PromptDefinitionInterface _definition;
	private AttributeDescriptorInterface _attributeDescriptor;

	PromptImpl(BusinessModel model, String id) {
		super(model, id);
		_intraModelID = id;
	}

	public String getIntraModelID() {
		return _intraModelID;
	}

	public void setIntraModelID(String id) {
		_intraModelID = id;
	}

	public PromptDefinitionInterface getPromptDefinition() {
		return _definition;
	}

	public void setPromptDefinition(MutablePromptDefinitionInterface definition) {
		_definition = definition;
	}

	public AttributeDescriptorInterface getAttributeDescriptor() {
		return _attributeDescriptor;
	}

	public void setAttributeDescriptor(AttributeDescriptorInterface descriptor) {
		_attributeDescriptor = descriptor;
	}

	// The type of the prompt's values: character (3).
	public int getExpressionType() {
		return 3;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
