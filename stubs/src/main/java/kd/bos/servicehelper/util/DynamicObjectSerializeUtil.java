package kd.bos.servicehelper.util;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.CurrentUserData;

/**
 * Stand-in for the platform's data object serializer: one line an object, its set fields as
 * encoded name=value pairs; a basedata field by its id, a date by its milliseconds.
 */
public class DynamicObjectSerializeUtil {

    public static String serialize(DynamicObject[] objects, MainEntityType type) {
        StringJoiner text = new StringJoiner("\n");
        for (DynamicObject object : objects) {
            StringJoiner line = new StringJoiner("&");
            for (String name : type.getFields().keySet()) {
                Object value = object.get(name);
                if (value instanceof DynamicObject) {
                    value = ((DynamicObject) value).getPkValue();
                } else if (value instanceof Date) {
                    value = ((Date) value).getTime();
                }
                if (value != null) {
                    line.add(name + "=" + URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
                }
            }
            text.add(line.toString());
        }
        return text.toString();
    }

    public static Object[] deserialize(String text, MainEntityType type) {
        String[] lines = text.split("\n");
        Object[] objects = new Object[lines.length];
        for (int i = 0; i < lines.length; i++) {
            DynamicObject object = new DynamicObject(type);
            for (String pair : lines[i].split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length < 2) {
                    continue;
                }
                String kind = type.getFields().get(nameValue[0]);
                String value = URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                // Any basedata field is restored as an org from CurrentUserData, whatever entity
                // the field refers to on the platform.
                object.set(nameValue[0], "basedata".equals(kind) ? CurrentUserData.loadOrg(value)
                        : "date".equals(kind) ? new Date(Long.parseLong(value))
                        : "decimal".equals(kind) ? new BigDecimal(value) : value);
            }
            objects[i] = object;
        }
        return objects;
    }
}
