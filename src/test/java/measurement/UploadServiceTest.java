/*
 * Exercises UploadService on a MeasurementApp built with InitConfig(0L, null): its setup on the
 * scheduler, tasks queued through DispatchRunnable, and the kind 14 conditional property update.
 * drain posts a latch countdown and waits for it. queueTask shows that posts run in order, so by
 * then all earlier posts have run.
 */
package measurement;

import static android.database.DatabaseUtils.longForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dispatch.DispatchRunnable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private final MeasurementApp app = new MeasurementApp(RuntimeEnvironment.getApplication(), new InitConfig(0L, null));
    private final List<String> ran = new ArrayList<>();

    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        app.scheduler.post(done::countDown);
        done.await();
    }

    @Test
    public void setUp() throws Exception {
        UploadService service = new UploadService(app);
        // Setup runs on the scheduler, and after it all 5 components report initialized.
        drain();
        assertEquals("5/5", service.initializedCount + "/" + service.componentCount);
        long firstUpload = service.uploadPrefs.firstUploadTime.get();
        long now = System.currentTimeMillis(), age = FeatureFlags.STALE_TRIGGER_AGE.defaultValue;
        // Rows dated two ages in the past, now, and two ages in the future.
        service.database.getDatabase().execSQL("insert into trigger_uris values ('a', ?), ('b', ?), ('c', ?)", new Object[]{now - 2 * age, now, now + 2 * age});
        // A second service, with a task queued before its kind 24 runs.
        app.scheduler.post(() -> new UploadService(app).pendingTasks = new ArrayList<>(List.of(() -> ran.add("queued"))));
        drain();
        // Two drains: the first runs the post that builds the second service, the second runs what
        // that service posted.
        drain();
        // Two of the three rows are gone after the second service's setup.
        assertEquals(1, longForQuery(service.database.getDatabase(), "select count(*) from trigger_uris", null));
        // The second service leaves the first upload time as the first one set it.
        assertTrue(firstUpload > 0 && firstUpload == service.uploadPrefs.firstUploadTime.get());
        assertEquals(List.of("queued"), ran);
    }

    @Test
    public void queueTask() throws Exception {
        UploadService service = new UploadService(app);
        // Each DispatchRunnable queues its task on the service, and the tasks run in posting
        // order.
        app.scheduler.post(new DispatchRunnable(service, () -> ran.add("a")));
        app.scheduler.post(new DispatchRunnable(service, () -> ran.add("b")));
        drain();
        assertEquals(List.of("a", "b"), ran);
    }

    @Test
    public void conditionalProperty() throws Exception {
        UploadService service = new UploadService(app);
        drain();
        // Only com.example has an app row.
        service.database.getDatabase().execSQL("insert into apps values ('com.example', '1:1', null)");
        // Package, value, sum of the stored values.
        Object[][] steps = {{"com.other", 3L, 0L}, {"com.example", 3L, 3L}, {"com.example", null, 0L}};
        for (Object[] step : steps) {
            new DispatchRunnable(14, new UploaderHandle(service),
                    new ConditionalProperty((String) step[0], new AbstractMap.SimpleEntry<>("level", step[1]))).run();
            // longForQuery reads a NULL sum as 0. So com.other stores nothing, 3 is stored for
            // com.example, and a null value brings the sum back to 0.
            assertEquals(step[2], longForQuery(service.database.getDatabase(), "select sum(value) from conditional_properties", null));
        }
    }
}
