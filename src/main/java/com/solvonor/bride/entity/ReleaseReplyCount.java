/*
 * Reply envelope that carries a reply count in an int field beside data.
 */
package com.solvonor.bride.entity;

public class ReleaseReplyCount extends BaseEntity{


    /**
     * replyCount :
     */

    public int replyCount;


}
