package com.ralnoro.report.render.batch;

import com.ralnoro.report.render.batch.core.BatchDriverWrapper;

/**
 * The GenerationFactory class is a factory for an implementation of the
 * {@link GenerationInterface} interface.
 */
public final class GenerationFactory {

    /**
     * The private constructor ensures that the class cannot be instantiated.
     */
    private GenerationFactory() {
    }

    /**
     * Returns an implementation of the GenerationInterface interface.
     *
     * @return an instance of GenerationInterface
     */
    public static GenerationInterface getGenerator() {
        // Each call returns a new BatchDriverWrapper, so callers never share a generator instance.
        return new BatchDriverWrapper();
    }

}
