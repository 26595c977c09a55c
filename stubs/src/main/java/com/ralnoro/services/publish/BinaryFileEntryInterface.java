// Stand-in for the platform's services.publish: a binary file entry of a result package.
package com.ralnoro.services.publish;

public interface BinaryFileEntryInterface extends EntryInterface {
}
