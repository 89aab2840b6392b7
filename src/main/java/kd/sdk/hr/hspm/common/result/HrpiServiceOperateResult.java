/*
 * Result of a write through the personnel-info services: whether it succeeded, and why not.
 */
package kd.sdk.hr.hspm.common.result;

public class HrpiServiceOperateResult {
}
