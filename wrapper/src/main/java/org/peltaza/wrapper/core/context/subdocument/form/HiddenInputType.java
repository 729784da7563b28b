/*
 * Hidden input type; its static initializer registers a TextInputType under hidden. Its required
 * list is a fixed-size view over a two-entry static array.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.Arrays;
import java.util.List;

public class HiddenInputType implements IInputType {

    private static String[] requiredAttributes = { "", "" };

    static {
        Input.registerInputParameterType("hidden", new TextInputType());
    }

    @Override
    public List<String> getOptionalAttributes() {
        return null;
    }

    @Override
    public List<String> getRequiredAttributes() {
        return Arrays.asList(requiredAttributes);
    }

}
