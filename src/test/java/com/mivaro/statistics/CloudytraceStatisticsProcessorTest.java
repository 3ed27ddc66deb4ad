package com.mivaro.statistics;

import com.mivaro.statistics.tools.StatisticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudytraceStatisticsProcessorTest {

    /** Once started with its key, the facade keeps the page visits and custom data that the app hands it. */
    @Test
    public void startedFacadeRecordsPagesAndCustomData() {
        CloudytraceStatisticsProcessor.setAppKey("reader").setChannel("test").start(RuntimeEnvironment.getApplication());

        CloudytraceStatisticsProcessor.onResume(RuntimeEnvironment.getApplication(), "bookshelf");
        CloudytraceStatisticsProcessor.onPause(RuntimeEnvironment.getApplication());
        CloudytraceStatisticsProcessor.setCustomData("", "SNmobile4", "open", true);

        assertNotNull(CloudytraceStatisticsProcessor.moduleStart("reader", "1"));
        String records = StatisticsService.getInstance().getRecords().toString();
        assertTrue(records, records.contains("page|bookshelf|"));
        assertTrue(records, records.contains("custom|/SNmobile4|open"));
    }
}
