package org.peltaza.wrapper.gui.helpers;

import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * PrintStream that shows everything printed to it in a text area, and passes
 * it on to the stream it replaces.
 */
public class TextAreaPrintStream extends PrintStream {

    private JTextArea textArea;

    public TextAreaPrintStream(JTextArea textArea, PrintStream original) {
        super(original, true);
        this.textArea = textArea;
    }

    @Override
    public void write(int b) {
        // Single bytes go through the array write, so they also reach the text area.
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        super.write(buf, off, len);
        // Bytes are decoded with the platform default charset.
        textArea.append(new String(buf, off, len));
    }

}
