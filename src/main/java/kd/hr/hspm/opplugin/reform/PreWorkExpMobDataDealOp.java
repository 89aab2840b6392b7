package kd.hr.hspm.opplugin.reform;

/**
 * 员工工作经历处理插件
 */
public class PreWorkExpMobDataDealOp extends MulLineMobDataDealOp {

}
