/*
 * Drives one WrapperDesigner window, created on the Swing event thread before all tests, through
 * its menu commands, toolbar, action palette, dialogs and learning window, and checks the program
 * objects behind them. The helpers edt and later run code on the event thread, waiting for it or
 * not; command posts a command and returns so that a modal dialog it opens can be handled with
 * answer or window, while commandNow waits until the command is done. The designer, its console
 * and the page server are static and shared, so closeAll removes every program frame after each
 * test. Programs come either from the palette dialogs or from tableProgram, which builds one in
 * code.
 */
package org.peltaza.wrapper.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.peltaza.wrapper.gui.Gui.answer;
import static org.peltaza.wrapper.gui.Gui.close;
import static org.peltaza.wrapper.gui.Gui.edt;
import static org.peltaza.wrapper.gui.Gui.find;
import static org.peltaza.wrapper.gui.Gui.later;
import static org.peltaza.wrapper.gui.Gui.press;
import static org.peltaza.wrapper.gui.Gui.waitUntil;
import static org.peltaza.wrapper.gui.Gui.window;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.jrex.ui.DocumentView;
import org.peltaza.wrapper.Pages;
import org.peltaza.wrapper.core.CoreEngineTest;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.ExtractDataAction;
import org.peltaza.wrapper.core.actions.FollowLinkAction;
import org.peltaza.wrapper.core.actions.LoadPageAction;
import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.gui.actions.ActionDialog;
import org.peltaza.wrapper.gui.actions.DialogFields;
import org.peltaza.wrapper.gui.pattern.PatternDialog;
import org.peltaza.wrapper.jrex.JRexBrowser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The WrapperDesigner's jobs, driven through its own window and commands.
 */
public class DesignerTest {
	/**
	 * Absolute XPath of the table rows; ROW + "[1]/TD[1]" is the first cell of the first row.
	 */
	private static final String ROW = "/HTML[1]/BODY[1]/TABLE[1]/TBODY[1]/TR";
	private static Pages pages;
	private static WrapperDesigner designer;
	private static ConsoleFrame console;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// A third row, Baker in Zilina, is added, so the page has three rows and six cells.
		pages = new Pages().page("/table.html", CoreEngineTest.TABLE.replace("</table>",
				"<tr><td>Baker</td><td>Zilina</td></tr></table>"));
		designer = edt(new Callable<WrapperDesigner>() {
			public WrapperDesigner call() {
				WrapperDesigner designer = new WrapperDesigner();
				designer.setVisible(true);
				return designer;
			}
		});
		// The console is looked up only after CONSOLE_CMD has opened it.
		commandNow("CONSOLE_CMD");
		console = window(ConsoleFrame.class);
	}

	@AfterClass
	public static void stop() {
		pages.stop();
	}

	/** Closes the programs that a test left, without saving them. */
	@After
	public void closeAll() throws Exception {
		// The frame count is read on the event thread at each pass; the loop ends when no frame is
		// left.
		while (edt(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getJDesktopPane().getAllFrames().length > 0;
			}
		})) {
			final WrapperProgramFrame frame = (WrapperProgramFrame) designer.getJDesktopPane().getAllFrames()[0];
			edt(new Callable<Void>() {
				public Void call() {
					// Cleared first so closing asks no question and no dialog blocks the test.
					frame.setChanged(false);
					frame.close();
					return null;
				}
			});
		}
	}

	/**
	 * Returns without waiting; used for commands that open a dialog the test then answers.
	 */
	private static void command(final String command) {
		later(new Runnable() {
			public void run() {
				designer.actionPerformed(new ActionEvent(designer, 0, command));
			}
		});
	}

	/**
	 * Waits until the command has run on the event thread, so its effects can be asserted at once.
	 */
	private static void commandNow(final String command) throws Exception {
		edt(new Callable<Void>() {
			public Void call() {
				designer.actionPerformed(new ActionEvent(designer, 0, command));
				return null;
			}
		});
	}

	private static JMenuItem menuItem(String text) {
		for (int i = 0; i < designer.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = designer.getJMenuBar().getMenu(i);
			// getItem gives null for separators, hence the check; the result is null when no item
			// has that text.
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
		}
		return null;
	}

	private static WrapperProgramFrame newProgram() throws Exception {
		commandNow("NEW_CMD");
		// The frame just opened is expected to be the active one.
		return designer.getActiveFrame();
	}

	private static ActionTreeImpl tree() {
		return (ActionTreeImpl) designer.getActiveFrame().getActionTree();
	}

	private static void select(final String actionName) throws Exception {
		edt(new Callable<Void>() {
			public Void call() {
				// A null name selects the root node of the tree.
				if (actionName == null)
					tree().setActiveNode((DefaultMutableTreeNode) tree().getModel().getRoot());
				else
					tree().setActiveAction(actionName);
				return null;
			}
		});
	}

	private static void type(final ActionDialog dialog, final String tab, final String id, final String text)
			throws Exception {
		// The widget is looked up by tab and id and must be a JTextField.
		edt(new Callable<Void>() {
			public Void call() {
				((JTextField) DialogFields.widget(dialog, tab, id)).setText(text);
				return null;
			}
		});
	}

	private static void closed(final java.awt.Window window) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !window.isShowing();
			}
		});
	}

	/** Opens the palette item's dialog for a new action under the selected one. */
	private static ActionDialog palette(String item) throws Exception {
		press(designer.getWrapperDesignerActionPalette(), item);
		return window(ActionDialog.class);
	}

	/** Adds an action from the palette under the selected one, with a name and text fields of a tab. */
	private static void add(String item, String name, String tab, String... fields) throws Exception {
		ActionDialog dialog = palette(item);
		type(dialog, "General", "Name", name);
		// Fields come in id/value pairs, all in the same tab; with none only the name is typed, as
		// for Form.
		for (int i = 0; i < fields.length; i += 2)
			type(dialog, tab, fields[i], fields[i + 1]);
		press(dialog, "OK");
		// Waits until the dialog is gone, so the action exists when add returns.
		closed(dialog);
	}

	/** A program window with a program built in code: LoadPage "load" -> ExtractData "cells" (//TD[1]), learned. */
	private static WrapperProgram tableProgram() throws Exception {
		final WrapperProgram program = new WrapperProgram("root");
		LoadPageAction load = CoreEngineTest.loadPage(pages.url("/table.html"));
		program.setFirstAction(load);
		load.setContext(new Context());
		// The load runs once here and its result is stored as the learned context of load.
		program.setLearnedContext(load, load.executeWithContext(new Context()));
		ExtractDataAction cells = CoreEngineTest.extract(ROW + "[1]/TD[1]", "offer");
		cells.setName("cells");
		load.addNextAction(cells);
		// The first cell of the first row is the pattern's only positive example; its element is
		// null.
		cells.getPattern().addPositiveExample(new org.peltaza.wrapper.core.context.subdocument.XmlSubDocument(
				new XPathFilter(ROW + "[1]/TD[1]"), null));
		edt(new Callable<Void>() {
			public Void call() {
				// The frame is added on the event thread.
				designer.addNewWrapperProgramFrame("Table", null, program, true);
				return null;
			}
		});
		return program;
	}

	/** The elements of the learning window's page with the tag, in document order. */
	private static List<Element> elements(DocumentView view, String tag) {
		List<Element> found = new ArrayList<Element>();
		// Walks the view's tree model in preorder, which gives document order.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) view.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			Node node = (Node) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (node instanceof Element && node.getNodeName().equals(tag))
				found.add((Element) node);
		}
		return found;
	}

	private static DocumentView learningWindow() throws Exception {
		final JRexBrowser browser = window(JRexBrowser.class);
		// The view shows up in the browser some time after the window, so the test waits for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(browser.getContentPane(), DocumentView.class, null) != null;
			}
		});
		return find(browser.getContentPane(), DocumentView.class, null);
	}

	private static void click(final DocumentView view, final Element element, final boolean ctrl) throws Exception {
		edt(new Callable<Void>() {
			public Void call() {
				// point comes before fire; the ctrl flag marks a negative example, as the console
				// output checked later shows.
				view.point(element);
				view.fire("click", element, ctrl);
				return null;
			}
		});
	}

	private static boolean marked(Element element) {
		// Marked cells carry this colour in their style attribute.
		return element.getAttribute("style").contains("#FFBF00");
	}

	/** What the console shows of standard output, or of standard error. */
	private static String console(boolean out) {
		return (out ? console.getStdOutTextArea() : console.getStdErrTextArea()).getText();
	}

	@Test
	public void startShowsTheWindowAndTheConsole() throws Exception {
		assertEquals("File", designer.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", designer.getJMenuBar().getMenu(5).getText());
		assertNotNull(find(designer.getWrapperDesignerToolBar(), Component.class, "NEW_CMD"));
		assertNotNull(find(designer.getWrapperDesignerActionPalette(), Component.class, "LoadPage"));
		assertEquals("Done", designer.getStatusBar().getText());

		commandNow("CONSOLE_CMD");
		System.out.println("to the console");
		System.err.println("an error");
		assertTrue(console(true).contains("to the console"));
		assertTrue(console(false).contains("an error"));
		// Clear empties the standard output area only; the error text stays.
		press(console, "Clear");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return console(true).isEmpty();
			}
		});
		assertTrue(console(false).contains("an error"));
	}

	@Test
	public void newOpensAnUntitledProgramListedInTheWindowMenu() throws Exception {
		String first = newProgram().getTitle();
		assertTrue(first.startsWith("Untitled"));
		// The toolbar press goes through the event queue, so the test waits for the second frame.
		press(designer.getWrapperDesignerToolBar(), "NEW_CMD");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getJDesktopPane().getAllFrames().length == 2;
			}
		});
		// Both programs are listed in the Window menu under their titles.
		assertNotNull(menuItem(first));
		assertNotNull(menuItem(designer.getActiveFrame().getTitle()));
	}

	@Test
	public void paletteAddsActionsThroughTheirDialogs() throws Exception {
		WrapperProgram program = newProgram().getWrapperProgram();
		// Cancel adds nothing to the program.
		ActionDialog canceled = palette("LoadPage");
		press(canceled, "Cancel");
		closed(canceled);
		assertNull(program.getFirstAction());

		add("LoadPage", "load", "General", "Uri", pages.url("/table.html"));
		Action load = program.getFirstAction();
		assertEquals("load", load.getName());
		// Adding a LoadPage also stores a learned context holding the loaded subDocument.
		assertNotNull(program.getLearnedContext(load).getVariable("subDocument"));

		ActionDialog follow = palette("FollowLink");
		type(follow, "General", "Name", "follow");
		// A non-numeric limit is refused with a message, and the dialog stays open for a corrected
		// value.
		type(follow, "Source", "IterationLimit", "many");
		press(follow, "OK");
		assertEquals("Incorect input values", answer("OK"));
		type(follow, "Source", "IterationLimit", "2");
		press(follow, "OK");
		closed(follow);

		select("load");
		// rows goes under load; the next PushData lands under rows, as the assertions below
		// expect.
		add("ExtractData", "rows", "Destination", "outputObjectPath", "offer", "outputObjectID", "offers");
		ActionDialog push = palette("PushData");
		// An empty name is refused too.
		type(push, "General", "Name", "");
		press(push, "OK");
		assertEquals("Incorect input values", answer("OK"));
		press(push, "Cancel");
		closed(push);
		add("PushData", "title", "Destination", "outputObjectPath", "title", "outputObjectID", "offers");
		select("load");
		add("Form", "form", "Source");

		// load's children in the order added; toString gives the name and the category.
		assertEquals("[follow (Navigation), rows (Extract), form (Navigation)]", load.getNextActions().toString());
		assertEquals("[title (PushData)]", load.getNextActions().get(1).getNextActions().toString());
		// Leaves under the first action are follow, title and form, so 3.
		assertEquals(3, edt(new Callable<Integer>() {
			public Integer call() {
				return ((DefaultMutableTreeNode) tree().getFirstActionNode()).getLeafCount();
			}
		}).intValue());

		select("follow");
		final ActionDialog infinite = palette("FollowLink");
		type(infinite, "General", "Name", "next");
		// Ticking Infinity stores -1 as the iteration limit of next, which lands under follow.
		edt(new Callable<Void>() {
			public Void call() {
				((javax.swing.JCheckBox) DialogFields.widget(infinite, "Source", "Infinity")).doClick();
				return null;
			}
		});
		press(infinite, "OK");
		closed(infinite);
		assertEquals(-1, ((FollowLinkAction) load.getNextActions().get(0).getNextActions().get(0)).getIterationLimit());
		select("next");
		// The edit dialog of a FollowLink with no limit must open and close with OK.
		command("EDIT_ACTION");
		ActionDialog edit = window(ActionDialog.class);
		press(edit, "OK");
		closed(edit);
	}

	@Test
	public void learningWindowTeachesThePattern() throws Exception {
		WrapperProgram program = newProgram().getWrapperProgram();
		add("LoadPage", "load", "General", "Uri", pages.url("/table.html"));
		ActionDialog dialog = palette("ExtractData");
		type(dialog, "General", "Name", "cells");
		press(dialog, "JRexOkno");
		DocumentView view = learningWindow();
		List<Element> cells = elements(view, "TD");
		// Cells 0 and 1 lie in row 1, 2 and 3 in row 2, 4 and 5 in row 3; a single positive
		// example marks only cell 0.
		click(view, cells.get(0), false);
		assertTrue(marked(cells.get(0)));
		assertFalse(marked(cells.get(2)));
		// A second example in another row generalises to the first column: cells 2 and 4 are
		// marked, cell 1 is not.
		click(view, cells.get(4), false);
		assertTrue(marked(cells.get(2)) && marked(cells.get(4)) && !marked(cells.get(1)));
		// Ctrl-click adds cell 1, the second cell of the first row, as a negative example.
		click(view, cells.get(1), true);
		assertTrue(console(true).contains("Negative example: " + ROW + "[1]/TD[2]"));
		JRexBrowser browser = window(JRexBrowser.class);
		close(browser);
		closed(browser);
		// The learned filter drops the row index: ROW + "/TD[1]".
		press(dialog, "OK");
		closed(dialog);
		PatternAction cellsAction = (PatternAction) program.getFirstAction().getNextActions().get(0);
		assertEquals(ROW + "/TD[1]", ((XPathFilter) cellsAction.getPattern().getFilter()).getExpression());
	}

	@Test
	public void addExampleAndViewPatternChangeThePattern() throws Exception {
		WrapperProgram program = tableProgram();
		PatternAction cells = (PatternAction) program.getFirstAction().getNextActions().get(0);
		select("cells");
		command("ADD_EXAMPLE");
		DocumentView view = learningWindow();
		final List<Element> cellElements = elements(view, "TD");
		// The existing positive example shows as marked once the page has loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marked(cellElements.get(0));
			}
		});
		click(view, cellElements.get(2), false);
		assertTrue(marked(cellElements.get(4)));
		JRexBrowser browser = window(JRexBrowser.class);
		close(browser);
		closed(browser);
		// After the browser closes, the pattern still covers the whole first column.
		assertEquals(ROW + "/TD[1]", ((XPathFilter) cells.getPattern().getFilter()).getExpression());

		command("VIEW_PATTERN");
		PatternDialog patternDialog = window(PatternDialog.class);
		final PatternDialog showing = patternDialog;
		// The combo box now lists two examples.
		assertEquals(2, edt(new Callable<Integer>() {
			public Integer call() {
				return find(showing.getContentPane(), JComboBox.class, null).getItemCount();
			}
		}).intValue());
		final PatternDialog shown = patternDialog;
		assertEquals(ROW + "[1]/TD[1]", edt(new Callable<String>() {
			public String call() {
				return find(shown.getContentPane(), JTextArea.class, null).getText();
			}
		}));
		press(patternDialog, "Remove Example");
		press(patternDialog, "Ok");
		closed(patternDialog);
		// After removing an example and confirming, the test expects no filter left.
		assertNull(cells.getPattern().getFilter());
	}

	@Test
	public void editAndRemoveActions() throws Exception {
		WrapperProgram program = tableProgram();
		final Action load = program.getFirstAction();
		Action cells = load.getNextActions().get(0);
		Action title = CoreEngineTest.push("TD", "title");
		cells.addNextAction(title);
		edt(new Callable<Void>() {
			public Void call() {
				// The push added in code reaches the tree only after the tree is rebuilt from the
				// program.
				tree().buildTreeFromProgram();
				tree().setActiveAction("cells");
				return null;
			}
		});
		command("EDIT_ACTION");
		ActionDialog dialog = window(ActionDialog.class);
		type(dialog, "General", "Name", "renamed");
		press(dialog, "OK");
		closed(dialog);
		assertEquals("renamed", cells.getName());

		final ActionTreeImpl tree = tree();
		edt(new Callable<Void>() {
			public Void call() {
				// A press with popupTrigger true on the third row opens the context menu.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0,
						tree.getRowBounds(2).x + 5, tree.getRowBounds(2).y + 5, 1, true));
				return null;
			}
		});
		assertTrue(popupShowing());
		edt(new Callable<Void>() {
			public Void call() {
				// Closes the popup before the next steps.
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				return null;
			}
		});

		select("renamed");
		// Removing renamed keeps its child title and moves it up under load.
		commandNow("REMOVE_ACTION");
		assertEquals("[title (PushData)]", load.getNextActions().toString());
		select("title");
		// The recursive removal takes title and everything below it.
		commandNow("REMOVE_REC_ACTION");
		assertTrue(load.getNextActions().isEmpty());
	}

	@Test
	public void siblingAndMoveUpChangeTheProgramAsTheTree() throws Exception {
		WrapperProgram program = tableProgram();
		final Action load = program.getFirstAction();
		final Action cells = load.getNextActions().get(0);
		final Action sibling = CoreEngineTest.push("TD", "sibling");
		edt(new Callable<Void>() {
			public Void call() {
				tree().setActiveAction("cells");
				tree().registerAction(sibling);
				// The sibling becomes another next action of load, not a child of cells.
				tree().addSiblingAction(sibling);
				return null;
			}
		});
		assertEquals("[cells (Extract), sibling (PushData)]", load.getNextActions().toString());
		assertTrue(cells.getNextActions().isEmpty());
		edt(new Callable<Void>() {
			public Void call() {
				tree().setActiveAction("cells");
				// Moving cells up swaps it with its parent: cells becomes the first action with
				// load as its child, and sibling stays under load.
				tree().moveUpAction((DefaultMutableTreeNode) tree().getActiveNode());
				return null;
			}
		});
		assertEquals(cells, program.getFirstAction());
		assertEquals("[load (Navigation)]", cells.getNextActions().toString());
		assertEquals("[sibling (PushData)]", load.getNextActions().toString());
	}

	private static boolean popupShowing() throws Exception {
		return edt(new Callable<Boolean>() {
			public Boolean call() {
				return javax.swing.MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
			}
		});
	}

	@Test
	public void interpretRunsTheProgramWithItsTrace() throws Exception {
		WrapperProgram program = tableProgram();
		commandNow("CONSOLE_CMD");
		press(designer.getWrapperDesignerToolBar(), "INTERPRET_CMD");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The run ends with this line on the console; the trace also shows how often each
				// action ran.
				return console(true).contains("Wrapper program finished");
			}
		});
		assertTrue(console(true).contains("cells (Extract) executed: 1x"));

		((LoadPageAction) program.getFirstAction()).setUri("http://127.0.0.1:1/");
		// The load now fails, so the run ends with an error dialog and the exception on standard
		// error.
		command("INTERPRET_CMD");
		assertEquals("Error in executing wrapper", answer("OK"));
		assertTrue(console(false).contains("WrapperException: ActionError"));
	}

	private static void choose(File file) throws Exception {
		// The chooser sits in the open file dialog; selection and approval are posted to the event
		// thread.
		final JFileChooser chooser = find(window(JDialog.class).getContentPane(), JFileChooser.class, null);
		final File chosen = file;
		later(new Runnable() {
			public void run() {
				chooser.setSelectedFile(chosen);
				chooser.approveSelection();
			}
		});
	}

	@Test
	public void saveOpenCloseAndExit() throws Exception {
		File file = new File(tmp.getRoot(), "table.wrapper");
		tableProgram();
		command("SAVE_AS_CMD");
		choose(file);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After saving, the frame takes the file name as its title.
				return "table.wrapper".equals(designer.getActiveFrame().getTitle());
			}
		});
		assertTrue(file.length() > 0);
		closeAll();

		command("OPEN_CMD");
		choose(file);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getActiveFrame() != null;
			}
		});
		WrapperProgram opened = designer.getActiveFrame().getWrapperProgram();
		assertEquals("cells (Extract)", edt(new Callable<String>() {
			public String call() {
				return ((DefaultMutableTreeNode) tree().getFirstActionNode()).getChildAt(0).toString();
			}
		}));
		assertEquals(Integer.valueOf(0), opened.start());
		// The file is deleted before each save, so its new length proves a write.
		file.delete();
		designer.getActiveFrame().setChanged(true);
		commandNow("SAVE_CMD");
		assertTrue(file.length() > 0 && !designer.getActiveFrame().isChanged());
		file.delete();
		designer.getActiveFrame().setChanged(true);
		commandNow("SAVE_ALL_CMD");
		assertTrue(file.length() > 0);

		// A path in a folder that does not exist makes saving fail.
		designer.getActiveFrame().setFilePath(tmp.getRoot() + "/missing/table.wrapper");
		designer.getActiveFrame().setChanged(true);
		command("CLOSE_CMD");
		// Answering Yes to saving on close leads to an error message, and the frame stays open.
		answer("Yes");
		assertTrue(answer("OK").startsWith("Error while saving"));
		assertEquals(1, designer.getJDesktopPane().getAllFrames().length);
		assertNotNull(menuItem("table.wrapper"));
		command("CLOSE_CMD");
		// The second close asks again; No closes without saving.
		assertTrue(answer("No").contains("has been modified"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getJDesktopPane().getAllFrames().length == 0;
			}
		});

		newProgram().setChanged(true);
		newProgram();
		// Only the changed program asks; No closes both.
		command("CLOSE_ALL_CMD");
		answer("No");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getJDesktopPane().getAllFrames().length == 0;
			}
		});

		newProgram();
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so exit can be observed without ending the test run.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			String exit = edt(new Callable<String>() {
				public String call() {
					try {
						designer.exit();
						return "not ended";
					} catch (SecurityException e) {
						return e.getMessage();
					}
				}
			});
			assertEquals("exit 0", exit);
			// The frames are closed by the time exit is called with status 0.
			assertEquals(0, designer.getJDesktopPane().getAllFrames().length);
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void windowMenuArrangesThePrograms() throws Exception {
		final WrapperProgramFrame first = newProgram();
		final WrapperProgramFrame second = newProgram();
		commandNow("MINIMIZE_CMD");
		// MINIMIZE_CMD iconifies the active frame, the second one.
		assertTrue(second.isIcon());
		later(new Runnable() {
			public void run() {
				// Choosing a program in the Window menu activates it, and the test expects it
				// maximised.
				menuItem(first.getTitle()).doClick();
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return designer.getActiveFrame() == first && first.isMaximum();
			}
		});
		// Cascade leaves the frame unmaximised; MAXIMIZE_CMD maximises the active frame again.
		commandNow("CASCADE_CMD");
		assertFalse(first.isMaximum());
		commandNow("MAXIMIZE_CMD");
		assertTrue(first.isMaximum());
	}

	@Test
	public void helpAndTools() throws Exception {
		later(new Runnable() {
			public void run() {
				menuItem("About...").doClick();
			}
		});
		assertEquals("WrapperDesigner v1.0", answer("OK"));
		command("OPTIONS_CMD");
		// The options command only shows a message dialog.
		assertTrue(answer("OK").startsWith("TODO"));
		commandNow("CONSOLE_CMD");
		assertTrue(console.isShowing());
		// Exit and Cut must have different keyboard accelerators.
		assertFalse(menuItem("Exit").getAccelerator().equals(menuItem("Cut").getAccelerator()));
	}
}
