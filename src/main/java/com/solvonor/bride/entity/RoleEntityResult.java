/*
 * Role list reply; each entry prints as its rolename, so any view that displays entries through
 * toString shows the role name.
 */
package com.solvonor.bride.entity;

import java.util.List;

public class RoleEntityResult extends BaseEntity<List<RoleEntityResult.RoleEntity>> {
    public static class RoleEntity {

        /**
         * roleid :
         * rolename :
         */

        public String roleid;
        public String rolename;

        @Override
        public String toString() {
            return rolename;
        }
    }
}
