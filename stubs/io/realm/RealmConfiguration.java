/*
 * Stand-in for Realm's io.realm.RealmConfiguration (see Realm): only the file is used, in the app's
 * files folder. Schema version and modules are accepted; the stand-in has no schema to check.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {

        private final File file;

        public Builder(Context context) {
            file = new File(context.getFilesDir(), "default.realm");
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder setModules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(file);
        }
    }
}
