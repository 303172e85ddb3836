/*
 * Callback that CommandTaskEvent.doInBackground calls with a code and a payload.
 */
package com.valvario.fenwoo.event;

/**
 * 异步操作
 */
public interface BasicUIEvent {
    public void execute(int mes,Object obj);
}
