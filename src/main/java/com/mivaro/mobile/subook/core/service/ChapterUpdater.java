package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.subook.data.entity.ChapterInfo;

/**
 * 章节更新接口
 */
public interface ChapterUpdater {

    /**
     * 更新章节数据
     */
    int updateChapter(ChapterInfo chapterInfo);
}
