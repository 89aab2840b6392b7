package kd.hr.hspm.opplugin.reform;

/***
 * 岗位任职经历单据数据处理operation
 *
 */
public class EmpPosOrgRelMobDataDealOp extends MulLineMobDataDealOp{
}
