package com.mivaro.reader.home.bookstore.model;

import com.mivaro.reader.home.model.CommentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: FloorItem
 * @Description: (书城楼层基本属性类)
 */
public final class FloorItem implements Serializable {
    /**
     * BookStoreFloorAdapter uses this id directly as the view type. It must stay within 0 to 17,
     * and 17 marks the floor removed by removeHintFloor.
     */
    int id;
    String title;
    String trickPoint;
    String subTitle;
    boolean isHomePage;
    String activityID;
    /**
     * Starts false and can only be switched on. No method here sets it back to false.
     */
    boolean showMore;
    String moreAction;
    List<BookSummary> list;
    private CommentInfo discoveryCommentAndPostilBean;
    /**
     * Defaults to false until it is set explicitly.
     */
    private boolean isFirstDiscoveryCommentAndPostilBean = false;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getSubTitle
     *
     * @return String
     */
    public final String getSubTitle() {
        return subTitle;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setSubTitle
     * 设置
     *
     * @param subTitle
     *            subTitle
     */
    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getMoreAction
     *
     * @return String
     */
    public final String getMoreAction() {
        return moreAction;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setMoreAction
     * 设置
     *
     * @param moreAction
     *            moreAction
     */
    public final void setMoreAction(String moreAction) {
        this.moreAction = moreAction;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * isHomePage
     *
     * @return boolean
     */
    public final boolean isHomePage() {
        // Returns the flag as stored. It is false unless setHomePage(true) has been called.
        return isHomePage;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setHomePage
     * 设置
     *
     * @param isHomePage
     *            isHomePage
     */
    public final void setHomePage(boolean isHomePage) {
        this.isHomePage = isHomePage;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getActivityID
     *
     * @return String
     */
    public final String getActivityID() {
        return activityID;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setActivityID
     * 设置
     *
     * @param activityID
     *            activityID
     */
    public final void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * isShowMore
     *
     * @return boolean
     */
    public final boolean isShowMore() {
        return showMore;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * enableShowMore
     */
    public final void enableShowMore() {
        // One-way switch: once on, isShowMore stays true for the life of this object.
        showMore = true;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getList
     *
     * @return List<BookSummary>
     */
    public final List<BookSummary> getList() {
        // Returns the list reference that was stored, not a copy. It may be null.
        return list;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setList
     * 设置
     *
     * @param list
     *            list
     */
    public final void setList(List<BookSummary> list) {
        this.list = list;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getId
     *
     * @return int
     */
    public final int getId() {
        // An id outside 0 to 17 breaks the floor adapter's view-type contract.
        return id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setId
     * 设置
     *
     * @param id
     *            id
     */
    public final void setId(int id) {
        // Changing the id of a floor already in the adapter changes which floor class renders it,
        // and the recycled view it is given.
        this.id = id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTitle
     *
     * @return String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setTitle
     * 设置
     *
     * @param title
     *            title
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTrickPoint
     *
     * @return String
     */
    public final String getTrickPoint() {
        return trickPoint;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setTrickPoint
     * 设置
     *
     * @param trickPoint
     *            trickPoint
     */
    public final void setTrickPoint(String trickPoint) {
        this.trickPoint = trickPoint;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getDiscoveryCommentAndPostilBean
     *
     * @return CommentInfo
     */
    public final CommentInfo getDiscoveryCommentAndPostilBean() {
        return discoveryCommentAndPostilBean;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setDiscoveryCommentAndPostilBean
     * 设置
     *
     * @param discoveryCommentAndPostilBean
     *            discoveryCommentAndPostilBean
     */
    public final void setDiscoveryCommentAndPostilBean(
            final CommentInfo discoveryCommentAndPostilBean) {
        // Stored by reference.
        this.discoveryCommentAndPostilBean = discoveryCommentAndPostilBean;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * isFirstDiscoveryCommentAndPostilBean
     *
     * @return boolean
     */
    public final boolean isFirstDiscoveryCommentAndPostilBean() {
        return isFirstDiscoveryCommentAndPostilBean;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setFirstDiscoveryCommentAndPostilBean
     * 设置
     *
     * @param isFirstDiscoveryCommentAndPostilBean
     *            isFirstDiscoveryCommentAndPostilBean
     */
    public final void setFirstDiscoveryCommentAndPostilBean(
            final boolean isFirstDiscoveryCommentAndPostilBean) {
        this.isFirstDiscoveryCommentAndPostilBean = isFirstDiscoveryCommentAndPostilBean;
    }
}
