package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Locale;

/**
 * Encapsulates report prompt information and behaviour.  A prompt has a definition
 * (label, details, default responses, constraints) and the user responses given to it,
 * and it belongs to a prompt session ({@link #getPromptSession()}).
 */
public interface PromptInterface {

/**
 * Taken from the property "webreportstudio.2nd.gen.prompt.model.active"; true by default.
 */
public static final boolean RUN_AGAINST_2ND_GEN_PROMPT_MODEL = 
    PropertyHelper.getPropertyAsBool("webreportstudio.2nd.gen.prompt.model.active", true);

/**
 * Codes 0 to 4; TIME and NUMERIC share 4, so a code alone cannot tell them apart.
 */
public static final int CONSTRAINT_CODE_RESPONSE_LENGTH = 0;
public static final int CONSTRAINT_CODE_RESPONSE_COUNT = 1;
public static final int CONSTRAINT_CODE_DATE_TYPE = 2;
public static final int CONSTRAINT_CODE_INTEGER_TYPE = 3;
public static final int CONSTRAINT_CODE_NUMERIC_TYPE = 4;
/**
 * Shares its value with {@link #CONSTRAINT_CODE_NUMERIC_TYPE}.
 */
public static final int CONSTRAINT_CODE_TIME_TYPE = 4;

/**
 * Answers whether the current prompt definition compares equal with an alternative
 * definition according to the definition properties.
 */
public boolean isDefinitionEqual(PromptInterface alternative);

/**
 * Answers whether the prompt's definition properties can be changed.
 */
public boolean isDefinitionModifiable();

/**
 * Brief descriptive details of the prompt definition.
 */
public String getDetails();

/**
 * Sets the descriptive details.
 */
public void setDetails(String details) throws PromptException;

/**
 * Label of this prompted report parameter.
 */
public String getLabel();

/**
 * Sets the prompted report parameter's label.
 * @throws PromptException  this operation did not succeed.
 */
public void setLabel(String label) throws PromptException;

/**
 * Return text useful in determining appropriate responses, with respect to the passed
 * locale.
 * @param locale locale in which to show the hint text 
 * @return hint text with respect to the passed locale
 */
public String getHintText(Locale locale);

/**
 * Set default user responses (string representations of the default prompted
 * report parameter values).
 */
public void setDefaultResponses(String[] defaultValue) throws PromptException;

/**
 * Default user responses (string representations of the default prompted report parameter
 * values).
 */
public String[] getDefaultResponses();

/**
 * Clear the responses that have been specified to answer the prompt question.
 */
public void clearUserResponses();

/**
 * Set responses (string representations of prompted report parameter values) that have
 * been specified to answer the prompt question.
 */
public void setUserResponses(String[] userResponses);

/**
 * See {@link #setUserResponses}.
 */
public String[] getUserResponses();

/**
 * Return the responses in string form that represent the passed value.
 */
public String[] convertValueIntoUserResponses(Object value) throws PromptException;

/**
 * Sets the candidate items (labels and values) for the prompt responses.
 * See {@link #isResponseValueCandidatesAllowedOnly()}.
 */
public void setResponseValueCandidateItems(PromptValue[] candidateItems) throws PromptException;

/**
 * Retrieve the candidate items of the prompted report parameter, including
 * individual labels and values.
 */
public PromptValue[] getResponseValueCandidateItems();

/**
 * Answers whether responses are restricted to the items returned by 
 * {@link #getResponseValueCandidateItems()}.
 */
public boolean isResponseValueCandidatesAllowedOnly();

/**
 * Answers whether the prompt supports only a single response.  
 */
public boolean isSingleValued();

/**
 * Answers whether this prompt can support multiple value responses.
 */
public boolean isMultiValueCapable();

/**
 * Answers whether multiple values are allowed for this prompt.
 */
public boolean isMultipleValuesAllowed();

/**
 * Answers whether the prompt must have a response.
 */
public boolean isResponseRequired();

/**
 * Commit the current user responses.
 */
public void commitResponses() throws PromptException;

/**
 * Reset the user responses specified to answer the prompt question.
 */
public void reset() throws PromptException;

/**
 * Validate that the committed responses satisfy the constraints of the definition.
 */
public void validateResponses() throws PromptException;

/**
 * Validate that the given responses satisfy the constraints of the definition.
 */
public void validateResponses( String[] responses) throws PromptException;

/**
 * Convenience when checking a single response.
 */
void validateResponse(String response) throws PromptException;

/**
 * Returns the committed values as a string.
 */
public String dumpCommittedValues();

/**
 * Commits any changes still outstanding; may throw PromptException.
 */
public void commitOutstandingChanges() throws PromptException;

/**
 * Maximum number of responses allowed for this prompt.
 */
public int getMaximumResponses();

/**
 * Set the maximum number of responses ({@link #getMaximumResponses}).
 */
public void setMaximumResponses(int maximumResponses) throws PromptException;

/**
 * Minimum number of responses allowed for this prompt. 
 */
public int getMinimumResponses();

/**
 * Set the minimum number of responses ({@link #getMinimumResponses}).
 */
public void setMinimumResponses(int minimumResponses) throws PromptException;

/**
 * Return prompt identifying information.
 */
public String getId();

/**
 * Set the prompt session this prompt belongs to.
 */
public void setPromptSession(PromptSessionInterface session);

/**
 * The prompt session this prompt belongs to.
 */
public PromptSessionInterface getPromptSession();

/**
 * Tells whether the values for this prompt are generated dynamically.
 */
public boolean isValueGenerationDynamic();

/**
 * Tells whether dynamic value generation is enabled.
 */
public boolean isDynamicValueGenerationEnabled();

/**
 * Loads the dynamic values; the outcome is read from getLoadDynamicValuesStatus().
 */
public void loadDynamicValues() throws PromptException;

/**
 * Status of the operation to load dynamic values: one of {@link #LOAD_VALUES_NO_STATUS},
 * {@link #LOAD_VALUES_SUCCESS} and {@link #LOAD_VALUES_FAIL}.
 */
public int getLoadDynamicValuesStatus();

/**
 * No load status is available.
 */
public static final int LOAD_VALUES_NO_STATUS = 0;

/**
 * Loading of dynamic values succeeded.
 */
public static final int LOAD_VALUES_SUCCESS = 1;

/**
 * Loading of dynamic values failed.
 */
public static final int LOAD_VALUES_FAIL = 2;

}
