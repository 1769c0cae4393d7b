// Stand-in for the Facebook SDK's CallbackManager: keeps one callback per request code and turns
// activity results into onSuccess / onCancel / onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    // Builds the success result from the answer's data, or throws FacebookException.
    public interface ResultReader<T> {
        T read(Intent data);
    }

    private final Map<Integer, Entry<?>> entries = new HashMap<>();

    /**
     * The SDK's CallbackManager has no such method, since its dialogs and login manager register
     * their own callbacks; here the caller passes a reader that turns the answer's Intent into the
     * success result.
     */
    public <T> void register(int requestCode, FacebookCallback<T> callback, ResultReader<T> reader) {
        entries.put(requestCode, new Entry<>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
        Entry<?> entry = entries.get(requestCode);
        if (entry == null) return false;
        entry.deliver(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private static class Entry<T> {
        private final FacebookCallback<T> callback;
        private final ResultReader<T> reader;

        Entry(FacebookCallback<T> callback, ResultReader<T> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                callback.onError(new FacebookException("unexpected result code " + resultCode));
                return;
            }
            T result;
            try {
                result = reader.read(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }
}
