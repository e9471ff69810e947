package kd.scmc.msmob.plugin;

import kd.scmc.msmob.common.enums.PermItem;

/**
 * Stand-in for the shared mobile library's menu entry of a home page: the menu key, the entity
 * and permission item that show it, and the page it opens. The app id is not used here.
 */
public class CommonMenuItem {

    private final String menuKey;
    private final String entity;
    private final PermItem permItem;
    private final String clickTargetPage;

    public CommonMenuItem(String menuKey, String entity, String appId, PermItem permItem, String clickTargetPage) {
        this.menuKey = menuKey;
        this.entity = entity;
        this.permItem = permItem;
        this.clickTargetPage = clickTargetPage;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public String getEntity() {
        return entity;
    }

    public PermItem getPermItem() {
        return permItem;
    }

    public String getClickTargetPage() {
        return clickTargetPage;
    }
}
