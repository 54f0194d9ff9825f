/*
 * Base class for the Robolectric tests. Before each test it clears static SDK state, starts
 * StubServer and builds the game activity through create, start and resume; after each test it
 * stops the server. Subclasses drive the app through script, then use idle, drain, field and sent
 * to run queued work and to read private state and engine messages.
 */
package org.egret.java.JYSG_HTML5;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.yisdk.Charge1Sdk;
import com.zm.stub.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the stub server and the activity as the app starts it; the script side is the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected ActivityController<JYSG_HTML5> controller;
	protected JYSG_HTML5 activity;
	protected EgretGameEngine engine;

	@Before
	public void startApp() throws Exception {
		// Static singletons survive from test to test in one JVM, so they are cleared before the
		// activity is built. Clearing them afterwards would also drop the login listener the
		// activity registers.
		Charge1Sdk.mInst = null;
		SFOnlineHelper.reset();
		server = StubServer.start();
		controller = Robolectric.buildActivity(JYSG_HTML5.class).setup();
		activity = controller.get();
		// Read from the activity's private field, so tests see the same engine instance the
		// activity uses.
		engine = (EgretGameEngine) field(activity, "gameEngine");
	}

	@After
	public void stopServer() {
		// A test that stopped the server sets it to null, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	/** The script side calls name, then the main looper runs what is due. */
	protected void script(String name, String message) {
		if (!engine.invokeRuntimeInterface(name, message)) {
			throw new AssertionError("not registered: " + name);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background tasks started so far, then runs their results on the main looper. */
	protected static void drain() throws Exception {
		// Three rounds cover chained work, for example a login answer that starts an HTTP check
		// whose result then posts to the looper.
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			// SERIAL_EXECUTOR runs tasks in order, so once this no-op finishes, every task queued
			// before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get();
			idle();
		}
	}

	/** A private field of target; a Class for a static one. */
	protected static Object field(Object target, String name) throws Exception {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		// getDeclaredField sees only fields declared on that exact class, not inherited ones. For
		// a static field, get ignores the target.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** The last message the engine got under name, or null. */
	protected String sent(String name) {
		String last = null;
		for (String[] call : engine.getSent()) {
			if (call[0].equals(name)) {
				// Keeps overwriting, so the latest message under the name wins.
				last = call[1];
			}
		}
		return last;
	}
}
