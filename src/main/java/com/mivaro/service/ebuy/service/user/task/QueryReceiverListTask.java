package com.mivaro.service.ebuy.service.user.task;

/**
 * 查询收货地址 (older form): as {@link QueryReceiverList2Task}, for a given kind of list.
 */
public class QueryReceiverListTask extends QueryReceiverList2Task {
    private final String mListType;

    public QueryReceiverListTask(String listType) {
        mListType = listType;
    }

    @Override
    protected String getListType() {
        return mListType;
    }
}
