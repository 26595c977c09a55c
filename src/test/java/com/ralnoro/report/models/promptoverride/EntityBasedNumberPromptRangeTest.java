/*
 * Checks that an integer prompt's maximum, set on one prompt and committed, is seen by a second
 * prompt built from the same descriptor and entity. The descriptor, entity and stub are all that
 * the two prompts share, so the committed maximum has to be kept in them for the rebuilt prompt to
 * read it.
 */
package com.ralnoro.report.models.promptoverride;

import static org.junit.Assert.assertEquals;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.entities.Entity;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptFactory;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptInterface;
import org.junit.Test;

public class EntityBasedNumberPromptRangeTest {

	@Test
	public void maximumOfIntegerPromptSurvivesRebuild() throws Exception {
		AttributeDescriptorInterface descriptor = EntityBasedPromptFactory.newPromptDescriptor(AttributeTypeFactory.INT_ATTRIBUTE_TYPE);
		descriptor.setName("count");
		Entity entity = new Entity();
		SessionScopeManagerStub smgr = new SessionScopeManagerStub();

		EntityBasedPromptInterface prompt = EntityBasedPromptFactory.newPrompt(descriptor, entity, smgr);
		// Marked modifiable before the maximum is set on it.
		prompt.setDefinitionModifiable(true);
		((NumberPromptInterface) prompt).setMaximumResponseValue(Integer.valueOf(10));
		// The rebuild comes after the commit, so it can read what the commit stored.
		prompt.commitOutstandingChanges();

		NumberPromptInterface rebuilt = (NumberPromptInterface) EntityBasedPromptFactory.newPrompt(descriptor, entity, smgr);
		assertEquals(10, rebuilt.getMaximumResponseValue().intValue());
	}
}
