package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the editor of one prompt and takes the user's responses to it.
 */
public interface PromptRendererInterface {

    public PromptInterface getPrompt();

    /**
     * The user's responses to the prompt, as entered in the editor.
     */
    public void setUserResponses(String[] responses);

    /** Moves the prompt's current values into the editor. */
    public void moveDataToView();

    public void updateLocaleSensitiveInfo(Locale locale);

    /**
     * Writes the prompt's editor to out for the current request.
     */
    public void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException;
}
