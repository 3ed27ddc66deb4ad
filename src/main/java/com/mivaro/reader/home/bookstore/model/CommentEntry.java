/*
 * Holds one comment as a list shows it: commenter number and head image, name, star count, text,
 * time, an update timestamp and a display type. All fields have package access. Each has a setter
 * except type, which can only be read or forced to -1 through resetType; time can be set but has
 * no getter.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 评论条目
 */
public final class CommentEntry implements Serializable {

	String commentId;
	String custno;
	String head;// 用户头像
	String name;// 用户name
	int star;// 星星数
	String comment;// 评论
	String time;// 时间
	int type;// 0收起 1伸缩 -1不显示  用于vip评论展开图标使用
	long updateTimeStamp;
	
	/**
	 * Stores -1, the value the field comment gives for not showing the icon; no method here sets
	 * it back to 0 or 1.
	 */
	public final void resetType() {
		this.type = -1;
	}

	public final String getCommentId() {
		return commentId;
	}

	public final void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public final String getCustno() {
		return custno;
	}

	public final void setCustno(String custno) {
		this.custno = custno;
	}

	public final String getHead() {
		return head;
	}

	public final void setHead(String head) {
		this.head = head;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getStar() {
		return star;
	}

	public final void setStar(int star) {
		this.star = star;
	}

	public final String getComment() {
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final int getType() {
		return type;
	}

	public final long getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public final void setUpdateTimeStamp(long updateTimeStamp) {
		this.updateTimeStamp = updateTimeStamp;
	}

}
