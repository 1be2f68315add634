/*
 * Shows a read-only help screen. Two string arrays from resources are zipped by index into
 * title/content maps, and a SimpleAdapter binds each map to one row_help row in the list.
 */
package com.selvato.webnavigator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActHelp extends AppCompatActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_help);

        ListView lvHelp = (ListView)findViewById(R.id.lvHelp);

        String[] arrStrTitle = getResources().getStringArray(R.array.help_titles);
        String[] arrStrContent = getResources().getStringArray(R.array.help_contents);

        ArrayList<Map<String, String>> arrList = new ArrayList<>();

        // Titles drive the loop, so help_contents needs at least as many entries as help_titles; a
        // shorter contents array throws ArrayIndexOutOfBoundsException, and extra contents are
        // ignored.
        for (int i = 0; i < arrStrTitle.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put(KEY_TITLE, arrStrTitle[i]);
            item.put(KEY_CONTENT, arrStrContent[i]);
            arrList.add(item);
        }

        // The key array and the view-id array pair by position: title fills txtHelpTitle and
        // content fills txtHelpContent.
        SimpleAdapter simpleAdapter = new SimpleAdapter(ActHelp.this, arrList, R.layout.row_help,
                new String[]{KEY_TITLE, KEY_CONTENT},
                new int[]{R.id.txtHelpTitle, R.id.txtHelpContent});

        lvHelp.setAdapter(simpleAdapter);
    }
}
