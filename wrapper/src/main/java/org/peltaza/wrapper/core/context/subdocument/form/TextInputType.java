/*
 * Text input type; its static initializer registers a new TextInputType under text once the class
 * is initialized.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

public class TextInputType implements IInputType {
    static {
        Input.registerInputParameterType("text", new TextInputType());
    }

    @Override
    public List<String> getOptionalAttributes() {
        return null;
    }

    @Override
    public List<String> getRequiredAttributes() {
        return null;
    }

}
