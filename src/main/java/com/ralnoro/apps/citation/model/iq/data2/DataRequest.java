/*
 * Gives a request's hidden items as a list and its result items as a collection.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import java.util.Collection;
import java.util.List;

public interface DataRequest {

    List getHiddenItems();

    Collection getResultItems();
}
