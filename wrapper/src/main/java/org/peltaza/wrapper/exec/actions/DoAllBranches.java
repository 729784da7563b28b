package org.peltaza.wrapper.exec.actions;

import java.util.Arrays;
import java.util.List;

import org.peltaza.wrapper.exec.WrapperException;

/**
 * Runs every successor branch in program order, unlike SimpleAction, which runs only the first.
 */
public class DoAllBranches extends Action
{

	public DoAllBranches()
	{
		super("DoAllBranches");
	}

	@Override
	public ActionError execute() throws WrapperException
	{
		this.breakPoint();
		// trzeba vykonat kazdu vetvu v takom poradi ake su v programe
		ActionError gotError;
		for (Action action : this.getNextActions())
		{
			gotError = action.execute();

			// The first branch that returns an error ends the loop; later branches never run.
			if (gotError != null)
			{
				// niektora vetva vratila chybu, preto ju tu vyhodim
				throw new WrapperException("This action got error from some branch while executing", gotError);
			}
		}
		return null;
	}
	
	private static final String[] SERIALIZABLEATTR={};

	public final List<String> getSerializableAttr() {
		return Arrays.asList(SERIALIZABLEATTR);
	}
}
