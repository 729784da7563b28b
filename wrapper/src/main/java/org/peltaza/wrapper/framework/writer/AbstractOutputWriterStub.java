package org.peltaza.wrapper.framework.writer;

import java.util.Iterator;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Supplies the flush template and default hooks. Subclasses must override storeOutputObject, and
 * storeString where it is used, because the defaults throw AbstractMethodError.
 */
public abstract class AbstractOutputWriterStub implements IInternalOutputWriter {
	/**
	 * Implements the flush synchronization template method for all writers extending AbstractOutputWriterStub.
	 * <p>
	 * In general flushing an output writer consists in the three steps of:
	 * <ol>
	 * <li>setup flushing
	 * <li>flushing all stored output objects
	 * <li>finalize flushing, for example closing file resources
	 * </ol>
	 * Before the last step the internal used resources of the writer are reset by cleanUp.
	 * <p>
	 * Each of the steps 1-3 is implemented by a different method of the writer implementation.
	 * 
	 * @see setUpFlush
	 * @see storeOutputObject
	 * @see finalizeFlush
	 * @see cleanUp
	 */
	@Override
	public final void flush() throws Exception {
		setUpFlush();

		// Objects are stored in the order getOutputObjects iterates them.
		Iterator<DOMOutputObject> i = getOutputObjects().iterator();
		while (i.hasNext()) {
			DOMOutputObject anOutObject = i.next();
			storeOutputObject(anOutObject);
		}

		// cleanUp runs after every object is stored but before finalizeFlush. An exception from
		// setUpFlush or storeOutputObject skips both cleanUp and finalizeFlush.
		cleanUp();
		finalizeFlush();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A default empty implementation is provided.
	 * </p>
	 */
	public void setUpFlush() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A default implementation throwing AbstractMethodError at any invocation.
	 * </p>
	 */
	public void storeString(String str) throws Exception {
		throw new AbstractMethodError();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A default implementation throwing AbstractMethodError at any invocation.
	 * </p>
	 */
	public void storeOutputObject(DOMOutputObject outObj) throws Exception {
		throw new AbstractMethodError();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A default empty implementation is provided. Subclasses that use open resources in the flush method should
	 * implement this method to close them.
	 * </p>
	 */
	public void finalizeFlush() throws Exception {
	}
}
