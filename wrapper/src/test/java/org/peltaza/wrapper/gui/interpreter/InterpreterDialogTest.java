/*
 * Exercises the interpreter dialog and its child dialogs on the table program from ExecEngineTest,
 * whose server is started once for the class and stopped after it. Each test opens the dialog on
 * the event thread and presses buttons with Gui.press, which only queues the click. It then polls
 * with waitUntil or window for the state that click produces. Components are found by type and by
 * position in depth-first order, so indexes such as label 1 or text field 12 depend on the
 * dialogs' layout. After each test every window is disposed, so later window lookups see only new
 * windows.
 */
package org.peltaza.wrapper.gui.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.peltaza.wrapper.gui.Gui.answer;
import static org.peltaza.wrapper.gui.Gui.close;
import static org.peltaza.wrapper.gui.Gui.edt;
import static org.peltaza.wrapper.gui.Gui.find;
import static org.peltaza.wrapper.gui.Gui.press;
import static org.peltaza.wrapper.gui.Gui.waitUntil;
import static org.peltaza.wrapper.gui.Gui.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.exec.ExecEngineTest;
import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.framework.writer.IOutputWriter;

/**
 * The interpreter's dialogs on an exec program.
 */
public class InterpreterDialogTest {
	/**
	 * Gives each test a fresh root for the mapping, properties and stylesheet files written by
	 * file().
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by open and read by shows, so open must run before shows in each test.
	 */
	private InterpreterDialog dialog;

	@BeforeClass
	public static void serve() throws Exception {
		ExecEngineTest.serve();
	}

	@AfterClass
	public static void stop() {
		ExecEngineTest.stop();
	}

	@After
	public void closeWindows() throws Exception {
		// Disposal runs on the event thread. Without it, window() could return a dialog left
		// showing by an earlier test, since it keeps the last showing match.
		edt(new Callable<Void>() {
			public Void call() {
				for (java.awt.Window window : java.awt.Window.getWindows())
					window.dispose();
				return null;
			}
		});
	}

	private InterpreterDialog open(final WrapperProgram program, final boolean debug) throws Exception {
		// The debug box is set before setVisible, so the dialog starts in the chosen mode. The
		// title "Table" is passed to the constructor.
		dialog = edt(new Callable<InterpreterDialog>() {
			public InterpreterDialog call() {
				InterpreterDialog dialog = new InterpreterDialog("Table", program);
				dialog.getCheckBoxDebug().setSelected(debug);
				dialog.setVisible(true);
				return dialog;
			}
		});
		return dialog;
	}

	/** Waits until the dialog's current action label shows the state. */
	private void shows(final String state) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Takes the second JLabel in depth-first order as the current action label.
				// waitUntil polls this every 50 ms, up to 400 times.
				return state.equals(all(dialog.getContentPane(), JLabel.class).get(1).getText());
			}
		});
	}

	/**
	 * Unlike Gui.find, this collects every match, in pre-order: a matching container comes before
	 * its own descendants. An empty container gives an empty list.
	 */
	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	@Test
	public void runShowsContextAndOutputDocument() throws Exception {
		WrapperProgram program = ExecEngineTest.tableProgram();
		open(program, false);
		press(dialog, "Run");
		// press returns as soon as the click is queued, so the run is known to have finished only
		// once this label shows.
		shows("Wrapper program has finished successfully");

		press(dialog, "Output document");
		OutputDocumentDialog output = window(OutputDocumentDialog.class);
		String xml = find(output.getContentPane(), JTextPane.class, null).getText();
		assertTrue(xml, xml.contains("<title>Driver</title>"));
		// Disposed so that the window lookup below finds the dialog opened from the context list,
		// not this one.
		output.dispose();

		press(dialog, "Context");
		final ContextDialog context = window(ContextDialog.class);
		JTable variables = find(context.getContentPane(), JTable.class, null);
		// The first table row is expected to hold the variable lastCity with its value.
		assertEquals("lastCity", variables.getValueAt(0, 0));
		assertEquals("KosICE", variables.getValueAt(0, 1));
		final JList documents = find(context.getContentPane(), JList.class, null);
		edt(new Callable<Void>() {
			public Void call() {
				int row = 0;
				// Finds the index of the list entry "row" so that its cell bounds can be clicked.
				while (!"row".equals(documents.getModel().getElementAt(row)))
					row++;
				java.awt.Rectangle cell = documents.getCellBounds(row, row);
				// A click count of 2, two pixels inside the cell, is dispatched straight to the
				// list. This double click opens an OutputDocumentDialog for that document.
				documents.dispatchEvent(new MouseEvent(documents, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2,
						cell.y + 2, 2, false));
				return null;
			}
		});
		String shown = find(window(OutputDocumentDialog.class).getContentPane(), JTextPane.class, null).getText();
		assertTrue(shown, shown.contains("Kosice"));
	}

	@Test
	public void debugModeStopsAtEachActionAndAbortEnds() throws Exception {
		open(ExecEngineTest.tableProgram(), true);
		press(dialog, "Run");
		// In debug mode the label names the paused action as name [type]. Each Continue advances
		// one action: load, then rows, then title.
		shows("load [LoadPage]");
		press(dialog, "Continue");
		shows("rows [ForEachTag]");
		press(dialog, "Continue");
		shows("title [ExtractData]");
		press(dialog, "Abort");
		shows("Wrapper program has been canceled by user");
	}

	private List<JTextField> fields(EditTargetEnvironmentDialog edit) throws Exception {
		// Each call re-reads the fields, so the indexes the tests use follow depth-first order
		// over the whole dialog.
		return all(edit.getContentPane(), JTextField.class);
	}

	/** Adds a writer of the type, filling the text fields of its panel from the given index on. */
	private EditTargetEnvironmentDialog add(TargetEnvironmentsDialog targets, final String name, final String type,
			final int first, final String... values) throws Exception {
		// Field 0 is always the writer name. first is where the chosen type's fields start; for
		// example, SQL Database uses 10, so its three values go to fields 10, 11 and 12.
		press(targets, "Add");
		final EditTargetEnvironmentDialog edit = window(EditTargetEnvironmentDialog.class);
		edt(new Callable<Void>() {
			public Void call() throws Exception {
				// The writer type is chosen before any text field is filled.
				find(edit.getContentPane(), JComboBox.class, null).setSelectedItem(type);
				List<JTextField> fields = fields(edit);
				fields.get(0).setText(name);
				for (int i = 0; i < values.length; i++)
					fields.get(first + i).setText(values[i]);
				return null;
			}
		});
		// OK is only queued. The dialog is returned so that callers can close it or check that it
		// has gone.
		press(edit, "OK");
		return edit;
	}

	private String file(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		// The path lies under the per-test root, so tests can pass it straight into text fields.
		return file.getPath();
	}

	@Test
	public void targetEnvironmentsAddEditAndRemoveWriters() throws Exception {
		final WrapperProgram program = ExecEngineTest.tableProgram();
		open(program, false);
		press(dialog, "Target Environments");
		final TargetEnvironmentsDialog targets = window(TargetEnvironmentsDialog.class);
		// The mapping's rdfTemplate points at t.txt, which the nested file() call writes first.
		String mapping = file("mapping.xml", "<Maps><Map outObjName='offer' rdfTemplate='" + file("t.txt", "x")
				+ "'/></Maps>");
		final String access = file("db.properties", "access.database.driver=d\naccess.database.url=u\n"
				+ "access.database.username=u\naccess.database.password=p\n");
		add(targets, "xml", "XML", 1, tmp.getRoot() + "/out.xml", "offers");
		add(targets, "xslt", "XSLT", 3, tmp.getRoot() + "/out.txt", file("a.xsl",
				"<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'/>"));
		add(targets, "jobs", "Ontology-JobOffer", 5, "sesame.properties", "conf/jobOfferTransformer.xml");
		add(targets, "rdf", "Ontology-RDF", 7, "sesame.properties", mapping, "http://example.org/");
		add(targets, "db", "SQL Database", 10, access, mapping, "5");
		// The OK clicks run later on the event thread, so the list is polled until all five
		// writers are in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return targets.getTargEnvList().getModel().getSize() == 5;
			}
		});
		// The program keeps its writers in the order they were added, listed by name.
		assertEquals("[xml, xslt, jobs, rdf, db]", program.getOutputWriters().toString());

		add(targets, "db", "XML", 1, "x.xml", "x");
		// A second writer named db is refused with an option pane; answer presses its OK and
		// returns the message.
		assertTrue(answer("OK").contains("'db' already exists"));
		close(window(EditTargetEnvironmentDialog.class));
		press(targets, "Add");
		final EditTargetEnvironmentDialog closed = window(EditTargetEnvironmentDialog.class);
		// A window-closing event without OK must leave the writer count at five.
		close(closed);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !closed.isShowing();
			}
		});
		assertEquals(5, edt(new Callable<Integer>() {
			public Integer call() {
				return program.getOutputWriters().size();
			}
		}).intValue());

		edt(new Callable<Void>() {
			public Void call() {
				// Index 4 selects db, the last writer added.
				targets.getTargEnvList().setSelectedIndex(4);
				return null;
			}
		});
		press(targets, "Edit");
		final EditTargetEnvironmentDialog edit = window(EditTargetEnvironmentDialog.class);
		assertEquals("db", fields(edit).get(0).getText());
		// Field 12 holds the third SQL Database value, "5", so the edit dialog reloads the saved
		// values.
		assertEquals("5", fields(edit).get(12).getText());
		edt(new Callable<Void>() {
			public Void call() throws Exception {
				fields(edit).get(10).setText(tmp.getRoot() + "/missing.properties");
				return null;
			}
		});
		press(edit, "OK");
		// A properties path that does not exist is refused, and the message names the file.
		assertTrue(answer("OK").contains("missing.properties"));
		edt(new Callable<Void>() {
			public Void call() throws Exception {
				fields(edit).get(0).setText("database");
				// With the name changed and a valid file restored, OK now closes the dialog.
				fields(edit).get(10).setText(access);
				return null;
			}
		});
		press(edit, "OK");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !edit.isShowing();
			}
		});
		press(targets, "Remove");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return targets.getTargEnvList().getModel().getSize() == 4;
			}
		});
		// rdf at index 3 of the four that remain shows that the removed writer was the edited last
		// entry.
		IOutputWriter last = program.getOutputWriters().get(3);
		assertEquals("rdf", last.toString());
	}
}
