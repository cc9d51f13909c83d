package com.jalrenix.zxinglite.zxinglite.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the layout's toolbar the action bar, titled title, with a back arrow that closes the
     * page.
     */
    protected void initBackToolbar(CharSequence title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows a page of one text under a back toolbar. */
    protected void showTextPage(int title, int text) {
        setContentView(R.layout.activity_text_page);
        initBackToolbar(getString(title));
        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
