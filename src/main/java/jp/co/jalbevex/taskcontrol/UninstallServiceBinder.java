/*
 * Binder handed out by UninstallService that adds registered callbacks to the service's callbacks
 * collection and removes them again; null callbacks are ignored on both calls.
 */
package jp.co.jalbevex.taskcontrol;

final class UninstallServiceBinder extends TaskControlServiceStub {

    final UninstallService service;

    UninstallServiceBinder(UninstallService service) {
        this.service = service;
    }

    @Override
    public final void registerCallback(ServiceCallback callback) {
        if (callback != null) {
            service.callbacks.register(callback);
        }
    }

    @Override
    public final void unregisterCallback(ServiceCallback callback) {
        if (callback != null) {
            service.callbacks.unregister(callback);
        }
    }
}
