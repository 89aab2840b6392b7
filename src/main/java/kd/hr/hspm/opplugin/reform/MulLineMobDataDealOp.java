package kd.hr.hspm.opplugin.reform;

import kd.sdk.hr.hspm.opplugin.reform.EmployeeDataDealOP;

/***
 * 多行单据数据处理operation
 *
 */
public class MulLineMobDataDealOp extends EmployeeDataDealOP{
}
