// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): the picker facade an activity forwards its lifecycle and results to.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
