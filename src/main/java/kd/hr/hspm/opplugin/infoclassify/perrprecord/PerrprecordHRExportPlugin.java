package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @desc: 奖惩导出操作插件
 */
public class PerrprecordHRExportPlugin extends InfoClassifyHRExportPlugin {
}
