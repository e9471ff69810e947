package kd.scmc.msmob.plugin.tpl.basetpl.home;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.CurrentUserData;
import kd.scmc.msmob.plugin.CommonMenuItem;

/**
 * Stand-in for the shared mobile library's home page template: it listens to clicks on every menu
 * and, when the data is created, shows each menu only where the user holds its permission item
 * on its entity in some org.
 */
public abstract class AbstractEscAppHomeTplPlugin extends AbstractMobFormPlugin {

    protected final List<CommonMenuItem> menuList = new ArrayList<>();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        menuList.forEach(item -> addClickListeners(item.getMenuKey()));
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        setMenuVisibility();
    }

    public void setMenuVisibility() {
        for (CommonMenuItem item : menuList) {
            boolean permitted = CurrentUserData.getOrgs().stream().anyMatch(org ->
                    CurrentUserData.hasPermission(org.getPkValue(), item.getEntity(), item.getPermItem().name()));
            getView().setVisible(permitted, item.getMenuKey());
        }
    }
}
