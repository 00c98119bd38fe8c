/*
 * Empty nested marker interfaces that carry no members. Only each interface's type matters, so
 * each can serve as a distinct class token, such as a validation group; renaming or moving one
 * changes that token wherever it is referenced.
 */
package com.drarenor.dap.middleware.iam.constant;

/**
 * 标识组定义
 *
 */
public interface ValidatedGroup {
    interface INSERT {
    }

    interface UPDATE {
    }

    interface DELETE {
    }

    /**
     * 单个查询
     */
    interface FIND {
    }

    interface FIND_1 {
    }

    interface LIST {
    }

    interface SEARCH {
    }

    interface EXISTS {
    }

    interface CHECK {
    }

    interface IMPORT {
    }

    interface EXPORT {
    }

    interface OTHER {
    }

    interface OTHER_1 {
    }

    interface OTHER_2 {
    }

    interface OTHER_3 {
    }

    interface OTHER_4 {
    }

    interface OTHER_5 {
    }
}
