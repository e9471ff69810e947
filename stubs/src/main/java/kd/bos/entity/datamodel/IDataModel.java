package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * Stand-in for the platform's form data model: the values of the form's fields.
 */
public interface IDataModel {

    Object getValue(String name);

    /** A basedata field takes the id and holds the loaded object. */
    void setValue(String name, Object value);

    DynamicObject getDataEntity(boolean includeEntries);

    MainEntityType getDataEntityType();
}
