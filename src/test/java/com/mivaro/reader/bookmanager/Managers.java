package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.subook.SNApplication;

import org.robolectric.util.ReflectionHelpers;

/** The app's book managers are process-wide; a test makes them again for its own application and database. */
public final class Managers {

    private Managers() {
    }

    public static void reset() {
        for (Class<?> single : new Class<?>[] {SNApplication.class, BookManager2.class, BookManager.class,
                BookmarkManager.class, DownloadManager.class, ChapterManager.class, RecordManager.class,
                ResourceManager.class, SettingManager.class, BookshelfDataProvider.class, BookRecordStore.class,
                UserIdProvider.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
    }
}
