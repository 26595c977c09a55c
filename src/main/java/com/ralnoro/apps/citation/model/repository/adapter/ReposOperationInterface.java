/*
 * Declares no methods, so it serves only as a marker type.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

public interface ReposOperationInterface {
}
