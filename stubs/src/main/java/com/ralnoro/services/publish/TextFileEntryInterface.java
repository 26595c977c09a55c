// Stand-in for the platform's services.publish: a text file entry of a result package.
package com.ralnoro.services.publish;

public interface TextFileEntryInterface extends EntryInterface {
}
