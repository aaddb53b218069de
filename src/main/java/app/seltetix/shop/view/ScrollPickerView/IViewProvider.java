package app.seltetix.shop.view.ScrollPickerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes and fills the rows of a ScrollPickerView: the row layout, binding a value (null for the
 * blank rows that pad the list's ends), and restyling a row as it enters or leaves the centre.
 */
public interface IViewProvider<T> {

    int resLayout();

    void onBindView(@NonNull View view, @Nullable T data);

    void updateView(@NonNull View view, boolean isCenter);
}
