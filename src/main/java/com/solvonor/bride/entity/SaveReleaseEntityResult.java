/*
 * Save reply with its own int result code and id, kept outside the BaseEntity envelope.
 */
package com.solvonor.bride.entity;

public class SaveReleaseEntityResult{

    /**
     * result :
     * id :
     */

    public int result;
    public String id;


}
