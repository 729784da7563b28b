/*
 * Attribute names an input type requires or accepts when forms are parsed.
 */
package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

public interface IInputType {

    List<String> getRequiredAttributes();

    List<String> getOptionalAttributes();

}
