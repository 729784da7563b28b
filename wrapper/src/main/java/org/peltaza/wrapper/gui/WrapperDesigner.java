/*
 * Builds and runs the main window of a designer for wrapper programs: a menu bar, a toolbar, an
 * action palette on the left of a split pane, a desktop pane of internal program frames on the
 * right, and a status label. Commands arrive as action-command strings in actionPerformed, which
 * either manages program frames (new, open, save, close, arrange, interpret) or forwards to the
 * active frame's action tree. Open frames are kept in a map keyed by frame name, mirrored by items
 * in the window menu; addWrapperProgramFrame and removeWrapperProgramFrame keep the two in step.
 * Programs are stored and loaded with Java object serialization, and standard output and error go
 * to a console frame once the window is built.
 */
package org.peltaza.wrapper.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.pattern.learning.AttributeSelectionLearningStrategy;
import org.peltaza.wrapper.core.actions.pattern.learning.RepeatingXPathExampleLearningStrategy;
import org.peltaza.wrapper.core.actions.pattern.learning.SimpleXPathExampleLearningStrategy;
import org.peltaza.wrapper.gui.helpers.Console;

public class WrapperDesigner extends JFrame implements ActionListener { 
	private JPanel contentPane = null;
	private JSplitPane splitPane = null;
	private WrapperDesignerActionPalette actionPalette = null;
	private JDesktopPane desktopPane = null;
	private WrapperDesignerMenuBar menuBar = null;
	private WrapperDesignerToolBar toolBar = null;
	private JLabel statusBar = null;
	
	/**
	 * Created in the constructor before initialize so its text areas already exist when the
	 * standard streams are redirected to them.
	 */
	private ConsoleFrame consoleFrame = null;
	
	/**
	 * Keyed by each frame's getName(), which is also the text of its window menu item;
	 * CHNG_WIN_CMD looks frames up by that menu text, so key and label must stay equal.
	 */
	private Map<String, WrapperProgramFrame> frames = new HashMap<String, WrapperProgramFrame>();
	/**
	 * Numbers new untitled programs; it only grows, so closed frames do not free their numbers.
	 */
	private short counter = 1;
		
	public WrapperDesigner() {
		super("WrapperDesigner v1.0");
		consoleFrame = new ConsoleFrame();
		initialize();
		
		//redirect std and err output
		Console.redirectOut(consoleFrame.getStdOutTextArea());
		Console.redirectErr(consoleFrame.getStdErrTextArea());
	}
	
	private void initialize() {
		
		// Strategy classes are registered first, before any program frame can be created or
		// opened.
		registerClasses();

		setSize(new Dimension(800, 600));
		
		// Closing the main window is routed to exit(), which may decline to quit;
		// DO_NOTHING_ON_CLOSE stops Swing from hiding or disposing the window on its own.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		
		this.setDefaultCloseOperation(
			WindowConstants.DO_NOTHING_ON_CLOSE);
		
		
		setJMenuBar(getWrapperDesignerMenuBar());
		setContentPane(getWrapperDesignerContentPane());
	}

	/**
	 * Lazily created on first call and then reused; the menu bar receives this designer as its
	 * owner.
	 */
	public WrapperDesignerMenuBar getWrapperDesignerMenuBar() {
		if(menuBar == null)
			menuBar = new WrapperDesignerMenuBar(this);
		return menuBar;
	}
	
	private JPanel getWrapperDesignerContentPane() {
		if(contentPane == null) {
			contentPane = new JPanel(new BorderLayout());
			contentPane.add(getWrapperDesignerToolBar(), BorderLayout.NORTH);
			contentPane.add(getJSplitPane(), BorderLayout.CENTER);
			contentPane.add(getStatusBar(), BorderLayout.SOUTH);
		}
		return contentPane;
	}
	
	public WrapperDesignerToolBar getWrapperDesignerToolBar() {
		if(toolBar == null)
			toolBar = new WrapperDesignerToolBar(this);
		return toolBar;
	}
	
	private JSplitPane getJSplitPane() {
		if(splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setDividerSize(7);
			splitPane.setOneTouchExpandable(true);
			// The 151-pixel divider leaves room for the palette's 150-pixel category buttons.
			splitPane.setDividerLocation(151);
			splitPane.setContinuousLayout(true);
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// Placing the palette NORTH in a wrapper panel keeps it at its preferred height at the
			// top instead of stretching it over the whole left side.
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getWrapperDesignerActionPalette(), BorderLayout.NORTH);
			splitPane.setLeftComponent(panel);
			splitPane.setRightComponent(getJDesktopPane());
		}
		
		return splitPane;
	}
	
	
	public WrapperDesignerActionPalette getWrapperDesignerActionPalette() {
		if(actionPalette == null) {
			actionPalette = new WrapperDesignerActionPalette(this);
		}
		return actionPalette;
	}
	
	public JDesktopPane getJDesktopPane() {
		if(desktopPane == null) {
			desktopPane = new JDesktopPane();
		}
		return desktopPane;
	}

	public JLabel getStatusBar() {
		if(statusBar == null) {
			statusBar = new JLabel();
			statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
			statusBar.setBackground(SystemColor.inactiveCaptionText);
			statusBar.setText("Done");
			statusBar.setPreferredSize(new Dimension(33, 20));
		}
		return statusBar;
	}
	
	/**
	 * Returns null when no internal frame is selected; the cast assumes every frame put on the
	 * desktop is a WrapperProgramFrame.
	 */
	public WrapperProgramFrame getActiveFrame() {
		return (WrapperProgramFrame)(getJDesktopPane().getSelectedFrame());
	}
	
	/**
	 * Several branches call methods on getActiveFrame() directly and catch NullPointerException to
	 * report "No active window" when nothing is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if("NEW_CMD".equals(actionCommand)) {
			try {
				WrapperProgram program = new WrapperProgram("root");
				// Post-increment: with counter at 1 the title is "Untitled1" and counter becomes
				// 2.
				String title = new StringBuilder("Untitled").append(counter++).toString();
				addNewWrapperProgramFrame(title, null, program, true);
			} catch (WrapperException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, 
						"Error while creating wrapper program", 
						"Window new", 
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else if("OPEN_CMD".equals(e.getActionCommand())) {
			try {
				openWrapperProgramFrame();
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, 
						"Error while opening wrapper program", 
						"Window open", 
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else if("SAVE_CMD".equals(actionCommand)) {
			WrapperProgramFrame wrapperProgramFrame = getActiveFrame();
			try {
				// Plain save writes only frames marked changed; an unchanged frame is silently
				// skipped.
				if(wrapperProgramFrame.isChanged())
					saveWrapperProgramFrame(wrapperProgramFrame, false);
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Window saving", 
						JOptionPane.WARNING_MESSAGE);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, 
						"Error while saving wrapper program " 
						+ wrapperProgramFrame.getTitle(), 
						"Window save", 
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
		else if("SAVE_AS_CMD".equals(actionCommand)) {
			WrapperProgramFrame wrapperProgramFrame = getActiveFrame();
			if(wrapperProgramFrame != null)
			{
				try {
					saveWrapperProgramFrame(wrapperProgramFrame, true);
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, 
							"Error while saving wrapper program " 
							+ wrapperProgramFrame.getTitle(), 
							"Window saving", 
							JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			} else
				JOptionPane.showMessageDialog(this, 
					"No active window", 
					"Window saving as", 
					JOptionPane.WARNING_MESSAGE);
		}
		else if("SAVE_ALL_CMD".equals(actionCommand)) {
			// Every changed frame is saved in turn; a failure is reported for that frame and the
			// loop goes on with the rest.
			for(JInternalFrame programFrame : desktopPane.getAllFrames()) {
				WrapperProgramFrame wrapperProgramFrame = (WrapperProgramFrame)programFrame;
				if(wrapperProgramFrame.isChanged()) {
					try {
						saveWrapperProgramFrame(wrapperProgramFrame, false);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(this, 
								"Error while saving wrapper program " 
								+ wrapperProgramFrame.getTitle(), 
								"Window saving", 
								JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			}
		}
		else if("CLOSE_CMD".equals(actionCommand)) {
			WrapperProgramFrame programFrame = getActiveFrame();
			if(programFrame != null)
				closeWrapperProgramFrame(programFrame);
			else 
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Window closing", 
						JOptionPane.WARNING_MESSAGE);
		}
		else if("CLOSE_ALL_CMD".equals(actionCommand)) {
			// Iterates over a snapshot array from getAllFrames, so frames closing during the loop
			// do not disturb the iteration.
			for(JInternalFrame programFrame : desktopPane.getAllFrames()) {
				closeWrapperProgramFrame((WrapperProgramFrame)programFrame);
			}
		}
		else if("EXIT_CMD".equals(actionCommand)) {
			exit();
		}
		else if("EDIT_ACTION".equals(actionCommand)) {
			try {
				WrapperProgramFrame programFrame = getActiveFrame();
				ActionTreeImpl  actionTree = (ActionTreeImpl)(programFrame.getActionTree());
				actionTree.editActiveAction();
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Edit action", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		else if("REMOVE_ACTION".equals(actionCommand)) {
			try {
				WrapperProgramFrame programFrame = getActiveFrame();
				ActionTreeImpl  actionTree = (ActionTreeImpl)(programFrame.getActionTree());
				actionTree.removeActiveAction();
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Remove action", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		else if("ADD_EXAMPLE".equals(actionCommand)) {
			try {
				WrapperProgramFrame programFrame = getActiveFrame();
				ActionTreeImpl  actionTree = (ActionTreeImpl)(programFrame.getActionTree());
				actionTree.addActiveExample();
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Remove action", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		else if("VIEW_PATTERN".equals(actionCommand)) {
			try {
				WrapperProgramFrame programFrame = getActiveFrame();
				ActionTreeImpl  actionTree = (ActionTreeImpl)(programFrame.getActionTree());
				actionTree.viewActivePattern();
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Remove action", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		else if("REMOVE_REC_ACTION".equals(actionCommand)) {
			try {
				WrapperProgramFrame programFrame = getActiveFrame();
				ActionTreeImpl  actionTree = (ActionTreeImpl)(programFrame.getActionTree());
				actionTree.recursiveRemoveActiveAction();
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Recursive remove action", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		else if("MINIMIZE_CMD".equals(actionCommand)) {
			WrapperProgramFrame programFrame = getActiveFrame();
			try {
				programFrame.setIcon(true);
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Window minimizing", 
						JOptionPane.WARNING_MESSAGE);
			} catch (PropertyVetoException ex) {
				ex.printStackTrace();
			}
		}
		else if("MAXIMIZE_CMD".equals(actionCommand)) {
			WrapperProgramFrame programFrame = getActiveFrame();
			try {
				programFrame.setMaximum(true);
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Window maximizing", 
						JOptionPane.WARNING_MESSAGE);
			} catch (PropertyVetoException ex) {
				ex.printStackTrace();
			}
		}
		else if("CASCADE_CMD".equals(actionCommand)) {
			cascadeInternalFrames();
		}
		
		else if("CHNG_WIN_CMD".equals(actionCommand)) {
			// The clicked menu item's text is the frame name, used as the map key; the frame is
			// maximized first and then activated.
			String title = ((JMenuItem)e.getSource()).getText();
			WrapperProgramFrame programFrame = frames.get(title);
			desktopPane.getDesktopManager().maximizeFrame(programFrame);
			desktopPane.getDesktopManager().activateFrame(programFrame);
		}
		else if("INTERPRET_CMD".equals(actionCommand)) {
			WrapperProgramFrame programFrame = getActiveFrame();
			// The outer catch handles a null active frame; the inner one reports any failure
			// raised while the program runs.
			try {
				WrapperProgram program = programFrame.getWrapperProgram();
				try {
					program.start();
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(this, 
							"Error in executing wrapper", 
							"Window maximizing", 
							JOptionPane.WARNING_MESSAGE);
				}
			} catch(NullPointerException ex) {
				JOptionPane.showMessageDialog(this, 
						"No active window", 
						"Interpret", 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		
		else if("CONSOLE_CMD".equals(actionCommand)) {
			consoleFrame.setVisible(true);
		}
		
		else if("OPTIONS_CMD".equals(actionCommand)) {
			JOptionPane.showMessageDialog(this, 
					"TODO: Option dialog will be maybe created soon:-)", 
					"Options", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * A null path and setInitial true mark a never-saved program, so its first save asks for a
	 * file; opened programs pass their path and false. The frame is maximized both through the
	 * desktop manager and with setMaximum, and it is registered in the map and menu only after
	 * setMaximum returns without a veto.
	 */
	@SuppressWarnings("deprecation")
	public void addNewWrapperProgramFrame(
		String title, 
		String path, 
		WrapperProgram program, 
		boolean setInitial) 
	{
		WrapperProgramFrame programFrame = null;
		try {
			programFrame = new WrapperProgramFrame(this, title, program);
			programFrame.setFilePath(path);
			programFrame.setInitial(setInitial);
			getJDesktopPane().add(programFrame, null);
			getJDesktopPane().getDesktopManager().maximizeFrame(programFrame);
			getJDesktopPane().getDesktopManager().activateFrame(programFrame);
			programFrame.setMaximum(true);
			addWrapperProgramFrame(programFrame);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Registers under the frame's current name; a second frame with the same name replaces the
	 * first in the map while a further menu item is added.
	 */
	public void addWrapperProgramFrame(WrapperProgramFrame programFrame) {
		String name = programFrame.getName();
		frames.put(name, programFrame);
		getWrapperDesignerMenuBar().addWindowMenuItem(name);
	}
	
	public void removeWrapperProgramFrame(WrapperProgramFrame wrapperProgram) {
		frames.remove(wrapperProgram.getName());
		getWrapperDesignerMenuBar().removeWindowMenuItem(wrapperProgram.getName());
	}
	
	/**
	 * Reads one serialized WrapperProgram from the chosen file and opens it in a new frame titled
	 * with the file name. A ClassNotFoundException is turned into an IOException so
	 * actionPerformed reports it like any read error.
	 */
	private void openWrapperProgramFrame() throws IOException {
		JFileChooser chooser = new JFileChooser(".");
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.CANCEL_OPTION) {
			return;
		}
		String path = 
			chooser.getSelectedFile().getAbsolutePath(); 
		String fileName = chooser.getSelectedFile().getName();	
		
		ObjectInputStream in = null; 
		FileInputStream file = new FileInputStream(path);
		try {
			in = new ObjectInputStream(file);
			WrapperProgram program = (WrapperProgram) in.readObject();
			addNewWrapperProgramFrame(fileName, path, program, false);
		} catch (ClassNotFoundException e) {
			throw new IOException("File contains no wrapper program");
		} finally {
			// Both streams are closed in finally, whether reading succeeds or fails.
			if(in != null) 
				in.close();
			file.close();
		}
		
	}
	
	private void closeWrapperProgramFrame(WrapperProgramFrame programFrame) {
		programFrame.close();
	}
	
	/**
	 * Writes the frame's program with object serialization, asking for a file when the frame was
	 * never saved or Save As is chosen, otherwise reusing the stored name and path. The frame is
	 * unregistered before writing and re-registered afterwards, so a rename moves both the map key
	 * and the menu item: saving "Untitled1" as "a.wrp" removes the "Untitled1" entry and adds
	 * "a.wrp".
	 */
	@SuppressWarnings("resource")
	public void saveWrapperProgramFrame(
			WrapperProgramFrame wrapperProgramFrame, 
			boolean isSaveAs) 
		throws IOException 
	{
		
		WrapperProgram wrapperProgram = wrapperProgramFrame.getWrapperProgram();
		String path = null;
		String fileName = null;
				
		//ha init vagy saveas: fajl valasztasa
		if(wrapperProgramFrame.isInitial() || isSaveAs) {
			JFileChooser chooser = new JFileChooser(".");
			chooser.setDialogTitle(new StringBuilder("Save ").
					append(wrapperProgramFrame.getName()).toString());
			int returnVal = chooser.showSaveDialog(this);
			// Cancelling returns before the frame is unregistered, so nothing changes.
			if(returnVal == JFileChooser.CANCEL_OPTION)
				return;
			fileName = chooser.getSelectedFile().getName(); 
			path = chooser.getSelectedFile().getAbsolutePath();	
			wrapperProgramFrame.setFilePath(path);
			wrapperProgramFrame.setInitial(false);
		} 
		//egyebkent a regi utvonal
		else {
			fileName = wrapperProgramFrame.getName();
			path = wrapperProgramFrame.getFilePath();
		}
		
		//torli a wrapperProgramFramet a menubolrol
		this.removeWrapperProgramFrame(wrapperProgramFrame);
		
		ObjectOutputStream out = null; 
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));			
			out.writeObject(wrapperProgram);
		} catch (IOException e) {
			// not saved: the frame stays listed under its old name
			this.addWrapperProgramFrame(wrapperProgramFrame);
			throw e;
		} finally {
			if(out != null)
				out.close();
		}
		// The changed flag is cleared only after the write has succeeded.
		wrapperProgramFrame.setChanged(false);
		
		// Title and name are updated before re-registering, because addWrapperProgramFrame reads
		// getName() for the key.
		wrapperProgramFrame.setTitle(fileName);
		wrapperProgramFrame.setName(fileName);
		
		this.addWrapperProgramFrame(wrapperProgramFrame);

	}
	
	/**
	 * Asks every frame to close, then quits only if the frames map is empty afterwards; otherwise
	 * the designer stays open.
	 */
	public void exit() {
		for(JInternalFrame programFrame : desktopPane.getAllFrames()) {
			closeWrapperProgramFrame((WrapperProgramFrame)programFrame);
		}
		if(frames.isEmpty())
			System.exit(0);
	}
	
	
	/**
	 * Each non-iconified frame is un-maximized and sized to half the desktop, every one shifted 25
	 * pixels right and down, and each coordinate wraps to 0 when the next frame would overflow. On
	 * an 800x600 desktop frames are 400x300; x runs 0, 25, …, 400 and wraps at 425, while y wraps
	 * at 325. Iconified frames are skipped and do not advance the offset.
	 */
	public void cascadeInternalFrames() {
		// This local array hides the frames map field inside this method.
		JInternalFrame[] frames = desktopPane.getAllFrames();
		int x = 0;
		int y = 0;
		int width = desktopPane.getWidth() / 2;
		int height = desktopPane.getHeight() / 2;
		int frameDistance = 25;

		for (int i = 0; i < frames.length; i++) {
			if (!frames[i].isIcon()) {
				try {
					frames[i].setMaximum(false);
					frames[i].reshape(x, y, width, height);
					x += frameDistance;
					y += frameDistance;
					if (x + width > desktopPane.getWidth()) {
						x = 0;
					}
					if (y + height > desktopPane.getHeight()) {
						y = 0;
					}
				} catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(String[] args)
	{
		WrapperDesigner designer = new WrapperDesigner();
		designer.setVisible(true);
	}
	
	/**
	 * Each learning strategy class registers itself once at startup.
	 */
	private void registerClasses() {
		SimpleXPathExampleLearningStrategy.registerClass();
		RepeatingXPathExampleLearningStrategy.registerClass();
		AttributeSelectionLearningStrategy.registerClass();
	}
}
