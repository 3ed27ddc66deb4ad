/*
 * Runs the home section's network tasks one at a time against the local server under Robolectric
 * and checks the models each task parses. Every call goes through run, which attaches a result
 * listener, executes the task and idles the main looper until the listener fires or ten seconds
 * pass. Paged tasks share a RefreshCounter or ConfigurableRefreshCounter. The tests call start,
 * finish and setThreshold on it between runs, so the next task asks for a later page. Tasks that
 * need a member run after SignIn.as. One test swaps a static endpoint URL and restores it in a
 * finally block.
 */
package com.mivaro.reader.home.task;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.BookListResponse;
import com.mivaro.reader.home.bookstore.model.CommentListResponse;
import com.mivaro.reader.home.bookstore.model.FloorBlock;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.bookstore.model.ShareInfo2;
import com.mivaro.reader.home.model.ModuleConfig;
import com.mivaro.reader.home.mine.model.UserProfile;
import com.mivaro.reader.home.search.model.SearchBook;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.home.view.ptr.RefreshCounter;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home part's jobs, each through the tasks that its screens use, against the local store server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTasksTest {

    /**
     * Part numbers of store books on the local server, in the long form the tasks send and that
     * search results return, as the RIVER_TOWN check on a search hit shows.
     */
    private static final String RIVER_TOWN = "000000000000101001";
    private static final String DESERT = "000000000000101002";
    private static final String CLOCKMAKER = "000000000000101004";

    /**
     * Runs once, before any task sends a request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void clientConfigurationAndStoreFloorsLoad() {
        HomeConfigTask config = new HomeConfigTask();
        assertTrue(run(config).isSuccess());
        ModuleConfig module = config.parseResult();
        // The share URL head comes back as a local server address, so page links resolve to the
        // same server.
        assertEquals(1, module.getLoginModule().getFxButton());
        assertEquals(LocalServer.address("/share/friend.html"), module.getShareModule().getFriendShareUrlHead());

        ShelfItemsTask floors = new ShelfItemsTask();
        assertTrue(run(floors).isSuccess());
        List<HomeModel> models = floors.getShelfItems();
        // the unknown template X0099 is dropped
        assertEquals(4, models.size());
        // Floors are checked by position: model 0's first node is the search floor, and model 2's
        // third node holds five books led by the CLOCKMAKER part number.
        FloorBlock search = models.get(0).getNodes().get(0);
        assertEquals("L1001", search.getCode());
        assertEquals("Search the store", search.getElements().get(0).getElementName());
        FloorBlock books = models.get(2).getNodes().get(2);
        assertEquals(5, books.getElements().size());
        assertEquals("000000000000101004", books.getElements().get(0).getPartnumber());
    }

    @Test
    public void categoryAndColumnListsLoadPageByPage() {
        // After start() the 1001 category returns two goods; after finish() the same query returns
        // none, so both books arrived on the first page.
        RefreshCounter searchPager = new RefreshCounter();
        searchPager.start();
        SearchResultTask category = new SearchResultTask("1001", searchPager);
        assertTrue(run(category).isSuccess());
        assertEquals(2, category.getResult().getGoods().size());
        searchPager.finish();
        SearchResultTask nextPage = new SearchResultTask("1001", searchPager);
        assertTrue(run(nextPage).isSuccess());
        assertTrue(nextPage.getResult().getGoods().isEmpty());

        ConfigurableRefreshCounter pager = new ConfigurableRefreshCounter();
        // With threshold 2 and finish() after each of three runs, every page reports a real count
        // of 5, and the pages together add exactly 5 titles in server order.
        pager.setThreshold(2);
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            ColumnPageTask column = new ColumnPageTask("c-new-01", pager);
            assertTrue(run(column).isSuccess());
            BookListResponse list = column.getPageData();
            assertEquals(5, list.getRealCount());
            for (BookListResponse.BookDetail book : list.getData()) {
                titles.add(book.getTitle());
            }
            pager.finish();
        }
        assertEquals(5, titles.size());
        assertEquals("The Clockmaker", titles.get(0));
        assertEquals("Notes from the Mountain", titles.get(4));
    }

    @Test
    public void bookDetailPriceAndPurchaseStateLoad() throws Exception {
        BookDetailTask detail = new BookDetailTask(RIVER_TOWN);
        assertTrue(run(detail).isSuccess());
        BookItem book = detail.getBook();
        assertEquals("The River Town", book.getTitle());
        assertEquals(3, book.getChapterNums());

        ProductInfoTask2 price = new ProductInfoTask2(RIVER_TOWN);
        assertTrue(run(price).isSuccess());
        PriceResponse.PriceDetail detailPrice = price.getProduct().getData();
        assertEquals(1200, detailPrice.getPrice());
        assertEquals(900, detailPrice.getInsPrice());

        // the member owns the free book, not the paid one
        SignIn.as("reader@test.example", "Read1234");
        // ProductCheckTask3 reports ownership through isAvailable: false for the paid CLOCKMAKER,
        // true for the free DESERT.
        ProductCheckTask3 paid = new ProductCheckTask3(CLOCKMAKER);
        assertTrue(run(paid).isSuccess());
        assertFalse(paid.isAvailable());
        ProductCheckTask3 free = new ProductCheckTask3(DESERT);
        assertTrue(run(free).isSuccess());
        assertTrue(free.isAvailable());

        // An unknown part number still delivers a result, a failed one, since run asserts that
        // some result arrived.
        assertFalse(run(new BookDetailTask("000000000000999999")).isSuccess());
    }

    @Test
    public void commentsLoadOneIsAddedAndTheBookLiked() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        ConfigurableRefreshCounter pager = new ConfigurableRefreshCounter();
        PagedBookListTask2 comments = new PagedBookListTask2(RIVER_TOWN, pager);
        assertTrue(run(comments).isSuccess());
        // The count before the submit is the baseline. The second task reuses the same pager
        // without finish(), so it reads the first page again, where the new comment comes first.
        int before = comments.parseResult().getRealCount();

        assertTrue(run(new CommentSubmitTask(RIVER_TOWN, "A quiet, lovely book.", "4")).isSuccess());
        PagedBookListTask2 again = new PagedBookListTask2(RIVER_TOWN, pager);
        assertTrue(run(again).isSuccess());
        CommentListResponse list = again.parseResult();
        assertEquals(before + 1, list.getRealCount());
        assertEquals("A quiet, lovely book.", list.getData().get(0).getContent());

        // ZanStateTask reads the like state. ProductCheckTask2 sends the like and reports it
        // through isMatched, and a fresh state task then reads the book as liked.
        ZanStateTask state = new ZanStateTask(RIVER_TOWN);
        assertTrue(run(state).isSuccess());
        assertFalse(state.isZanned());
        ProductCheckTask2 like = new ProductCheckTask2(RIVER_TOWN);
        assertTrue(run(like).isSuccess());
        assertTrue(like.isMatched());
        ZanStateTask after = new ZanStateTask(RIVER_TOWN);
        assertTrue(run(after).isSuccess());
        assertTrue(after.isZanned());
    }

    @Test
    public void searchWordsSuggestionsAndResultsLoad() {
        SearchTask hot = new SearchTask();
        assertTrue(run(hot).isSuccess());
        assertEquals(3, hot.getResult().getData().size());

        SearchWordsTask words = new SearchWordsTask("riv");
        assertTrue(run(words).isSuccess());
        assertEquals(2, words.getResult().getWords().size());

        RefreshCounter pager = new RefreshCounter();
        pager.start();
        // "lin qing" returns two goods with River Town first. An unmatched word still succeeds,
        // with an empty list rather than a failure.
        SearchResultTask results = new SearchResultTask("lin qing", pager, 0);
        assertTrue(run(results).isSuccess());
        List<SearchBook> goods = results.getResult().getGoods();
        assertEquals(2, goods.size());
        assertEquals(RIVER_TOWN, goods.get(0).getPartnumber());

        SearchResultTask none = new SearchResultTask("no such word", pager, 0);
        assertTrue(run(none).isSuccess());
        assertTrue(none.getResult().getGoods().isEmpty());
    }

    @Test
    public void memberPageBalanceRecordsAndMessagesLoad() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        ConfigTask info = new ConfigTask();
        assertTrue(run(info).isSuccess());
        UserProfile profile = info.getResult();
        assertEquals("Test Reader", profile.getNick());
        assertEquals("7000000001", profile.getCustno());

        HomeDataTask wallet = new HomeDataTask();
        assertTrue(run(wallet).isSuccess());
        assertEquals(0, wallet.getHomeData().getValidCoupons());

        // Type "4" selects the bought-books list here, which holds the one title the member owns.
        TypedPageTask bought = new TypedPageTask(new ConfigurableRefreshCounter());
        bought.setType("4");
        assertTrue(run(bought).isSuccess());
        assertEquals(1, bought.getMineList().getData().size());
        assertEquals("Stars over the Desert", bought.getMineList().getData().get(0).getTitle());

        // Threshold 2 and one finish() before the run move the pager past the first page: the
        // server still reports 3 records in all, but this page holds only 1.
        ConfigurableRefreshCounter depositPager = new ConfigurableRefreshCounter();
        depositPager.setThreshold(2);
        depositPager.finish();
        MinePageTask deposits = new MinePageTask(depositPager);
        assertTrue(run(deposits).isSuccess());
        assertEquals(3, deposits.getResult().getRealCount());
        assertEquals(1, deposits.getResult().getData().size());

        MineInfoTask news = new MineInfoTask(new ConfigurableRefreshCounter());
        assertTrue(run(news).isSuccess());
        assertEquals("Welcome to the store", news.parseMineInfo().getData().get(0).getTitle());
    }

    @Test
    public void bookShareInformationLoads() {
        ProductSpecTask share = new ProductSpecTask(RIVER_TOWN);
        assertTrue(run(share).isSuccess());
        ShareInfo2 info = share.getProductSpec();
        assertEquals("The River Town", info.getName());
        // the link's head: the detail appends the book's id
        assertEquals(LocalServer.address("/share/book.html") + "?id=", info.getTargetUrl());
    }

    @Test
    public void serverErrorAndClosedPortReachTheCaller() throws Exception {
        // myInfoUrl is static and read by other tests, so it is saved and restored in finally even
        // when an assertion fails.
        String saved = UrlConfig.myInfoUrl;
        try {
            // An endpoint the running server does not serve must come back as a failed result, not
            // a missing one.
            UrlConfig.myInfoUrl = System.getProperty(LocalServer.SETTING) + "no/such/endpoint.do";
            SuningNetResult notFound = run(new ConfigTask());
            assertFalse(notFound.isSuccess());

            int port;
            // Binding port 0 picks a free port, and closing the socket at once leaves nothing
            // listening there, so the request is refused on connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            UrlConfig.myInfoUrl = "http://127.0.0.1:" + port + "/rbs-web/user/private/myInfo.do";
            SuningNetResult refused = run(new ConfigTask());
            assertFalse(refused.isSuccess());
        } finally {
            UrlConfig.myInfoUrl = saved;
        }
    }

    /** Runs a task as the screens do (listener + execute) and waits for its result on the main thread. */
    private static SuningNetResult run(SuningJsonTask task) {
        // A one-element array lets the anonymous listener store the result, since a local it
        // captures must be effectively final.
        final SuningNetResult[] result = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
            }
        });
        // Each pass idles the main looper so a result delivered there can reach the listener, then
        // sleeps 5 ms while the request proceeds.
        task.execute();
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds; the assertion below then names the task class that never
        // answered.
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is flagged again and ends the wait, falling through to the
                // assertion.
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertNotNull("no result from " + task.getClass().getSimpleName(), result[0]);
        return result[0];
    }
}
