package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.subook.core.entity.DownloadChapter;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;

/**
 * 章节加载器
 */
public interface ChapterLoader {

    /**
     * 加载章节
     *
     * @param chapter 章节对象
     */
    int loadChapter(ChapterInfo chapter);

    /**
     * 查找定位章节
     */
    DownloadChapter getChapterPosition(ChapterInfo chapter);

}
