/*
 * Saves the app's settings to an XML file at a content Uri and restores them from one, reading and
 * writing every value through the shared SettingsRepository. export builds the whole DOM in memory
 * from repository getters, grouped under Display, System (with a nested Sort), Size and Color
 * elements, then serializes it to the Uri. import parses a file, rejects it unless the root
 * carries a non-zero vCode and a non-empty vName, then looks up each key by an absolute XPath
 * built from the same tag constants and calls the matching setter. Both suspend functions switch
 * to Dispatchers.IO, so callers may invoke them from the main thread.
 */
package com.selvato.webnavigator.models.manager

import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import com.selvato.webnavigator.models.repository.SettingsRepository
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

/**
 * The Application supplies the package manager for the version name, the content resolver for
 * opening backup Uris, and the context for the repository.
 */
class SettingsBackupManager(private val application: Application) {

    /**
     * Created once per manager. export only reads from it and import only writes to it, so the
     * backup format mirrors whatever keys this repository exposes.
     */
    val settingsRepository = SettingsRepository(application)

    /**
     * Appends one leaf element whose text is the stringified setting. DOM createElement throws a
     * DOMException if itemName is not a valid XML name. The serializer escapes special characters
     * in the text, so arbitrary strings such as browser names survive the round trip.
     */
    private fun addNode(doc: Document, parent: Element, itemName: String, item: String) {
        val elm = doc.createElement(itemName)
        elm.textContent = item
        parent.appendChild(elm)
    }

    /**
     * Evaluates the XPath for a single node and returns the node's text, or null when no node
     * matches. An element that is present but empty yields "" rather than null, so string setters
     * would then store an empty value.
     */
    private fun getText(doc: Document, xPath: XPath, tagName: String): String? {
        val item = xPath.evaluate(tagName, doc, XPathConstants.NODE) as Node?
        return item?.textContent
    }

    /**
     * All getters run and the DOM is fully built before the output file is opened, so an exception
     * while gathering values leaves an existing file at fileUri untouched.
     */
    suspend fun export(fileUri: Uri) = withContext(Dispatchers.IO) {
        // XMLドキュメント作成
        val docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        val doc = docBuilder.newDocument()

        // Only versionName is used from this lookup. The version code written below comes from the
        // repository instead.
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_META_DATA)

        // XMLドキュメント生成
        val rootElement = doc.createElement(TAG_ROOT)
        // import treats a missing, non-numeric or zero vCode as a format error, so this value must
        // stay a positive integer for backups to be restorable.
        rootElement.setAttribute(ATTR_VER_CODE, settingsRepository.getVersionCode().toString())
        rootElement.setAttribute(ATTR_VER_NAME, packageInfo.versionName)
        doc.appendChild(rootElement)
        // ------- BEGIN Display -------
        val displayElm = doc.createElement(TAG_DISPLAY)
        // Section order in the file has no effect on import, because import addresses every value
        // by its full path, not by its position.
        rootElement.appendChild(displayElm)
        addNode(doc, displayElm, "key_disptype", settingsRepository.getDispType())
        addNode(doc, displayElm, "key_imagetype", settingsRepository.getImageType())
        addNode(doc, displayElm, "key_enabletabs", settingsRepository.getEnableTabs().toString())
        addNode(doc, displayElm, "key_showfoldername", settingsRepository.getShowFolderName().toString())
        // ------- END Display -------
        // ------- BEGIN System -------
        val systemElm = doc.createElement(TAG_SYSTEM)
        rootElement.appendChild(systemElm)
        addNode(doc, systemElm, "key_startupfolder", settingsRepository.getStartupFolder())
        addNode(doc, systemElm, "key_startupfolderid", settingsRepository.getStartupFolderId().toString())
        addNode(doc, systemElm, "key_defaultbrowser", settingsRepository.getDefaultBrowser())
        addNode(doc, systemElm, "key_notify", settingsRepository.getShowNotify().toString())
        addNode(doc, systemElm, "key_hide_status_bar_icon", settingsRepository.getHideStatusBarIcon().toString())
        addNode(doc, systemElm, "key_cancelnotify", settingsRepository.getCancelNotify().toString())
        addNode(doc, systemElm, "key_exit", settingsRepository.getExit().toString())
        addNode(doc, systemElm, "key_confirmexit", settingsRepository.getConfirmExit().toString())
        // ------- BEGIN System -- Sort -------
        val sortElm = doc.createElement(TAG_SORT)
        // Nesting Sort inside System makes these keys live at /BookmarkFolder/System/Sort/..., and
        // import builds exactly that path.
        systemElm.appendChild(sortElm)
        addNode(doc, sortElm, "key_autosort", settingsRepository.getAutoSort().toString())
        addNode(doc, sortElm, "key_autosort_click", settingsRepository.getAutoSortClick().toString())
        addNode(doc, sortElm, "key_sorttype", settingsRepository.getSortType())
        addNode(doc, sortElm, "key_ordertype", settingsRepository.getOrderType())
        addNode(doc, sortElm, "key_ignorecase", settingsRepository.getIgnoreCase().toString())
        addNode(doc, sortElm, "key_foldertop", settingsRepository.getFolderTop().toString())
        addNode(doc, sortElm, "key_sortsub", settingsRepository.getSortSub().toString())
        // ------- END System -- Sort -------
        // ------- END System -------
        // ------- BEGIN Size -------
        val sizeElm = doc.createElement(TAG_SIZE)
        rootElement.appendChild(sizeElm)
        addNode(doc, sizeElm, "key_upbuttonsize", settingsRepository.getUpButtonSize().toString())
        addNode(doc, sizeElm, "key_foldernamesize", settingsRepository.getFolderNameSize().toString())
        addNode(doc, sizeElm, "key_maintextsize", settingsRepository.getMainTextSize().toString())
        addNode(doc, sizeElm, "key_subtextsize", settingsRepository.getSubTextSize().toString())
        addNode(doc, sizeElm, "key_dividesize", settingsRepository.getDividingLineSize().toString())
        addNode(doc, sizeElm, "key_imagesize", settingsRepository.getImageSize().toString())
        addNode(doc, sizeElm, "key_marginsize", settingsRepository.getMarginSize().toString())
        addNode(doc, sizeElm, "key_menubuttonsize", settingsRepository.getMenuButtonSize().toString())
        // ------- END Size -------
        // ------- BEGIN Color -------
        val colorElm = doc.createElement(TAG_COLOR)
        rootElement.appendChild(colorElm)
        addNode(doc, colorElm, "key_theme", settingsRepository.getThemeSettings())
        addNode(doc, colorElm, "key_gradationflg", settingsRepository.getUseGradation().toString())
        addNode(doc, colorElm, "key_iconcolor", settingsRepository.getIconColor().toString())
        addNode(doc, colorElm, "key_maintextcolor", settingsRepository.getMainTextColor().toString())
        addNode(doc, colorElm, "key_subtextcolor", settingsRepository.getSubTextColor().toString())
        addNode(doc, colorElm, "key_dividecolor", settingsRepository.getDividingLineColor().toString())
        addNode(doc, colorElm, "key_folderviewcolor", settingsRepository.getFolderViewColor().toString())
        addNode(doc, colorElm, "key_folderviewcolor2", settingsRepository.getFolderViewColor2().toString())
        addNode(doc, colorElm, "key_visitsviewcolor", settingsRepository.getVisitsViewColor().toString())
        addNode(doc, colorElm, "key_visitsviewcolor2", settingsRepository.getVisitsViewColor2().toString())
        addNode(doc, colorElm, "key_historyviewcolor", settingsRepository.getHistoryViewColor().toString())
        addNode(doc, colorElm, "key_historyviewcolor2", settingsRepository.getHistoryViewColor2().toString())
        // ------- END Color -------

        // XMLドキュメント書き出し
        val transformer = TransformerFactory.newInstance().newTransformer()
        // Turns on indented, human-readable output. This has no effect on parsing, because import
        // reads only element text.
        transformer.setOutputProperty(OutputKeys.METHOD, "xml")
        transformer.setOutputProperty(OutputKeys.INDENT, "yes")
        // This namespaced key is specific to the Xalan serializer. Under JAXP rules, a transformer
        // that does not recognize a namespaced output property ignores it, so the indent width may
        // simply not apply.
        transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4")

        // 出力ファイル作成
        val parcelFileDescriptor = try {
            // Mode "wt" truncates the file, so a shorter backup written over a longer one leaves
            // no stale trailing bytes. Providers that reject "wt" throw, and the code then retries
            // with plain "w", whose truncation behaviour depends on the provider. If that second
            // call also fails, its exception propagates to the caller.
            application.contentResolver.openFileDescriptor(fileUri, "wt")
        } catch (e: Exception) {
            application.contentResolver.openFileDescriptor(fileUri, "w")
        }
        // A null descriptor skips writing entirely, and export then returns normally with no file
        // content. Both use blocks close the stream and then the descriptor, even if the transform
        // throws.
        parcelFileDescriptor?.use { pfd ->
            FileOutputStream(pfd.fileDescriptor).use { outputStream ->
                transformer.transform(DOMSource(doc), StreamResult(outputStream))
            }
        }
    }

    /**
     * Computed on every access from the current time, so each read can return a different name.
     * The pattern gives 14 digits (year, month, day, hour, minute, second), for example settings_
     * followed by those digits and .xml. The fixed locale keeps the digits ASCII whatever the
     * device locale is, while the time zone is the device default.
     */
    val newBackupFileName: String
        get() {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE)
            val dateString = dateFormat.format(Date())
            return "settings_$dateString.xml"
        }

    /**
     * The file is parsed completely before any setting changes, so malformed XML alters nothing.
     * After that, values are applied one at a time, and an exception part-way through leaves the
     * earlier settings already replaced.
     */
    suspend fun import(fileUri: Uri) = withContext(Dispatchers.IO) {
        // XMLドキュメント作成
        val docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // Do not resolve external entities
        docBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        // The file is opened read-only. If the resolver returns null, the elvis branch below
        // throws with the message "Uri is null." before any parsing.
        val parcelFileDescriptor = application.contentResolver.openFileDescriptor(fileUri, "r")
        val doc = parcelFileDescriptor?.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { inputStream ->
                docBuilder.parse(inputStream)
            }
        } ?: throw Exception("Uri is null.")
        // ファイルデータ読み込み
        val xPath = XPathFactory.newInstance().newXPath()
        // The cast is to a non-null Node, so a document whose root element is not BookmarkFolder
        // fails here with a cast exception rather than the format error below.
        val rootFolder = xPath.evaluate("/$TAG_ROOT", doc, XPathConstants.NODE) as Node
        // A missing vCode attribute makes getNamedItem return null, which throws on .nodeValue. A
        // non-numeric value, for example vCode="abc", becomes 0 and is then rejected by the check
        // on the next line.
        val versionCode = rootFolder.attributes.getNamedItem(ATTR_VER_CODE).nodeValue.toIntOrNull() ?: 0
        val versionName: String = rootFolder.attributes.getNamedItem(ATTR_VER_NAME).nodeValue
        if (versionCode == 0 || versionName.isEmpty()) throw Exception("File format Error")

        // ------- BEGIN Display -------
        getText(doc, xPath, "/$TAG_ROOT/$TAG_DISPLAY/key_disptype")?.let { settingsRepository.setDispType(it) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_DISPLAY/key_imagetype")?.let { settingsRepository.setImageType(it) }
        // String.toBoolean is case-insensitive but accepts only "true". So "TRUE" gives true,
        // while "yes", "1" or "" all give false.
        getText(doc, xPath, "/$TAG_ROOT/$TAG_DISPLAY/key_enabletabs")?.let { settingsRepository.setEnableTabs(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_DISPLAY/key_showfoldername")?.let { settingsRepository.setShowFolderName(it.toBoolean()) }
        // ------- END Display -------
        // ------- BEGIN System -------
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_defaultbrowser")?.let { settingsRepository.setDefaultBrowser(it) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_startupfolder")?.let { settingsRepository.setStartupFolder(it) }
        // An unparseable id, for example "12a", is stored as 0L.
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_startupfolderid")?.let { settingsRepository.setStartupFolderId(it.toLongOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_notify")?.let { settingsRepository.setShowNotify(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_hide_status_bar_icon")?.let { settingsRepository.setHideStatusBarIcon(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_cancelnotify")?.let { settingsRepository.setCancelNotify(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_exit")?.let { settingsRepository.setExit(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/key_confirmexit")?.let { settingsRepository.setConfirmExit(it.toBoolean()) }
        // ------- BEGIN System -- Sort -------
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_autosort")?.let { settingsRepository.setAutoSort(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_autosort_click")?.let { settingsRepository.setAutoSortClick(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_sorttype")?.let { settingsRepository.setSortType(it) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_ordertype")?.let { settingsRepository.setOrderType(it) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_ignorecase")?.let { settingsRepository.setIgnoreCase(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_foldertop")?.let { settingsRepository.setFolderTop(it.toBoolean()) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SYSTEM/$TAG_SORT/key_sortsub")?.let { settingsRepository.setSortSub(it.toBoolean()) }
        // ------- END System -- Sort -------
        // ------- END System -------
        // ------- BEGIN Size -------
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_upbuttonsize")?.let { settingsRepository.setUpButtonSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_foldernamesize")?.let { settingsRepository.setFolderNameSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_maintextsize")?.let { settingsRepository.setMainTextSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_subtextsize")?.let { settingsRepository.setSubTextSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_dividesize")?.let { settingsRepository.setDividingLineSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_imagesize")?.let { settingsRepository.setImageSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_marginsize")?.let { settingsRepository.setMarginSize(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_SIZE/key_menubuttonsize")?.let { settingsRepository.setMenuButtonSize(it.toIntOrNull() ?: 0) }
        // ------- END Size -------
        // ------- BEGIN Color -------
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_theme")?.let { settingsRepository.setThemeSettings(it) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_gradationflg")?.let { settingsRepository.setUseGradation(it.toBoolean()) }
        // toIntOrNull accepts a leading minus sign, so a decimal color written by export such as
        // -16777216 round-trips exactly. A hex form such as FF000000 does not parse and is stored
        // as 0.
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_iconcolor")?.let { settingsRepository.setIconColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_maintextcolor")?.let { settingsRepository.setMainTextColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_subtextcolor")?.let { settingsRepository.setSubTextColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_dividecolor")?.let { settingsRepository.setDividingLineColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_folderviewcolor")?.let { settingsRepository.setFolderViewColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_folderviewcolor2")?.let { settingsRepository.setFolderViewColor2(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_visitsviewcolor")?.let { settingsRepository.setVisitsViewColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_visitsviewcolor2")?.let { settingsRepository.setVisitsViewColor2(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_historyviewcolor")?.let { settingsRepository.setHistoryViewColor(it.toIntOrNull() ?: 0) }
        getText(doc, xPath, "/$TAG_ROOT/$TAG_COLOR/key_historyviewcolor2")?.let { settingsRepository.setHistoryViewColor2(it.toIntOrNull() ?: 0) }
        // ------- END Color -------
    }

    /**
     * export and import both use these names. Renaming TAG_ROOT or an attribute makes earlier
     * backups fail at the root or version checks. Renaming a section tag makes that section's
     * values be silently skipped on import.
     */
    companion object {
        // XML tags
        private const val TAG_ROOT = "BookmarkFolder"
        private const val TAG_DISPLAY = "Display"
        private const val TAG_SYSTEM = "System"
        private const val TAG_SORT = "Sort"
        private const val TAG_SIZE = "Size"
        private const val TAG_COLOR = "Color"
        // XML attr
        private const val ATTR_VER_CODE = "vCode"
        private const val ATTR_VER_NAME = "vName"
    }
}
