package kd.bos.form;

import kd.bos.form.plugin.AbstractMobFormPlugin;

/**
 * Stand-in for the platform's close callback: the plug-in told, under the action id, when the
 * page it opened closes.
 */
public class CloseCallBack {

    private final AbstractMobFormPlugin listener;
    private final String actionId;

    public CloseCallBack(AbstractMobFormPlugin listener, String actionId) {
        this.listener = listener;
        this.actionId = actionId;
    }

    public AbstractMobFormPlugin getListener() {
        return listener;
    }

    public String getActionId() {
        return actionId;
    }
}
