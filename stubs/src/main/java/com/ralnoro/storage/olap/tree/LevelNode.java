// Stand-in for the platform's storage.olap.tree (OLAP data set model): LevelNode holds what it is given.
package com.ralnoro.storage.olap.tree;

public class LevelNode {
}
