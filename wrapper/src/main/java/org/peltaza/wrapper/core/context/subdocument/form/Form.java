package org.peltaza.wrapper.core.context.subdocument.form;

import java.util.List;

/**
 * A html form: its action url, its method ("get" or "post") and its inputs.
 */
public class Form {

    private String url;
    private String method;
    /**
     * Stays null until setInputs is called; containsParameter iterates this list.
     */
    private List<Input> inputs;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<Input> getInputs() {
        return inputs;
    }

    public void setInputs(List<Input> inputs) {
        this.inputs = inputs;
    }

    /**
     * @return true if an input of the form has the name
     */
    public boolean containsParameter(String name) {
        for (Input input : inputs) {
            // Only the "name" attribute is compared, and inputs without a name never match. The
            // name argument must not be null.
            if (name.equals(input.getAttributes().get("name")))
                return true;
        }
        return false;
    }

}
