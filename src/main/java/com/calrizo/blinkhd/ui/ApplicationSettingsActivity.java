/*
 * Hosts the application settings screen: it sets the toolbar title, wires the toolbar back arrow
 * and shows fragments in main_content. On a fresh start it installs ApplicationSettingsFragment as
 * the root. switchFragment either swaps the root, clearing the back stack, or pushes a page on top
 * of it. Back presses, from hardware or the toolbar, first ask the fragment shown in main_content
 * through OnBackPress, then pop the back stack, and finally fall back to the base activity.
 */
package com.calrizo.blinkhd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.jalbebex.BaseActivity;
import com.jalbebex.registration.PublicDefine;

public class ApplicationSettingsActivity extends BaseActivity {

    private static final String TAG = ApplicationSettingsActivity.class.getSimpleName();

    public static final String ROOT_FRAGMENT = "RootFragment";

    /**
     * Fragments shown in main_content implement this to take over back presses; returning true
     * means the press was handled and nothing else runs.
     */
    public interface OnBackPress {
        boolean onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Hardware back always goes through the fragment check, since skipFragmentCheck is false
        // here.
        onBackPressed(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_settings);

        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(getString(R.string.app_settings_title));

        ImageView backImageView = (ImageView) findViewById(R.id.tv_toolbar_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow follows the same path as the hardware back key.
                onBackPressed();
            }
        });

        // On recreation the FragmentManager restores its fragments itself, so adding the root
        // again would put a second copy on top.
        if (savedInstanceState == null) {
            switchFragment(ApplicationSettingsFragment.newInstance(), false);
        }

    }

    /**
     * The flag b is passed unchanged to PublicDefine.showSnackBar, and the snackbar is anchored to
     * root_view.
     */
    public void showMessage(boolean b, String message) {
        PublicDefine.showSnackBar(this, b, findViewById(R.id.root_view), message, null, null);
    }


    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        // A null fragment is ignored and the current screen stays as it is.
        if (fragment != null) {
            //Clear the back stack as we are going to switch the root fragment
            if (!addToBackStack) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously, so
                // after a root swap the back stack is empty.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // This is read after the pops, so it finds the restored root rather than a pushed
            // page.
            Fragment currentRootFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

            // Back-stack entries are unnamed, so switching the root above pops all of them.
            if(addToBackStack) {
                // The pushed page is untagged, and popping this entry brings back whatever
                // main_content showed before.
                ft.replace(R.id.main_content, fragment);
                ft.addToBackStack(null);
            }
            else {
                // Add is used only when main_content is empty, as on first launch; otherwise the
                // old root is replaced, and both cases tag it ROOT_FRAGMENT.
                if(currentRootFragment == null) {
                    ft.add(R.id.main_content, fragment, ROOT_FRAGMENT);
                }
                else {
                    ft.replace(R.id.main_content, fragment, ROOT_FRAGMENT);
                }
            }

            // commit() schedules the transaction instead of running it at once.
            ft.commit();
        }
    }

    /**
     * Custom onBackPressed implementation if last fragment wants to override backpress
     * @param skipFragmentCheck - If true, goes to the last fragment in the stack
     */
    public void onBackPressed(boolean skipFragmentCheck) {
        // check if current fragment implements (also enabled)
        if (!skipFragmentCheck) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            // Only a fragment that implements OnBackPress is asked, and returning true ends
            // handling here.
            if (fragment instanceof OnBackPress && ((OnBackPress) fragment).onBackPressed())
                return;
        }

        // For example, with the root plus one pushed page the count is 1, so back returns to the
        // root; at 0 the base activity handles the press.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }


}
