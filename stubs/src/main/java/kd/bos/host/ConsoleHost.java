package kd.bos.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.CurrentUserData;
import kd.scmc.msmob.business.helper.SchemeOpHelper;
import kd.scmc.msmob.common.utils.DateUtils;

/**
 * Stand-in for the form platform: a console host that reads commands a line at a time, opens a
 * form by its metadata (metadata/FORMID.properties: the plug-in class and the fields with their
 * kinds), fires the plug-in's events, and prints what the platform would show. It is the view
 * and the page cache of the one form open at a time.
 */
public class ConsoleHost implements IFormView, IPageCache {

    private final PrintStream out;
    private AbstractMobFormPlugin plugin;
    private IDataModel model;
    private FormShowParameter formShowParameter;
    private final Map<String, String> pageCache = new LinkedHashMap<>();
    private final Set<String> hidden = new HashSet<>();
    private FormShowParameter modal;

    public ConsoleHost(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        new ConsoleHost(out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Runs the commands of a new session; a text behind " #" is a comment. */
    public void run(BufferedReader in) throws IOException {
        CurrentUserData.clear();
        SchemeOpHelper.clear();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replaceAll("(^|\\s)#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            try {
                execute(line.split("\\s+"));
            } catch (RuntimeException | ReflectiveOperationException | IOException e) {
                out.println("failed: " + e);
            }
        }
    }

    private void execute(String[] words) throws ReflectiveOperationException, IOException {
        String command = words[0];
        if (plugin == null && Set.of("set", "click", "f7", "close", "show").contains(command)) {
            out.println("no form is open");
            return;
        }
        switch (command) {
            case "org":
                CurrentUserData.addOrg(Long.parseLong(words[1]), words[2], words.length > 3 && "purchase".equals(words[3]));
                break;
            case "grant":
                CurrentUserData.grant(Long.parseLong(words[1]), words[2], words[3]);
                break;
            case "open":
                open(words[1], params(words, 2, true));
                break;
            case "set":
                set(words[1], words[2]);
                break;
            case "click":
                if (plugin.listensToClick(words[1]) && !hidden.contains(words[1])) {
                    plugin.click(new EventObject(plugin.getControl(words[1])));
                } else {
                    out.println(words[1] + " can't be clicked");
                }
                break;
            case "f7":
                // The platform opens a picker here; this host only lets the field's listeners edit
                // an empty parameter set and prints its custom params.
                FormShowParameter picker = new FormShowParameter();
                BasedataEdit field = plugin.getControl(words[1]);
                for (BeforeF7SelectListener listener : field.getBeforeF7SelectListeners()) {
                    listener.beforeF7Select(new BeforeF7SelectEvent(words[1], picker));
                }
                out.println("picker " + words[1] + " " + picker.getCustomParams());
                break;
            case "close":
                close(params(words, 1, false));
                break;
            case "show":
                show();
                break;
            case "schemes":
                for (DynamicObject scheme : SchemeOpHelper.getSchemes()) {
                    out.println("scheme " + scheme.getPkValue() + " " + scheme.getString("schemetype") + " "
                            + scheme.getString("schemename") + " " + scheme.getString("description"));
                }
                break;
            default:
                out.println("unknown command " + command);
        }
    }

    /** The NAME=VALUE words from index from on; digits pass as a Long where asked. */
    private Map<String, Object> params(String[] words, int from, boolean digitsAsLong) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = from; i < words.length; i++) {
            String[] nameValue = words[i].split("=", 2);
            String value = nameValue.length > 1 ? nameValue[1] : "";
            params.put(nameValue[0], digitsAsLong && value.matches("\\d+") ? Long.valueOf(value) : value);
        }
        return params;
    }

    private void open(String formId, Map<String, Object> customParams) throws ReflectiveOperationException, IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        try (InputStream metadata = getClass().getResourceAsStream("/metadata/" + formId + ".properties")) {
            if (metadata == null) {
                out.println("no metadata for " + formId);
                return;
            }
            for (String line : new String(metadata.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                String[] nameKind = line.split("=", 2);
                if (nameKind.length == 2) {
                    fields.put(nameKind[0].trim(), nameKind[1].trim());
                }
            }
        }
        plugin = (AbstractMobFormPlugin) Class.forName(fields.remove("plugin")).getDeclaredConstructor().newInstance();
        model = new DataModel(new MainEntityType(fields));
        formShowParameter = new MobileFormShowParameter();
        formShowParameter.setFormId(formId);
        formShowParameter.getCustomParams().putAll(customParams);
        // The platform keeps a cache per page; here one map serves the single open form and is
        // emptied when another opens.
        pageCache.clear();
        hidden.clear();
        modal = null;
        plugin.initialize(this, model, this);
        // Only these two lifecycle events fire, in this order; the platform also fires others,
        // such as afterBindData, that plug-ins here never receive.
        plugin.registerListener(new EventObject(plugin));
        plugin.afterCreateNewData(new EventObject(plugin));
    }

    private void set(String name, String text) {
        String kind = model.getDataEntityType().getFields().get(name);
        if (kind == null) {
            out.println("no field " + name);
            return;
        }
        model.setValue(name, "basedata".equals(kind) ? Long.valueOf(text)
                : "date".equals(kind) ? Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant())
                : "decimal".equals(kind) ? new BigDecimal(text) : text);
    }

    private void close(Map<String, Object> returnData) {
        if (modal == null) {
            out.println("no modal page is open");
            return;
        }
        CloseCallBack callBack = modal.getCloseCallBack();
        modal = null;
        // A close callback fires only through the close command, with the NAME=VALUE words as
        // return data, where the platform passes what the closed page returned.
        if (callBack != null) {
            callBack.getListener().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }

    private void show() {
        for (String name : model.getDataEntityType().getFields().keySet()) {
            Object value = model.getValue(name);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue() + " " + ((DynamicObject) value).getString("name");
            } else if (value instanceof Date) {
                value = DateUtils.getDateToString((Date) value, true);
            }
            out.println(name + " = " + value);
        }
        out.println("cache " + pageCache);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // The platform shows the page; here the call is only printed, and only a Modal page is
        // remembered, so the close command can fire its callback.
        ShowType showType = parameter.getOpenStyle().getShowType();
        out.println("showForm " + parameter.getFormId() + " " + showType + " " + parameter.getCustomParams());
        if (showType == ShowType.Modal) {
            modal = parameter;
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // The platform hides the control on the client; here a hidden key is only printed and
            // recorded, and the click command then refuses it.
            out.println("visible " + key + " " + visible);
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    @Override
    public void showErrorNotification(String message) {
        out.println("error " + message);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public String get(String key) {
        return pageCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        pageCache.put(key, value);
    }
}
