package kd.scmc.mobpm.business;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.CurrentUserData;
import kd.scmc.msmob.common.enums.PermItem;

/**
 * 采购权限帮助类
 */
public class PermissionHelper {

    /**
     * The ids of the orgs with the purchase function in which the current user may view purchase
     * orders.
     */
    public static List<Object> getAllHasPermPurOrgs() {
        List<Object> purOrgIds = new ArrayList<>();
        for (DynamicObject org : CurrentUserData.getOrgs()) {
            Object orgId = org.getPkValue();
            if (Boolean.TRUE.equals(org.get("purchase"))
                    && CurrentUserData.hasPermission(orgId, "pm_purorderbill", PermItem.VIEW.name())) {
                purOrgIds.add(orgId);
            }
        }
        return purOrgIds;
    }
}
