/*
 * Before a Spring Data repository deletes anything, this aspect collects the sid values of the
 * rows about to go and passes them, with the entity's table name, to cascadeDeleteEntityService.
 * Because it is @Before advice, the service is called while the rows still exist. deleteInBatch
 * and deleteAll share one helper for iterable arguments. deleteById is handled when its argument
 * is a Long, and delete when it is a BaseEntity. getTableName supplies the table name in all three
 * paths.
 */
package com.drarenor.dap.middleware.aspect;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Table;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 拦截所有的repository的delete方法，根据参数调用不同的接口删除关联信息
 *
 * 表名取自repository所实现的第一个接口的第一个泛型参数（实体类）上的@Table注解，没有该注解时取实体类名的小写形式
 */
@Aspect
@Component
public class CascadeDeleteEntityRepository {

    /**
     * Receives the table name and a list of sids, once for each intercepted delete that passes its
     * type check.
     */
    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;

    /**
     * Repository+ matches every subtype of Repository, so each void deleteById on any repository
     * is caught, whatever its arguments.
     */
    @Pointcut(value = "execution(public void org.springframework.data.repository.Repository+.deleteById(..))")
    public void deleteByIdPoint() {
    }

    @Pointcut(value = "execution(public void org.springframework.data.repository.Repository+.delete(..))")
    public void deletePoint() {
    }

    @Pointcut(value = "execution(public void org.springframework.data.repository.Repository+.deleteAll(..))")
    public void deleteAllPoint() {
    }

    @Pointcut(value = "execution(public void org.springframework.data.repository.Repository+.deleteInBatch(..))")
    public void deleteInBatchPoint() {
    }


    @Before(value = "deleteInBatchPoint()")
    public void cascadeDeleteByBatch(JoinPoint pjp) {
        deleteInBatch(pjp);
    }

    /**
     * deleteAll() with no argument passes zero args, so the shared helper cascades nothing for it.
     */
    @Before(value = "deleteAllPoint()")
    public void cascadeDeleteByAll(JoinPoint pjp) {
        deleteInBatch(pjp);
    }

    private void deleteInBatch(JoinPoint pjp) {
        // Only an Iterable first argument is handled, which covers collections passed to
        // deleteInBatch or deleteAll.
        if (pjp.getArgs().length > 0
                && pjp.getArgs()[0] instanceof Iterable) {

            String name = getTableName(pjp);

            // The elements are cast to BaseEntity without checking. For example, three entities
            // with sids 5, 7 and 9 produce a single delete(name, [5, 7, 9]) call.
            Iterable<BaseEntity> baseEntities = (Iterable<BaseEntity>) pjp.getArgs()[0];

            List<Long> sids = new ArrayList<>();

            for (BaseEntity baseEntity : baseEntities) {
                sids.add(baseEntity.getSid());
            }

            cascadeDeleteEntityService.delete(name, sids);
        }
    }

    @Before(value = "deleteByIdPoint()")
    public void cascadeDeleteById(JoinPoint pjp) {
        // 只拦截要删除的参数为Long类型的sid
        if (pjp.getArgs()[0] instanceof Long) {

            String name = getTableName(pjp);

            Long id = (Long) pjp.getArgs()[0];

            List<Long> sids = new ArrayList<>();

            sids.add(id);

            cascadeDeleteEntityService.delete(name, sids);
        }
    }

    @Before(value = "deletePoint()")
    public void cascadeDelete(JoinPoint pjp) {
        // 只拦截要删除的参数为BaseEntity的实体，按其sid删除
        if (pjp.getArgs()[0] instanceof BaseEntity) {

            String name = getTableName(pjp);

            BaseEntity baseEntity = (BaseEntity) pjp.getArgs()[0];

            List<Long> sids = new ArrayList<>();

            sids.add(baseEntity.getSid());

            cascadeDeleteEntityService.delete(name, sids);
        }

    }

    private String getTableName(JoinPoint pjp) {
        // The target's first implemented interface (for example a UserRepository) is taken, then
        // its first generic super-interface (for example JpaRepository<User, Long>).
        Type[] genericInterfaces = pjp.getTarget().getClass().getInterfaces()[0].getGenericInterfaces();
        Type genType = genericInterfaces[0];

        // params[0] is the entity type argument, User in the example above.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        Table annotation = (Table) ((Class) params[0]).getAnnotation(Table.class);

        String name;

        if (annotation == null) {
            // With no @Table annotation, a class named UserInfo gives "userinfo", with no
            // separator added.
            name = ((Class) params[0]).getSimpleName().toLowerCase();
        } else {
            name = annotation.name();
        }
        return name;
    }
}
