/*
 * A RepeatingBand that adds two position name constants and a private position field preset to
 * BOTTOM_OF_PAGE's text.
 */
package com.ralnoro.report.models;

public class Footer extends RepeatingBand {

    public Footer() {
        super();
    }

    public static final String FLOATING = "Floating";
    public static final String BOTTOM_OF_PAGE = "BottomOfPage";
    private String _dummyPosition = "BottomOfPage";
}
