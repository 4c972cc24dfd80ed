/*
 * Holds four counts as String values with plain accessors and a toString for logs. Nothing here
 * parses them as numbers, so callers convert them and handle null or non-numeric text themselves.
 */
package com.solvonor.bride.model;

public class Count {
    /**
     * Field names keep their capital first letter, so anything that matches fields by name must
     * use these exact spellings.
     */
    private String ActivityCount;
    private String AttentionCount;
    private String FansCount;
    private String ImageCount;

    public String getActivityCount() {
        return ActivityCount;
    }

    public void setActivityCount(String ActivityCount) {
        this.ActivityCount = ActivityCount;
    }

    public String getAttentionCount() {
        return AttentionCount;
    }

    public void setAttentionCount(String AttentionCount) {
        this.AttentionCount = AttentionCount;
    }

    public String getFansCount() {
        return FansCount;
    }

    public void setFansCount(String FansCount) {
        this.FansCount = FansCount;
    }

    public String getImageCount() {
        return ImageCount;
    }

    public void setImageCount(String ImageCount) {
        this.ImageCount = ImageCount;
    }

    @Override
    public String toString() {
        return "Count [ActivityCount=" + ActivityCount + ", AttentionCount="
                + AttentionCount + ", FansCount=" + FansCount
                + ", ImageCount=" + ImageCount + "]";
    }

}
