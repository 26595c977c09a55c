/*
 * Reads and rewrites the links between a section's by-groups and the prompts of its stored
 * process. Each link is a parameter attribute on the ROM process container naming a prompt and a
 * by-group section. getByGroupToParameterMappings turns these attributes into ByGroupToParameter
 * objects, and setByGroupToParameterMappings builds a fresh attribute list from such objects and
 * then notes the change on the wrapping container. Reading and writing match by-groups by object
 * identity, while onByGroupsChanged matches saved attributes by by-group name. When a write leaves
 * no attributes, the parameters are set to null.
 */
package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessParameterAttribute;
import com.ralnoro.report.models.SASProcessParameterAttributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes the values of the enclosing by-groups to parameters of a stored process: the mappings
 * (which group break gives which prompt its value) are kept as the parameter attributes of the
 * ROM {@link SASProcessContainer}.
 */
public class ByGroupValuePassingHelper
{
   private final CitationProcessContainer _container;

   /**
    * Private, so instances come only from getInstance, which builds a new helper on each call; a
    * helper holds no state beyond its container.
    */
   private ByGroupValuePassingHelper(CitationProcessContainer container)
   {
      _container = container;
   }

   public static ByGroupValuePassingHelper getInstance(CitationProcessContainer container)
   {
      return new ByGroupValuePassingHelper(container);
   }

   /** The by-group section that gives the prompt its value in the container, or null. */
   public static ByGroupSection getByGroupValueSource(PromptDefinitionInterface prompt, SASProcessContainer container)
   {
      // Only the first attribute naming the prompt counts, and the result is null when no
      // attribute matches.
      SASProcessParameterAttribute attr = _findAttribute(prompt, container);
      return (attr == null) ? null : attr.getByGroupSection();
   }

   private static SASProcessParameterAttribute _findAttribute(PromptDefinitionInterface prompt, SASProcessContainer container)
   {
      // A null prompt or container, or a container with no parameters, yields null rather than an
      // exception.
      SASProcessParameterAttributes params = (container == null || prompt == null) ? null : container.getParameters();
      if (params == null) return null;
      for (Iterator it = params.getParameterAttributeList().iterator(); it.hasNext();) {
         SASProcessParameterAttribute attr = (SASProcessParameterAttribute) it.next();
         // Prompts are matched by name, so a prompt with a null name never matches.
         if (prompt.getPromptName() != null && prompt.getPromptName().equals(attr.getPromptName())) return attr;
      }
      return null;
   }

   /** The stored process's prompts that a by-group value can be passed to (all but the internal ones). */
   public PromptDefinitionInterface[] getMappablePrompts() throws CitationReportException
   {
      PromptValuesInterface values = _container.getProcessContainer().getPromptValues();
      List mappable = new ArrayList();
      if (values != null && values.getPromptGroup() != null) {
         // With no prompt values or no prompt group, nothing is scanned and the result is an empty
         // array.
         for (Iterator it = values.getPromptGroup().getPromptDefinitions(true).iterator(); it.hasNext();) {
            PromptDefinitionInterface prompt = (PromptDefinitionInterface) it.next();
            // Internal execution parameters are skipped, so they can never be offered for mapping.
            if (!ReportUtils.isInternalSASProcessExecutionParameter(prompt)) mappable.add(prompt);
         }
      }
      return (PromptDefinitionInterface[]) mappable.toArray(new PromptDefinitionInterface[mappable.size()]);
   }

   /** The current mappings (ByGroupToParameter) whose by-group and prompt both still exist. */
   public List getByGroupToParameterMappings() throws CitationReportException
   {
      List mappings = new ArrayList();
      CitationByGroups byGroups = _container.getSection().getCitationByGroups();
      PromptDefinitionInterface[] prompts = getMappablePrompts();
      for (int p = 0; p < prompts.length; p++) {
         // The source section is compared by identity with each by-group's section, so a mapping
         // appears only while that exact section object is still among the section's by-groups; a
         // null source makes the loop run zero times.
         ByGroupSection source = getByGroupValueSource(prompts[p], _container.getProcessContainer());
         for (int g = 0, n = (byGroups == null || source == null) ? 0 : byGroups.getByGroupCount(); g < n; g++) {
            if (byGroups.getByGroup(g) == source) {
               ByGroupToParameter mapping = new ByGroupToParameter();
               // The mapping carries the Citation wrapper of by-group g, not the ROM section
               // itself.
               mapping.setByGroup(byGroups.getCitationByGroup(g));
               mapping.setPrompt(prompts[p]);
               mappings.add(mapping);
            }
         }
      }
      return mappings;
   }

   /** Replaces the mappings with the given ByGroupToParameter objects. */
   public void setByGroupToParameterMappings(List mappings) throws CitationReportException
   {
      // When the given list equals the current mappings, nothing is rewritten and the container is
      // not notified; this equality rests on List.equals and so on ByGroupToParameter's equals.
      if (mappings != null && mappings.equals(getByGroupToParameterMappings())) return;
      SASProcessParameterAttributes params = new SASProcessParameterAttributes();
      CitationByGroups byGroups = _container.getSection().getCitationByGroups();
      // A null list is treated as empty, which clears all mappings and still notifies the
      // container.
      for (Iterator it = (mappings == null) ? new ArrayList().iterator() : mappings.iterator(); it.hasNext();) {
         ByGroupToParameter mapping = (ByGroupToParameter) it.next();
         for (int g = 0, n = (byGroups == null) ? 0 : byGroups.getByGroupCount(); g < n; g++) {
            // A mapping whose by-group wrapper is not among the section's current by-groups adds
            // no attribute and is dropped.
            if (byGroups.getCitationByGroup(g) == mapping.getByGroup()) {
               SASProcessParameterAttribute attr = new SASProcessParameterAttribute();
               attr.setPromptName(mapping.getPrompt().getPromptName());
               attr.setByGroupSection(byGroups.getByGroup(g));
               params.getParameterAttributeList().add(attr);
            }
         }
      }
      // For example, two mappings that both match give two attributes, and if none match the
      // parameters become null.
      _container.getProcessContainer().setParameters(params.getParameterAttributeList().isEmpty() ? null : params);
      _container.noteMappingsChanged();
   }

   public void clearByGroupToParameterMappings()
   {
      // No change is noted on the container here, unlike in setByGroupToParameterMappings.
      _container.getProcessContainer().setParameters(null);
   }

   /** Drops the mappings whose by-group section is gone. */
   public void onByGroupsChanged()
   {
      SASProcessParameterAttributes params = _container.getProcessContainer().getParameters();
      if (params == null) return;
      CitationByGroups byGroups = _container.getSection().getCitationByGroups();
      List kept = new ArrayList();
      for (Iterator it = params.getParameterAttributeList().iterator(); it.hasNext();) {
         SASProcessParameterAttribute attr = (SASProcessParameterAttribute) it.next();
         for (int g = 0, n = (byGroups == null) ? 0 : byGroups.getByGroupCount(); g < n; g++) {
            // Attributes are kept here by by-group name, not by identity: an attribute survives if
            // its by-group name equals the name of any current by-group.
            if (byGroups.getByGroup(g).getName() != null && byGroups.getByGroup(g).getName().equals(attr.getByGroupName())) {
               kept.add(attr);
               break;
            }
         }
      }
      // When nothing was removed, the parameters are left untouched.
      if (kept.size() == params.getParameterAttributeList().size()) return;
      params.getParameterAttributeList().retainAll(kept);
      // For example, with by-groups Region and Year and one attribute on Year, removing Year
      // leaves kept empty, so the parameters become null; no change is noted on the container
      // here.
      if (kept.isEmpty()) _container.getProcessContainer().setParameters(null);
   }
}
