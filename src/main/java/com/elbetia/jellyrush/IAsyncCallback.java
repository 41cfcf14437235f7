/*
 * Declares two hooks, one for the work and one for completion.
 */
package com.elbetia.jellyrush;

public interface IAsyncCallback {

	void workToDo();

	void onComplete();
}
