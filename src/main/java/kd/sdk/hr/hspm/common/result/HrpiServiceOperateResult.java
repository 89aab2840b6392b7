/*
 * Result of a write through the personnel-info services: whether it succeeded, and why not.
 */
package kd.sdk.hr.hspm.common.result;

public class HrpiServiceOperateResult {

    private final boolean success;
    private final String message;

    public HrpiServiceOperateResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
