package kd.hr.hspm.opplugin.reform;

import kd.sdk.hr.hspm.opplugin.reform.EmployeeDataDealOP;

/**
 * 单行信息处理插件
 */
public class SingleLineMobDataDealOp extends EmployeeDataDealOP {

}
