/*
 * Extends Dict with a Traditional Chinese name that can replace the base name for a Traditional
 * Chinese locale, then hands back a plain Dict built from this object.
 */
package com.drarenor.dap.middleware.iam.domain.dict;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.dict.entity.Dict;

import java.util.Locale;

import org.springframework.util.ObjectUtils;

public class DictInitDTO extends Dict {

    private String nameTw;

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    /**
     * fill name field with the given locale
     */
    public DictInitDTO fillName(Locale locale){
        // Matches only a Locale equal to Locale.TRADITIONAL_CHINESE; a null locale throws here. A
        // null or empty nameTw leaves the existing name untouched. Returns this so calls can be
        // chained.
        if(locale.equals(Locale.TRADITIONAL_CHINESE) &&
                !ObjectUtils.isEmpty(this.getNameTw())){
            this.setName(this.getNameTw());
        }
        return this;
    }

    /**
     * Builds a new base Dict and passes it with this object to the BeanUtils helper, so callers
     * get a Dict, not this subclass.
     */
    public Dict get(){
        Dict dict = new Dict();
        BeanUtils.mergeDifferentTypeObject(this, dict);
        return dict;
    }

}
