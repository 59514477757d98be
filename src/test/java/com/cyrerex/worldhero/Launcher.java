/*
 * Gives a command line access to the game's Java side by letting main run this class's own run
 * method as a JUnit test, so Robolectric's Android is in place for it. start must come before any
 * call, because JniHelper acts on the activity that start builds. scripts relies on the bridge
 * stub writing each script to the log under its tag.
 */
package com.cyrerex.worldhero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyrerex.utility.JniHelper;
import com.cyrerex.utility.MacAddressManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part, with Robolectric as Android: starts the manifest's launcher activity, then
 * calls JniHelper as the game's script does through the engine's bridge, one line of standard input
 * a call ("method arg arg ..."). Prints each answer, then any new toast and started activity intent.
 * The tests start the game and make their calls through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Set before runClasses, so it is already in place when Robolectric starts its sandbox.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The run test is the whole interactive session. It ends when standard input ends.
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's sandbox thread would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Log output, including scripts handed to the bridge, is printed as it happens, between
		// the echoed commands.
		ShadowLog.stream = System.out;
		start();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Reads until end of input and skips blank lines.
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			// The toast count is taken before the call, so only toasts shown by this call are
			// reported. If a call shows several, only the latest is printed.
			int toasts = ShadowToast.shownToastCount();
			try {
				// Words are split on runs of whitespace, so no argument can itself contain a
				// space.
				Object ret = call(line.trim().split("\\s+"));
				if (ret != null) {
					System.out.println("-> \"" + ret + "\"");
				}
			} catch (InvocationTargetException e) {
				// Prints the exception the invoked method threw, not the reflection wrapper.
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Drains every intent started during this call. An intent with no action prints only
			// its URI form.
			for (Intent intent; (intent = application.getNextStartedActivity()) != null;) {
				String action = intent.getAction() == null ? "" : intent.getAction() + " ";
				System.out.println("started: " + action + intent.toUri(0));
			}
		}
	}

	/** The launch intent that Android resolves through the package manager. */
	public static Intent launchIntent() {
		Application application = RuntimeEnvironment.getApplication();
		return application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
	}

	/**
	 * Starts the launcher activity as Android does. The one-per-process statics are put back first,
	 * since Robolectric keeps classes loaded from one test to the next.
	 */
	public static Activity start() throws Exception {
		// The statics are cleared before the activity is built, so the new activity finds none of
		// the previous test's. Otherwise the one-game-per-process rule would make it finish
		// itself.
		clear(AppActivity.class, "m_pInstance");
		clear(JniHelper.class, "m_pAppInstance");
		clear(MacAddressManager.class, "mac");
		Intent intent = launchIntent();
		// The class named by the manifest's launcher intent, checked to be an Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through creation to a resumed, visible state, with the same
		// intent it would be launched with.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// A null target sets a static field. A misspelt name fails at getDeclaredField with
		// NoSuchFieldException.
		field.set(null, null);
	}

	/** Calls JniHelper's static method by name, private ones too, as the engine's bridge does. */
	public static Object call(String... words) throws Exception {
		for (Method method : JniHelper.class.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// The first method with this name and parameter count wins. getDeclaredMethods has no
			// fixed order, so overloads with the same count would make the choice unpredictable.
			if (method.getName().equals(words[0]) && types.length == words.length - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					// Only int parameters are parsed. Every other parameter gets the word as a
					// String. For example, "getSdkInfo 0" calls getSdkInfo(int) with 0.
					args[i] = types[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
				}
				method.setAccessible(true);
				// A null receiver works only because these are static methods.
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException("JniHelper." + words[0] + " with " + (words.length - 1) + " arguments");
	}

	/** The scripts that the game's activity has handed the engine to evaluate. */
	public static List<String> scripts() {
		List<String> scripts = new ArrayList<String>();
		// Only log lines under the bridge stub's tag are kept, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
			scripts.add(item.msg);
		}
		return scripts;
	}
}
