/*
 * Static checks of dialog input that delegate URL validation and regular-expression matching to
 * Commons Validator's GenericValidator.
 */
package org.peltaza.wrapper.gui.helpers;

import org.apache.commons.validator.GenericValidator;

public class DialogValidator {

    public static boolean isValidURL(String url) {
        return GenericValidator.isUrl(url);
    }

    public static boolean isValidString(String str, String regex) {
        return GenericValidator.matchRegexp(str, regex);
    }
}
