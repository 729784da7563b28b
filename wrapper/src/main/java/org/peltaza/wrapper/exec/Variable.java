/*
 * Stores a raw string that may refer to other variables as ${name}; getString expands these
 * references recursively from a shared name-to-variable map, and getInteger parses the expanded
 * text.
 */
package org.peltaza.wrapper.exec;

import java.util.Map;

public class Variable {

	String value;
	
	public Variable(String value){
		this.value = value;		
	}
	
	public String getString(Map<String, Variable> variables){
		String result = new String(value);		
		String varMatchString = "(?s).*(^|[^\\\\])\\$\\{([0-9A-Za-z_]+)\\}.*";
	
		String varValue;
		while (result.matches(varMatchString)){
			String varName = result.replaceFirst(varMatchString, "$2");
			// Escaping backslashes and dollar signs keeps the value literal in replaceAll, and $1
			// puts back the character before the unescaped ${, so "a${x}" with x="1" becomes "a1".
			varValue = variables.get(varName).getString(variables).replaceAll("\\\\", "\\\\\\\\");
			varValue = varValue.replaceAll("\\$", "\\\\\\$");
			result = result.replaceAll("(^|[^\\\\])\\$\\{"+varName+"\\}", "$1"+varValue);
		}
		return result;
	}
	public Integer getInteger(Map<String, Variable> variables){
		return new Integer(getString(variables));
	}
	public String getValue(){
		return value;
	}
	
	public String toString(){
		return value;
	}
}
