package org.peltaza.wrapper.framework.writer;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Base for writers that wrap another IInternalOutputWriter; each method forwards to it unless a
 * subclass overrides it.
 */
abstract class AbstractOutputWriterDecorator extends AbstractOutputWriterStub implements IInternalOutputWriter {
	/**
	 * Null after the no-argument constructor; forwarded calls then throw NullPointerException
	 * until a subclass assigns it.
	 */
	protected IInternalOutputWriter decorated_writer;

	/**
	 * Constructor of the abstract output writer decorator class. The decorated writer object is given as parameter
	 * 
	 * @param decorated_writer
	 */
	AbstractOutputWriterDecorator(IInternalOutputWriter decorated_writer) {
		this.decorated_writer = decorated_writer;
	}

	/**
	 * Empty constructor.
	 */
	AbstractOutputWriterDecorator() {
	};

	/**
	 * The following declarations of the IInternalOutputWriter methods are implemented by forwarding the call to the
	 * decorated writer object
	 */
	@Override
	public void setUpFlush() throws Exception {
		decorated_writer.setUpFlush();
	}

	@Override
	public void finalizeFlush() throws Exception {
		decorated_writer.finalizeFlush();
	}

	@Override
	public void storeString(String str) throws Exception {
		decorated_writer.storeString(str);
	}

	@Override
	public void storeOutputObject(DOMOutputObject outObj) throws Exception {
		decorated_writer.storeOutputObject(outObj);
	}

	/**
	 * Forwards the write operation to the decorated writer
	 * 
	 * @param outObject
	 *            is the output object to write
	 */
	public void write(DOMOutputObject outObject) throws Exception {
		decorated_writer.write(outObject);
	}

	/**
	 * The following declarations of the IOutputWriter method are implemented by forwarding the call to the decorated
	 * writer object
	 */

	public void cleanUp() {
		decorated_writer.cleanUp();
	}

	public String getName() {
		return decorated_writer.getName();
	}

	public void setName(String name) {
		decorated_writer.setName(name);
	}

	public Iterable<DOMOutputObject> getOutputObjects() {
		return decorated_writer.getOutputObjects();
	}

	/**
	 * Returns the name of the decorated writer.
	 */
	@Override
	public String toString() {
		// The name comes from the wrapped writer, and setName renames that writer.
		return getName();
	}
}
