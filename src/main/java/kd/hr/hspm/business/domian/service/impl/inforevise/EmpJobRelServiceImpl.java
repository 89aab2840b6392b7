/*
 * Revision service for employee job-relation records (hrpi_empjobrel).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class EmpJobRelServiceImpl implements IInfoReviseService {
}
