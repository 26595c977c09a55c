package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionValidator;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionValidatorInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.bursting.metadata.Recipients;
import com.ralnoro.report.output.management.bursting.metadata.RecipientsInterface;
import com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoser;
import com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserFactoryInterface;
import com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserInterface;
import com.ralnoro.report.output.management.bursting.rendering.AbstractReportRender;
import com.ralnoro.report.output.management.bursting.rendering.ReportMerger;
import com.ralnoro.report.output.management.bursting.rendering.html.HtmlReportRender;
import com.ralnoro.report.output.management.bursting.rendering.pdf.PdfReportRender;
import com.ralnoro.report.output.management.publishing.PublishingManagerInterface;
import com.ralnoro.report.output.management.util.DefaultPromptsOverrider;
import com.ralnoro.report.output.management.util.PromptsOverrider;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;

import java.io.File;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides a way to run a burst report job.
 */
public class BurstController {

	/**
	 * Maximum number of reports generated for one publish.
	 */
	private static final int BATCH_SIZE = 10;

	/**
	 * Cancellation.
	 */
	private CancellationInterface _cancellation = new CancellationImpl();

	private final BurstDiagnoserFactoryInterface _burstDiagnoserFactory;

	/**
	 * ByGroup analyzer.
	 */
	private ByGroupAnalyzerInterface _byGroupAnalyzer = new ByGroupAnalyzer();

	/**
	 * Burst definition validator.
	 */
	private BurstDefinitionValidatorInterface _validator = new BurstDefinitionValidator();

	/**
	 * This object overrides report's prompts.
	 */
	private PromptsOverrider _overrider = new DefaultPromptsOverrider();

	public BurstController(BurstDiagnoserFactoryInterface burstDiagnoserFactory){
		_burstDiagnoserFactory = burstDiagnoserFactory;
	}
	
	/**
	 * Test the burst definition independently of the report generation nor
	 * delivery. Use this method to run only the analysis phase of the process,
	 * that is:
	 * <ul>
	 * <li>Fetch By-data values</li>
	 * <li>Find the Burst recipients for each value</li>
	 * </ul>
	 * 
	 * @param burstContext specifies who to burst with what.
	 * @param testResultWriter the writer to write the test result to
	 * @param sendTestResultAsEmail whether the test should generate an e-mail
	 * @throws OutputManagementException if there is a problem analyzing
	 * the parts of the definition.
	 */
	public void testBurst(
		  BurstContextInterface burstContext
		, Writer testResultWriter
		, boolean sendTestResultAsEmail
	) throws OutputManagementException {
		// The definition is validated before prompts are overridden or by-group values fetched, so
		// a bad definition fails before any burst set is opened.
		BurstDefinitionInterface burstDefinition = burstContext.getBurstDefinition();
	    _validator.validate(burstDefinition);

		// Unlike the full run, a test run applies only the prompt set and ignores any prompts
		// file, and a null overrider skips prompt handling entirely.
		if (_overrider != null){
			// Override report prompts with prompt set
			_overrider.overrideWithPromptSet(
				  burstDefinition.getReportMetadataEntityKey()
				, burstDefinition.getSasReport()
				, burstDefinition.getPromptSetName()
			);
		}

		List bgSelections = _byGroupAnalyzer.findByGroupSelections(burstContext);

		BurstSetInterface burstSet = burstDefinition.getBurstSet();

		// Everything from here uses the opened burst set, so it is closed in the finally block
		// even when a lookup or the diagnosis fails.
		try {

			// Open the burst set
			burstSet.open(burstContext.getSessionContext());

			Iterator generationIterator = bgSelections.iterator();
			// A test run builds its diagnoser directly rather than through the factory, so a
			// factory-supplied diagnoser is never used here.
			BurstDiagnoser diagnoser = new BurstDiagnoser(
				burstContext
			);

			// Register the recipients of each ByGroupSelection
			while (generationIterator.hasNext()){
				ByGroupSelection bgSelection = (ByGroupSelection) generationIterator.next();
				// Null recipients are passed to the diagnoser as they are; the test records every
				// by-group selection, including those nobody receives.
				RecipientsInterface recipients = getRecipients(burstSet, bgSelection);

				// Register burst set diagnosis (if any)
				diagnoser.register(bgSelection, recipients);
			}

			if (sendTestResultAsEmail){
				// Send test result as an e-mail
				diagnoser.publishEmailDiagnose();
			}

			// A null writer means the diagnosis is not written, so a test run can send only the
			// e-mail, only the written result, both or neither.
			if (testResultWriter != null){
				// Write test result
				diagnoser.writeDiagnose(testResultWriter);
			}

		} finally {
			burstSet.close();
		}
	}

	/**
	 * Process the burst definition, that is:
	 * <ul>
	 * <li>Fetch By-data values</li>
	 * <li>Find the recipients for each value</li>
	 * <li>Generate a report for each value</li>
	 * <li>Publish the report to the recipients</li>
	 * </ul>
	 * 
	 * @param burstContext specifies who to burst with what.
	 * @param publishingManager publish service
	 * @throws OutputManagementException if there is a problem generating reports
	 * for each of the parts of the definition.
	 * @throws ReportCancelledException burst process has been canceled
	 */
	public void generateAndPublishBurstReports(
		  BurstContextInterface burstContext
		, PublishingManagerInterface publishingManager
	) throws OutputManagementException
	    , ReportCancelledException
	{
		BurstDefinitionInterface burstDefinition = burstContext.getBurstDefinition();
	
		// Catch errors in case of corrupted or bad definition
	    _validator.validate(burstDefinition);

		// The getter is used rather than the field, so a subclass overriding it controls prompt
		// handling; a null overrider skips it.
		PromptsOverrider overrider = getPromptsOverrider();
		if (overrider != null){
			String promptsFile = burstDefinition.getPromptsFile();
			// A prompts file takes precedence: when both a file and a prompt set are given, the
			// prompt set is never applied.
			if (promptsFile != null){
				// Override report prompts with prompts file
				overrider.overrideWithPromptsInfile(
					burstDefinition.getSasReport()
					, new File(promptsFile)
				);
			} else {
				String promptSetName = burstDefinition.getPromptSetName();
				if (promptSetName != null){
					// Override report prompts with prompt set
					overrider.overrideWithPromptSet(
						  burstDefinition.getReportMetadataEntityKey()
						, burstDefinition.getSasReport()
						, promptSetName
					);
				}
			}
		}

		
		if (Logger.isInfoEnabled(getClass().getName())){
			String message = RB.getStringResource(
				  "BurstController.generateAndPublishBurstReports.printBurstDefinition.logging.fmt.txt"
			);
			Logger.info(MessageFormat.format(message
				, new String[]{
					  burstDefinition.getSasReport().getName()
					, burstDefinition.toString()
				}
				), getClass().getName()
			);
		}
		
		String reportFormat = null;
		
		// Select output format
		AbstractReportRender render = null;
		// Only format code 1 selects HTML; every other value, including unknown ones, falls back
		// to PDF.
		if (1 == burstDefinition.getFormat()){
			reportFormat = "html";
			render = new HtmlReportRender(burstContext);
		} else {
			reportFormat = "pdf";
			render = new PdfReportRender(burstContext);
		}
		// The section manager is created outside the try block, yet its disposal is in the finally
		// block below; it holds the report sections merged into every batch.
		ReportChunkManager sectionManager = new ReportChunkManager(
			burstDefinition.getSasReport().getName()
			, reportFormat
		);
		// Sections are written only when all sections are requested; otherwise the manager stays
		// empty and mergeReport publishes the generated chunks unmerged.
		if (burstDefinition.getAllSections()){
			render.writeSections(sectionManager);
		}
		
		
		// Generate reports before publishing them
		List bgSelections = _byGroupAnalyzer.findByGroupSelections(burstContext);
		
		BurstSetInterface burstSet = burstDefinition.getBurstSet();
		
		ReportChunkManager reportManager = null;
		// The finally block must release the chunk files, the burst set, the report model and the
		// sections even when generation, publishing or cancellation throws.
		try {
			
			// Open the burst set
			burstSet.open(burstContext.getSessionContext());
			
			// ----------------------------------------
			// Do the generation for each ByGroupSelection
			
			Iterator generationIterator = bgSelections.iterator();
	
			// Register burst set diagnosis (if any)
			BurstDiagnoserInterface diagnoser = _burstDiagnoserFactory.create(burstContext);
			
			// Create a new ReportChunkManager for each specific
			// resolved report the burst definition has
			reportManager = new ReportChunkManager(
				burstDefinition.getSasReport().getName()
				, reportFormat
			);
			
			// Look up the recipients of all ByGroupSelections once
			Map recipientMap = buildRecipientMap(bgSelections, burstDefinition);
			
			// Reports are published in batches of at most BATCH_SIZE generated reports, so the
			// chunks on disk stay bounded; with 25 selections that all have recipients, three
			// publishes carry 10, 10 and 5 reports.
			while (generationIterator.hasNext()){
				// Only generated reports count towards the batch, so selections without recipients
				// do not use up a batch's slots.
				int generationCounter = 0;
				while (generationIterator.hasNext()){

					// The limit is checked before taking the next selection, so the selection that
					// would overflow the batch is left for the next outer pass.
					if (generationCounter >= BATCH_SIZE)
					    break;

					ByGroupSelection bgSelection = (ByGroupSelection) generationIterator.next();

					// Cancellation is checked once per selection, after it is taken from the
					// iterator, so a cancel stops the run before the next report is rendered.
					_cancellation.throwIfCancelled();
					
					// Generate the burst report for this by-group selection if it has recipients
					RecipientsInterface recipients = (RecipientsInterface) recipientMap.get(bgSelection);
					boolean didGenerate = generateBurstReportWithRecipient(
						  recipients
						, bgSelection
						, reportManager
						, render
						, diagnoser
					);
					if (didGenerate){
						generationCounter++;
					}
				}
	
				// A batch is published even when it generated nothing, for example when the last
				// selections have no recipients.
				publish(publishingManager, burstContext, reportManager, sectionManager);
						
				// Chunks are removed after each publish so the next batch starts empty and no
				// report is sent twice.
				reportManager.removeReportChunks();
			}
			
			// Send an email at the end of process if asked
			sendDiagnosticEmail(burstContext, diagnoser);
		} finally {
			
			// Dispose report transcoded to disk
			if (reportManager != null){
				// Disposing the report manager deletes the chunks written to disk, including those
				// of a batch that failed before it was published.
				reportManager.dispose();
			}

			// Each cleanup step catches Throwable separately, so a failure in one still lets the
			// next run and does not hide the exception thrown by the try block.
			try {
				// Close the burst set
				burstSet.close();
			} catch (Throwable t){
				System.err.println(t);
			}
			
			// Close the report model
			try {
				burstContext.closeReportModel();
			} catch (Throwable t){
				System.err.println(t);
			}				

			// Dispose report parts
			try {
				sectionManager.dispose();
			} catch (Throwable t){
				System.err.println(t);
			}					
		}

	}
	
	/**
	 * Send diagnostic email if the burst definition asks for it.
	 *  
	 * @param burstContext holds the burst definition
	 * @param diagnoser diagnoser publishing the e-mail
	 */
	private void sendDiagnosticEmail(
		  BurstContextInterface burstContext
		, BurstDiagnoserInterface diagnoser
	) {
		// Send an email at the end of process if asked
		if (burstContext.getBurstDefinition().getSendDiagnosticEmail()){
			// A failure to send the diagnostic e-mail is only logged, so it does not fail a burst
			// whose reports were already published.
			try {
				diagnoser.publishEmailDiagnose();
			} catch (Exception e){
				String message = RB.getStringResource(
					  "BurstController.generateAndPublishBurstReports.failedWhileTryingToPublishDiagnosticEmail.logging.fmt.txt"
				);
				Logger.error(
					MessageFormat.format(message, e.toString())
				);
			}
		}
	}

	/**
	 * Returns the recipients of the burst report from BurstSet.
	 * 
	 * @param burstSet the burst set to look the recipients up in
	 * @param bgSelection the by-group values of the report
	 * @return the recipients of the by-group values
	 * @throws OutputManagementException
	 */
	private static RecipientsInterface getRecipients(
		  BurstSetInterface burstSet
		, ByGroupSelection bgSelection
	) throws OutputManagementException {
		// The by-group values are passed as a String array in selection order; a non-String value
		// makes toArray throw ArrayStoreException.
		return burstSet.getRecipients((String[]) bgSelection.getByGroupValues().toArray(new String[0]));
	}
	
	/**
	 * Generate the burst report for the `bgSelection' data if the
	 * `bgSelection' has recipients, and write it to a new
	 * {@link ReportChunk} of {@code reportHandler}.
	 * 
	 * @param burstContext Contains the burst definition whose
	 * {@link BurstSetInterface} gives the recipients.
	 * @param bgSelection Information about which byGroup values this report will show.
	 * @param reportHandler a {@link ReportChunkManager} to manage the large quantity of bytes
	 * that will be written to disk to in a {@link ReportChunk}
	 * @param render Transcodes a report HTML or PDF report part into into the {@code bgSelection}
	 * data the burst report part will show.
	 * @param diagnoser Report diagnoser. It can be <b>null</b>.
	 * @return <b>true</b> if the burst report was added with success,
	 * <b>false</b> otherwise. In example, this method will return
	 * <b>false</b> if this {@code bgSelection} does not have a 
	 * recipient.
	 * @throws OutputManagementException if there is a problem generating the
	 * burst report with the specified recipients.
	 * @see #_byGroupAnalyzer
	 */
	public boolean generateBurstReport(
		  BurstContextInterface burstContext
		, ByGroupSelection bgSelection
		, ReportChunkManager reportHandler
		, AbstractReportRender render
		, BurstDiagnoserInterface diagnoser
	) throws OutputManagementException {
		
		// Retrieve the recipients to send the report
		// with the specific `bgSelection' data
		BurstDefinitionInterface burstDefinition = burstContext.getBurstDefinition();
		// This variant looks up the recipients in the burst set on every call; the batch loop uses
		// generateBurstReportWithRecipient with the recipients it looked up in advance.
		RecipientsInterface recipients = getRecipients(burstDefinition.getBurstSet(), bgSelection);
		
		// Register burst set diagnosis (if any)
		if (diagnoser != null
			&& recipients != null
		){
			diagnoser.register(bgSelection, recipients);
		}
		
		// Check if the report should be generated
		boolean didGenerate;
		// A report is rendered only when the recipients exist and report having recipients;
		// otherwise no chunk is reserved and false is returned.
		if (recipients != null
			&& recipients.hasRecipients()
		){
			didGenerate = true;
			// Reserve a ReportChunk to write this report to
			ReportChunk reportChunk = reportHandler.newReportChunk();
			
			// Transcode the report to HTML or PDF format
			render.writeByGroupSelection(
				  bgSelection
				, reportChunk
			);				
			
			if (Logger.isInfoEnabled(getClass().getName())){
				String message = RB.getStringResource(
					  "BurstController.generateBurstReport.generatingReport.logging.fmt.txt"
				);
				Logger.info(MessageFormat.format(message
					, new Object[]{
						  reportHandler.getReportFormat()
						, bgSelection
						, recipients.getEmails()
						, recipients.getChannels()
					}
				), getClass().getName());				
			}

			// The chunk receives its by-group value and recipients before it is closed, so
			// publishing and merging can read them.
			reportChunk.setByGroupValue(bgSelection.toString());
			reportChunk.setRecipients(recipients);
			reportChunk.close();
		} else {

			// No recipient for this report. Skipping the report generation
			
			didGenerate = false;
			
			if (Logger.isInfoEnabled(BurstController.class.getName())){
				String message = RB.getStringResource(
					  "BurstController.generateBurstReport.noRecipients.logging.fmt.txt"
				);
				Logger.info(
					  MessageFormat.format(message
						, new Object[]{
							reportHandler.getReportFormat()
							, bgSelection
						}
					)
					, getClass().getName()
				);
			}
		}

		return didGenerate;
	}
	
	/**
	 * Generate the burst report for the `bgSelection' data if the given
	 * recipients exist, and write it to a new {@link ReportChunk}
	 * of {@code reportHandler}.
	 * 
	 * @param recipients the recipients of the report. It can be <b>null</b>.
	 * @param bgSelection Information about which byGroup values this report will show.
	 * @param reportHandler a {@link ReportChunkManager} to manage the large quantity of bytes
	 * that will be written to disk to in a {@link ReportChunk}
	 * @param render Transcodes a report HTML or PDF report part into into the {@code bgSelection}
	 * data the burst report part will show.
	 * @param diagnoser Report diagnoser. It can be <b>null</b>.
	 * @return <b>true</b> if the burst report was added with success,
	 * <b>false</b> otherwise. In example, this method will return
	 * <b>false</b> if this {@code bgSelection} does not have a 
	 * recipient.
	 * @throws OutputManagementException if there is a problem generating the
	 * burst report with the specified recipients.
	 * @see #_byGroupAnalyzer
	 * @see BurstDiagnoserInterface
	 */
	public boolean generateBurstReportWithRecipient(
		  RecipientsInterface recipients
		, ByGroupSelection bgSelection
		, ReportChunkManager reportHandler
		, AbstractReportRender render
		, BurstDiagnoserInterface diagnoser
	) throws OutputManagementException {
		// Register burst set diagnosis (if any)
		if (diagnoser != null
			&& recipients != null
		){
			diagnoser.register(bgSelection, recipients);
		}
		
		// Generates the burst report only if there are recipients for it.
		boolean didGenerate;
		// Returning true only for a rendered report is what lets the caller count this selection
		// towards BATCH_SIZE.
		if (recipients != null
			&& recipients.hasRecipients()
		){
			didGenerate = true;
			
			// Reserve a ReportChunk to write this report to
			ReportChunk reportChunk = reportHandler.newReportChunk();

            
			// Transcode the SASReport to HTML or PDF format
			render.writeByGroupSelection(
				bgSelection
				, reportChunk
			);

			if (Logger.isInfoEnabled(getClass().getName())){
				Logger.info(
					MessageFormat.format(
						  RB.getStringResource(
							  "BurstController.generateBurstReport.generatingReport.logging.fmt.txt"
						  )
						, new Object[]{
							reportHandler.getReportFormat()
							, bgSelection
							, recipients.getEmails()
							, recipients.getChannels()
						}
					)
					, getClass().getName()
				);
			}
			
			// The chunk receives its by-group value and recipients before it is closed;
			// mergeReport copies them from it.
			reportChunk.setByGroupValue(bgSelection.toString());
			reportChunk.setRecipients(recipients);
			reportChunk.close();
		} else {
			
			// No recipient for this report. Skipping the report generation
			didGenerate = false;
			
			if (Logger.isInfoEnabled(BurstController.class.getName())){
				String message = RB.getStringResource(
					  "BurstController.generateBurstReport.noRecipients.logging.fmt.txt"
				);
				Logger.info(
					  MessageFormat.format(message
						, new Object[]{
							reportHandler.getReportFormat()
							, bgSelection
						}
					)
					, getClass().getName()
				);
			}
		}

		return didGenerate;	
	}

	/**
	 * Publish the generated report {@code reportManager} using the
	 * message template of the burst definition to format
	 * the e-mail message.
	 * 
	 * @param publishingManager publish service
	 * @param burstContext where to get the definition being process and the render context
	 * @param reportManager the generated report
	 * @param sectionManager holds the report sections written from the sas report
	 * @throws OutputManagementException
	 */
	public void publish(
		  PublishingManagerInterface publishingManager
		, BurstContextInterface burstContext
		, ReportChunkManager reportManager
		, ReportChunkManager sectionManager
	) throws OutputManagementException {

		ReportChunkManager mergedReportManager = null;
		
		BurstDefinitionInterface burstDefinition = burstContext.getBurstDefinition();
		
		// The merged manager owns its own chunks, so it is disposed after publishing even when
		// publishing throws.
		try {
			mergedReportManager = mergeReport(
				sectionManager
				, reportManager
				, burstDefinition.getSection()
			);
			publishingManager.publish(
				  burstDefinition.getMessageTemplate()
				, mergedReportManager
			);	
		} finally {
			// Only dispose the manager created by the merge
			if (mergedReportManager != null
				&& mergedReportManager != reportManager
			){
				mergedReportManager.dispose();
			}				
		}
	}

	/**
	 * Merges each generated report chunk with the report sections. Returns
	 * {@code reportManager} itself when there are no sections.
	 * 
	 * @param sectionManager the report sections
	 * @param reportManager the generated reports
	 * @param sectionIndex specifies which section to merge
	 * @return the merged reports
	 * @throws OutputManagementException
	 */
	private ReportChunkManager mergeReport(
		  ReportChunkManager sectionManager
		, ReportChunkManager reportManager
		, int sectionIndex
	) throws OutputManagementException {
		ReportChunkManager mergedReportManager = null;
		// An empty section manager means there is nothing to merge, so the same manager is
		// returned and no copy is made.
		if (sectionManager.isEmpty()){
			mergedReportManager = reportManager;
		} else {
			mergedReportManager = new ReportChunkManager(
				  reportManager.getReportName()
				, sectionManager.getReportFormat()
			);

			Iterator iterator = reportManager.iterator();
			while (iterator.hasNext()){
				ReportChunk reportChunk = (ReportChunk) iterator.next();
				ReportChunk mergedChunk = mergedReportManager.newReportChunk();
				// Each merged chunk is closed in finally, so a failed merge does not leave it
				// open.
				try {

					// The merge method is chosen from the generated reports' format: PDF for
					// "pdf", the HTML merge for anything else.
					if ("pdf".equals(reportManager.getReportFormat())){
						ReportMerger.mergePdfReportSections(
							  sectionManager
							, sectionIndex
							, reportChunk
							, mergedChunk
						);
					} else {
						ReportMerger.mergeHMTLReportSections(
							  sectionManager
							, sectionIndex
							, reportChunk
							, mergedChunk
						);
					}
					String[] emails = reportChunk.getEmails();
					String[] channels = reportChunk.getChannels();
					// The recipients are copied to the merged chunk, which would otherwise have no
					// recipients for publishing.
					Recipients recipientDescriptor = new Recipients();
					recipientDescriptor.addAllEmails(emails);
					recipientDescriptor.addAllChannels(channels);
					mergedChunk.setRecipients(
						recipientDescriptor
					);
					
					mergedChunk.setByGroupValue(reportChunk.getByGroupValue());
				} finally {
					mergedChunk.close();
				}
			}
		}
		return mergedReportManager;
	}

	/**
	 * Create a map specifying for each ByGroupSelection in 'bgSelections'
	 * which is the Recipients stored in the burstDefinition's BurstSet.
	 * 
	 * @param bgSelections The buffered by-group values.
	 * @param burstDefinition The burstDefinition 
	 * @return Map of recipients the burst report
	 * is published to. One use is verifying if the report is required to be generated.
	 */
	public static Map buildRecipientMap(
		  List bgSelections
		, BurstDefinitionInterface burstDefinition
	) throws OutputManagementException {
		// Null arguments give an empty map, so every lookup returns null and no report is
		// generated.
		Map recipientMap = new HashMap();
		if (bgSelections != null
			&& burstDefinition != null
		){
			Iterator generationIteratorForRecipients = bgSelections.iterator();
			while (generationIteratorForRecipients.hasNext()){
				ByGroupSelection bgSelection = (ByGroupSelection) generationIteratorForRecipients.next();
				
				BurstSetInterface burstSet = burstDefinition.getBurstSet();
				// An instanceof test is false for null, so a definition without a burst set leaves
				// its selections out of the map.
				if (burstSet instanceof BurstSetInterface){
					RecipientsInterface recipients = getRecipients(burstSet, bgSelection);
					// Selections are keys, so two equal selections share one entry, and the later
					// lookup replaces the earlier one.
					recipientMap.put(bgSelection, recipients);
				}
			}
		}
		
		return recipientMap;
	}

	/**
	 * Sets the cancellation agent for the burst process. The agent is
	 * checked before each report generation. A <b>null</b> value is ignored.
	 * 
	 * @param cancellation bursting cancellation
	 */
	public void setCancellation(CancellationInterface cancellation){
		// Ignoring null keeps a cancellation agent always set, so throwIfCancelled in the batch
		// loop can never meet a null field.
		if (cancellation != null) _cancellation = cancellation;
	}    


	/**
	 * For JUnit testability purposes, be able to set a different Validator.
	 * @param validator
	 */
	public void setValidator(BurstDefinitionValidatorInterface validator){
		_validator = validator;
	}


	/**
	 * Setter.
	 * @param overrider
	 */
	public void setPromptsOverrider(PromptsOverrider overrider){
		// Null is accepted here and turns prompt overriding off in both the test and the full run.
		_overrider = overrider;
	}

	/**
	 * Getter.
	 * @return {@link BurstController#setPromptsOverrider}
	 */
	public PromptsOverrider getPromptsOverrider(){
		return _overrider;
	}
}
