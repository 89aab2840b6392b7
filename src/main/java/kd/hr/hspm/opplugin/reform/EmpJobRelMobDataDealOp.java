package kd.hr.hspm.opplugin.reform;

/***
 * 任职经历单据数据处理operation
 *
 */
public class EmpJobRelMobDataDealOp extends MulLineMobDataDealOp{
}
