package kd.bos.servicehelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * Stand-in for the platform's base data and permission services: the orgs in base data and the
 * permission items that the current user holds, filled by the console host.
 */
public class CurrentUserData {

    private static final MainEntityType ORG_TYPE = new MainEntityType(Map.of("id", "long", "name", "text", "purchase", "boolean"));
    private static final Map<Long, DynamicObject> ORGS = new LinkedHashMap<>();
    private static final Set<String> GRANTS = new HashSet<>();

    public static void clear() {
        ORGS.clear();
        GRANTS.clear();
    }

    /** Adds an org; purchase gives it the purchase function. */
    public static void addOrg(long id, String name, boolean purchase) {
        DynamicObject org = new DynamicObject(ORG_TYPE);
        org.set("id", id);
        org.set("name", name);
        org.set("purchase", purchase);
        ORGS.put(id, org);
    }

    public static void grant(long orgId, String entity, String permItem) {
        GRANTS.add(orgId + "/" + entity + "/" + permItem);
    }

    public static Collection<DynamicObject> getOrgs() {
        return ORGS.values();
    }

    /** The org of that id, or null. */
    public static DynamicObject loadOrg(Object id) {
        return id == null ? null : ORGS.get(Long.valueOf(id.toString()));
    }

    public static boolean hasPermission(Object orgId, String entity, String permItem) {
        return GRANTS.contains(orgId + "/" + entity + "/" + permItem);
    }
}
