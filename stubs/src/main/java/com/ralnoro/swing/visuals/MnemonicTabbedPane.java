// Stand-in for the platform's swing.visuals (desktop components): a tabbed pane whose tabs are chosen by their mnemonic keys (Swing's own).
package com.ralnoro.swing.visuals;

import javax.swing.JTabbedPane;

public class MnemonicTabbedPane extends JTabbedPane {
}
