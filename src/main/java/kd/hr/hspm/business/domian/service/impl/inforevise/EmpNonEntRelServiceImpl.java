/*
 * Revision service for employee non-employment-relation records (hrpi_empnonentrel).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class EmpNonEntRelServiceImpl implements IInfoReviseService {
}
