/*
 * Exercises classes from the models and help packages directly, outside the UI flows. It covers
 * the web page repository's title fetch and hidden-WebView image load, the notification and
 * shortcut managers, the database helper's table, the list and date extension functions, and a
 * help page fragment. Each test builds only what it needs on Robolectric's application. Where the
 * code posts delayed or asynchronous work, the tests advance the main looper's clock.
 */
package com.selvato.webnavigator.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selvato.webnavigator.ActMain;
import com.selvato.webnavigator.R;
import com.selvato.webnavigator.models.database.DBOpenHelper;
import com.selvato.webnavigator.models.manager.MyNotificationManager;
import com.selvato.webnavigator.models.manager.MyShortcutManager;
import com.selvato.webnavigator.models.repository.WebPageRepository;
import com.selvato.webnavigator.views.screen.help.HelpPagerFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The later version's classes that are in the build, doing their work. */
@RunWith(RobolectricTestRunner.class)
public class LaterVersionTest {

	/**
	 * Robolectric's application for the current test, used as the Context for the managers and the
	 * database helper.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Calls the suspending getTitle from Java inside runBlocking with an empty context, which
	 * blocks the test thread until the title returns; the lambda passes the continuation as
	 * getTitle's last argument.
	 */
	private static String title(String url) throws Exception {
		WebPageRepository repo = new WebPageRepository();
		return (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.getTitle(url, cont));
	}

	/** getImage lets its hidden WebView go once the page has finished, though no favicon comes. */
	@Test
	public void webPageRepositoryReleasesItsWebView() {
		// Built through create, start and resume, so the activity has a window whose decor view
		// getImage can add to.
		android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		new WebPageRepository().getImage(act, "http://page.example/", null, null);
		android.view.ViewGroup decor = (android.view.ViewGroup) act.getWindow().getDecorView();
		// The WebView is taken as the decor view's last child, where the view getImage added is
		// expected.
		android.webkit.WebView web = (android.webkit.WebView) decor.getChildAt(decor.getChildCount() - 1);
		// Calling onPageFinished on the client getImage set drives the page-done path without
		// loading anything.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/");
		// Six seconds of main-looper time are run so that work posted with a delay after the page
		// finished can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(web.getParent());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	/** getTitle reads a page's title, and gives "" for a page that cannot be had. */
	@Test
	public void webPageRepositoryReadsTheTitle() throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path returns the same small page with a UTF-8 content type and its exact length.
		server.createContext("/", exchange -> {
			byte[] page = "<html><head><title>Served page</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		try {
			assertEquals("Served page", title("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		} finally {
			// Stopping with no delay frees the port at once, so the second call below reaches no
			// server and must give the empty title.
			server.stop(0);
		}
		assertEquals("", title("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
	}

	@Test
	public void myNotificationManagerPostsAndCancels() {
		// Posts and then cancels through the singleton, checking the notification's title, text
		// and tap target in between.
		MyNotificationManager.INSTANCE.setNotification(app);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("WebNavigator", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Tap to open your bookmarks", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ActMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		MyNotificationManager.INSTANCE.cancelNotification(app);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** A pinned shortcut opens the named activity with the number and text extras. */
	@Test
	public void myShortcutManagerAsksForAPinnedShortcut() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 bitmap compressed to PNG gives the byte array that the icon parameter takes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HashMap<String, Object> extras = new HashMap<>();
		// A Long extra and a String extra, read back with the matching typed getters on the
		// shortcut's intent.
		extras.put("parentId", 5L);
		extras.put("name", "News");
		MyShortcutManager.Companion.createShortcut(app, ActMain.class.getName(), "News", png.toByteArray(), extras);
		List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("News", pinned.get(0).getShortLabel().toString());
		Intent intent = pinned.get(0).getIntent();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals(ActMain.class.getName(), intent.getComponent().getClassName());
		assertEquals(5L, intent.getLongExtra("parentId", -1));
		assertEquals("News", intent.getStringExtra("name"));
	}

	@Test
	public void dbOpenHelperCreatesItsTable() {
		SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
		Cursor c = db.rawQuery("PRAGMA table_info(WebList)", null);
		ArrayList<String> columns = new ArrayList<>();
		while (c.moveToNext()) columns.add(c.getString(1));
		c.close();
		db.close();
		assertEquals(Arrays.asList("_id", "parentId", "icon", "type", "title", "url", "accessDate", "accessCnt",
				"sortKey", "lockedFlg", "browser"), columns);
	}

	@Test
	public void extensionFunctions() {
		// A mutable copy, since moveItem changes the list in place: moving index 0 to 2 turns a,
		// b, c into b, c, a.
		List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c"));
		ExtensionUrilKt.moveItem(list, 0, 2);
		assertEquals(Arrays.asList("b", "c", "a"), list);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(ExtensionUrilKt.toDate("2026/12/17 10:05:00", "yyyy/MM/dd HH:mm:ss", java.util.Locale.JAPANESE));
		// Calendar months count from 0, so December is 11.
		assertEquals(Arrays.asList(2026, 11, 17, 10, 5), Arrays.asList(cal.get(java.util.Calendar.YEAR),
				cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH),
				cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE)));
		// Text that does not parse gives null rather than throwing.
		assertNull(ExtensionUrilKt.toDate("not a date", "yyyy/MM/dd HH:mm:ss", java.util.Locale.JAPANESE));
	}

	/** A help page shows the text and the image it is given. */
	@Test
	public void helpPagerFragmentShowsItsTextAndImage() throws Exception {
		// Android creates the providers the manifest declares; Robolectric leaves that to the test.
		Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HelpPagerFragment page = new HelpPagerFragment();
		Bundle args = new Bundle();
		args.putInt(HelpPagerFragment.ARG_IMAGE_RES, R.drawable.ic_globe);
		args.putString(HelpPagerFragment.ARG_TEXT, "Tap a folder to open it.");
		page.setArguments(args);
		// commitNow attaches the fragment at once, so its view exists for the checks below.
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		assertEquals("Tap a folder to open it.", ((TextView) page.requireView().findViewById(R.id.txtDetail)).getText().toString());
		ImageView image = page.requireView().findViewById(R.id.imgDetail);
		// The image arrives asynchronously, so the loop runs up to 200 rounds of 20 ms looper time
		// plus 10 ms real sleep until a drawable is set.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(image.getDrawable() != null);
	}
}
