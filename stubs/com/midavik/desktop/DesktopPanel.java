// Stand-in for the native v35 client's desktop sidebar, where plug-ins add their buttons.
package com.midavik.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DesktopPanel extends JPanel {
    public DesktopPanel() {
        super(new BorderLayout());
        setBackground(new Color(40, 36, 30));
        setPreferredSize(new Dimension(180, 503));
        JLabel title = new JLabel("Sidebar", SwingConstants.CENTER);
        title.setForeground(new Color(220, 200, 150));
        add(title, BorderLayout.NORTH);
    }
}
