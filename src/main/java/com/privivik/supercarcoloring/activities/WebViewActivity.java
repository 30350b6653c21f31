/*
 * Hosts a web view fragment built from the KEY_DATA string extra and placed in R.id.content
 * without a back stack; when the extra is missing, null is passed.
 */
package com.privivik.supercarcoloring.activities;

import android.os.Bundle;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        executeFragmentTransaction(WebViewFragment.newInstance(getIntent().getStringExtra("KEY_DATA")), R.id.content, false, false);
    }
}
