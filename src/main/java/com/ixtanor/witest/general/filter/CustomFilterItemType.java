/*
 * The two kinds of CustomFilterItem: STRICT and IP_MASK.
 */
package com.ixtanor.witest.general.filter;

public enum CustomFilterItemType {
    
    STRICT,
    IP_MASK
    
}
