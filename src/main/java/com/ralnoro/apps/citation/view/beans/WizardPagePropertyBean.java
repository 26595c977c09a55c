package com.ralnoro.apps.citation.view.beans;

import java.text.MessageFormat;

import javax.servlet.jsp.PageContext;

/**
 * Holds the texts and navigation links of one report wizard page; the getters return placeholder
 * values until initialize() has been called.
 */
public final class WizardPagePropertyBean
{
	private String _whichStepText = "";
	private String _stepText = "";
	private int _stepNumber = 0;
	private boolean _firstStep = false;
	private boolean _lastStep = false;
	private String _prevPageLink = LINK_LITERAL;
	private String _nextPageLink = LINK_LITERAL;
	private String _finishPageLink = LINK_LITERAL;

	// Number of steps in the report creation wizard
	private static int NUMBER_OF_STEPS = 5;

	/**
	 * Link value held by the previous, next and finish links until initialize() assigns real page
	 * links.
	 */
	private static String LINK_LITERAL = "#";

	/**
	 * Returns the report wizard TITLE taking into account the current step number of the report wizard.
	 * <p>
	 * If the specified step number is greater than the overall number of steps in the report wizard (NUMBER_OF_STEPS)
	 * the preview title is returned, otherwise the "Step N..." title.
	 * 
	 * @param pageContext a PageContext object (obtained from a JSP page)
	 * @param stepNumber current step number of the report wizard
	 * @return report wizard TITLE
	 */
	public static final String getPageTitle( PageContext pageContext, int stepNumber )
	{
		String title = "";

		// Any step above NUMBER_OF_STEPS gets the preview title. With 5 steps, step 6 is the
		// preview page; zero and negative step numbers still take the "Step" branch.
		if ( stepNumber <= NUMBER_OF_STEPS )
		{
			String[] stepArgs = { String.valueOf( stepNumber ), String.valueOf( NUMBER_OF_STEPS ) };
			// Two-stage format: the inner "current step" text takes {0}=step and {1}=total, e.g.
			// "3" and "5". That result is then passed as the single argument of the title pattern.
			String[] wizardArgs = { MessageFormat.format(
					PagePropertyBean.getLabelWithoutMnemonic( pageContext, "wizard.current.step.fmt.txt" ),
					(Object[]) stepArgs ) };

			title = MessageFormat.format( PagePropertyBean.getLabel( pageContext, "wizard.step.title.fmt.txt" ),
					(Object[]) wizardArgs );
		}
		else
		{ // report wizard preview page only
			title = PagePropertyBean.getLabel( pageContext, "wizard.preview.title.txt" );
		}

		return title;
	}

	/**
	 * Initializes the report creation wizard.
	 * <p>
	 * Note: The current step number of the report creation wizard is explicitly passed as a parameter.
	 * 
	 * @param pageContext a PageContext object (obtained from a JSP page)
	 * @param stepNumber current step number of the report wizard
	 */
	public void initialize( PageContext pageContext, int stepNumber )
	{
		_stepNumber = stepNumber;

		// extract the internationalized "Step Description" of the current step
		_stepText = PagePropertyBean.getMessage( pageContext, "wizard.step." + _stepNumber + ".details.txt" );

		// build the internationalized "Current Step..." message
		String[] msgArgs = { String.valueOf( _stepNumber ), String.valueOf( NUMBER_OF_STEPS ), _stepText };
		// Argument order is {0}=step number, {1}=total steps, {2}=step description; the resource
		// pattern must use these indexes.
		_whichStepText = MessageFormat.format( PagePropertyBean.getMessage( pageContext, "wizard.step.fmt.txt" ),
				(Object[]) msgArgs );

		// initialize the text which defines the URL of the NEXT/PREVIOUS pages
		// NOTE: this programmatic-logic may require updating/revision if new steps are added/removed. That is, the
		// _lastStep value may require revisiting.
		_firstStep = false;
		_lastStep = false;
		// The finish link is the same for every step.
		_finishPageLink = "reportWizardStep6.do";

		// On step 1 the previous link is not reassigned, so it keeps whatever value the bean
		// already had (LINK_LITERAL on a new bean).
		if ( _stepNumber == 1 )
		{
			_firstStep = true;
			_nextPageLink = "reportWizardStep2.do";
		}
		else
		{ // operating on any step other than the first
			// initialize the URL -links- to the previous and next steps
			_prevPageLink = "reportWizardStep" + ( _stepNumber - 1 ) + ".do";
			// For step 3 this gives "reportWizardStep2.do" and "reportWizardStep4.do". On step 5
			// the next link equals the finish link.
			_nextPageLink = "reportWizardStep" + ( _stepNumber + 1 ) + ".do";

			// Is this the last step in the report creation wizard? If so, then
			// only a Previous and Finish button is displayed.
			if ( _stepNumber == 5 )
				_lastStep = true;
		}
	}

	/**
	 * Is this the "1st" step in the report creation wizard? If so, then only a Cancel and Next button is displayed
	 * 
	 * @return boolean isFirstStep
	 */
	public boolean isFirstStep()
	{
		return _firstStep;
	}

	/**
	 * Is this the "last" step in the report creation wizard? If so, then only Previous and Finish buttons are displayed.
	 * 
	 * @return boolean isLastStep
	 */
	public boolean isLastStep()
	{
		return _lastStep;
	}

	/**
	 * Returns the text of in the "Step <step number> of N" sentence at the top of the report wizard page. This is an
	 * internationalized string.
	 * 
	 * @return String whichStepText
	 */
	public String getWhichStepText()
	{
		return _whichStepText;
	}

	/**
	 * Returns the description of the current step in the report creation wizard. This is an internationalized string.
	 * 
	 * @return String _stepText
	 */
	public String getStepText()
	{
		return _stepText;
	}

	/**
	 * Returns the current step number of the report creation wizard.
	 * 
	 * @return int _stepNumber
	 */
	public int getStepNumber()
	{
		return _stepNumber;
	}

	/**
	 * Returns the URL -link- of the step preceding the current step of the report creation wizard.
	 * <p>
	 * Note: the value returned is LINK_LITERAL until a step other than the first has been initialized.
	 * 
	 * @return String _prevPageLink
	 */
	public String getPreviousPageLink()
	{
		return _prevPageLink;
	}

	/**
	 * Returns the URL -link- of the step succeeding the current step of the report creation wizard.
	 * <p>
	 * Note: the value returned is LINK_LITERAL until the bean has been initialized.
	 * 
	 * @return String _nextPageLink
	 */
	public String getNextPageLink()
	{
		return _nextPageLink;
	}

	/**
	 * Returns the URL -link- to be navigate to when the "Finish" button is pressed.
	 * <p>
	 * This is the URL -link- of the final step in the report creation wizard.
	 * 
	 * @return String _finishPageLink
	 */
	public String getFinishPageLink()
	{
		return _finishPageLink;
	}
}
