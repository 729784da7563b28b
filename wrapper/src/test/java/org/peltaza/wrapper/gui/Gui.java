package org.peltaza.wrapper.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows from a test: runs code on the event thread, finds
 * windows and components, presses buttons and answers option panes.
 */
public class Gui {
	/** Runs on the event thread and waits for it; what opens a modal dialog goes through later(). */
	public static <T> T edt(final Callable<T> call) throws Exception {
		// invokeAndWait runs the Runnable on another thread, and run() cannot throw checked
		// exceptions, so the result and any failure are carried back in these.
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// This blocks until the call returns, so a call that opens a modal dialog would hang the
		// test. It must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		// The call's own exception is rethrown on the test thread, so the test fails with the
		// call's own error.
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static void later(Runnable run) {
		SwingUtilities.invokeLater(run);
	}

	/** Waits up to 20 s for the condition. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 400 polls × 50 ms gives the 20 s limit. The condition runs on the event thread, where
		// Swing state belongs.
		for (int i = 0; i < 400; i++) {
			if (edt(condition))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The showing window of the type, waited for. */
	public static <T extends Window> T window(final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// If several windows match, the last showing one in the list is kept.
				for (Window window : Window.getWindows())
					if (window.isShowing() && type.isInstance(window))
						found.set(type.cast(window));
				return found.get() != null;
			}
		});
		return found.get();
	}

	/** The first component of the type in the container whose name or button command is the given one (any, for null). */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		// Depth first: a matching child wins over its descendants. Null when nothing matches.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(child.getName())
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getActionCommand()))))
				return type.cast(child);
			if (child instanceof Container) {
				T inner = find((Container) child, type, text);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Presses a button of the container, without waiting for what it opens. */
	public static void press(final Container container, final String text) throws Exception {
		final AbstractButton button = edt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return find(container, AbstractButton.class, text);
			}
		});
		if (button == null)
			throw new AssertionError("no button " + text);
		// Clicked later so a modal dialog opened by the button does not block this thread.
		later(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Waits for an option pane, presses its button and gives its message. */
	public static String answer(final String button) throws Exception {
		final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows())
					if (window.isShowing() && window instanceof JDialog)
						pane.set(find(((JDialog) window).getContentPane(), JOptionPane.class, null));
				return pane.get() != null;
			}
		});
		press(pane.get(), button);
		// Waits until the pane is hidden, so the next step sees its dialog gone.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !pane.get().isShowing();
			}
		});
		return String.valueOf(pane.get().getMessage());
	}

	/** Closes a window with its close button. */
	public static void close(final Window window) {
		later(new Runnable() {
			public void run() {
				// Sends a closing event, as the title-bar button does, so the window's own close
				// handling runs.
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
