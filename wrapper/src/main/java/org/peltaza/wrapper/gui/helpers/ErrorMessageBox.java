/*
 * Shows a WrapperException in a modal error dialog; when it carries an action error, the message
 * is followed by a colon, a line break and that error's exception.
 */
package org.peltaza.wrapper.gui.helpers;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.peltaza.wrapper.core.WrapperException;

public class ErrorMessageBox {
    public static void show(Component owner, WrapperException ex) {
      StringBuffer sb = new StringBuffer(ex.getMessage());
      if(ex.getActionError() != null) {
        sb.append(":\n");
        sb.append(ex.getActionError().getException());
      }

      JOptionPane.showMessageDialog(owner, sb.toString(), "WrapperException",
          JOptionPane.ERROR_MESSAGE);
    }
}
