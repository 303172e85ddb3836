/*
 * Base task that holds its target only weakly. Each final lifecycle method looks up the target
 * again and calls the target-taking overload only if the target has not been collected. Subclasses
 * implement those overloads instead.
 */
package com.valvario.fenwoo.event;

import java.lang.ref.WeakReference;

public abstract class WeakCommandTask<Params, Progress, Result, WeakTarget>
        extends CommandTask<Params, Progress, Result> {

    protected WeakReference<WeakTarget> mTarget;

    public WeakCommandTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }
    
    @Override
    public final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    public final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // Each stage checks the target on its own. If the target is collected mid-run,
        // onPreExecute(target) may have run while onPostExecute(target, …) is skipped, and the
        // result is null.
        return target != null ? doInBackground(target, params) : null;
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    @Override
    public final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    	
    }

    protected void onPostExecute(WeakTarget target, Result result) {
    	
    }
}
