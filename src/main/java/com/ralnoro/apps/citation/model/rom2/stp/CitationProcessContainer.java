/*
 * Wraps a SASProcessContainer report element so that a stored process can sit in a report section.
 * It owns the container's source file, label and output, and treats data-model hooks as no-ops.
 * setStoredProcess swaps the source URL, then clears the old output, the by-group to parameter
 * mappings held by ByGroupValuePassingHelper, and the prompt change recorder. The nested adapter
 * then notes prompt value changes, except for the internal execution parameter and for parameters
 * fed by a by-group section. close and removeFromReport clear output before the superclass
 * teardown runs.
 */
package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.PromptChangeToHintAdapter;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.util.List;

public class CitationProcessContainer extends CitationVisualElement
{
   public CitationProcessContainer(CitationSection ownerSection)
   {
      super(ownerSection);
      // A new container starts from a fresh SASProcessContainer whose parameters are set to null.
      _init(newProcessContainerElement());
   }

   public CitationProcessContainer(SASProcessContainer romElement, CitationSection citationSection) throws CitationReportException
   {
      super(citationSection);
      _init(romElement);
   }
   
   /**
    * Both constructors go through here; the cast means an element whose constraint is not a
    * GriddedConstraint fails with a ClassCastException.
    */
   private void _init(SASProcessContainer processContainerElement)
   {
      setROMElement(processContainerElement);
      setGriddedConstraint((GriddedConstraint)processContainerElement.getConstraint());
   }
   
   protected SessionScopeManager getSessionScopeManager()
   {
      return super.getSessionScopeManager();
   }
   
   /**
    * Null clears the stored process. A URL that is not a stored process throws
    * IllegalArgumentException before any state is touched.
    */
   public void setStoredProcess(CitationUrl stdProcUrl)
   {
      String newUrlAsStr = null;
      if (null != stdProcUrl)
      {
         if (!stdProcUrl.isStoredProcess())
            throw new IllegalArgumentException("stdProcUrl parameter is not for a stored process");
         
         newUrlAsStr = stdProcUrl.toUrlStr();
      }
      
      
      String oldUrlAsStr = getProcessContainer().getSourceFile();

      // Setting the same URL again, or null twice, returns here, so the existing output, mappings
      // and hint recorder are kept and no change is noted.
      if (CommonUtils.equalsConsiderNull(newUrlAsStr, oldUrlAsStr))
         return;
      
      // The output was produced by the previous process, so it is dropped before the source
      // changes.
      getProcessContainer().removeOutput();

      getProcessContainer().setSourceFile(newUrlAsStr);

      ByGroupValuePassingHelper vpHelper = ByGroupValuePassingHelper.getInstance(this);
      // Existing mappings refer to the old process's parameters and would not match the new one.
      vpHelper.clearByGroupToParameterMappings();
      
      // Reset tracking of prompt changes which will result in altered report hints
      establishPromptHintRecorder();
      
      // Uses the same change code, 1, as noteMappingsChanged.
      noteChange(1);
   }
   
   public void setLabel(String label)
   {
      String oldLabel = getLabel();

      // An unchanged label returns early, so no change with code 5 is recorded.
      if (CommonUtils.equalsConsiderNull(oldLabel, label))
         return;

      getProcessContainer().setLabel(label);
      
      noteChange(5);
   }
   
   public String getLabel()
   {
      return getProcessContainer().getLabel();
   }
   
   /**
    * Answers the object representing the stored processes location, or null if no
    * location has been set.
    */
   public CitationUrl getStoredProcessLocation() throws CitationRepositoryException
   {
      String sbibUrlStr = getProcessContainer().getSourceFile();
      
      // An unset or empty source file answers null rather than building a CitationUrl.
      if (CommonUtils.isEmpty(sbibUrlStr))
         return null;

      return new CitationUrl(sbibUrlStr);
   }
   
   static SASProcessContainer newProcessContainerElement()
   {
      SASProcessContainer processContainer  = new SASProcessContainer();
      processContainer.setParameters(null);
      return processContainer;
   }

   @Override
   protected void removeExceptionHighlighting() throws CitationReportException
   {
      // nop
   }

   @Override
   protected PromptChangeToHintAdapter newPromptHintRecorder()
   {
      ReportElement romElement = getROMElement();
      if (!(romElement instanceof PromptedElementInterface))
         // Only prompted ROM elements have prompt changes to record
         return null;

      PromptChangeToHintAdapter promptHintRecorder = new ProcessContainerPromptChangeToHintAdapter(this);
      return promptHintRecorder;
   }

   @Override
   public boolean isVisible(DataItemBean resultSetDataItem)
   {
      return false;
   }

   /**
    * Because setStoredProcess(null) stores a null source file, clearing the stored process makes
    * the container incomplete again.
    */
   @Override
   public boolean isComplete()
   {
      // Complete once a stored process has been assigned
      return getProcessContainer().getSourceFile() != null;
   }

   
   @Override
   public void complete(int completionMode, List itemsToCompleteWith) throws CitationReportException
   {
      // nop
   }
   
   SASProcessContainer getProcessContainer()
   {
      return (SASProcessContainer)getROMElement();
   }

   /** Notes a change of the by-group to parameter mappings. */
   void noteMappingsChanged()
   {
      // Uses the same change code as setStoredProcess.
      noteChange(1);
   }

   @Override
   protected void synchronize(DataSelection synchDS) throws CitationReportException
   {
      // nop
   }

   @Override
   protected void unsynchronize(DataSelection synchDS) throws CitationReportException
   {
      // nop
   }

   @Override
   public void removeOrphanedInformation() throws CitationReportException
   {
      // nop
   }

   @Override
   public void hideGroupBreakItems() throws CitationReportException
   {
      // nop
   }

   @Override
   protected void onByGroupsChanged()
   {
      // The superclass handling runs first, then the value-passing helper updates its mappings for
      // the new by-groups.
      super.onByGroupsChanged();

      ByGroupValuePassingHelper valuePassingHelper = ByGroupValuePassingHelper.getInstance(this);
      valuePassingHelper.onByGroupsChanged();
   }

   @Override
   public final AbstractDataSelectionModel newDataModel(BusinessModel dataSource) throws CitationReportException
   {
      // Marked final and always null, so subclasses cannot supply a data model for this element.
      return null;
   }
   
   @Override
   public void close()
   {
      // The finally block makes sure the superclass close still runs if removing the output
      // throws.
      try
      {
         getProcessContainer().removeOutput();
      }
      finally
      {
         super.close();
      }
   }
   
   @Override
   protected void removeFromReport()
   {
      try
      {
         SASProcessContainer spContainer = getProcessContainer();
         
         spContainer.removeOutput();
         // The element is destroyed only after its output is removed; superclass removal runs in
         // the finally block even if either call throws.
         spContainer.destroy();
         
      }
      finally
      {
         super.removeFromReport();
      }
   }

   /**
    * Answers if the specified prompt is a ByGroup recipient parameter for this process
    * container's ByGroup value. A ByGroup recipient is a parameter automatically set
    * by the action of a ByGroup's value passing.
    * @param prompt the prompt to test
    * @return true if a ByGroup section supplies the prompt's value
    */
   boolean isByGroupRecipient(PromptDefinitionInterface prompt)
   {
      // A non-null by-group section means that section passes its value into this prompt.
      ByGroupSection byGroup = ByGroupValuePassingHelper.getByGroupValueSource(prompt, getProcessContainer());
      return byGroup != null;
   }

   /**
    * Records prompt changes for later use converting the changes to CitationHints.
    */
   static class ProcessContainerPromptChangeToHintAdapter extends PromptChangeToHintAdapter
   {
      public ProcessContainerPromptChangeToHintAdapter(CitationProcessContainer stpContainer)
      {
         super(stpContainer);
      }
      
      private CitationProcessContainer getProcessContainer()
      {
         return (CitationProcessContainer)getCitationReportElement();
      }

      @Override
      public void promptValueChanged(PromptValueChangeEventInterface event)
      {
         PromptDefinitionInterface pdi = event.getPromptDefinition();

         // Locking the ROM element keeps the recipient check and noteChange from interleaving with
         // other code that locks the same element.
         synchronized (getProcessContainer().getROMElement())
         {
            if (!ReportUtils.isInternalSASProcessExecutionParameter(pdi) && !getProcessContainer().isByGroupRecipient(pdi))
            {
               // This parameter is neither the SAS process' internal execution parameter
               // nor a recipient of a BY Group section's value passing, so note the change.
               getProcessContainer().noteChange(0);
            }
         }
      }
   }
   
}
