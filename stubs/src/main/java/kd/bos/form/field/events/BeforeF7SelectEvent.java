package kd.bos.form.field.events;

import kd.bos.form.FormShowParameter;

/**
 * Stand-in for the platform's event before a basedata picker opens: the field and the picker's
 * parameters, which a listener may change.
 */
public class BeforeF7SelectEvent {

    private final Property property;
    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(String fieldName, FormShowParameter formShowParameter) {
        this.property = new Property(fieldName);
        this.formShowParameter = formShowParameter;
    }

    public Property getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** The field whose picker opens. */
    public static class Property {

        private final String name;

        Property(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
