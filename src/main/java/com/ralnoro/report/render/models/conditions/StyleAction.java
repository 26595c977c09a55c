package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;

/**
 * The action of a condition that applies the condition's style to its targets.
 */
public class StyleAction implements ActionInterface
{}
