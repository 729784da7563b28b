/*
 * For every node its tag finder returns, stores that node under a document name in the context and
 * runs the first child action, so the child's searches work inside one matched tag at a time. If
 * finding the nodes fails, or the child returns an error, the loop stops with a WrapperException.
 */
package org.peltaza.wrapper.exec.actions;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.peltaza.wrapper.exec.TagFinder;
import org.peltaza.wrapper.exec.Variable;
import org.peltaza.wrapper.exec.WrapperException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ForEachTag extends Action{
	TagFinder tagsFinder;
	Variable asDocument=new Variable("MainDocument");
	
	public ForEachTag() {
		super("ForEachTag");
		tagsFinder=new TagFinder();
	}
	
	public ActionError execute() throws WrapperException{
		this.breakPoint();
		List<Node> tags=null;
		try
		{
			try
			{
				tags = this.tagsFinder.findNodes(this.getProgramContext());
			}
			catch (ActionException e)
			{
				throw e;
			}
			catch (IOException e)
			{
				throw new ActionException(e.getMessage(), e);
			}
			for(Node node : tags)
			{
				// Each iteration overwrites the same slot, so after the loop the name still refers
				// to the last matched node.
				this.getProgramContext().getDocuments()
						.put(this.evaluateStringParam(asDocument), (Element) node);
				if(this.getNextActions().size() > 0) 
				{
					// Only the first child runs for each node; its own next actions carry the rest
					// of the chain.
					ActionError gotError = this.getNextActions().firstElement().execute();
					if(gotError != null)
						throw new WrapperException("This action got error from subtree", gotError); 
				}
			}
		}
		catch (ActionException e)
		{
			throw new WrapperException("Somewhere in it's code this action failed", new ActionError(this, e));
		}		
		return null;
	}

	public void setAsDocument(Variable asDocument) {
		this.asDocument = asDocument;
	}

	public void setTagsFinder(TagFinder tagsFinder) {
		this.tagsFinder = tagsFinder;
	}

	public Variable getAsDocument() {
		return asDocument;
	}

	public TagFinder getTagsFinder() {
		return tagsFinder;
	}

	@Override
	public TagFinder getLocation() {
		return getTagsFinder();
	}
	private final static String[] SERIALIZABLEATTR={"tagsFinder","asDocument"};
	public final List<String> getSerializableAttr() {
		return Arrays.asList(SERIALIZABLEATTR);
	}
}
