/*
 * Entity-backed prompt that behaves exactly like EntityBasedTextPrompt. It is typed as
 * MultiLineTextPromptInterface, so callers can tell that its answers may span several lines.
 */
package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.MultiLineTextPromptInterface;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;

class EntityBasedMultiLineTextPrompt
	extends EntityBasedTextPrompt
	implements MultiLineTextPromptInterface
{
	EntityBasedMultiLineTextPrompt(AttributeDescriptorInterface prompt, EntityInterface parentEntity,
			SessionScopeManagerStub smgr)
	{
		super(prompt, parentEntity, smgr);
	}
}
