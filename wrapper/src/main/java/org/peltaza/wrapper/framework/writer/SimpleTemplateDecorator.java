package org.peltaza.wrapper.framework.writer;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.peltaza.wrapper.core.actions.ActionException;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.exec.RandomGUID;

/**
 * A simple org.peltaza.wrapper.framework.writer.IOutputWriter decorator, which
 * fills ${x} values with the value of the path x of the output object.
 * 
 */
class SimpleTemplateDecorator extends AbstractOutputWriterDecorator {

	/**
	 * A map which holds a template string for every output object name.
	 */
	private Map<String, String> templateMap;
	
	/**
	 * @param simpleOutputWriter the writer to store the filled templates with
	 * @param templateMap the templates per output object name
	 */
	SimpleTemplateDecorator(IInternalOutputWriter simpleOutputWriter,
			Map<String, String> templateMap) {
		super(simpleOutputWriter);
		this.setTemplateMap(templateMap);
	}
	
	/**
	 * The method fills out a template (value of the templateMap) and fills it
	 * with the ${x} variables in the following way:<br>
	 * A variable must not be preceded by a backslash. The name x consists of
	 * word characters, / and @ and is used as path into the output object.
	 * ${RANDOM_ID} is replaced by a random GUID.
	 *  
	 * @param outObj the outputObject
	 * @param template the template-string
	 */
	public static String fillTemplate(DOMOutputObject outObj, String template){
		String result = new String(template);
		String varName, varValue, tmp;
		RandomGUID myGUID = new RandomGUID();
		Pattern varPattern = Pattern.compile("(^|[^\\\\])\\$\\{([\\w\\/@]+)\\}");
		Matcher varMatcher = varPattern.matcher(result);
		
		while(varMatcher.find()){
			varName = varMatcher.group(2);
			varValue = "";
			            
            if(varName.equals("RANDOM_ID")){
            	varValue = myGUID.toString();
            }else{
	            try {
	            	varValue = outObj.getPathValue(varName);
	            	
	            	// escape backslashes and dollars for the replacement string
	            	
            		tmp = varValue.replaceAll("\\\\", "\\\\\\\\"); // should give a simple \
            		tmp = tmp.replaceAll("\\$", "\\\\\\$"); // should give a simple \$
            		
            		varValue = tmp;
            	
	            } catch (ActionException e) {
					e.printStackTrace();
				}
            }

			result = result.replaceAll("(^|[^\\\\])\\$\\{"+varName+"\\}", "$1"+varValue);
			varMatcher = varPattern.matcher(result);
		}
		
		return result;
	}
	
	public void storeOutputObject(DOMOutputObject outObj) throws Exception {
		if (!templateMap.containsKey(outObj.getPath()) ) {
			throw new Exception("Output object with name " + outObj.getPath()
					+ " has no associated template");
		}
		decorated_writer.storeString(fillTemplate(outObj, templateMap.get(outObj.getPath())));
	}

	public void setTemplateMap(Map<String, String> templateMap) {
		this.templateMap = templateMap;
	}
}
