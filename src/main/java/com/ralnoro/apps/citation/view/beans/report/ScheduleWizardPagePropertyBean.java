/*
 * Builds header text for a four-step schedule wizard. The static getPageTitle formats a "step N of
 * 4" label into a page title. Calling initialize picks the step's detail message, formats the step
 * text and sets the first/last flags and finish link. The getters expose these values and return
 * the field defaults until initialize runs.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.view.beans.PagePropertyBean;

import java.text.MessageFormat;

import javax.servlet.jsp.PageContext;

public final class ScheduleWizardPagePropertyBean
{
	/**
	 * Static method to get pageTitle from request for the 
	 * wizard pages to use in their pageheader tag
	 */
	public static final String getPageTitle(PageContext pc, int stepNumber) 
	{
		String pageTitle = "";
		int _maxSteps = 4;

		// Steps above 4 get an empty title, while zero and negative steps are still formatted.
		if (stepNumber <= _maxSteps)
		{
			String[] param1 = { String.valueOf(stepNumber), String.valueOf(_maxSteps) };
			// The step label is formatted first and then becomes the only argument of the title
			// format; for example, step 2 gives the arguments {"2","4"}.
			String[] param2 = { MessageFormat.format(PagePropertyBean.getLabelWithoutMnemonic(pc, "wizard.current.step.fmt.txt"), (Object[]) param1) };

			pageTitle = MessageFormat.format(PagePropertyBean.getLabel(pc, "wizard.step.title.fmt.txt"), (Object[]) param2);
		}
		
		return pageTitle;
	}

	/**
	 * Initialize the ScheduleWizardPagePropertyBean
	 */
	public void initialize(PageContext pc, int stepNum, int displayStepNum, int maxSteps)
	{
		_stepNumber = stepNum;
		_numberSteps = maxSteps;

		// A stepNum outside 1 to 4 keeps the earlier _stepText, which is "" on a fresh bean.
		switch (stepNum)
		{
			case 1:
				_stepText = PagePropertyBean.getMessage(pc, "schedule.wizard.step.executionTime.details.txt");
				break;
			case 2:
				_stepText = PagePropertyBean.getMessage(pc, "schedule.wizard.step.prompts.details.txt");
				break;
			case 3:
				_stepText = PagePropertyBean.getMessage(pc, "schedule.wizard.step.destination.details.txt");
				break;
			case 4:
				_stepText = PagePropertyBean.getMessage(pc, "schedule.wizard.step.summary.details.txt");
				break;
		}

		// The displayed number and total come from the parameters, but the first/last flags below
		// are tied to fixed steps 1 and 4.
		String[] args = { String.valueOf(displayStepNum), String.valueOf(_numberSteps), _stepText };
		_whichStepText = MessageFormat.format(PagePropertyBean.getMessage(pc, "schedule.wizard.step.fmt.txt"), (Object[]) args);
		// Both flags are reset so that calling initialize again drops the previous step's flags.
		_firstStep = false;
		_lastStep = false;
		_finishPageLink = "scheduleWizardFinish.do";

		if (_stepNumber == 1)
		{
			_firstStep = true;
		}
		else if (_stepNumber == 4)
		{
			_lastStep = true;
		}
	}

	public boolean isFirstStep()
	{
		return _firstStep;
	}
	
	public boolean isLastStep()
	{
		return _lastStep;
	}
	
	public String getWhichStepText()
	{
		return _whichStepText;
	}
	
	public String getStepText()
	{
		return _stepText;
	}

	public int getStepNumber()
	{
		return _stepNumber;
	}

	public String getFinishPageLink()
	{
		return _finishPageLink;
	}


	private String _whichStepText = "";
	private String _stepText = "";
	private int _stepNumber = 0;
	private boolean _firstStep = false;
	private boolean _lastStep = false;
	private String _finishPageLink = "#";
	private int _numberSteps = 4;
}
