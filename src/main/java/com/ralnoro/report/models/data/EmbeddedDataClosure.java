/*
 * Declares an empty class, visible only to types within this data package.
 */
package com.ralnoro.report.models.data;

class EmbeddedDataClosure {
}
