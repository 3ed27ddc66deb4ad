package com.mivaro.reader.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.stubs.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio book of the data set, from its store detail: the player plays its first chapter, the catalogue lists them. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private static final String TALES = "000000000000101006";
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Before
    public void fresh() {
        Managers.reset();
        ReflectionHelpers.setStaticField(AudioPlayerController.class, "instance", null);
    }

    @Test
    public void theDetailOpensThePlayerThatPlaysTheFirstChapterAndTheCatalogueListsThem() throws Exception {
        // the framework player is handed the stand-in's sound files: chapter N lasts N + 2 seconds
        final List<Integer> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int no = 1; no <= 3; no++) {
                if (source.equals(DataSource.toDataSource(server + "rbs-web/audio/file/101006_" + no + ".wav?ft=1"))) {
                    played.add(no);
                    return new ShadowMediaPlayer.MediaInfo((no + 2) * 1000, 0);
                }
            }
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity detail = openDetail();

        detail.findViewById(R.id.free_read_tv).performClick();
        Intent opened = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AudioPlayerActivity.class.getName(), opened.getComponent().getClassName());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, opened).setup().get();
        // the first chapter prepares and starts; in the test's clock each chapter plays out and the next follows
        await(() -> AudioPlayerController.getInstance().getDuration() == 5000);
        assertEquals(Arrays.asList(1, 2, 3), played);
        await(() -> "00:05".equals(text(player, R.id.duration_time)));
        assertEquals("03 The Snow Fox", text(player, R.id.chapter_name));
        assertEquals("3 episodes", text(player, R.id.chapter_size));
        assertEquals("Read by Mei Ling", text(player, R.id.book_anchor));

        detail.findViewById(R.id.bg_catalog).performClick();
        Intent catalogue = await(() -> shadowOf(app).getNextStartedActivity());
        AudioCatalogActivity list = Robolectric.buildActivity(AudioCatalogActivity.class, catalogue).setup().get();
        await(() -> "3 episodes".equals(text(list, R.id.total_size)));
        ListView chapters = (ListView) list.findViewById(R.id.audio_catalog);
        assertEquals(3, chapters.getAdapter().getCount());
        assertTrue(chapters.getChildCount() > 0);
    }


    /** A chapter file that the player cannot open ends the loading: the loading row goes instead of staying on. */
    @Test
    public void aChapterFileThePlayerCannotOpenEndsTheLoading() throws Exception {
        // the framework player knows none of the stand-in's sound files, so setting one as its source throws
        final List<String> asked = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(String.valueOf(source));
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity detail = openDetail();

        detail.findViewById(R.id.free_read_tv).performClick();
        Intent opened = await(() -> shadowOf(app).getNextStartedActivity());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, opened).setup().get();
        await(() -> !asked.isEmpty());
        View loading = ReflectionHelpers.getField(player, "progressLayout");
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(1, asked.size());
    }

    /** A chapter picked in the catalogue while another plays still pauses when the headphones are pulled out. */
    @Test
    public void aChapterPickedInTheCatalogueWhileOnePlaysPausesWhenTheHeadphonesGo() throws Exception {
        // each chapter lasts ten minutes, so it is still playing when the headphones go
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.free_read_tv).performClick();
        Robolectric.buildActivity(AudioPlayerActivity.class, await(() -> shadowOf(app).getNextStartedActivity())).setup();
        AudioPlayerController controller = AudioPlayerController.getInstance();
        await(() -> controller.isPlaying() && controller.getDuration() == 600000);

        detail.findViewById(R.id.bg_catalog).performClick();
        AudioCatalogActivity list = Robolectric.buildActivity(AudioCatalogActivity.class,
                await(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        ListView chapters = (ListView) list.findViewById(R.id.audio_catalog);
        // a pick counts once the book's detail has come
        await(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3 && ReflectionHelpers.getField(list, "bookInfo") != null);
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        Intent second = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AudioPlayerActivity.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getBooleanExtra("from_catalog", false));
        Robolectric.buildActivity(AudioPlayerActivity.class, second).setup();
        await(() -> controller.isPlaying() && controller.getChapterIndex() == 1);

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> !controller.isPlaying());
    }

    /** A player left on a chapter past this book's last one still builds the catalogue and plays the book's first chapter. */
    @Test
    public void aChapterIndexPastTheBooksEndStillBuildsTheCatalogue() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerController controller = AudioPlayerController.getInstance();
        controller.setChapterIndex(5);
        BookDetailActivity detail = openDetail();

        detail.findViewById(R.id.free_read_tv).performClick();
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                await(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        await(() -> "3 episodes".equals(text(player, R.id.chapter_size)));
        await(() -> controller.isPlaying() && controller.getChapterIndex() == 0);
    }

    /** Binds the audio service and opens the audio book's store detail once its name has come. */
    private static BookDetailActivity openDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(AudioService.class, bind).create().get().onBind(bind));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(app, BookDetailActivity.class).putExtra("BookDetailActivity.id", TALES)).setup().get();
        await(() -> !text(detail, R.id.book_name).isEmpty());
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
