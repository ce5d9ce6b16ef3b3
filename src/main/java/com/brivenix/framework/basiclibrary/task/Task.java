package com.brivenix.framework.basiclibrary.task;

/**
 * One piece of background work run by a TaskRepository: doInBackground with the parameters given
 * at construction, then onPostExecute with its result, both on the repository's thread.
 */
public abstract class Task<Params, Result> {

    private final Params[] mParams;

    @SafeVarargs
    public Task(Params... params) {
        mParams = params;
    }

    protected abstract Result doInBackground(Params... params) throws Exception;

    /**
     * Called after doInBackground returned.
     */
    protected void onPostExecute(Task task, Result result) {
    }

    void execute() throws Exception {
        // An exception from doInBackground skips onPostExecute and goes up to TaskRepository,
        // which ends the run there.
        onPostExecute(this, doInBackground(mParams));
    }
}
