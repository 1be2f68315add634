package com.selvato.webnavigator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Backs the settings up to <backup dir>/<app_name>/settings as XML, and reads such a file back.
 * The file is <BookmarkFolder vCode vName> with the groups Display, System (with Sort inside it),
 * Size and Color, one element per setting, as the later version writes it. The password is not
 * written, so a settings file cannot change it.
 */
public class ClsSettingBackupManager {

	private static final String TAG_ROOT = "BookmarkFolder";
	private static final String ATTR_VER_CODE = "vCode";
	private static final String ATTR_VER_NAME = "vName";

	/** Group path, key and type (s string, b boolean, i int, l long) of every setting. */
	private static final String[][] SETTINGS = {
		{ "Display", "key_disptype", "s" },
		{ "Display", "key_imagetype", "s" },
		{ "Display", "key_enabletabs", "b" },
		{ "Display", "key_showfoldername", "b" },
		{ "System", "key_startupfolder", "s" },
		{ "System", "key_startupfolderid", "l" },
		{ "System", "key_defaultbrowser", "s" },
		{ "System", "key_lastselctbrowser", "s" },
		{ "System", "key_notify", "b" },
		{ "System", "key_hide_status_bar_icon", "b" },
		{ "System", "key_cancelnotify", "b" },
		{ "System", "key_exit", "b" },
		{ "System", "key_confirmexit", "b" },
		{ "System", "key_warnexisturl", "b" },
		{ "System", "key_autobackup", "b" },
		{ "System", "key_backupdir", "s" },
		{ "System/Sort", "key_autosort", "b" },
		{ "System/Sort", "key_autosort_click", "b" },
		{ "System/Sort", "key_sorttype", "s" },
		{ "System/Sort", "key_ordertype", "s" },
		{ "System/Sort", "key_ignorecase", "b" },
		{ "System/Sort", "key_foldertop", "b" },
		{ "System/Sort", "key_sortsub", "b" },
		{ "Size", "key_upbuttonsize", "s" },
		{ "Size", "key_foldernamesize", "s" },
		{ "Size", "key_maintextsize", "s" },
		{ "Size", "key_subtextsize", "s" },
		{ "Size", "key_dividesize", "s" },
		{ "Size", "key_imagesize", "s" },
		{ "Size", "key_marginsize", "s" },
		{ "Size", "key_checksize", "s" },
		{ "Color", "key_gradationflg", "b" },
		{ "Color", "key_maintextcolor", "i" },
		{ "Color", "key_subtextcolor", "i" },
		{ "Color", "key_dividecolor", "i" },
		{ "Color", "key_folderviewcolor", "i" },
		{ "Color", "key_folderviewcolor2", "i" },
		{ "Color", "key_visitsviewcolor", "i" },
		{ "Color", "key_visitsviewcolor2", "i" },
		{ "Color", "key_historyviewcolor", "i" },
		{ "Color", "key_historyviewcolor2", "i" },
	};

	private Context mContext = null;

	public ClsSettingBackupManager(Context context) {
		mContext = context;
	}

	// 子要素を名前で取得する。作成指定があればなければ作る
	private static Element child(Document doc, Element parent, String name, boolean create) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
		}
		if (!create) return null;
		Element e = doc.createElement(name);
		parent.appendChild(e);
		return e;
	}

	// グループパスの要素を取得する
	private static Element group(Document doc, Element root, String path, boolean create) {
		Element e = root;
		for (String name : path.split("/")) {
			if (e != null) e = child(doc, e, name, create);
		}
		return e;
	}

	/**
	 * Writes the stored settings; one that is not stored keeps its default, and no element for it
	 * makes the import go back to that default. Returns the message to show, or "" on failure.
	 */
	public String backupSettings() {
		try {
			String dirPath = new ClsSettingManager(mContext).getBackupDir() + "/"
					+ mContext.getString(R.string.app_name) + "/settings";
			File dir = new File(dirPath);
			if (!dir.exists() && !dir.mkdirs()) throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);
			File file = new File(dir, "settings_" + df.format(new Date()) + ".xml");

			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(TAG_ROOT);
			root.setAttribute(ATTR_VER_CODE, String.valueOf(pi.versionCode));
			root.setAttribute(ATTR_VER_NAME, pi.versionName);
			doc.appendChild(root);

			Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(mContext).getAll();
			for (String[] s : SETTINGS) {
				Element g = group(doc, root, s[0], true);
				if (prefs.containsKey(s[1])) {
					child(doc, g, s[1], true).setTextContent(String.valueOf(prefs.get(s[1])));
				}
			}

			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			tf.transform(new DOMSource(doc), new StreamResult(file));
			return mContext.getString(R.string.file_is_created) + "\n\"" + file.getPath() + "\"";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Replaces the settings with the ones in file. Returns 0 when done, -1 when the file is no
	 * settings backup (then nothing changes) and -99 when it cannot be read.
	 */
	public int importSettings(File file) {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(file);
		} catch (SAXException e) {
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -99;
		}

		Element root = doc.getDocumentElement();
		if (!root.getNodeName().equals(TAG_ROOT)
				|| !root.getAttribute(ATTR_VER_CODE).matches("[1-9][0-9]*")
				|| root.getAttribute(ATTR_VER_NAME).equals("")) {
			return -1;
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		try {
			for (String[] s : SETTINGS) {
				Element g = group(doc, root, s[0], false);
				Element e = g == null ? null : child(doc, g, s[1], false);
				editor.remove(s[1]);
				if (e == null) continue;
				String text = e.getTextContent().trim();
				switch (s[2]) {
					case "b": editor.putBoolean(s[1], Boolean.parseBoolean(text)); break;
					case "i": editor.putInt(s[1], Integer.parseInt(text)); break;
					case "l": editor.putLong(s[1], Long.parseLong(text)); break;
					default:  editor.putString(s[1], e.getTextContent()); break;
				}
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return editor.commit() ? 0 : -99;
	}
}
