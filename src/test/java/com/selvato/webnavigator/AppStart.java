package com.selvato.webnavigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start: runs the program in Robolectric with AppHost as the phone. It starts ActMain, prints
 * the window in front, then reads one action a line from standard input and prints the screen
 * again after each. Where native graphics load (x86_64 Linux) it also saves target/screens/*.png.
 * Run: mvn -q test-compile exec:exec@run-app   (actions from a file: add -Dapp.actions=FILE)
 *
 *   tap KEY          tap the view whose id name or text is KEY (a list row by one of its texts)
 *   long KEY         long-press it
 *   check KEY        tap the check box of the list row showing KEY
 *   type TEXT        type into the first text field in front (a dialog's first)
 *   set ID TEXT      type into the field with that id name
 *   choose ID TEXT   choose the entry TEXT of the spinner ID
 *   menu TITLE       choose a drawer item, or an options menu item on other screens
 *   back             press Back
 *   file PATH        answer the open file picker with that file (cancel-file: cancel it)
 *   share TEXT [| SUBJECT]   another app shares text with the program
 *   shortcut         the launcher asks for a shortcut; open-shortcut starts the last one made
 *   boot             deliver the boot broadcast
 *   start            start the program from the launcher
 *   screen, quit
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class WithPictures extends AppStart {
	}

	public static void main(String[] args) {
		String arch = System.getProperty("os.arch");
		boolean pictures = System.getProperty("os.name").startsWith("Linux")
				&& (arch.equals("amd64") || arch.equals("x86_64"));
		Result r = JUnitCore.runClasses(pictures ? WithPictures.class : AppStart.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private AppHost mHost;
	private int mToasts, mExternal, mShortcuts, mScreens;
	private String mNotes = "";

	@Test
	public void run() throws Exception {
		mHost = new AppHost();
		mHost.launch();
		print();
		// Maven's exec loses piped input, so a script of actions can come as -Dapp.actions=FILE.
		String script = System.getProperty("app.actions", "");
		java.io.Reader actions = script.isEmpty() ? new InputStreamReader(System.in)
				: new java.io.StringReader(new String(java.nio.file.Files.readAllBytes(new File(script).toPath()), "UTF-8"));
		BufferedReader in = new BufferedReader(actions);
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.equals("quit")) break;
			System.out.println("> " + line);
			try {
				act(line);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			print();
		}
	}

	private void act(String line) {
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "tap": mHost.tap(arg); break;
			case "long": mHost.longPress(arg); break;
			case "check": mHost.check(arg); break;
			case "type": mHost.type(null, arg); break;
			case "set": mHost.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1] : ""); break;
			case "choose": mHost.choose(arg.split(" ", 2)[0], arg.split(" ", 2)[1]); break;
			case "menu": mHost.menu(arg); break;
			case "back": mHost.back(); break;
			case "file": mHost.pickFile(Uri.fromFile(new File(arg).getAbsoluteFile())); break;
			case "cancel-file": mHost.pickFile(null); break;
			case "share": {
				String[] p = arg.split("\\|", 2);
				mHost.share(p[0].trim(), p.length > 1 ? p[1].trim() : null);
				break;
			}
			case "shortcut": mHost.askShortcut(); break;
			case "open-shortcut": {
				List<Intent> list = mHost.shortcuts();
				if (list.isEmpty()) throw new IllegalStateException("no shortcut was made");
				mHost.openShortcut(list.get(list.size() - 1));
				break;
			}
			case "boot": mHost.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
			case "start": mHost.launch(); break;
			case "screen": break;
			default: throw new IllegalArgumentException("unknown action " + w[0]);
		}
	}

	private void print() throws Exception {
		StringBuilder s = new StringBuilder(mHost.screen());
		if (ShadowToast.shownToastCount() > mToasts) s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		mToasts = ShadowToast.shownToastCount();
		for (; mExternal < mHost.external.size(); mExternal++) {
			Intent i = mHost.external.get(mExternal);
			s.append("started for another app: ").append(i.getAction()).append(' ').append(i.getDataString())
					.append(i.getPackage() != null ? " in " + i.getPackage() : "")
					.append(i.getExtras() != null ? " " + i.getExtras() : "").append('\n');
		}
		List<Intent> shortcuts = mHost.shortcuts();
		for (; mShortcuts < shortcuts.size(); mShortcuts++) {
			s.append("shortcut for the launcher: ").append(shortcuts.get(mShortcuts).toUri(0)).append('\n');
		}
		StringBuilder notes = new StringBuilder();
		NotificationManager nm = (NotificationManager) mHost.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			notes.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		if (!notes.toString().equals(mNotes)) s.append(notes.length() > 0 ? notes : "notification: none\n");
		mNotes = notes.toString();
		System.out.print(s);
		System.out.flush();

		View root = mHost.frontRoot();
		if (getClass() == WithPictures.class && root != null && root.getWidth() > 0) {
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File file = new File("target/screens/screen-" + (++mScreens) + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + file.getPath());
		}
	}
}
