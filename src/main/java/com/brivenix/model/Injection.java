/*
 * Static wiring for the area feature. Every task provider goes through provideAreasRepository, so
 * all tasks share the one AreasRepository singleton built over the remote and local singletons.
 */
package com.brivenix.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.db.local.AreasLocalDataSource;
import com.brivenix.model.net.remote.AreasRemoteDataSource;
import com.brivenix.model.usercase.GetAreasTask;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.model.usercase.SaveSelectedAreaTask;
import com.brivenix.scheduler.UseCaseHandler;

public class Injection {

    public static AreasRepository provideAreasRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // After the first call, the repository ignores the sources passed here and keeps the ones
        // it was built with.
        return AreasRepository.getInstance(AreasRemoteDataSource.getInstance(),
                AreasLocalDataSource.getInstance(context));
    }

    public static GetAreasTask provideGetAreas(@NonNull Context context) {
        return new GetAreasTask(provideAreasRepository(context));
    }

    public static GetSelectedAreaTask provideGetSelectedArea(@NonNull Context context) {
        return new GetSelectedAreaTask(provideAreasRepository(context));
    }

    public static SaveSelectedAreaTask provideSaveSelectedArea(@NonNull Context context) {
        return new SaveSelectedAreaTask(provideAreasRepository(context));
    }

    /**
     * Returns the shared handler instead of creating a new one.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }
}
