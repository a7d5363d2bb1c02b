/*
 * Hosts the run recap screen. On creation it sets up the window and places a RunRecapFragment
 * built from the intent's run id, or finishes if the intent has no id extra. The static helpers
 * build the launch intent with single-top, so a relaunch onto this instance reaches onNewIntent,
 * which swaps in a fresh fragment for the new id.
 */
package com.welrovik.ray.run_recap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovik.ray.R;
import com.welrovik.ray.utils.ScreenUtil;
import com.welrovik.ray.utils.StatusBarUtil;

public class RunRecapActivity extends AppCompatActivity {

    public final static String TAG = "RunActivity";

    public static final String RUN_ID_EXTRA_KEY = "run_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        StatusBarUtil.setStatusBarColor(this);
        ScreenUtil.saveScreenSize(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A missing extra closes the screen at once, so a bare launch without an id shows nothing.
        if (getIntent() != null && getIntent().hasExtra(RUN_ID_EXTRA_KEY)) {
            long runId = getIntent().getLongExtra(RUN_ID_EXTRA_KEY, -1);
            RunRecapFragment fragment = new RunRecapFragment(runId);
            //noinspection ConstantConditions
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, fragment, RunRecapFragment.class.getName())
                    .commit();
        } else {
            finish();
        }

    }

    /**
     * A launch that reaches the instance already on top shows the run it names.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No hasExtra check here: a missing extra gives -1, which the controller treats like "no
        // id" and keeps list position 0.
        RunRecapFragment fragment = new RunRecapFragment(intent.getLongExtra(RUN_ID_EXTRA_KEY, -1));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_view, fragment, RunRecapFragment.class.getName())
                .commit();
    }

    public static Intent getIntentToLaunch(Context context) {
      // Passes -1, which fails the controller's runId > 0 test, so the recap starts at list
      // position 0.
      return getIntentToLaunchForRunId(context, -1);
    }

    /**
     * The id is always put as an extra; an id of 0 or less makes the recap show the newest run.
     */
    public static Intent getIntentToLaunchForRunId(Context context, long runId) {
        Intent intent = new Intent(context, RunRecapActivity.class);
        // NEW_TASK lets a non-activity context start this screen; SINGLE_TOP routes a relaunch
        // onto the existing top instance to onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(RUN_ID_EXTRA_KEY, runId);
        return intent;
    }
}
