/*
 * Drives a mobile filter form for ABC analysis, with an organization, a start and end date and
 * three A/B/C percentage rates. On creation initData loads a saved scheme when a "schemeId"
 * parameter is passed; otherwise it takes the passed org and sets this week's dates. Of the three
 * buttons, one opens the scheme list, one opens a save dialog, and one stores the filter as the
 * recent scheme and opens the analysis form. The save dialog's close callback checks the name and
 * saves the serialized filter. Subclasses supply both form keys, and the page cache holds the
 * current scheme id and name between steps.
 */
package kd.scmc.mobpm.plugin.form.puranalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.util.DynamicObjectSerializeUtil;
import kd.scmc.mobpm.business.PermissionHelper;
import kd.scmc.msmob.business.helper.SchemeOpHelper;
import kd.scmc.msmob.common.enums.SchemeEnum;
import kd.scmc.msmob.common.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * ABC分析过滤条件插件
 */
public abstract class ABCAnalysisFilterPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        //给按钮添加点击事件
        this.addClickListeners("schemebtn", "savebtn", "querybtn");

        //给采购组织添加f7选择事件，过滤组织范围
        BasedataEdit purOrgF7 = this.getControl("org");
        // Without this listener beforeF7Select is never called, and the org picker would not be
        // limited.
        purOrgF7.addBeforeF7SelectListener(this);

    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // Fills the filter once the model's new data exists, from a saved scheme or from defaults.
        initData();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        if ("org".equals(name)) {
            FormShowParameter formShowParameter = evt.getFormShowParameter();
            List<Object> purOrgColl = PermissionHelper.getAllHasPermPurOrgs();
            // The list from PermissionHelper.getAllHasPermPurOrgs goes to the org picker as its
            // "range" parameter.
            formShowParameter.setCustomParam("range", purOrgColl);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String opKey = source.getKey();
        // The scheme list opens without checks; save and query go ahead only when inputLegalCheck
        // passes.
        switch (opKey) {
            case "schemebtn":
                linkToSchemePage();
                break;
            case "savebtn":
                // The org and rates are checked before the save dialog opens, because
                // closedCallBack later checks only the name.
                if (inputLegalCheck()) {
                    linkToSaveSchemePage();
                }
                break;
            case "querybtn":
                if (inputLegalCheck()) {
                    linkToAnalysisPage();
                }
                break;
            default:

        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        String actionId = closedCallBackEvent.getActionId();
        // Only the action id set by linkToSaveSchemePage is handled here.
        if ("savebtn".equals(actionId)) {
            Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
            String type = returnData.get("type");
            // Only a returned type of "1" saves; any other type leaves the filter unsaved.
            if ("1".equals(type)) {
                String name = returnData.get("name");

                DynamicObject entity = this.getModel().getDataEntity(true);
                if (checkFilter(name)) {
                    // 生成方案描述
                    String description = handleDescription(entity);
                    String content = DynamicObjectSerializeUtil.serialize(new DynamicObject[]{entity}, entity.getDynamicObjectType());
                    // The scheme is saved with getFormKey() as its type, the same value
                    // linkToSchemePage sends as "schemetype", so the list can show it.
                    Long id = SchemeOpHelper.saveScheme(this.getFormKey(), name, content, description);

                    // The cached id and name let the next save dialog show this name and let the
                    // scheme list know the current scheme.
                    getPageCache().put("schemeId", String.valueOf(id));
                    getPageCache().put("name", name);
                }
            }
        }
    }

    /**
     * 扩展点，获取对应分析方案单据Id
     * @return
     */
    public abstract String getFormKey();

    /**
     * 扩展点，获取对应过滤条件页面Id
     * @return
     */
    public abstract String getFilterFormKey();


    /**
     * 打开保存方案页面
     */
    private void linkToSaveSchemePage(){
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setFormId("mob_save_scheme");
        // Before any scheme is loaded or saved, the cache holds no name, so the dialog gets none.
        String name = getPageCache().get("name");
        formShowParameter.setCustomParam("name", name);
        // 设置页面关闭回调方法，this-监听对象，"savebtn"-根据业务规则定义标识
        CloseCallBack callBack = new CloseCallBack(this, "savebtn");
        formShowParameter.setCloseCallBack(callBack);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }

    /**
     * 选择分析方案之后进行分析
     */
    private void linkToAnalysisPage() {
        DynamicObject entity = this.getModel().getDataEntity(true);
        String description = handleDescription(entity);
        String content = DynamicObjectSerializeUtil.serialize(new DynamicObject[]{entity}, entity.getDynamicObjectType());
        // The filter is stored as the recent scheme before the analysis form opens; the form gets
        // no custom parameters here.
        SchemeOpHelper.saveRecentScheme(this.getFormKey(), content, description);

        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setFormId(this.getFormKey());
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        this.getView().showForm(formShowParameter);
    }

    /**
     * 处理方案描述
     * @param entity
     */
    private String handleDescription(DynamicObject entity) {
       // Joins the org name, the date range and the rates with ";". Example: org "East" and rates
       // whose strings are 70, 20 and 10 give "East;<start>~<end>;A:B:C=70:20:10". The dates take
       // whatever format DateUtils.getDateToString returns.
       List<String> description = new ArrayList<>(3);

        DynamicObject org = entity.getDynamicObject("org");
        // Needs a non-null org; both callers run only after inputLegalCheck has required one.
        description.add(org.getString("name"));

        Date startDate = entity.getDate("daterange_startdate");
        Date endDate = entity.getDate("daterange_enddate");
        String startDateToString = DateUtils.getDateToString(startDate, false);
        String endDateToString = DateUtils.getDateToString(endDate, false);
        String dateToString = startDateToString + "~" + endDateToString;

        description.add(dateToString);

        BigDecimal rankARate = entity.getBigDecimal("rate_a");
        BigDecimal rankBRate = entity.getBigDecimal("rate_b");
        BigDecimal rankCRate = entity.getBigDecimal("rate_c");
        // %s prints each BigDecimal with its own scale, so a rate stored as 70.00 shows as
        // "70.00".
        String abcRate = String.format("A:B:C=%s:%s:%s", rankARate, rankBRate, rankCRate);
        description.add(abcRate);

        return StringUtils.join(description, ";");
    }



    private void initData(){
        // The cast assumes the form was opened with a MobileFormShowParameter.
        MobileFormShowParameter formShowParameter = (MobileFormShowParameter) this.getView().getFormShowParameter();
        Object schemeId = formShowParameter.getCustomParam("schemeId");
        // An empty schemeId is treated the same as no schemeId.
        if (schemeId != null && !StringUtils.isEmpty(String.valueOf(schemeId))) {
            // A schemeId that is not numeric makes Long.valueOf throw NumberFormatException.
            DynamicObject schemeDyn = SchemeOpHelper.getSingleScheme(Long.valueOf(String.valueOf(schemeId)));
            // The id and name are cached so a later save fills in this name and the scheme list
            // knows this scheme.
            getPageCache().put("schemeId", String.valueOf(schemeId));
            getPageCache().put("name", schemeDyn.getString("schemename"));

            String scheme = schemeDyn.getString("content_tag");
            MainEntityType dataEntityType = this.getModel().getDataEntityType();
            DynamicObject filterDyn = null;
            if (StringUtils.isNotEmpty(scheme)) {
                Object[] entityArr = DynamicObjectSerializeUtil.deserialize(scheme, dataEntityType);
                // Only the first object is used, because content is always serialized from a
                // one-element array.
                filterDyn = (DynamicObject) entityArr[0];

            }else {
                // A scheme with empty content gives a new entity, and its default values are
                // copied below.
                filterDyn = new DynamicObject(dataEntityType);

            }

            DynamicObject org = filterDyn.getDynamicObject("org");
            Date startDate = filterDyn.getDate("daterange_startdate");
            Date endDate = filterDyn.getDate("daterange_enddate");

            BigDecimal rankARate = filterDyn.getBigDecimal("rate_a");
            BigDecimal rankBRate = filterDyn.getBigDecimal("rate_b");
            BigDecimal rankCRate = filterDyn.getBigDecimal("rate_c");
            if (org != null) {
                // The org is set by primary key; a missing org leaves the model's org unchanged.
                this.getModel().setValue("org", org.getPkValue());
            }

            // Dates and rates are copied even when null, which replaces the values the model
            // created.
            this.getModel().setValue("daterange_startdate", startDate);
            this.getModel().setValue("daterange_enddate", endDate);
            this.getModel().setValue("rate_a", rankARate);
            this.getModel().setValue("rate_b", rankBRate);
            this.getModel().setValue("rate_c", rankCRate);
        }else {
            // With no scheme, the org comes from the opener's "org" parameter and the rates keep
            // the values the model created.
            Map<String, Object> customParams = formShowParameter.getCustomParams();

            // 默认本周日期范围
            Date thisWeekStartDate = DateUtils.getThisWeekStartDate();
            Date thisWeekEndDate = DateUtils.getThisWeekEndDate();

            this.getModel().setValue("org", customParams.get("org"));
            this.getModel().setValue("daterange_startdate", thisWeekStartDate);
            this.getModel().setValue("daterange_enddate", thisWeekEndDate);
        }

    }

    /**
     * 打开列表页面
     */
    private void linkToSchemePage() {
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setFormId("msmob_scheme_list");
        String schemeId = getPageCache().get("schemeId");
        if (StringUtils.isNotEmpty(schemeId)) {
            // The current scheme id is sent only when the cache has one, such as after a load or a
            // save.
            formShowParameter.setCustomParam("schemeId", Long.valueOf(schemeId));
        }

        // The list gets the filter form key and the analysis key as the scheme type, the same type
        // used by saveScheme.
        formShowParameter.setCustomParam("formKey", this.getFilterFormKey());
        formShowParameter.setCustomParam("schemetype", this.getFormKey());
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        this.getView().showForm(formShowParameter);
    }

    private boolean checkFilter(String name) {
        if (StringUtils.isEmpty(name)) {
            this.getView().showErrorNotification(ResManager.loadKDString("名称不能为空。", "ABCAnalysisFilterPlugin_1", "scmc-mobpm-form"));
            return false;
        }

        // The name SchemeEnum.RECENT_SCHEME_NAME gives is refused, so a user's scheme cannot take
        // that name.
        if (SchemeEnum.RECENT_SCHEME_NAME.getName().equals(name)) {
            this.getView().showErrorNotification(ResManager.loadKDString("名称不能为“最近方案”。", "ABCAnalysisFilterPlugin_2", "scmc-mobpm-form"));
            return false;
        }

        return true;
    }

    /**
     * 输入合法性检查
     * @return
     */
    private boolean inputLegalCheck() {
        IDataModel model = getModel();

        DynamicObject org = (DynamicObject) model.getValue("org");
        if (org == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("组织不能为空。", "ABCAnalysisFilterPlugin_0", "scmc-mobpm-form"));
            return false;
        }

        BigDecimal rateA = (BigDecimal) model.getValue("rate_a");
        BigDecimal rateB = (BigDecimal) model.getValue("rate_b");
        BigDecimal rateC = (BigDecimal) model.getValue("rate_c");
        // The three rates must add up to exactly 100. Example: 70 + 20 + 10 = 100 passes, while 70
        // + 20 + 5 = 95 shows the error. compareTo ignores scale, so 100.00 also passes.
        BigDecimal sum = rateA.add(rateB).add(rateC);
        if (new BigDecimal("100").compareTo(sum) !=0) {
            this.getView().showErrorNotification(ResManager.loadKDString("ABC类比例之和必须等于100%。", "ABCAnalysisFilterPlugin_3", "scmc-mobpm-form"));
            return false;
        }

        return true;
    }
}
