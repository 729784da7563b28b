/*
 * Finds one node with its tag finder and writes it out in one of two modes chosen by htmlTags: the
 * node itself, or its text. Text mode can rewrite the text with a regular expression, store it as
 * a context variable and set it at a path in a named output object; node mode only sets the node
 * at the output path. Output objects are looked up by name in the context and created on the
 * output document the first time a name is used, so later extractions with the same name add to
 * one object.
 */
package org.peltaza.wrapper.exec.actions;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jaxen.JaxenException;
import org.peltaza.wrapper.exec.OutputObject;
import org.peltaza.wrapper.exec.TagFinder;
import org.peltaza.wrapper.exec.Variable;
import org.w3c.dom.Node;

public class ExtractData extends SimpleAction{
	protected TagFinder tagFinder;
	/**
	 * Name of the output object and path within it; both must be non-null for anything to be
	 * written out.
	 */
	protected String outObject=null;
	protected String outObjectPath=null;
	/**
	 * Both find and replace must be set for the rewrite to happen; replaceAll uses regex syntax,
	 * so $1 in the replacement inserts the first captured group.
	 */
	protected String regexFind=null;
	protected String regexReplace=null;
	protected String contVariable=null;
	protected Boolean htmlTags=false;
	
	public ExtractData() {
		super("ExtractData");
		this.tagFinder = new TagFinder();
	}

	public Integer executeStep() throws ActionException {		
		if(htmlTags){
			return extractNode();
		}else{
			return extractString();
		}
	}

	private Integer extractString() throws ActionException {
		Node node=null;
		String toWrite=null;
		try {
			node = tagFinder.findNode(getProgram().getContext());
			// A missing node yields an empty string rather than an error, so the variable and the
			// output path are still written, with "".
			if (node==null){
				toWrite="";
			}else if (node.getNodeType()==Node.ATTRIBUTE_NODE){
				// Attributes give their value, text and element nodes give all their descendant
				// text joined, and any other node type gives "".
				toWrite=node.getNodeValue();
			}
			else if (node.getNodeType()==Node.TEXT_NODE){
				toWrite=node.getTextContent();
			}
			else if (node.getNodeType()==Node.ELEMENT_NODE){
				toWrite=node.getTextContent();
			}
			else toWrite="";
		} catch (ActionException e) {
			throw e;
		} catch (JaxenException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ActionException(e.getMessage(), e);
		}
			
		if(regexFind!=null && regexReplace != null){
			toWrite=toWrite.replaceAll(regexFind, regexReplace);
		}
		// A null or empty name skips storing the variable; an existing variable of the same name
		// is replaced.
		if (contVariable!=null && contVariable.length()>0)
			getProgramContext().getVariables().put(contVariable, new Variable(toWrite));
		if (outObject !=null && outObjectPath!=null){
			OutputObject outObj;
			// Reuses the object created by an earlier extraction with the same name, so several
			// fields accumulate in one output object.
			if(getProgramContext().getOutputObjects().containsKey(outObject)){
				outObj = getProgramContext().getOutputObjects().get(outObject);
			}
			else
			{
				outObj= new OutputObject(outObject, getProgram().getOutDocument());
				getProgramContext().getOutputObjects().put(outObject, outObj);
			}
			try {
				outObj.setPathValue(outObjectPath, toWrite);
			}catch (ActionException e1)
			{
				throw e1;
			}
		}
		return 0;
	}
	
	private Integer extractNode() throws ActionException {
		Node node=null;
		try {
			node = tagFinder.findNode(getProgram().getContext());
		} catch (IOException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (JaxenException e) {
			throw new ActionException(e.getMessage(), e);
		}
			
		if (outObject !=null && outObjectPath!=null){
			OutputObject outObj;
			if(getProgramContext().getOutputObjects().containsKey(outObject)){
				outObj = getProgramContext().getOutputObjects().get(outObject);
			}
			else
			{
				outObj= new OutputObject(outObject, getProgram().getOutDocument());
				getProgramContext().getOutputObjects().put(outObject, outObj);
			}
			try {
				// node may be null here when nothing matched, and it is passed on as it is.
				outObj.setPathValue(outObjectPath, node);
			}catch (ActionException e1)
			{
				throw e1;
			}
		}
		return 0;
	}

	
	/**
	 * Serialized after the error-handler attributes that SimpleAction puts first.
	 */
	protected final static String[] SERIALIZABLEATTR={"tagFinder","outObject","outObjectPath","regexFind","regexReplace","contVariable","htmlTags"};
	public void setOutObject(String outObject) {
		this.outObject = outObject;
	}

	public void setOutObjectPath(String outObjectPath) {
		this.outObjectPath = outObjectPath;
	}

	public void setRegexFind(String regexFind) {
		this.regexFind = regexFind;
	}

	public void setRegexReplace(String regexReplace) {
		this.regexReplace = regexReplace;
	}

	public void setTagFinder(TagFinder tagFinder) {
		this.tagFinder = tagFinder;
	}

	public void setContVariable(String contVariable) {
		this.contVariable = contVariable;
	}

	public void setHtmlTags(Boolean htmlTags) {
		this.htmlTags = htmlTags;
	}

	public String getOutObject() {
		return outObject;
	}

	public String getOutObjectPath() {
		return outObjectPath;
	}

	public String getRegexFind() {
		return regexFind;
	}

	public String getRegexReplace() {
		return regexReplace;
	}

	public TagFinder getTagFinder() {
		return tagFinder;
	}

	@Override
	public TagFinder getLocation() {
		return getTagFinder();
	}

	public String getContVariable() {
		return contVariable;
	}

	public Boolean getHtmlTags() {
		return htmlTags;
	}

	public final List<String> getOwnSerializableAttr() {
		return Arrays.asList(SERIALIZABLEATTR);
	}
}
