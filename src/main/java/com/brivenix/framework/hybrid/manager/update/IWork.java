/*
 * Fluent contract for asynchronous steps: set success and error actions, then execute.
 */
package com.brivenix.framework.hybrid.manager.update;

import com.brivenix.framework.hybrid.manager.callback.Action;

public interface IWork<T> {


    IWork success(Action<T> successAction);

    IWork error(Action errorAction);

    void execute();

}
