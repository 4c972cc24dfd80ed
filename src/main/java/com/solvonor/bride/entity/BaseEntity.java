/*
 * Generic reply envelope with a data payload, reason text, and a string result code that the
 * helper methods compare against.
 */
package com.solvonor.bride.entity;

public class BaseEntity<T> {
	
	public T data;
	
	public String reason;
	
	public String result;  // 200-成功

	public boolean isSuccess() {
        return result.equals("200");
    }
	public boolean isExist() {
        return result.equals("500");
    }

}
