package com.ralnoro.apps.citation.config;

/**
 * This factory provides the single instance {@link BuildDataInterface} used in
 * the SAS Web Report Studio web application. This build data provider is used
 * by various modules to document the release name, release number, and date
 * when this release was built.
 */
public class BuildDataFactory {
    /**
     * The cached build data provider. If this field is null at the time
     * {@link #getBuildDataProvider()} is called, it will be initialized.
     */
    private static BuildDataInterface _provider = null;

    /**
     * The private constructor prevents direct instantiation. The factory is
     * intended to be used statically.
     */
    private BuildDataFactory() {
    }

    /**
     * Returns the build data provider for the current running instance of SAS
     * Web Report Studio.
     * @return The build data provider.
     */
    public static final BuildDataInterface getBuildDataProvider() {
        // The provider is created lazily on first use and then reused for every later call, so its
        // build date and version are read only once per class loader.
        if (null == _provider) {
            _provider = new BuildDataImpl();
        }
        return _provider;
    }

    /**
     * Main method to run this class from the command line to observe the
     * results. This method prints the actual class used to implement the build
     * data provider and then the summary message.
     * @param args Command line arguments are ignored.
     */
    public static void main(final String[] args) {
        // Printing the concrete class shows which implementation the factory chose.
        System.out.println(BuildDataFactory.getBuildDataProvider().getClass());
        // Passing null asks for the summary in the execution locale.
        System.out.println(BuildDataFactory.getBuildDataProvider()
                .getSummary(null));
    }
}
