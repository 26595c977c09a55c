// Stand-in for the platform's storage.simplesqlmodel (query engine): the Expression interface.
package com.ralnoro.storage.simplesqlmodel;

import java.util.List;

public interface Expression {
	List getOperands();
}
