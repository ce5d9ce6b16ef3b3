/*
 * View contract whose one method gives the view its presenter of type T.
 */
package com.brivenix.ui;

import android.support.annotation.NonNull;

public interface BaseView<T> {

    void setPresenter(@NonNull T presenter);
}
