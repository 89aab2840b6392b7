/*
 * Business helpers of the info-change approval: links between education records and their
 * certificates, service-date follow-ups, changed business ids and attachment temporary URLs.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BusinessUtils {

    private BusinessUtils() {
    }

    public static long getEduexpByEduCertId(long eduCertId) {
        return 0L;
    }

    public static List<Long> getEduCertIdByEduId(long eduId) {
        return Collections.emptyList();
    }

    public static void changeBeginServiceDateAfterAudit(DynamicObject oldDy, DynamicObject updateDy,
            Map<String, DynamicObjectCollection> updateAttachMap, DynamicObject fieldRow) {
    }

    public static Set<Long> getUpdateBoIdGenPkId(Map<String, DynamicObjectCollection> dataMap, boolean flag) {
        return Collections.emptySet();
    }

    public static List<Map<String, Object>> getTempUrl(String formId, Map<String, Object> attachment) {
        return Collections.emptyList();
    }
}
