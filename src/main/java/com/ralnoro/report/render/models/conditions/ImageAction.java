package com.ralnoro.report.render.models.conditions;

import com.ralnoro.rpf.ActionInterface;

/**
 * The action of a condition that shows the condition's image in its targets.
 */
public class ImageAction implements ActionInterface
{}
