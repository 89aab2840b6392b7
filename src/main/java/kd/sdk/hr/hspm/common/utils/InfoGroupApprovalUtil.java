/*
 * Helpers on the detail rows of an info-change approval bill.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

public class InfoGroupApprovalUtil {

    private InfoGroupApprovalUtil() {
    }

    /** Whether the detail row changes an attachment field rather than a value of the record. */
    public static boolean isAttach(DynamicObject detailRow) {
        return FieldTypeEnum.ATTACHMENTPROP.getType().equals(detailRow.getString("fieldtype"));
    }
}
