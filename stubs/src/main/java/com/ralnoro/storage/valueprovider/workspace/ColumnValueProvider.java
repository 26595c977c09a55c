// Stand-in for the platform's storage.valueprovider.workspace (query engine): ColumnValueProvider holds what it is given.
package com.ralnoro.storage.valueprovider.workspace;

public class ColumnValueProvider {
}
