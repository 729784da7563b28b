/*
 * Checkbox input type; its static initializer registers a TextInputType instance under checkbox
 * once the class is initialized.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

public class CheckboxInputType implements IInputType {
    static {
        Input.registerInputParameterType("checkbox", new TextInputType());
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
