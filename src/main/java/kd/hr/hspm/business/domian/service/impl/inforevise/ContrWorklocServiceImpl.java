/*
 * Revision service for contract work-location records (hrpi_contrworkloc).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class ContrWorklocServiceImpl implements IInfoReviseService {
}
