/*
 * Builds the output information for a burst run by retrieving the metadata entity named by the
 * arguments' source and pairing it with a burst directive built from the same arguments. The
 * directive carries the test-run flags, either a prompt set or a prompts file, and the channel
 * age.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.bursting.BurstDirective;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;

/**
 * Generates the output information for a burst run.
 * 
 */
public class BurstOutputInformationGenerator extends
        OutputInformationGenerator
{
    public BurstOutputInformationGenerator(
        MetadataHandlerInterface metadataEntityHandler)
    {
        super(metadataEntityHandler);
    }

    public OutputInformation[] generate(
    	OutputExecutionArgumentsInterface executionArguments, SessionContextInterface context)
			throws OutputManagementException
    {
        String entityIdentifier = executionArguments.getSource();

        ArrayList result = new ArrayList();

        MetadataEntityInterface metadataEntity = getMetadataEntityHandler().retrieve(context,entityIdentifier);

        OutputDirectiveInterface outputDirective = createBurstDirective(executionArguments);
        result.add(new OutputInformation(metadataEntity,outputDirective));
        // The array returned always has exactly one element.
        return (OutputInformation[])result.toArray(new OutputInformation[0]);
    }

    // prompt set takes precedence over prompts file
    private OutputDirectiveInterface createBurstDirective(OutputExecutionArgumentsInterface epArguments) throws OutputManagementException
    {
        BurstDirective directive = new BurstDirective(new CancellationImpl(),new Object());

        // A test run also turns on test-run email; otherwise both keep the directive's defaults.
        if (epArguments.isTestRun())
        {
            directive.setTestRun(true);
            directive.setTestRunEmailEnabled(true);
        }
        
        String[] promptSet = epArguments.getPromptSets();
        
        // Only the first prompt set is used: for {"A", "B"} the directive gets "A" and any prompts
        // file is ignored, while a null array, an empty array or a null first entry falls through
        // to the prompts file.
        if (promptSet != null && promptSet.length > 0 && promptSet[0] != null)
        {
        	directive.setPromptSet(promptSet[0]);
        }
        else
        {
        	String promptsFile = epArguments.getPromptsFile();
        	if (promptsFile != null)
        	{
        		directive.setPromptsFile(promptsFile);
        	}
        }
        
        String channelAgeArg = epArguments.getChannelAge();
        if (channelAgeArg != null) {
                int channelAge = ChannelUtil.extractChannelAge(channelAgeArg);
                // A parsed age of zero or less is not set, so the directive keeps its default
                // channel age.
                if (channelAge>0) {
                        directive.setChannelAge(channelAge);
                }
        }

        return directive;
    }

}
