/*
 * Lets the user browse the bookmark folder tree and pick a folder, then acts on that choice.
 * Depending on the mode, the choice is used to add a shared link or a new item, move or copy
 * items, store the startup folder, or return a home-screen shortcut. onCreate picks the mode from
 * the launching intent, reads its extras and shows the first folder. Navigation always goes
 * through showWebListFolder, which asks for a password when entering a locked folder from outside
 * a locked area. runShowWebListFolder then updates curFolderId, intLockedAreaFlg, the breadcrumb
 * and the list or grid. The static ClsCmn.selectMode and ClsCmn.selectedIds are set while this
 * screen is open, and closeSelectWindow resets them before finishing.
 */
package com.selvato.webnavigator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ActSelectFolder extends AppCompatActivity implements View.OnClickListener, ListView.OnItemClickListener,
        ClsFolderBreadcrumb.OnFolderBreadcrumbClickListener{

    private Handler mHandler = new Handler();
    /**
     * Id of the folder now listed; 0 is the root. The button handlers use it as the target folder.
     */
    private long curFolderId;
    private String strCreateUrl = "";
    private String strCreateTitle = "";

    /**
     * Counts Back presses at the root so that a second press is needed to close. Any item click or
     * step up the tree resets it to 0.
     */
    private int intBackPressCnt = 0;
    /**
     * lockedFlg of the folder now shown (0 at root). A locked subfolder opens without a password
     * while this is 1, and it is passed on to the move, copy and add operations.
     */
    private int intLockedAreaFlg = 0;

    /**
     * Ids being moved or copied; they are left out of every listing. Create mode keeps this list
     * empty, so nothing is left out.
     */
    private ArrayList<Long> mTargIds = new ArrayList<Long>();
    /**
     * One of the MODE_ values below, fixed in onCreate before the theme is set.
     */
    private int intMode = 0;

    public static final int MODE_CREATE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_COPY = 2;
    public static final int MODE_STFOLDER = 3;  //Startup folder
    public static final int MODE_SHORTCUT = 4;

    /**
     * At the root, the first press only shows a hint and the second closes the screen. If the
     * confirm-exit setting is off, the counter starts at 1, so the first press closes. Inside a
     * folder, Back moves up one level instead.
     */
    public void onBackPressed() {
        if(curFolderId == 0){
            if(new ClsSettingManager(ActSelectFolder.this).getConfirmExit() == false){
                intBackPressCnt = 1;
            }
            if(intBackPressCnt == 0){
                intBackPressCnt++;
                Toast.makeText(this, R.string.press_back_select, Toast.LENGTH_SHORT).show();
            }else if(intBackPressCnt != 0){
                closeSelectWindow();
            }
        }else{
            intBackPressCnt = 0;
            moveParentFolder();
        }
    }

    /**
     * Cancel simply closes. The confirm button runs the action for the current mode against
     * curFolderId.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancelSelect:
                closeSelectWindow();
                break;
            case R.id.btnSelectHere:
                ClsSettingManager clsSettingManager = new ClsSettingManager(this);
                SharedPreferences.Editor editor;
                switch (intMode){
                    case MODE_CREATE:
                        showAddDlg(curFolderId, strCreateTitle, strCreateUrl);
                        break;
                    case MODE_MOVE:
                        // After a successful move, the target folder is sorted if auto-sort is on
                        // and a backup is made if auto-backup is on. A backup result of "" counts
                        // as a failed backup. The screen closes whether or not the move worked.
                        if(new ClsBookmarkManager(this).move(mTargIds, curFolderId, intLockedAreaFlg)){
                            if(clsSettingManager.getAutoSort()){
                                new ClsCmn(this).autoSort(curFolderId);
                            }
                            if(clsSettingManager.getAutoBackup()) {
                                if(new ClsBackupManager(this).backup().equals(""))
                                    Toast.makeText(this, R.string.failed_backup, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
                        }
                        closeSelectWindow();
                        break;
                    case MODE_COPY:
                        if(new ClsBookmarkManager(this).copy(mTargIds, curFolderId, intLockedAreaFlg)){
                            if(clsSettingManager.getAutoSort()){
                                new ClsCmn(this).autoSort(curFolderId);
                            }
                            if(clsSettingManager.getAutoBackup()) {
                                if(new ClsBackupManager(this).backup().equals(""))
                                    Toast.makeText(this, R.string.failed_backup, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
                        }
                        closeSelectWindow();
                        break;
                    case MODE_STFOLDER:
                        // Stores the chosen folder under the same key that onCreate reads back
                        // when the startup setting is not "root".
                        editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putLong("key_startupfolderid", curFolderId);
                        editor.commit();
                        closeSelectWindow();
                        break;
                    case MODE_SHORTCUT:
                        // Uses the first selected item, which onItemClick puts there. A locked
                        // item needs the password before the shortcut intent is built and returned
                        // through setResult.
                        if(ClsCmn.selectedIds.size() > 0){
                            final long itemId = ClsCmn.selectedIds.get(0);
                            if(new ClsCmn(this).getIntValById(itemId, "lockedFlg") == 1){
                                ClsPasswordDlg clsPasswordDlg = new ClsPasswordDlg(this);
                                clsPasswordDlg.setTitle(R.string.locked_item_is_included);
                                clsPasswordDlg.setMessage(getString(R.string.password));
                                clsPasswordDlg.setOnPassedListener(new ClsPasswordDlg.OnPassedListener(){
                                    public void onPassed(){
                                        ClsShortcutItem clsShortcutItem = new ClsBookmarkManager(ActSelectFolder.this).getShortcutIntent(itemId);
                                        Intent intent = new Intent();
                                        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clsShortcutItem.intent);
                                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, clsShortcutItem.title);
                                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, clsShortcutItem.icon);
                                        ActSelectFolder.this.setResult(Activity.RESULT_OK, intent);
                                        closeSelectWindow();
                                    }
                                });
                                clsPasswordDlg.show();
                            }else{
                                ClsShortcutItem clsShortcutItem = new ClsBookmarkManager(this).getShortcutIntent(itemId);
                                Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clsShortcutItem.intent);
                                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, clsShortcutItem.title);
                                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, clsShortcutItem.icon);
                                setResult(RESULT_OK, intent);
                                closeSelectWindow();
                            }
                        }else{
                            Toast.makeText(this, R.string.select_items, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The mode must be known before super.onCreate, because setTheme only takes effect if called
     * before the content view is created. The dialog theme is used for the startup-folder mode
     * only.
     */
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        // With no action, the caller sets the mode in the "selectMode" extra. A share
        // (ACTION_SEND) always creates a bookmark, and a shortcut request always picks an item.
        // Any other action keeps MODE_CREATE and leaves ClsCmn.selectMode unchanged.
        if(action == null) {
            intMode = intent.getIntExtra("selectMode", MODE_CREATE);
            ClsCmn.selectMode = 1;
        }else{
            if(action.equals(Intent.ACTION_SEND)){
                intMode = MODE_CREATE;
                ClsCmn.selectMode = 1;
            }else if(action.equals(Intent.ACTION_CREATE_SHORTCUT)) {
                intMode = MODE_SHORTCUT;
                ClsCmn.selectMode = 2;
            }
        }
        if(intMode == MODE_STFOLDER) setTheme(R.style.Theme_AppCompat_Light_Dialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_folder);
        
        Toolbar toolbar = (Toolbar)findViewById(R.id.tbSelectFolder);
        setSupportActionBar(toolbar);
        reflectSetting();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                closeSelectWindow();
            }
        });

        final ProgressBar pbGetTitle = (ProgressBar)findViewById(R.id.pbGetTitle);
        final TextView txtvTargName = (TextView)findViewById(R.id.txtvTargName);
        ClsFolderBreadcrumb clsFolderBreadcrumb = (ClsFolderBreadcrumb)findViewById(R.id.folderBreadcrumb_Select);
        ListView listView = (ListView)findViewById(R.id.lvWebList_Select);
        GridView gridView = (GridView)findViewById(R.id.gvGrid_Select);
        Button btnSelectHere = (Button)findViewById(R.id.btnSelectHere);
        Button btnSelectCancel = (Button)findViewById(R.id.btnCancelSelect);
        ClsSettingManager clsSettingManager = new ClsSettingManager(this);
        switch (intMode){
            case MODE_CREATE:
                // Any exception while preparing create mode shows a failure toast and leaves the
                // fields as they were.
                try {
                    btnSelectHere.setText(R.string.create_here);
                    mTargIds.clear();
                    intLockedAreaFlg = 0;
                    // The listing starts at the root when the startup setting is "root", and
                    // otherwise at the stored startup folder. A failure to read that preference
                    // also falls back to the root.
                    if (clsSettingManager.getStartupFolder().equals("root")) {
                        curFolderId = 0L;
                    } else {
                        try {
                            curFolderId = PreferenceManager.getDefaultSharedPreferences(this).getLong("key_startupfolderid", 0L);
                        } catch (Exception e) {
                            curFolderId = 0L;
                        }
                    }

                    CharSequence strSubject = getIntent().getExtras().getCharSequence(Intent.EXTRA_SUBJECT);
                    CharSequence strText = getIntent().getExtras().getCharSequence(Intent.EXTRA_TEXT);
                    if(strSubject != null){
                        strCreateTitle = strSubject.toString();
                    }else{
                        strCreateTitle = "";
                    }
                    if(strText != null){
                        strCreateUrl = strText.toString();
                    }else{
                        strCreateUrl = "http://";
                    }
                    // Cut the URL out of the shared text, ending at the first tab, newline or space
                    int intStrStart = strCreateUrl.indexOf("http://");
                    if (intStrStart < 0) intStrStart = strCreateUrl.indexOf("https://");
                    if (intStrStart >= 0){
                        int intStrEnd0 = strCreateUrl.indexOf("\t", intStrStart);
                        if(intStrEnd0 < 0) intStrEnd0 = -1;
                        int intStrEnd1 = strCreateUrl.indexOf("\n", intStrStart);
                        if(intStrEnd1 >= 0 && (intStrEnd1 < intStrEnd0 || intStrEnd0 < 0)) intStrEnd0 = intStrEnd1;
                        int intStrEnd2 = strCreateUrl.indexOf(" ", intStrStart);
                        if(intStrEnd2 >= 0 && (intStrEnd2 < intStrEnd0 || intStrEnd0 < 0)) intStrEnd0 = intStrEnd2;
                        if(intStrEnd0 < 0) intStrEnd0 = strCreateUrl.length();
                        strCreateUrl = strCreateUrl.substring(intStrStart, intStrEnd0);
                        if (intStrStart > 0) strCreateTitle = "";
                    }

                    // With no title, a hidden WebView loads the URL (no cache, no images) only to
                    // learn the page title. The first title received fills the name field, and the
                    // view is then stopped and destroyed.
                    if(strCreateTitle.equals("")) {
                        txtvTargName.setText(R.string.getting_title);
                        pbGetTitle.setVisibility(View.VISIBLE);
                        final WebView webView = new WebView(this);
                        webView.setVisibility(View.GONE);
                        webView.setWillNotDraw(true);
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webView.getSettings().setLoadsImagesAutomatically(false);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setBlockNetworkImage(true);
                        webView.setWebChromeClient(new WebChromeClient() {
                            public void onReceivedTitle(WebView view, String title) {
                                strCreateTitle = webView.getTitle();
                                pbGetTitle.setVisibility(View.GONE);
                                txtvTargName.setText(strCreateTitle);
                                view.clearCache(true);
                                view.stopLoading();
                                view.destroy();
                            }
                        });
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(strCreateUrl);
                    }else{
                        txtvTargName.setText(strCreateTitle);
                    }
                }catch(Exception e){
                    Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
                }

                break;
            case MODE_MOVE:
            case MODE_COPY:
                // Move and copy get the source folder, the ids of the items being moved and their
                // locked flag from the caller. The listing opens in the source folder with those
                // items hidden.
                curFolderId = intent.getLongExtra("parentId", 0L);
                mTargIds.clear();
                mTargIds = null;
                mTargIds = (ArrayList) intent.getExtras().getSerializable("targIds");
                intLockedAreaFlg = intent.getIntExtra("lockedFlg", 0);
                txtvTargName.setText(intent.getStringExtra("title"));

                if(intMode == MODE_COPY){
                    btnSelectHere.setText(R.string.copy_here);
                }else{
                    btnSelectHere.setText(R.string.move_here);
                }
                break;
            case MODE_STFOLDER:
            case MODE_SHORTCUT:
                if (clsSettingManager.getStartupFolder().equals("root")) {
                    curFolderId = 0L;
                } else {
                    try {
                        curFolderId = PreferenceManager.getDefaultSharedPreferences(this).getLong("key_startupfolderid", 0L);
                    } catch (Exception e) {
                        curFolderId = 0L;
                    }
                }
                // The startup-folder and shortcut modes have no target name, so the title row is
                // hidden.
                btnSelectHere.setText(R.string.ok);
                RelativeLayout rlGetTitle = (RelativeLayout)findViewById(R.id.rlGetTitle);
                rlGetTitle.setVisibility(View.GONE);
                break;
        }
        // A stored or passed folder id that no longer exists falls back to the root.
        if(!(new ClsBookmarkManager(this).existId(curFolderId))){
            curFolderId = 0L;
        }
        // The ancestors are added to the breadcrumb first. showWebListFolder then appends the
        // current folder itself.
        setAllFolderBreadcrumb(curFolderId);
        showWebListFolder(curFolderId, mTargIds);
        clsFolderBreadcrumb.setOnBreadcrumbClickListener(this);
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        btnSelectHere.setOnClickListener(this);
        btnSelectCancel.setOnClickListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.select_folder, menu);
        return true;
    }
    
    /**
     * Clicking the breadcrumb entry of the folder already shown does nothing.
     */
    public void onFolderBreadCrumbClick(long folderId) {
        if(folderId != curFolderId){
            showWebListFolder(folderId, mTargIds);
        }        
    }

    /**
     * An item id of -1 makes the clicked item the single entry of ClsCmn.selectedIds, and the
     * adapter redraws to show it. Any other id opens the item if it is a folder, clearing the
     * selection first. Clicks on other types do nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClsBookmarkItem clsBookmarkItem = (ClsBookmarkItem)parent.getItemAtPosition(position);
        intBackPressCnt = 0;
        if(id == -1L){
            ClsCmn.selectedIds.clear();
            ClsCmn.selectedIds.add(clsBookmarkItem.id);
            ((ArrayAdapter)parent.getAdapter()).notifyDataSetChanged();
        }else{
            if(clsBookmarkItem.type == ClsDBOpenHelper.TYPE_F){
                ClsCmn.selectedIds.clear();
                showWebListFolder(clsBookmarkItem.id, mTargIds);
            }
        }
    }
    
    /**
     * The only menu action opens the add dialog with empty name and URL, so showAddDlg refreshes
     * the listing afterwards instead of closing.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.mnuCreateFolder:
                showAddDlg(curFolderId, "", "");
                break;
        }
        return true;
    }

    /**
     * The folder becomes current only once it is shown, so a refused password leaves the screen as
     * it was. Root is always treated as unlocked. The adapter type follows the "list" display
     * setting, and any other value uses the grid.
     */
    private void runShowWebListFolder(long parentId, ArrayList<Long> targIds){
        // The folder becomes current only once it is shown, after its password if it has one.
        curFolderId = parentId;
        ArrayList<ClsBookmarkItem> bookmarkItems = getBookmarkItems(parentId, targIds);
        ClsFolderBreadcrumb folderBreadcrumb = (ClsFolderBreadcrumb)findViewById(R.id.folderBreadcrumb_Select);

        String strTitle;
        if(parentId == 0L){
            strTitle = getString(R.string.root_folder);
            intLockedAreaFlg = 0;
        }else{
            ClsCmn clsCmn = new ClsCmn(this);
            strTitle = clsCmn.getStrValById(parentId, "title");
            intLockedAreaFlg = clsCmn.getIntValById(parentId, "lockedFlg");
        }
        folderBreadcrumb.addFolderItem(parentId, strTitle);
        if(new ClsSettingManager(ActSelectFolder.this).getDispType().equals("list")){
            ListView listView = (ListView)findViewById(R.id.lvWebList_Select);
            ClsBMAdapterForList adapter = new ClsBMAdapterForList(this, bookmarkItems);
            listView.setAdapter(adapter);
        }else{
            GridView gridView = (GridView)findViewById(R.id.gvGrid_Select);
            ClsBMAdapterForGrid adapter = new ClsBMAdapterForGrid(this, bookmarkItems);
            gridView.setAdapter(adapter);
        }

    }

    /**
     * A locked folder opens directly only if the folder now shown is also locked, meaning the
     * password was already given for this area. Otherwise the password dialog must pass first. For
     * example, going from an unlocked folder into a locked one asks for the password, but moving
     * between two locked folders does not.
     */
    private void showWebListFolder(final long parentId, final ArrayList<Long> targIds){
        int intLockedFlg;
        if(parentId == 0L){
            intLockedFlg = 0;
        }else{
            intLockedFlg = new ClsCmn(this).getIntValById(parentId, "lockedFlg");
        }
        if(intLockedFlg == 1){
            if(intLockedAreaFlg == 1){
                runShowWebListFolder(parentId, targIds);
            }else {
                ClsPasswordDlg clsPasswordDlg = new ClsPasswordDlg(this);
                clsPasswordDlg.setOnPassedListener(new ClsPasswordDlg.OnPassedListener() {
                    public void onPassed() {
                        runShowWebListFolder(parentId, targIds);
                    }
                });
                clsPasswordDlg.show();
            }
        }else{
            runShowWebListFolder(parentId, targIds);
        }
    }

    /**
     * Walks up the parentId chain from the given folder and adds each ancestor, ending with the
     * root title when the chain reaches 0. For folder 7 inside 3 inside the root, this adds 3 and
     * then the root, but not 7. A root argument leaves the breadcrumb empty.
     */
    public void setAllFolderBreadcrumb(long curFolderId){
        ClsFolderBreadcrumb folderBreadcrumb = (ClsFolderBreadcrumb)findViewById(R.id.folderBreadcrumb_Select);
        ClsCmn clsCmn = new ClsCmn(this);
        long id = curFolderId;
        String strTitle;

        folderBreadcrumb.clearFolderItems();
        while(id != 0L){
            id = clsCmn.getLongValById(id, "parentId");
            if(id != 0L){
                strTitle = clsCmn.getStrValById(id, "title");
            }else{
                strTitle = getString(R.string.root_folder);
            }
            folderBreadcrumb.addFolderItem(0, id, strTitle);
        }
    }

    /**
     * Resets the shared selection state so other screens don't keep it. After a move or copy, the
     * main screen is opened at the folder the user ended in, with its locked flag, before this
     * screen finishes.
     */
    private void closeSelectWindow(){
        ClsCmn.selectMode = 0;
        ClsCmn.selectedIds.clear();

        switch(intMode){
            case MODE_CREATE:
                break;
            case MODE_MOVE:
            case MODE_COPY:
                Intent intent = new Intent(this, ActMain.class);
                intent.putExtra("parentId", curFolderId);
                intent.putExtra("lockedFlg", intLockedAreaFlg);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case MODE_SHORTCUT:
                break;
        }
        finish();
    }
    
    /**
     * The dialog receives the current locked-area flag. An empty default URL means it was opened
     * from the menu, so the listing is refreshed and the screen stays open. Otherwise the shared
     * link was saved: its id is stored as the last accessed item, the folder is stored as the
     * startup folder when that setting is "last", and the screen closes.
     */
    private void showAddDlg(long folderId, String defName, String defUrl){
        ClsAddDlg clsAddDlg = new ClsAddDlg(ActSelectFolder.this, folderId, defName, defUrl, intLockedAreaFlg);
        clsAddDlg.setOnAddedListener(new ClsAddDlg.OnAddedListener(){
            public void onAdded(long newId, String name, String url, String browserPkgName){
                if(defUrl.equals("")){
                    showWebListFolder(curFolderId, mTargIds);
                }else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActSelectFolder.this).edit();
                    editor.putLong("key_lastaccessid", newId);
                    if(new ClsSettingManager(ActSelectFolder.this).getStartupFolder().equals("last")) {
                        editor.putLong("key_startupfolderid", curFolderId);
                    }
                    editor.commit();
                    String strText = getString(R.string.link_has_been_added) + name;
                    Toast.makeText(ActSelectFolder.this, strText, Toast.LENGTH_SHORT).show();
                    closeSelectWindow();
                }
            }
        });
        clsAddDlg.show();
    }

    /**
     * Lists the children of parentId in sortKey order, leaving out the ids being moved or copied.
     * For example, [5, 9] adds " AND _id NOT IN(5, 9)". An empty list adds no extra clause, since
     * "NOT IN()" is only used when the list has items.
     */
    private ArrayList<ClsBookmarkItem> getBookmarkItems(long parentId, ArrayList<Long> targIds){
        String strExcTargetId = " NOT IN(";
        for(int i = 0; i < targIds.size(); i++){
            if(i != 0) strExcTargetId += ", ";
            strExcTargetId += String.valueOf(targIds.get(i));
        }
        strExcTargetId += ")";

        String strSql = "SELECT _id, parentId, type, icon, title, url, lockedFlg, browser FROM WebList";
        String strWhere = " WHERE parentId=" + parentId;
        if (targIds.size() > 0) strWhere += " AND _id" + strExcTargetId;
        String strOrderBy = " ORDER BY sortKey ASC";
        strSql += strWhere + strOrderBy;

        ClsBookmarkManager clsBookmarkManager = new ClsBookmarkManager(this);
        return clsBookmarkManager.createBookmarkItems(strSql, null);
    }

    /**
     * curFolderId is set to the parent before showWebListFolder runs, which then also checks
     * whether that parent is locked. Nothing happens at the root.
     */
    private void moveParentFolder(){
        if(curFolderId != 0L){
            curFolderId = new ClsCmn(this).getLongValById(curFolderId, "parentId");
            showWebListFolder(curFolderId, mTargIds);
        }
    }

    /**
     * Applies the display settings to the views and must run after setContentView. The grid column
     * width is the image size plus a margin on each side, so an image of 64 with a margin of 8
     * gives 80.
     */
    private void reflectSetting(){
        ClsSettingManager clsSettingManager = new ClsSettingManager(this);

        TextView txtvTargName = (TextView)findViewById(R.id.txtvTargName);
        ClsFolderBreadcrumb clsFolderBreadcrumb = (ClsFolderBreadcrumb)findViewById(R.id.folderBreadcrumb_Select);
        RelativeLayout rlSelectRoot = (RelativeLayout)findViewById(R.id.rlSelectRoot);
        ListView listView = (ListView)findViewById(R.id.lvWebList_Select);
        GridView gridView = (GridView)findViewById(R.id.gvGrid_Select);

        if(clsSettingManager.getShowFolderName()) {
            clsFolderBreadcrumb.setVisibility(View.VISIBLE);
        }else{
            clsFolderBreadcrumb.setVisibility(View.GONE);
        }
        gridView.setColumnWidth(clsSettingManager.getImageSizeDensity() + (clsSettingManager.getMarginSizeDensity() * 2));
        clsFolderBreadcrumb.setHeight(clsSettingManager.getUpButtonSizeDensity());
        clsFolderBreadcrumb.setTextSize(TypedValue.COMPLEX_UNIT_SP, clsSettingManager.getFolderNameSize());
        txtvTargName.setTextColor(clsSettingManager.getMainTextColor());
        if(clsSettingManager.getDispType().equals("list")){
            listView.setDivider(new ColorDrawable(clsSettingManager.getDividingLineColor()));
            listView.setDividerHeight(clsSettingManager.getDividingLineSizeDensity());
        }

        if(clsSettingManager.getGrad()) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM
                    , new int[] {clsSettingManager.getFolderViewColor(), clsSettingManager.getFolderViewColor2()});
            // setBackground exists only from API 16 (Jelly Bean). Older versions use the earlier
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                rlSelectRoot.setBackgroundDrawable(gradientDrawable);
            } else {
                rlSelectRoot.setBackground(gradientDrawable);
            }
        }else{
            rlSelectRoot.setBackgroundColor(clsSettingManager.getFolderViewColor());
        }

        if(clsSettingManager.getDispType().equals("list")) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }
}
