package kd.hr.hspm.opplugin.reform;

/**
 * 试用期信息处理插件
 */
public class TrialPeriodMobDataDealOp  extends SingleLineMobDataDealOp{
}
