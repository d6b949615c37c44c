/*
 * First step of password recovery: takes an account name or phone number, asks the server for the
 * matching user, and hands the user id and phone to the parent BaseForgetPassView for the next
 * step. The lookup runs on the shared executor, and the reply is handled on the UI thread.
 * setLayout must run before setButtonLayout so that accountEdit is set before the button can be
 * clicked.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;

public class RetrievePassVerifyAccount extends Fragment {
    /**
     * Bound in setLayout to the EditText inside the child commonView_edit; it is null until then.
     */
    private EditText accountEdit=null;
    private ForgetPassController controller=new ForgetPassController();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_retrieve_pass_verify_account"),container,false);
        setLayout();
        setButtonLayout(view);
        return view;
    }
    public void setLayout(){
        commonView_edit accountPhoneEdit=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_accountEdit"));
        accountPhoneEdit.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterAccountOrPhone")));
        accountPhoneEdit.setLeftImage(MResource.getIdByName(getContext(),"drawable","phone"));
        accountEdit=accountPhoneEdit.getEditView();
    }
    public void setButtonLayout(View view){
        Button submitBtn=view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_Button"));
        // Text size comes from the SDK resources for a base size of 16 and is applied in dip
        // units.
        submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops here with a prompt, so no request is sent for empty input.
                if(accountEdit.getText().toString().isEmpty()){
                    Toast.makeText(getContext(),getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterAccountOrPhone")),2).show();
                    return;
                }
                // The text is captured once, on the UI thread, so the UI callback below tests the
                // same value that was sent.
                final String str=accountEdit.getText().toString();
                // Read before leaving the UI thread; the worker uses it only to post the reply
                // back.
                final Activity activity=getActivity();
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoMapper userInfo=controller.getUserInfo(str);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left this step meanwhile.
                                if (!isAdded()){
                                    return;
                                }
                                // A found user takes priority over the phone rule below, so an
                                // 11-character account that the server knows still passes on its
                                // real id and phone.
                                if(userInfo.getStatus()==1){
                                    BaseForgetPassView parentView=(BaseForgetPassView) getParentFragment();
                                    parentView.verifyAccountCallback(userInfo.getId(),userInfo.getPhone());
                                    return;
                                }
                                // An 11-character input is taken as a phone number and passed on without a user id
                                if(str.length()==11){
                                    BaseForgetPassView parentView=(BaseForgetPassView) getParentFragment();
                                    // For example, an unknown input of 12345678901 goes on as the
                                    // phone with an empty user id, while a 10-character unknown
                                    // input shows the server message instead.
                                    parentView.verifyAccountCallback("",str);
                                    return;
                                }
                                // Any other failure shows return_msg from the lookup reply and
                                // leaves the user on this step.
                                Toast.makeText(getContext(),userInfo.getReturn_msg(),2).show();
                            }
                        });
                    }
                });
            }
        });
    }
}
