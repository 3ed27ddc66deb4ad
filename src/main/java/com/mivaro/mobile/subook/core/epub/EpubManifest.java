package com.mivaro.mobile.subook.core.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * Book metadata plus ordered chapter, nav-point and cover-candidate lists. The lists are non-null
 * after construction unless setCoverCandidates(null) is called. Author, language, publisher and
 * date are write-only here.
 */
public final class EpubManifest
{

    public EpubManifest()
    {
        chapters = new ArrayList<>();
        navPoints = new ArrayList<>();
        coverCandidates = new ArrayList<>();
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String s)
    {
        title = s;
    }

    public final void setAuthor(String s)
    {
        author = s;
    }

    public final void setLanguage(String s)
    {
        language = s;
    }

    public final void setPublisher(String s)
    {
        publisher = s;
    }

    public final void setDate(String s)
    {
        date = s;
    }

    /**
     * Returns the live list, so callers fill it in place.
     */
    public final List<NavPoint> getChapters()
    {
        return chapters;
    }

    public final List<NavPoint> getNavPoints()
    {
        return navPoints;
    }

    public final String getCover()
    {
        return cover;
    }

    public final void setCover(String s)
    {
        cover = s;
    }

    public final String getTocPath()
    {
        return tocPath;
    }

    public final void setTocPath(String s)
    {
        tocPath = s;
    }

    public final List<String> getCoverCandidates()
    {
        return coverCandidates;
    }

    /**
     * Stores the caller's list reference as is, so the caller's later changes show through here.
     * Passing null makes getCoverCandidates return null.
     */
    public final void setCoverCandidates(List<String> list)
    {
        coverCandidates = list;
    }

    private String title;
    private String author;
    private String language;
    private String publisher;
    private String date;
    private String cover;
    private String tocPath;
    private List<NavPoint> chapters;
    private List<NavPoint> navPoints;
    private List<String> coverCandidates;
}
