package org.peltaza.wrapper.core.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.peltaza.wrapper.core.output.OutputObject;

/**
 * Trieda reprezentujuca aktualny kontext, v ktorom je spustena akcia.
 */
public class Context implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	 /**
	  * Local entries shadow the same keys in parent contexts.
	  */
	 private Map<String, Object> variables = new HashMap<String, Object>();
	
	// Vystavujuci kontext
	private Context parentContext;
	
	// OutputObjects zakonzervovane na konci aktivacie aktivity
	private Map<String, OutputObject> outputObjects;
	
	// Vytvori novy kontext aktivity
	public Context() {
		this(null);
	}
	
	// Vytvori novy context
	public Context(Context context) {
		// A null parent makes this the root, where lookups stop.
		this.parentContext = context;
	}
	
	// Metoda pre ziskanie premennej z kontextu v ktorom je akcia spustena
	public Object getVariable(String variableKey) {
		// najprv skusim premennu projit zo svojho lokalneho kontextu
		Object variable = variables.get(variableKey);
		// ak nenajdem premennu
		if (variable == null) {
			// A stored null counts as missing, so the lookup falls through to the parent. Setting
			// null therefore cannot hide a parent's variable.
			if (parentContext != null)
				// poziadam kontext patriaci akcii o premennu, pripadne moze 
				// zase poziadat svoj nadriadeny kontext
				return parentContext.getVariable(variableKey);
		}
		return variable;
	}
	
	/**
	 * Setter premennej kontextu<br>
	 * @param variableKey Kluc (nazov premennej)
	 * @param variableValue Hodnota premennej
	 */
	public void setVariable(String variableKey, Object variableValue) {
		// ak je kluc v kontexte, tak je premenna prestriena lokalnou premennou
		variables.put(variableKey, variableValue);
	}

	/**
	 * Unlike variables, this uses containsKey, so a stored null is returned and stops the search
	 * upward.
	 */
	public OutputObject getOutputObject(String outputObjectIdentifier) {
		if ((outputObjects != null) &&
				outputObjects.containsKey(outputObjectIdentifier)) {
			return outputObjects.get(outputObjectIdentifier);
		}
		// poziadam nadriadeny kontext o vystupny objekt, pripadne moze 
		// zase poziadat svoj nadriadeny kontext
		if (parentContext != null) {
			return parentContext.getOutputObject(outputObjectIdentifier);
		}
		return null;
	}

	public void putOutputObject(String outputObjectIdentifier, 
			OutputObject outputObject) {
		// The map is created on first put, so contexts without outputs stay without one.
		if (outputObjects == null) {
			outputObjects = new HashMap<String, OutputObject>();
		}
		outputObjects.put(outputObjectIdentifier, outputObject);
	}
	
}
