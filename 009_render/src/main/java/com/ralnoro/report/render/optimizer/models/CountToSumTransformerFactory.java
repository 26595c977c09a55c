package com.ralnoro.report.render.optimizer.models;

/**
 * Creates the transformers that turn counts into sums of counts.
 */
public interface CountToSumTransformerFactory
{

}
