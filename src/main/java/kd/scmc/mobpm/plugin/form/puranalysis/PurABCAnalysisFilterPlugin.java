/*
 * Gives the inherited ABC filter behaviour its two form keys: the analysis page and this filter
 * page.
 */
package kd.scmc.mobpm.plugin.form.puranalysis;

/**
 * 采购ABC分析过滤条件插件
 */
public class PurABCAnalysisFilterPlugin extends ABCAnalysisFilterPlugin {

    @Override
    public String getFormKey() {
        return "mobpm_abcanalysis";
    }

    @Override
    public String getFilterFormKey() {
        return "mobpm_abcanalysisfilter";
    }
}
