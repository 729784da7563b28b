/*
 * Holds one process-wide JRex setup. The first getInstance call writes the jrex.* system
 * properties from the static settings, starts the embedded engine with auto shutdown turned off,
 * fetches its window manager and calls create(1) on it. Later calls return the cached factory,
 * whose methods build JRexBrowser and JRexParser objects. An engine start failure reaches callers
 * as a WrapperJRexException.
 */
package org.peltaza.wrapper.jrex;

import java.io.File;
import java.util.List;

import org.mozilla.jrex.JRexFactory;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.window.JRexWindowManager;
import org.peltaza.wrapper.gui.actions.learning.dom.JRexLearningController;
import org.w3c.dom.Element;

public class WrapperJRexFactory {

    /**
     * Static and assigned in the constructor; getInstance tests this field, not factory, to decide
     * whether to build a new instance.
     */
    private static JRexWindowManager winManager = null;
	private static WrapperJRexFactory factory = null;

	/**
	 * Relative path, made absolute against the JVM working directory in the constructor.
	 */
	private static String JREX_GRE_PATH = "jrex_gre";
	/**
	 * Each flag below is written to its matching jrex.* system property as the text true or false;
	 * with these values JavaScript, subframes, chrome wrapping and global history are turned off.
	 */
	private static boolean JREX_DOM_ENABLE = true;
	private static boolean JREX_BROWSER_USESETUPFLAGS = true;
	private static boolean JREX_BROWSER_PLUGINS = true;
	private static boolean JREX_BROWSER_JAVASCRIPT = false;
	private static boolean JREX_BROWSER_METAREDIRECTS = true;
	private static boolean JREX_BROWSER_SUBFRAMES = false;
	private static boolean JREX_BROWSER_IMAGES = true;
	private static boolean JREX_BROWSER_CHROME = false;
	private static boolean JREX_BROWSER_HISTORY = false;

	private WrapperJRexFactory() throws WrapperJRexException {
		// Every property is set before startEngine runs below, so all of them are already in place
		// when the engine starts.
		System.setProperty("jrex.gre.path", new File(JREX_GRE_PATH).getAbsolutePath());     
		System.setProperty("jrex.dom.enable", Boolean.toString(JREX_DOM_ENABLE));
		System.setProperty("jrex.browser.usesetupflags", Boolean.toString(JREX_BROWSER_USESETUPFLAGS));        
		System.setProperty("jrex.browser.allow.plugin", 
		        Boolean.toString(JREX_BROWSER_PLUGINS));
		System.setProperty("jrex.browser.allow.javascript", 
		        Boolean.toString(JREX_BROWSER_JAVASCRIPT));        
		System.setProperty("jrex.browser.allow.metaredirects", 
		        Boolean.toString(JREX_BROWSER_METAREDIRECTS));        
		System.setProperty("jrex.browser.allow.subframes", 
		        Boolean.toString(JREX_BROWSER_SUBFRAMES));
		System.setProperty("jrex.browser.allow.images", 
                Boolean.toString(JREX_BROWSER_IMAGES));
		System.setProperty("jrex.browser.ischromewrapper", 
                Boolean.toString(JREX_BROWSER_CHROME));        
        System.setProperty("jrex.browser.useglobalhistory", 
                Boolean.toString(JREX_BROWSER_HISTORY));
		
		JRexFactory.getInstance().setAutoShutdown(false);
		try {
			JRexFactory.getInstance().startEngine();
		} catch (JRexException ex) {
		    // The JRexException is wrapped, so callers only need to handle WrapperJRexException.
		    throw new WrapperJRexException("Could not start JRex engine", ex);
		}
	    // Looked up under the key WindowManager and cast; this line runs only after startEngine
	    // has returned without throwing.
	    winManager = (JRexWindowManager) JRexFactory.getInstance().getImplInstance("WindowManager");
        winManager.create(1);
	}

	public static WrapperJRexFactory getInstance() throws WrapperJRexException {
	    // If the constructor throws before winManager is assigned, the field stays null and the
	    // next call tries to start again.
	    if (winManager == null) {
    	    factory = new WrapperJRexFactory();
    	}
	    
	    return factory;
	}

	public JRexWindowManager getWinManager() { return winManager; }
	
	public JRexBrowser createJRexBrowser(Element subDocumentRoot, 
	        JRexLearningController learningActionBrowserController)            
	        throws WrapperJRexException {
	    // Passes null as the context pattern scope; the overload below takes that list explicitly.
	    return new JRexBrowser(subDocumentRoot, null, learningActionBrowserController);
	}
    
    public JRexBrowser createJRexBrowser(Element subDocumentRoot, 
            List<Element> contextPatternScope, JRexLearningController learningActionBrowserController)
            throws WrapperJRexException{
        return new JRexBrowser(subDocumentRoot, contextPatternScope, learningActionBrowserController);
    }
    
    /**
     * Each call returns a new parser; nothing is cached here.
     */
    public JRexParser createJRexParser() throws WrapperJRexException {
        return new JRexParser();
    }
}
