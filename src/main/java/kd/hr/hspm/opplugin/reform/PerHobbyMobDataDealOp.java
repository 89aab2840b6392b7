package kd.hr.hspm.opplugin.reform;

/***
 * 兴趣情况单据列表数据处理operation
 */
public class PerHobbyMobDataDealOp extends MulLineMobDataDealOp{
}
