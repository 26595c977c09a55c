// Stand-in for the platform's swing.visuals.tableview (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.tableview;

public class TableView {
}
