package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;

/**
 * Stand-in for the platform's mobile form plug-in base: the host hands it the view, model and
 * page cache of its form and fires its events; it keeps the controls and the keys it listens to.
 */
public abstract class AbstractMobFormPlugin {

    private IFormView view;
    private IDataModel model;
    private IPageCache pageCache;
    private final Set<String> clickKeys = new HashSet<>();
    private final Map<String, Control> controls = new HashMap<>();

    public void initialize(IFormView view, IDataModel model, IPageCache pageCache) {
        this.view = view;
        this.model = model;
        this.pageCache = pageCache;
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    }

    public void addClickListeners(String... keys) {
        clickKeys.addAll(Arrays.asList(keys));
    }

    public boolean listensToClick(String key) {
        return clickKeys.contains(key);
    }

    /**
     * The platform takes controls from the form's layout; here any key yields a control, made on
     * first request from the field kind alone and then kept.
     */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        boolean basedata = "basedata".equals(model.getDataEntityType().getFields().get(key));
        return (T) controls.computeIfAbsent(key, k -> basedata ? new BasedataEdit(k) : new Control(k));
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }
}
