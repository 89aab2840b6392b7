/*
 * Checks the 18-character identity number check: too few characters, a changed final character, an
 * impossible birth date and null all fail, and a trailing X passes in either case. It also checks
 * that the identity service returns true or false for the CN01 type and null for HK01.
 */
package kd.sdk.hr.hspm.common.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.mservice.IHspmIdentityService;

class IDCardUtilsTest {
    @Test
    void verify18ChecksLengthBirthDateAndCheckCharacter() {
        assertTrue(IDCardUtils.verify18("11010519491231002X"));
        assertTrue(IDCardUtils.verify18("11010519491231002x"));
        assertTrue(IDCardUtils.verify18("440304198511202035"));
        assertFalse(IDCardUtils.verify18("440304198511202036"));
        assertFalse(IDCardUtils.verify18("44030419851120203"));
        assertFalse(IDCardUtils.verify18("440304198502302030"));
        assertFalse(IDCardUtils.verify18(null));
    }

    @Test
    void identityServiceAnswersOnlyForCn01() {
        IHspmIdentityService service = (IHspmIdentityService) ServiceFactory.getService(IHspmIdentityService.class);
        assertTrue(service.validIdentityCardNo(null, "CN01", "11010519491231002X"));
        assertFalse(service.validIdentityCardNo(null, "CN01", "110105194912310021"));
        // The same valid number under HK01 gives null rather than false, so callers must treat
        // null as "no verdict".
        assertNull(service.validIdentityCardNo(null, "HK01", "11010519491231002X"));
    }
}
