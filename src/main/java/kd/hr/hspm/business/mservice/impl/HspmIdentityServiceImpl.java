/*
 * Default implementation of IHspmIdentityService: region CN01 is checked with the 18-character
 * resident identity card rule; other regions have no rule here and get null.
 */
package kd.hr.hspm.business.mservice.impl;

import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;

public class HspmIdentityServiceImpl implements IHspmIdentityService {

    private static final HspmIdentityServiceImpl INSTANCE = new HspmIdentityServiceImpl();

    private HspmIdentityServiceImpl() {
    }

    public static HspmIdentityServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean validIdentityCardNo(Long countryId, String regionCode, String number) {
        if ("CN01".equals(regionCode)) {
            return IDCardUtils.verify18(number);
        }
        return null;
    }
}
