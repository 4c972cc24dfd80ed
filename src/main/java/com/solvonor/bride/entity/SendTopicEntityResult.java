/*
 * Envelope reply that adds the new topic's id as a string.
 */
package com.solvonor.bride.entity;

public class SendTopicEntityResult extends BaseEntity {

    public String topicId;

}
