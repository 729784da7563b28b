package org.peltaza.wrapper.framework.writer;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Implements a buffering decorator for the IOutputWriter interface. Stores the number of write operations invoked and
 * automatically calls flush if the number of write operations reaches a given threshold value. After the flush
 * operation completes, the counter is reset.
 * 
 */
class BufferOutputWriterDecorator extends AbstractOutputWriterDecorator {
	/**
	 * A limit of zero or below turns automatic flushing off, so objects accumulate until flush is
	 * called explicitly.
	 */
	protected int limit;
	protected int counter;

	/**
	 * Constructor of the buffering output writer decorator class. Takes the decorated writer object and the parameter
	 * for the flush threshold, stores both values.
	 * 
	 * @param decorated_writer
	 * @param limit
	 */
	BufferOutputWriterDecorator(IInternalOutputWriter decorated_writer, int limit) {
		super(decorated_writer);
		this.limit = limit;
		this.counter = 0;
	}

	/**
	 * Implements the IOutputWriter.write(DOMOutputObject outObj) interface. Delegates the {@code write()} operation to
	 * the decorated instance and increment the counter of the number of write operations invoked. If the number of
	 * write operations reaches the threshold value stored in the limit, {@code flush()} is called and counter is reset.
	 * 
	 * @param outObject
	 *            The extracted output tree object
	 */
	@Override
	public void write(DOMOutputObject outObject) throws Exception {
		decorated_writer.write(outObject);
		this.counter++;
		// The counter rises even when the limit is zero, so a later setLimit can flush at once.
		// With a limit of 3, the third write flushes and the counter returns to 0.
		if ((this.limit > 0) & (this.counter >= this.limit)) {
			this.flush();
			this.counter = 0;
		}
	}

	/**
	 * Returns the number of write operations after which automatic flushing occurs
	 * 
	 * @return the flushing threshold limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Sets the number of write operations after which automatic flushing occurs
	 */
	public void setLimit(int limit) throws Exception {
		// Lowering the limit to or below the current count flushes immediately. For example, going
		// from 10 to 4 after 6 writes flushes at once.
		this.limit = limit;
		// Check immediately if a flush has to be made.
		if ((this.limit > 0) & (this.counter >= this.limit)) {
			this.flush();
			this.counter = 0;
		}
	}
}
