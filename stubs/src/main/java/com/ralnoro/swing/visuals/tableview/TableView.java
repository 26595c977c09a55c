// Stand-in for the platform's swing.visuals.tableview (desktop component models): the desktop table view (a report table keeps one; nothing is drawn here).
package com.ralnoro.swing.visuals.tableview;

public class TableView {
}
