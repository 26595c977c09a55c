package com.ralnoro.report.repository;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A composite test suite (that is a test suite composed of different test
 * suites). <p>
 *
 * To add tests, list the test classes in the suite() method of this class.
 * There is no need to enumerate the test methods.
 */
public class TestALL {
    /** System property indicating the userid to use for testing */
    static final String USER_SYSPROP = "test.user";
    /** Default userid for testing */
    static final String USER_DEFAULT = "omruser";
    /** System property indicating the password to use for testing */
    static final String PW_SYSPROP = "test.password";
    /** Default password for testing */
    static final String PW_DEFAULT = "PASSWORD_PLACEHOLDER";
    /** System property indicating the domain to use for testing */
    static final String DOMAIN_SYSPROP = "test.domain";
    /** Default domain for testing */
    static final String DOMAIN_DEFAULT = "EXAMPLEDOMAIN";

   /**
    * Composite test suite
    * @return composite test suite
    */
   public static Test suite() {
      // Only TestReportManagementCache is in the suite at present; other test classes must be
      // added here to run.
      TestSuite suite = new TestSuite("Test for com.ralnoro.report.repository");
       suite.addTest(new TestSuite( TestReportManagementCache.class ) );
       return suite;
   }
}
