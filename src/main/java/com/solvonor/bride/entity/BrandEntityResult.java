/*
 * Models a brand list reply whose entries act as index-grouped list items through
 * ContactItemInterface. A brand's identity rests on its id alone.
 */
package com.solvonor.bride.entity;

import com.dream.ioslistview.ContactItemInterface;

import java.util.List;

public class BrandEntityResult extends BaseEntity<List<BrandEntityResult.BrandEntity>> {

    /**
     * One brand row; the constructors fill only the index letter, the name and optionally the id,
     * and leave every other field null.
     */
    public static class BrandEntity implements ContactItemInterface {
        public String id;
        public String createTime;
        public String updateTime;
        public int status;
        public String brandImage;
        public String brandDes;
        public String pyIndex;
        public String brandName;

        public BrandEntity() {
        }

        public BrandEntity(String pyIndex, String brandName) {
            this.pyIndex = pyIndex;
            this.brandName = brandName;
        }

        public BrandEntity(String id, String pyIndex, String brandName) {
            this.id = id;
            this.pyIndex = pyIndex;
            this.brandName = brandName;
        }

        @Override
        public String getItemForIndex() {
            // Returns pyIndex in upper case, so "b" gives "B" and lower-case and upper-case
            // entries share one index key; pyIndex must be non-null here.
            return pyIndex.toUpperCase();
        }

        @Override
        public int hashCode() {
            // The hash uses only id, matching equals; a null id hashes to 31*1+0 = 31.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            BrandEntity other = (BrandEntity) obj;
            // Any two brands with the same id are equal whatever their names or images, and two
            // brands with null ids are also equal.
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }
    }

}
