package kd.hr.hspm.opplugin.reform;

/**
 * 员工服务年限处理插件
 */
public class PerserlenMobDataDealOp extends SingleLineMobDataDealOp {
}
