/*
 * Radio input type; its static initializer registers a TextInputType instance under radio once the
 * class is initialized.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

public class RadioInputType implements IInputType {
    static {
        Input.registerInputParameterType("radio", new TextInputType());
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
