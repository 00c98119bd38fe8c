/*
 * Holds LDAP attribute names, search filters and a page size for looking up users and
 * organizational units.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description ldap中的常量
 */
public class LdapConstants {

    public final static int PAGE_SIZE = 500;
    /**
     * The values are held as strings, so a membership check needs the attribute's text form. The
     * list is unmodifiable, so add or remove throws UnsupportedOperationException.
     */
    public final static List<String> LDAP_DISABLED_USER_FLAG = Collections.unmodifiableList(Arrays.asList("514", "546", "66050"));

    public final static String OBJECT_CLASS_ATTR = "objectClass";
    public final static String USER_LOGIN_ATTR = "sAMAccountName";
    /**
     * Written in the parenthesized LDAP filter syntax, ready to pass as the filter argument of a
     * search.
     */
    public final static String USER_FILTER = "(objectClass=user)";
    public final static String USER_NAME_ATTR = "name";
    public final static String USER_EMAIL_ATTR = "mail";
    public final static String USER_PHONE_ATTR = "telephoneNumber";
    public final static String USER_DN_ATTR = "distinguishedName";
    public final static String USER_ACCOUNT_CONTROL_ATTR = "userAccountControl";
    public final static String USER_OBJECT_CLASS = "user";
    public final static String MANAGER_ATTR = "manager";
    public final static String TITLE_ATTR = "title";

    public final static String OU_FILTER = "(objectClass=organizationalUnit)";
    /**
     * Has the same value as USER_NAME_ATTR, so users and OUs read their display name from one
     * attribute.
     */
    public final static String OU_NAME_ATTR = "name";
    /**
     * Has the same value as USER_DN_ATTR, so an OU's unique id is its distinguished name.
     */
    public final static String OU_UNIQUE_ID_ATTR = "distinguishedName";
    public final static String OU_MANAGED_BY_ATTR = "managedBy";
    public final static String OU_OBJECT_CLASS = "organizationalUnit";

}
