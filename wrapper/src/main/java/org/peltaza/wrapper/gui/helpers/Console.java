/*
 * Replaces System.out or System.err with a TextAreaPrintStream built from the text area and the
 * stream currently installed.
 */
package org.peltaza.wrapper.gui.helpers;

import javax.swing.JTextArea;

public class Console {

    public static void redirectOut(JTextArea textArea) {
        TextAreaPrintStream redirect = new TextAreaPrintStream(textArea, System.out);
        System.setOut(redirect);
    }

    public static void redirectErr(JTextArea textArea) {
        TextAreaPrintStream redirect = new TextAreaPrintStream(textArea, System.err);
        System.setErr(redirect);
    }

}
