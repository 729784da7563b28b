/*
 * Counts executed actions per action string during a wrapper run. The totals are written to the
 * log at TRACE level when flush is called or the holder is finalized, and flush then resets the
 * counters.
 */
package org.peltaza.wrapper.exec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.exec.actions.Action;
import org.w3c.dom.Document;

/**
 * LogHolder adheres to Holder interface
 * @see Holder 
 * 
 */
public class LogHolder implements Holder {
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	static {
		// Runs once at class load; the path is relative, so it is resolved against the process
		// working directory.
		PropertyConfigurator.configure("conf/log4j.properties");		
	}
	
	int executedActions = 0;
	Map<String, Integer> actionsCounter = new HashMap<String, Integer>();
	
	public void hold(Action action, Context context, Document outDocument) throws WrapperException {

		executedActions++;
		// Actions are keyed by toString, so actions with equal strings share one counter.
		if(actionsCounter.containsKey(action.toString())) {
			actionsCounter.put(action.toString(), actionsCounter.get(action.toString()) + 1);
		} else {
			actionsCounter.put(action.toString(), 1);
		}
	}
		
	/**
	 * Flushes whatever was counted since the last flush when the garbage collector finalizes the
	 * holder; the JVM does not guarantee that this runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		logger.trace("Finalizing");
		flush();
		super.finalize();
	}

	/**
	 * Flush data of action statistic (execution of actions) during execution to the log
	 */
	public void flush() {

		// With no recorded actions nothing is logged, not even the total.
		if (actionsCounter.isEmpty()) return;
		Entry<String, Integer> entry = null;
		Iterator<Entry<String, Integer>> iterator = actionsCounter.entrySet().iterator();

		String name = null;
		Integer count = null;

		logger.trace("Wrapper program action statistic:");

		logger.trace("Total executed actions: " + executedActions);

		while (iterator.hasNext()) {
			entry = iterator.next();
			name = entry.getKey();
			count = entry.getValue();
			logger.trace(name + " executed: " + count + "x");
		}
		actionsCounter.clear();
		executedActions = 0;
	}
}
