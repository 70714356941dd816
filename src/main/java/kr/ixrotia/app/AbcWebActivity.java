/*
 * Hosts a single web fragment under a toolbar. onCreate reads the title, URL and product extras
 * from the launching Intent and hands the URL and product to the subclass's createFragment. It
 * then places the returned fragment in the container view. The home arrow and the exitPop menu
 * item both just finish the activity.
 */
package kr.ixrotia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import app.web.BaseWebFragment;
import kr.ixrotia.lib.R;

public abstract class AbcWebActivity extends AppCompatActivity {
    /**
     * onCreate overwrites this with the sUrl extra, which is null when the Intent lacks it, so the
     * default lasts only until then.
     */
    String url = "about:blank";
    String productName;

    public abstract BaseWebFragment createFragment(String url, String productName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abcweb);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("sTitle"));
        url = intent.getStringExtra("sUrl");
        productName = intent.getStringExtra("sProduct");
        BaseWebFragment fragment = createFragment(url, productName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a recreated activity swaps in a fresh fragment instead of
        // stacking a second one in the same container.
        ft.replace(R.id.container, fragment, "AbcWebViewFragment");
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abcweb, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home || id == R.id.exitPop) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
