package com.drarenor.dap.middleware.dmc.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the DMC client SDK's base of its records (not to be had here): the id the DMC
 * stand-in server gives a file or share.
 */
@Getter
@Setter
public class BaseEntity {

    private String id;
}
