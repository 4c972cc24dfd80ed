/*
 * Theme type list reply; its entries are Serializable and print as their typename. DiaryFragment
 * builds one tab per entry and matches typeid against publish events.
 */
package com.solvonor.bride.entity;

import java.io.Serializable;
import java.util.List;

public class ThemeTypeEntityResult extends BaseEntity<List<ThemeTypeEntityResult.ThemeTypeEntity>> {
    public static class ThemeTypeEntity implements Serializable {

        /**
         * typeid :
         * typename :
         * flag :
         */

        public String typeid;
        public String typename;
        public String flag;

        @Override
        public String toString() {
            return typename;
        }
    }
}
