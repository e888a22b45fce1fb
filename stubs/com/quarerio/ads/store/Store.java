// Stand-in for the Store app-recommendation service (com.quarerio.ads.store, not served by any registry): shows a plain dialog with its title.
package com.quarerio.ads.store;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog that would list recommended apps; here it only has its title and an OK button.
 */
public class Store {
    private final Context context;
    private final String title;

    private Store(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setMessage("No recommendations")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static class Builder {
        private final Context context;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Store build() {
            return new Store(context, title);
        }
    }
}
