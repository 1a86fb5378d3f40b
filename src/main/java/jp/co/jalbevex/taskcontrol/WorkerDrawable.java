/*
 * A ColorDrawable that weakly remembers the BitmapWorkerTask loading into its view; getTask
 * returns null once that task has been collected.
 */
package jp.co.jalbevex.taskcontrol;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * ColorDrawable サブクラス<br>
 * 読み込み中のタスクへの参照を保持する。
 * 
 */
final class WorkerDrawable extends ColorDrawable {
	private final WeakReference taskReference;

	public WorkerDrawable(BitmapWorkerTask task) {
		taskReference = new WeakReference(task);
	}

	public final BitmapWorkerTask getTask() {
		return (BitmapWorkerTask) taskReference.get();
	}
}
