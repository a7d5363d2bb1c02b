/*
 * Hosts one RunFragment, created from an action string carried in the launching intent and kept in
 * the layout's container under its class name as tag. Later intents carrying PAUSE_RUN or
 * RESUME_RUN arrive through onNewIntent and are forwarded to that fragment. The back press is also
 * forwarded there. The window is kept awake while this activity is shown.
 */
package com.welrovik.ray;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.welrovik.ray.utils.ScreenUtil;
import com.welrovik.ray.utils.StatusBarUtil;

public class RunActivity extends AppCompatActivity {

    public static final String TAG = "RunActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        StatusBarUtil.setStatusBarColor(this);
        ScreenUtil.saveScreenSize(RunActivity.this);

        //Screen On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The action extra is copied into the fragment arguments, so the fragment only exists when
        // the activity is started with it. A recreated activity keeps the fragment it restored.
        if(savedInstanceState == null && getIntent()!=null && getIntent().hasExtra(RunFragment.CREATE_ACTION_EXTRA_KEY)){
            String action = getIntent().getStringExtra(RunFragment.CREATE_ACTION_EXTRA_KEY);

            RunFragment runFragment = new RunFragment();
            Bundle args = new Bundle();
            args.putString(RunFragment.CREATE_ACTION_EXTRA_KEY,action);
            runFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_container_view, runFragment, RunFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra(RunFragment.CREATE_ACTION_EXTRA_KEY)) {
            String action = intent.getStringExtra(RunFragment.CREATE_ACTION_EXTRA_KEY);
            // valueOf throws if the extra is not an exact constant name, or if it is null; intents
            // built by getIntentForAction store action.name(), so they convert back cleanly.
            RunFragment.RunFragmentCreateAction runFragmentCreateAction = RunFragment.RunFragmentCreateAction.valueOf(action);
            if(RunFragment.RunFragmentCreateAction.PAUSE_RUN.equals(runFragmentCreateAction) || RunFragment.RunFragmentCreateAction.RESUME_RUN.equals(runFragmentCreateAction)) {
                // Both actions go to the same handler, which decides whether to pause or resume.
                getRunFragment().onPauseOrResumePressedInNotification();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving the screen is entirely up to the
        // fragment.
        getRunFragment().onBackPressed();
    }

    private RunFragment getRunFragment(){
        // Uses the same tag as the replace in onCreate; this returns null if no fragment was added
        // under it.
        return (RunFragment)getSupportFragmentManager().findFragmentByTag(RunFragment.class.getName());
    }

    public static Intent getIntentForAction(Context context, RunFragment.RunFragmentCreateAction action){
        Intent newIntent = new Intent(context, RunActivity.class);
        // SINGLE_TOP sends the intent to onNewIntent when this activity is already on top, instead
        // of creating a second one. NEW_TASK lets callers without an activity context, such as a
        // notification, start it.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newIntent.putExtra(RunFragment.CREATE_ACTION_EXTRA_KEY,action.name());
        return newIntent;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Run activity onDestroy called");
        super.onDestroy();
    }
}
