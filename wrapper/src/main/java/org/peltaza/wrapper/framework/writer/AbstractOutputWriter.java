package org.peltaza.wrapper.framework.writer;

import java.util.ArrayList;
import java.util.List;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Base writer that keeps output objects in memory, in write order and duplicates included, until
 * they are flushed and cleared.
 */
abstract class AbstractOutputWriter extends AbstractOutputWriterStub implements IInternalOutputWriter {
	String name;
	List<DOMOutputObject> objectList;

	/**
	 * Calls the constructor of the superclass and sets the name of the output file that the implementing writer writes
	 * to.
	 * 
	 * @param name
	 *            Name of the implementing writer and the output file the writer writes to.
	 */
	AbstractOutputWriter(String name) {
		super();
		this.name = name;
		objectList = new ArrayList<DOMOutputObject>();
	}

	/**
	 * Default implementation of the write method in the IOutputWriter interface. The default implementation stores a
	 * clone of the object given as a parameter in an internal list.
	 * 
	 * @param outObject
	 *            is the object that is stored
	 */
	@Override
	public void write(DOMOutputObject outObject) throws Exception {
		objectList.add(outObject.clone());
	}

	/**
	 * Default implementation of the getOutputObjects method in the IInternalOutputWriter interface. The default
	 * implementation returns a reference to the internal list
	 * 
	 * @return Reference to the internal list
	 */
	@Override
	public Iterable<DOMOutputObject> getOutputObjects() {
		// The live list is returned; writing while a caller iterates it makes the iterator throw
		// ConcurrentModificationException.
		return objectList;
	}

	/**
	 * Default implementation of the cleanUp method in the IInternalOutputWriter interface. The default
	 * implementation empties the internal list, so that no object is flushed twice.
	 * 
	 */
	@Override
	public void cleanUp() {
		objectList.clear();
	}

	/**
	 * Returns the name of the writer. Implements a method of the interface IOutputWriter.
	 * 
	 * @return Name of the writer
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name of the writer. Implements a method of the interface IOutputWriter
	 * 
	 * @param name
	 *            Name of the writer
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the writer.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
