package kd.hr.hspm.opplugin.reform;

/***
 * 地址单据列表数据处理operation
 *
 */
public class PerAddressMobDataDealOp extends MulLineMobDataDealOp{
}
