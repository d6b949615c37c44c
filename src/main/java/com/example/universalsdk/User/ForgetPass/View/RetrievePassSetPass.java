/*
 * Second step of password recovery: collects an SMS code and a new password entered twice, checks
 * them locally, then submits them with the user id and phone passed in the fragment arguments. The
 * input fields come from child commonView_edit fragments set up in setEditLayout. onCreateView
 * runs setEditLayout before setButtonLayout, so the EditText fields exist before any click. The
 * network call runs on the shared executor, and its result is reported to the parent
 * BaseForgetPassView, which also handles going back a step.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;
import com.example.universalsdk.Utils.VerifyStringUtils;

import java.util.Objects;

public class RetrievePassSetPass extends Fragment {
    /**
     * Set from the arguments in onCreate. Both stay null if no arguments were given, and that null
     * is what gets sent and what the SMS button receives.
     */
    private String userId,phone;
    private EditText passAgainEdit,passEdit,codeEdit;
    private ForgetPassController controller=new ForgetPassController();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            userId=getArguments().getString("userId");
            phone=getArguments().getString("phone");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_retrieve_pass_set_pass"),container,false);
        setEditLayout();
        setButtonLayout(view);
        return view;
    }

    private void setEditLayout(){
        commonView_edit verifyCodeEdit=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_codeEdit"));
        verifyCodeEdit.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterCode")));
        verifyCodeEdit.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        codeEdit=verifyCodeEdit.getEditView();
        // The two suppliers read phone and userId when the send button asks for them, not when it
        // is set up, so they return whatever the fields hold at that moment.
        verifyCodeEdit.setRightSendSmsButton("findpwd", new ReplyString() {
            @Override
            public String getString() {
                return phone;
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return userId;
            }
        });

        commonView_edit passView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_passEdit"));
        passView.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterNewPass")));
        passView.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        passEdit=passView.getEditView();

        commonView_edit passAgainView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_passAgainEdit"));
        passAgainView.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterPassAgain")));
        passAgainView.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        passAgainEdit=passAgainView.getEditView();
    }

    private void setButtonLayout(View view){
        view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_lastButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back is left to the parent; the cast assumes this fragment sits inside a
                // BaseForgetPassView.
                BaseForgetPassView baseForgetPassView=(BaseForgetPassView)getParentFragment();
                baseForgetPassView.setPassLastStepCallback();
            }
        });
        view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a code must be present, the password must pass verifyPass,
                // and both entries must match. The first failure shows a message and stops the
                // submit.
                if(codeEdit.getText().toString().isEmpty()){
                    Toast.makeText(getContext(),getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterCode")),2).show();
                    return;
                }
                // verifyPass returns null for an acceptable password and otherwise the message to
                // show, which appears both as a toast and in a dialog.
                String result= VerifyStringUtils.verifyPass(passEdit.getText().toString());
                if(result!=null){
                    Toast.makeText(getContext(),result,2).show();
                    NoticeDialog.getInstance().showDialog(getContext(),result,null);
                    return;
                }
                if(!passEdit.getText().toString().equals(passAgainEdit.getText().toString())){
                    Toast.makeText(getContext(),Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(),"string","notice_secondDifferentPass")),2).show();
                    return;
                }
                // The values checked above are the ones sent: the second entry, equal to the first.
                final String code=codeEdit.getText().toString(),pass=passAgainEdit.getText().toString();
                // Taken on the UI thread before going to the background, since the worker thread
                // needs an Activity to post its result back to.
                final Activity activity=getActivity();
                // The request goes to the shared single-thread executor so the UI thread is not
                // blocked. The result is handled back on the UI thread, unless the user has left
                // this step meanwhile.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks this worker thread on the network call until the parsed reply is
                        // returned.
                        BaseMapper baseMapper=controller.sendForgetPass(userId,phone,code,pass);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()){
                                    return;
                                }
                                // Status 1 means success: a fixed message is shown and the parent
                                // is told to finish. Any other status shows the server's
                                // return_msg and keeps the user on this step.
                                if (baseMapper.getStatus()==1){
                                    Toast.makeText(getContext(),"修改成功",2).show();
                                    BaseForgetPassView baseForgetPassView=(BaseForgetPassView)getParentFragment();
                                    baseForgetPassView.successCallback();
                                    return;
                                }
                                Toast.makeText(getContext(),baseMapper.getReturn_msg(),2).show();
                            }
                        });
                    }
                });
            }
        });
    }
}
