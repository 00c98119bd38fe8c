package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The effect (allow or deny) a user has on a module.
 */
@Data
@NoArgsConstructor
public class ModulePolicy implements Serializable {
    private Long sid;
    private String id;
    private String name;
    private String effect;

    /**
     * Copies sid, id and name from the module. The effect is stored by its enum name, so renaming
     * a constant changes the stored text.
     */
    public ModulePolicy(ModuleNode module, MenuEffect effect) {
        this.sid = module.getSid();
        this.id = module.getId();
        this.name = module.getName();
        this.effect = effect.name();
    }
}
