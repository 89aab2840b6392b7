/*
 * Adds nothing of its own; all behaviour comes from MulLineMobDataDealOp.
 */
package kd.hr.hspm.opplugin.reform;

public class EmrgContactMobDataDealOp extends MulLineMobDataDealOp {
}
