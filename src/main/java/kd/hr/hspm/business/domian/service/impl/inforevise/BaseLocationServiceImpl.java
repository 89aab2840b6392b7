/*
 * Revision service for base-location records (hrpi_baselocation).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class BaseLocationServiceImpl implements IInfoReviseService {
}
