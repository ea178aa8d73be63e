/*
 * Reports whether a write succeeded or failed; EmptyWriteCallback ignores both outcomes for
 * callers needing no result.
 */
package me.DorleTo.UltraCustomizer.tpl.storage;

public interface WriteCallback {

    void onSuccess();

    void onFailure(Exception e);

    class EmptyWriteCallback implements WriteCallback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(Exception e) {

        }

    }

}
