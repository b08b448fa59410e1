/*
 * Tests of ServerApi against GameServer with the TestGame rule in place: registration, a
 * friend-list call whose reply yields a news event, a refused duplicate registration, and a server
 * that has been stopped. Each request goes through call, which gives the AsyncTask an executor of
 * its own, waits for that executor to finish and then idles the main looper. Only after that is
 * the Reply read for the code and action its callback received.
 */
package com.minetia.aquapets.servercommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minetia.aquapets.TestGame;
import com.minetia.aquapets.TestGame.Reply;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	@Rule
	public final TestGame game = new TestGame();
	private final BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();

	/**
	 * Makes one call: its NetworkTask runs on an executor of its own, which is drained before the
	 * main looper delivers the result.
	 */
	private static Reply call(Consumer<Reply> request) throws InterruptedException {
		// A fresh single-thread executor per call, so shutdown and awaitTermination wait for this
		// request's background work only.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Reply reply = new Reply();
		request.accept(reply);
		background.shutdown();
		// awaitTermination returns false after 20 seconds, failing the test instead of hanging it.
		assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
		// The looper is idled only after the background work is done, so the result posted back to
		// it is delivered before reply is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return reply;
	}

	private Reply register(String email) throws InterruptedException {
		PlayerData pd = BPApplication.getPlayerData();
		return call(r -> ServerApi.register(app, r, email, pd.toJson(), pd.level, "fish_icon_clownfish01",
				pd.getDefaultTankJson(), true));
	}

	@Test
	public void aSuccessReplyReachesItsDispatchersAndTheListener() throws Exception {
		Reply registered = register("marina@example.com");
		assertEquals(20000, registered.code);
		assertEquals("bpapi_success_registration", registered.action);
		assertNotNull(SessionState2.getToken());

		// the friend list reply carries the server's news, which becomes a news event
		Reply friends = call(r -> ServerApi.getFriendList(app, r));
		assertEquals("bpapi_success_get_friend_list", friends.action);
		// The server's welcome news must land in the pending events as a NewsEvent, and the
		// player's notification check time must be set.
		assertTrue(NotificationService.getPendingEvents().get("news_welcome") instanceof NewsEvent);
		assertTrue(BPApplication.getPlayerData().lastNotificationCheckTime > 0);
	}

	@Test
	public void aRefusedRequestReachesTheFailureCallbackWithItsCode() throws Exception {
		register("coral@example.com");
		// Registering the same address twice is refused; the failure callback gets the server's
		// code and the request's action prefixed with "failed ".
		Reply again = register("coral@example.com");
		assertEquals(60004, again.code);
		assertEquals("failed bpapi_success_registration", again.action);
	}

	@Test
	public void anUnreachableServerGives50001() throws Exception {
		// With the server stopped the request cannot connect, and the failure callback gets 50001
		// with the same "failed " prefix.
		GameServer.stop();
		Reply time = call(r -> ServerApi.getServerTime(app, r, "bpapi_success_get_time_check"));
		assertEquals(50001, time.code);
		assertEquals("failed bpapi_success_get_time_check", time.action);
	}
}
