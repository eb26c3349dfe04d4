/*
 * Activity result contract: createIntent packs the picker parameters and the preselected media,
 * and parseResult returns the picked list tagged with the request code of the last launch.
 */
package com.zallera.athree.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallera.athree.activty.PickerMediaActivity;
import com.zallera.athree.entity.MediaModel;
import com.zallera.athree.entity.PickerMediaParameter;
import com.zallera.athree.entity.PickerMediaResutl;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity and reads its result, which comes under result code 1000.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {

    /**
     * Shared between createIntent and parseResult, so one instance tags results with whichever
     * launch it created last.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class)
                .putExtra(PickerMediaParameter.PICKER_MEDIA, input)
                .putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
    }

    @SuppressWarnings("unchecked")
    @Override
    public PickerMediaResutl parseResult(int resultCode, @Nullable Intent intent) {
        PickerMediaResutl result = new PickerMediaResutl(requestCode);
        // Compared with PickerMediaParameter.RESULT_OK, not Activity.RESULT_OK; any other code or
        // a missing intent gives a result with no data added.
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // Read back under PICKER_MEDIA, the same key that carried the parameter going in.
            result.addData((ArrayList<MediaModel>) intent.getSerializableExtra(PickerMediaParameter.PICKER_MEDIA));
        }
        return result;
    }
}
