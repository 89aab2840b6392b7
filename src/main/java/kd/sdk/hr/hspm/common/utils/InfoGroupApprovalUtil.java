/*
 * Helpers on the detail rows of an info-change approval bill.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class InfoGroupApprovalUtil {

    private InfoGroupApprovalUtil() {
    }

    public static boolean isAttach(DynamicObject detailRow) {
        return false;
    }
}
