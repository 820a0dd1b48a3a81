package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for io.realm.Realm of realm-android-library, whose storage engine is native Android
 * code that cannot load on this JVM. It keeps only the members the app calls. Records are kept per
 * class, keyed by the field marked with {@link PrimaryKey}, and saved as JSON in
 * files/realm/&lt;class name&gt;.json of the app's files folder, so saved records are still there
 * when the app starts again. Writes are saved at once; begin/commitTransaction only mark the
 * transaction the real library requires around them.
 */
public final class Realm implements Closeable {
    private static final Gson GSON = new Gson();
    private static Context context;

    private Realm() {
    }

    /**
     * Must run once before getDefaultInstance, as with the real library (the application does it).
     */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Realm getDefaultInstance() {
        if (context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Ends this instance, as the caller must once done with it. The stand-in holds nothing open.
     */
    public void close() {
    }

    public void insertOrUpdate(RealmObject object) {
        save(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        save(object);
        return object;
    }

    /**
     * Replaces the stored record with the same primary key, or adds the record at the end.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <E extends RealmObject> void save(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        List<E> records = load(clazz);
        Field key = primaryKey(clazz);
        int index = -1;
        for (int i = 0; key != null && i < records.size(); i++) {
            if (Objects.equals(valueOf(key, records.get(i)), valueOf(key, object))) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            records.set(index, object);
        } else {
            records.add(object);
        }
        File file = fileOf(clazz);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(records, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + file, e);
        }
    }

    static synchronized <E extends RealmObject> List<E> load(Class<E> clazz) {
        File file = fileOf(clazz);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<E> records = GSON.fromJson(reader, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            return records != null ? records : new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private static File fileOf(Class<?> clazz) {
        return new File(new File(context.getFilesDir(), "realm"), clazz.getName() + ".json");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    static Object valueOf(Field field, Object record) {
        try {
            return field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
