/*
 * Holds one parsed form input, made of its IInputType and its attribute map, together with a
 * static registry from type names to types that the input type classes fill from their static
 * initializers.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.HashMap;
import java.util.Map;

public class Input {

    /**
     * Shared by all instances. Registering a name again replaces the earlier type, and looking up
     * an unregistered name returns null.
     */
    private static HashMap<String, IInputType> typeMap = new HashMap<String, IInputType>();
    private IInputType type;

    public static void registerInputParameterType(String typeName, IInputType type) {
        typeMap.put(typeName, type);
    }

    public static IInputType getInputTypeForTypeName(String typeName) {
        return typeMap.get(typeName);
    }

    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> parameters) {
        this.attributes = parameters;
    }

    public IInputType getType() {
        return type;
    }

    public void setType(IInputType type) {
        this.type = type;
    }

}
