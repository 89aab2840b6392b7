/*
 * Checks identity card numbers for a region; answers null when it cannot decide, so callers fall
 * back to the local 18-digit check.
 */
package kd.hr.hspm.business.mservice;

import kd.hr.hspm.business.mservice.impl.HspmIdentityServiceImpl;

public interface IHspmIdentityService {

    static IHspmIdentityService getInstance() {
        return HspmIdentityServiceImpl.getInstance();
    }

    Boolean validIdentityCardNo(Long countryId, String regionCode, String number);
}
