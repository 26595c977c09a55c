/*
 * Orders LabelValueBeans by label with a Collator for the given locale, so the order follows that
 * language's rules instead of character codes.
 */
package com.ralnoro.apps.citation.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.apache.struts.util.LabelValueBean;

/**
 * Orders label-value beans by label, as the locale sorts text.
 */
public class LabelBeanComparator implements Comparator {

    private final Collator _collator;

    public LabelBeanComparator(Locale locale) {
        // A null locale falls back to the JVM default.
        _collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        return _collator.compare(((LabelValueBean) o1).getLabel(), ((LabelValueBean) o2).getLabel());
    }
}
