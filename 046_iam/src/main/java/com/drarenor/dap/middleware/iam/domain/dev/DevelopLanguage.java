/*
 * Base for module and action definitions, holding one working name, four language names, a sid and
 * a list of MetadataApiVO. toLanguage copies one language name into name; with no argument it uses
 * the tag of the current Spring locale. changeLanguageName goes the other way, splitting name on
 * "&" into the language names. Subclasses read name when they build or update entities.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;

public class DevelopLanguage implements Serializable {
    private String name;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;

    private Long sid;

    /**
     * Starts as an empty list, not null.
     */
    private List<MetadataApiVO> apis = new ArrayList<>();

    public String getNameVN() {
        return nameVN;
    }

    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameTW() {
        return nameTW;
    }

    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public String getNameUS() {
        return nameUS;
    }

    public void setNameUS(String nameUS) {
        this.nameUS = nameUS;
    }

    public List<MetadataApiVO> getApis() {
        return apis;
    }

    public void setApis(List<MetadataApiVO> apis) {
        this.apis = apis;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void toLanguage() {
        // toLanguageTag yields hyphenated tags such as "zh-TW", matching the literals below. A
        // locale with no country, for example "zh", yields "zh" and so selects nameCN.
        String language = LocaleContextHolder.getLocale().toLanguageTag();
        this.toLanguage(language);
    }

    /**
     * Any value other than the three tags, including null, selects nameCN. If the selected
     * language name is null, name becomes null.
     */
    public void toLanguage(String language) {
        if ("zh-TW".equals(language)) {
            this.name = nameTW;
        } else if ("en-US".equals(language)) {
            this.name = nameUS;
        }else if("vi-VN".equals(language)){
            this.name = nameVN;
        } else {
            this.name = nameCN;
        }
    }

    /**
     * Example: "A&B&C" sets CN=A, TW=B, US=C. "A&B" sets CN=A, TW=B, US=A. "A&&C" sets TW to the
     * empty string. A fourth part onward is ignored, and nameVN is never set here. A null or empty
     * name leaves all fields unchanged.
     */
    public void changeLanguageName() {
        if (!StringUtils.isEmpty(this.name)) {
            String[] names = this.getName().split("&");
            for (int i=0;i<names.length;i++){
                switch(i){
                    case 0:
                        this.setNameCN(names[0]);
                        this.setNameTW(names[0]);
                        this.setNameUS(names[0]);
                        break;
                    case 1:
                        this.setNameTW(names[1]);
                        break;
                    case 2:
                        this.setNameUS(names[2]);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
