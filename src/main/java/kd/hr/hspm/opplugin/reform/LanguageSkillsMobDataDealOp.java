package kd.hr.hspm.opplugin.reform;

/***
 * 语言技能单据数据处理operation
 *
 */
public class LanguageSkillsMobDataDealOp extends MulLineMobDataDealOp{
}
