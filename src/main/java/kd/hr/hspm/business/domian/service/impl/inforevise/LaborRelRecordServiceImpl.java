/*
 * Revision service for labour-relation records (hrpi_laborrelrecord).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class LaborRelRecordServiceImpl implements IInfoReviseService {
}
