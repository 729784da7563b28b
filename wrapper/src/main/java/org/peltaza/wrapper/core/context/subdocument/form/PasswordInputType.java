/*
 * Password input type; its static initializer registers a new PasswordInputType under password
 * once the class is initialized.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

public class PasswordInputType implements IInputType {
    static {
        Input.registerInputParameterType("password", new PasswordInputType());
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
