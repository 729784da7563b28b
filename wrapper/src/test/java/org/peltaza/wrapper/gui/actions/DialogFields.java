package org.peltaza.wrapper.gui.actions;

import java.awt.Component;

/**
 * The widgets of an action dialog, by tab and id.
 */
public class DialogFields {
	/**
	 * Looks up the tab first, then the widget by id within it.
	 */
	public static Component widget(ActionDialog dialog, String tab, String id) {
		return dialog.getTabs().get(tab).get(id);
	}
}
