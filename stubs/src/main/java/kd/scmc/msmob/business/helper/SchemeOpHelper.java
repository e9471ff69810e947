/*
 * Keeps schemes in a static in-memory map keyed by a counter, so the first new scheme after clear
 * gets id 1 and the next gets id 2.
 */
package kd.scmc.msmob.business.helper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.scmc.msmob.common.enums.SchemeEnum;

/**
 * Stand-in for the shared mobile library's scheme store: the saved filter schemes, in memory. A
 * name already stored for a type is updated under the same id.
 */
public class SchemeOpHelper {

    private static final MainEntityType SCHEME_TYPE = new MainEntityType(Map.of("id", "long",
            "schemetype", "text", "schemename", "text", "content_tag", "text", "description", "text"));
    private static final Map<Long, DynamicObject> SCHEMES = new LinkedHashMap<>();
    private static long lastId;

    public static Long saveScheme(String type, String name, String content, String description) {
        DynamicObject scheme = SCHEMES.values().stream()
                .filter(s -> type.equals(s.getString("schemetype")) && name.equals(s.getString("schemename")))
                .findAny()
                .orElseGet(() -> {
                    DynamicObject created = new DynamicObject(SCHEME_TYPE);
                    created.set("id", ++lastId);
                    created.set("schemetype", type);
                    created.set("schemename", name);
                    SCHEMES.put(lastId, created);
                    return created;
                });
        scheme.set("content_tag", content);
        scheme.set("description", description);
        return (Long) scheme.getPkValue();
    }

    /** Keeps one scheme of the type under the recent-scheme name. */
    public static void saveRecentScheme(String type, String content, String description) {
        saveScheme(type, SchemeEnum.RECENT_SCHEME_NAME.getName(), content, description);
    }

    public static DynamicObject getSingleScheme(Long id) {
        return SCHEMES.get(id);
    }

    public static Collection<DynamicObject> getSchemes() {
        return SCHEMES.values();
    }

    public static void clear() {
        SCHEMES.clear();
        lastId = 0;
    }
}
