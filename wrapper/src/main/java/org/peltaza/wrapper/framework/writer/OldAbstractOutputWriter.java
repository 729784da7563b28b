package org.peltaza.wrapper.framework.writer;

/**
 * Base of the writers that flush by themselves, outside the flush template of
 * AbstractOutputWriterStub: it holds the name of the writer.
 */
public abstract class OldAbstractOutputWriter implements IOutputWriter {
	String name;

	/**
	 * @param name
	 *            Name of the implementing writer
	 */
	public OldAbstractOutputWriter(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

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
