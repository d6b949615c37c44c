/*
 * Two-step password recovery held in a child fragment container. The verify step is shown first
 * and is only added when there is no saved state. verifyAccountCallback swaps in the set-password
 * step with the user id and phone as arguments and adds it to the back stack, so
 * setPassLastStepCallback can pop back to the verify step. successCallback finishes the hosting
 * activity.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Resource.MResource;

/**
 * Password recovery: verifies the account, then sets the new password.
 */
public class BaseForgetPassView extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_forget_pass"), container, false);
        // After recreation the child fragment manager restores the current step, so the first step
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(containerId(), new RetrievePassVerifyAccount())
                    .commit();
        }
        return view;
    }

    private int containerId() {
        return MResource.getIdByName(getContext(), "id", "baseForgetPass_container");
    }

    /**
     * The account is verified: the next step sets the password of that user and phone.
     */
    public void verifyAccountCallback(String userId, String phone) {
        // The set-password step must read its values under these same keys, "userId" and "phone".
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        arguments.putString("phone", phone);
        RetrievePassSetPass setPass = new RetrievePassSetPass();
        setPass.setArguments(arguments);
        // Adding the replacement to the back stack is what lets popBackStack bring the verify step
        // back.
        getChildFragmentManager().beginTransaction()
                .replace(containerId(), setPass)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back from setting the password to verifying the account.
     */
    public void setPassLastStepCallback() {
        // The pop runs asynchronously; with an empty back stack it does nothing.
        getChildFragmentManager().popBackStack();
    }

    /**
     * The password is set: recovery ends.
     */
    public void successCallback() {
        // Ends recovery by finishing the hosting activity, which is UniversalActivity on the
        // forget-password page.
        getActivity().finish();
    }
}
