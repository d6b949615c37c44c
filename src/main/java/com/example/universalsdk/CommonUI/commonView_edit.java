/*
 * Fragment for one input row. onCreateView inflates a layout found by name and keeps its three
 * views, so every other method needs the view to have been created first, or it throws
 * NullPointerException. When the send button is pressed, the request parameters are built on the
 * UI thread. The request then runs on the shared single-thread executor, and its answer is parsed
 * into a BaseMapper. The message is shown as a toast back on the UI thread, but only if the
 * fragment is still attached.
 */
package com.example.universalsdk.CommonUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An input field with an icon on its left and, when asked for, a button on its right that sends
 * an SMS code.
 */
public class commonView_edit extends Fragment {
    private ImageView leftImage;
    private EditText editView;
    private Button smsButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and ids are looked up by name at runtime; getIdentifier gives 0 for a missing
        // name, and inflating 0 throws.
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "view_common_edit"), container, false);
        leftImage = view.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_leftImage"));
        editView = view.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        smsButton = view.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_smsButton"));
        return view;
    }

    public void setHint(CharSequence hint) {
        editView.setHint(hint);
    }

    public void setLeftImage(int drawableId) {
        leftImage.setImageResource(drawableId);
    }

    public EditText getEditView() {
        return editView;
    }

    /**
     * Shows the button that asks the server to send an SMS code of the given type to the phone,
     * for the user; both are read when the button is pressed. The server's message is shown.
     */
    public void setRightSendSmsButton(final String type, final ReplyString phone, final ReplyString userId) {
        // Calling this again replaces the previous click listener, so only the latest type and
        // suppliers are used.
        smsButton.setVisibility(View.VISIBLE);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the UI thread at click time, so the phone text and user id are read
                // before the request runs in the background.
                final HashMap<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("phone", phone.getString());
                params.put("user_id", userId.getString());
                // Captured now, because getActivity() returns null once the fragment is detached,
                // which may happen before the request ends.
                final Activity activity = getActivity();
                // Queued behind any other SDK request on the shared executor.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The URL comes from SendHttp's map under "send_code"; startBuild adds the
                        // common parameters, and these three win on a duplicate key.
                        JSONObject result = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("send_code"),
                                BuildParameters.getInstance().startBuild(params));
                        // The JSON is reparsed from its text; only the status and return_msg
                        // fields are kept.
                        final BaseMapper baseMapper = new Gson().fromJson(result.toString(), BaseMapper.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left this screen while the request ran, and
                                // getContext() would then be null.
                                if (!isAdded()) {
                                    return;
                                }
                                Toast.makeText(getContext(), baseMapper.getReturn_msg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }
}
