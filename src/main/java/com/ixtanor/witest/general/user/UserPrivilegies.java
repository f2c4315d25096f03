package com.ixtanor.witest.general.user;

/**
 * Определяет разрешения участников
 */
public enum UserPrivilegies {

    /**
     * The only constant; there is no finer grain of permission to check against.
     */
    ALL
}
