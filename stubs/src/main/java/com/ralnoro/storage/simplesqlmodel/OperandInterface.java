// Stand-in for the platform's storage.simplesqlmodel (query engine): the OperandInterface interface.
package com.ralnoro.storage.simplesqlmodel;

public interface OperandInterface {
}
