package kd.hr.hspm.opplugin.reform;

/**
 * 项目经历处理插件
 */
public class RsmproskMobDataDealOp extends MulLineMobDataDealOp {

}
