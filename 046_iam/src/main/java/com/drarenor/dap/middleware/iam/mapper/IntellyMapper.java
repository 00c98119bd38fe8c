/*
 * MyBatis queries for relation pages, statistics, experience applications and identity lookups.
 * Methods whose single object argument has no @Param let the SQL read that object's properties by
 * their bare names. Methods with @Param reach the argument through the given prefix, such as cond
 * or condition.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.form.IntellyExperiencePageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatRequest;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdSearchVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationExportVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationPageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatExcelVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatVO;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IntellyMapper {

    List<IntellyRelationResultVO> queryIntellyUserPage(IntellyRelationPageVO intellyRelationPageVO);

    List<IntellyRelationResultVO> queryIntellyTenantPage(IntellyRelationPageVO intellyRelationPageVO);

    List<IntellyRelationStatResultVO> queryIntellyStat(IntellyRelationStatVO intellyRelationStatVO);

    List<IntellyRelationStatExcelVO> queryIntellyStatExcel(IntellyRelationStatVO intellyRelationStatVO);

    List<IntellyRelationResultVO> queryIntellyUser(long userSid);

    /**
     * The return type is a primitive long, so if the query yields no row or a null value, MyBatis
     * throws a BindingException instead of returning a number.
     */
    long findMaxApplyCode();

    List<IntellyExperienceResultVO> queryExperienceApplications(IntellyExperiencePageVO experiencePageVO);

    List<IntellyExperienceResultVO> queryOMExperienceApplications(IntellyExperiencePageVO experiencePageVO);

    List<IntellyExperienceResultVO> findALLExpireExperience(LocalDateTime endTime);

    /**
     * Unlike the method above, the time is exposed to the SQL only under the name endOfToday.
     */
    List<IntellyExperienceResultVO> findALLExperienceEndsToday(@Param("endOfToday") LocalDateTime endTime);

    /**
     * Returns one row: null when nothing matches and an exception when several rows match. Note
     * that this method prefixes its condition as cond, while getExperienceStatBody uses condition.
     */
    IntellyExperienceStatResultVO getExperienceStatHead(@Param("cond") IntellyExperienceStatRequest intellyExperienceStatRequest);

    List<IntellyExperienceStatResultVO> getExperienceStatBody(@Param("condition") IntellyExperienceStatRequest intellyExperienceStatRequest);

    List<IntellyIdentityIdVO> findIdentityOfId(@Param("condition") IntellyIdentityIdSearchVO intellyIdentityIdSearchVO);

    List<IntellyExperienceResultVO> getExperienceAppliedGoods(@Param("cond") IntellyExperienceStatRequest intellyExperienceStatRequest);

    List<IntellyRelationExportVO> queryIntellyTenantPageExport(IntellyRelationPageVO intellyRelationPageVO);
}
