/*
 * Holds one bottle record: id, content, owning user id, matching count and time. userId can only
 * be set through the constructor. setBottleId and setContent return this so they can be chained,
 * while the other setters return void. bottleTime is a boxed Long and stays null until set.
 */
package com.brivenix.framework.hybrid.entity;

public class WishBottleInfo {
	private String bottleId;
	private String content;
	private String userId;
	private int matchingCount;
	private Long bottleTime;

	public WishBottleInfo() {
	}

	public WishBottleInfo(String userId) {
		this.userId = userId;
	}

	public String getBottleId() {
		return bottleId;
	}

	public WishBottleInfo setBottleId(String bottleId) {
		this.bottleId = bottleId;
		return this;
	}

	public String getContent() {
		return content;
	}

	public WishBottleInfo setContent(String content) {
		this.content = content;
		return this;
	}

	public int getMatchingCount() {
		return matchingCount;
	}

	public void setMatchingCount(int matchingCount) {
		this.matchingCount = matchingCount;
	}

	public Long getBottleTime() {
		return bottleTime;
	}

	public void setBottleTime(Long bottleTime) {
		this.bottleTime = bottleTime;
	}

	public String getUserId() {
		return userId;
	}
}
