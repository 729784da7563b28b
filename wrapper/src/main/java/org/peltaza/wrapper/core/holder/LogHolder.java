/*
 * Counts executed actions by their string form and writes the statistics at trace level to the
 * log4j logger named WrapperProgram. hold only updates the counters. flush logs the total and each
 * per-action count, then resets both. finalize calls flush when the garbage collector reclaims the
 * holder.
 */
package org.peltaza.wrapper.core.holder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.context.Context;
import org.w3c.dom.Document;

public class LogHolder implements Holder {

    private static final Logger logger = Logger.getLogger("WrapperProgram");

    int executedActions = 0;

    static {

        // Runs once, when the class is initialized; the relative path is resolved against the
        // working directory.
        PropertyConfigurator.configure("conf/log4j.properties");
    }

    /**
     * Keyed by action.toString(), so actions with equal strings share one counter. For example,
     * two hold calls with the same action give that action a count of 2 and a total of 2.
     */
    Map<String, Integer> actionsCounter = new HashMap<String, Integer>();

    @Override
    public void hold(Action action, Context context, Document document) throws WrapperException {
        executedActions++;
        if (actionsCounter.containsKey(action.toString())) {
            actionsCounter.put(action.toString(), actionsCounter.get(action.toString()).intValue() + 1);
        } else {
            actionsCounter.put(action.toString(), 1);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        logger.trace("Finalizing");
        flush();
        super.finalize();
    }

    public void flush() {
        // Nothing is logged or reset until at least one action has been held.
        if (!actionsCounter.isEmpty()) {
            Iterator iterator = actionsCounter.entrySet().iterator();
            Map.Entry entry = null;
            String name = null;
            Integer count = null;
            logger.trace("Wrapper program action statistic:");
            logger.trace("Total executed actions: " + this.executedActions);
            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                name = (String) entry.getKey();
                count = (Integer) entry.getValue();
                logger.trace(name + " executed: " + count + "x");
            }
            actionsCounter.clear();
            executedActions = 0;
        }
    }

}
