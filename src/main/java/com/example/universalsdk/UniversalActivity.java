/*
 * Activity for two SDK screens, chosen in onCreate and onBackPressed by the shared page in
 * SDKResources rather than by the intent. The forget-password page hosts BaseForgetPassView. The
 * update page fills its layout from the extras title, content, url and isForce. Cancelling an
 * optional update finishes the activity and calls the static cancelUpdateCallback, which must
 * therefore be set before this page can be cancelled.
 */
package com.example.universalsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.View.BaseForgetPassView;

/**
 * Shows the SDK's page set in SDKResources: the update page (extras url, title, content, isForce)
 * or password recovery.
 */
public class UniversalActivity extends FragmentActivity {
    /** Runs when an optional update is cancelled: init goes on as if there were no update. */
    public static CommonCallback cancelUpdateCallback;
    /**
     * Read again by onBackPressed to decide whether back may skip the update.
     */
    private boolean isForce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonStatus.getInstance().getSdkResources().getPage() == SDKResources.EnumPage.ForgetPassPage) {
            // After recreation the fragment manager restores the fragment itself; replacing it
            // again would restart recovery at its first step.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BaseForgetPassView()).commit();
            }
            // Returns so the update layout is never set on this page.
            return;
        }
        setContentView(MResource.getIdByName(this, "layout", "universal_update_page"));
        final Intent intent = getIntent();
        ((TextView) findViewById(MResource.getIdByName(this, "id", "universalUpdate_title"))).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "universalUpdate_content"))).setText(intent.getStringExtra("content"));
        // Only the exact string "1" forces the update; a missing extra or any other value leaves
        // it optional.
        isForce = "1".equals(intent.getStringExtra("isForce"));
        findViewById(MResource.getIdByName(this, "id", "universalUpdate_updateButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the url in another app; this activity stays open, so a forced update still
                // blocks the game.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
            }
        });
        View cancelButton = findViewById(MResource.getIdByName(this, "id", "universalUpdate_cancelButton"));
        // A forced update cannot be skipped.
        cancelButton.setVisibility(isForce ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On any other page, back behaves as usual. On the update page, a forced update ignores
        // back, and an optional one cancels it as the cancel button does.
        if (CommonStatus.getInstance().getSdkResources().getPage() != SDKResources.EnumPage.UpdatePage) {
            super.onBackPressed();
        } else if (!isForce) {
            cancelUpdate();
        }
    }

    private void cancelUpdate() {
        // Finishes first; the callback then runs on the UI thread so that init can carry on.
        finish();
        cancelUpdateCallback.callback("", "");
    }
}
