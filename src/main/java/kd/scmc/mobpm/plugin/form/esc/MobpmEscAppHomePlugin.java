/*
 * Builds the mobile home page of a sub-app whose menu entries each open a floating form for the
 * organization currently chosen on the page. The constructor fills the inherited menuList. click
 * passes the clicked control's key to onMenuClick, which finds the menu item with that key and
 * opens its target page with the org id and "mypr" as custom parameters. setMenuVisibility lets
 * the base class set visibility first and then hides the to-do business card.
 */
package kd.scmc.mobpm.plugin.form.esc;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.scmc.msmob.common.enums.PermItem;
import kd.scmc.msmob.plugin.CommonMenuItem;
import kd.scmc.msmob.plugin.tpl.basetpl.home.AbstractEscAppHomeTplPlugin;

/**
 * 需求与采购待办汇总页首插件
 */
public class MobpmEscAppHomePlugin extends AbstractEscAppHomeTplPlugin {


    /**
     * Registers three menu entries; onMenuClick later finds them by menu key, so if two entries
     * shared a key, findAny could return either one.
     */
    public MobpmEscAppHomePlugin() {
        menuList.add(new CommonMenuItem("mobpm_purapplynew","pm_purapplybill", "mypr", PermItem.NEW,"mobpm_purapplybilledit"));
        menuList.add(new CommonMenuItem("mobpm_reqapplybilllist",
                "pm_requirapplybill", "mypr", PermItem.VIEW, "mobpm_reqapplybilllist"));

        menuList.add(new CommonMenuItem("mobpm_purapplylist","pm_purapplybill", "mypr", PermItem.VIEW,"mobpm_purapplylist"));

    }

    @Override
    public void setMenuVisibility() {
        super.setMenuVisibility();

        // Runs after the base call so that this later setVisible call hides the card.
        getView().setVisible(false, "todobusinesscard");
    }

    @Override
    public void click(EventObject evt) {
        // Every click reaches onMenuClick, not only menu clicks; a key with no matching item opens
        // nothing.
        super.click(evt);

        Control source = (Control) evt.getSource();
        String key = source.getKey();

        onMenuClick(key);

    }

    private void onMenuClick(String key){

        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        // With no organization chosen the click does nothing and shows no message, because each
        // target page needs the org id.
        if (org == null) {
            return;

        }

        // The cast assumes the organization's primary key is a Long.
        Long orgId = (Long) org.getPkValue();

        menuList.stream()
                .filter(e -> {
                    return e.getMenuKey().equals(key);
                })
                .findAny()
                .ifPresent(item -> {


                    MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
                    formShowParameter.setFormId(item.getClickTargetPage());
                    // Every menu target opens as a floating form, whatever page it is.
                    formShowParameter.getOpenStyle().setShowType(ShowType.Floating);

                    // 业务组织
                    formShowParameter.setCustomParam("org", orgId);
                    // 传递返回的子应用
                    formShowParameter.setCustomParam("fromAppId", "mypr");
                    getView().showForm(formShowParameter);

                });

    }

    /**
     * Returns the fixed module id "MYPR".
     */
    public String getLicenseModuleId() {

        return "MYPR";
    }
}
