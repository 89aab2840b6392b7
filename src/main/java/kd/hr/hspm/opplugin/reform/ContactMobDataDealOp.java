/*
 * Adds nothing of its own; all behaviour comes from SingleLineMobDataDealOp.
 */
package kd.hr.hspm.opplugin.reform;

public class ContactMobDataDealOp extends SingleLineMobDataDealOp{
}
