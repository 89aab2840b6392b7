package kd.hr.hspm.opplugin.reform;

/***
 * 职称单据数据处理operation
 */
public class PerProTitleMobDataDealOp extends MulLineMobDataDealOp{
}
