/*
 * Robolectric tests that run several DispatchRunnable kinds directly on the test thread and then
 * check their effects. The kinds covered are: kind 0 opening an anchored popup menu, kind 1
 * delivering loader results, kind 10 cancelling an unfinished future, kinds 26 and 27
 * unregistering network listeners, kind 28 raising a limit, kind 29 handing a Message to a
 * handler, and kind 25's toString. Where the result lands on the main looper, idleUntil pumps that
 * looper until the expected state appears.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.util.*;
import java.util.concurrent.*;
import limits.*;
import loader.*;
import loadermanager.LoaderData;
import menu.ViewState;
import network.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import protocol.*;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    @Test
    public void openMenu() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        var anchor = new View(activity);
        // The anchor becomes the activity's content view, so it is attached to a window when the
        // popup drops down from it.
        activity.setContentView(anchor);
        var heard = new ArrayList<ViewState>();
        var presenter = new MenuPresenter();
        (presenter.menu = new ViewState()).callback = heard::add;
        presenter.menuView = anchor;
        var popup = new PopupEvent(activity, new View(activity));
        popup.anchorView = anchor;
        presenter.pendingOpen = new DispatchRunnable(0, presenter, popup);
        presenter.pendingOpen.run();
        // One kind 0 run shows the popup, stores it as the overflow popup, clears pendingOpen and
        // notifies the menu listener once.
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.overflowPopup);
        assertNull(presenter.pendingOpen);
        assertEquals(List.of(presenter.menu), heard);
        // Without anchor: not shown, not recorded.
        var unanchored = new PopupEvent(activity, anchor);
        new DispatchRunnable(0, presenter, unanchored).run();
        assertFalse(unanchored.isShowing());
        // The earlier popup stays recorded because the unanchored one was turned away.
        assertSame(popup, presenter.overflowPopup);
    }

    @Test
    public void deliverLoad() throws Exception {
        var data = new LoaderData();
        // The loader's work returns "loaded", the value the cancellation rounds below wait for.
        var loader = new AsyncLoader(() -> "loaded", data);
        // Posted from off the main thread: the newest value wins.
        var worker = new Thread(() -> {
            new DispatchRunnable(1, loader.task = new LoadTask(loader), "a").run();
            new DispatchRunnable(1, loader.task = new LoadTask(loader), "b").run();
        });
        worker.start();
        worker.join();
        // Delivery happens on the main looper, so the looper is pumped until "b" arrives.
        idleUntil(() -> "b".equals(data.value));
        // Covers an old task left uncancelled and an old task marked cancelled. In both cases
        // delivering through a task other than the current one drops its value and sets its status
        // to 3, and a later load then delivers "loaded".
        for (var cancel : new boolean[] {false, true}) {
            data.value = null;
            var old = loader.cancellingTask = new LoadTask(loader);
            loader.task = new LoadTask(loader);
            old.cancelled.set(cancel);
            new DispatchRunnable(1, old, "old").run();
            assertNull(data.value);
            assertEquals(3, old.status);
            idleUntil(() -> "loaded".equals(data.value));
        }
    }

    @Test
    public void cancelSlowFuture() throws Exception {
        var started = new CountDownLatch(1);
        // Once started, the future blocks for up to 9 seconds, so it is still running when kind 10
        // acts on it.
        var slow = new FutureTask<>(() -> {
            started.countDown();
            return new CountDownLatch(1).await(9, TimeUnit.SECONDS);
        });
        var runner = new Thread(slow);
        runner.start();
        // Waiting on the latch makes sure the task has begun before the cancel.
        started.await();
        var saw = new ArrayList<>();
        new DispatchRunnable(10, (Runnable) () -> saw.add(slow.isCancelled()), slow).run();
        // The runnable saw the future already cancelled, so kind 10 cancels first and runs the
        // runnable afterwards.
        assertEquals(List.of(true), saw);
        runner.join(5000);
        // The thread ends well within its 9-second wait, which shows the cancel cut the blocked
        // task short.
        assertFalse(runner.isAlive());
        // A done future is left alone.
        new DispatchRunnable(10, (Runnable) () -> fail(), slow).run();
    }

    @Test
    public void unregisterNetwork() {
        var app = RuntimeEnvironment.getApplication();
        var watcher = new ConnectivityWatcher(app);
        var callback = watcher.registerCallback();
        var receiver = watcher.registerReceiver();
        // The shadow exposes the registered network callbacks for the checks below.
        var manager = shadowOf(watcher.connectivityManager);
        var action = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // Both listeners must be registered first, so the final assertion shows that kinds 26 and
        // 27 removed them.
        assertTrue(manager.getNetworkCallbacks().contains(callback) && shadowOf(app).hasReceiverForIntent(action));
        new DispatchRunnable(26, watcher, callback).run();
        new DispatchRunnable(27, watcher, receiver).run();
        assertFalse(manager.getNetworkCallbacks().contains(callback) || shadowOf(app).hasReceiverForIntent(action));
    }

    @Test
    public void limitMessageAndDescription() {
        var limit = new AdjustableLimit("limit", 8);
        for (int i = 0; i < 2; i++) {
            new DispatchRunnable(28, null, new LimitIncrease(limit, 8)).run();
        }
        // Two increases that both read 8 raise the limit only once, from 8 to 16.
        assertEquals(16, limit.current.get());
        var message = new Message();
        var handled = new ArrayList<>();
        new DispatchRunnable(29, (MessageHandler) handled::add, message).run();
        // Kind 29 hands the very same message object to the handler.
        assertEquals(List.of(message), handled);
        var callback = new CallbackHolder(null, null);
        // Kind 25's text is "DispatchRunnable{" plus the holder's own toString and a closing
        // brace.
        assertEquals("DispatchRunnable{" + callback + "}", new DispatchRunnable(25, callback, null).toString());
    }

    /**
     * Runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 seconds in all, then
     * asserts the condition once more so that a timeout fails the test.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
