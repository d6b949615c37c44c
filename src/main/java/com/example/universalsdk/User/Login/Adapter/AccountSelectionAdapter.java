/*
 * Feeds a list view with the saved accounts held in CommonStatus. Each row shows a stored username
 * and its last login time, and tapping a row passes that username and password to the
 * AccountSelectionCallback. Rows read the shared accounts list on every call rather than holding a
 * copy, so the list and the adapter must change together on the UI thread. Deleting a row removes
 * the stored info on the shared executor. It then removes the entry from memory and either
 * refreshes the list or, when none remain, reports an empty selection through the callback.
 */
package com.example.universalsdk.User.Login.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.InterFace.AccountSelectionCallback;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSelectionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the chosen username and password, or two empty strings after the last account is
     * deleted.
     */
    private AccountSelectionCallback callback;
    public AccountSelectionAdapter(Context context,AccountSelectionCallback callback){
        this.callback=callback;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Counts the shared list directly, so the row count follows removals once the view is told
        // to redraw.
        return CommonStatus.getInstance().getUserStatus().getAccountsList().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the account object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated each time; the recycled view argument is not used, so no row state
        // carries over between positions.
        View itemView = inflater.inflate(MResource.getIdByName(context, "layout", "view_accountselection_list"), null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is looked up at tap time, using the position bound when the row was
                // built.
                StoreUserInfoMapper selected=CommonStatus.getInstance().getUserStatus().getAccountsList().get(position);
                callback.selectAccount(selected.getUsername(),selected.getPassword());
            }
        });
        TextView account = itemView.findViewById(MResource.getIdByName(context, "id", "accountSelection_accountText"));
        account.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        account.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getUsername());
        TextView loginTime = itemView.findViewById(MResource.getIdByName(context, "id", "accountSelection_timeText"));
        loginTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(12));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // getLogintime is treated as epoch milliseconds and formatted in the device's default time
        // zone as year-month-day hour:minute.
        Date currentDate = new Date(CommonStatus.getInstance().getUserStatus().getAccountsList().get(position).getLogintime());

        loginTime.setText(sdf.format(currentDate));
        ImageView deleteButton = itemView.findViewById(MResource.getIdByName(context, "id", "accountSelection_deleteButton"));
        // The square delete icon is sized to 6.5% of the SDK's universal height. For a height of
        // 1000 the icon is 65 by 65, and intValue drops any fraction.
        deleteButton.getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();
        deleteButton.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.065).intValue();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is taken when delete is tapped, so a second tap or a redraw meanwhile
                // removes this account and no other.
                final StoreUserInfoMapper deleted=CommonStatus.getInstance().getUserStatus().getAccountsList().get(position);
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Stored info is removed first, by username. The in-memory list, which the
                        // list view reads, changes only on the UI thread.
                        SaveInfoUtils.getInstance().removeUserInfo(deleted.getUsername());
                        ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // remove(Object) matches by equals rather than by index, so the
                                // entry is found even if the list shifted while the background
                                // step ran.
                                CommonStatus.getInstance().getUserStatus().getAccountsList().remove(deleted);
                                if (CommonStatus.getInstance().getUserStatus().getAccountsList().size()>0){
                                    // With accounts left, the list is redrawn from the current
                                    // size; the empty case skips the redraw and reports through
                                    // the callback instead.
                                    notifyDataSetInvalidated();
                                    return;
                                }
                                // No saved accounts left: report an empty selection
                                callback.selectAccount("","");
                            }
                        });
                    }
                });
            }
        });
        return itemView;
    }
}
