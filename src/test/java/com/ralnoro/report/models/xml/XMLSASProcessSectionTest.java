/*
 * Checks that copying a process section with ReportUtils.copyElement carries over both its entity
 * and its prompt values, when the entity is set before the prompt values.
 */
package com.ralnoro.report.models.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.entities.Entity;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessSection;

import org.junit.Test;

public class XMLSASProcessSectionTest {

	@Test
	public void promptValuesAfterEntityAreLoaded() throws Exception {
		SASProcessSection section = new SASProcessSection();
		Entity entity = new Entity();
		entity.setAttribute("region", "East");
		section.setEntity(entity);
		section.setPromptValues(new PromptValues());

		// The copy is read back through the serialization getters, so the attribute set on the
		// original entity ("region" = "East") must survive the copy.
		SASProcessSection copy = (SASProcessSection) ReportUtils.copyElement(section);

		assertEquals("East", copy.getEntityForSerialization().getAttribute("region"));
		assertNotNull(copy.getPromptValuesForSerialization());
	}
}
