/*
 * Opens the HdSettings dialog against a fresh ConfigManager and checks the control built for each
 * setting type. It also checks that edits go straight to the config. rows collects label-control
 * pairs from the dialog's component tree. The test replaces RuneLite's injector while the dialog
 * is open and restores it in finally.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.*;

import net.runelite.client.RuneLite;
import net.runelite.client.config.ConfigManager;
import org.junit.jupiter.api.Test;

import rs117.hd.HdPluginConfig;

class SettingsTest {
	/** Each row's label text and its control. */
	static void rows(Container parent, Map<String, Component> controls) {
		Component[] children = parent.getComponents();
		// A container with exactly two children, a label first, counts as a row; recursion still
		// enters every container, rows included.
		if (children.length == 2 && children[0] instanceof JLabel label) controls.put(label.getText(), children[1]);
		for (Component child : children)
			if (child instanceof Container container) rows(container, controls);
	}

	@Test
	void dialogBuildsAControlPerTypeAndSaves() throws Exception {
		// A manager in a new folder, so every setting starts at its default.
		ConfigManager config = RuleTestBase.config();
		Injector old = RuneLite.getInjector();
		// The dialog reads its config through the global injector, so a new injector binding only
		// this manager and its HdPluginConfig takes its place.
		RuneLite.setInjector(Guice.createInjector(binder -> {
			binder.bind(ConfigManager.class).toInstance(config);
			binder.bind(HdPluginConfig.class).toInstance(config.getConfig(HdPluginConfig.class));
		}));
		JFrame frame = new JFrame();
		Map<String, Component> controls = new HashMap<>();
		try {
			// Built on the Swing thread; the dialog is owned by the frame holding the canvas, so
			// its rows are found through getOwnedWindows.
			SwingUtilities.invokeAndWait(() -> {
				Canvas canvas = new Canvas();
				frame.add(canvas);
				HdSettings.open(canvas);
				for (Window window : frame.getOwnedWindows()) rows(window, controls);
			});
			SpinnerNumberModel brightness = (SpinnerNumberModel) ((JSpinner) controls.get("Brightness")).getModel();
			// Brightness: minimum 1, maximum 50, default 20.
			assertArrayEquals(new Object[] {1, 50, 20},
				new Object[] {brightness.getMinimum(), brightness.getMaximum(), brightness.getValue()});
			assertEquals(new Color(32, 82, 110), ((JButton) controls.get("Water colour")).getBackground());
			// Legacy renderer and extended map loading are shown but disabled, matching the values
			// the program forces; the model cache size stays editable.
			assertFalse(controls.get("Legacy renderer").isEnabled());
			assertFalse(controls.get("Extended map loading").isEnabled());
			assertTrue(controls.get("Model cache size (MiB)").isEnabled());
			JComboBox<?> shadows = (JComboBox<?>) controls.get("Shadows");
			assertEquals(HdPluginConfig.ShadowMode.DETAILED, shadows.getSelectedItem());
			// Edits happen on the Swing thread and are read back from the manager right after, so
			// each control saves as it changes.
			SwingUtilities.invokeAndWait(() -> {
				((JCheckBox) controls.get("Ground textures")).doClick();
				shadows.setSelectedItem(HdPluginConfig.ShadowMode.FAST);
			});
			// Ground textures starts on, so a single click stores false.
			assertEquals("false", config.getConfiguration("hd", "groundTextures"));
			assertEquals("FAST", config.getConfiguration("hd", "shadowMode"));
		} finally {
			// Restores the previous injector and disposes the frame even when an assertion fails.
			RuneLite.setInjector(old);
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
