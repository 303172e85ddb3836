/*
 * Runs a BasicUIEvent callback from doInBackground. When tips is non-null, the owner shows a
 * loading dialog before the callback runs and removes it after. Each constructor sets only one
 * owner, a fragment or an activity, so only one loading call and one destroyDialog call are made.
 */
package com.valvario.fenwoo.event;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.ParentFragment;

public final class CommandTaskEvent extends CommandTask<Object, Object, Object> {

    private BasicUIEvent uiEvent;
    private ParentFragment fragment=null;
    private ParentActivity activity=null;
    private String tips;
    public CommandTaskEvent(BasicUIEvent uiEvent,ParentActivity activity,String tips) {
        this.uiEvent = uiEvent;
        this.activity=activity;
        this.tips=tips;
    }
    
    public CommandTaskEvent(BasicUIEvent uiEvent,ParentFragment fragment,String tips) {
        this.uiEvent = uiEvent;
        this.fragment=fragment;
        this.tips=tips;
    }
    @Override
    public Object doInBackground(Object... params) {
        // params[0] goes through toString and then parseInt, so Integer 4 and String "4" both give
        // 4; non-numeric text throws NumberFormatException. params[1] is the payload, so at least
        // two params are required.
        uiEvent.execute(Integer.parseInt(params[0].toString()),params[1]);
        return null;
    }
    
    @Override
	public void onPreExecute() {
		super.onPreExecute();
	    if(tips!=null && fragment!=null) fragment.loading(tips);
	    if(tips!=null && activity!=null) activity.loading(tips);
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
	    if(tips!=null && fragment!=null) fragment.destroyDialog();
	    if(tips!=null && activity!=null) activity.destroyDialog();
	}
}
