package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.CurrentUserData;

/**
 * Stand-in for the platform's form data model: one data object of the form's type.
 */
public class DataModel implements IDataModel {

    private final DynamicObject entity;

    public DataModel(MainEntityType type) {
        entity = new DynamicObject(type);
    }

    @Override
    public Object getValue(String name) {
        return entity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        boolean basedata = "basedata".equals(getDataEntityType().getFields().get(name));
        // Any basedata field loads an org, and unlike the platform, no property-change event
        // reaches plug-ins.
        entity.set(name, basedata && !(value instanceof DynamicObject) ? CurrentUserData.loadOrg(value) : value);
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return entity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return entity.getDynamicObjectType();
    }
}
