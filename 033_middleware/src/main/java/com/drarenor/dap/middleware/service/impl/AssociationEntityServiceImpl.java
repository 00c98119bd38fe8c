package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.entity.AssociationEntity;
import com.drarenor.dap.middleware.service.AssociationEntityService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * The references to each table, as the application registers them at start.
 */
@Service
public class AssociationEntityServiceImpl implements AssociationEntityService {

    private final Map<String, Set<AssociationEntity>> associations = new ConcurrentHashMap<>();

    /**
     * Registers that column {@code fieldName} of table {@code name} references {@code entityName};
     * with {@code cascadeDelete} its rows are deleted with the referenced row, else they block it.
     */
    @Override
    public void addAssociationEntities(String entityName, String name, String fieldName, boolean cascadeDelete) {
        // The concurrent map and synchronized set let several threads register at once. The
        // LinkedHashSet keeps registration order, which is the order delete walks the references.
        associations.computeIfAbsent(entityName, k -> Collections.synchronizedSet(new LinkedHashSet<>()))
                .add(new AssociationEntity(name, fieldName, cascadeDelete));
    }

    @Override
    public Set<AssociationEntity> getAssociationEntities(String entityName) {
        // For an unknown table, an immutable empty set; otherwise the live registered set, not a
        // copy.
        return associations.getOrDefault(entityName, Collections.emptySet());
    }
}
