/*
 * Static factories for Swing form and menu widgets. Each method creates a fresh component, sets
 * its preferred size and an optional listener, and returns it. Several return a wrapping panel or
 * scroll pane instead of the widget itself, so callers that need the inner widget must unwrap or
 * cast it.
 */
package org.peltaza.wrapper.gui.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Generates default swing components.
 */
public class WidgetGenerator {

    /**
     * Generate textfield.
     */

    public static Component createTextField(int width, int height, String text) {
        // The field is returned as Component, so callers cast it back to JTextField to read or set
        // the text.
        JTextField textField = new JTextField(text);
        textField.setPreferredSize(new Dimension(width, height));
        textField.setHorizontalAlignment(SwingConstants.LEFT);

        return textField;
    }

    public static Component createTextField(int width, int height, String text, boolean visibility) {
        JTextField textField = new JTextField(text);
        textField.setPreferredSize(new Dimension(width, height));
        textField.setHorizontalAlignment(SwingConstants.LEFT);
        // A hidden field keeps its text and can still be read.
        textField.setVisible(visibility);
        return textField;
    }

    /**
     * Generate textarea.
     */
    public static Component createTextArea(int width, int height, String text) {
        // The size is set on the scroll pane, not the area, and the scroll pane is what gets
        // returned, so reaching the text means going through its viewport.
        JTextArea textArea = new JTextArea(text);

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(width, height));

        return scrollPane;
    }

    /**
     * Generate comboBox.
     */
    public static Component createComboBox(int width, int height, List<String> items) {
        JComboBox comboBox = new JComboBox();
        comboBox.setPreferredSize(new Dimension(width, height));
        comboBox.setBackground(Color.WHITE);

        // Items are added in list order, and the first one added becomes the selection.
        for (String item : items) {
            comboBox.addItem(item);
        }

        return comboBox;
    }

    public static Component createComboBox(int width, int height, List<Object> items, ActionListener listener) {
        JComboBox comboBox = new JComboBox();
        comboBox.setPreferredSize(new Dimension(width, height));
        comboBox.setBackground(Color.WHITE);

        for (Object item : items) {
            comboBox.addItem(item);
        }

        // The listener is attached only after the items are added, so the selection made while
        // filling does not fire it.
        if (listener != null) {
            comboBox.addActionListener(listener);
        }

        return comboBox;
    }

    /**
     * Generate checkBox.
     */
    public static Component createCheckBox(int width, int height, String label) {
        JCheckBox checkBox = new JCheckBox(label);
        checkBox.setPreferredSize(new Dimension(width, height));
        return checkBox;
    }

    public static Component createCheckBox(int width, int height, String label, ActionListener listener) {
        JCheckBox checkBox = new JCheckBox(label);
        checkBox.setPreferredSize(new Dimension(width, height));

        if (listener != null) {
            checkBox.addActionListener(listener);
        }

        return checkBox;
    }

    /**
     * Generate listBox.
     */
    public static Component createListBox(int visibleRows, int width, int height, List<String> items) {
        // toArray copies the items, so later changes to the list do not show in the JList.
        JList list = new JList(items.toArray());

        Dimension dimension = new Dimension(width, height);

        list.setVisibleRowCount(visibleRows);

        JScrollPane jScrollPane = new JScrollPane(list);
        jScrollPane.setPreferredSize(dimension);

        return jScrollPane;
    }

    /**
     * Generate radioButton.
     */
    public static Component createRadioButton(int width, int height, String label) {
        JRadioButton radioButton = new JRadioButton(label);
        radioButton.setPreferredSize(new Dimension(width, height));
        return radioButton;
    }


    /**
     * Generate button
     */
    public static JButton createButton(String text, ActionListener listener) {
        JButton button = new JButton();
        button.setText(text);
        // The default size is a fixed 75 by 25 pixels; use the other overload when the label needs
        // more room.
        button.setPreferredSize(new Dimension(75, 25));

        if (listener != null) {
            button.addActionListener(listener);
        }

        return button;
    }

    public static JButton createButton(String text, int width, int height, ActionListener listener) {
        JButton button = new JButton();
        button.setText(text);
        button.setPreferredSize(new Dimension(width, height));

        if (listener != null) {
            button.addActionListener(listener);
        }

        return button;
    }

    /**
     * Creates widget pane (label + widget)
     */
    public static Component createSingleWidgetPane(String label, Component component) {
        // A null label gives an empty label with no colon; otherwise a colon is appended, so
        // "Name" becomes "Name:".
        JLabel jLabel = new JLabel(label == null ? "" : label + ":");
        jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel.setPreferredSize(new Dimension(110, 20));

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // The panel takes the component's preferred size, so the fixed 110-pixel label width is
        // not added to it.
        panel.setPreferredSize(component.getPreferredSize());

        panel.add(jLabel, null);
        panel.add(component, null);

        return panel;
    }


    public static Component createFileChoosedTextField(final JTextField textField, final boolean forOpen) {
        JPanel panel = new JPanel();
        // The text field sits left of the "..." button in one horizontal row.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(textField);

        JButton button = new JButton("...");
        button.setPreferredSize(new Dimension(40, 20));
        button.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The chooser opens in the current working directory and has no parent
                        // component.
                        JFileChooser chooser = new JFileChooser(".");

                        int returnVal;

                        if (forOpen)
                            returnVal = chooser.showOpenDialog(null);
                        else
                            returnVal = chooser.showSaveDialog(null);

                        // Only cancel is treated as no choice; otherwise the selected file's
                        // absolute path replaces the field text.
                        if (returnVal == JFileChooser.CANCEL_OPTION)
                            return;

                        textField.setText(chooser.getSelectedFile().getAbsolutePath());
                        // Putting the caret at 0 keeps the start of a long path visible.
                        textField.setCaretPosition(0);
                    }
                }
        );
        panel.add(button);

        return panel;
    }

    public static Component createTabPanel() {
        JPanel panel = new JPanel();
        // Children of a tab panel stack from top to bottom.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    public static JMenuItem createMenuItem(
            String text,
            Icon icon,
            String actionCommand,
            KeyStroke keyStroke,
            ActionListener listener) {

        // A null text shows the literal word "null"; each other argument is applied only when it
        // is not null.
        JMenuItem menuItem = new JMenuItem((text == null) ? "null" : text);

        if (icon != null) {
            menuItem.setIcon(icon);
        }

        if (keyStroke != null) {
            menuItem.setAccelerator(keyStroke);
        }

        if (actionCommand != null) {
            menuItem.setActionCommand(actionCommand);
        }

        if (listener != null) {
            menuItem.addActionListener(listener);
        }

        return menuItem;
    }
}
