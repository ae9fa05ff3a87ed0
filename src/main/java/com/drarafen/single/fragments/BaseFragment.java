/*
 * Base fragment with toast helpers that show server reply messages and classify a reply's status.
 */
package com.drarafen.single.fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.model.LiveData;

public class BaseFragment extends Fragment {
    public void errorTip(String msg) {
        Toast toast = Toast.makeText(LiveApplication.getContextObject(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toasts res.msg when it is non-empty, then returns true for every status except 201 and 501.
     * For example, status 200 yields true and 501 yields false.
     */
    public boolean showResponseMsg(LiveData res){
        boolean error = false;

        if(res.msg != null && !res.msg.isEmpty()){
            errorTip(res.msg);
        }

        if(res.status != 201 && res.status != 501) {
            error = true;
        }

        return error;
    }
}
