/*
 * Business helpers of the info-change approval: links between education records and their
 * certificates, the service-length follow-up of a begin-service date, the business ids of changed
 * rows and the entries that attach an attachment again under another record.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BusinessUtils {

    private static final HRBaseServiceHelper EDU_CERT_HELPER = new HRBaseServiceHelper("hrpi_pereduexpcert");

    private static final String PERSERLEN = "hrpi_perserlen";

    private BusinessUtils() {
    }

    /** The education record the certificate belongs to; 0 when the certificate is not stored. */
    public static long getEduexpByEduCertId(long eduCertId) {
        DynamicObject cert = EDU_CERT_HELPER.queryOne(eduCertId);
        return cert == null ? 0L : cert.getLong("pereduexp.id");
    }

    /** The ids of the certificates that belong to the education record. */
    public static List<Long> getEduCertIdByEduId(long eduId) {
        DynamicObject[] certs = EDU_CERT_HELPER.query("id", new QFilter[]{new QFilter("pereduexp.id", "=", eduId)});
        return Arrays.stream(certs).map(cert -> cert.getLong("id")).collect(Collectors.toList());
    }

    /**
     * After an approved change of a person's begin-service date, the person's current service-length
     * records take the new date too: each is changed in the update map's queued copy of it, or queued
     * there as a changed copy.
     */
    public static void changeBeginServiceDateAfterAudit(DynamicObject oldDy, DynamicObject updateDy,
            Map<String, DynamicObjectCollection> updateAttachMap, DynamicObject fieldRow) {
        String fieldName = fieldRow.getString("fieldname");
        Date beginServiceDate = updateDy.getDate(fieldName);
        QFilter filter = new QFilter("person.id", "=", oldDy.getLong("person.id"))
                .and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1"));
        DynamicObject[] serlens = new HRBaseServiceHelper(PERSERLEN).query(new QFilter[]{filter});
        if (serlens.length == 0) {
            return;
        }
        DynamicObjectCollection queued = updateAttachMap.computeIfAbsent(PERSERLEN, key -> new DynamicObjectCollection());
        for (DynamicObject serlen : serlens) {
            DynamicObject target = queued.stream().filter(dy -> dy.getLong("boid") == serlen.getLong("boid"))
                    .findFirst().orElse(null);
            if (target == null) {
                target = serlen;
                queued.add(target);
            }
            target.set(fieldName, beginServiceDate);
        }
    }

    /** The business ids (boid) of the rows to update, over every entity of the map. */
    public static Set<Long> getUpdateBoIdGenPkId(Map<String, DynamicObjectCollection> dataMap, boolean genPkId) {
        Set<Long> boIds = new HashSet<>(16);
        for (DynamicObjectCollection rows : dataMap.values()) {
            for (DynamicObject row : rows) {
                if (row.getLong("boid") != 0L) {
                    boIds.add(row.getLong("boid"));
                }
            }
        }
        return boIds;
    }

    /**
     * The entries that attach an attachment again under another record of the form: a copy under a
     * new uid whose url is a temporary one naming the original attachment.
     */
    public static List<Map<String, Object>> getTempUrl(String formId, Map<String, Object> attachment) {
        Map<String, Object> entry = new HashMap<>(attachment);
        entry.put("uid", UUID.randomUUID().toString());
        entry.put("url", "tempfile/" + formId + "/" + attachment.get("uid"));
        return Collections.singletonList(entry);
    }
}
