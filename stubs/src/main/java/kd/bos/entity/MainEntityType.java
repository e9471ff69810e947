package kd.bos.entity;

import java.util.Map;

/**
 * Stand-in for the platform's entity type: a form's fields and their kinds (basedata, date,
 * decimal, text), as its metadata gives them.
 */
public class MainEntityType {

    private final Map<String, String> fields;

    public MainEntityType(Map<String, String> fields) {
        this.fields = fields;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
