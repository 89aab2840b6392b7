/*
 * Default implementation of IHspmIdentityService.
 */
package kd.hr.hspm.business.mservice.impl;

import kd.hr.hspm.business.mservice.IHspmIdentityService;

public class HspmIdentityServiceImpl implements IHspmIdentityService {

    private static final HspmIdentityServiceImpl INSTANCE = new HspmIdentityServiceImpl();

    private HspmIdentityServiceImpl() {
    }

    public static HspmIdentityServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean validIdentityCardNo(Long countryId, String regionCode, String number) {
        return null;
    }
}
