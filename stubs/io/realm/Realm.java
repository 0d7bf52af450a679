/*
 * Stand-in for Realm's io.realm.Realm: the real library needs a native library that cannot load on
 * a JVM. Objects are kept in memory, one list per realm file; each commit writes the list to that
 * file (Java serialization) and the first open of a file reads it back, so stored objects survive
 * a restart.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Map<String, Realm> REALMS = new HashMap<>();

    private final File file;
    final List<RealmObject> objects = new ArrayList<>();
    private List<RealmObject> beforeTransaction;
    private final List<RealmChangeListener> listeners = new ArrayList<>();

    private Realm(File file) {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                for (Object object : (List<?>) in.readObject()) {
                    ((RealmObject) object).realm = this;
                    objects.add((RealmObject) object);
                }
            } catch (Exception e) {
                throw new RealmException("Could not read " + file, e);
            }
        }
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.file.getAbsolutePath();
        Realm realm = REALMS.get(path);
        if (realm == null) {
            realm = new Realm(configuration.file);
            REALMS.put(path, realm);
        }
        return realm;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // Nothing here asks for the default instance; callers pass their configuration.
    }

    @Override
    public void close() {
        // The in-memory copy stays open for the next getInstance of the same file.
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        beforeTransaction = new ArrayList<>(objects);
    }

    public void commitTransaction() {
        boolean changed = !objects.equals(beforeTransaction);
        beforeTransaction = null;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(objects));
        } catch (Exception e) {
            throw new RealmException("Could not write " + file, e);
        }
        if (changed) {
            for (RealmChangeListener listener : new ArrayList<>(listeners)) {
                listener.onChange();
            }
        }
    }

    void addChangeListener(RealmChangeListener listener) {
        listeners.add(listener);
    }

    public void cancelTransaction() {
        if (beforeTransaction != null) {
            objects.clear();
            objects.addAll(beforeTransaction);
            beforeTransaction = null;
        }
    }

    /**
     * Replaces the stored object of the same class whose @PrimaryKey field is equal, or adds it.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object key = RealmQuery.valueOf(object, field.getName());
                for (int i = objects.size() - 1; i >= 0; i--) {
                    RealmObject stored = objects.get(i);
                    if (stored.getClass() == object.getClass()
                            && key.equals(RealmQuery.valueOf(stored, field.getName()))) {
                        objects.remove(i).realm = null;
                    }
                }
            }
        }
        object.realm = this;
        objects.add(object);
        return object;
    }
}
