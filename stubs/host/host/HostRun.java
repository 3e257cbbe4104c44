// The Unity host's run, inside Robolectric: launches the game's activity as Unity would, then reads lines from
// standard input (or the file named first on the command line), each a call the game's C# makes:
//   method arg ...                        a static method of the launched activity (its own or inherited)
//   fully.qualified.Class.method arg ...  a static method of any class
// Arguments convert to the parameter types; an Activity or Context parameter gets the running activity.
// Lines that act as the user: click <view-id-name>, type <view-id-name> <text>, back,
// open <url> (the visible WebView arrives at that URL; open javascript:Name.method('a',1) calls its JS bridge).
// Lines that act as the phone: pause, resume (the running activity), lock, unlock (the keyguard; unlock also sends
// USER_PRESENT), referrer <text> (the store's INSTALL_REFERRER broadcast).
// After each line the main looper runs until the work settles; UnitySendMessage lines, the return value, and each
// dialog, activity, toast or notification newly shown are printed. Started services run, and alarms go off when
// their time has come (java.lang.Thread.sleep <ms> waits).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostRun
{
	final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	final Set<Dialog> seenDialogs = new HashSet<>();
	int seenToasts;
	final Set<Notification> seenNotifications = new HashSet<>();

	@Test
	public void run() throws Exception
	{
		Class<? extends Activity> start;
		try
		{
			start = Class.forName("com.zalvovan.soulking.MainActivity").asSubclass(Activity.class);
		}
		catch (ClassNotFoundException e)
		{
			start = Activity.class;
		}
		StandInServer.start();
		MolServer.hosted = true;
		// the SDK asks the stand-in for its constants (GMC2), which point every other SDK URL at it
		net.zalvovan.Configuration.setContext(RuntimeEnvironment.getApplication());
		net.zalvovan.Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		// a phone's default notification volume (a silent one gets no notification sound)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		launch(start, null);
		settle();
		BufferedReader in = new BufferedReader(!System.getProperty("host.input", "").isEmpty() ? new FileReader(System.getProperty("host.input")) : new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
		{
			List<String> words = split(line.trim());
			if (words.isEmpty() || words.get(0).startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			try
			{
				perform(words);
			}
			catch (InvocationTargetException e)
			{
				System.out.println("threw " + e.getCause());
			}
			catch (Exception e)
			{
				System.out.println("error " + e);
			}
			settle();
		}
		System.out.flush();
	}

	void launch(Class<? extends Activity> type, Intent intent)
	{
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		activities.add(controller);
		controller.setup();
		System.out.println("activity " + type.getName() + texts(controller.get().getWindow().getDecorView()));
	}

	Activity top()
	{
		return activities.get(activities.size() - 1).get();
	}

	Dialog topDialog()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	View topWindow()
	{
		Dialog dialog = topDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	void perform(List<String> words) throws Exception
	{
		String verb = words.get(0);
		if (verb.equals("click"))
			find(words.get(1), View.class).performClick();
		else if (verb.equals("type"))
			find(words.get(1), EditText.class).setText(words.size() > 2 ? words.get(2) : "");
		else if (verb.equals("back"))
		{
			// the back key itself, so key listeners and onKeyDown see it as on a device
			Dialog dialog = topDialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
				if (dialog != null)
					dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
				else
					top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		else if (verb.equals("open"))
			open(words.get(1));
		else if (verb.equals("pause"))
			activities.get(activities.size() - 1).pause();
		else if (verb.equals("resume"))
			activities.get(activities.size() - 1).resume();
		else if (verb.equals("lock") || verb.equals("unlock"))
		{
			shadowOf((KeyguardManager) top().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(verb.equals("lock"));
			if (verb.equals("unlock"))
				top().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		}
		else if (verb.equals("referrer"))
			top().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(top().getPackageName()).putExtra("referrer", words.get(1)));
		else
		{
			int dot = verb.lastIndexOf('.');
			Class<?> type = dot < 0 ? activities.get(0).get().getClass() : Class.forName(verb.substring(0, dot));
			Object result = call(type, null, verb.substring(dot + 1), words.subList(1, words.size()));
			if (result != null)
				System.out.println("=> " + result);
		}
	}

	Object call(Class<?> type, Object target, String name, List<String> args) throws Exception
	{
		for (Method method : type.getMethods())
		{
			if (!method.getName().equals(name) || (target == null) != Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			int next = 0;
			for (int i = 0; i < types.length; i++)
			{
				if (Context.class.isAssignableFrom(types[i]))
					values[i] = top();
				else if (next < args.size())
					values[i] = convert(types[i], args.get(next++));
				else
				{
					next = -1;
					break;
				}
			}
			if (next == args.size())
				return method.invoke(target, values);
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object convert(Class<?> type, String text)
	{
		if (text.equals("null") && !type.isPrimitive())
			return null;
		if (type == int.class || type == Integer.class)
			return Integer.decode(text);
		if (type == long.class || type == Long.class)
			return Long.decode(text);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(text);
		if (type == double.class || type == Double.class)
			return Double.parseDouble(text);
		if (type == float.class || type == Float.class)
			return Float.parseFloat(text);
		if (type.isEnum())
			return Enum.valueOf((Class<Enum>) type, text);
		return text;
	}

	<T extends View> T find(String idName, Class<T> type)
	{
		View view = find(topWindow(), idName);
		if (view == null)
			throw new IllegalArgumentException("no view " + idName);
		return type.cast(view);
	}

	static View find(View view, String idName)
	{
		if (view.getId() != View.NO_ID && view.isShown())
		{
			try
			{
				if (view.getResources().getResourceEntryName(view.getId()).equals(idName))
					return view;
			}
			catch (RuntimeException unnamed)
			{
			}
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = find(((ViewGroup) view).getChildAt(i), idName);
				if (found != null)
					return found;
			}
		return null;
	}

	static WebView webView(View view)
	{
		return webView(view, true);
	}

	static WebView webView(View view, boolean shown)
	{
		if (view instanceof WebView && (view.isShown() || !shown))
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				WebView found = webView(((ViewGroup) view).getChildAt(i), shown);
				if (found != null)
					return found;
			}
		return null;
	}

	// a payment screen adds its WebView to the window only once the first page has arrived: the one its fields hold
	public static WebView heldWebView(Activity activity) throws IllegalAccessException
	{
		for (Class<?> type = activity.getClass(); type != Activity.class; type = type.getSuperclass())
			for (java.lang.reflect.Field field : type.getDeclaredFields())
				if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers()))
				{
					field.setAccessible(true);
					View held = (View) field.get(activity);
					WebView found = held instanceof WebView ? (WebView) held : held instanceof ViewGroup ? webView(held, false) : null;
					if (found != null)
						return found;
				}
		return null;
	}

	void open(final String url) throws Exception
	{
		WebView view = webView(topWindow());
		if (view == null)
			view = heldWebView(top());
		if (view == null)
			throw new IllegalStateException("no WebView shown");
		if (url.startsWith("javascript:"))
		{
			// javascript:Name.method('text', 1): the page calls the bridge added with addJavascriptInterface
			String call = url.substring("javascript:".length());
			int dot = call.indexOf('.'), open = call.indexOf('(');
			Object bridge = shadowOf(view).getJavascriptInterface(call.substring(0, dot));
			List<String> args = split(call.substring(open + 1, call.lastIndexOf(')')).replace(',', ' ').replace('\'', '"'));
			Object result = call(bridge.getClass(), bridge, call.substring(dot + 1, open).trim(), args);
			if (result != null)
				System.out.println("=> " + result);
			return;
		}
		// the store's server stands in unpaid: its page never arrives where the payment helper completes the payment
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent())
			for (java.lang.reflect.Field field : parent.getClass().getDeclaredFields())
				if (field.getName().equals("mCompleteUrl"))
				{
					field.setAccessible(true);
					String complete = (String) field.get(parent);
					if (complete != null && !complete.isEmpty() && url.regionMatches(true, 0, complete, 0, complete.length()))
					{
						System.out.println("refused: the store stands in unpaid, its page never reaches the payment's success " + complete);
						return;
					}
				}
		WebViewClient client = shadowOf(view).getWebViewClient();
		WebResourceRequest request = new WebResourceRequest()
		{
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return true; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
		boolean overridden = client != null && client.shouldOverrideUrlLoading(view, request);
		// a client that takes the url over and loads it itself gets the page as well
		if (overridden && !url.equals(shadowOf(view).getLastLoadedUrl()))
			return;
		if (!overridden)
			view.loadUrl(url);
		if (client != null)
		{
			client.onPageStarted(view, url, null);
			client.onPageFinished(view, url);
		}
	}

	// Runs the main looper until nothing new happens for a while (background threads post their answers to it),
	// then shows what appeared: activities started, dialogs and toasts shown; a finished activity is closed.
	void settle() throws Exception
	{
		long end = System.currentTimeMillis() + Long.getLong("host.wait", 15000);
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = report();
			Thread.sleep(50);
			quiet = changed || !shadowOf(Looper.getMainLooper()).isIdle() || talking() ? 0 : quiet + 1;
		}
	}

	// A thread of the app still waits on a server (client socket or TLS work in its stack)
	static boolean talking()
	{
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith("sun.nio.ch.NioSocketImpl") || frame.getClassName().startsWith("sun.security.ssl.SSLSocket"))
					return true;
		return false;
	}

	// For tests: runs the main looper (background work posts its answers to it) until done holds, or 10 s pass
	public static boolean until(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			system();
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	// What Android does on its own: alarms whose time has come go off, started services run
	public static boolean system()
	{
		boolean changed = false;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (alarm.getTriggerAtMs() <= (alarm.getType() <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime()))
			{
				changed = true;
				alarms.fireAlarm(alarm);
			}
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; changed = true)
			try
			{
				Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 0);
			}
			catch (ClassNotFoundException e)
			{
				System.out.println("service not run " + intent);
			}
		return changed;
	}

	boolean report() throws Exception
	{
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
		{
			changed = true;
			Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
			if (type != null && Activity.class.isAssignableFrom(type))
				launch(type.asSubclass(Activity.class), intent);
			else
				System.out.println("intent " + intent);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && seenDialogs.add(dialog))
			{
				changed = true;
				System.out.println("dialog " + dialog.getClass().getName() + texts(dialog.getWindow().getDecorView()));
			}
		changed |= system();
		for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (seenNotifications.add(notification))
			{
				changed = true;
				System.out.println("notification [" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "] [" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
						+ "] sound " + (notification.sound != null ? notification.sound : (notification.defaults & Notification.DEFAULT_SOUND) != 0 ? "default" : "none"));
			}
		for (; seenToasts < ShadowToast.shownToastCount(); seenToasts++)
		{
			changed = true;
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		if (activities.size() > 1 && top().isFinishing())
		{
			changed = true;
			ActivityController<? extends Activity> closed = activities.remove(activities.size() - 1);
			Activity finished = closed.get();
			System.out.println("finished " + finished.getClass().getName());
			try
			{
				shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			catch (RuntimeException notForResult)
			{
			}
			closed.pause().stop().destroy();
		}
		return changed;
	}

	static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	static void texts(View view, StringBuilder out)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof WebView && ((WebView) view).getUrl() != null)
			out.append(" <").append(((WebView) view).getUrl()).append('>');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	// Words of a line: "double" or 'single' quotes hold spaces (a backslash escapes the next character).
	static List<String> split(String line)
	{
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		char quote = 0;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (quote != 0 && c == '\\' && i + 1 < line.length())
				word.append(line.charAt(++i));
			else if (quote != 0 && c == quote)
				quote = 0;
			else if (quote == 0 && (c == '"' || c == '\''))
			{
				quote = c;
				if (word == null)
					word = new StringBuilder();
			}
			else if (quote == 0 && Character.isWhitespace(c))
			{
				if (word != null)
					words.add(word.toString());
				word = null;
			}
			else
			{
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}
}
