package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @desc: 奖惩导入插件
 */
public class PerrprecordHRImportPlugin extends InfoClassifyHRImportPlugin {
}
