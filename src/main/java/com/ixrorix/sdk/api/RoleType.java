/*
 * Three kinds of role event: creating a role, entering the game and levelling up.
 */
package com.ixrorix.sdk.api;

public enum RoleType {
    CREATE_ROLE, ENTER_GAME, ROLE_LEVEL_UP
}
