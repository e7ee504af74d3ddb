/*
 * Holds one message entry as four plain strings, null until set. Nothing is parsed, so datetime
 * and like keep whatever format their source gave.
 */
package kr.co.velvera.custom;

public class ItemMessage {
	String id;
	String message;
	String datetime;
	String like;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getLike() {
		return like;
	}
	public void setLike(String like) {
		this.like = like;
	}
}
