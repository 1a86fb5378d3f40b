/*
 * Turns any service message, whatever its text, into message 2 on the control's handler, which
 * starts the installed-list reload there.
 */
package jp.co.jalbevex.taskcontrol;

final class RefreshCallback extends ServiceCallbackStub {
   final TaskControl control;

   RefreshCallback(TaskControl control) {
       super();
       this.control = control;
   }

   @Override
   public final void onMessage(String message) {
       control.handler.sendMessage(control.handler.obtainMessage(2));
   }
}
