/*
 * Builds a settings dialog for the HD plugin configuration inside the client's window. install
 * puts a button in the desktop sidebar when that panel is present, and it registers Ctrl+H. Both
 * routes lead to show, as does open. show reads every visible annotated config getter and groups
 * the getters into tabs by section. It then picks a Swing control by return type, and each control
 * writes its change straight back to the "hd" config group.
 */
package com.velvitro.hd;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.runelite.client.RuneLite;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.Range;

import rs117.hd.HdPluginConfig;

/**
 * Settings dialog for the 117HD configuration, hosted in the native client window.
 */
final class HdSettings
{
	static void open(Canvas canvas)
	{
		show((JFrame)SwingUtilities.getWindowAncestor(canvas), null, null);
	}

	static void install(Canvas canvas, ConfigManager config, HdPluginConfig hd)
	{
		Window root = SwingUtilities.getWindowAncestor(canvas);
		// A window that is not a JFrame stops install with an exception, so no button or shortcut
		// is registered.
		if (!(root instanceof JFrame))
		{
			throw new IllegalStateException("Native client window missing");
		}
		JFrame frame = (JFrame)root;
		JButton button = new JButton("117 HD settings");
		button.setToolTipText("Lighting, shadows, textures, water and performance · Ctrl+H");
		button.setBackground(new Color(29, 33, 38));
		button.setForeground(new Color(255, 210, 97));
		button.setFocusPainted(false);
		button.addActionListener(event -> show(frame, config, hd));
		// When no matching panel is found, only the button is skipped. The Ctrl+H shortcut is
		// still registered below.
		Container sidebar = findSidebar(frame.getContentPane());
		if (sidebar != null)
		{
			sidebar.add(button, BorderLayout.SOUTH);
			sidebar.validate();
		}
		// The dispatcher sees keys from every window. It returns true, consuming the event, only
		// for a Ctrl+H press while the client frame is the active window. Any other key passes
		// through.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(event -> {
			if (event.getID() != KeyEvent.KEY_PRESSED || !event.isControlDown()
				|| event.getKeyCode() != KeyEvent.VK_H)
			{
				return false;
			}
			KeyboardFocusManager keyboard = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			if (keyboard.getActiveWindow() != frame)
			{
				return false;
			}
			show(frame, config, hd);
			return true;
		});
	}

	/**
	 * Does a depth-first search that checks the container itself before its children. It returns
	 * the first container whose class name matches exactly, or null.
	 */
	private static Container findSidebar(Container parent)
	{
		if (parent.getClass().getName().equals("com.midavik.desktop.DesktopPanel"))
		{
			return parent;
		}
		for (Component child : parent.getComponents())
		{
			if (child instanceof Container)
			{
				Container found = findSidebar((Container)child);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static void show(JFrame owner, ConfigManager c, HdPluginConfig h)
	{
		ConfigManager config = RuneLite.getInjector().getInstance(ConfigManager.class);
		HdPluginConfig hd = RuneLite.getInjector().getInstance(HdPluginConfig.class);
		// The dialog is non-modal and a new one is built per call, so several can be open at once.
		// Closing one disposes it.
		JDialog dialog = new JDialog(owner, "VelviTro · 117 HD settings", false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JTabbedPane tabs = new JTabbedPane();
		// Insertion order keeps tab order equal to the order in which each section first appears
		// after sorting.
		Map<String, JPanel> panels = new LinkedHashMap<>();
		List<Method> settings = new ArrayList<>();
		for (Method m : HdPluginConfig.class.getMethods())
		{
			ConfigItem a = m.getAnnotation(ConfigItem.class);
			// Only zero-argument getters that carry a non-hidden ConfigItem are kept, so setters
			// and hidden keys get no row.
			if (m.getParameterCount() == 0 && a != null && !a.hidden())
			{
				settings.add(m);
			}
		}
		// Sorting is by the annotation's position only. Because List.sort is stable, items with
		// equal positions keep the order that getMethods returned.
		settings.sort(Comparator.comparingInt(m -> m.getAnnotation(ConfigItem.class).position()));
		for (Method method : settings)
		{
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			// Items with an empty section are grouped under a tab named General.
			String section = item.section().isEmpty() ? "General" : item.section();
			JPanel tab = panels.get(section);
			if (tab == null)
			{
				tab = new JPanel();
				tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
				panels.put(section, tab);
				tabs.addTab(section, new JScrollPane(tab));
			}
			JPanel row = new JPanel(new BorderLayout(12, 4));
			row.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
			JLabel label = new JLabel(item.name());
			// Wrapping in html lets Swing render markup in the description inside the tooltip.
			label.setToolTipText("<html>" + item.description() + "</html>");
			row.add(label, BorderLayout.WEST);
			try
			{
				// The current value is read through the live config proxy, so each control starts
				// at the saved setting.
				Object value = method.invoke(hd);
				Class<?> type = method.getReturnType();
				JComponent control;
				// The first match among the return-type checks decides the control. Any type not
				// matched here falls through to a plain text field.
				if (type == boolean.class)
				{
					JCheckBox box = new JCheckBox();
					box.setSelected((Boolean)value);
					box.addActionListener(event -> config.setConfiguration(
						"hd", item.keyName(), box.isSelected()));
					control = box;
				}
				else if (type.isEnum())
				{
					JComboBox<Object> box = new JComboBox<>(type.getEnumConstants());
					box.setSelectedItem(value);
					box.addActionListener(event -> config.setConfiguration(
						"hd", item.keyName(), box.getSelectedItem()));
					control = box;
				}
				else if (type == int.class)
				{
					Range range = method.getAnnotation(Range.class);
					// Without a Range annotation the spinner spans the full int range. With one, a
					// stored value outside min..max makes SpinnerNumberModel throw
					// IllegalArgumentException.
					int min = range != null ? range.min() : Integer.MIN_VALUE;
					int max = range != null ? range.max() : Integer.MAX_VALUE;
					JSpinner spinner = new JSpinner(new SpinnerNumberModel(
						((Number)value).intValue(), min, max, 1));
					spinner.addChangeListener(event -> config.setConfiguration(
						"hd", item.keyName(), spinner.getValue()));
					control = spinner;
				}
				else if (type == Color.class)
				{
					JButton button = new JButton("Choose color");
					button.setBackground((Color)value);
					button.addActionListener(event -> {
						// showDialog returns null on cancel, so a cancelled choice leaves both the
						// config and the button colour unchanged.
						Color chosen = JColorChooser.showDialog(
							dialog, item.name(), button.getBackground());
						if (chosen != null)
						{
							config.setConfiguration("hd", item.keyName(), chosen);
							button.setBackground(chosen);
						}
					});
					control = button;
				}
				else
				{
					// The field shows the raw stored string rather than the getter's value. It
					// writes only when Enter fires its action, not on every keystroke.
					JTextField field = new JTextField(
						config.getConfiguration("hd", item.keyName()), 20);
					field.addActionListener(event -> config.setConfiguration(
						"hd", item.keyName(), field.getText()));
					control = field;
				}
				// These two keys are shown read-only, but their current value is still displayed.
				if (item.keyName().equals("legacyRenderer2")
					|| item.keyName().equals("expandedMapLoadingChunks"))
				{
					control.setEnabled(false);
					control.setToolTipText("VelviTro v35 uses its native 104-square scene and the 117HD Legacy renderer.");
				}
				row.add(control, BorderLayout.EAST);
			}
			catch (ReflectiveOperationException error)
			{
				// A failed getter call aborts the whole dialog before it is shown.
				throw new IllegalStateException("Cannot read official HD configuration", error);
			}
			tab.add(row);
		}
		dialog.add(tabs);
		dialog.setSize(780, 620);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
